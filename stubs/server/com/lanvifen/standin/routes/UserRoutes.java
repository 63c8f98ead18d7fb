// Part of the backend stand-in (stubs/server): the endpoints of the user center: the profile
// (sex, avatar), the bindings of the student's phone and email and of the parents' phones (a phone gets its
// code here, kept in the store as the text message a phone would receive: no message is sent), the
// classes (the student's list, a teacher found by number, the application to a class), the password
// change, and the messages with the count of class news. The student is the account of the request's uid.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class UserRoutes implements StandInServer.Routes {
    private static final int PAGE = 10;
    private final Random random = new Random();

    @Override
    public void register(final StandInServer server) {
        server.on("/stuhd/user/updateuserinfo", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                String gender = request.param("gender");
                if (gender != null) {
                    account.addProperty("sex", "woman".equals(gender) ? "2" : "1");
                }
                if (request.param("logo") != null) {
                    account.addProperty("avatar", request.param("logo"));
                }
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/user/binding", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                String type = request.param("type");
                String context = request.param("context");
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                if (context == null || context.isEmpty()) {
                    return Reply.fail(20001, "请输入手机号或邮箱");
                }
                if ("3".equals(type)) {
                    // the verification mail is not sent: the address waits for it on the account
                    account.addProperty("emailToVerify", context);
                    return Reply.ok(new JsonObject());
                }
                if ("1".equals(type) && !"1".equals(request.param("flag")) && boundElsewhere(server, account, context)) {
                    return Reply.fail(23006, "该手机号已被其他账号绑定");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                data(server).getAsJsonObject("smsCodes").addProperty(context, code);
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/user/verify", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                String phone = request.param("context");
                JsonObject codes = data(server).getAsJsonObject("smsCodes");
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                if (phone == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(request.param("code"))) {
                    return Reply.fail(23007, "验证码错误");
                }
                codes.remove(phone);
                if ("1".equals(request.param("type"))) {
                    for (JsonElement e : server.store.getAsJsonArray("accounts")) {
                        if (phone.equals(e.getAsJsonObject().get("userPhone").getAsString())) {
                            e.getAsJsonObject().addProperty("userPhone", "");
                        }
                    }
                    account.addProperty("userPhone", phone);
                } else {
                    JsonArray parents = parents(server, account);
                    JsonObject parent = new JsonObject();
                    parent.addProperty("pid", "p" + System.nanoTime());
                    parent.addProperty("parent_name", parents.size() == 0 ? "主家长" : "辅家长");
                    parent.addProperty("parent_type", parents.size() == 0 ? "1" : "2");
                    parent.addProperty("phoneNum", phone);
                    parents.add(parent);
                    account.addProperty("parentPhone", parents.get(0).getAsJsonObject().get("phoneNum").getAsString());
                }
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/user/unbind", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                account.remove("userEmail");
                account.remove("emailToVerify");
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/User/getBindList", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                return account == null ? Reply.fail(10000, "请重新登录") : Reply.ok(parents(server, account));
            }
        });
        server.on("/stuhd/User/BatchUnBind", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                JsonArray pids = request.param("pids") == null ? new JsonArray()
                        : new JsonParser().parse(request.param("pids")).getAsJsonArray();
                JsonArray parents = parents(server, account);
                for (int i = parents.size() - 1; i >= 0; i--) {
                    if (pids.contains(parents.get(i).getAsJsonObject().get("pid"))) {
                        parents.remove(i);
                    }
                }
                account.addProperty("parentPhone", parents.size() == 0 ? ""
                        : parents.get(0).getAsJsonObject().get("phoneNum").getAsString());
                return Reply.ok(parents);
            }
        });
        server.on("/stuhd/class/getclasslist", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                JsonArray list = new JsonArray();
                for (JsonElement id : account.getAsJsonArray("classes")) {
                    list.add(classBean(server, id.getAsString(), "0"));
                }
                for (JsonElement e : data(server).getAsJsonArray("classApplications")) {
                    JsonObject apply = e.getAsJsonObject();
                    if (apply.get("uid").equals(account.get("uid"))) {
                        list.add(classBean(server, apply.get("class_id").getAsString(), "1"));
                    }
                }
                return Reply.ok(list);
            }
        });
        server.on("/stuhd/class/searchclass", request -> {
            synchronized (server.store) {
                JsonObject teacher = teacher(server, request.param("class_id"));
                if (teacher == null) {
                    return Reply.fail(110001, "没有找到这个老师，请核对老师的账号");
                }
                JsonObject school = byId(server.store.getAsJsonArray("schools"), teacher.get("school_id").getAsString());
                JsonObject bean = new JsonObject();
                bean.addProperty("teaId", teacher.get("teaId").getAsString());
                bean.addProperty("teaName", teacher.get("teaName").getAsString());
                bean.addProperty("phone", teacher.get("phone").getAsString());
                bean.addProperty("subject", teacher.get("subject").getAsString());
                bean.addProperty("school", school.get("name").getAsString());
                bean.addProperty("city", school.get("zone").getAsString());
                JsonArray classes = new JsonArray();
                for (JsonElement e : server.store.getAsJsonArray("classes")) {
                    if (teacher.get("teaName").equals(e.getAsJsonObject().get("teacher"))) {
                        classes.add(classBean(server, e.getAsJsonObject().get("id").getAsString(), "0"));
                    }
                }
                bean.add("classInfo", classes);
                return Reply.ok(bean);
            }
        });
        server.on("/stuhd/class/applyclass", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                String classId = request.param("class_id");
                JsonObject teacher = teacher(server, request.param("tea_uid"));
                JsonObject clazz = classId == null ? null : byId(server.store.getAsJsonArray("classes"), classId);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                if (teacher == null || clazz == null || !teacher.get("teaName").equals(clazz.get("teacher"))) {
                    return Reply.fail(110002, "班级不存在");
                }
                if (account.getAsJsonArray("classes").contains(clazz.get("id"))) {
                    return Reply.fail(110003, "你已在这个班级");
                }
                JsonObject apply = new JsonObject();
                apply.add("uid", account.get("uid"));
                apply.addProperty("class_id", classId);
                apply.addProperty("tea_uid", teacher.get("teaId").getAsString());
                data(server).getAsJsonArray("classApplications").add(apply);
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/user/uppwd", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                String newPass = request.param("newPass");
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                // as the login (the start part's) checks it: the MD5 kept under "password_md5", else of "password"
                String known = account.has("password_md5") ? account.get("password_md5").getAsString()
                        : md5(account.get("password").getAsString());
                String oldPass = request.param("oldPass");
                if (oldPass == null || !oldPass.equalsIgnoreCase(known)) {
                    return Reply.fail(24001, "原密码错误");
                }
                if (newPass == null || !newPass.matches("[0-9a-f]{32}")) {
                    return Reply.fail(24002, "新密码不合法");
                }
                // the app sends only the MD5 of the new password: the account keeps that, where the login reads it
                account.addProperty("password_md5", newPass);
                return Reply.ok(new JsonObject());
            }
        });
        server.on("/stuhd/message/getmsglist", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                List<JsonObject> all = messages(server, account);
                // newest first; "down" goes on after the message of the given id
                int from = 0;
                if ("down".equals(request.param("sortMethod"))) {
                    for (int i = 0; i < all.size(); i++) {
                        if (all.get(i).get("id").getAsString().equals(request.param("id"))) {
                            from = i + 1;
                        }
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + PAGE, all.size()); i++) {
                    page.add(all.get(i));
                }
                for (JsonElement e : server.store.getAsJsonArray("messages")) {
                    if (page.contains(shown(e.getAsJsonObject()))) {
                        e.getAsJsonObject().addProperty("read", true);
                    }
                }
                return Reply.ok(page);
            }
        });
        server.on("/stuhd/message/getclassnewdynamicnum", request -> {
            synchronized (server.store) {
                JsonObject account = account(server, request);
                if (account == null) {
                    return Reply.fail(10000, "请重新登录");
                }
                long last = 0;
                try {
                    last = Long.parseLong(request.param("lasttime"));
                } catch (NumberFormatException | NullPointerException e) {
                    last = 0;
                }
                int count = 0;
                for (JsonElement e : server.store.getAsJsonArray("notices")) {
                    JsonObject notice = e.getAsJsonObject();
                    if (account.getAsJsonArray("classes").contains(notice.get("class_id"))
                            && seconds(notice.get("time").getAsString()) > last) {
                        count++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("newsNum", String.valueOf(count));
                return Reply.ok(data);
            }
        });
    }

    private static JsonObject data(StandInServer server) {
        return server.store.getAsJsonObject("user");
    }

    private static JsonObject account(StandInServer server, Request request) {
        String uid = request.param("uid");
        for (JsonElement e : server.store.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean boundElsewhere(StandInServer server, JsonObject account, String phone) {
        for (JsonElement e : server.store.getAsJsonArray("accounts")) {
            if (e != account && phone.equals(e.getAsJsonObject().get("userPhone").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray parents(StandInServer server, JsonObject account) {
        JsonObject all = data(server).getAsJsonObject("parents");
        String uid = account.get("uid").getAsString();
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        return all.getAsJsonArray(uid);
    }

    private static JsonObject teacher(StandInServer server, String teaId) {
        return teaId == null ? null : byId(data(server).getAsJsonArray("teachers"), teaId);
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonElement key = e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id") : e.getAsJsonObject().get("teaId");
            if (key.getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject classBean(StandInServer server, String classId, String status) {
        JsonObject clazz = byId(server.store.getAsJsonArray("classes"), classId);
        JsonObject bean = new JsonObject();
        bean.addProperty("classId", classId);
        bean.addProperty("className", clazz == null ? "" : clazz.get("name").getAsString());
        bean.addProperty("status", status);
        bean.addProperty("isEntity", "1");
        return bean;
    }

    /** The student's messages and the notices of the student's classes, newest first, as the list shows them. */
    private static List<JsonObject> messages(StandInServer server, JsonObject account) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server.store.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("uid").equals(account.get("uid"))) {
                all.add(shown(e.getAsJsonObject()));
            }
        }
        for (JsonElement e : server.store.getAsJsonArray("notices")) {
            if (account.getAsJsonArray("classes").contains(e.getAsJsonObject().get("class_id"))) {
                all.add(shown(e.getAsJsonObject()));
            }
        }
        all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return all;
    }

    private static JsonObject shown(JsonObject message) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", message.get("id").getAsString());
        bean.addProperty("data", message.get("title").getAsString() + "：" + message.get("content").getAsString());
        bean.addProperty("time", String.valueOf(seconds(message.get("time").getAsString())));
        bean.addProperty("data_html", "");
        return bean;
    }

    private static long seconds(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return format.parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
