package b.h.a.k.h;

/**
 * Runtime permission options.
 */
public interface a_2 {

    /**
     * @param permissions permissions to ask for.
     * @return the request.
     */
    b.h.a.k.f_2 a(String... permissions);
}
