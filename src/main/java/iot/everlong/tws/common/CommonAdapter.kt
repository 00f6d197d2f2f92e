package iot.everlong.tws.common

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewbinding.ViewBinding

/**
 * Returns null when the vector resource cannot be created, resolved against the binding root's
 * theme.
 */
fun ViewBinding.getVectorDrawable(@DrawableRes vectorDrawableId: Int): VectorDrawableCompat? {
    val resources = root.resources
    return VectorDrawableCompat.create(resources, vectorDrawableId, root.context.theme)
}

/**
 * Extensions resolve resources through the binding root's context, so they work wherever a binding
 * is held.
 */
fun ViewBinding.getString(@StringRes id: Int, vararg args: Any) = root.context.getString(id, *args)

fun ViewBinding.getColor(@ColorRes colorId: Int) = ContextCompat.getColor(root.context, colorId)

fun ViewBinding.getDrawable(@DrawableRes iconResId: Int): Drawable? = ContextCompat.getDrawable(
    root.context, iconResId
)
