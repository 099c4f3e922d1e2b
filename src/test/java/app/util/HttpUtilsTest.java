/*
 * Checks that HttpUtils reports a non-OK status through onFailure, not onResponse, for both
 * postJson and get, using a path the stub server does not serve.
 */
package app.util;

import com.daltefen.inurse.Host;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void notOkAnswerReachesOnFailure() throws Exception {
        String url = "http://127.0.0.1:" + Host.server().port + "/no-such-path";
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Callback callback = new Callback() {
            // Records the method with the error message, so a 404 from a POST shows as "POST HTTP
            // 404".
            public void onFailure(Call call, IOException e) { got.add(call.request().method() + " " + e.getMessage()); }
            public void onResponse(Call call, Response response) { got.add(call.request().method() + " answered"); }
        };
        HttpUtils.postJson(null, url, "{}", callback);
        HttpUtils.get(null, url, callback);
        // The two calls finish in no fixed order, so the results are compared as sets. Each poll
        // waits up to 10 s, and a timeout's null makes Set.of throw.
        assertEquals(Set.of("POST HTTP 404", "GET HTTP 404"), Set.of(got.poll(10, TimeUnit.SECONDS), got.poll(10, TimeUnit.SECONDS)));
    }
}
