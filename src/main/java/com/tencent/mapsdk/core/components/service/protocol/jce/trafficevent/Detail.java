/*
 * Serialisable record pairing a Basic with an optional list of float coordinates. readFrom and
 * writeTo map the fields by tag: basic to tag 0 and coord to tag 1.
 */
package com.tencent.mapsdk.core.components.service.protocol.jce.trafficevent;

import app.map.base.MapComponentBase;

import com.tencent.mapsdk.internal.k;
import com.tencent.mapsdk.internal.l;

import java.util.ArrayList;

public final class Detail extends MapComponentBase {
    public static Basic a;
    public static ArrayList<Float> b;

    static {
        a = new Basic();
        b = new ArrayList<>();
        b.add(0.0f);
    }

    public Basic basic = null;
    public ArrayList<Float> coord = null;

    public Detail() {
    }

    public Detail(Basic basic, ArrayList<Float> coord) {
        this.basic = basic;
        this.coord = coord;
    }

    /**
     * The static values a and b are passed alongside each tag. The basic call passes true and the
     * coord call passes false. Matching this, writeTo always writes basic but skips a null coord.
     */
    @Override
    public final void readFrom(k jceInputStream) {
        this.basic = (Basic) jceInputStream.a(a, 0, true);
        this.coord = (ArrayList) jceInputStream.a(b, 1, false);
    }

    @Override
    public final void writeTo(l jceOutputStream) {
        jceOutputStream.a(this.basic, 0);
        if (this.coord != null) {
            jceOutputStream.a(this.coord, 1);
        }
    }
}
