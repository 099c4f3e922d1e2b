/*
 * Declares Retrofit GET endpoints for place search and place suggestions. Each sends the given map
 * as query parameters and emits the raw body as a String.
 */
package com.daltefen.inurse.map.tencent.sdk;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface TencentApiService {

    @GET("/ws/place/v1/search")
    Observable<String> search(@QueryMap Map<String, String> param);

    @GET("/ws/place/v1/suggestion")
    Observable<String> suggestion(@QueryMap Map<String, String> param);
}
