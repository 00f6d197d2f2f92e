/*
 * Tests app-wide services: the toastHint value becomes a toast only for a String or a string
 * resource, ULog appends level-tagged lines to a per-day file, TryCatchHandler logs a crash and
 * passes it on, and the custom EQ DAO stores rows. Log checks poll the file, and DAO calls run on
 * a thread the test joins.
 */
package iot.everlong.tws

import iot.everlong.testing.AppTestBase
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.db.database
import iot.everlong.tws.exception.TryCatchHandler
import com.zallenex.android.ulog.ULog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class AppWideTest : AppTestBase() {

    @Test
    fun toastHintShowsStringsAndStringResourcesOnly() {
        app.globalViewModel.toastHint.value = "hello"
        idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        app.globalViewModel.toastHint.value = R.string.setting_success
        idle()
        assertEquals(app.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast())
        // Clears the recorded toasts, so any toast found next could only come from the Float.
        ShadowToast.reset()
        app.globalViewModel.toastHint.value = 1.5f
        idle()
        assertNull(ShadowToast.getLatestToast())
    }

    /**
     * The file is externalCacheDir/logs/<package>_<yyyy-MM-dd>.txt for the current day; Locale.US
     * fixes how the date is written.
     */
    private fun todayLog(): File {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        return File(File(app.externalCacheDir, "logs"), "${app.packageName}_$day.txt")
    }

    /**
     * Polls every 20 ms for up to 5 s. If the text never shows up, it still returns the file's
     * content, and the caller's assertion prints it as its message.
     */
    private fun waitForLog(text: String): String {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            val log = todayLog().takeIf { it.exists() }?.readText() ?: ""
            if (log.contains(text)) return log
            Thread.sleep(20)
        }
        return todayLog().takeIf { it.exists() }?.readText() ?: ""
    }

    @Test
    fun ulogAppendsLinesToTheDaysFile() {
        ULog.d("Tag1", "first line")
        ULog.i("Tag2", "second line")
        val log = waitForLog("second line")
        assertTrue(log, log.contains("D/Tag1: first line"))
        assertTrue(log, log.contains("I/Tag2: second line"))
    }

    @Test
    fun crashHandlerLogsThroughULogAndHandsOn() {
        var handedOn: Throwable? = null
        val crash = IllegalStateException("boom-crash")
        // The lambda is the handler to hand on to; assertSame checks that the same Throwable
        // reaches it.
        TryCatchHandler { _, e -> handedOn = e }.uncaughtException(Thread.currentThread(), crash)
        assertSame(crash, handedOn)
        val log = waitForLog("boom-crash")
        assertTrue(log, log.contains("E/TryCatchHandler: java.lang.IllegalStateException: boom-crash"))
    }

    @Test
    fun databaseOpensAtStartAndDaoWritesCustomEqs() {
        // The DAO calls run on a separate thread, and join() makes the test wait for them.
        thread {
            val dao = database.customEqDao()
            dao.insert(EqBo("Rock", null, false))
            dao.insert(EqBo("Jazz", null, true))
            assertEquals(listOf("Rock", "Jazz"), dao.getAll().map { it.name })
            dao.update(EqBo("Rock", null, true))
            assertTrue(dao.getAll().first { it.name == "Rock" }.checked)
            // Only the name is given here, yet the row goes, so delete matches on the name.
            dao.delete(EqBo("Jazz"))
            assertEquals(listOf("Rock"), dao.getAll().map { it.name })
        }.join()
    }
}
