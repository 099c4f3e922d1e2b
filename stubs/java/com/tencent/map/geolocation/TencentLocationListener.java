// Stand-in for the Tencent location SDK's listener: the real SDK needs a device and its location
// server.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
