/*
 * Opens WebActivity against a stub server whose release has versionCode 1, so no update dialog
 * appears, and inspects the WebView through Robolectric's ShadowWebView. The tests call the
 * installed WebViewClient and WebChromeClient directly with hand-built requests, errors and
 * responses. They check that a tel link needs a confirm before ACTION_CALL, that other links load
 * in the page, that the file chooser returns the pick or null, and that only certain main-frame
 * failures load the bundled error page. On a home page Back needs two presses to exit; elsewhere
 * it steps back in history.
 */
package com.daltefen.inurse.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal page in WebActivity's WebView: loading, Back, and its WebView clients. */
@RunWith(RobolectricTestRunner.class)
public class WebPortalTest {

    /**
     * The URL the portal opens on; request() treats only this URL as a main-frame request.
     */
    private static final String HOME = "https://portal.example/nurse/cure";
    /**
     * The bundled page loaded in place of a failed main-frame load.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    private WebActivity web;
    private WebView view;
    private ShadowWebView page;

    @Before
    public void setUp() {
        Host.server().release.addProperty("versionCode", 1);
        web = Host.web().get();
        view = web.findViewById(R.id.web);
        page = Host.page(web);
    }

    private void back() {
        // A full press needs both the down and the up event.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void portalLoadsWithBridgesAndSecondBackExits() {
        assertEquals(HOME, page.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        // Each of the three bridge names must be registered on the page.
        for (String bridge : new String[] {"base", "map", "recorder"}) {
            assertNotNull(page.getJavascriptInterface(bridge));
        }
        back();
        // The first Back on the home page only warns with a toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        back();
        // The second Back finishes the activity.
        assertTrue(web.isFinishing());
    }

    @Test
    public void backGoesBackInPageHistoryButNotOnHomePages() {
        page.pushEntryToHistory(HOME);
        page.pushEntryToHistory("https://portal.example/nurse/order/7");
        back();
        // From an inner page, Back returns to the previous entry without a toast.
        assertEquals(HOME, view.getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        page.pushEntryToHistory("https://portal.example/nurse/center");
        back();
        // Going back happened only once: on the center page, Back shows the exit toast instead of
        // stepping back.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telLinkAsksThenCallsOnlyOnConfirm() {
        // With CALL_PHONE granted, confirming leads straight to the call intent.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Negative runs first and positive second, and the link is intercepted each time, so
        // exactly one call may follow.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否拨打10086", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The cancelled dialog started nothing, so there is no second intent.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void otherLinksLoadInThePage() {
        for (String url : new String[] {HOME + "/order/7", "https://portal.example/hotel/a"}) {
            // Both a deeper portal path and a different path on the same host stay in the WebView.
            assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, url));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Plays the WebView provider, which the host lacks: the picked Uri, none when cancelled. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResultShadow {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Returns null for a result other than OK, a missing intent or a missing Uri;
            // otherwise returns a one-element array holding the data Uri.
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    @Test
    @Config(shadows = ChooserResultShadow.class)
    public void fileChooserHandsThePickOrNullToThePage() {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // The chooser intent is expected to be started as given, with action GET_CONTENT.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        List<Uri[]> got = new ArrayList<>();
        // Each value handed back to the page is appended, so got.get(0) and got.get(1) are the OK
        // and cancel results in that order.
        ValueCallback<Uri[]> callback = got::add;
        Uri picked = Uri.parse("content://media/external/images/media/5");
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(page.getWebChromeClient().onShowFileChooser(view, callback, params));
            Intent chooser = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
            // The same data intent comes back both times; with CANCELED the shadow yields null
            // even though a Uri is present.
            shadowOf(web).receiveResult(chooser, result, new Intent().setData(picked));
        }
        assertArrayEquals(new Uri[] {picked}, got.get(0));
        assertNull(got.get(1));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // Only HOME counts as a main-frame request, so paths such as /app.js and /favicon.ico
            // act as subresources.
            public boolean isForMainFrame() { return url.equals(HOME); }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "failed"; }
        };
    }

    private static WebResourceResponse status(int code) {
        // A response with a status code and reason phrase but no headers or body.
        return new WebResourceResponse("text/html", "utf-8", code, "status " + code, null, null);
    }

    @Test
    public void onlyTheFirstHostLookupFailureShowsTheErrorPage() {
        WebViewClient client = page.getWebViewClient();
        client.onReceivedError(view, request(HOME), error(WebViewClient.ERROR_TIMEOUT));
        // A timeout and a 404 both leave the page where it was.
        client.onReceivedHttpError(view, request(HOME), status(404));
        assertEquals(HOME, page.getLastLoadedUrl());
        client.onReceivedError(view, request(HOME), error(WebViewClient.ERROR_HOST_LOOKUP));
        // A host-lookup failure loads the error page once.
        assertEquals(ERROR_PAGE, page.getLastLoadedUrl());
        view.loadUrl(HOME);
        client.onReceivedError(view, request(HOME), error(WebViewClient.ERROR_HOST_LOOKUP));
        client.onReceivedHttpError(view, request(HOME), status(500));
        // After the reload, a second host-lookup failure and a 500 no longer replace the page.
        assertEquals(HOME, page.getLastLoadedUrl());
    }

    @Test
    public void http500ShowsTheErrorPageAndFaviconComesFromAssets() throws Exception {
        WebViewClient client = page.getWebViewClient();
        client.onReceivedHttpError(view, request(HOME + "/app.js"), status(500));
        // A 500 on a subresource is ignored.
        assertEquals(HOME, page.getLastLoadedUrl());
        client.onReceivedHttpError(view, request(HOME), status(500));
        // The same status on the main frame loads the error page.
        assertEquals(ERROR_PAGE, page.getLastLoadedUrl());
        WebResourceResponse icon = client.shouldInterceptRequest(view, request(HOME + "/favicon.ico"));
        // The favicon request is answered with the bytes of the empty_favicon.ico asset.
        assertArrayEquals(web.getAssets().open("empty_favicon.ico").readAllBytes(), icon.getData().readAllBytes());
        // Any other request returns null and goes to the network.
        assertNull(client.shouldInterceptRequest(view, request(HOME)));
    }
}
