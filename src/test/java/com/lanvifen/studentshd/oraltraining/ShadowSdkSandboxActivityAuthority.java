package com.lanvifen.studentshd.oraltraining;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the platform's check whether an activity belongs to the SDK sandbox, which Robolectric's package
 * manager cannot answer. ActivityThread asks it when LocalActivityManager starts the pages embedded in a screen
 * (TutorAuditionAct); no activity of the app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
