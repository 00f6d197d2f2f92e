package iot.everlong.testing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iot.everlong.tws.R
import iot.everlong.tws.more.MoreActivity
import iot.everlong.tws.AppType
import iot.everlong.tws.MyApplication
import iot.everlong.tws.api.ApiServiceManager
import iot.everlong.tws.ble.BleManager
import okhttp3.OkHttpClient
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.AppData
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.tool.MessageReceiverUtils
import iot.everlong.tws.tool.ThreadPoolUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import iot.everlong.tws.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import standin.Earbuds
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric keeps static state between the tests of one run while each test gets a new
 * Application: this clears what the program keeps for its whole process.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * Names of the threads that carry a link; closeLink waits until none of these is alive.
     */
    private companion object {
        val LINK_THREADS = setOf("spp-connect", "spp-read", "earbuds-link")
    }

    /**
     * Read on every use, because each test gets a new Application.
     */
    protected val app: MyApplication get() = MyApplication.getInstance()
    protected var offer: Intent? = null

    @Before
    fun resetProcessState() {
        // Cleared so that AppData does not keep preferences from an earlier test's Application.
        AppData::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.set(null, null)
        (lazyValue(MessageReceiverUtils::class.java, "mReceivers", MessageReceiverUtils) as MutableList<*>?)?.clear()
        // Timeout tasks left pending by an earlier test would otherwise fire during this one.
        ThreadPoolUtils.removeAllTimeoutTask()
        HintDialog::class.java.getDeclaredField("mHintDialog").apply { isAccessible = true }.set(null, null)
        // BleManager is reset only if an earlier test created it.
        lazyValue(BleManager::class.java, "instance")?.let { bleManager ->
            for ((field, value) in listOf("isConnecting" to false, "mConnection" to null, "mConnectCallback" to null)) {
                BleManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(bleManager, value)
            }
        }
        // A test starts with no connected device unless it sets one itself.
        ConnectedDeviceUtils.device = null
        ConnectedDeviceUtils.bleDevice = null
        // Each test puts earbuds in range itself through StandIn.earbuds().
        StandIn.reachable.clear()
        // Reading the property starts the cloud once per run and sets the app's cloud URL before
        // any activity is built.
        StandIn.cloud
    }

    /**
     * Ends every link the test opened and waits for their threads, so that nothing they post
     * reaches the next test while Robolectric sets it up.
     */
    @After
    fun closeLink() {
        BleManager.disconnect()
        StandIn.endLinks()
        // the app's cloud calls answer on the main looper too
        val client = lazyValue(ApiServiceManager::class.java, "mApiServiceInstance")
            ?.let { lazyValue(ApiServiceManager::class.java, "mHttpClient", it) } as OkHttpClient?
        val end = System.currentTimeMillis() + 3000
        // Waits at most 3 seconds. Anything still running after that is left alone, and the test
        // does not fail.
        while (System.currentTimeMillis() < end && (Thread.getAllStackTraces().keys.any { it.isAlive && it.name in LINK_THREADS }
                || (client?.dispatcher()?.runningCallsCount() ?: 0) > 0)) Thread.sleep(10)
    }

    /** What a `by lazy` property of [receiver] holds, or null while it is not created yet. */
    private fun lazyValue(owner: Class<*>, property: String, receiver: Any? = null): Any? =
        (owner.getDeclaredField("$property\$delegate").apply { isAccessible = true }.get(receiver) as Lazy<*>)
            .takeIf { it.isInitialized() }?.value

    /** Taps [view] as a person does: the app acts on some controls only while they are pressed. */
    protected fun tapPressed(view: View) {
        view.isPressed = true
        view.performClick()
        // Released again, so a later bare performClick is not treated as a press.
        view.isPressed = false
    }

    /**
     * The main screen connected to [earbuds] as the app does it; returns once its queries and the
     * firmware check after them are done (the check's offer, if any, is taken off the started
     * activities into [offer]).
     */
    protected fun connectedMain(earbuds: Earbuds = StandIn.earbuds(), offerExpected: Boolean = true): ActivityController<MainActivity> {
        // Set before setup(), which is when MainActivity starts.
        ConnectedDeviceUtils.device = StandIn.device()
        app.globalViewModel.appType.value = AppType.MAIN // as the launcher sets it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both values come from the earbuds' answers, so once both are set the queries are done.
        waitFor { app.globalViewModel.deliveryTime.value != null && app.globalViewModel.factoryName.value != null }
        // nextStartedActivity removes the intent it returns, so the intent is kept in offer. The
        // limit is longer because the check runs after the queries.
        if (offerExpected) waitFor(10000) { shadowOf(app).nextStartedActivity?.also { offer = it } != null }
        else runFor(2000) // the check finds nothing newer
        return main
    }

    /** Waits for the next activity the app starts. */
    protected fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // waitFor throws if nothing starts, so intent is set by this point.
        return intent!!
    }

    /** Lays out a list off screen and returns its rows. */
    protected fun rows(list: RecyclerView): List<View> {
        // Exactly 800 wide and at most 4000 high. Only the rows that fit in those 4000 pixels are
        // laid out and returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 800, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Opens More's settings popup, taps its [index]th item and returns the items' texts. */
    protected fun menu(more: MoreActivity, index: Int): List<String> {
        more.findViewById<View>(R.id.setimg).performClick()
        val items = rows(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.rv_contacts_filter))
        items[index].performClick()
        // Runs what the tap posted before the texts are read.
        idle()
        return items.map { it.findViewById<TextView>(R.id.tv_show).text.toString() }
    }

    /** Runs the main looper until [condition] holds (the link and the earbuds run on their own threads). */
    protected fun waitFor(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // Checked only after the condition, so a condition that already holds returns without
            // waiting.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            // The looper's clock moves 10 ms each turn along with real time, so delayed posts fire
            // close to when they would on a device.
            idle(10)
            Thread.sleep(10)
        }
    }

    /** Lets the link threads and the earbuds run for [millis] of real time, the main looper's clock with them. */
    protected fun runFor(millis: Long) = repeat((millis / 20).toInt()) { idle(20); Thread.sleep(20) }

    /**
     * With 0 it runs only what is already due; a larger value moves the looper's clock forward by
     * that much.
     */
    protected fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}
