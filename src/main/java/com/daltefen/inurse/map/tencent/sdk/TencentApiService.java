package com.daltefen.inurse.map.tencent.sdk;

import c.a.g_2;

import g.s.d_2;
import g.s.q;

import java.util.Map;

/**
 * Relative endpoint paths; each response body comes back as a raw JSON string that
 * TencentRemoteDataSource parses.
 */
public interface TencentApiService {

    @d_2("/ws/place/v1/search")
    g_2<String> search(@q Map<String, String> param);

    @d_2("/ws/place/v1/suggestion")
    g_2<String> suggestion(@q Map<String, String> param);
}
