/*
 * Builds one shared Retrofit instance on OkHttp, with an interceptor that forwards each request
 * unchanged, short timeouts, RxJava 2 call adapters and a plain-string converter, and hands out
 * API proxies from it through createService.
 */
package app.util;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public retrofit2.Retrofit retrofit;
    public static volatile ApiClient instance;

    /**
     * Double-checked locking on the volatile field means only the first caller builds the client;
     * the constructor is still public, so other instances can be made directly.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient() {

        //Client
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        //请求拦截器，按原请求重新构建后继续执行
        okHttpBuilder.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .build();

                return chain.proceed(request);
            }
        });

        // 设置超时
        okHttpBuilder.connectTimeout(5, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(10, TimeUnit.SECONDS);

        //Retrofit
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.client(okHttpBuilder.build());
        // The scalars converter returns response bodies as String, matching API methods declared
        // as Observable<String>.
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        // The base URL comes from the inurse.api.url system property when it is set, else from the
        // built-in default.
        builder.baseUrl(System.getProperty("inurse.api.url", "https://api.nursing.example/"));

        retrofit = builder.build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

}
