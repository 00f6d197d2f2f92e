/*
 * Runs MainActivity against the StandIn earbuds: the state shown after connecting and querying,
 * the firmware offer from the cloud, settings that take effect only once the earbuds reply,
 * renaming, and linking again after a headset broadcast. Most tests call start(), which sets the
 * connected device before the activity runs its lifecycle. Replies arrive asynchronously, so tests
 * poll with waitFor and read the earbuds' fields to see what the app wrote. Clearing the earbuds'
 * answering flag stops their replies, which is how the failure toasts after a timeout are reached.
 */
package iot.everlong.tws.main

import android.bluetooth.BluetoothHeadset
import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.upgrade.model.FirmwareInfo
import iot.everlong.tws.upgrade.view.UpgradeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTestBase() {
    /**
     * Set by start() or by connectedMain before any helper below reads views.
     */
    private lateinit var activity: MainActivity

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * CompoundButton covers both the switches and the check boxes on this screen.
     */
    private fun checked(id: Int) = activity.findViewById<CompoundButton>(id).isChecked

    private fun start() {
        // The activity connects when it resumes, so the device must be in place before setup()
        // runs through onResume.
        ConnectedDeviceUtils.device = StandIn.device()
        activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("showBalance", true)).setup().get()
    }

    @Test
    fun resumeConnectsQueriesAndShowsTheEarbudsState() {
        // Each preset should check one control: noise 1 checks switchnose02, spatialAudio 2 checks
        // sel_checkbox3 and gameMode 1 checks switchgame. switchinput follows the earbuds' own
        // ear-detection state.
        val earbuds = StandIn.earbuds().apply { noise = 1; spatialAudio = 2; gameMode = 1 }
        start()
        // The battery box label is the first value to wait for; left and right read 80% and 75%
        // from the same query.
        waitFor { text(R.id.batteryboxtv) == "100%" }
        assertEquals(earbuds.name, text(R.id.textView2))
        assertEquals(StandIn.ADDRESS, text(R.id.mactv))
        assertEquals("80%", text(R.id.batterylftv))
        assertEquals("75%", text(R.id.batteryrgtv))
        // Chip type and version reach the global view model only once their queries are answered,
        // after the battery labels.
        waitFor { app.globalViewModel.chipType.value == earbuds.chipType }
        assertEquals(earbuds.version, app.globalViewModel.version.value)
        assertTrue(checked(R.id.switchnose02))
        assertTrue(checked(R.id.sel_checkbox3))
        assertTrue(checked(R.id.switchinput))
        assertTrue(checked(R.id.switchgame))
        // no delivery time on the earbuds: today's date is written with 14
        waitFor { earbuds.deliveryTime.isNotEmpty() }

        // New levels pushed by the earbuds update the labels live, and the first value shows on
        // the left label.
        earbuds.setBatteryLevels(50, 40, 30)
        waitFor { text(R.id.batterylftv) == "50%" }
    }

    @Test
    fun afterConnectTheFirmwareCheckOffersTheCloudsNewerFirmware() {
        StandIn.earbuds()
        start()
        var started: Intent? = null
        // The firmware check starts UpgradeDialog only after connecting and asking the cloud, so
        // this waits up to 10 s and keeps the intent it finds.
        waitFor(10000) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(UpgradeDialog::class.java.name, started!!.component!!.className)
        val offered = started!!.getSerializableExtra("newFirmwareVersion") as FirmwareInfo
        assertEquals("V0007", offered.version)
        assertEquals("bes_2500_tws_p3_h01", offered.hardware)
        assertTrue(offered.url!!.startsWith(StandIn.cloud.url))
    }

    private fun tap(id: Int) = tapPressed(activity.findViewById(id))

    @Test
    fun settingsApplyOnlyAfterTheEarbudsConfirm() {
        val earbuds = StandIn.earbuds()
        start()
        val controls = listOf(R.id.switchgame, R.id.switchnose03, R.id.sel_checkbox2, R.id.switchinput)
        // once the queries after connecting are over (05 enables the controls; a key frame in flight would garble a setting)
        waitFor { app.globalViewModel.deliveryTime.value != null && controls.all { activity.findViewById<android.view.View>(it).isEnabled } }
        // Four taps go out back to back. Each one has to be confirmed, and together they end with
        // game mode 1, noise 2, spatial audio 1 and ear detection 0.
        tap(R.id.switchgame)
        tap(R.id.switchnose03)
        tap(R.id.sel_checkbox2)
        tap(R.id.switchinput)
        waitFor { earbuds.gameMode == 1 && earbuds.noise == 2 && earbuds.spatialAudio == 1 && earbuds.earDetection == 0 }
        // each setting is shown once its own reply is in
        with(activity.mMainViewModel.dataModel) {
            // Noise and spatial audio are held as two-digit hex strings, the others as booleans.
            waitFor { gameLowLatency.value == true && noiseReduction.value == "02" && spatialAudio.value == "01" && earDetection.value == false }
        }

        // the firmware check after connecting is over once it has offered its firmware
        waitFor { shadowOf(app).nextStartedActivity != null }
        // With replies switched off, the next tap can only time out.
        earbuds.answering = false
        tap(R.id.switchgame)
        waitFor(15000) { ShadowToast.showedToast(app.getString(R.string.setting_fail)) } // the reply timeout runs on the test clock
        // The game switch value is unchanged, because nothing is stored until a reply arrives.
        assertEquals(true, activity.mMainViewModel.dataModel.gameLowLatency.value)
    }

    @Test
    fun renameSendsTheNameAndShowsItOnceConfirmed() {
        val earbuds = StandIn.earbuds()
        start()
        waitFor { text(R.id.batterylftv) == "80%" }
        // Tapping the name row opens the rename dialog. A name made only of spaces is rejected as
        // empty.
        tap(R.id.editlay)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.et_dialog_mm).setText("  ")
        dialog.findViewById<android.view.View>(R.id.bt_submit).performClick()
        idle()
        assertEquals(app.getString(R.string.Name_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        tap(R.id.editlay)
        dialog.findViewById<android.widget.EditText>(R.id.et_dialog_mm).setText("My Buds")
        dialog.findViewById<android.view.View>(R.id.bt_submit).performClick()
        // The title changes only after the earbuds confirm, and by then the earbuds hold the new
        // name.
        waitFor { text(R.id.textView2) == "My Buds" }
        assertEquals("My Buds", earbuds.name)

        BleManager.disconnect()
        // Without a link the name is not sent, and the not-connected toast is shown instead.
        activity.mMainViewModel.setDeviceName("Other")
        idle()
        assertEquals(app.getString(R.string.Failed_to_modify_the_name_The_device_is_not_connected),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun afterTheLinkEndedTheHeadsetBroadcastLinksAgainAndSettingsApply() {
        val earbuds = StandIn.earbuds()
        activity = connectedMain(earbuds).get()
        // All links are ended, then the test waits until BleManager reports no connection.
        StandIn.endLinks()
        waitFor { !BleManager.isConnected() }
        // Clearing the key makes it possible to see that linking again repeats the key exchange.
        earbuds.appKey = null
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED))
        // The headset-connected broadcast alone triggers the new link; a fresh app key proves the
        // exchange ran again.
        waitFor { earbuds.appKey != null && BleManager.isConnected() }
        runFor(2000) // the queries after linking again
        tap(R.id.switchgame)
        // A setting still takes a round trip after linking again.
        waitFor { earbuds.gameMode == 1 && activity.mMainViewModel.dataModel.gameLowLatency.value == true }
    }
}
