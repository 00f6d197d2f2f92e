/*
 * Tests the scan screen. When the earbuds are out of range, the main screen's failure dialog leads
 * to ScanActivity. StandInAdapterShadow's discovery posts an ACTION_FOUND broadcast for each
 * reachable address with RSSI -52, then DISCOVERY_FINISHED. Tapping a row's link button sets
 * ConnectedDeviceUtils.device and finishes the scan screen, and main connects once resumed. An
 * empty discovery shows the empty text, and a pull-down searches again.
 */
package iot.everlong.tws.activity

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.R
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.main.MainActivity
import iot.everlong.tws.tool.ConnectedDeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ScanActivityTest : AppTestBase() {

    @Test
    fun failedConnectionLeadsToScanWhereLinkingTheEarbudsConnectsMain() {
        // Out of range, the socket's connect() throws, so the main screen shows its failure
        // dialog.
        val earbuds = StandIn.earbuds(reachable = false)
        ConnectedDeviceUtils.device = StandIn.device()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The link runs on its own thread, so the dialog only appears after the main looper has
        // been run for a while.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_bluetooth_set).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, intent.component!!.className)

        // Paused as when the scan screen covers it, and resumed below, which is what makes it
        // connect.
        main.pause()
        // The same earbuds are registered again, so discovery and the next socket reach them.
        StandIn.reachable[StandIn.ADDRESS] = earbuds // back in range
        val scan = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        // Runs the broadcasts that startDiscovery posted to the main looper.
        idle()
        val list = scan.findViewById<ListView>(R.id.lv)
        // Makes the ListView create its row views without a real layout pass.
        shadowOf(list).populateItems()
        val row = list.getChildAt(0)
        assertEquals(StandIn.ADDRESS, row.findViewById<TextView>(R.id.tvAddr).text.toString())
        assertEquals("TWS Buds", row.findViewById<TextView>(R.id.tvName).text.toString())
        // The -52 comes from the RSSI extra in the found broadcast.
        assertEquals("-52 dBm", row.findViewById<TextView>(R.id.tvRssi).text.toString())
        assertEquals(View.GONE, scan.findViewById<View>(R.id.tvEmpty).visibility)

        row.findViewById<View>(R.id.linkbt).performClick()
        assertTrue(scan.isFinishing)
        assertEquals(StandIn.ADDRESS, ConnectedDeviceUtils.device!!.address)
        main.resume()
        waitFor { BleManager.isConnected() }
    }

    @Test
    fun emptyDiscoveryShowsTheEmptyText() {
        // resetProcessState cleared StandIn.reachable, so discovery finds nothing.
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.tvEmpty).visibility)
        assertEquals(0, scan.findViewById<ListView>(R.id.lv).adapter.count)
        scan.findViewById<View>(R.id.setsystv).performClick()
        assertNotNull(shadowOf(scan).nextStartedActivity.action)

        // the earbuds come in range: pulling the list down searches again
        StandIn.earbuds()
        val refresh = scan.findViewById<View>(R.id.refreshLayout)
        // The down, move and up events share one timestamp. Dragging from y 10 to y 400 is a pull
        // of 390 px, which the test expects to start a refresh.
        val now = android.os.SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50f, y, 0))
        }
        // Runs the new discovery's posted broadcasts, which now include the earbuds.
        idle()
        assertEquals(1, scan.findViewById<ListView>(R.id.lv).adapter.count)
        assertEquals(View.GONE, scan.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
