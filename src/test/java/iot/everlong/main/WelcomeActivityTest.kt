/*
 * Robolectric tests of WelcomeActivity's privacy consent flow. On a first launch the privacy
 * dialog shows. Agreeing stores "PrivacyPolicy" as "true", requests permissions including fine
 * location and, once they are granted, starts MainActivity with showBalance and finishes.
 * Declining finishes at once. A launch with consent stored and permissions granted shows no dialog
 * and requests nothing. Under zh resources, the message's first link opens WebActivity, which
 * loads MyApplication.PrivacyURL.
 */
package iot.everlong.main

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.ParcelUuid
import android.widget.TextView
import iot.everlong.testing.AppTestBase
import iot.everlong.testing.StandIn
import iot.everlong.tws.MyApplication
import iot.everlong.tws.activity.WebActivity
import iot.everlong.tws.main.MainActivity
import iot.everlong.tws.tool.AppData
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.view.AlertDialogPrivacy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

class WelcomeActivityTest : AppTestBase() {

    /**
     * Null when no dialog has been shown since the last ShadowDialog.reset.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog() as AlertDialogPrivacy?

    @Test
    fun firstLaunchAgreeStoresConsentAsksPermissionsAndOpensMain() {
        // a paired device advertising another service is not taken for the earbuds
        val other = StandIn.device("00:11:22:33:44:55")
        shadowOf(other).setUuids(arrayOf(ParcelUuid.fromString("74ec2172-0bad-4d01-8f77-997b2be0722a")))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(other))
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertNull(ConnectedDeviceUtils.device)
        val dialog = privacyDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.privacy_message), dialog.findViewById<TextView>(R.id.tv_dialog_privacy_message).text.toString())

        dialog.findViewById<TextView>(R.id.tv_dialog_privacy_positive).performClick()
        idle()
        assertEquals("true", AppData(app).getObject("PrivacyPolicy", String::class.java))
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // Answers the request the way the system would with every permission granted, so the
        // welcome flow can go on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Lets 3000 ms of idle time pass before checking which activity was started.
        idle(3000)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("showBalance", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun declineClosesAndLaterLaunchSkipsDialog() {
        val first = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        privacyDialog()!!.findViewById<TextView>(R.id.tv_dialog_privacy_negative).performClick()
        assertTrue(first.isFinishing)

        // Consent already given on an earlier run.
        AppData(app).putObject("PrivacyPolicy", "true")
        // Drops the first launch's dialog so that privacyDialog reports only dialogs from the
        // second launch.
        ShadowDialog.reset()
        // Granting all three permissions up front leaves the second launch nothing to request, as
        // the null permission request below checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val second = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertNull(privacyDialog())
        assertNull(shadowOf(second).lastRequestedPermission)
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "zh")
    fun policyLinkOpensWebActivityWithPrivacyUrl() {
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val message = privacyDialog()!!.findViewById<TextView>(R.id.tv_dialog_privacy_message)
        val spans = (message.text as android.text.Spanned)
            .getSpans(0, message.text.length, android.text.style.ClickableSpan::class.java)
        assertFalse(spans.isEmpty())
        spans[0].onClick(message)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)

        // Builds WebActivity from the captured intent to check the page it loads.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = web.findViewById<android.webkit.WebView>(iot.everlong.tws.R.id.webview)
        assertEquals(MyApplication.PrivacyURL, shadowOf(webView).lastLoadedUrl)
    }
}
