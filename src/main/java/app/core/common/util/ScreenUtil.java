package app.core.common.util;

import android.app.Activity;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * The platform's status_bar_height in pixels, 0 when the platform has none.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
