package com.lanvifen.studentshd.wise;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

/** Test helper: a student of base.json kept as the app keeps one after login; the stand-in's smart-classroom records. */
public final class IntellStudent {
    private IntellStudent() {
    }

    /** Logs the account uid in as DataUtils.handleLoginResult leaves it (uid, token, identity) with its user info. */
    public static void logIn(String uid) {
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setUid(uid);
        prefs.setToken("token-" + uid);
        prefs.setUserType("normal");
        prefs.setIdentity("1");
        prefs.setLogined(true);
        UserInfoEntity info = new com.google.gson.Gson().fromJson("{\"uid\":\"" + uid + "\",\"school_period\":\"school_middle\"}",
                UserInfoEntity.class);
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(info);
        // what the app starts once the privacy terms are accepted (WelAct): the SDKs and, on a thread, the speech engine
        EkwStudentApp.getInstance().afterPri();
        for (int i = 0; i < 500 && EkwStudentApp.getInstance().getRecorder() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets activities run embedded (LocalActivityManager, as ShareRankActivity runs its pages): the platform's launch
     * asks the package manager for the SDK sandbox, which Robolectric's does not answer; the flag that asks is set off.
     */
    public static void embeddedActivities() {
        try {
            com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags =
                    new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
            flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            java.lang.reflect.Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's record of the smart-classroom task rid (its content, as the cnt endpoint answers it). */
    public static JsonObject task(StandInServer server, String rid) {
        for (JsonElement e : server.store.getAsJsonArray("wise_tasks")) {
            if (rid.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(rid);
    }

    public static String taskJson(StandInServer server, String rid) {
        return task(server, rid).get("cnt").toString();
    }
}
