/*
 * Sends OkHttp requests asynchronously: JSON POST, GET, multipart upload and file download. Each
 * call builds its own client, most through createHttpClient, and enqueues the call, so the
 * callbacks run on OkHttp's background threads rather than the caller's. The request helpers hand
 * only HTTP 200 responses to onResponse; any other code closes the response and reports an
 * IOException whose message is HTTP plus the code. downloadFile uses getDirectory to create the
 * target folder and reports through DownloadListener.
 */
package app.util;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 网络请求工具类
 */
public class HttpUtils {

    public static String getDirectory(String path) throws IOException {
        return ensureDirectory(path);
    }

    /**
     * Returns dir.getPath(), which is the name as passed in, not an absolute path.
     */
    public static final String ensureDirectory(String dirname) throws IOException {
        File dir = new File(dirname);

        if (dir.exists() == false) {
            dir.mkdirs();
        }

        if (dir.mkdirs() == false) {
            dir.createNewFile();
        }
        return dir.getPath();
    }

    /**
     * Builds a new client on every call. It sets 10000 ms connect and read timeouts, and uses a
     * socket factory from the default key and trust managers. Any setup error is rethrown
     * unchecked.
     */
    public static OkHttpClient createHttpClient() {
        try {
            /**
             * 配置ssl证书
             */
            SSLContext sc = SSLContext.getInstance("SSL");
            final SSLSocketFactory sslSocketFactory;
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10_000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10_000L, TimeUnit.MILLISECONDS);
            builder.sslSocketFactory(sslSocketFactory);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static final void postJson(Context context,
                                      String url,
                                      String param,
                                      Callback callback) throws IOException {
        // A fresh client per call means no connection pool is shared between requests.
        OkHttpClient httpClient = createHttpClient();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // param is sent as-is with a UTF-8 JSON content type; it is not checked to be JSON.
        RequestBody requestBody = RequestBody.create(JSON, param);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        Request request = builder.build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success: a 201 or 204 goes to onFailure, for example
                // as HTTP 204. On 200 the open response is passed on, so the callback must read
                // and close its body.
                if (response.code() == 200) {
                    callback.onResponse(call, response);
                } else {
                    response.close();
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Uses a plain new OkHttpClient() instead of createHttpClient, so the 10 s values and the socket factory
     * set there do not apply here.
     */
    public static final void get(Context context,
                                 String url,
                                 Callback callback) throws IOException {
        OkHttpClient httpClient = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same 200-only rule as postJson, but on a default client.
                if (response.code() == 200) {
                    callback.onResponse(call, response);
                } else {
                    response.close();
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Returns the enqueued Call so the caller can cancel the upload; listener may be null, in
     * which case results are dropped.
     */
    public static final Call uploadFile(String url,
                                                          String filePath,
                                                          Map<String, String> param,
                                                          Callback listener)
            throws IOException {
        OkHttpClient httpClient = createHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        File file = new File(filePath);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        // The file part is always labelled audio/mp3 and sent under the form field name file with
        // the file's own name, whatever the file holds.
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp3"), file);
        Headers header = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"" + file.getName() + "\"");
        multipartBuilder.addPart(header, fileBody);

        // Extra text fields follow the file part in the body; a null map sends only the file.
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        builder.post(multipartBuilder.build());
        Request request = builder.build();

        Call call = httpClient.newCall(request);
        // Each result is passed to listener only when it is non-null; a non-200 response is closed
        // either way.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    if (listener != null) {
                        listener.onResponse(call, response);
                    }
                } else {
                    response.close();
                    if (listener != null) {
                        listener.onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            }
        });

        return call;
    }

    /**
     * Writes an OK response into saveDir/fileName; any other answer reaches onFailure. listener is
     * called without a null check, so it must be given.
     */
    public static final void downloadFile(final String url,
                                           final String saveDir,
                                           final String fileName,
                                           final DownloadListener listener) {
        OkHttpClient httpClient = createHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Call call = httpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors reach onFailure without the exception, so callers cannot tell the
                // cause.
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    response.close();
                    listener.onFailure();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // getDirectory creates saveDir if needed before the file is opened.
                    String path = getDirectory(saveDir);
                    long total = response.body().contentLength();
                    File file = new File(path, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float math keeps the percent from truncating to zero: with total 10000,
                        // after 2048 bytes this gives 20, after 4096 gives 40, and the last read
                        // gives 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // Fires once per read of up to 2048 bytes, so the same percent can be
                        // reported more than once. Without a content length (-1) there is no percent.
                        if (total > 0) {
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // onSuccess runs on the OkHttp thread after the flush, before the streams are
                    // closed in the finally block.
                    listener.onSuccess();

                } catch (Exception e) {
                    // Any error while opening, reading or writing, including a missing body, turns
                    // into one onFailure call with no cause passed on.
                    listener.onFailure();
                } finally {
                    // Close errors are ignored, so they never replace the success or failure
                    // already reported.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Callbacks from downloadFile, all run on an OkHttp background thread; onProgress gets 0 to
     * 100 only when the length is known.
     */
    public interface DownloadListener {

        void onFailure();

        void onSuccess();

        void onProgress(int progress);

    }
}
