package com.daltefen.inurse.service;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import app.monitor.NetworkMonitor;
import app.util.RecordingUploader;
import app.util.SdCardUtils;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.daltefen.inurse.service.IService.IRecordService;

import okhttp3.Call;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records microphone audio to one MP3 file per recording and uploads it. Recording is started and
 * stopped by binder calls on different threads.
 */
public class RecordService extends BaseService {

    public AndroidLame encoder;
    public int minBufferSize;
    //采样率
    public int sampleRate = 8000;
    //录音存储的路径地址
    public String filePath;
    //是否正在录音
    public volatile boolean recording = false;
    public AudioRecord audioRecord;
    public FileOutputStream outputStream;
    public Call uploadCall;
    public ArrayList<Call> uploadCalls;
    public AIDLServerBinder binder = new AIDLServerBinder();
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String startTime = "";
    public String endTime = "";
    public String orderId;
    public String nurseId;
    public String orgId;
    /**
     * True only after the last upload succeeded. It is reset before each new upload and on
     * failure.
     */
    public boolean finished = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void configureChannel() {
        notificationId = 2;
        channelName = "recordServiceName";
        channelId = "recordServiceId";
    }

    public void uploadRecording(String orderId, String nurseId, String orgId) {
        this.orderId = orderId;
        this.nurseId = nurseId;
        this.orgId = orgId;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        finished = false;
        uploadCall = RecordingUploader.uploadRecording(this, createUploadParams(), filePath, new RecordingUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                finished = true;
            }

            @Override
            public void onFailure() {
                finished = false;
            }
        });
    }

    public void finishRecording() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // endTime must be set before createUploadParams, which copies the current fields.
        long endTimeStamp = System.currentTimeMillis();
        endTime = timeFormat.format(endTimeStamp);
        RecordingUploader.updateRecordList(createUploadParams(), filePath, true);
        RecordingUploader.updateRecordList(createUploadParams(), filePath, false);
        // Clearing the flag ends the capture loop in recordAudio on the recording thread.
        recording = false;
    }

    public void recordAudio(String orderId, String nurseId, String orgId) {
        this.orderId = orderId;
        this.nurseId = nurseId;
        this.orgId = orgId;
        String rootPath = SdCardUtils.getSdCardPath();
        if (TextUtils.isEmpty(rootPath)) {
            recording = false;
            return;
        }
        //创建存储的文件夹(folder)
        String destPath = rootPath + "/inurse";
        File folder = new File(destPath);
        // An existing folder is reused, otherwise it is created. If neither works, nothing is
        // recorded and a later start may try again.
        if (folder.exists() || folder.mkdir()) {
            //创建存储的文件(这次用的mp3)
            filePath = folder + "/" + System.currentTimeMillis() + ".mp3";
            //创建AudioRecord
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            //麦克风输入，单声道MONO
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize * 2);
            //buff作为承接中转的数组
            short[] buff = new short[sampleRate * 2 * 5];
            //mp3编码输出缓冲区
            byte[] mp3buff = new byte[(int) ((buff.length * 2 * 1.25) + 7200)];
            //设置输出位置
            try {
                outputStream = new FileOutputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing can be written, so the microphone is let go and a later start may try again.
                audioRecord.release();
                recording = false;
                return;
            }
            //创建编码参数：采样率、单声道、比特率32
            LameBuilder config = new LameBuilder();
            config.setInSampleRate(sampleRate);
            config.setOutChannels(1);
            config.setOutBitrate(32);
            config.setOutSampleRate(sampleRate);
            //创建编码器
            encoder = config.build();
            long startTimeStamp = System.currentTimeMillis();
            startTime = timeFormat.format(startTimeStamp);
            // The list entry is written at start with startTime; endTime is only refreshed in
            // finishRecording.
            RecordingUploader.updateRecordList(createUploadParams(), filePath, false);
            //开始录音
            audioRecord.startRecording();
            // Runs until finishRecording clears recording, so this call blocks its thread for the
            // whole recording.
            while (recording) {
                //读取audioRecord的数据到buff，0偏移，最多读取minBufferSize个
                int size = audioRecord.read(buff, 0, minBufferSize);
                // read returns 0 or a negative error code when nothing was captured, and those
                // rounds are skipped.
                if (size > 0) {
                    // buff holds 8000 * 2 * 5 = 80000 shorts and mp3buff 80000 * 2 * 1.25 + 7200 =
                    // 207200 bytes. Mono input passes buff as both channels.
                    int encodedSize = encoder.encode(buff, buff, size, mp3buff);
                    if (encodedSize > 0) {
                        try {
                            //写到文件去
                            outputStream.write(mp3buff, 0, encodedSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // flush writes the frames still buffered in the encoder after the last read.
            int encodedSize = encoder.flush(mp3buff);
            if (encodedSize > 0) {
                try {
                    outputStream.write(mp3buff, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //录音停止
            audioRecord.stop();
            //释放audioRecord
            audioRecord.release();
            encoder.close();
            recording = false;
            // Only Wi-Fi uploads right away; otherwise the file waits for a later startUpload.
            if (NetworkMonitor.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                uploadRecording(orderId, nurseId, orgId);
            }
        } else {
            recording = false;
        }
    }

    public final JSONObject createUploadParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("orderId", orderId);
            params.put("nurseId", nurseId);
            params.put("orgId", orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public class AIDLServerBinder extends IRecordService.Stub {

        @Override
        public boolean recordFinished() {
            return finished;
        }

        @Override
        public void startRecord(String orderId, String nurseId, String orgId) {
            // Ignored while a recording is running. recording is set before the new thread starts,
            // so its loop runs and a second start in the meantime is ignored.
            if (!recording) {
                recording = true;
                new Thread() {
                    @Override
                    public void run() {
                        recordAudio(orderId, nurseId, orgId);
                    }
                }.start();
            }
        }

        @Override
        public void startUpload(String orderId, String nurseId, String orgId) {
            RecordService.this.uploadRecording(orderId, nurseId, orgId);
        }

        @Override
        public void stopRecord(String orderId, String nurseId, String orgId) {
            // The ids are not used; whatever recording is running is stopped.
            RecordService.this.finishRecording();
        }

        @Override
        public void startAutoUpload() {
            uploadCalls = RecordingUploader.getPendingUploads(RecordService.this);
        }

        @Override
        public void cancelUpload() {
            // Both fields stay null until an upload has been started, hence the checks.
            if (uploadCall != null) {
                uploadCall.cancel();
            }
            if (uploadCalls != null) {
                for (int i = 0; i < uploadCalls.size(); i++) {
                    uploadCalls.get(i).cancel();
                }
            }
        }
    }
}
