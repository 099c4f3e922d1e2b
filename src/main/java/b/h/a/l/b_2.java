/*
 * Wraps any Context as a permission-request source and hands it back unchanged.
 */
package b.h.a.l;

import android.content.Context;

/**
 * Source over a Context.
 */
public class b_2 extends c_2 {

    public final Context a;

    public b_2(Context context) {
        this.a = context;
    }

    @Override
    public Context a() {
        return a;
    }
}
