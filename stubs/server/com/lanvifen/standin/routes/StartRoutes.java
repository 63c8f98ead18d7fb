// Part of the backend stand-in (stubs/server): the endpoints of the start, the login and the main screen:
// the privacy version and the splash banners, the region and school lists, the logins (school
// and name, account, the same-name choice, the QR ticket of another platform), the forgotten password by an
// SMS code (the code is kept in the store, where a test reads it: no SMS is sent), the third-party
// authorisation, and the public notice the main screen loads (the student's data and the app's configuration
// that it loads too are the core part's: CoreRoutes). Accounts are base.json's; a login issues a token (data "sessions"), which only these routes check.
// Seed data: data/start.json.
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StartRoutes implements StandInServer.Routes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SEARCH_PAGE_SIZE = 10;
    private StandInServer server;

    @Override
    public void register(final StandInServer server) {
        this.server = server;
        server.on("/stuhd/user/privacy", request -> Reply.ok(server.store.get("privacy")));
        server.on("/comm/index/getbanner", request -> {
            JsonElement banners = server.store.getAsJsonObject("banners").get(String.valueOf(request.param("biz")));
            return Reply.ok(banners == null ? new JsonArray() : banners);
        });
        server.on("/stuhd/user/getarealist", request -> Reply.ok(server.store.get("provinces")));
        server.on("/stuhd/user/getlocalborough", this::countiesOfCity);
        server.on("/stuhd/user/scgetschool", this::schoolsOfCounty);
        server.on("/stuhd/user/searchschool", this::searchSchools);
        server.on("/stuhd/User/loginschool", this::loginSchool);
        server.on("/stuhd/User/login", this::login);
        server.on("/stuhd/User/loginscan", this::loginScan);
        server.on("/stuhd/user/forgetpwd", this::sendCode);
        server.on("/stuhd/user/forgetcode", this::checkCode);
        server.on("/stuhd/user/forgetverify", this::resetPassword);
        server.on("/stuhd/oauthapi/thirdInfo", request -> {
            JsonElement app = server.store.getAsJsonObject("oauthApps").get(String.valueOf(request.param("client_id")));
            return app == null ? fail(10006, "应用不存在") : Reply.ok(app);
        });
        server.on("/stuhd/oauthapi/authorize", this::authorize);
        server.on("/stuhd/spoken/activitypublic", request -> Reply.ok(server.store.get("publicNotice")));
    }

    /** The envelope of a refusal with the message under "errlog", where the login screens read it. */
    private static Reply fail(int intent, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("intent", intent);
        data.addProperty("errlog", message);
        return fail(data);
    }

    private static Reply fail(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return Reply.json(reply);
    }

    // ---- regions and schools ----

    private Reply countiesOfCity(Request request) {
        JsonArray counties = new JsonArray();
        for (JsonElement p : server.store.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                JsonObject city = c.getAsJsonObject();
                if (text(city, "id").equals(request.param("cityCode")) || text(city, "name").equals(request.param("city"))) {
                    for (JsonElement x : city.getAsJsonArray("county")) {
                        JsonObject county = new JsonObject();
                        county.addProperty("county_id", text(x.getAsJsonObject(), "id"));
                        county.addProperty("name", text(x.getAsJsonObject(), "name"));
                        counties.add(county);
                    }
                }
            }
        }
        return Reply.ok(counties);
    }

    private Reply schoolsOfCounty(Request request) {
        String stId = request.param("st_id");
        JsonArray schools = new JsonArray();
        for (JsonElement s : server.store.getAsJsonArray("schools")) {
            JsonObject school = s.getAsJsonObject();
            if (text(school, "countyId").equals(request.param("id"))
                    && (stId == null || "0".equals(stId) || stId.equals(text(school, "st_id")))) {
                schools.add(school);
            }
        }
        return Reply.ok(schools);
    }

    private Reply searchSchools(Request request) {
        String key = request.param("key") == null ? "" : request.param("key").trim();
        int page = Math.max(1, parse(request.param("page"), 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement s : server.store.getAsJsonArray("schools")) {
            if (!key.isEmpty() && text(s.getAsJsonObject(), "name").contains(key)) {
                found.add(s.getAsJsonObject());
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            JsonObject school = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("school_id", text(school, "id"));
            item.addProperty("school_name", text(school, "name"));
            item.addProperty("study_section", text(school, "st_id"));
            item.addProperty("city_id", text(school, "city_id"));
            item.addProperty("county_id", text(school, "countyId"));
            for (JsonElement p : server.store.getAsJsonArray("provinces")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                    for (JsonElement x : c.getAsJsonObject().getAsJsonArray("county")) {
                        if (text(x.getAsJsonObject(), "id").equals(text(school, "countyId"))) {
                            item.addProperty("province_name", text(p.getAsJsonObject(), "name"));
                            item.addProperty("city_name", text(c.getAsJsonObject(), "name"));
                            item.addProperty("county_name", text(x.getAsJsonObject(), "name"));
                        }
                    }
                }
            }
            answer.add(item);
        }
        return Reply.ok(answer);
    }

    // ---- logins ----

    /** The school login: the student named (account name or real name) in the chosen school. */
    private Reply loginSchool(Request request) {
        String name = request.param("nicename");
        List<JsonObject> found = new ArrayList<>();
        synchronized (server.store) {
            for (JsonElement a : server.store.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (text(account, "school_id").equals(request.param("schoolId"))
                        && (text(account, "username").equals(name) || text(account, "nicename").equals(name))) {
                    found.add(account);
                }
            }
            if (found.isEmpty()) {
                return fail(10002, "该学校没有这个学生");
            }
            if (found.size() > 1) {
                JsonObject data = new JsonObject();
                data.addProperty("intent", "10001");
                data.addProperty("errlog", "有" + found.size() + "个同名学生，请选择你的账号");
                JsonArray sameName = new JsonArray();
                for (JsonObject account : found) {
                    JsonObject item = new JsonObject();
                    item.addProperty("username", text(account, "username"));
                    item.addProperty("classname", className(account));
                    item.addProperty("headerUrl", text(account, "avatar"));
                    sameName.add(item);
                }
                data.add("overname", sameName);
                return fail(data);
            }
            return checkedLogin(found.get(0), request.param("password"));
        }
    }

    /** The account login: account name or bound phone, and the password's MD5. */
    private Reply login(Request request) {
        String name = request.param("username");
        if (name == null || name.trim().isEmpty()) {
            return fail(10008, "请输入账号");
        }
        synchronized (server.store) {
            for (JsonElement a : server.store.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (text(account, "username").equals(name) || text(account, "userPhone").equals(name)) {
                    return checkedLogin(account, request.param("password"));
                }
            }
        }
        return fail(10002, "账号不存在");
    }

    private Reply checkedLogin(JsonObject account, String passwordMd5) {
        String known = account.has("password_md5") ? text(account, "password_md5") : md5(text(account, "password"));
        if (!known.equalsIgnoreCase(String.valueOf(passwordMd5))) {
            return fail(10003, "密码错误，请重新输入");
        }
        return Reply.ok(session(account));
    }

    /** A new token for the account, kept in "sessions": the login data the app stores. */
    private JsonObject session(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.store.getAsJsonObject("sessions").addProperty(text(account, "uid"), token);
        JsonObject data = new JsonObject();
        data.addProperty("uid", text(account, "uid"));
        data.addProperty("token", token);
        data.addProperty("userType", "normal");
        data.addProperty("username", text(account, "username"));
        return data;
    }

    /**
     * The QR login: a ticket that another platform issued for one of its users, used once. Its user's first
     * login here opens an account for them (the answer hands over its name and password, isFirstLogin 1).
     */
    private Reply loginScan(Request request) {
        synchronized (server.store) {
            JsonElement t = server.store.getAsJsonObject("scanTickets").get(String.valueOf(request.param("ticket")));
            JsonObject ticket = t == null ? null : t.getAsJsonObject();
            if (ticket == null || !text(ticket, "sysCode").equals(request.param("sysCode"))) {
                return fail(10009, "二维码无效");
            }
            if (ticket.get("used").getAsBoolean()) {
                return fail(10010, "二维码已使用，请重新扫描");
            }
            ticket.addProperty("used", true);
            JsonObject links = server.store.getAsJsonObject("scanLinks");
            JsonObject account = links.has(text(ticket, "user")) ? accountByUid(text(links, text(ticket, "user"))) : null;
            boolean first = account == null;
            if (first) {
                JsonArray accounts = server.store.getAsJsonArray("accounts");
                long uid = 0;
                for (JsonElement a : accounts) {
                    uid = Math.max(uid, Long.parseLong(text(a.getAsJsonObject(), "uid")));
                }
                account = new JsonObject();
                account.addProperty("uid", String.valueOf(uid + 1));
                account.addProperty("username", text(ticket, "sysCode") + (uid + 1));
                account.addProperty("password", "ek" + (100000 + RANDOM.nextInt(900000)));
                account.addProperty("nicename", text(ticket, "name"));
                account.addProperty("sex", "");
                account.addProperty("school_id", text(ticket, "school_id"));
                account.addProperty("grade", "");
                account.add("classes", new JsonArray());
                account.addProperty("userPhone", "");
                account.addProperty("parentPhone", "");
                account.addProperty("avatar", "");
                accounts.add(account);
                links.addProperty(text(ticket, "user"), text(account, "uid"));
            }
            JsonObject data = session(account);
            data.addProperty("isFirstLogin", first ? 1 : 0);
            data.addProperty("uname", text(account, "username"));
            data.addProperty("password", first ? text(account, "password") : "");
            return Reply.ok(data);
        }
    }

    // ---- the forgotten password ----

    private Reply sendCode(Request request) {
        String phone = request.param("phone");
        synchronized (server.store) {
            if (accountByPhone(phone) == null) {
                return fail(10004, "该手机号没有绑定账号");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            sms.addProperty("sid", UUID.randomUUID().toString());
            sms.addProperty("verified", false);
            server.store.getAsJsonObject("smsCodes").add(phone, sms);
            JsonObject data = new JsonObject();
            data.addProperty("sid", text(sms, "sid"));
            return Reply.ok(data);
        }
    }

    private JsonObject codeOf(Request request) {
        JsonElement sms = server.store.getAsJsonObject("smsCodes").get(String.valueOf(request.param("phone")));
        if (sms == null || !text(sms.getAsJsonObject(), "sid").equals(request.param("sid"))
                || !text(sms.getAsJsonObject(), "code").equals(request.param("code"))) {
            return null;
        }
        return sms.getAsJsonObject();
    }

    private Reply checkCode(Request request) {
        synchronized (server.store) {
            JsonObject sms = codeOf(request);
            if (sms == null) {
                return fail(10005, "验证码错误");
            }
            sms.addProperty("verified", true);
            return Reply.ok(new JsonObject());
        }
    }

    private Reply resetPassword(Request request) {
        synchronized (server.store) {
            JsonObject sms = codeOf(request);
            if (sms == null || !sms.get("verified").getAsBoolean()) {
                return fail(10005, "验证码错误");
            }
            String newPass = request.param("newpass");
            if (newPass == null || newPass.isEmpty()) {
                return fail(10011, "请输入新密码");
            }
            accountByPhone(request.param("phone")).addProperty("password_md5", newPass);
            server.store.getAsJsonObject("smsCodes").remove(request.param("phone"));
            return Reply.ok(new JsonObject());
        }
    }

    // ---- third-party authorisation ----

    private Reply authorize(Request request) {
        synchronized (server.store) {
            String uid = request.param("uid");
            JsonElement token = server.store.getAsJsonObject("sessions").get(String.valueOf(uid));
            if (token == null || !token.getAsString().equals(request.param("token"))) {
                return fail(10007, "登录已失效，请重新登录");
            }
            if (!server.store.getAsJsonObject("oauthApps").has(String.valueOf(request.param("client_id")))) {
                return fail(10006, "应用不存在");
            }
            String code = new BigInteger(64, RANDOM).toString(16);
            JsonObject grant = new JsonObject();
            grant.addProperty("client_id", request.param("client_id"));
            grant.addProperty("uid", uid);
            grant.addProperty("scope", request.param("scope"));
            server.store.getAsJsonObject("oauthCodes").add(code, grant);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return Reply.ok(data);
        }
    }

    private JsonObject firstClass(JsonObject account) {
        JsonArray classes = account.getAsJsonArray("classes");
        if (classes == null || classes.size() == 0) {
            return null;
        }
        for (JsonElement c : server.store.getAsJsonArray("classes")) {
            if (text(c.getAsJsonObject(), "id").equals(classes.get(0).getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private String className(JsonObject account) {
        JsonObject theClass = firstClass(account);
        return theClass == null ? "" : text(theClass, "name");
    }

    private JsonObject accountByUid(String uid) {
        for (JsonElement a : server.store.getAsJsonArray("accounts")) {
            if (text(a.getAsJsonObject(), "uid").equals(uid)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject accountByPhone(String phone) {
        for (JsonElement a : server.store.getAsJsonArray("accounts")) {
            if (phone != null && !phone.isEmpty() && text(a.getAsJsonObject(), "userPhone").equals(phone)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int parse(String number, int otherwise) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
