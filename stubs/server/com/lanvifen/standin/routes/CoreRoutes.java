// Part of the backend stand-in (stubs/server): the global core's endpoints. A student's full data (their account of
// data/base.json with its school, class and bound email, and the level, e-beans, VIP state and cloud modules of
// data/core.json, where what the other routes pay the student adds up), the level check (a rise the student's
// experience has reached, told once), the app's settings (the speech engines' configuration and the share
// platforms), and the update check with the update package it names, whose MD5 is worked out from the package itself.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CoreRoutes implements StandInServer.Routes {

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/stuhd/user/getuserinfoall", this::userInfo);
        server.on("/stuhd/user/levelconf", this::levelCheck);
        server.on("/stuhd/Hw/apiconf", request -> {
            JsonArray list = new JsonArray();
            list.add(core().get("apiconf"));
            return Reply.ok(list);
        });
        server.on("/comm/index/checkupdate/", this::checkUpdate);
        server.on("/app/package/*", request -> {
            JsonObject update = core().getAsJsonObject("update");
            return request.path.equals("/app/package/" + update.get("file").getAsString())
                    ? new Reply(200, "application/vnd.android.package-archive", packageBytes())
                    : Reply.status(404, "no package " + request.path);
        });
    }

    private JsonObject core() {
        return server.store.getAsJsonObject("core");
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The student of the request's uid, as the user-info parser reads it. */
    private Reply userInfo(Request request) {
        String uid = request.param("uid");
        JsonObject account;
        JsonObject data = new JsonObject();
        synchronized (server.store) {
            account = uid == null ? null : find(server.store.getAsJsonArray("accounts"), "uid", uid);
            if (account == null) {
                return Reply.fail(10001, "用户不存在");
            }
            for (String key : new String[]{"uid", "username", "nicename", "sex", "grade", "userPhone", "parentPhone", "userEmail", "avatar"}) {
                if (account.has(key)) {
                    data.add(key, account.get(key));
                }
            }
            // The account keeps the sex as a code (1, 2), the app shows the answer's as it comes.
            String sex = account.has("sex") ? account.get("sex").getAsString() : "";
            data.addProperty("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : sex);
            JsonObject school = find(server.store.getAsJsonArray("schools"), "id", account.get("school_id").getAsString());
            data.addProperty("school", school == null ? "" : school.get("name").getAsString());
            JsonArray classIds = account.getAsJsonArray("classes");
            JsonObject cls = classIds == null || classIds.size() == 0 ? null
                    : find(server.store.getAsJsonArray("classes"), "id", classIds.get(0).getAsString());
            if (cls != null) {
                data.addProperty("classes", cls.get("name").getAsString());
                JsonObject classInfo = new JsonObject();
                classInfo.add("id", cls.get("id"));
                classInfo.add("name", cls.get("name"));
                classInfo.add("school_id", cls.get("school_id"));
                data.add("class", classInfo);
            }
            JsonObject extra = core().getAsJsonObject("students").getAsJsonObject(uid);
            JsonObject defaults = core().getAsJsonObject("students").getAsJsonObject("default");
            for (JsonObject part : new JsonObject[]{defaults, extra}) {
                if (part != null) {
                    for (String key : part.keySet()) {
                        data.add(key, part.get(key).deepCopy());
                    }
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        data.addProperty("system_time", now);
        // The VIP rights run out at the given number of seconds from now (0: none).
        JsonObject vipPower = data.getAsJsonObject("vipPower");
        JsonObject power = vipPower.getAsJsonObject("power");
        long left = power.get("vip_power_comm").getAsLong();
        power.addProperty("vip_power_comm", left > 0 ? now + left : 0);
        vipPower.addProperty("users_uid", uid);
        return Reply.ok(data);
    }

    /**
     * Whether the student has risen a level since the last check, and to which, as the app's RiseEntity reads it.
     * The level record of core.students keeps the experience as "experience/needed" (nextLevel); experience that
     * has reached what the level needs runs over into the next level, as the app's UserInfoEntity.setExperience
     * takes it. The record keeps the rise, so that the next check tells it no more. A visitor (no account) has none.
     */
    private Reply levelCheck(Request request) {
        String uid = request.param("uid");
        JsonObject data = new JsonObject();
        synchronized (server.store) {
            if (uid == null || find(server.store.getAsJsonArray("accounts"), "uid", uid) == null) {
                data.addProperty("isRiseLevel", false);
                return Reply.ok(data);
            }
            JsonObject record = own(core().getAsJsonObject("students"), uid);
            int level = record.get("level").getAsInt();
            String[] experience = record.get("nextLevel").getAsString().split("/");
            long current = Long.parseLong(experience[0]);
            long needed = Long.parseLong(experience[1]);
            int risen = level;
            for (; needed > 0 && current >= needed; risen++) {
                current -= needed;
            }
            if (risen > level) {
                record.addProperty("level", String.valueOf(risen));
                record.addProperty("levels", "LV" + risen);
                record.addProperty("nextLevel", current + "/" + needed);
            }
            data.addProperty("isRiseLevel", risen > level);
            data.addProperty("riseLevel", String.valueOf(risen));
        }
        return Reply.ok(data);
    }

    /**
     * Adds what a route pays the student (experience, e-beans) to the student's own record of core.students, made
     * from "default" when there is none: getuserinfoall hands it on and the level check reads it.
     */
    public static void pay(JsonObject store, String uid, long experience, long ebeans) {
        synchronized (store) {
            JsonObject own = own(store.getAsJsonObject("core").getAsJsonObject("students"), uid);
            String[] earned = own.get("nextLevel").getAsString().split("/");
            own.addProperty("nextLevel", (Long.parseLong(earned[0]) + experience) + "/" + earned[1]);
            own.addProperty("ebean", own.get("ebean").getAsLong() + ebeans);
        }
    }

    /** The student's own level record of core.students, made (or filled) from "default" where it lacks a value. */
    private static JsonObject own(JsonObject students, String uid) {
        if (!students.has(uid)) {
            students.add(uid, new JsonObject());
        }
        JsonObject own = students.getAsJsonObject(uid);
        for (String key : new String[]{"level", "levels", "nextLevel", "ebean"}) {
            if (!own.has(key)) {
                own.add(key, students.getAsJsonObject("default").get(key).deepCopy());
            }
        }
        return own;
    }

    /** The newest version of the app ("stuhd"), its notes, the package's address and MD5 (the app compares the versions). */
    private Reply checkUpdate(Request request) throws Exception {
        JsonObject update = core().getAsJsonObject("update");
        if (!"stuhd".equals(request.param("app_type"))) {
            return Reply.fail(1, "unknown app_type");
        }
        JsonObject data = new JsonObject();
        data.add("latestversion", update.get("latestversion"));
        data.add("versionCode", update.get("versionCode"));
        data.add("content", update.get("content"));
        data.add("update_param", update.get("update_param"));
        data.addProperty("url", "https://download.example/app/package/" + update.get("file").getAsString());
        data.addProperty("MD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(packageBytes()))));
        return Reply.ok(data);
    }

    private byte[] packageBytes() {
        return core().getAsJsonObject("update").get("package").getAsString().getBytes(StandardCharsets.UTF_8);
    }
}
