package com.daltefen.inurse;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.daltefen.inurse.activity.WebActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, WebActivity as the app starts it, the page's side of
 * its WebView, and waiting for work that the app hands to other threads.
 */
public final class Host {

    public static StubServer server() {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18080));
        server.reset();
        return server;
    }

    public static WebActivity web() {
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    public static ShadowWebView page(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    /**
     * Plays the host's part for a service the app starts and binds: creates and starts it, and
     * hands its own binder to whoever binds the given intent.
     */
    public static <T extends Service> T bindable(Class<T> type, Intent bindIntent) {
        T service = Robolectric.buildService(type, bindIntent).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bindIntent, new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(bindIntent));
        return service;
    }

    public static <T extends Service> T bindable(Class<T> type) {
        return bindable(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
