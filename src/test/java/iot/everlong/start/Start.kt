package iot.everlong.start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import iot.everlong.testing.StandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start: boots the Application named in the manifest and its launcher activity in
 * Robolectric, with the stand-in earbuds bonded and in range, then takes commands from standard
 * input and after each prints the screen and saves it as a PNG under target/screens.
 */
fun main() {
    val result = JUnitCore.runClasses(StartSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh") // the privacy text and its policy links are written for this locale
class StartSession {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var screens = 0

    @Test
    fun run() {
        StandIn.earbuds()
        println("stand-in cloud: ${StandIn.cloud.url} (firmware from stubs/firmware)")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch)
        settle()
        println(HELP)
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val (cmd, arg) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            when (cmd) {
                "quit", "exit" -> break
                "tap" -> tap(arg)
                "type" -> arg.split(Regex("\\s+"), 2).let { type(it[0], it.getOrElse(1) { "" }) }
                "back" -> top()?.onBackPressed()
                "wait" -> pump(arg.toLongOrNull() ?: 1000)
                else -> println(HELP)
            }
            settle()
            show()
        }
    }

    private fun open(intent: Intent) {
        val activity = top()
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS && activity != null) {
            // the system's permission dialog: the person running the start grants them
            val request = shadowOf(activity).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            println("(permissions granted: ${request.requestedPermissions.joinToString()})")
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            return
        }
        if (intent.component == null) return println("(system screen opened: ${intent.action})")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.pause()?.stop()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper (the link and the server answer on their own threads) and plays the system's part. */
    private fun pump(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            while (true) open(shadowOf(app).nextStartedActivity ?: break)
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
        } while (System.currentTimeMillis() < end)
    }

    private fun settle() = pump(600)

    /** Window roots, top last: activities, dialogs and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        // the activities under the top one are covered
        val covered = stack.dropLast(1).map { it.get().window.decorView }
        return views.filter { it.isShown && it !in covered }
    }

    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)).filter { it.isShown })
    }

    private fun idName(view: View) = if (view.id == View.NO_ID) "" else
        runCatching { "#" + app.resources.getResourceEntryName(view.id) }.getOrDefault("")

    private fun find(target: String): View? {
        for (root in windows().reversed()) {
            all(root).firstOrNull { idName(it) == "#$target" || idName(it) == target }?.let { return it }
            all(root).firstOrNull { it is TextView && it.text.toString().trim() == target }?.let { return it }
            all(root).firstOrNull { it is TextView && it.text.toString().contains(target) }?.let { return it }
        }
        return null
    }

    private fun tap(target: String) {
        val view = find(target) ?: return println("no view \"$target\"")
        val text = (view as? TextView)?.text
        if (text is Spanned) {
            text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull {
                text.substring(text.getSpanStart(it), text.getSpanEnd(it)).contains(target)
            }?.let { return it.onClick(view) }
            text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull()
                ?.takeIf { idName(view) == "#$target" }?.let { return it.onClick(view) }
        }
        var clickable: View? = view
        while (clickable != null && !clickable.isClickable && !clickable.isLongClickable) clickable = clickable.parent as? View
        val v = clickable ?: view
        v.isPressed = true
        if (!v.performClick()) v.performLongClick()
        v.isPressed = false
    }

    private fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: return println("no text field \"$target\"")
        view.setText(text)
    }

    private fun show() {
        val activity = top() ?: return println("(the app has closed)")
        println("== ${activity.javaClass.simpleName}")
        windows().forEachIndexed { i, root ->
            if (i > 0) println("-- window ${root.javaClass.simpleName}")
            all(root).forEach { v -> describe(v)?.let { println("  $it") } }
        }
        saveScreen(windows().lastOrNull() ?: return)
    }

    private fun describe(v: View): String? {
        val state = buildList {
            if (v is CompoundButton) add(if (v.isChecked) "on" else "off")
            if (v is ProgressBar) add("${v.progress}/${v.max}")
            if (!v.isEnabled) add("disabled")
        }.joinToString(", ").let { if (it.isEmpty()) "" else " [$it]" }
        val text = (v as? TextView)?.text?.toString()?.replace("\n", " ")?.takeIf { it.isNotBlank() }
        if (text == null && state.isEmpty() && (idName(v).isEmpty() || !v.isClickable)) return null
        val kind = if (v is EditText) "field" else v.javaClass.simpleName
        return "$kind ${idName(v)}".trim() + (text?.let { " \"$it\"" } ?: "") + state
    }

    private fun saveScreen(root: View) {
        runCatching {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/screen-${++screens}.png").apply { parentFile?.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(screen saved: ${file.path})")
        }.onFailure { println("(no screenshot: ${it.message})") }
    }

    companion object {
        const val HELP = "commands: tap <view id or text> | type <view id> <text> | back | wait <ms> | quit"
    }
}
