/*
 * Creates a ViewBinding by reflection: a ViewBinding class is located from the implementing class
 * through findTargetClass, and its inflate(LayoutInflater) is called with an inflater built from
 * the given context. Any exception is logged and the implementer's onErrorCreateViewBinding
 * supplies the binding instead.
 */
package iot.everlong.tws.common

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.tool.findTargetClass
import iot.everlong.tws.tool.getObjMethod

interface ViewHolder<T : ViewBinding> {
    val viewHolder: T

    fun instanceViewBinding(context: Context): T {
        return try {
            val viewBindingClass = findTargetClass(this::class.java, ViewBinding::class.java)
            val methodInflate = viewBindingClass.getObjMethod(
                INFLATE_METHOD_NAME, LayoutInflater::class.java
            )?.invoke(
                null, LayoutInflater.from(context)
            ) as T
            methodInflate
        } catch (e: Exception) {
            ULog.d(TAG, e)
            onErrorCreateViewBinding()
        }
    }


    fun onErrorCreateViewBinding(): T

    companion object {
        private const val TAG = "viewHolder"

        private const val INFLATE_METHOD_NAME = "inflate"
    }
}
