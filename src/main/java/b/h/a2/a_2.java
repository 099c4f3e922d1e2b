package b.h.a2;

import java.util.List;

/**
 * Request pack.
 *
 */
public final class a_2 {

    /**
     * Source.
     */
    public final b.h.a.l.c_2 a;

    /**
     * Requested permissions.
     */
    public List<String> d;

    /**
     * Request type.
     */
    public int b;

    /**
     * Result callback.
     */
    public a_3 c;


    /**
     * @param source source.
     */
    public a_2(b.h.a.l.c_2 source) {
        // Only the source is fixed. Type, permissions and callback stay unset (null or 0) until
        // their setters run.
        this.a = source;
    }

    /**
     * Request type.
     *
     * @return type.
     */
    public int d() {
        // Returns field b, not field d. The codes 1 to 8 are dispatched in c_2.
        return b;
    }

    /**
     * Set the request type.
     *
     * @param code type.
     */
    public void a(int code) {
        this.b = code;
    }

    /**
     * @return permission set.
     */
    public List<String> b() {
        return d;
    }

    /**
     * Set the requested permissions.
     *
     * @param list list.
     */
    public void a(List<String> list) {
        this.d = list;
    }

    /**
     * @return result callback.
     */
    public a_3 a() {
        return c;
    }

    /**
     * Set the result callback.
     *
     * @param listener listener.
     */
    public void a(a_3 listener) {
        this.c = listener;
    }

    /**
     * @return source.
     */
    public b.h.a.l.c_2 c() {
        return a;
    }

    /**
     * Result callback.
     */
    public interface a_3 {
        /**
         * Called when the result broadcast arrives.
         */
        void a();
    }
}
