package app.api;

import c.a.g_2;

import g.s.d_2;
import g.s.q;

import java.util.Map;

/**
 * @des 应用App更新接口
 */
public interface AppUpdateApi {

    // 查询新版本信息
    @d_2("nurses/app/baseAppUpdate/newApp")
    g_2<String> checkUpdate(@q Map<String, String> params);

}
