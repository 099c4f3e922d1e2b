/*
 * Uploads a recording file, then posts the returned file URL together with the caller's JSON
 * parameters to a save endpoint. It also keeps a pending list of recordings that are not yet
 * saved. That list is a JSON array of {filePath, param} objects, stored as one string under
 * "recordList" through PreferenceStore.putSecure, so PreferenceStore.init must have run first. An
 * entry leaves the list when the save answers code 200 or when its file no longer exists, and
 * getPendingUploads replays each entry through uploadRecording. Both requests run asynchronously
 * and report through okhttp Callbacks, which forward outcomes to the optional UploadCallback.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordingUploader {

    public static Call uploadRecording(Context context, JSONObject param, String filePath,
                                      UploadCallback callback) {
        // An empty path or a null param returns null without touching the pending list or the
        // callback.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (null == param) {
            return null;
        }

        File file = new File(filePath);
        // A vanished file can never upload, so its pending entry is dropped and null is returned
        // without calling the callback.
        if (!file.exists()) {
            updateRecordList(param, filePath, true);
            return null;
        }

        try {
            // The base URL comes from a system property with a fallback. The returned Call covers
            // only the upload; the later save request is not exposed to the caller.
            Call uploadCall = HttpUtils.uploadFile(System.getProperty("inurse.service.url", "https://service.example") + "/nurses/oss/upload",
                    filePath, null, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Expects a body shaped like {"data":{"url":...}}. A missing data object
                        // throws a JSONException that is only printed, so neither callback method
                        // fires and the entry stays pending.
                        JSONObject object = new JSONObject(response.body().string());
                        JSONObject data = object.getJSONObject("data");
                        String url = data.optString("url");
                        // An empty url also ends here silently, with no callback.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }

                        // 上传完成之后，把录音地址提交到服务器，成功后从待上传列表中移除
                        param.put("recordingUrl", url);
                        // param is the caller's object and was changed in place by the put above,
                        // so the posted body carries recordingUrl.
                        HttpUtils.postJson(context, System.getProperty("inurse.service.url", "https://service.example") + "/nurses/order/baseNursingRecording/saveRecordingUrl",
                                param.toString(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (null != callback) {
                                    callback.onFailure();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    JSONObject jsObj = new JSONObject(response.body().string());
                                    int code = jsObj.optInt("code");
                                    // Only code 200 calls onSuccess and removes the entry. Any
                                    // other code, or an unreadable answer, leaves the entry pending
                                    // and calls onFailure.
                                    if (code == 200) {
                                        if (null != callback) {
                                            callback.onSuccess();
                                        }
                                        // Removal runs after onSuccess and matches by filePath, so
                                        // every duplicate entry for this file is removed as well.
                                        updateRecordList(param, filePath, true);
                                    } else if (null != callback) {
                                        callback.onFailure();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (null != callback) {
                                        callback.onFailure();
                                    }
                                } catch (IOException e) {
                                    // A failed body read is only printed, so neither callback
                                    // method fires and the entry stays pending.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Upload failures reach onFailure and the entry stays pending.
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
            });

            return uploadCall;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * With onlyDel true, entries whose filePath matches are removed. Otherwise a new entry is
     * appended without checking for duplicates, so one path can appear twice. The whole list is
     * rewritten on every call, one call at a time.
     */
    public static synchronized void updateRecordList(JSONObject param, String filePath, boolean onlyDel) {
        try {
            JSONArray array = getRecordList();
            if (onlyDel) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.getJSONObject(i);
                    if (itemObj.getString("filePath").equals(filePath)) {
                        // The i-- makes the loop recheck the same index after a removal. With [A,
                        // A] both matching, i=0 removes the first, i drops to -1, the loop steps
                        // back to 0 and removes the second.
                        array.remove(i--);
                    }
                }
            } else {
                JSONObject itemObj = new JSONObject();
                itemObj.put("filePath", filePath);
                itemObj.put("param", param);
                array.put(itemObj);
            }

            // The full array is serialised and written back under "recordList", replacing the
            // previous string.
            PreferenceStore.getInstance().
                    putSecure("recordList", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Call> getPendingUploads(Context context) {
        ArrayList<Call> pendingUploads = new ArrayList<>();
        try {
            // 重新上传之前未上传成功的文件
            JSONArray array = getRecordList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                String filePath = itemObj.getString("filePath");
                // Each replay passes no callback. A missing file prunes the stored list, but this
                // loop keeps walking the copy it read at the start, so its indexes stay valid.
                Call call = uploadRecording(context, itemObj.getJSONObject("param"), filePath, null);
                if (null != call) {
                    // Only uploads that actually started are collected; skipped entries and
                    // uploads that failed to start are left out.
                    pendingUploads.add(call);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pendingUploads;
    }


    public static JSONArray getRecordList() {
        JSONArray array = null;
        String recordListStr = (String) PreferenceStore.getInstance().
                getSecure("recordList", "");
        // An absent key returns the supplied default, which leads to a fresh empty array.
        if (TextUtils.isEmpty(recordListStr)) {
            array = new JSONArray();
        } else {
            try {
                array = new JSONArray(recordListStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


    public interface UploadCallback {
        void onSuccess();
        void onFailure();
    }

}
