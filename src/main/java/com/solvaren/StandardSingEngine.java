/*
 * Handles each result string from the scoring engine for a requestIdByCloud by parsing it as JSON
 * and choosing one notification path: error payloads, voice-activity and volume updates, partial
 * results or final results. Instances come only from create, and state such as recording,
 * engineHandle and serverTypeValue is inherited from BaseSingEngine rather than declared here. A
 * string that is not valid JSON becomes error 70001.
 */
package com.solvaren;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.tt.SSound;
import com.xs.report.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardSingEngine extends BaseSingEngine {

    public static StandardSingEngine create(Context context) {
        return new StandardSingEngine(context);
    }

    private StandardSingEngine(Context context) {
        super(context);
    }

    @Override
    protected void onEngineEvent(String requestIdByCloud, String result) {
        long startTime = System.currentTimeMillis();
        Logger.info("BaseSingEngine", "standard ssoundCallBack: start " + result+ "  thread:" + Thread.currentThread().getId());
        try {
            JSONObject jsonObject = new JSONObject(result);
            // An errId key marks an error payload; recording is stopped before the raw string is
            // passed on, so capture does not go on after a failed request.
            if (jsonObject.has("errId")) {
                handleResult(result);
                if (recording) {
                    stopRecording();
                }
                notifyResultWithId(requestIdByCloud, result);
            } else if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {
                // optInt yields 0 for a missing key, so a payload carrying only sound_intensity
                // gives vad_s 0 and triggers neither timeout.
                int vad_s = jsonObject.optInt("vad_status");
                Logger.warn("vad_status", vad_s + "");
                int sound_in = jsonObject.optInt("sound_intensity");
                notifyVolume(sound_in);
                // Status 2 both stops recording and reports a back timeout, while status 3 only
                // reports a front timeout and leaves recording running; both apply only while
                // recording is true.
                if (vad_s == 2 && recording) {
                    stopRecording();
                    notifyBackVadTimeout();
                }
                if (vad_s == 3 && recording) {
                    notifyFrontVadTimeout();
                }
                Logger.info("MainActivity_Log", "vad_status: " + jsonObject.optInt("vad_status"));
            } else {
                // eof 1 marks the final result and any other eof value is a partial result sent
                // through notifyExtraResult; a payload with no eof key is treated as final.
                if (jsonObject.has("eof")) {
                    int out_eof = jsonObject.optInt("eof");
                    if (out_eof == 1) {
                        notifyResult(jsonObject);
                        // A final result is followed by code 0 with "success" on the error channel
                        // for the same request.
                        notifyErrorWithId(0, "success", requestIdByCloud);
                        logResult(jsonObject);
                    } else {
                        notifyExtraResult(jsonObject);
                    }
                } else {
                    notifyResult(jsonObject);
                    notifyErrorWithId(0, "success", requestIdByCloud);
                    logResult(jsonObject);
                }
            }
        } catch (JSONException e) {
            notifyError(70001, "server result string error");
            Logger.info("MainActivity_Log", "result:" + " " + result);
            SSound.ssound_log(engineHandle, "Error resault can't covert to json: " + result);
            e.printStackTrace();
        }
        Logger.info("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId() + "  time:  " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Copies the final result to the native engine log only when serverTypeValue equals the NATIVE
     * value; a null serverTypeValue skips logging.
     */
    private void logResult(JSONObject resultBack){
        if (serverTypeValue != null && serverTypeValue.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            SSound.ssound_log(engineHandle, resultBack.toString());
        }
    }
}
