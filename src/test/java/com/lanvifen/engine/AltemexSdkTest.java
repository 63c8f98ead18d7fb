package com.lanvifen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.lanvifen.standin.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AltemexSdkTest {

    @Test
    public void oralEvalSessionScoresEachWordOverThePrivateProtocol() throws Exception {
        StandIn.server();
        // The single-element arrays let the anonymous callback store values, and the latch's
        // countDown and await make those writes visible to the test thread.
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        final SDKError[] error = new SDKError[1];
        final IOralEvalSDK.EndReason[] reason = new IOralEvalSDK.EndReason[1];
        // Two tone bursts for the two words of the reference, with silence before, between and
        // after them.
        new SpeechAudio().silence(200).tone(500).silence(100).tone(600).silence(300).playIntoMicrophone();

        // No start or stop call follows, so creating the SDK must by itself lead to onStop or
        // onError.
        OralEvalSDKFactory.create(RuntimeEnvironment.getApplication(), new OralEvalSDKFactory.OralEvalConfig("Good morning"),
                new IOralEvalSDK.OralEvalCallback() {
                    @Override
                    public void onStart(IOralEvalSDK sdk, int hint) {
                    }

                    @Override
                    public void onAsyncResult(IOralEvalSDK sdk, String url) {
                    }

                    @Override
                    public void onError(IOralEvalSDK sdk, SDKError e, IOralEvalSDK.OfflineSDKError offline) {
                        error[0] = e;
                        done.countDown();
                    }

                    @Override
                    public void onStop(IOralEvalSDK sdk, String text, boolean isFinish, String url, IOralEvalSDK.EndReason r) {
                        result[0] = text;
                        reason[0] = r;
                        done.countDown();
                    }

                    @Override
                    public void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length) {
                    }

                    @Override
                    public void onVolume(IOralEvalSDK sdk, int volume) {
                    }

                    @Override
                    public void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Throws an AssertionError if neither callback arrives within 20 seconds.
        RecordingListener.await(done, "result");
        assertNull(error[0]);
        // Since the test never stops the session, it must end by itself after the trailing
        // silence.
        assertEquals(IOralEvalSDK.EndReason.VoiceEnd, reason[0]);
        JSONObject line = new JSONObject(result[0]).getJSONArray("lines").getJSONObject(0);
        JSONArray words = line.getJSONArray("words");
        assertEquals("Good", words.getJSONObject(0).getString("text"));
        assertEquals("morning", words.getJSONObject(1).getString("text"));
        assertTrue(words.getJSONObject(1).getDouble("score") > 8);
        assertEquals("Good morning", line.getString("sample"));
    }
}
