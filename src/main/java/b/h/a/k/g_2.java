package b.h.a.k;

/**
 * Runtime permission options on a source.
 */
public class g_2 implements b.h.a.k.h.a_2 {

    public final b.h.a.l.c_2 a;

    public g_2(b.h.a.l.c_2 source) {
        this.a = source;
    }

    @Override
    public f_2 a(String... permissions) {
        return new f_2(a, permissions);
    }
}
