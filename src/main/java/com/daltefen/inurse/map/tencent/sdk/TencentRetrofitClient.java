/*
 * Builds one lazily created, process-wide Retrofit instance for the Tencent map web service and
 * hands out service proxies from it. The OkHttp client uses a 5 second connect timeout and 10
 * second read and write timeouts. The scalars converter makes bodies arrive as raw Strings, which
 * leaves JSON parsing to callers such as TencentRemoteDataSource. handleException sorts a failure
 * into an ApiException that carries either the HTTP status or one of the ERR_ codes.
 */
package com.daltefen.inurse.map.tencent.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class TencentRetrofitClient {

    public static final String TAG = "TencentRetrofitClient";

    /**
     * Declared volatile so the double-checked locking in getInstance never publishes a partly
     * constructed client to another thread.
     */
    public static volatile TencentRetrofitClient mRetrofitClient;

    public Retrofit mRetrofitHttps;

    public static final int DEFAULT_TIME_OUT = 5;

    public static final int DEFAULT_READ_TIME_OUT = 10;

    /**
     * The base URL is resolved once, when the class loads, from the inurse.tencent.url system
     * property. The property must therefore be set before this class is first touched, or the
     * built-in default is used.
     */
    public static final String TENCENT_URL = System.getProperty("inurse.tencent.url", "https://apis.map.qq.com");

    public TencentRetrofitClient() {

        // The write timeout deliberately reuses the read constant, so uploads also get 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        Retrofit.Builder mRetrofitHttpsBuilder = new Retrofit.Builder();

        mRetrofitHttpsBuilder
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(TENCENT_URL);

        mRetrofitHttps = mRetrofitHttpsBuilder.build();
    }

    public static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }

        return ssfFactory;
    }

    public static TencentRetrofitClient getInstance() {
        // The first null check skips locking once the instance exists. The second, inside the
        // lock, stops two threads that both saw null from building two clients.
        if (mRetrofitClient == null) {
            synchronized (TencentRetrofitClient.class) {
                if (mRetrofitClient == null) {
                    mRetrofitClient = new TencentRetrofitClient();
                }
            }
        }
        return mRetrofitClient;
    }

    public <T> T createWithHttps(Class<T> service) {
        // Each call returns a new proxy, but every proxy shares the same Retrofit and OkHttp
        // client.
        return mRetrofitHttps.create(service);
    }

    /**
     * Maps a failure to an ApiException. For HttpException, the code comes from the exception and the
     * message from the body's errmsg field when present. Parse errors get ERR_FORMAT, connection
     * failures and timeouts get ERR_NETWORK, and everything else gets ERR_UNKNOWN.
     */
    public ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());
            // Any failure in the following steps lands in the catch and leaves message null while
            // code keeps the HTTP status. Such failures include a null body, non-JSON text, a
            // non-object root or a missing errmsg.
            ResponseBody errorBody = httpException.response().errorBody();

            try {
                // string() consumes the body, so it can be read only once.
                String msg = errorBody.string();

                JsonParser parse = new JsonParser();
                JsonElement root = parse.parse(msg);
                // toString yields JSON text, so a string value keeps its quotes: {"errmsg":"bad
                // key"} gives a message of "bad key" with the quote characters included.
                String errorMsg = root.getAsJsonObject().get("errmsg").toString();
                ex.message = errorMsg;
            } catch (Exception eof) {
                eof.printStackTrace();
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof JsonSyntaxException
                || e instanceof MalformedJsonException) {
            ex = new ApiException(e, ERR_FORMAT);
            return ex;
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof ConnectTimeoutException) {
            ex = new ApiException(e, ERR_NETWORK);
            return ex;
        } else {
            ex = new ApiException(e, ERR_UNKNOWN);
            e.printStackTrace();
            return ex;
        }
    }

    /**
     * These codes are all below 100, so they never collide with an HTTP status stored in the same
     * code field.
     */
    public static final int ERR_FORMAT = 1;
    public static final int ERR_NETWORK = 2;
    public static final int ERR_UNKNOWN = 3;

    /**
     * Inner, not static, so it needs an enclosing client instance, which handleException supplies.
     * The message field is separate from getMessage(). getMessage() returns the cause's toString
     * through super(error), while message is set only for HTTP failures.
     */
    public class ApiException extends Exception {
        public int code;

        public String message;

        public ApiException(Throwable error, int code) {
            super(error);
            this.code = code;
        }
    }
}
