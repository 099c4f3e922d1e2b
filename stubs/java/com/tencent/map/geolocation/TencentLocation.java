// Stand-in for the Tencent location SDK's fix: the real SDK needs a device and its location server.
// A fix from Android's LocationManager plus its Geocoder's address (empty Address when none).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

import java.util.Collections;
import java.util.List;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final Location fix;
    private final Address address;

    TencentLocation(Location fix, Address address) {
        this.fix = fix;
        this.address = address;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getAccuracy() {
        return fix.getAccuracy();
    }

    public float getBearing() {
        return fix.getBearing();
    }

    public long getTime() {
        return fix.getTime();
    }

    public String getProvider() {
        return fix.getProvider();
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    /** Android's Address has no township field. */
    public String getTown() {
        return null;
    }

    /** Android's Address has no village field. */
    public String getVillage() {
        return null;
    }

    public String getStreet() {
        return address.getThoroughfare();
    }

    public String getStreetNo() {
        return address.getSubThoroughfare();
    }

    public String getName() {
        return address.getFeatureName();
    }

    public String getAddress() {
        return address.getAddressLine(0);
    }

    /** Android's Geocoder names no points of interest around a fix. */
    public List<Object> getPoiList() {
        return Collections.emptyList();
    }
}
