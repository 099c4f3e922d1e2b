// Stand-in for the Tencent map SDK's map view: the real SDK is a native renderer, which can't run
// here. This view draws no tiles; it holds the TencentMap whose state the app drives.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap();

    public TextureMapView(Context context) {
        super(context);
    }

    public TencentMap getMap() {
        return map;
    }

    /** Stops the map's own location: its location source is deactivated. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
