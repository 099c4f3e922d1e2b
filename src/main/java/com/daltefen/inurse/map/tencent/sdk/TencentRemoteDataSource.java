/*
 * Sends Tencent place queries through a Retrofit service built from the shared
 * TencentRetrofitClient and turns each JSON reply into an instance of the caller's class with
 * Gson. Each query subscribes on the RxJava IO scheduler and observes on the Android main thread,
 * so Callback methods run on the main thread. A parsed reply goes to Callback.success, and an Rx
 * error goes to Callback.error as text. Completion is ignored.
 */
package com.daltefen.inurse.map.tencent.sdk;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;

import java.util.Map;

public class TencentRemoteDataSource {

    public TencentApiService mApiService;

    public TencentRemoteDataSource() {
        // The client comes from the singleton, so every data source shares one Retrofit and OkHttp
        // setup.
        mApiService = TencentRetrofitClient.getInstance().createWithHttps(TencentApiService.class);
    }

    public <T> void search(Map<String, String> param, final Callback callback, final Class<T> tClass) {
        mApiService.search(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }

                    @Override
                    public void onNext(String responseBody) {
                        Gson gson = new Gson();
                        // The body arrives as a plain String through the scalars converter, so
                        // parsing happens here. Gson returns null for an empty body, and that null
                        // is passed to success unchanged.
                        T t = gson.fromJson(responseBody, tClass);
                        callback.success(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is not routed through handleException. The caller gets the
                        // throwable's toString, which is the class name plus its message, for
                        // example "java.net.SocketTimeoutException: timeout".
                        callback.error(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public <T> void suggestion(Map<String, String> param, final Callback callback, final Class<T> tClass) {
        // Same threading and parsing as search; only the endpoint differs.
        mApiService.suggestion(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }

                    @Override
                    public void onNext(String responseBody) {
                        Gson gson = new Gson();
                        T t = gson.fromJson(responseBody, tClass);
                        callback.success(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface Callback<T> {
        void success(T t);

        void error(String message);
    }
}
