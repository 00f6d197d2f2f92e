/*
 * Converts dp to pixels, rounding half up: 10dp at density 1.5 gives 15.
 */
package iot.everlong.tws.tool

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
