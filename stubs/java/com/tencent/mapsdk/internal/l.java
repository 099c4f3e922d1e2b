// Stand-in for the JCE output stream of the Tencent map SDK, which is not served by a registry
// (the app calls it under its obfuscated name). Hands on to Tars' TarsOutputStream.
package com.tencent.mapsdk.internal;

import com.qq.tars.protocol.tars.TarsOutputStream;

import java.util.Collection;

public class l extends TarsOutputStream {

    public void a(Object value, int tag) {
        write(value, tag);
    }

    public void a(short value, int tag) {
        write(value, tag);
    }

    public void a(String value, int tag) {
        write(value, tag);
    }

    public void a(Collection<?> value, int tag) {
        write(value, tag);
    }
}
