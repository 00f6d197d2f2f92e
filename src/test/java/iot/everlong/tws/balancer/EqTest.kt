/*
 * Tests the EQ screens against the earbuds from StandIn. The first preset is read from the earbuds
 * into a single checked default. Later entries come from the database; an entry goes to the
 * earbuds when selected. Call balance needs both buds. The byte layouts round-trip, and the main
 * screen refuses the balance screen when the earbuds' functions lack it. stored() reads the DAO on
 * a joined thread, and most steps wait, because the link and the database answer off the main
 * thread.
 */
package iot.everlong.tws.balancer

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.CallBalance
import iot.everlong.tws.balancer.model.DefaultConverters
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.balancer.model.MusicBalance
import iot.everlong.tws.balancer.view.BalanceActivity
import iot.everlong.tws.balancer.view.EqSelectActivity
import iot.everlong.tws.db.database
import iot.everlong.tws.tool.getActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

class EqTest : AppTestBase() {
    /**
     * join() makes the worker's write to all visible before it is returned.
     */
    private fun stored(): List<EqBo> {
        var all: List<EqBo> = emptyList()
        thread { all = database.customEqDao().getAll() }.join()
        return all
    }

    @Test
    fun presetsComeFromTheEarbudsOnceThenFromTheDatabaseAndGoBackWhenSelected() {
        val earbuds = StandIn.earbuds()
        val main = connectedMain(earbuds).get()
        main.mMainViewModel.jumpToBalanceActivity(main)
        val selectController = Robolectric.buildActivity(EqSelectActivity::class.java, nextStarted()).setup()
        val select = selectController.get()
        val list = select.findViewById<RecyclerView>(R.id.customEqRv)
        // The only entry is the default, built from what the earbuds report.
        waitFor { list.adapter!!.itemCount == 1 }
        val default = stored().single()
        assertTrue(default.checked)
        // The stored default encodes back to exactly the earbuds' music EQ bytes.
        assertArrayEquals(earbuds.musicEq, MusicBalance.toBytes(default.balance as MusicBalance))

        // create "Rock" from the default, change a band, save it
        select.findViewById<View>(R.id.createEqBtn).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.contentContainer).setText("Rock")
        nameDialog.findViewById<View>(R.id.sureBtn).performClick()
        val balance = Robolectric.buildActivity(BalanceActivity::class.java, nextStarted()).setup().get()
        val bands = balance.findViewById<RecyclerView>(R.id.balanceRv)
        // One tap on the first band's addTv changes both its label and its seek bar, as asserted
        // next.
        rows(bands)[0].findViewById<View>(R.id.addTv).performClick()
        idle()
        assertEquals("0.1", rows(bands)[0].findViewById<TextView>(R.id.gainTv).text.toString())
        assertEquals(301, rows(bands)[0].findViewById<android.widget.SeekBar>(R.id.gainSeekBar).progress)
        balance.findViewById<View>(R.id.customBalanceBtn).performClick()
        // The save finishes the screen asynchronously, so the test waits before reading the
        // database.
        waitFor { balance.isFinishing }
        // A new entry is saved unchecked, so the default stays the selected one.
        assertFalse(stored().first { it.name == "Rock" }.checked)

        // selecting Rock sends it to the earbuds
        selectController.pause().resume()
        waitFor { list.adapter!!.itemCount == 2 }
        val rock = rows(list).first { it.findViewById<TextView>(R.id.eqNameTv).text == "Rock" }
        // Cleared, so an earlier success toast cannot satisfy the wait below.
        ShadowToast.reset()
        rock.findViewById<View>(R.id.selectBtn).performClick()
        waitFor { ShadowToast.showedToast(app.getString(R.string.balance_setting_success)) }
        val rockBalance = stored().first { it.name == "Rock" }
        assertTrue(rockBalance.checked)
        assertEquals(0.1f, (rockBalance.balance as MusicBalance).oDataList!![0].gainValue)
        // After the success toast, the earbuds hold Rock's bytes, including the 0.1 gain.
        assertArrayEquals(MusicBalance.toBytes(rockBalance.balance as MusicBalance), earbuds.musicEq)

        // the default entry cannot be deleted
        rows(list).first { it.findViewById<TextView>(R.id.eqNameTv).text == app.getString(R.string.default_hint) }.performLongClick()
        idle()
        assertTrue(ShadowToast.showedToast(app.getString(R.string.default_eq_not_delete)))

        // rename Rock, with the screen turned in between: the name dialog belongs to the screen shown
        rows(list).first { it.findViewById<TextView>(R.id.eqNameTv).text == "Rock" }.findViewById<View>(R.id.eqNameTv).performClick()
        val editController = Robolectric.buildActivity(BalanceActivity::class.java, nextStarted()).setup()
        // The first name dialog is dismissed before the screen is recreated, so the latest dialog
        // checked afterwards comes from the new instance.
        editController.get().findViewById<View>(R.id.titleView).performClick()
        ShadowDialog.getLatestDialog().dismiss()
        val edit = editController.recreate().get()
        edit.findViewById<View>(R.id.titleView).performClick()
        // The dialog's window resolves to the recreated activity, not to the destroyed one.
        assertSame(edit, ShadowDialog.getLatestDialog().window!!.decorView.getActivity())
        edit.finish()

        // delete Rock: asked once and cancelled, then again after the screen turned, and confirmed
        rows(list).first { it.findViewById<TextView>(R.id.eqNameTv).text == "Rock" }.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After the cancel, Rock is still stored, so the recreated list reloads with both entries.
        val turned = selectController.recreate().get().findViewById<RecyclerView>(R.id.customEqRv)
        waitFor { turned.adapter!!.itemCount == 2 }
        rows(turned).first { it.findViewById<TextView>(R.id.eqNameTv).text == "Rock" }.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming removes Rock from both the list and the database, leaving only the default.
        waitFor { turned.adapter!!.itemCount == 1 }
        assertEquals(listOf(app.getString(R.string.default_hint)), stored().map { it.name })
    }

    @Test
    fun callBalanceNeedsBothBudsThenReadsRestoresAndSaves() {
        // With bothConnected false, opening call balance gives only the tws_not_connected toast,
        // and no screen starts.
        val earbuds = StandIn.earbuds().apply { bothConnected = false }
        val main = connectedMain(earbuds).get()
        main.mMainViewModel.jumpToCustomCallActivity(main)
        waitFor { ShadowToast.showedToast(app.getString(R.string.tws_not_connected)) }
        earbuds.bothConnected = true
        main.mMainViewModel.jumpToCustomCallActivity(main)
        val balance = Robolectric.buildActivity(BalanceActivity::class.java, nextStarted()).setup().get()
        val bands = balance.findViewById<RecyclerView>(R.id.balanceRv)
        // Six rows are shown, while the record count asserted below is 7.
        waitFor { bands.adapter!!.itemCount == 6 }
        rows(bands)[2].findViewById<View>(R.id.minusTv).performClick()
        idle()
        balance.findViewById<View>(R.id.customBalanceBtn).performClick()
        waitFor { ShadowToast.showedToast(app.getString(R.string.balance_setting_success)) }
        // The test expects row 2's minus to show up in record 3 of what the earbuds stored.
        val saved = CallBalance.createFromByteArray(earbuds.callEq)
        assertEquals(7, saved.num)
        assertEquals(-0.1f, saved.oDataList!![3].gainValue)
        // The reverse button sends the earbuds' earlier call EQ back, so record 3 returns to 0.
        balance.findViewById<View>(R.id.reverseBalanceBtn).performClick()
        waitFor { CallBalance.createFromByteArray(earbuds.callEq).oDataList!![3].gainValue == 0f }
    }

    @Test
    fun balanceLayoutsCopiesAndTheMainGate() {
        // The music EQ parses to 10 records and encodes back to the same bytes.
        val music = MusicBalance.createFromBytes(StandIn.earbuds().musicEq)!!
        assertEquals(10, music.num)
        assertArrayEquals(StandIn.earbuds().musicEq, MusicBalance.toBytes(music))
        val call = CallBalance.createFromByteArray(StandIn.earbuds().callEq)
        assertArrayEquals(StandIn.earbuds().callEq, CallBalance.toByteArray(call))
        // num is clamped to the records present
        assertEquals(2, CallBalance.createFromByteArray(StandIn.earbuds().callEq.copyOf(12 + 50)).num)

        // A serialize and deserialize round trip gives an equal but separate object.
        val copy = DefaultConverters.toSerializable(DefaultConverters.toByteArray(music))!!
        assertNotSame(music, copy)
        assertEquals(music, copy)
        val default = EqBo(app.getString(R.string.default_hint), music, true)
        // The copy of the checked default comes out unchecked. A checked "Jazz" with no balance
        // keeps checked when copied.
        val rock = EqBo.copyEq(default, "Rock")
        assertFalse(rock.checked)
        assertEquals("Rock", rock.name)
        assertTrue(EqBo.copyEq(EqBo("Jazz", null, true), "Jazz2").checked)

        // With functions set to 0x1F, the main screen refuses the balance screen and shows
        // not_support_func.
        val earbuds = StandIn.earbuds().apply { functions = 0x1F }
        val main = connectedMain(earbuds).get()
        main.mMainViewModel.jumpToBalanceActivity(main)
        idle()
        assertEquals(app.getString(R.string.not_support_func), ShadowToast.getTextOfLatestToast())
    }
}
