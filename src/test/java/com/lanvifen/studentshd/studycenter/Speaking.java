package com.lanvifen.studentshd.studycenter;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the study center's recording tests: the tablet as a pupil records on it (Wi-Fi, recording and
 * storage allowed, the speech engine set up as after the privacy consent, every media file playing for 2 s, the
 * microphone hearing a steady voice at a microphone's pace).
 */
final class Speaking {
    /** The bytes the microphone has given a recorder so far. */
    static volatile long heard;

    private Speaking() {
    }

    /** On Wi-Fi (media is downloaded with no mobile-data hint), storage allowed. */
    static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void readyToRecord() throws Exception {
        onWifi();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        SoundEngineManager.getInstance().init(app, EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        Study.until(() -> EkwStudentApp.getInstance().getRecorder() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long at;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return 0;
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2, at++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * at / 16000.0));
                    buf[offset + i] = (byte) s;
                    buf[offset + i + 1] = (byte) (s >> 8);
                }
                heard += size;
                return size;
            }
        });
    }
}
