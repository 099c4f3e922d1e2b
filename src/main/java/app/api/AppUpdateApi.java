package app.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * @des 应用App更新接口
 */
public interface AppUpdateApi {

    // 查询新版本信息
    @GET("nurses/app/baseAppUpdate/newApp")
    Observable<String> checkUpdate(@QueryMap Map<String, String> params);

}
