/*
 * Drives the page's "base" JavaScript interface of a WebActivity started as the app starts it,
 * with the stub server behind it. Checks what reaches the page, the preferences, storage, the
 * media store and the WeChat exchange. Bridge calls hand work to the main looper or to other
 * threads, so each test idles the looper or waits through Host.await before reading the last
 * evaluated script or the latest toast.
 */
package com.daltefen.inurse.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import app.js.bridge.JsBridge;
import app.util.PreferenceStore;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's calls to the "base" bridge and what comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class BaseBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private WebActivity web;
    private JsBridge base;

    @Before
    public void setUp() {
        server = Host.server();
        // Set before WebActivity starts, so the release record the stub serves already carries
        // versionCode 1.
        server.release.addProperty("versionCode", 1);
        web = Host.web().get();
        base = (JsBridge) Host.page(web).getJavascriptInterface("base");
    }

    /**
     * The bridge posts its callback script to the main looper, so idling first makes the last
     * evaluated script the answer to the call just made. It is null when nothing was evaluated.
     */
    private String answer() {
        ShadowLooper.idleMainLooper();
        return Host.page(web).getLastEvaluatedJavascript();
    }

    @Test
    public void tokenIsKeptAndHandedBack() {
        base.setToken("t-1");
        // The stored token only shows after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("t-1", PreferenceStore.getInstance().getValue("token", ""));
        base.getToken();
        assertEquals("getTokenCallBack(\"t-1\")", answer());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void statusBarHeightIsThePlatformsInPixels() {
        base.getStatusBarHeight();
        assertEquals("getStatusBarHeightCallBack(72)", answer());
    }

    @Test
    public void darkModeGivesDarkStatusBarText() {
        View decor = web.getWindow().getDecorView();
        base.setStatusBarDarkMode(true);
        ShadowLooper.idleMainLooper();
        // Dark mode sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark status bar text; false
        // clears it again.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        base.setStatusBarDarkMode(false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ((JsBridge) Host.page(web).getJavascriptInterface("map")).setStatusBarDarkMode(true);
        ShadowLooper.idleMainLooper();
        // The same call through the map interface leaves the flag clear on this window.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void savedPictureGoesToCameraFolderAndMediaStore() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Serves a 4x3 PNG under files/pic.png; its exact bytes are expected on disk.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("pic.png", png.toByteArray());
        // Granted up front, so savePic goes straight to the download without the permission
        // bridge.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long before = System.currentTimeMillis();

        base.savePic("http://127.0.0.1:" + server.port + "/files/pic.png");
        // The download and the write run off the main thread, so the test waits for the toast
        // shown once the save completes.
        Host.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        // The file is named by the save time in milliseconds plus .jpg, so the name must lie
        // between before and now.
        long millis = Long.parseLong(saved[0].getName().replace(".jpg", ""));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        // The saved file holds the downloaded bytes as served.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved[0].toPath()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        // Alongside the MediaStore insert, a media scan broadcast names the same file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void missingPictureIsNotReportedSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        base.savePic("http://127.0.0.1:" + server.port + "/files/gone.png");
        // Waits until the server has seen the request, then gives the failed download 300 ms to be
        // handled before idling the looper.
        Host.await(() -> server.requests.stream().anyMatch(r -> r.contains("gone.png")));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        // list() gives null because the Camera folder was never created.
        assertNull(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list());
    }

    @Test
    public void refusedStoragePermissionSavesNothing() {
        // Without the storage permission, savePic asks through the permission bridge.
        // Host.answerPermissions plays the system's part and denies.
        base.savePic("http://127.0.0.1:" + server.port + "/files/pic.png");
        Host.answerPermissions(false);
        assertEquals("请先允许用户权限", ShadowToast.getTextOfLatestToast());
        // After the refusal, no download request reaches the server.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("pic.png")));
    }

    /** Plays WeChat: its answer to the auth request, as it hands it to the app's entry activity. */
    private WXEntryActivity weChatAnswers(int errCode, String code) {
        // Turns the answer into extras the way WeChat sends it. The content names this app's
        // APP_ID, and the checksum is made from the same content, SDK version and WeChat package
        // as the other extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.APP_ID;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras);
        // setup runs onCreate, where handleIntent reads these extras and calls onResp.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void openidFromWeChatsAnswerReachesThePage() throws Exception {
        // getOpenid starts WeChat's auth activity, whose request must ask for the snsapi_userinfo
        // scope.
        base.getOpenid();
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);

        weChatAnswers(BaseResp.ErrCode.ERR_OK, "code-1");
        // The stub server derives the openid from the code: "openid-" plus the hex of the first 8
        // bytes of the code's SHA-256, which gives 16 hex digits for code-1.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest("code-1".getBytes(StandardCharsets.UTF_8));
        String openid = "openid-" + HexFormat.of().formatHex(sha, 0, 8);
        // The exchange runs on another thread, so the test waits until the page's last script is
        // getOpenidCallBack with that openid.
        Host.await(() -> ("getOpenidCallBack(\"" + openid + "\")").equals(Host.page(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void refusedAnswerHandsThePageNothing() throws Exception {
        // onResp finishes the activity even for a refused answer that carries no code.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        // The 300 ms gives a stray token request time to reach the server before the check.
        Thread.sleep(300);
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("access_token")));
        // Nothing was evaluated on the page, so the last script is null.
        assertNull(answer());
    }
}
