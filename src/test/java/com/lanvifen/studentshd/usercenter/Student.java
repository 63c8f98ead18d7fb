/*
 * Puts a student of the StandIn server's store into the app as the app keeps one after login.
 * account finds a record by uid in the store's "accounts" array. logIn writes the uid, a "token-"
 * plus uid token, the user type, identity and logged-in flag into UserPrefs, builds user-info JSON
 * from the record, turns it into a UserInfoEntity with Gson and hands it to the app's user-info
 * manager. named resolves school and class ids to their names for that JSON.
 */
package com.lanvifen.studentshd.usercenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

/** Test helper: puts a student of base.json in as the app keeps one after login (UserPrefs and the user info). */
final class Student {
    /**
     * Only static helpers; no instances.
     */
    private Student() {
    }

    /** The stand-in's account record of uid. */
    static JsonObject account(StandInServer server, String uid) {
        // Linear scan; the first record whose uid matches wins.
        for (JsonElement e : server.store.getAsJsonArray("accounts")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // An unknown uid is a test error and fails at once.
        throw new IllegalArgumentException(uid);
    }

    /** Logs the account uid in: uid, token and identity in UserPrefs, its profile as the stored user info. */
    static UserInfoEntity logIn(StandInServer server, String uid) {
        JsonObject account = account(server, uid);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setUid(uid);
        prefs.setToken("token-" + uid);
        prefs.setUserType("normal");
        prefs.setIdentity("1");
        prefs.setLogined(true);
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        info.addProperty("username", account.get("username").getAsString());
        info.addProperty("nicename", account.get("nicename").getAsString());
        // Only "1" maps to 男; any other value, such as "2", gives 女.
        info.addProperty("sex", "1".equals(account.get("sex").getAsString()) ? "男" : "女");
        info.addProperty("userPhone", account.get("userPhone").getAsString());
        info.addProperty("parentPhone", account.get("parentPhone").getAsString());
        info.addProperty("avatar", account.get("avatar").getAsString());
        // An unknown school id yields "" rather than failing.
        info.addProperty("school", named(server, "schools", account.get("school_id").getAsString()));
        JsonArray classes = account.getAsJsonArray("classes");
        // Only the first class is kept; an account with no classes gets "".
        info.addProperty("classes", classes.size() == 0 ? "" : named(server, "classes", classes.get(0).getAsString()));
        JsonObject vip = new JsonObject();
        // The student starts with a non-VIP power record.
        vip.addProperty("vip_type", "is_not_vip");
        info.add("vipPower", vip);
        // Gson maps the JSON keys onto the entity's fields by name.
        UserInfoEntity entity = new Gson().fromJson(info, UserInfoEntity.class);
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(entity);
        return entity;
    }

    private static String named(StandInServer server, String key, String id) {
        for (JsonElement e : server.store.getAsJsonArray(key)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        // No matching id gives an empty name.
        return "";
    }
}
