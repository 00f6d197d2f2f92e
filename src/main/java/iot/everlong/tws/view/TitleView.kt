/*
 * Provides a reusable title bar that inflates its binding into itself and, by default, finishes
 * the hosting activity when the back button is pressed. Each setter returns the view so calls can
 * be chained.
 */
package iot.everlong.tws.view

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import iot.everlong.tws.databinding.ViewTitleBinding
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.getActivity

class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {

    val viewHolder: ViewTitleBinding

    init {
        viewHolder = ViewTitleBinding.inflate(LayoutInflater.from(context), this)
        viewHolder.backBtn.setOnClickListener {
            // If no activity is found for the view, the click does nothing.
            it.getActivity()?.finish()
        }
    }

    fun setBackBtnClickListener(listener: View.OnClickListener): TitleView {
        // This replaces the default finish behaviour, because the button keeps only one click
        // listener.
        viewHolder.backBtn.setOnClickListener(listener)
        return this
    }

    fun setTitle(title: String?): TitleView {
        // A null title clears the text instead of leaving the previous title in place.
        viewHolder.titleTextTv.text = title ?: ""
        return this
    }

    fun setTitle (title: Spanned?): TitleView {
        viewHolder.titleTextTv.text = title ?: ""
        return this
    }

    fun setTitleEndDrawable(
        @DrawableRes endDrawable: Int,
        padding: Int
    ): TitleView {
        ViewModifyUtils.setRightDrawableById(viewHolder.titleTextTv,endDrawable, padding)

        return this
    }
}
