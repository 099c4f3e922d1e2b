package b.h.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import b.h.a.g.h;

/**
 * Permission build.
 *
 */
public class b_2 {

    static {
        new h();
    }

    /**
     * Get the bridge action.
     *
     * @param context context.
     * @param tag     when tag is empty, action: package.andpermission.bridge.
     *                Otherwise, action: package.andpermission.bridge.tag. The broadcast
     *                receiver matches the same string.
     * @return bridge action.
     */
    public static String a(Context context, String tag) {
        // Example: package "com.x" and tag "t" give "com.x.andpermission.bridge.t". A null tag
        // gives "com.x.andpermission.bridge".
        return context.getPackageName() + ".andpermission.bridge" + (TextUtils.isEmpty(tag) ? "" :
                ("." + tag));
    }

    /**
     * @param context context.
     * @return permission build object.
     */
    public static b.h.a.i.a_2 b(Context context) {
        return new c_2(a(context));
    }

    /**
     * @param activity activity.
     * @return permission build object.
     */
    public static b.h.a.i.a_2 a(Activity activity) {
        return new c_2(new b.h.a.l.a_2(activity));
    }

    /**
     * Resolve context.
     *
     * @param context context.
     * @return source object.
     */
    public static b.h.a.l.c_2 a(Context context) {
        // Activity is itself a ContextWrapper, so it must be tested first. Unwrapping recurses
        // through base contexts until an Activity or a non-wrapper context is reached.
        if (context instanceof Activity) {
            return new b.h.a.l.a_2((Activity) context);
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            return a(baseContext);
        }
        return new b.h.a.l.b_2(context);
    }
}
