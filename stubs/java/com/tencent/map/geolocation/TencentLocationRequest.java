// Stand-in for the Tencent location SDK's request: the real SDK needs a device and its location
// server. Read by the TencentLocationManager stand-in.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** Fixes carry the administrative address (province, city, district, street). */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 1;

    long interval = 10000;
    int requestLevel = REQUEST_LEVEL_ADMIN_AREA;
    boolean allowGps = true;
    boolean indoorLocationMode;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between fixes. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Levels below REQUEST_LEVEL_ADMIN_AREA give the position alone, without an address. */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    /** Indoors, fixes come from Wi-Fi and cells (the network provider) as well as from GPS. */
    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }
}
