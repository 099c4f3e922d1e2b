/*
 * Sends requests through an AppUpdateApi service built once per repository by ApiClient. request
 * always calls checkUpdate with the given parameters, whatever clazz is. The call runs on the io
 * scheduler and delivers on the main thread, and an ApiObserver parses the string into clazz.
 */
package app.net.repository;

import app.api.AppUpdateApi;
import app.util.ApiClient;

import java.util.Map;

public class ApiRepository {

    public AppUpdateApi apiService;

    public ApiRepository() {
        apiService = ApiClient.getInstance().createService(AppUpdateApi.class);
    }

    public <T> void request(Map<String, String> paramsMap, RequestCallback callback, Class<T> clazz) {
        apiService.checkUpdate(paramsMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<>(callback, clazz));

    }

    /**
     * Because of observeOn, both methods run on the Android main thread.
     */
    public interface RequestCallback<T> {

        void success(T result);

        void error(String msg);
    }

}
