package app.core.common.monitor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started activities that are not destroyed yet.
 */
public class ActivityMonitor {

    public static final ActivityMonitor INSTANCE = new ActivityMonitor();

    public final List<Activity> activities = new ArrayList<>();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void onActivityStart(Activity activity) {
        // onStart runs on every return to the foreground; an activity is kept once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void onActivityDestroy(Activity activity) {
        activities.remove(activity);
    }
}
