/*
 * Chooses a permission set from a request code and, from Android 6.0 (API 23) on, requests it at
 * runtime, registering one callback that calls onGranted and another that shows a toast asking the
 * user to allow permissions; on older versions onGranted is called straight away.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

public class PermissionUtils {
    /**
     * Defaults to 0 and audioRequestCode to 1; both are mutable statics, and requestPermissions
     * compares rCode against their current values.
     */
    public static int basicRequestCode;
    public static int audioRequestCode = 1;
    public static String[] basicPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Used for the basic code from Android 10 (API 29) on; it adds ACCESS_BACKGROUND_LOCATION to
     * the basic set.
     */
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * 申请权限
     *
     * @param context  上下文
     * @param rCode    当前请求权限类型code
     * @param callback 回调
     */
    public static void requestPermissions(final Context context, int rCode, final PermissionCallback callback) {
        // Any code that matches neither field leaves this empty array as the set to request.
        String[] permissions = new String[]{};
        if (rCode == basicRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions = locationPermissions;
            } else {
                permissions = basicPermissions;
            }
        } else if (rCode == audioRequestCode) {
            permissions = audioPermissions;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            b.h.a.k.f_2 request = b.h.a.b_2.b(context).a()
                    .a(permissions);
            // Two callbacks are attached before start: this one calls onGranted when a callback
            // was given; the next shows a toast asking the user to allow permissions.
            request.a(new b.h.a.a_2() {
                @Override
                public void a(Object data) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
            });
            request.b(new b.h.a.a_2() {
                @Override
                public void a(Object data) {
                    ToastUtil.showShort(context, "请先允许用户权限");
                }
            });
            request.start();
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }
}
