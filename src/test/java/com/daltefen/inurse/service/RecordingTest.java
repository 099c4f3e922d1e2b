/*
 * Runs RecordService end to end with a fake microphone that feeds a tone. The page's recorder
 * bridge starts and stops recording, and the tests check the MP3 written under external storage,
 * the pending list in RecordingUploader, and what the server received. On Wi-Fi a recording is
 * uploaded when it stops. Off Wi-Fi its entry waits until startUpload is called or a WebActivity
 * starts on Wi-Fi, and a refused save leaves the entry pending. setUp resets the list and binds
 * the service before each test, and tearDown destroys every WebActivity that web() created.
 */
package com.daltefen.inurse.service;

import android.Manifest;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import app.js.bridge.RecordJsBridge;
import app.util.PreferenceStore;
import app.util.RecordingUploader;

import com.daltefen.inurse.Host;
import com.daltefen.inurse.activity.WebActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private StubServer server;
    private RecordService service;
    private final List<ActivityController<WebActivity>> webs = new ArrayList<>();

    @Before
    public void setUp() {
        server = Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pending list is stored under recordList; resetting it makes pending(0) refer to this
        // test's first recording.
        PreferenceStore.getInstance().putSecure("recordList", "");
        // A microphone hearing a 440 Hz tone, giving 8 samples a millisecond.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The index restarts at 0 on each read, so every buffer begins the wave at
                    // phase 0; amplitude 8000 is about a quarter of the 16-bit range.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
                }
                try {
                    // Sleeping size / 8 ms paces reads like a real device: a 1600-sample buffer
                    // takes 200 ms at 8 samples per millisecond.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });
        // Keeps the bound service instance so tests can reach its binder and its audioRecord
        // directly.
        service = Host.bindable(RecordService.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<WebActivity> web : webs) {
            web.destroy();
        }
    }

    private WebActivity web() {
        ActivityController<WebActivity> web = Host.web();
        webs.add(web);
        return web.get();
    }

    private static RecordJsBridge recorder(WebActivity web) {
        // Returns the object the page exposes to JavaScript under the name recorder, the same one
        // the page's script calls.
        return (RecordJsBridge) Host.page(web).getJavascriptInterface("recorder");
    }

    private static void wifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Makes a connected Wi-Fi network the active one; tests that skip this call record off
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static JSONObject pending(int i) {
        // Returns entry i of the pending list, or null when the list is shorter, as optJSONObject
        // does.
        return RecordingUploader.getRecordList().optJSONObject(i);
    }

    private static String finished(WebActivity web) {
        // recordFinished answers by evaluating JavaScript on the page; the looper must run before
        // the last evaluated script holds recordFinishedCallBack(true) or
        // recordFinishedCallBack(false).
        recorder(web).recordFinished();
        ShadowLooper.idleMainLooper();
        return Host.page(web).getLastEvaluatedJavascript();
    }

    /** Starts recording for the order, lets frames reach the file, stops; returns the file. */
    private File record(WebActivity web, String orderId) {
        // The new entry will land at this index, so the helper still works while earlier
        // recordings are pending.
        int before = RecordingUploader.getRecordList().length();
        recorder(web).startRecord(orderId, "n1", "org1");
        // Waits until the entry exists and its file has bytes, so some frames are on disk before
        // the stop.
        Host.await(() -> pending(before) != null && new File(pending(before).optString("filePath")).length() > 0);
        File file = new File(pending(before).optString("filePath"));
        // While a recording is still in the list, recordFinished reports false.
        assertEquals("recordFinishedCallBack(false)", finished(web));
        recorder(web).stopRecord(orderId, "n1", "org1");
        // When audioRecord returns to STATE_UNINITIALIZED, the microphone has been released and a
        // later start can take it.
        Host.await(() -> service.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED);
        return file;
    }

    /** Lets the app finish what it started on the main looper and with the server. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // 300 ms of real time lets server round trips on other threads finish and post back; the
        // second looper run then handles what they posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordsMp3AndUploadsItWhenStoppedOnWifi() throws Exception {
        wifi();
        WebActivity web = web();
        // A second start before the first has begun is ignored: one recording, one file.
        service.binder.startRecord("o1", "n1", "org1");
        service.binder.startRecord("o1", "n1", "org1");
        File file = record(web, "o1");

        File dir = new File(Environment.getExternalStorageDirectory(), "inurse");
        assertEquals(dir, file.getParentFile());
        // Exactly one file in the directory shows that the duplicate start wrote nothing.
        assertEquals(1, dir.list().length);
        // Thirteen digits is the width of a current millisecond timestamp.
        assertTrue(file.getName().matches("\\d{13}\\.mp3"));
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // 32 kbps at 8 kHz (MPEG 2.5 layer III): frames of 72 * 32000 / 8000 bytes, each with its sync.
        assertEquals(0, mp3.length % 288);
        for (int i = 0; i < mp3.length; i += 288) {
            // Each frame header begins with 11 set bits: all of the first byte, plus the top three
            // bits of the next byte kept by the 0xE0 mask.
            assertEquals("frame at " + i, 0xFFE0, (mp3[i] & 0xFF) << 8 | mp3[i + 1] & 0xE0);
        }
        // Each open descriptor appears under /proc/self/fd as a link to its file; after the stop,
        // none may lead into the recordings directory.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            assertFalse("file left open", fds.anyMatch(fd -> String.valueOf(readLink(fd)).startsWith(dir.getPath())));
        }

        // The upload is done once the server holds one saved recording and the pending list is
        // empty.
        Host.await(() -> server.recordings.size() == 1 && RecordingUploader.getRecordList().length() == 0);
        assertArrayEquals(mp3, server.files.get(file.getName()));
        JsonObject saved = server.recordings.get(0);
        // recordingUrl must be the server's own file URL for the uploaded name, on the port it
        // listens on.
        assertEquals("http://127.0.0.1:" + server.port + "/files/" + file.getName(), saved.get("recordingUrl").getAsString());
        assertEquals("o1", saved.get("orderId").getAsString());
        // The timestamps are compared as strings, so this means start is not after end only while
        // both share one format and width.
        assertTrue(saved.get("startTime").getAsString().compareTo(saved.get("endTime").getAsString()) <= 0);
        assertEquals("recordFinishedCallBack(true)", finished(web));
    }

    private static Path readLink(Path fd) {
        try {
            // A descriptor that closes or cannot be read gives null, which String.valueOf turns
            // into the text null, and that matches no path.
            return Files.readSymbolicLink(fd);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void offWifiRecordingWaitsForStartUpload() throws Exception {
        WebActivity web = web();
        File file = record(web, "o2");
        // Off Wi-Fi, stopping fills in endTime but sends no upload request and keeps the entry
        // pending.
        settle();
        JSONObject param = pending(0).getJSONObject("param");
        assertEquals(1, RecordingUploader.getRecordList().length());
        assertFalse(param.getString("endTime").isEmpty());
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("oss/upload")));

        // startUpload sends the file even off Wi-Fi; every field of the saved record must equal
        // the value stored in param at the stop.
        recorder(web).startUpload("o2", "n1", "org1");
        Host.await(() -> server.recordings.size() == 1 && RecordingUploader.getRecordList().length() == 0);
        JsonObject saved = server.recordings.get(0);
        for (String key : new String[]{"orderId", "nurseId", "orgId", "startTime", "endTime"}) {
            assertEquals(key, param.getString(key), saved.get(key).getAsString());
        }
        assertTrue(saved.get("recordingUrl").getAsString().endsWith("/files/" + file.getName()));
        assertEquals("recordFinishedCallBack(true)", finished(web));
    }

    @Test
    public void unwritableStorageLetsTheMicrophoneGoAndALaterStartRecords() throws Exception {
        WebActivity web = web();
        // With storage read-only, this start cannot write its file; settle lets that failure run
        // its course.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        recorder(web).startRecord("o6", "n1", "org1");
        settle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "inurse");
        // A plain file where the directory should be makes the next start fail after the
        // AudioRecord was created; the wait on STATE_UNINITIALIZED shows it was released again.
        assertTrue(dir.createNewFile());
        recorder(web).startRecord("o6", "n1", "org1");
        Host.await(() -> service.audioRecord != null && service.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED);
        assertTrue(dir.delete());
        // Once the obstacle is gone, a full recording must succeed, so neither failure left the
        // service unable to record.
        record(web, "o6");
    }

    @Test
    public void refusedSaveKeepsTheEntryPending() throws Exception {
        WebActivity web = web();
        File file = record(web, "o3");
        // With an empty order id, the file still reaches the server but no recording is saved, and
        // the entry stays pending with its filePath.
        recorder(web).startUpload("", "n1", "org1");
        Host.await(() -> server.requests.stream().anyMatch(r -> r.contains("saveRecordingUrl")));
        settle();
        assertTrue(server.files.containsKey(file.getName()));
        assertTrue(server.recordings.isEmpty());
        assertEquals(file.getPath(), pending(0).getString("filePath"));
        assertEquals("recordFinishedCallBack(false)", finished(web));
    }

    @Test
    public void startOnWifiUploadsPendingFilesThatStillExist() throws Exception {
        WebActivity first = web();
        File kept = record(first, "o4");
        File gone = record(first, "o5");
        // The deleted file's entry stays in the list, but there is no longer a file to upload.
        assertTrue(gone.delete());

        // A WebActivity started off Wi-Fi uploads nothing, so both entries remain.
        web();
        settle();
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("oss/upload")));
        assertEquals(2, RecordingUploader.getRecordList().length());

        wifi();
        // A WebActivity started on Wi-Fi uploads only the file that still exists, yet the list
        // ends empty, so the missing file's entry is dropped too.
        web();
        Host.await(() -> server.recordings.size() == 1 && RecordingUploader.getRecordList().length() == 0);
        assertEquals(List.of(kept.getName()), new ArrayList<>(server.files.keySet()));
        assertEquals("o4", server.recordings.get(0).get("orderId").getAsString());
    }
}
