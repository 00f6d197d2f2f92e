/*
 * Decides whether a runtime permission counts as granted, using an Activity when one is available
 * so that a permission the user could still be asked about is treated as missing. The Activity is
 * the given context if it is one, otherwise AppHolder's top Activity.
 */
package cn.wandersnail.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.wandersnail.commons.base.AppHolder;

class PermissionChecker {
    static boolean hasPermission(Context context, String permission){
        //使用Activity检查是否还有权限可询问
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = AppHolder.getInstance().getTopActivity();
        }
        // A null context falls back to the AppHolder application context, so the permission check
        // still has a context to query.
        context =((context != null) ? context : AppHolder.getInstance().getContext());

        if (activity == null) {
            //不使用Activity，直接检查是否拥有权限
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            //使用Activity，如果没有权限或能够询问，则认为没有权限
            return !(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
        }
    }
}
