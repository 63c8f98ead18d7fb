// Part of the backend stand-in (stubs/server): the endpoints of the intell part: the exam-practice home
// (each student's region, target score and practice tests, from which the predicted score and the counts are worked
// out), the wrong-topic book (counts per category, a wrong topic's detail, which marks it seen) and the smart
// classroom. A class session (data key wise_sessions) is what the teacher's app runs: its slides, the task the teacher
// has handed out (current), the messages the teacher sends to the class and, per student, the last one read, and the
// students present. Tasks (wise_tasks) hold their content; submitted answers (wise_answers) give the scores, the
// submission order and the rank page. The teacher's app is not part of this project: tests act for it by putting a
// message and the handed-out task into a session, as that app would through this server. Slide pictures
// (/wise/ppt/*) and task sounds (/wise/media/*) are made here: a PNG of one colour a page, a one-second WAV tone.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class IntellRoutes implements StandInServer.Routes {
    static final String PPT = "https://media.example/wise/ppt/";
    /** The wrong-topic book's page. */
    static final String WRONG_BOOK = "https://h5.example/wtb/index.html";
    private JsonObject store;

    @Override
    public void register(StandInServer server) {
        store = server.store;
        server.on("/stuhd/brush/getIndexInfo", this::indexInfo);
        server.on("/stuhd/brush/modTargetScore", this::targetScore);
        server.on("/stuhd/dt/getCounter", this::wrongBookCounter);
        server.on("/stuhd/dt/getdetail", this::wrongTopic);
        server.on("/stuhd/wise/classbaglist", this::classList);
        server.on("/stuhd/wise/updatestu", this::present);
        server.on("/stuhd/wise/getstatus", this::messages);
        server.on("/stuhd/wise/onclassid", this::handedOut);
        server.on("/stuhd/wise/cnt", this::taskContent);
        server.on("/stuhd/wise/submit", this::submit);
        server.on("/stuhd/wise/jsresult", this::result);
        server.on("/stuhd/wise/share", this::rankPage);
        server.on("/stuhd/wise/webview", this::taskPage);
        server.on("/stuhd/wise/stuhisres", this::sessionHistory);
        server.on("/wise/ppt/*", request -> slide(request.path));
        server.on("/wise/media/*", request -> new Reply(200, "audio/wav", tone()));
    }

    // ---------------------------------------------------------------- exam practice

    private Reply indexInfo(Request request) {
        synchronized (store) {
            JsonObject brush = store.getAsJsonObject("brush");
            JsonObject student = brushStudent(brush, request.param("uid"));
            if (request.param("provinceId") != null) {
                student.addProperty("province_id", request.param("provinceId"));
                student.addProperty("city_id", request.param("cityId") == null ? "" : request.param("cityId"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", regionName(str(student, "province_id"), str(student, "city_id")));
            JsonArray tests = student.getAsJsonArray("tests");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int sum = 0;
            int todayNum = 0;
            for (JsonElement t : tests) {
                sum += Integer.parseInt(str(t.getAsJsonObject(), "score"));
                todayNum += today.equals(str(t.getAsJsonObject(), "time")) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("total_num", String.valueOf(tests.size()));
            count.addProperty("today_num", String.valueOf(todayNum));
            info.add("count_info", count);
            // the prediction needs three tests at least
            info.addProperty("is_calc_score", tests.size() >= 3);
            info.addProperty("calc_score", tests.size() == 0 ? "0" : String.valueOf(Math.round((float) sum / tests.size())));
            String target = str(student, "target_score");
            info.addProperty("is_set_score", !target.isEmpty());
            info.addProperty("target_score", target);
            info.add("target_score_list", brush.get("target_score_list"));
            info.add("type_list", brush.get("type_list"));
            JsonObject wrong = new JsonObject();
            wrong.addProperty("total_num", String.valueOf(wrongTopics(request.param("uid")).size()));
            wrong.addProperty("dt_url", WRONG_BOOK);
            info.add("cuoti_info", wrong);
            return Reply.ok(info);
        }
    }

    private Reply targetScore(Request request) {
        synchronized (store) {
            JsonObject brush = store.getAsJsonObject("brush");
            String score = request.param("target_score");
            JsonObject answer = new JsonObject();
            if (score == null || !brush.getAsJsonArray("target_score_list").contains(new com.google.gson.JsonPrimitive(score))) {
                answer.addProperty("err_no", "1");
                answer.addProperty("err_mess", "目标分数不在可选范围内");
            } else {
                brushStudent(brush, request.param("uid")).addProperty("target_score", score);
                answer.addProperty("err_no", "0");
            }
            return Reply.ok(answer);
        }
    }

    private JsonObject brushStudent(JsonObject brush, String uid) {
        JsonObject students = brush.getAsJsonObject("students");
        if (!students.has(uid)) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("province_id", "");
            fresh.addProperty("city_id", "");
            fresh.addProperty("target_score", "");
            fresh.add("tests", new JsonArray());
            students.add(uid, fresh);
        }
        return students.getAsJsonObject(uid);
    }

    private String regionName(String provinceId, String cityId) {
        for (JsonElement p : store.getAsJsonArray("provinces")) {
            JsonObject province = p.getAsJsonObject();
            if (str(province, "id").equals(provinceId)) {
                for (JsonElement c : province.getAsJsonArray("city")) {
                    if (str(c.getAsJsonObject(), "id").equals(cityId)) {
                        return str(c.getAsJsonObject(), "name");
                    }
                }
                return str(province, "name");
            }
        }
        return "全国";
    }

    // ---------------------------------------------------------------- wrong-topic book

    private List<JsonObject> wrongTopics(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.getAsJsonObject("wtb").getAsJsonArray("items")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private Reply wrongBookCounter(Request request) {
        synchronized (store) {
            List<JsonObject> topics = wrongTopics(request.param("uid"));
            JsonArray list = new JsonArray();
            int allNew = 0;
            for (JsonElement c : store.getAsJsonObject("wtb").getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                int num = 0;
                int fresh = 0;
                for (JsonObject t : topics) {
                    if (str(t, "type").equals(str(category, "type"))) {
                        num++;
                        fresh += t.get("new").getAsBoolean() ? 1 : 0;
                    }
                }
                allNew += fresh;
                category.addProperty("num", String.valueOf(num));
                category.addProperty("new_num", String.valueOf(fresh));
                list.add(category);
            }
            JsonObject counter = new JsonObject();
            counter.addProperty("total_num", String.valueOf(topics.size()));
            counter.addProperty("new_num", String.valueOf(allNew));
            counter.add("list", list);
            return Reply.ok(counter);
        }
    }

    private Reply wrongTopic(Request request) {
        synchronized (store) {
            for (JsonObject t : wrongTopics(request.param("uid"))) {
                if (str(t, "id").equals(request.param("id"))) {
                    t.addProperty("new", false);
                    JsonObject page = new JsonObject();
                    page.addProperty("html", "<html><body>" + str(t, "html") + "</body></html>");
                    page.addProperty("is_webview", false);
                    page.addProperty("url", "");
                    return Reply.ok(page);
                }
            }
            return Reply.fail(20002, "错题不存在");
        }
    }

    // ---------------------------------------------------------------- smart classroom

    private JsonObject session(String id) {
        for (JsonElement e : store.getAsJsonArray("wise_sessions")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject task(String id) {
        for (JsonElement e : store.getAsJsonArray("wise_tasks")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> answers(String rid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("wise_answers")) {
            if (str(e.getAsJsonObject(), "rid").equals(rid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject answer(String rid, String uid) {
        for (JsonObject a : answers(rid)) {
            if (str(a, "uid").equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private JsonArray studentClasses(String uid) {
        for (JsonElement e : store.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                return e.getAsJsonObject().getAsJsonArray("classes");
            }
        }
        return new JsonArray();
    }

    /** The sessions of the student's classes that are running (isonclass 1) or over (0), newest first. */
    private Reply classList(Request request) {
        synchronized (store) {
            JsonArray classes = studentClasses(request.param("uid"));
            boolean running = "1".equals(request.param("isonclass"));
            JsonArray list = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("wise_sessions")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("on_class").getAsBoolean() == running && classes.contains(s.get("class"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "name", "creTime", "teaId", "bagId"}) {
                        row.addProperty(key, str(s, key));
                    }
                    row.addProperty("_class", str(s, "class"));
                    row.addProperty("cnt_json", columns(s).toString());
                    list.add(row);
                }
            }
            JsonArray newest = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                newest.add(list.get(i));
            }
            return Reply.ok(newest);
        }
    }

    /** The class bag's columns: its slides as a "ppt" column of numbered pictures. */
    private static JsonArray columns(JsonObject s) {
        JsonArray columns = new JsonArray();
        int slides = s.get("slides").getAsInt();
        if (slides > 0) {
            JsonArray pics = new JsonArray();
            for (int n = 1; n <= slides; n++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", PPT + str(s, "id") + "_" + n + ".png");
                pic.addProperty("number", n);
                pics.add(pic);
            }
            JsonObject info = new JsonObject();
            info.add("pic", pics);
            JsonObject column = new JsonObject();
            column.addProperty("type", "ppt");
            column.add("info", info);
            columns.add(column);
        }
        return columns;
    }

    private JsonObject runningSession(String classId) {
        for (JsonElement e : store.getAsJsonArray("wise_sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("on_class").getAsBoolean() && str(s, "class").equals(classId)) {
                return s;
            }
        }
        return null;
    }

    /** The student's app reports it is in the class: the teacher sees who is present and when last. */
    private Reply present(Request request) {
        synchronized (store) {
            JsonObject s = runningSession(request.param("classid"));
            if (s == null) {
                return Reply.fail(40001, "课堂已结束");
            }
            s.getAsJsonObject("present").addProperty(request.param("uid"), System.currentTimeMillis() / 1000);
            return Reply.ok(new JsonObject());
        }
    }

    /** The messages the teacher sent to the session that this student has not read yet; they count as read. */
    private Reply messages(Request request) {
        synchronized (store) {
            JsonObject s = session(request.param("id"));
            if (s == null) {
                return Reply.fail(40002, "没有这节课");
            }
            String uid = request.param("uid");
            JsonObject read = s.getAsJsonObject("read");
            JsonArray all = s.getAsJsonArray("messages");
            int from = read.has(uid) ? read.get(uid).getAsInt() : 0;
            JsonArray unread = new JsonArray();
            for (int i = from; i < all.size(); i++) {
                unread.add(all.get(i));
            }
            read.addProperty(uid, all.size());
            return Reply.ok(unread);
        }
    }

    /** What the teacher has handed out in the session: its kind (type) and the task, with whether this student submitted. */
    private Reply handedOut(Request request) {
        synchronized (store) {
            JsonObject s = session(request.param("id"));
            if (s == null || !s.get("current").isJsonObject()) {
                JsonObject none = new JsonObject();
                none.addProperty("type", "2");
                return Reply.ok(none);
            }
            JsonObject current = s.getAsJsonObject("current");
            JsonObject t = task(str(current, "task"));
            JsonObject out = new JsonObject();
            out.addProperty("id", str(t, "id"));
            out.addProperty("rid", str(t, "id"));
            out.addProperty("type", str(current, "type"));
            out.addProperty("path", str(t, "path"));
            out.addProperty("stuSubmit", answer(str(t, "id"), request.param("uid")) != null ? "1" : "0");
            out.addProperty("stunum", String.valueOf(s.getAsJsonObject("present").size()));
            return Reply.ok(out);
        }
    }

    private Reply taskContent(Request request) {
        synchronized (store) {
            JsonObject t = task(request.param("id"));
            if (t == null) {
                return Reply.fail(40003, "题目不存在");
            }
            JsonObject cnt = t.getAsJsonObject("cnt").deepCopy();
            cnt.addProperty("path", str(t, "path"));
            return Reply.ok(cnt);
        }
    }

    /** Keeps the student's answers (a new submission replaces the earlier one) and answers the submission order. */
    private Reply submit(Request request) throws Exception {
        synchronized (store) {
            String rid = request.param("rid");
            JsonObject t = task(rid);
            if (t == null || request.param("ans") == null) {
                return Reply.fail(40004, "提交失败");
            }
            JsonArray ans = new com.google.gson.JsonParser().parse(request.param("ans")).getAsJsonArray();
            int sum = 0;
            for (JsonElement a : ans) {
                JsonElement score = a.getAsJsonObject().get("score");
                if (score == null && a.getAsJsonObject().has("ans")) {
                    // a question's or a section's answer holds its items, each with its score (none or -1: not read)
                    int of = 0;
                    for (JsonElement item : a.getAsJsonObject().getAsJsonArray("ans")) {
                        of += item.getAsJsonObject().has("score") ? Math.max(0, Math.round(item.getAsJsonObject().get("score").getAsFloat())) : 0;
                    }
                    score = new com.google.gson.JsonPrimitive(of / Math.max(1, a.getAsJsonObject().getAsJsonArray("ans").size()));
                }
                sum += score == null || score.isJsonNull() || score.getAsString().isEmpty()
                        ? 0 : Math.round(Float.parseFloat(score.getAsString()));
            }
            String uid = request.param("uid");
            JsonObject old = answer(rid, uid);
            if (old != null) {
                store.getAsJsonArray("wise_answers").remove(old);
            }
            JsonObject record = new JsonObject();
            record.addProperty("rid", rid);
            record.addProperty("uid", uid);
            record.addProperty("name", accountName(uid));
            record.addProperty("score", String.valueOf(ans.size() == 0 ? 0 : Math.round((float) sum / ans.size())));
            record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            record.addProperty("duration", request.param("duration"));
            record.add("ans", ans);
            store.getAsJsonArray("wise_answers").add(record);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("result", String.valueOf(answers(rid).size()));
            return Reply.ok(reply);
        }
    }

    private String accountName(String uid) {
        for (JsonElement e : store.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                return str(e.getAsJsonObject(), "nicename");
            }
        }
        return uid;
    }

    /** The student's result of a task: the task's sentences and sound, the answers and the score (js=1: as a web page). */
    private Reply result(Request request) {
        synchronized (store) {
            JsonObject t = task(request.param("id"));
            if (t == null) {
                return Reply.fail(40003, "题目不存在");
            }
            JsonObject mine = answer(str(t, "id"), request.param("uid"));
            if ("1".equals(request.param("js"))) {
                return html(str(t, "title"), mine == null ? "<p>未提交</p>" : "<p>成绩：" + str(mine, "score") + "分</p>");
            }
            JsonObject data = new JsonObject();
            JsonArray sentences = sentences(t.getAsJsonObject("cnt"));
            data.addProperty("audio", sentences.size() > 0 ? str(sentences.get(0).getAsJsonObject(), "audio") : "");
            data.addProperty("sentence", sentences.toString());
            JsonObject ans = new JsonObject();
            ans.addProperty("ans", mine == null ? "[]" : mine.get("ans").toString());
            ans.addProperty("score", mine == null ? "" : str(mine, "score"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            reply.add("ans", ans);
            return Reply.ok(reply);
        }
    }

    /** The items of a task's content that answers refer to by id: words, or the text's sentences. */
    private static JsonArray sentences(JsonObject cnt) {
        if (cnt.has("word_list")) {
            return cnt.getAsJsonArray("word_list");
        }
        if (cnt.has("text") && cnt.get("text").isJsonObject() && cnt.getAsJsonObject("text").has("sentence")) {
            return cnt.getAsJsonObject("text").getAsJsonArray("sentence");
        }
        return new JsonArray();
    }

    /** The rank of a task: the students who submitted, best score first (the earlier submission first on a tie). */
    private Reply rankPage(Request request) {
        synchronized (store) {
            JsonObject t = task(request.param("id"));
            if (t == null) {
                return Reply.status(404, "no task");
            }
            List<JsonObject> rank = answers(str(t, "id"));
            rank.sort((a, b) -> {
                int byScore = Integer.parseInt(str(b, "score")) - Integer.parseInt(str(a, "score"));
                return byScore != 0 ? byScore : Long.compare(Long.parseLong(str(a, "time")), Long.parseLong(str(b, "time")));
            });
            StringBuilder rows = new StringBuilder("<ol id=\"rank\">");
            for (JsonObject a : rank) {
                rows.append("<li>").append(str(a, "name")).append(" ").append(str(a, "score")).append("</li>");
            }
            return html(str(t, "title") + " 排名", rows.append("</ol>").toString());
        }
    }

    /** The web page of a task that the app does not show natively (it gets the task's content from the app, todoexe). */
    private Reply taskPage(Request request) {
        synchronized (store) {
            JsonObject t = task(request.param("id"));
            return t == null ? Reply.status(404, "no task") : html(str(t, "title"), "<div id=\"exercise\"></div>");
        }
    }

    /** The tasks of a past session, with the student's score of each. */
    private Reply sessionHistory(Request request) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("wise_tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "session").equals(request.param("id"))) {
                    JsonObject mine = answer(str(t, "id"), request.param("uid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(t, "id"));
                    row.addProperty("name", str(t, "title"));
                    row.addProperty("path", str(t, "path"));
                    row.addProperty("score", mine == null ? "" : str(mine, "score"));
                    list.add(row);
                }
            }
            return Reply.ok(list);
        }
    }

    // ---------------------------------------------------------------- files

    /** A slide picture: a PNG of one colour, a different one each page. */
    private static Reply slide(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int page = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.indexOf('.')));
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(page / 7f, 0.6f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** One second of a 440 Hz tone, 16 kHz mono 16-bit WAV. */
    private static byte[] tone() {
        int rate = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }
}
