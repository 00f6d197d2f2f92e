/*
 * Binding-based RecyclerView support: extension functions fetch strings, colors and drawables
 * through a binding root's context, and an abstract adapter keeps its own copy of the data.
 * Subclasses supply the row binding and the bind logic; the adapter wraps each binding in a
 * CommonViewHolder and sends binds with payloads to the four-argument onBindDataForView, whose
 * default repeats the full bind.
 */
package iot.everlong.tws.common

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewbinding.ViewBinding

fun ViewBinding.getVectorDrawable(@DrawableRes vectorDrawableId: Int): VectorDrawableCompat? {
    val resources = root.resources
    return VectorDrawableCompat.create(resources, vectorDrawableId, root.context.theme)
}

fun ViewBinding.getString(@StringRes id: Int, vararg args: Any) = root.context.getString(id, *args)

fun ViewBinding.getColor(@ColorRes colorId: Int) = ContextCompat.getColor(root.context, colorId)

fun ViewBinding.getDrawable(@DrawableRes iconResId: Int): Drawable? = ContextCompat.getDrawable(
    root.context, iconResId
)

/**
 * RecyclerView adapter over a list of T whose rows are view bindings held by CommonViewHolder.
 */
abstract class CommonAdapter<T> : RecyclerView.Adapter<CommonViewHolder>() {
    // Changing this list directly does not notify the RecyclerView; setDataSet and clear both
    // notify after they change it.
    val dataList: MutableList<T> = arrayListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setDataSet(list: List<T>?) {
        dataList.clear()
        // A null list leaves the adapter empty; elements are copied in, so later changes to the
        // caller's list are not seen.
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    // Returns null for a position outside 0 until dataList.size instead of throwing.
    fun getItem(position: Int): T? = dataList.getOrNull(position)

    /**
     * Rebinds the row that holds [item]; a [payload] asks for the partial bind.
     */
    @JvmOverloads
    fun notifyTargetDataChange(item: T?, payload: Any? = null) {
        // indexOf matches by equals and takes the first match; a null or absent item gives -1 and
        // nothing is notified.
        val index = dataList.indexOf(item)
        if (index >= 0) notifyItemChanged(index, payload)
    }

    abstract fun createItemViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding

    abstract fun onBindDataForView(viewBinding: ViewBinding, currentData: T, position: Int)

    open fun onBindDataForView(viewBinding: ViewBinding, currentData: T, position: Int, payloads: MutableList<Any>) {
        onBindDataForView(viewBinding, currentData, position)
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommonViewHolder(createItemViewBinding(LayoutInflater.from(parent.context), parent, viewType))

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) =
        onBindDataForView(holder.viewBinding, dataList[position], position)

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, as from notifyItemChanged(index, null), falls back to the full
        // three-argument bind.
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else onBindDataForView(holder.viewBinding, dataList[position], position, payloads)
    }
}
