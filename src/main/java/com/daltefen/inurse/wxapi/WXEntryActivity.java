/*
 * Handles the answers WeChat sends back to the app. handleIntent, called from onCreate and again
 * from onNewIntent, hands each answer to onResp. A successful auth answer with a code starts an
 * asynchronous exchange of that code for an openid, which goes out on EventBus. The activity
 * finishes right after every answer, so the exchange's callback never touches this activity.
 */
package com.daltefen.inurse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.map.search.model.SearchState;
import app.util.HttpUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answers. A granted login code is exchanged for the openid, which is posted on
 * EventBus as SearchState("getOpenid", city = openid).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Base URL of the token exchange. The inurse.weixin.url system property replaces the default,
     * so a local server can answer.
     */
    public static final String WEIXIN_URL = System.getProperty("inurse.weixin.url", "https://api.weixin.qq.com");

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest answer when the existing activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth answer with ERR_OK and a non-null code is exchanged. Refused or
        // cancelled answers and other answer types are dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && ((SendAuth.Resp) resp).code != null) {
            fetchOpenid(((SendAuth.Resp) resp).code);
        }
        // Finishes on every answer, before the exchange comes back.
        finish();
    }

    public void fetchOpenid(String code) {
        // Builds an authorization_code token request; its JSON answer carries the openid.
        String url = WEIXIN_URL + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
        try {
            HttpUtils.get(this, url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only printed; nothing is posted, so subscribers hear
                    // nothing.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Runs on the HTTP client's thread. getString throws JSONException when
                        // the answer has no openid, and then nothing is posted.
                        String openid = new JSONObject(response.body().string()).getString("openid");
                        SearchState state = new SearchState();
                        state.setKeyword("getOpenid");
                        state.setCity(openid);
                        // Subscribers tell this event apart by the keyword getOpenid; city carries
                        // the openid.
                        EventBus.getDefault().post(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
