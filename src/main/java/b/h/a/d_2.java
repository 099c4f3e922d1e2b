package b.h.a;

import android.content.Context;

/**
 * Handle.
 *
 * @param <T> generic.
 */
public interface d_2<T> {
    /**
     * Process.
     *
     * @param context  context.
     * @param data     data.
     * @param callback callback.
     */
    void a(Context context, T data, e_2 callback);
}
