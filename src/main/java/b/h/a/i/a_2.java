package b.h.a.i;

/**
 * Permission build.
 */
public interface a_2 {

    /**
     * @return runtime permission options.
     */
    b.h.a.k.h.a_2 a();
}
