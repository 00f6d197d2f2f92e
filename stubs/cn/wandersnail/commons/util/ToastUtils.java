/*
 * Stand-in for the commons library's ToastUtils (no registry serves it): shows a short Toast on
 * the main thread with the application context from AppHolder.
 */
package cn.wandersnail.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.wandersnail.commons.base.AppHolder;

public class ToastUtils {
    public static void showShort(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(AppHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(int resId) {
        showShort(AppHolder.getInstance().getContext().getText(resId));
    }
}
