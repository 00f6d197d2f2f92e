/*
 * Lets an activity draw behind a transparent status bar and switches the bar's icons between light
 * and dark. setLightStatusBar adds or removes the light-bar flag, either on the current flags or
 * on a cleared set.
 */
package iot.everlong.tws.tool

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 状态栏：透明沉浸，及浅色状态栏上的深色图标
 */
object StatusBarUtil {
    @JvmStatic
    fun setStatusBar(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * @param dark 状态栏图标用深色
     * @param keepLayout 保留内容延伸到状态栏下的布局标志
     */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, dark: Boolean, keepLayout: Boolean) {
        val decorView = activity.window.decorView
        // With keepLayout false, the layout flags from setStatusBar are dropped, so content no
        // longer extends under the bar.
        var flags = if (keepLayout) decorView.systemUiVisibility else View.SYSTEM_UI_FLAG_VISIBLE
        flags = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        decorView.systemUiVisibility = flags
    }
}
