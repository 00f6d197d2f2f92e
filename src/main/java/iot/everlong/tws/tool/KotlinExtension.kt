/*
 * Helpers for status and navigation bar styling, runtime permissions, reflection, small value
 * formatting and Bluetooth command sending with a timeout. A permission request stores its request
 * code and callback in two file-level fields, and grantPermissionResultHandle must be called from
 * the activity's permission result to invoke and clear them. The command senders arm a five-second
 * timeout task under one shared key before writing to BleManager, and removeSendCommandCheckTime
 * cancels it once a reply arrives.
 */
package iot.everlong.tws.tool

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.GlobalViewModel
import iot.everlong.tws.MyApplication
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.math.BigDecimal

/**
 * Lays content out behind transparent status and navigation bars, hides the action bar on Android
 * 6.0 and later, then hands the icon styling to StatusBarUtil.
 */
fun AppCompatActivity.setLightStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        supportActionBar?.hide()
    }
    StatusBarUtil.setLightStatusBar(this, true, true)
}

/**
 * Only one permission request is tracked at a time, so a later request replaces the callback of an
 * earlier one that is still pending; -1 means none is pending.
 */
private var grantRequestCode = -1
private var actionCallback: ((Boolean) -> Unit)? = null


/**
 * Calls back with true at once when every permission is already granted or the platform grants at
 * install time; otherwise the answer comes later through grantPermissionResultHandle.
 */
fun Activity?.checkPermissions(
    requestCode: Int,
    permissions: Array<String>,
    grantActionCallback: (Boolean) -> Unit,
) {
    if (this == null) {
        grantActionCallback.invoke(false)
        return
    }
    // 当安卓版本大于6.0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 判断权限
        val needPermission = permissions.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (needPermission) {
            grantRequestCode = requestCode
            actionCallback = grantActionCallback
            requestPermissions(permissions, requestCode)
            return
        }
    }
    grantActionCallback.invoke(true)
}

fun Activity?.checkLocationPermission(
    requestCode: Int,
    grantActionCallback: (Boolean) -> Unit,
) {
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    checkPermissions(requestCode, permissions, grantActionCallback)
}

fun ViewBinding?.checkLocationPermission(
    requestCode: Int,
    grantActionCallback: (Boolean) -> Unit,
) {
    if (this == null) {
        grantActionCallback.invoke(false)
        return
    }
    root.getActivity().checkLocationPermission(requestCode, grantActionCallback)
}

/**
 * With a null activity the pending callback still receives false, so a caller waiting on this
 * request code is not left hanging.
 */
fun Activity?.grantPermissionResultHandle(requestCode: Int, grantResults: IntArray) {
    if (this == null) {
        if (requestCode == grantRequestCode) {
            actionCallback?.invoke(false)
            grantRequestCode = -1
            actionCallback = null
        }
        return
    }
    if (requestCode == grantRequestCode) {
        // 判断授权是否成功
        val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        actionCallback?.invoke(granted)
        grantRequestCode = -1
        actionCallback = null
        return
    }
}

/**
 * Unwraps ContextWrapper layers until an Activity is found; returns null for an application
 * context or any non-wrapper context.
 */
fun View?.getActivity(): Activity? {
    if (this == null) {
        return null
    }
    var context = context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Bytes widen with their sign, so values above 0x7F come out negative; an index outside the array
 * gives the default.
 */
fun ByteArray?.getItem(index: Int, defaultValue: Int = -1): Int {
    if (this == null) {
        return defaultValue
    }
    return if (index in this.indices) this[index].toInt() else defaultValue
}

@JvmOverloads
fun sendCommand(command: CommandType, data: ByteArray? = null) {
    BleManager.sendCmd(command.value, data)
}

/**
 * Callers get -1 when Bluetooth is not connected and 0 when no reply cancels the timeout within
 * five seconds.
 */
@JvmOverloads
fun sendCommandWithStatue(
    command: CommandType,
    data: ByteArray? = null,
    failOrTimeoutCallback: ((Int) -> Unit)? = null,
) {
    sendCommandWithStatue(command.value, data, failOrTimeoutCallback)
}

/**
 * Shared by the command senders and checkTwsConnected, so removeSendCommandCheckTime cancels
 * whichever timeout was armed under this key.
 */
private const val SEND_COMMAND_TASK = "SendCommandTask"
private const val SEND_COMMAND_CHECK_TIME = 5000L

@JvmOverloads
fun sendCommandWithStatue(
    command: String,
    data: ByteArray? = null,
    failOrTimeoutCallback: ((Int) -> Unit)? = null,
) {
    if (BleManager.isConnected()) {
        // The timeout is armed before sending so that a very fast reply can still cancel it.
        ThreadPoolUtils.checkTimeout(SEND_COMMAND_TASK, {
            failOrTimeoutCallback?.invoke(0)
        }, SEND_COMMAND_CHECK_TIME)
        BleManager.sendCmd(command, data)
    } else {
        failOrTimeoutCallback?.invoke(-1)
    }
}

fun removeSendCommandCheckTime() {
    ThreadPoolUtils.removeTimeoutTask(SEND_COMMAND_TASK, SEND_COMMAND_CHECK_TIME)
}

/**
 * Searches the class and then each superclass in turn, making the method found accessible; returns
 * null when no class in the chain declares it.
 */
fun Class<*>?.getObjMethod(methodName: String, vararg paramTypes: Class<*>): Method? {
    if (this == null) {
        return null
    }
    var method: Method? = null
    try {
        method = getDeclaredMethod(methodName, *paramTypes)
        if (!method.isAccessible) method.isAccessible = true
    } catch (e: Exception) {
    }
    return method ?: run { superclass?.getObjMethod(methodName, *paramTypes) }
}

/**
 * Looks at the generic type arguments of findClass's superclass and returns the first argument
 * class whose directly declared interfaces include targetClass. It recurses into the superclass if
 * none matches. It stops with null as soon as a superclass is not parameterized.
 */
fun findTargetClass(findClass: Class<*>?, targetClass: Class<*>): Class<*>? {
    (findClass?.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.let { types ->
        var targetImpl: Class<*>? = null
        for (t in types) {
            (t as? Class<*>)?.run {
                if (genericInterfaces.any { it == targetClass }) {
                    targetImpl = this
                }
            }
            if (targetImpl != null) {
                break
            }
        }
        return targetImpl ?: findTargetClass(findClass?.superclass, targetClass)
    }
    return null
}

@JvmName("getStringOfId")
fun Int.getString(): String = getString(this)

/**
 * Returns an empty string whenever the lookup throws.
 */
fun getString(resId: Int): String {
    return try {
        MyApplication.getInstance().getString(resId)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Example: "12" gives 12 and "V12" gives 12 after dropping the first character; "abc" gives the
 * default.
 */
@JvmOverloads
fun String?.getCurFirmwareVersion(defaultValue: Int = 0): Int {
    if (this == null) {
        return defaultValue
    }
    return try {
        toInt()
    } catch (e: Exception) {
        try {
            substring(1).toInt()
        } catch (e1: Exception) {
            defaultValue
        }
    }
}

/**
 * Goes through toString so the decimal digits shown for the float are used rather than its binary
 * value; 2.56f with ROUND_DOWN gives "2.5".
 */
fun Float.keepOne(model: Int = BigDecimal.ROUND_DOWN): String {
    return BigDecimal(toString()).setScale(1, model).toString()
}

/**
 * Pads to four digits after the prefix: 7 gives "V0007", 123 gives "V0123" and 12345 gives
 * "V12345".
 */
@JvmOverloads
fun Int.addPrefix(prefix: String = "V"): String {
    return if (this < 10) {
        "${prefix}000$this"
    } else if (this < 100) {
        "${prefix}00$this"
    } else if (this < 1000) {
        "${prefix}0$this"
    } else {
        "$prefix$this"
    }
}

/**
 * Returns an empty string when the package cannot be found.
 */
fun getAppVersionName(context: Context): String {
    try {
        val pm = context.applicationContext.packageManager
        return pm.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("", e.message!!)
    }
    return ""
}

fun getPhoneHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/**
 * Sends command "04" and runs action on the main thread only when the reply carries 1 at item 9. A
 * reply without a parsed message counts as 0. A toast is shown when there is no reply within five
 * seconds.
 */
fun checkTwsConnected(action: () -> Unit) {
    ThreadPoolUtils.checkTimeout(SEND_COMMAND_TASK, {
        ToastUtils.showShort(R.string.tws_not_connected)
    }, SEND_COMMAND_CHECK_TIME)
    BleManager.sendCmdWithReceiver("04", object : DisposableMessageReceiver {
        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            removeSendCommandCheckTime()
            val isConnected = message?.getItem(9) ?: 0
            ThreadPoolUtils.toMain {
                if (isConnected == 1) {
                    action()
                } else {
                    ToastUtils.showShort(R.string.tws_not_connected)
                }
            }
        }
    })
}

fun getGlobalViewModel(): GlobalViewModel = MyApplication.getInstance().globalViewModel

/**
 * From Android 9 on, content also extends into the display cutout. Before Android 5.0, bar colors
 * cannot be set, so the translucent window flags are used instead.
 */
fun Window?.setStatueBarBottomBarTranslucent() {
    if (this == null) {
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        statusBarColor = Color.TRANSPARENT
        navigationBarColor = Color.TRANSPARENT
    } else {
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}
