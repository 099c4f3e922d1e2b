package com.daltefen.inurse.service;

import android.content.Intent;
import android.os.IBinder;

import app.util.HttpUtils;
import app.util.LocationHelper;

import com.tencent.map.geolocation.TencentLocation;
import com.daltefen.inurse.service.IService.ILocationService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device location for every active (orderId, nurseId) pair while at least one pair is
 * registered.
 */
public class LocationService extends BaseService {

    public LocationHelper locator = new LocationHelper(this);
    public AIDLServerBinder binder = new AIDLServerBinder();
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Each entry holds exactly the keys "orderId" and "nurseId", and a pair appears at most once.
     */
    public CopyOnWriteArrayList<Map<String, String>> orderList = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Location updates end before the base class cancels its timer and foreground state.
        locator.stopUpdates();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void configureChannel() {
        notificationId = 1;
        channelName = "locationServiceName";
        channelId = "locationServiceId";
    }

    public final Map<String, String> findOrder(String orderId, String nurseId) {
        for (int i = 0; i < orderList.size(); i++) {
            Map<String, String> m = orderList.get(i);
            // Matches only when both ids are equal. Returns null when the pair is not tracked.
            if (m.get("orderId").equals(orderId) && m.get("nurseId").equals(nurseId)) {
                return m;
            }
        }
        return null;
    }

    public class AIDLServerBinder extends ILocationService.Stub {

        @Override
        public void pauseLocation() {
            locator.pauseUpdates();
        }

        @Override
        public void resumeLocation() {
            locator.startUpdates();
        }

        @Override
        public synchronized void startLocation(String orderId, String nurseId) {
            // A repeated start for a pair already tracked changes nothing.
            Map<String, String> m = findOrder(orderId, nurseId);
            if (m == null) {
                m = new HashMap<>();
                m.put("orderId", orderId);
                m.put("nurseId", nurseId);
                orderList.add(m);
                // The callback and the update request are installed only when the list goes from
                // empty to one entry. Later pairs are still picked up because the callback reads
                // the live list.
                if (orderList.size() == 1) {
                    locator.setCallback(new LocationHelper.LocationCallback() {

                        @Override
                        public void onLocated(TencentLocation location) {
                            // Each fix sends one POST per tracked pair, all carrying the same
                            // coordinates.
                            for (Map<String, String> m : orderList) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("province", location.getProvince());
                                    jsonObject.put("city", location.getCity());
                                    jsonObject.put("district", location.getDistrict());
                                    jsonObject.put("town", location.getTown());
                                    jsonObject.put("village", location.getVillage());
                                    jsonObject.put("street", location.getStreet());
                                    jsonObject.put("streetNo", location.getStreetNo());
                                    jsonObject.put("name", location.getName());
                                    jsonObject.put("address", location.getAddress());

                                    // Coordinates are sent as strings, so 31.2 becomes "31.2".
                                    jsonObject.put("latItude", location.getLatitude() + "");
                                    jsonObject.put("longItude", location.getLongitude() + "");
                                    jsonObject.put("orderId", m.get("orderId"));
                                    jsonObject.put("nurseId", m.get("nurseId"));
                                    // The fix time is sent, not the time of posting.
                                    jsonObject.put("nowTime", dateFormat.format(location.getTime()));

                                    HttpUtils.postJson(LocationService.this, System.getProperty("inurse.nursing.url", "https://nursing.example") + "/nurses/nursePosition/insert", jsonObject.toString(), new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            try {
                                                String responseBody = "发送位置信息成功" + response.body().string();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call call, IOException e) {

                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    locator.requestUpdates();
                }
            }
        }

        @Override
        public synchronized void stopLocation(String orderId, String nurseId) {
            Map<String, String> m = findOrder(orderId, nurseId);
            if (m != null) {
                orderList.remove(m);
            }
            // Updates stop once no pair is left, even when the stopped pair was not tracked.
            if (orderList.size() == 0) {
                locator.removeUpdates();
            }
        }

        @Override
        public int size() {
            return orderList.size();
        }
    }
}
