// Stand-in for the native part of com.selrarel.speech_eval_sdk.SpeechEvalAuth (in libspeech-eval-sdk,
// which no registry serves), as a Robolectric shadow: the device's id for activation, and the check of
// an activation code. The SDK's licence stays in force: there is no licence here, so the check always refuses.
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpeechEvalAuth.class)
public class ShadowSpeechEvalAuth {

    @Implementation
    protected static String doCheck(Context context, String model) {
        return "{\"error_code\":-40005,\"message\":\"no licence\"}";
    }

    @Implementation
    protected static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
