/*
 * Supplies a fixed color int, parsed from its hex string on every invocation.
 */
package iot.everlong.tws.custom.view

import android.graphics.Color

internal object CircleControlViewOutCircleColor : (() -> Int){
    override fun invoke(): Int {
      return  Color.parseColor("#F4F5F8")
    }
}
