package b.h.a.l;

import android.content.Context;

/**
 * Source of a permission request.
 */
public abstract class c_2 {

    /**
     * @return context of the source.
     */
    public abstract Context a();
}
