package b.h.a.h;

/**
 * Only constructed and dropped by static blocks; holds nothing.
 */
public class b_2 {
}
