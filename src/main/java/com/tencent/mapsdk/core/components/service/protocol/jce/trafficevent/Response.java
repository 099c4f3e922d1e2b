/*
 * Record of an error number, a message and a list of Detail entries, mapped to tags 0, 1 and 2 in
 * readFrom and writeTo.
 */
package com.tencent.mapsdk.core.components.service.protocol.jce.trafficevent;

import app.map.base.MapComponentBase;

import com.tencent.mapsdk.internal.k;
import com.tencent.mapsdk.internal.l;

import java.util.ArrayList;

public final class Response extends MapComponentBase {
    /**
     * One-element list holding an empty Detail, passed as the sample value when reading tag 2.
     */
    public static ArrayList<Detail> a;

    static {
        a = new ArrayList<>();
        a.add(new Detail());
    }

    public short error = 0;
    public String msg = "";
    public ArrayList<Detail> detail = null;

    public Response() {
    }

    public Response(short error, String msg, ArrayList<Detail> detail) {
        this.error = error;
        this.msg = msg;
        this.detail = detail;
    }

    @Override
    public final void readFrom(k jceInputStream) {
        // The current error value is passed in with tag 0 and the flag true, while msg and detail
        // are read with the flag false.
        this.error = jceInputStream.a(this.error, 0, true);
        this.msg = jceInputStream.b(1, false);
        this.detail = (ArrayList) jceInputStream.a(a, 2, false);
    }

    /**
     * error is always written, while a null msg or detail is left out.
     */
    @Override
    public final void writeTo(l jceOutputStream) {
        jceOutputStream.a(this.error, 0);
        if (this.msg != null) {
            jceOutputStream.a(this.msg, 1);
        }
        if (this.detail != null) {
            jceOutputStream.a(this.detail, 2);
        }
    }
}
