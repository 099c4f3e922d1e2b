// Stand-in for the Tencent location SDK's manager: the real SDK needs a device and its location
// server. Hands on to Android's LocationManager for fixes and its Geocoder for the address.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private Context context;
    /** One per manager, as the device has one geocoding service; made at the first address asked. */
    private Geocoder geocoder;
    /** The Android listeners (one per provider) registered for each app listener. */
    private final Map<TencentLocationListener, List<LocationListener>> registrations = new HashMap<>();

    private TencentLocationManager() {
    }

    /**
     * Keeps the context given last. Its services are looked up only when fixes are requested: a
     * Service calls this before it has a base context.
     */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        instance.context = context;
        return instance;
    }

    /** Returns 0, or 1 when the device has none of the providers the request allows. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, false);
    }

    /** One fresh fix (not the last known one), then the listener is removed. */
    public void requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        request(request != null ? request : TencentLocationRequest.create(), listener, looper, true);
    }

    public void removeUpdates(TencentLocationListener listener) {
        List<LocationListener> androidListeners = registrations.remove(listener);
        if (androidListeners != null) {
            for (LocationListener androidListener : androidListeners) {
                system().removeUpdates(androidListener);
            }
        }
    }

    private int request(TencentLocationRequest request, TencentLocationListener listener, Looper looper, boolean single) {
        removeUpdates(listener);
        LocationManager locationManager = system();
        List<String> providers = new ArrayList<>();
        if (request.allowGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (request.indoorLocationMode || !request.allowGps) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.retainAll(locationManager.getAllProviders());
        if (providers.isEmpty()) {
            return 1;
        }
        List<LocationListener> androidListeners = new ArrayList<>();
        for (String provider : providers) {
            LocationListener androidListener = fix -> {
                // A fix queued before removeUpdates (or before a single request's first fix) is dropped.
                if (registrations.get(listener) != androidListeners) {
                    return;
                }
                if (single) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new TencentLocation(fix, address(fix, request)), TencentLocation.ERROR_OK, "OK");
            };
            androidListeners.add(androidListener);
            locationManager.requestLocationUpdates(provider, single ? 0 : request.interval, 0, androidListener, looper);
        }
        registrations.put(listener, androidListeners);
        return 0;
    }

    private Address address(Location fix, TencentLocationRequest request) {
        if (request.requestLevel >= TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA && Geocoder.isPresent()) {
            try {
                if (geocoder == null) {
                    geocoder = new Geocoder(app());
                }
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    return found.get(0);
                }
            } catch (IOException e) {
                // No address: the geocoder's service could not be reached.
            }
        }
        return new Address(Locale.getDefault());
    }

    private Context app() {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private LocationManager system() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }
}
