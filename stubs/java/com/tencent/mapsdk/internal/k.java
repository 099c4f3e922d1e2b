// Stand-in for the JCE input stream of the Tencent map SDK, which is not served by a registry
// (the app calls it under its obfuscated name). Hands on to Tars' TarsInputStream; that class is
// final, so k wraps it instead of extending it.
package com.tencent.mapsdk.internal;

import com.qq.tars.protocol.tars.TarsInputStream;

public class k {
    private final TarsInputStream in;

    public k(byte[] bytes) {
        this(new TarsInputStream(bytes));
    }

    public k(TarsInputStream in) {
        this.in = in;
        // Tars reads GBK by default but writes UTF-8; read strings as l writes them.
        in.setServerEncoding("UTF-8");
    }

    /** Reads the field of the given tag in the shape of proto (a struct, list, map or boxed value). */
    public Object a(Object proto, int tag, boolean required) {
        return in.read(proto, tag, required);
    }

    public short a(short value, int tag, boolean required) {
        return in.read(value, tag, required);
    }

    public String b(int tag, boolean required) {
        return in.readString(tag, required);
    }
}
