package b.h.a;

/**
 * Callback passed to a handler.
 */
public interface e_2 {

    /**
     * Handlers of d_2 receive this callback; what calling j means is left to implementers.
     */
    void j();

}
