package iot.everlong.start

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The program's start: boots the Application named in the manifest and its launcher activity in
 * Robolectric, with the stand-in earbuds bonded and in range, then takes commands from standard
 * input and after each prints the screen and the toasts shown since the last command, and saves
 * the screen as a PNG under target/screens.
 */
fun main() {
    // Runs StartSession through JUnit so RobolectricTestRunner sets up the Android environment;
    // exit status 0 only when it ends without failure.
    val result = JUnitCore.runClasses(StartSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

/**
 * Native graphics so views draw real pixels for the saved screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh") // the privacy text and its policy links are written for this locale
class StartSession {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of the open activities, top last.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var screens = 0
    /**
     * Toasts already printed; show() prints only later ones.
     */
    private var toastsShown = 0
    private lateinit var earbuds: standin.Earbuds
    /** the activity waiting for the document picker's answer, and its request */
    private var document: Pair<Activity, Intent>? = null

    @Test
    fun run() {
        earbuds = StandIn.earbuds()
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
            // End of input ends the session, as quit does.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            // First word is the command, the rest its argument, possibly empty.
            val (cmd, arg) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            when (cmd) {
                "quit", "exit" -> break
                "tap" -> tap(arg)
                "hold" -> hold(arg)
                "type" -> arg.split(Regex("\\s+"), 2).let { type(it[0], it.getOrElse(1) { "" }) }
                "drag" -> drag(arg.split(Regex("\\s+")))
                "pick" -> pick(File(arg))
                "back" -> back()
                "earbuds" -> if (arg == "off") earbudsOff() else if (arg == "on") earbudsOn() else println(HELP)
                "wait" -> pump(arg.toLongOrNull() ?: 1000)
                else -> println(HELP)
            }
            settle()
            show()
        }
    }

    private fun open(intent: Intent) {
        val activity = top()
        // Requests the app sends to the system are answered here instead of opening a screen.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS && activity != null) {
            // the system's permission dialog: the person running the start grants them
            val request = shadowOf(activity).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            println("(permissions granted: ${request.requestedPermissions.joinToString()})")
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            return
        }
        if (intent.action == Intent.ACTION_OPEN_DOCUMENT && activity != null) {
            document = activity to intent
            return println("(document picker opened: pick <file> or back)")
        }
        if (intent.component == null) return println("(system screen opened: ${intent.action})")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Order as on a device: the one under is paused, the new one created and resumed, then the
        // one under stopped.
        val under = stack.lastOrNull()?.pause()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        // an activity under a floating one (a dialog) stays in sight, only paused
        if (!stack.last().get().window.isFloating) under?.stop()
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** Runs the main looper (the link and the server answer on their own threads) and plays the system's part. */
    private fun pump(millis: Long) {
        // At least one round even for 0 ms; each advances the looper 20 ms and sleeps 20 ms of
        // real time so other threads progress.
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            // Activities the app started open in the order they were started.
            while (true) open(shadowOf(app).nextStartedActivity ?: break)
            // Finishing activities are removed from the top down; the one under is restarted if
            // stopped, then resumed.
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                val under = stack.lastOrNull() ?: break
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(under.get()) == Stage.STOPPED) under.restart()
                under.resume()
            }
        } while (System.currentTimeMillis() < end)
    }

    private fun settle() = pump(600)

    /** The window roots of [activity], bottom first: its own window, then its dialogs and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(activity: Activity? = top()): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // mViews and mParams are parallel lists: the same index is one window.
        fun <T> field(name: String) = global.getDeclaredField(name).apply { isAccessible = true }.get(instance) as List<T>
        val views = field<View>("mViews")
        val params = field<WindowManager.LayoutParams>("mParams")
        // Shown windows of [activity] only, sorted by window type so its own window precedes
        // dialogs and popups; sortedBy keeps same-type windows in order.
        return views.indices.filter { views[it].isShown && (views[it] == activity?.window?.decorView || owner(views[it]) == activity) }
            .sortedBy { params[it].type }.map { views[it] }
    }

    private fun owner(view: View): Activity? {
        var context = view.context
        // Dialog and popup contexts may wrap the activity in several layers.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        // Hidden children and everything under them are skipped; the root is always included.
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)).filter { it.isShown })
    }

    /**
     * Views with runtime ids have no resource name and get an empty one.
     */
    private fun idName(view: View) = if (view.id == View.NO_ID) "" else
        runCatching { "#" + app.resources.getResourceEntryName(view.id) }.getOrDefault("")

    /** The view named by id or text in the top window that has one and a finger can reach; "name#n" is its n-th match there. */
    private fun find(target: String): View? {
        // "ok#2" is name ok, match 2; a name without #digits means its first match.
        val (name, n) = Regex("(.+)#(\\d+)").matchEntire(target)?.destructured?.let { (a, b) -> a to b.toInt() } ?: (target to 1)
        // Searched from the top window down.
        for (root in windows().reversed()) {
            val views = all(root).toList()
            // Tried in order: id, exact text, text containing the name. The first test with any
            // match decides; a count past its matches gives null.
            for (test in listOf<(View) -> Boolean>({ idName(it) == "#$name" || idName(it) == name },
                    { it is TextView && it.text.toString().trim() == name },
                    { it is TextView && it.text.toString().contains(name) })) {
                val found = views.filter(test)
                if (found.isNotEmpty()) return found.getOrNull(n - 1)
            }
            // a modal window (a dialog) keeps the touches from the windows under it
            val flags = (root.layoutParams as WindowManager.LayoutParams).flags
            if (flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break
        }
        return null
    }

    /** The view a finger on [view] presses: itself or the nearest container that takes taps. */
    private fun pressable(view: View): View {
        var v: View? = view
        // Climbs to the first ancestor taking a tap or long press; with none, the view itself.
        while (v != null && !v.isClickable && !v.isLongClickable) v = v.parent as? View
        return v ?: view
    }

    private fun tap(target: String) {
        val view = find(target) ?: return println("no view \"$target\"")
        val name = target.substringBeforeLast('#')
        val text = (view as? TextView)?.text
        if (text is Spanned) {
            // In text with links, the link whose text contains the name is clicked, else the first
            // link when the view was named by id.
            text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull {
                text.substring(text.getSpanStart(it), text.getSpanEnd(it)).contains(name)
            }?.let { return it.onClick(view) }
            text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull()
                ?.takeIf { idName(view) == "#$name" }?.let { return it.onClick(view) }
        }
        val v = pressable(view)
        v.isPressed = true
        // A view with no click handler gets a long press instead.
        if (!v.performClick()) v.performLongClick()
        v.isPressed = false
    }

    /** A long press on the view, or on the row or container around it that takes long presses. */
    private fun hold(target: String) {
        var v: View? = find(target) ?: return println("no view \"$target\"")
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v?.performLongClick() ?: println("\"$target\" takes no long press")
    }

    /** A finger put down at one point of the view (percent of its size), moved to another and lifted there. */
    private fun drag(args: List<String>) {
        val view = args.takeIf { it.size == 3 }?.let { find(it[0]) } ?: return println("usage: drag <view> <x%>,<y%> <x%>,<y%> (a view on the screen)")
        // Points are x,y in percent of the view, % optional: 50,0 is the top middle.
        val (from, to) = args.drop(1).map { point -> point.split(",").map { it.trim().removeSuffix("%").toFloat() / 100 } }
        // Window coordinates, matching dispatch from the root view.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        val steps = 10
        // Step -1 is the DOWN at the start, step 11 the UP at the end; steps 0..10 move in tenths,
        // 20 ms apart.
        for (step in -1..steps + 1) {
            val action = when (step) { -1 -> MotionEvent.ACTION_DOWN; steps + 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val f = step.coerceIn(0, steps) / steps.toFloat()
            val x = at[0] + view.width * (from[0] + (to[0] - from[0]) * f)
            val y = at[1] + view.height * (from[1] + (to[1] - from[1]) * f)
            val event = MotionEvent.obtain(down, down + 20L * (step + 1), action, x, y, 0)
            view.rootView.dispatchTouchEvent(event) // through the window, so a container may take it over
            event.recycle()
        }
    }

    /** The document picker hands the waiting activity a file, as a Uri it opens through its ContentResolver. */
    private fun pick(file: File) {
        val (activity, request) = document ?: return println("no document picker is open")
        // Cleared first, so a second pick finds no picker.
        document = null
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
    }

    /** The back key: it closes the document picker, else goes to the top window (a dialog, a popup or the activity). */
    private fun back() {
        // An open picker is cancelled with RESULT_CANCELED and no data.
        document?.let { (activity, request) ->
            document = null
            return shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        }
        val window = windows().lastOrNull() ?: return
        // Down then up, as one key press delivers both.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    /** The earbuds go out of range: their links end, new links fail, discovery misses them. */
    private fun earbudsOff() {
        StandIn.reachable.clear()
        StandIn.endLinks()
    }

    /** The earbuds come back in range, and the phone's headset profile connects to them. */
    private fun earbudsOn() {
        StandIn.reachable[StandIn.ADDRESS] = earbuds
        app.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, StandIn.device()))
    }

    private fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: return println("no text field \"$target\"")
        // Replaces the whole text at once, with no key events.
        view.setText(text)
    }

    private fun show() {
        val activity = top() ?: return println("(the app has closed)")
        println("== ${activity.javaClass.simpleName}")
        windows().forEachIndexed { i, root ->
            if (i > 0) println("-- window ${root.javaClass.simpleName}")
            all(root).forEach { v -> describe(v)?.let { println("  $it") } }
        }
        val toasts = shadowOf(app).shownToasts
        // The toast text is read from ShadowToast's private field.
        val text = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        toasts.drop(toastsShown).forEach { println("toast: ${text.get(Shadow.extract(it))}") }
        toastsShown = toasts.size
        saveScreen()
    }

    private fun describe(v: View): String? {
        val state = buildList {
            if (v is CompoundButton) add(if (v.isChecked) "on" else "off")
            if (v is ProgressBar) add("${v.progress}/${v.max}")
            if (!v.isEnabled) add("disabled")
            if (v is WebView) add("page ${shadowOf(v).lastLoadedUrl}")
        }.joinToString(", ").let { if (it.isEmpty()) "" else " [$it]" }
        val text = (v as? TextView)?.text?.toString()?.replace("\n", " ")?.takeIf { it.isNotBlank() }
        // Views with no text and no state are left out unless they have an id and take taps.
        if (text == null && state.isEmpty() && (idName(v).isEmpty() || !v.isClickable)) return null
        val kind = if (v is EditText) "field" else v.javaClass.simpleName
        // Example: field #et_name "abc" [disabled].
        return "$kind ${idName(v)}".trim() + (text?.let { " \"$it\"" } ?: "") + state
    }

    /** The screen: the top activity with its dialogs and popups at their places, over a floating one the activity under it too. */
    private fun saveScreen() {
        // Any failure is printed and the session goes on.
        runCatching {
            val activities = stack.map { it.get() }
            // Starts from the last activity that does not float, so one under a floating activity
            // is drawn too; 0 when all float.
            val seen = activities.drop(activities.indexOfLast { !it.window.isFloating }.coerceAtLeast(0))
            val screen = seen.first().window.decorView
            // At least 1 by 1, as createBitmap rejects a 0 size.
            val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val frame = Rect()
            for (root in seen.flatMap { windows(it) }) {
                val params = root.layoutParams as WindowManager.LayoutParams
                // Dimming covers everything drawn so far, as under a dialog on a device.
                if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
                // placed as the window manager places it (Robolectric leaves every window at 0,0)
                Gravity.apply(params.gravity, root.width, root.height, Rect(0, 0, bitmap.width, bitmap.height), params.x, params.y, frame, root.layoutDirection)
                canvas.save()
                canvas.translate(frame.left.toFloat(), frame.top.toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            // Numbered from 1 in each session, so an earlier session's files are overwritten.
            val file = File("target/screens/screen-${++screens}.png").apply { parentFile?.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(screen saved: ${file.path})")
        }.onFailure { println("(no screenshot: ${it.message})") }
    }

    companion object {
        const val HELP = "commands: tap <view> | hold <view> | type <view> <text> | drag <view> <x%>,<y%> <x%>,<y%> | " +
            "pick <file> | back | earbuds off | earbuds on | wait <ms> | quit   (<view>: an id or a text; name#2 for its second match)"
    }
}
