// Stand-in for the native part of com.selrarel.speech_eval_sdk.SpeechEvalAuth (in libspeech-eval-sdk,
// which no registry serves), as a Robolectric shadow: the device's id for activation, and the check of
// an activation code, which takes a code the service gave and refuses an empty one or "error".
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpeechEvalAuth.class)
public class ShadowSpeechEvalAuth {

    @Implementation
    protected static String doCheck(Context context, String model) {
        if (model == null || model.isEmpty() || "error".equals(model)) {
            return "{\"error_code\":-40010,\"message\":\"no activation code\"}";
        }
        return "{\"error_code\":0,\"message\":\"success\"}";
    }

    @Implementation
    protected static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
