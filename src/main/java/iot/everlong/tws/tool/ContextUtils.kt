/*
 * Starts activities from a nullable Context, a ViewBinding's root context or the application
 * instance, all funnelling into the first launch.
 */
package iot.everlong.tws.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.viewbinding.ViewBinding
import iot.everlong.tws.MyApplication

@JvmOverloads
fun <T : Activity> Context?.launch(
    targetActivityClass: Class<T>,
    dataAction: (Intent.() -> Unit)? = null
) {
    val ctx = this ?: return
    Intent(ctx, targetActivityClass).apply {
        // A new task is required when ctx is not an Activity, such as the application context.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Runs after the flags are set, so the caller may replace them.
        dataAction?.invoke(this)
        ctx.startActivity(this)
    }
}

@JvmOverloads
fun <T : Activity> Context?.launchWithTwsStatue(
    targetActivityClass: Class<T>,
    dataAction: (Intent.() -> Unit)? = null
) {
    val ctx = this ?: return
    // Starting the activity is left to checkTwsConnected's callback.
    checkTwsConnected {
        ctx.launch(targetActivityClass, dataAction)
    }
}

@JvmOverloads
fun <A : Activity, T : ViewBinding> T?.launch(
    targetActivityClass: Class<A>,
    dataAction: (Intent.() -> Unit)? = null
) {
    val bind = this ?: return
    bind.root.context.launch(targetActivityClass, dataAction)
}

@JvmOverloads
fun <T : Activity> launch(
    targetActivityClass: Class<T>,
    dataAction: (Intent.() -> Unit)? = null
) {
    MyApplication.getInstance().launch(targetActivityClass, dataAction)
}
