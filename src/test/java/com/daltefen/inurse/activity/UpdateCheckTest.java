/*
 * Exercises the version check that WebActivity runs at start against the stub server's release
 * record. A newer optional version offers update or skip, and choosing update enqueues one
 * download of the record's apk path. A forced version, with "upgrade" set to 1, changes the
 * message and turns the negative button into exit. A versionCode of 1 shows no dialog. A release
 * without "apk" shows its error message in a toast. The last test feeds an empty answer straight
 * to ApiObserver.
 */
package com.daltefen.inurse.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import app.net.repository.ApiObserver;
import app.net.repository.ApiRepository;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.model.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    private AlertDialog dialogAfterStart() {
        Host.web();
        // The answer arrives asynchronously, so the wait needs both the "newApp" request and a
        // dialog on screen before either is inspected.
        Host.await(() -> server.requests.stream().anyMatch(r -> r.contains("newApp")) && ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerOptionalVersionOffersUpdateAndEnqueuesDownload() {
        AlertDialog dialog = dialogAfterStart();
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The download URI is built from the stub server's port and the apk path in the release
        // record.
        assertEquals("http://127.0.0.1:" + server.port + "/files/inurse-2.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void forcedVersionTellsItMustUpdateAndOffersExit() {
        // The release record is changed before Host.web(), so the first check already sees the
        // forced flag.
        server.release.addProperty("upgrade", 1);
        AlertDialog dialog = dialogAfterStart();
        TextView message = dialog.findViewById(android.R.id.message);
        // The forced notice is appended after a line break to whatever message precedes it.
        assertTrue(message.getText().toString().endsWith("\n发现新版本，更新后才能使用！"));
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server.release.addProperty("versionCode", 1);
        Host.web();
        Host.await(() -> server.requests.stream().anyMatch(r -> r.contains("newApp")));
        // The pause and the idle give a late answer the chance to show a dialog before the test
        // asserts that there is none.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void errorCodeShowsItsMessage() {
        // Removing "apk" from the release is expected to produce an error code whose message is
        // shown as a toast.
        server.release.remove("apk");
        Host.web();
        Host.await(() -> "暂无可用的新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void blankAnswerReachesErrorNotSuccess() {
        List<String> got = new ArrayList<>();
        new ApiObserver<>(new ApiRepository.RequestCallback<AppBean>() {
            public void success(AppBean result) { got.add("success " + result); }
            public void error(String msg) { got.add("error " + msg); }
        }, AppBean.class).onNext("");
        // Only the error callback runs, and its message is empty: nothing follows "error ".
        assertEquals(List.of("error "), got);
    }
}
