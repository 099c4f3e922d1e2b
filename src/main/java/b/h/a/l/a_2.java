/*
 * Wraps an Activity as a permission-request source whose context is that activity.
 */
package b.h.a.l;

import android.app.Activity;
import android.content.Context;

/**
 * Source over an Activity.
 */
public class a_2 extends c_2 {

    public final Activity a;

    public a_2(Activity activity) {
        this.a = activity;
    }

    @Override
    public Context a() {
        return a;
    }
}
