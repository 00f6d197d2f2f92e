/*
 * Covers the More screen's device info and menu, channel mode with serial numbers, factory mode
 * behind the earbuds' password, the brand-name dialog, the problem and explanation pages, and the
 * view models' input rules. The menu helper returns the labels of the More menu and picks the item
 * at the given index. Index 0 leads to SettingActivity, 1 to factory mode and 4 to the brand-name
 * dialog. Screens that the app starts are taken from Robolectric's started-activity queue and then
 * built by hand, so each test follows the app's own navigation one step at a time.
 */
package iot.everlong.tws.more

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.activity.WebActivity
import iot.everlong.tws.bindname.ModifyBrandNameDialog
import iot.everlong.tws.factory.FactoryActivity
import iot.everlong.tws.factory.FactoryViewModel
import iot.everlong.tws.settings.ProblemAndExplainActivity
import iot.everlong.tws.settings.SettingActivity
import iot.everlong.tws.settings.SettingViewModel
import iot.everlong.tws.tool.OkhttpTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MoreScreensTest : AppTestBase() {
    /**
     * Each call takes the next intent off the queue, so a later call sees only activities started
     * after it.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun openMore(): MoreActivity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()

    @Test
    fun moreShowsDeviceInfoPrivacyLinkAndTheMenu() {
        // The brand label joins the earbuds' factory name and alias with '*', which gives
        // "ACME*X1".
        connectedMain(StandIn.earbuds().apply { alias = "X1" })
        // An empty delivery time makes the screen show today's date and write it to the earbuds,
        // as the next two waits check.
        app.globalViewModel.deliveryTime.value = ""
        val more = openMore()
        waitFor { text(more, R.id.brandtv) == "ACME*X1" }
        assertEquals("1.2.0", text(more, R.id.vertv))
        // The firmware version and chip come from the connected earbuds' replies.
        assertEquals("V0005", text(more, R.id.versiontv))
        assertEquals("BES2500", text(more, R.id.cputx))
        waitFor { text(more, R.id.timetv) == OkhttpTool.getTodayStr() }
        waitFor { StandIn.reachable[StandIn.ADDRESS]!!.deliveryTime == OkhttpTool.getTodayStr() }

        // The privacy line opens WebActivity.
        more.findViewById<View>(R.id.privacytv).performClick()
        assertEquals(WebActivity::class.java.name, started()!!.component!!.className)
        // The menu lists five entries in a fixed order, and picking index 0 starts
        // SettingActivity.
        val items = menu(more, 0)
        assertEquals(listOf(R.string.channel_mode, R.string.Factory_mode, R.string.firmware_upgrade_title,
            R.string.usable_firmware, R.string.dialog_modify_brand_name).map { app.getString(it) }, items)
        assertEquals(SettingActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun channelModeReadsTogglesAndSavesSerials() {
        val earbuds = StandIn.earbuds()
        connectedMain(earbuds)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val popup = setting.findViewById<CheckBox>(R.id.batteryboximg)
        // The popup box is checked once the earbuds' popup setting has been read.
        waitFor { popup.isChecked }
        assertEquals("MAIN00000001", setting.findViewById<EditText>(R.id.editsnm).text.toString())
        assertEquals("RIGHT0000001", setting.findViewById<EditText>(R.id.editsnr).text.toString())

        tapPressed(popup)
        // Unchecking the box writes 0 to the earbuds.
        waitFor { earbuds.popup == 0 }

        // Serial numbers must be exactly 12 characters; "SHORT" is refused with a toast and
        // nothing is sent.
        setting.findViewById<EditText>(R.id.editsnl).setText("SHORT")
        setting.findViewById<View>(R.id.savetv).performClick()
        idle()
        assertEquals(app.getString(R.string.Modification_failed_The_length_of_serial_number_requires_erro), ShadowToast.getTextOfLatestToast())
        setting.findViewById<EditText>(R.id.editsnl).setText("LEFT00000999")
        setting.findViewById<View>(R.id.savetv).performClick()
        // A save that passes the check is sent, and the screen closes once it succeeds.
        waitFor { setting.isFinishing }
        // The left serial field is stored on the earbuds under key 0x09.
        assertEquals("LEFT00000999", earbuds.serials[0x09])
    }

    @Test
    fun factoryModeNeedsTheEarbudsPasswordThenReadsAndSaves() {
        val earbuds = StandIn.earbuds().apply { password = "123456" }
        connectedMain(earbuds)
        val more = openMore()
        idle(1000)
        menu(more, 1)
        val dialog = ShadowDialog.getLatestDialog()
        // A wrong password starts nothing. The dialog captured here is reused for the second try.
        dialog.findViewById<EditText>(R.id.et_dialog_mm).setText("888888")
        dialog.findViewById<View>(R.id.bt_submit).performClick()
        assertNull(started())
        menu(more, 1)
        dialog.findViewById<EditText>(R.id.et_dialog_mm).setText("123456")
        dialog.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals(FactoryActivity::class.java.name, started()!!.component!!.className)

        val factory = Robolectric.buildActivity(FactoryActivity::class.java).setup().get()
        // The three fields are filled from the earbuds' factory info, and the wait is for the last
        // of them.
        waitFor { factory.findViewById<EditText>(R.id.editsnr).text.toString() == "One year" }
        assertEquals("Factory A", factory.findViewById<EditText>(R.id.editsnl).text.toString())
        assertEquals("Channel B", factory.findViewById<EditText>(R.id.editsnm).text.toString())
        factory.findViewById<EditText>(R.id.editsnr).setText("Two years")
        factory.findViewById<View>(R.id.savetv).performClick()
        waitFor { factory.isFinishing }
        // Saving writes all three fields under keys 0x0a to 0x0c, including the two that were left
        // unchanged.
        assertEquals(mapOf(0x0a to "Factory A", 0x0b to "Channel B", 0x0c to "Two years"), earbuds.factoryInfo)
    }

    @Test
    fun brandNameNeedsPasswordAndReopensMoreWithTheAlias() {
        val earbuds = StandIn.earbuds()
        connectedMain(earbuds)
        // The controller is kept so the reopen intent can later be delivered to this same More
        // activity.
        val moreController = Robolectric.buildActivity(MoreActivity::class.java).setup()
        val more = moreController.get()
        menu(more, 4)
        val intent = started()!!
        assertEquals(ModifyBrandNameDialog::class.java.name, intent.component!!.className)
        val dialog = Robolectric.buildActivity(ModifyBrandNameDialog::class.java, intent).setup().get()
        dialog.findViewById<EditText>(R.id.passwordEdt).setText("1111")
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        // A wrong password clears the field and the dialog stays at the password step.
        assertEquals("", dialog.findViewById<EditText>(R.id.passwordEdt).text.toString())
        dialog.findViewById<EditText>(R.id.passwordEdt).setText("6688")
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        // The right password moves the dialog to the name step and shows the factory name with '*'
        // as a prefix.
        assertEquals("ACME*", dialog.findViewById<TextView>(R.id.namePrefixTv).text.toString())
        // Submitting an empty name only shows a toast.
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        idle()
        assertEquals(app.getString(R.string.dialog_input_empty), ShadowToast.getTextOfLatestToast())
        earbuds.answering = false
        dialog.findViewById<EditText>(R.id.nameEdt).setText("Silver")
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        // the send and its 5 s check start on a background thread: the clock runs on until it fires
        waitFor { idle(500); ShadowToast.showedToast(app.getString(R.string.setting_name_fail)) }
        earbuds.answering = true
        dialog.findViewById<EditText>(R.id.nameEdt).setText("Gold")
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        var reopen: Intent? = null
        // After a confirmed save, the dialog starts More again with the new alias.
        waitFor { started()?.also { reopen = it } != null }
        assertEquals("Gold", earbuds.alias)
        // newIntent delivers that intent to the existing More, which rebuilds its brand label from
        // it.
        moreController.newIntent(reopen)
        assertEquals("ACME*Gold", text(more, R.id.brandtv))
    }

    @Test
    fun brandNameNeedsFirmwareAboveThree() {
        // Firmware V0003 is too old for this entry, so picking it shows a toast instead of
        // starting the dialog.
        connectedMain(StandIn.earbuds().apply { version = "V0003" })
        menu(openMore(), 4)
        assertNull(started())
        assertEquals(app.getString(R.string.not_support_function), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun problemAndExplainShowsPagesAndBackReturnsToTheList() {
        val screen = Robolectric.buildActivity(ProblemAndExplainActivity::class.java).setup().get()
        val web = screen.findViewById<WebView>(R.id.contentWebV)
        // The problem button shows the web view on commonProblem.html and changes the title.
        screen.findViewById<View>(R.id.problemBtn).performClick()
        assertEquals(View.VISIBLE, web.visibility)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("commonProblem.html"))
        assertEquals(app.getString(R.string.common_problem), text(screen, R.id.titleTextTv))
        // Back while a page is showing hides the web view and restores the list title without
        // finishing.
        screen.onBackPressed()
        assertEquals(View.GONE, web.visibility)
        assertEquals(app.getString(R.string.problem_explain_title), text(screen, R.id.titleTextTv))
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.explainBtn).performClick()
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("instructions.html"))
        // With a page showing, the first back returns to the list and only the second one finishes
        // the activity.
        screen.onBackPressed()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun viewModelRules() {
        val more = MoreViewModel()
        // With no factory name, the alias stands alone; once one is set, the two are joined with
        // '*'.
        app.globalViewModel.factoryName.value = ""
        more.modifyAlias("X1")
        assertEquals("X1", more.dataModel.customName.value)
        app.globalViewModel.factoryName.value = "ACME"
        more.modifyAlias("X1")
        assertEquals("ACME*X1", more.dataModel.customName.value)

        StandIn.earbuds()
        connectedMain()
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // One serial of 13 characters is enough to refuse the whole save.
        SettingViewModel().saveHandle(activity, "A".repeat(12), "B".repeat(12), "C".repeat(13))
        idle()
        assertEquals(app.getString(R.string.Modification_failed_The_length_of_serial_number_requires_erro), ShadowToast.getTextOfLatestToast())
        // An empty field in factory mode is refused with its own toast, and the activity stays
        // open.
        FactoryViewModel().saveHandle(activity, "a", "", "c")
        idle()
        assertEquals(app.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
