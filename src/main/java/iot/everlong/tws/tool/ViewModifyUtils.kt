/*
 * Converts design sizes in dp to pixels and applies them to views: visibility, left and right or
 * top padding, margins and a right-hand drawable. Each padding setter keeps the sides it isn't
 * given.
 */
package iot.everlong.tws.tool

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 按设计尺寸（dp）修改控件的可见性、内边距与外边距
 */
object ViewModifyUtils {
    @JvmStatic
    fun getAdapterSize(designSize: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, designSize.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

    @JvmStatic
    @JvmOverloads
    fun setVisibility(view: View?, visibility: Int = View.GONE) {
        // A null view is ignored, and an unchanged visibility is not set again.
        if (view != null && view.visibility != visibility) view.visibility = visibility
    }

    @JvmStatic
    fun setPaddingTop(view: View, top: Int) {
        view.setPadding(view.paddingLeft, getAdapterSize(top), view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    @JvmOverloads
    fun setPadding(view: View, left: Int, right: Int = left) {
        view.setPadding(getAdapterSize(left), view.paddingTop, getAdapterSize(right), view.paddingBottom)
    }

    /**
     * @param modifyHeight 为 true 时高度按左右边距同比缩小，保持宽高比
     */
    @JvmStatic
    @JvmOverloads
    fun setDesignMargin(view: View, left: Int, top: Int, right: Int, bottom: Int, modifyHeight: Boolean = false) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(getAdapterSize(left), getAdapterSize(top), getAdapterSize(right), getAdapterSize(bottom))
        // Example: a width of 300 px with margins of 20 and 20 leaves 260, so a height of 150
        // becomes 150*260/300=130. Only fixed positive sizes qualify; MATCH_PARENT and
        // WRAP_CONTENT are negative and are skipped.
        if (modifyHeight && params.height > 0 && params.width > 0) {
            val width = params.width - params.leftMargin - params.rightMargin
            params.height = params.height * width / params.width
        }
        view.layoutParams = params
    }

    @JvmStatic
    fun setRightDrawableById(textView: TextView, @DrawableRes drawableId: Int, padding: Int) {
        val drawable = ContextCompat.getDrawable(textView.context, drawableId)
        // Bounds are set here because setCompoundDrawables draws with the bounds the drawable
        // already has.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.compoundDrawablePadding = getAdapterSize(padding)
    }
}
