package b.h.a;

/**
 * Action run with the result of a permission request.
 */
public interface a_2 {

    /**
     * @param data the permissions concerned (List of String).
     */
    void a(Object data);
}
