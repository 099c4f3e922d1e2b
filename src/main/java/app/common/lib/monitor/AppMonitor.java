/*
 * Registers one lifecycle callback on the given Application that forwards each activity start and
 * each destroy to the shared ActivityMonitor, so that monitor holds the started activities that
 * are not destroyed yet. The other lifecycle events are left empty.
 */
package app.common.lib.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.common.monitor.ActivityMonitor;

/**
 * Forwards the application's activity starts and destroys to ActivityMonitor.
 */
public class AppMonitor {

    public static final AppMonitor INSTANCE = new AppMonitor();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Call once with the application. Each call registers another callback, so every start and
     * destroy would then be forwarded once per call.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // onStart fires again on each return to the foreground; ActivityMonitor keeps an
                // activity only once.
                ActivityMonitor.getInstance().onActivityStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityMonitor.getInstance().onActivityDestroy(activity);
            }
        });
    }
}
