/*
 * Returns the external storage root's absolute path only when the state is MEDIA_MOUNTED, so
 * callers must handle the empty result.
 */
package app.util;

import android.os.Environment;

/**
 * 获取sd卡位置工具类
 */
public class SdCardUtils {

    // 获取SD卡根目录路径，不可用时返回空字符串
    public static String getSdCardPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
              return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        return "";
    }

}
