// Stand-in for the Tencent map SDK's location source: the real SDK is a native renderer, which
// can't run here. The map activates the source to receive fixes for its location dot.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
