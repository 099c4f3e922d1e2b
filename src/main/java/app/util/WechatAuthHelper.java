/*
 * Sends a WeChat authorization request for the snsapi_userinfo scope through api, which the caller
 * must assign first.
 */
package app.util;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatAuthHelper {

    public IWXAPI api;

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_inurse";
        api.sendReq(req);
    }
}
