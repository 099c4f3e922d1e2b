package app.util;

import android.content.Context;

import d.a0;
import d.b0;
import d.c0;
import d.q;
import d.s;
import d.v;
import d.w;
import d.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 网络请求工具类
 */
public class HttpUtils {

    /**
     * Same as ensureDirectory.
     */
    public static String getDirectory(String path) throws IOException {
        return ensureDirectory(path);
    }

    /**
     * Returns dir.getPath(), so a relative dirname comes back relative, not absolute.
     */
    public static final String ensureDirectory(String dirname) throws IOException {
        File dir = new File(dirname);

        if (dir.exists() == false) {
            dir.mkdirs();
        }

        if (dir.mkdirs() == false) {
            dir.createNewFile();
        }
        String path = dir.getAbsolutePath();
        String path1 = dir.getPath();
        return path1;
    }

    /**
     * Builds a new client on every call. It passes 10000 ms to builder.a and builder.b, and uses a
     * socket factory from the default key and trust managers. Any setup error is rethrown
     * unchecked.
     */
    public static x createHttpClient() {
        try {
            /**
             * 配置ssl证书
             */
            SSLContext sc = SSLContext.getInstance("SSL");
            final SSLSocketFactory sslSocketFactory;
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();

            x.b_2 builder = new x.b_2();
            builder.a(10_000L, TimeUnit.MILLISECONDS);
            builder.b(10_000L, TimeUnit.MILLISECONDS);
            builder.a(sslSocketFactory);

            return builder.a();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * context is not used. param is sent as the body text without checking that it is valid JSON.
     */
    public static final void postJson(Context context,
                                      String url,
                                      String param,
                                      d.f_2 callback) throws IOException {
        x httpClient = createHttpClient();

        new ArrayList<>();
        v JSON = v.a("application/json; charset=utf-8");
        b0 requestBody = b0.a(JSON, param);

        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        builder.a(requestBody);
        a0 request = builder.a();

        d.e_2 call = httpClient.a(request);
        call.a(new d.f_2() {
            @Override
            public void a(d.e_2 call, IOException e) {
                callback.a(call, e);
            }

            @Override
            public void a(d.e_2 call, c0 response) throws IOException {
                if (response.l() == 200) {
                    callback.a(call, response);
                }
            }
        });
    }

    /**
     * Uses a plain new x() instead of createHttpClient, so the 10 s values and the socket factory
     * set there do not apply here.
     */
    public static final void get(Context context,
                                 String url,
                                 d.f_2 callback) throws IOException {
        x httpClient = new x();

        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        builder.b();
        a0 request = builder.a();

        d.e_2 call = httpClient.a(request);
        call.a(new d.f_2() {
            @Override
            public void a(d.e_2 call, IOException e) {
                callback.a(call, e);
            }

            @Override
            public void a(d.e_2 call, c0 response) throws IOException {
                if (response.l() == 200) {
                    callback.a(call, response);
                }
            }
        });
    }

    /**
     * Sends the file as a part named "file" under its own file name, followed by one part per
     * param entry. The call is returned so the caller can keep it.
     */
    public static final d.e_2 uploadFile(String url,
                                                          String filePath,
                                                          Map<String, String> param,
                                                          d.f_2 listener)
            throws IOException {
        x httpClient = createHttpClient();

        a0.a_2 builder = new a0.a_2();
        builder.b(url);

        File file = new File(filePath);
        w.a_2 multipartBuilder = new w.a_2();
        multipartBuilder.a(w.f);

        // Every file is labelled audio/mp3, whatever its contents.
        b0 fileBody = b0.a(v.a("audio/mp3"), file);
        s header = s.a("Content-Disposition", "form-data; name=\"file\";filename=\"" + file.getName() + "\"");
        multipartBuilder.a(header, fileBody);

        q.a_2 formBuilder = new q.a_2();
        // A null map adds only the file part.
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                formBuilder.a(entry.getKey(), entry.getValue());
                multipartBuilder.a(entry.getKey(), entry.getValue());
            }
        }

        builder.a(multipartBuilder.a());
        a0 request = builder.a();

        d.e_2 call = httpClient.a(request);
        call.a(new d.f_2() {
            @Override
            public void a(d.e_2 call, IOException e) {
                // listener may be null; results are then dropped.
                if (listener != null) {
                    listener.a(call, e);
                }
            }

            @Override
            public void a(d.e_2 call, c0 response) throws IOException {
                if (response.l() == 200) {
                    if (listener != null) {
                        listener.a(call, response);
                    }
                }
            }
        });

        return call;
    }

    /**
     * Writes the response into saveDir/fileName. listener is called without a null check, so it
     * must be given.
     */
    public static final void downloadFile(final String url,
                                           final String saveDir,
                                           final String fileName,
                                           final DownloadListener listener) {
        x httpClient = createHttpClient();
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        d.e_2 call = httpClient.a(builder.a());
        call.a(new d.f_2() {
            @Override
            public void a(d.e_2 call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void a(d.e_2 call, c0 response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                String path = getDirectory(saveDir);
                try {
                    is = response.j().j();
                    long total = response.j().l();
                    File file = new File(path, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Whole percent of bytes written so far, for example 512 of 2048 gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // Fires once per read of up to 2048 bytes, so the same percent can be
                        // reported more than once.
                        listener.onProgress(progress);
                    }
                    fos.flush();
                    listener.onSuccess();

                } catch (Exception e) {
                    // Any exception inside the try lands here, including one thrown by a listener
                    // call. A partly written file is left on disk.
                    listener.onFailure();
                } finally {
                    // Each stream is closed in its own try, so an error closing one still lets the
                    // other close. Close errors are ignored.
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
     * Progress is a whole percent; onSuccess comes after the last onProgress.
     */
    public interface DownloadListener {

        void onFailure();

        void onSuccess();

        void onProgress(int progress);

    }
}
