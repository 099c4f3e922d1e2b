/*
 * Builds a request object over a source: the constructor keeps the source, and each call to a()
 * wraps it in a new g_2. When the class loads, it instantiates one class from each of two pairs,
 * chosen by SDK level.
 */
package b.h.a;

import android.os.Build;

import b.h.a.k.g_2;

/**
 * Permission Build.
 *
 */
public class c_2 implements b.h.a.i.a_2 {

    /**
     * Source.
     */
    public b.h.a.l.c_2 a;

    static {
        // The threshold is API 26 here and API 23 in the next check; each object is created once,
        // at class load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new b.h.a.h.b_2();
        } else {
            new b.h.a.h.a_2();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new b.h.a.j.b_2();
        } else {
            new b.h.a.j.a_2();
        }
    }

    public c_2(b.h.a.l.c_2 source) {
        this.a = source;
    }

    @Override
    public b.h.a.k.h.a_2 a() {
        return new g_2(a);
    }

    public interface b_2 {

    }

    public interface a_2 {
    }
}
