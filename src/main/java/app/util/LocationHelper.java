/*
 * Wraps the location SDK's manager: the constructor builds one request from the interval and level
 * fields, startUpdates and requestSingleUpdate register this object as listener, and stopUpdates
 * or pauseUpdates unregister it. Successful fixes go to the optional LocationCallback; failures
 * are only logged.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;

public class LocationHelper implements TencentLocationListener {
    public LocationCallback callback;

    /**
     * Update period in milliseconds, 10000 being 10 s; like requestLevel it is read only in
     * initRequest.
     */
    public long interval = 10000;

    public int requestLevel = TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA;
    public final Context context;
    public TencentLocationRequest locationRequest;
    public TencentLocationManager locationManager;

    /**
     * initRequest runs here, so setting interval or requestLevel afterwards has no effect until
     * initRequest is called again.
     */
    public LocationHelper(Context context) {
        this.context = context;
        initRequest();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void stopUpdates() {
        removeUpdates();
    }

    public void pauseUpdates() {
        removeUpdates();
    }

    public void startUpdates() {
        requestUpdates();
    }

    public void requestUpdates() {
        // Results arrive on the main looper, so the listener methods run on the UI thread.
        locationManager.requestLocationUpdates(locationRequest, this, Looper.getMainLooper());
    }

    //单次获取
    public void requestSingleUpdate() {
        // The request built in initRequest is not passed here; null goes in its place.
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
    }

    public void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only ERROR_OK fixes reach the callback, and only when one is set; any other code is
        // logged with its reason.
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            StringBuilder sb = new StringBuilder();
            sb.append("location == " + location.getLatitude() + location.getLongitude() + location.getProvince()
                    + " " + location.getCity() + " " + location.getDistrict() + " "
                    + location.getTown() + " " + location.getVillage()
                    + " " + location.getStreet() + " " + location.getStreetNo()
                    + " " + location.getName() + " " + location.getAddress()
                    + " " + location.getPoiList().toString());
            if (callback != null) {
                callback.onLocated(location);
            }
        } else {
            // 定位失败
            Log.e("location", "location failed:" + reason);
        }
    }

    public void initRequest() {
        // 创建定位请求对象
        locationRequest = TencentLocationRequest.create();
        // 开启室内定位
        locationRequest.setIndoorLocationMode(true);
        // GPS is only allowed on devices that support it; otherwise the request keeps its default.
        if (TencentLocationUtils.isSupportGps(context)) {
            locationRequest.setAllowGPS(true);
        }
        // 设置请求级别
        locationRequest.setRequestLevel(requestLevel);
        // 设置定位周期(位置监听器回调周期)为 10s
        locationRequest.setInterval(interval);
        locationManager = TencentLocationManager.getInstance(context);
    }

    public interface LocationCallback {
        void onLocated(TencentLocation location);
    }
}
