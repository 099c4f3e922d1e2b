// Stand-in for the JCE struct base of the Tencent map SDK, which is not served by a registry
// (the app calls it under its obfuscated name). Hands on to Tars' codec (tars-core); Tars' own
// readFrom/writeTo are bridged to the k/l forms so that structs nest.
package com.tencent.mapsdk.internal;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

public abstract class n extends TarsStructBase {

    public abstract void readFrom(k in);

    public abstract void writeTo(l out);

    @Override
    public final void readFrom(TarsInputStream in) {
        readFrom(new k(in));
    }

    @Override
    public final void writeTo(TarsOutputStream out) {
        // Nested structs are written by Tars through the same l their parent writes to.
        writeTo((l) out);
    }
}
