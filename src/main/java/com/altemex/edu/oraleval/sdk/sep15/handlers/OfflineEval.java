package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.OfflineSDKError;
import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;

import java.util.HashMap;

/**
 * Offline evaluation beside the online one. This SDK carries no offline model, so when the result
 * is asked for it answers the Arbitrator with WRONG_MODEL and the online result stands alone.
 */
public class OfflineEval {

    public static OfflineEval instance;

    public enum ExternalEvents {eGetResult}

    private final Handler handler;

    public OfflineEval(RecognitionSession session) {
        instance = this;
        handler = session.createHandler(getClass().getSimpleName(), msg -> { });
    }

    public void handleExternalEvent(ExternalEvents event, HashMap<String, Object> vals) {
        if (event == ExternalEvents.eGetResult) {
            final HashMap<String, Object> error = new HashMap<>();
            error.put("error", OfflineSDKError.WRONG_MODEL);
            handler.post(() -> {
                if (Arbitrator.instance != null) {
                    Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvents.exOfflineError, error);
                }
            });
        }
    }

    public void release() {
    }
}
