/*
 * Builds a PopupWindow from settings collected in a Builder. create applies them all to a new
 * window, and the private constructor leaves the Builder as the only way to make one.
 */
package iot.everlong.tws.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * PopupWindow built from a content view with its size, animation and outside-touch behaviour.
 */
class CommonPopupWindow private constructor(context: Context) : PopupWindow(context) {

    class Builder(private val context: Context) {
        private var view: View? = null
        private var width = 0
        private var height = 0
        /**
         * -1 means no animation style was chosen, so create leaves the window's default.
         */
        private var animationStyle = -1
        private var outsideTouchable = false

        fun setView(view: View) = apply { this.view = view }

        fun setWidthAndHeight(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setAnimationStyle(animationStyle: Int) = apply { this.animationStyle = animationStyle }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun create() = CommonPopupWindow(context).also {
            it.contentView = view
            it.width = width
            it.height = height
            if (animationStyle != -1) it.animationStyle = animationStyle
            it.isOutsideTouchable = outsideTouchable
            // Focus follows the outside-touch setting, so a popup that closes on outside taps also
            // receives key events.
            it.isFocusable = outsideTouchable
            // A transparent ColorDrawable gives the window a background without drawing anything.
            it.setBackgroundDrawable(ColorDrawable(0))
        }
    }
}
