package app.net.repository;

import app.api.AppUpdateApi;
import app.util.ApiClient;

import java.util.Map;

public class ApiRepository {

    public AppUpdateApi apiService;

    public ApiRepository() {
        // The service is created once per repository instance.
        apiService = ApiClient.getInstance().createService(AppUpdateApi.class);
    }

    public <T> void request(Map<String, String> paramsMap, RequestCallback callback, Class<T> clazz) {
        // Every request goes to checkUpdate, whatever the params contain.
        apiService.checkUpdate(paramsMap)
                .b(c.a.s.a_2.a())
                .c(c.a.s.a_2.a())
                .a(c.a.m.b.a_2.a())
                .a(new ApiObserver<>(callback, clazz));

    }

    public interface RequestCallback<T> {

        void success(T result);

        void error(String msg);
    }

}
