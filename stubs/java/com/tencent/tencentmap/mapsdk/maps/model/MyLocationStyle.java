// Stand-in for the Tencent map SDK's "my location" style: the real SDK is a native renderer,
// which can't run here. Keeps the display type the app picks for the location dot.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
