/*
 * Robolectric tests of the firmware upgrade flow, driven through UpgradeDialog and MoreActivity.
 * Each flow test takes an Earbuds object from StandIn.earbuds() and connects it with
 * connectedMain. It then opens the dialog with an intent, presses buttons or touches rows, and
 * waits on view state or shown toasts. Flipping the earbuds' productCode and rejectImages fields
 * between steps steers the outcome, and their firmwareImage is compared byte for byte with the
 * expected file. The last test checks FirmwareBo, the version helpers, UpgradeProgressView and
 * UpgradeLogic's progress filtering without any earbuds.
 */
package iot.everlong.tws.upgrade

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.more.MoreActivity
import iot.everlong.tws.tool.addPrefix
import iot.everlong.tws.tool.getCurFirmwareVersion
import iot.everlong.tws.upgrade.model.FirmwareBo
import iot.everlong.tws.upgrade.view.UpgradeDialog
import iot.everlong.tws.upgrade.viewmodel.UpgradeLogic
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Earbuds
import java.io.File

class UpgradeTest : AppTestBase() {
    /**
     * Set at the start of each flow test, before connectedMain, so the same object both serves the
     * link and records what it was sent.
     */
    private lateinit var earbuds: Earbuds
    private lateinit var dialog: UpgradeDialog

    /**
     * findViewById gives null for an id missing from the current layout, so reading text here then
     * throws instead of returning a value.
     */
    private fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = dialog.findViewById<View>(id).performClick()
    /**
     * The path is resolved against the working directory; these bytes are the file the cloud
     * serves for download.
     */
    private fun cloudFile(name: String) = File("stubs/firmware/caishen/$name").readBytes()

    private fun open(intent: Intent) {
        // Granted before the activity is built, so both location permissions are already held
        // while setup() runs the dialog's lifecycle.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        dialog = Robolectric.buildActivity(UpgradeDialog::class.java, intent).setup().get()
    }

    @Test
    fun offeredFirmwareIsDownloadedAndSentToTheEarbuds() {
        earbuds = StandIn.earbuds()
        connectedMain(earbuds)
        open(offer!!)
        // Passing the actual text as the message makes a failure show what the version field held.
        assertTrue(text(R.id.versionTv), text(R.id.versionTv).contains("V0007"))
        click(R.id.downloadNowBtn)
        // The test treats goBtn appearing as the end of the upgrade and allows up to 10000 for
        // download plus transfer.
        waitFor(10000) { dialog.findViewById<View>(R.id.goBtn) != null }
        assertEquals(app.getString(R.string.upgrade_success), text(R.id.upgradeDesTv))
        // The earbuds must hold exactly the V0007 file, the version the dialog showed at the
        // start.
        assertArrayEquals(cloudFile("bes_2500_tws_p3_h01_20241201_V0007.bin"), earbuds.firmwareImage)
        click(R.id.goBtn)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun failedDownloadShowsTheFailureAndTheButtonRetries() {
        earbuds = StandIn.earbuds()
        connectedMain(earbuds)
        val info = offer!!.getSerializableExtra("newFirmwareVersion") as iot.everlong.tws.upgrade.model.FirmwareInfo
        // Nothing is expected to listen on loopback port 1, so the download fails at connect.
        info.url = "http://127.0.0.1:1/missing.bin"
        open(Intent(offer).putExtra("newFirmwareVersion", info))
        click(R.id.downloadNowBtn)
        waitFor { text(R.id.downloadNowBtn) == app.getString(R.string.upgrade_download_fail) }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.downloadNowBtn).visibility)
        // A second press retries: the progress view shows at once, then the button returns when
        // this attempt fails too.
        click(R.id.downloadNowBtn)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.downloadProgressView).visibility)
        waitFor { dialog.findViewById<View>(R.id.downloadNowBtn).visibility == View.VISIBLE }
        // the cloud answers 404: no file is taken for firmware, the failure shows
        info.url = StandIn.cloud.url + "ota/files/missing.bin"
        // The same FirmwareInfo is reused with only its url changed, so every other field matches
        // the offer.
        open(Intent(offer).putExtra("newFirmwareVersion", info))
        click(R.id.downloadNowBtn)
        waitFor { text(R.id.downloadNowBtn) == app.getString(R.string.upgrade_download_fail) }
    }

    @Test
    fun bundledFirmwareIsCheckedAgainstTheEarbudsAndUpgradedAfterARetry() {
        earbuds = StandIn.earbuds()
        connectedMain(earbuds)
        // With no firmware extra, the dialog lists bundled firmware, one row here.
        open(Intent(app, UpgradeDialog::class.java))
        val list = dialog.findViewById<RecyclerView>(R.id.firmwareRv)
        waitFor { list.adapter!!.itemCount == 1 }
        rows(list)[0].performClick()
        earbuds.productCode = 2
        click(R.id.sureBtn)
        waitFor { ShadowToast.showedToast(app.getString(R.string.tws_not_matching)) }
        earbuds.productCode = 3
        earbuds.rejectImages = true
        click(R.id.sureBtn)
        waitFor { dialog.findViewById<View>(R.id.upgradeProgressView) != null }
        // the earbuds refuse the image: the upgrade fails once its timers run out (the clock runs on until then)
        waitFor { idle(1000); dialog.findViewById<View>(R.id.goBtn) != null }
        assertEquals(app.getString(R.string.upgrade_fail), text(R.id.upgradeDesTv))
        earbuds.rejectImages = false
        // retry: the upgrade step runs again
        click(R.id.goBtn)
        waitFor(10000) { earbuds.firmwareImage != null }
        waitFor { dialog.findViewById<View>(R.id.goBtn) != null && text(R.id.upgradeDesTv) == app.getString(R.string.upgrade_success) }
        // The retried upgrade delivers the bundled V0006 asset, not a cloud file.
        assertArrayEquals(app.assets.open("firmwares/bes_2500_tws_p3_h01_20241101_V0006.bin").readBytes(), earbuds.firmwareImage)
    }

    @Test
    fun moreMenuChecksForNewerFirmwareAndListsAvailableOnes() {
        earbuds = StandIn.earbuds().apply { version = "V0007" }
        connectedMain(earbuds, offerExpected = false)
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        menu(more, 2)
        waitFor { ShadowToast.showedToast(app.getString(R.string.upgrade_new_firmware_hint)) }
        menu(more, 3)
        var list: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in list the first time one is
        // non-null.
        waitFor { shadowOf(app).nextStartedActivity?.also { list = it } != null }
        @Suppress("UNCHECKED_CAST")
        val firmware = list!!.getSerializableExtra("firmwareList") as ArrayList<FirmwareBo>
        assertEquals(listOf("V0004", "V0007"), firmware.map { it.version })
        assertEquals(7, firmware[1].versionInt)
        open(list!!)
        assertEquals(app.getString(R.string.upgrade_usable_firmware), text(R.id.dialogTitleIv))
        // a finger on the first firmware's check box selects it: Upgrade now checks it against the earbuds
        val row = rows(dialog.findViewById(R.id.firmwareRv))[0]
        val box = row.findViewById<View>(R.id.selectionCb)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down then up at the box's centre, in its parent's coordinates, makes one tap.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.left + box.width / 2f, box.top + box.height / 2f, 0))
        idle()
        click(R.id.sureBtn)
        waitFor { ShadowToast.showedToast(app.getString(R.string.tws_not_matching)) }
    }

    @Test
    fun firmwareNamesVersionsAndProgressRules() {
        val bo = FirmwareBo().apply { name = "bes_2500_tws_p4_h01_x_yxNEW_anc_V0012.bin"; initFirmwareInfo() }
        // The expected values match the name's first five underscore-separated parts, the digit in
        // p4 and the number in V0012.
        assertEquals("bes_2500_tws_p4_h01", bo.hardware)
        assertEquals("4", bo.productId)
        assertEquals(12, bo.versionInt)
        assertEquals(app.getString(R.string.four_pods) + app.getString(R.string.noise_version), bo.productName)
        // a name of fewer than five parts derives nothing
        assertEquals(null, FirmwareBo().apply { name = "tws_p3_V0003.bin"; initFirmwareInfo() }.hardware)
        // Both a V-prefixed and a bare number parse to 5; an unparsable string gives the default
        // passed in, here -1.
        assertEquals(5, "V0005".getCurFirmwareVersion())
        assertEquals(5, "5".getCurFirmwareVersion())
        assertEquals(-1, "x".getCurFirmwareVersion(-1))
        // The number is padded to four digits after V: 7 gives V0007, 123 gives V0123.
        assertEquals("V0007", 7.addPrefix())
        assertEquals("V0123", 123.addPrefix())
        // a bar laid out narrower than its default takes the width it is given
        val bar = iot.everlong.tws.upgrade.view.UpgradeProgressView(app)
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        assertEquals(100 to 10, bar.measuredWidth to bar.measuredHeight)

        val messages = mutableListOf<Pair<Int, Any?>>()
        // The handler runs on the main looper, so messages are recorded only once idle() lets the
        // looper run.
        val logic = UpgradeLogic(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { messages += msg.what to msg.obj }
        })
        // Trace: 5 is sent, the repeated 5 and the lower 3 are dropped, and 100 is sent, giving
        // the two PROGRESS messages checked below.
        logic.onOTAProgressChanged(5)
        logic.onOTAProgressChanged(5)
        logic.onOTAProgressChanged(3)
        logic.onOTAProgressChanged(100)
        idle()
        assertEquals(listOf(UpgradeLogic.PROGRESS to 5, UpgradeLogic.PROGRESS to 100), messages)
        // After 30 seconds of clock time without a success, the last message is FAIL, even though
        // progress reached 100.
        idle(30_000)
        assertEquals(UpgradeLogic.FAIL, messages.last().first)
    }
}
