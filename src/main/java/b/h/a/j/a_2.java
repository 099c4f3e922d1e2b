package b.h.a.j;

/**
 * Only constructed and dropped by static blocks; holds nothing.
 */
public class a_2 {
}
