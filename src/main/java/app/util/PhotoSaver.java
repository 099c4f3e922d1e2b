/*
 * Downloads an image into DCIM/Camera under the external storage root as fileName.jpg, then
 * decodes it, inserts it into the MediaStore images and broadcasts a media scan for the file.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 保存照片到本地相册
 */
public class PhotoSaver {
    public static void saveImageToGallery(final Context context, String url, String fileName) {
        String dir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String name = fileName + ".jpg";
        HttpUtils.downloadFile(url, dir, name, new HttpUtils.DownloadListener() {
            @Override
            public void onSuccess() {
                // context must be an Activity, since the toast and broadcast are posted with
                // runOnUiThread after a cast; onSuccess itself runs on a background thread.
                File file = new File(dir + name);

                try (FileInputStream in = new FileInputStream(file)) {
                    // This runs on the OkHttp thread, so decoding and the MediaStore insert stay
                    // off the UI thread.
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, name, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong(context, "保存成功");

                        //发送广播通知更新相册
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);

                    }
                });
            }

            // Download failures and progress are ignored, so nothing is shown when the download
            // fails.
            @Override
            public void onFailure() {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
