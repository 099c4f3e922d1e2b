package app.util;

import d.a0;
import d.c0;
import d.u;
import d.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Shared through getInstance, but the constructor is public, so other instances can still be made.
 */
public class ApiClient {

    public g.n retrofit;
    public static ApiClient instance;

    /**
     * The check is repeated under the class lock so only one thread creates the instance.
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
        x.b_2 okHttpBuilder = new x.b_2();

        //请求拦截器，按原请求重新构建后继续执行
        okHttpBuilder.a(new u() {

            @Override
            public c0 a(u.a_2 chain) throws IOException {
                a0 request = chain.a()
                        .f()
                        .a();

                return chain.a(request);
            }
        });

        // 设置超时
        okHttpBuilder.a(5, TimeUnit.SECONDS);
        okHttpBuilder.c(10, TimeUnit.SECONDS);
        okHttpBuilder.b(10, TimeUnit.SECONDS);

        //Retrofit
        g.n.b_2 builder = new g.n.b_2();
        builder.a(okHttpBuilder.a());
        builder.a(g.q.a.h.a());
        builder.a(g.r.a.k.a());
        builder.a("https://api.nursing.example/");

        // Only this built instance backs createService.
        retrofit = builder.a();

        //Retrofit
        g.n.b_2 builder1 = new g.n.b_2();
        builder1.a(okHttpBuilder.a());
        builder1.a(g.q.a.h.a());
        builder1.a(g.r.a.k.a());
        builder1.a("https://api.nursing.example/");

        builder1.a();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.a(service);
    }

}
