package iot.everlong.tws.main

import android.content.Intent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.upgrade.model.FirmwareInfo
import iot.everlong.tws.upgrade.view.UpgradeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTestBase() {
    private lateinit var activity: MainActivity

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun checked(id: Int) = activity.findViewById<CompoundButton>(id).isChecked

    private fun start() {
        ConnectedDeviceUtils.device = StandIn.device()
        activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("showBalance", true)).setup().get()
    }

    @Test
    fun resumeConnectsQueriesAndShowsTheEarbudsState() {
        val earbuds = StandIn.earbuds().apply { noise = 1; spatialAudio = 2; gameMode = 1 }
        start()
        waitFor { text(R.id.batteryboxtv) == "100%" }
        assertEquals(earbuds.name, text(R.id.textView2))
        assertEquals(StandIn.ADDRESS, text(R.id.mactv))
        assertEquals("80%", text(R.id.batterylftv))
        assertEquals("75%", text(R.id.batteryrgtv))
        waitFor { app.globalViewModel.chipType.value == earbuds.chipType }
        assertEquals(earbuds.version, app.globalViewModel.version.value)
        assertTrue(checked(R.id.switchnose02))
        assertTrue(checked(R.id.sel_checkbox3))
        assertTrue(checked(R.id.switchinput))
        assertTrue(checked(R.id.switchgame))
        // no delivery time on the earbuds: today's date is written with 14
        waitFor { earbuds.deliveryTime.isNotEmpty() }

        earbuds.setBatteryLevels(50, 40, 30)
        waitFor { text(R.id.batterylftv) == "50%" }
    }

    @Test
    fun afterConnectTheFirmwareCheckOffersTheCloudsNewerFirmware() {
        StandIn.earbuds()
        start()
        var started: Intent? = null
        waitFor(10000) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(UpgradeDialog::class.java.name, started!!.component!!.className)
        val offered = started!!.getSerializableExtra("newFirmwareVersion") as FirmwareInfo
        assertEquals("V0007", offered.version)
        assertEquals("bes_2500_tws_p3_h01", offered.hardware)
        assertTrue(offered.url!!.startsWith(StandIn.cloud.url))
    }
}
