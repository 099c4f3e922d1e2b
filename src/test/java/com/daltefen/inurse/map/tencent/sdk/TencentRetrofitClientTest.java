/*
 * Checks that the client's handleException turns each kind of failure into an ApiException whose
 * code names that kind. An HTTP error keeps its status code and the errmsg text from the response
 * body. A JSON parse error maps to ERR_FORMAT, connect and timeout failures map to ERR_NETWORK,
 * and any other IOException maps to ERR_UNKNOWN.
 */
package com.daltefen.inurse.map.tencent.sdk;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TencentRetrofitClientTest {

    private final TencentRetrofitClient client = TencentRetrofitClient.getInstance();

    @Test
    public void httpErrorCarriesItsCodeAndTheBodysErrmsg() {
        // Response.error with status 403 and a JSON body builds the HttpException whose error body
        // holds errmsg; the test only requires message to contain that text, not to equal it.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"errmsg\":\"key invalid\"}");
        TencentRetrofitClient.ApiException ex = client.handleException(new HttpException(Response.error(403, body)));
        assertEquals(403, ex.code);
        assertTrue(ex.message.contains("key invalid"));
    }

    @Test
    public void otherFailuresMapToTheirKinds() {
        assertEquals(TencentRetrofitClient.ERR_FORMAT, client.handleException(new JsonSyntaxException("x")).code);
        assertEquals(TencentRetrofitClient.ERR_NETWORK, client.handleException(new ConnectException()).code);
        assertEquals(TencentRetrofitClient.ERR_NETWORK, client.handleException(new SocketTimeoutException()).code);
        // ConnectException and SocketTimeoutException are both IOException subtypes, so getting
        // ERR_NETWORK for them and ERR_UNKNOWN for the base class shows that the specific kinds
        // are matched before the general one.
        assertEquals(TencentRetrofitClient.ERR_UNKNOWN, client.handleException(new IOException()).code);
    }
}
