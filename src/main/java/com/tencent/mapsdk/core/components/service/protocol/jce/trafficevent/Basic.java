/*
 * An empty map protocol component: it holds no fields, and its readFrom and writeTo do nothing
 * with the streams.
 */
package com.tencent.mapsdk.core.components.service.protocol.jce.trafficevent;

import app.map.base.MapComponentBase;

import com.tencent.mapsdk.internal.k;
import com.tencent.mapsdk.internal.l;

public final class Basic extends MapComponentBase {

    public Basic() {
    }

    @Override
    public final void readFrom(k jceInputStream) {
    }

    @Override
    public final void writeTo(l jceOutputStream) {
    }
}
