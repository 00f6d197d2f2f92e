/*
 * Stand-in for the commons library's AppHolder (no registry serves it): holds the application
 * context and tracks the activity on top through the activity lifecycle callbacks.
 */
package cn.wandersnail.commons.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppHolder implements Application.ActivityLifecycleCallbacks {
    private static final AppHolder INSTANCE = new AppHolder();
    private Context context;
    private Activity topActivity;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        INSTANCE.context = app != null ? app : context;
        if (INSTANCE.context instanceof Application) {
            ((Application) INSTANCE.context).registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { topActivity = activity; }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { topActivity = activity; }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { if (topActivity == activity) topActivity = null; }
}
