/*
 * Supplies the int that ViewModifyUtils.getAdapterSize returns for 12, fetched anew on every
 * invocation.
 */
package iot.everlong.tws.custom.view

import iot.everlong.tws.tool.ViewModifyUtils

internal object CircleControlViewScaleHeight : (() -> Int){
    override fun invoke(): Int {
       return ViewModifyUtils.getAdapterSize(12)
    }
}
