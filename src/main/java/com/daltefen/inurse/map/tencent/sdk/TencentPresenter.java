/*
 * Relays place search and suggestion requests to its own TencentRemoteDataSource and forwards
 * every outcome to the Callback given at construction. Each method wraps that callback in an
 * adapter that passes parsed objects and error messages straight through. Results therefore arrive
 * on the thread the data source delivers them on, which is the Android main thread.
 */
package com.daltefen.inurse.map.tencent.sdk;

import java.util.Map;

public class TencentPresenter {

    public final TencentRemoteDataSource tencentRemoteDataSource;

    /**
     * The adapters read this field when a response arrives, not when the request is made, so
     * replacing it redirects replies to requests already in flight.
     */
    public Callback callback;

    public TencentPresenter(Callback callback) {
        tencentRemoteDataSource = new TencentRemoteDataSource();
        this.callback = callback;
    }

    public <T> void search(Map<String, String> params, Class<T> tClass) {
        tencentRemoteDataSource.search(params, new TencentRemoteDataSource.Callback() {
            @Override
            public void success(Object t) {
                callback.success(t);
            }

            @Override
            public void error(String message) {
                callback.error(message);
            }
        }, tClass);
    }

    public <T> void suggestion(Map<String, String> params, Class<T> tClass) {
        tencentRemoteDataSource.suggestion(params, new TencentRemoteDataSource.Callback() {
            @Override
            public void success(Object t) {
                callback.success(t);
            }

            @Override
            public void error(String message) {
                callback.error(message);
            }
        }, tClass);
    }

    public interface Callback<T> {
        void success(T t);
        void error(String message);
    }
}
