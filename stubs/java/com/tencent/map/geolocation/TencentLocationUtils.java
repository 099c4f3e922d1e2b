// Stand-in for the Tencent location SDK's utilities: the real SDK needs a device and its location
// server.
package com.tencent.map.geolocation;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public class TencentLocationUtils {

    /**
     * Whether the device has GPS. A Service's field initialisers run before it has a base context,
     * when nothing can be asked yet: then true, and TencentLocationManager uses GPS only if the
     * device has the provider when updates are requested.
     */
    public static boolean isSupportGps(Context context) {
        if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
}
