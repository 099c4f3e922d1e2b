// Stand-in for the Tencent map SDK's camera update: the real SDK is a native renderer, which
// can't run here. Holds the position the camera moves to.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
