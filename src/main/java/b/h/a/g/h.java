package b.h.a.g;

/**
 * Only constructed and dropped by static blocks; holds nothing.
 */
public class h {
}
