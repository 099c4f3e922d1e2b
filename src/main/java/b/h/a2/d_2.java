package b.h.a2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Request executor.
 */
public class d_2 {

    /**
     * Instance of request.
     */
    public static d_2 b;

    /**
     * Executor.
     */
    public final Executor a;

    /**
     * Instance of request.
     * @return instance.
     */
    public static d_2 a() {
        // Created lazily; the lock is taken only while b is still null.
        if (b == null) {
            synchronized (d_2.class) {
                if (b == null) {
                    b = new d_2();
                }
            }
        }
        return b;
    }

    /**
     * Request.
     */
    public d_2() {
        // Each request gets its own thread, and idle pool threads are reused.
        this.a = Executors.newCachedThreadPool();
    }

    /**
     * Thread.
     *
     * @param holder holder.
     */
    public void a(a_2 holder) {
        // c_2 runs here as a Runnable, so getName() returns that object's own name, not the pool
        // thread's.
        a.execute(new c_2(holder));
    }
}
