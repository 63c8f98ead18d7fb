// Part of the backend stand-in (stubs/server): the endpoints of oral training and dubbing. Textbooks and
// their chapters (each student's chosen book, reads per chapter), a chapter's or a dubbing video's content (getcnt),
// submitted answers (scored from the sentence scores the app sends), the dubbing lists, topics, albums and previews,
// other students' dubbing records, PK rivals and results, and the web pages of PK messages and class moments. Media
// files (/tutor/media/*) are made here: audio as a one-second 16 kHz WAV tone, anything else as a few placeholder bytes.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Serves each route from the shared JSON store it takes from the server at registration, so
 * register must run before any handler. Handlers that change the store (tutorInfo, submit, record,
 * showOff) lock it first. Student entries (book, chapter, per-chapter reads) are created on first
 * use. Each submitted answer goes into tutorAnswers, which in turn drives the dubbed flags and
 * counts, the dubbing records, the other students' records and the PK rivals. A PK answer also
 * adds an entry to tutorPks, which feeds the win tally, the PK messages and, once shown off, the
 * class moments page.
 */
public class TutorRoutes implements StandInServer.Routes {
    static final String MEDIA = "https://media.example/tutor/media/";
    private StandInServer server;
    private JsonObject store;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store;
        server.on("/stuhd/spoken", this::tutorInfo);
        server.on("/stuhd/spoken/getbook", this::books);
        server.on("/stuhd/spoken/getcnt", this::content);
        server.on("/stuhd/spoken/do", this::submit);
        server.on("/stuhd/spoken/peiyinindex", this::bannerVideos);
        server.on("/stuhd/spoken/albumindex", this::albumIndex);
        server.on("/stuhd/spoken/albumlist", this::albumList);
        server.on("/stuhd/spoken/albumdetail", this::albumDetail);
        server.on("/stuhd/spoken/gettopic", this::topics);
        server.on("/stuhd/spoken/peiyinall", this::allVideos);
        server.on("/stuhd/spoken/peiyinlist", this::videoList);
        server.on("/stuhd/spoken/preview", this::preview);
        server.on("/stuhd/spoken/record", this::record);
        server.on("/stuhd/spoken/getothernew", this::otherRecords);
        server.on("/stuhd/spoken/pkarenas", this::pkArenas);
        server.on("/stuhd/spoken/pkresult", this::showOff);
        server.on("/stuhd/spoken/share", this::share);
        server.on("/stuhd/spoken/sharereward", this::share);
        server.on("/stuhd/spoken/spokenpk", this::pkMessagesPage);
        server.on("/stuhd/spoken/spokendy", this::classMomentsPage);
        server.on("/tutor/media/*", this::media);
    }

    // ---------- textbooks ----------

    /** The student's tutor info; a book_id chooses that book first. */
    private Reply tutorInfo(Request request) {
        synchronized (store) {
            JsonObject student = student(request);
            String bookId = request.param("book_id");
            if (bookId != null && !bookId.isEmpty()) {
                if (find(store.getAsJsonArray("tutorBooks"), "bookId", bookId) == null) {
                    return Reply.fail(120012, "教材不存在");
                }
                if (!bookId.equals(str(student, "book_id"))) {
                    student.addProperty("book_id", bookId);
                    student.addProperty("chapter_id", "");
                }
            }
            JsonObject info = new JsonObject();
            JsonObject book = find(store.getAsJsonArray("tutorBooks"), "bookId", str(student, "book_id"));
            info.addProperty("grade", book != null ? str(book, "stageId") : stage(request.param("uid")));
            info.addProperty("achievement_news", 0);
            info.addProperty("classmate_news", pkMessages(request.param("uid")).size());
            info.addProperty("oral_star_news", 0);
            JsonArray chapters = new JsonArray();
            if (book != null) {
                JsonObject chosen = new JsonObject();
                chosen.addProperty("book_id", str(book, "bookId"));
                chosen.addProperty("book_title", str(book, "bookTitle"));
                chosen.addProperty("chapter_id", str(student, "chapter_id"));
                info.add("book_chosen", chosen);
                for (JsonElement id : book.getAsJsonArray("chapters")) {
                    JsonObject c = chapter(id.getAsString());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("chapter_id", id.getAsString());
                    entry.addProperty("chapter_title", str(c, "chapter_title"));
                    entry.addProperty("biz", str(c, "biz"));
                    entry.addProperty("path", "tutor/" + id.getAsString());
                    entry.addProperty("audio_url", MEDIA + id.getAsString() + ".mp3");
                    JsonObject reads = student.getAsJsonObject("reads");
                    entry.addProperty("read_count", reads.has(id.getAsString()) ? reads.get(id.getAsString()).getAsInt() : 0);
                    chapters.add(entry);
                }
            }
            info.add("chapters", chapters);
            return Reply.ok(info);
        }
    }

    /** The books of a stage: sync books (one grade each) and expansion books (a list of grades, "0" for all). */
    private Reply books(Request request) {
        String stage = request.param("stage_id");
        JsonObject answer = new JsonObject();
        JsonArray sync = new JsonArray();
        JsonArray expand = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("tutorBooks")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            if (!str(book, "stageId").equals(stage)) {
                continue;
            }
            book.remove("chapters");
            (book.has("gradeArr") ? expand : sync).add(book);
        }
        answer.add("cogradientBooks", sync);
        answer.add("continuationBooks", expand);
        return Reply.ok(answer);
    }

    /** A chapter's reading content, or a dubbing video's lines, under "text"; each line may be recorded for 1.5 times its length. */
    private Reply content(Request request) {
        String id = request.param("chapter_id");
        JsonObject text = new JsonObject();
        JsonObject chapter = id == null ? null : chapter(id);
        JsonObject video = id == null ? null : find(store.getAsJsonArray("dubbingVideos"), "id", id);
        if (chapter != null) {
            text.addProperty("id", id);
            text.addProperty("title", str(chapter, "chapter_title"));
            text.addProperty("audio", MEDIA + id + ".mp3");
            text.addProperty("stress_num", "0");
            text.addProperty("tone_num", "0");
            text.add("sentence", sentences(chapter, id, MEDIA + id + ".mp3"));
        } else if (video != null) {
            text.addProperty("id", id);
            text.addProperty("title", str(video, "name"));
            text.addProperty("audio", MEDIA + id + ".mp4");
            text.addProperty("video_audio", MEDIA + id + "-bg.mp3");
            text.addProperty("video_img", "");
            text.add("sentence", sentences(video, id, MEDIA + id + ".mp3"));
            text.add("words", new JsonArray());
        } else {
            return Reply.fail(60006, "内容不存在");
        }
        JsonObject answer = new JsonObject();
        answer.add("text", text);
        return Reply.ok(answer);
    }

    private static JsonArray sentences(JsonObject from, String id, String audio) {
        JsonArray list = new JsonArray();
        for (JsonElement e : from.getAsJsonArray("sentence")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("article_id", id);
            s.addProperty("audio", audio);
            s.addProperty("real_txt", str(s, "text"));
            s.addProperty("record_duration", String.valueOf(Integer.parseInt(str(s, "duration")) * 3 / 2));
            list.add(s);
        }
        return list;
    }

    /** An answer: scored as the mean of its sentences' scores; a PK answer (target_id) is matched against the rival. */
    private Reply submit(Request request) {
        String uid = request.param("uid");
        JsonArray lines;
        try {
            lines = new JsonParser().parse(request.param("answer")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(30002, "答案格式错误");
        }
        if (lines.size() == 0) {
            return Reply.fail(30002, "没有作答");
        }
        int sum = 0;
        for (JsonElement line : lines) {
            JsonObject l = line.getAsJsonObject();
            sum += l.has("score") && !l.get("score").isJsonNull() && !str(l, "score").isEmpty() ? (int) Double.parseDouble(str(l, "score")) : 0;
        }
        int score = sum / lines.size();
        synchronized (store) {
            JsonObject student = student(request);
            String chapterId = request.param("chapterid");
            JsonObject reads = student.getAsJsonObject("reads");
            reads.addProperty(chapterId, reads.has(chapterId) ? reads.get(chapterId).getAsInt() + 1 : 1);
            if (chapter(chapterId) != null) {
                student.addProperty("chapter_id", chapterId);
            }
            JsonArray answers = store.getAsJsonArray("tutorAnswers");
            JsonObject record = new JsonObject();
            record.addProperty("id", "ans" + (answers.size() + 1));
            record.addProperty("uid", uid);
            for (String key : new String[]{"bookid", "chapterid", "biz", "path", "duration", "target_id", "msg_id"}) {
                record.addProperty(key, request.param(key) == null ? "" : request.param(key));
            }
            record.addProperty("score", score);
            record.addProperty("times", String.valueOf(System.currentTimeMillis() / 1000));
            record.add("answer", lines);
            answers.add(record);
            JsonObject result = new JsonObject();
            result.addProperty("score", String.valueOf(score));
            result.addProperty("total", String.valueOf(lines.size()));
            result.addProperty("duration", request.param("duration"));
            String target = request.param("target_id");
            if (target != null && !target.isEmpty() && !"0".equals(target)) {
                int rivalScore = (int) Double.parseDouble(request.param("score"));
                JsonObject pk = new JsonObject();
                pk.addProperty("id", "pk" + (store.getAsJsonArray("tutorPks").size() + 1));
                pk.addProperty("uid", uid);
                pk.addProperty("target_id", target);
                pk.addProperty("chapterid", chapterId);
                pk.addProperty("biz", request.param("biz"));
                pk.addProperty("score", score);
                pk.addProperty("rival_score", rivalScore);
                pk.addProperty("shown", false);
                store.getAsJsonArray("tutorPks").add(pk);
                result.addProperty("pk_id", str(pk, "id"));
                JsonObject rival = new JsonObject();
                rival.addProperty("uid", target);
                rival.addProperty("name", name(target));
                rival.addProperty("headurl", "");
                rival.addProperty("score", rivalScore);
                result.add("stuInfo", rival);
            }
            return Reply.ok(result);
        }
    }

    // ---------- dubbing ----------

    /** Recommended videos of a school section (1 primary, 2 middle, else high), as banner items. */
    private Reply bannerVideos(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject v : videosOf(request.param("section"))) {
            list.add(voice(v, request.param("uid")));
        }
        return Reply.ok(list);
    }

    /** The albums of a section, as the tab's album cards. */
    private Reply albumIndex(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("dubbingAlbums")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "period").equals(request.param("xueduan"))) {
                JsonObject card = new JsonObject();
                card.addProperty("id", str(a, "id"));
                card.addProperty("name", str(a, "name"));
                card.addProperty("readNum", String.valueOf(albumVideos(str(a, "id")).size()));
                list.add(card);
            }
        }
        return Reply.ok(list);
    }

    /** The albums of a section with the student's finished count, 10 a page. */
    private Reply albumList(Request request) {
        JsonArray list = new JsonArray();
        int page = Integer.parseInt(request.param("page") == null ? "1" : request.param("page"));
        int at = 0;
        for (JsonElement e : store.getAsJsonArray("dubbingAlbums")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "period").equals(request.param("xueduan")) && at++ / 10 == page - 1) {
                list.add(album(a, request.param("uid")));
            }
        }
        return Reply.ok(list);
    }

    private Reply albumDetail(Request request) {
        JsonObject a = find(store.getAsJsonArray("dubbingAlbums"), "id", request.param("id"));
        if (a == null) {
            return Reply.fail(60006, "专辑不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("album", album(a, request.param("uid")));
        JsonArray list = new JsonArray();
        for (JsonObject v : albumVideos(str(a, "id"))) {
            list.add(voice(v, request.param("uid")));
        }
        detail.add("list", list);
        return Reply.ok(detail);
    }

    /** The topics of each school period, each list as JSON text. */
    private Reply topics(Request request) {
        JsonObject answer = new JsonObject();
        for (String period : new String[]{"school_primary", "school_middle", "school_high"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("dubbingTopics")) {
                if (str(e.getAsJsonObject(), "period").equals(period)) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.remove("period");
                    list.add(t);
                }
            }
            answer.add(period, list);
        }
        return Reply.ok(answer);
    }

    /** Every video as a filter entry (grade, topic, VIP), with whether the student has dubbed it. */
    private Reply allVideos(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("dubbingVideos")) {
            list.add(listEntry(e.getAsJsonObject(), request.param("uid")));
        }
        return Reply.ok(list);
    }

    /** The videos named by ids (a JSON list of entries with "id"), in that order. */
    private Reply videoList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : new JsonParser().parse(request.param("ids")).getAsJsonArray()) {
            JsonObject v = find(store.getAsJsonArray("dubbingVideos"), "id", str(e.getAsJsonObject(), "id"));
            if (v != null) {
                list.add(listEntry(v, request.param("uid")));
            }
        }
        return Reply.ok(list);
    }

    private Reply preview(Request request) {
        JsonObject v = find(store.getAsJsonArray("dubbingVideos"), "id", request.param("article_id"));
        if (v == null) {
            return Reply.fail(60006, "视频不存在");
        }
        JsonObject entry = listEntry(v, request.param("uid"));
        JsonObject unit = new JsonObject();
        unit.addProperty("book_id", str(v, "book_id"));
        JsonObject ext = new JsonObject();
        ext.addProperty("chap_video", MEDIA + str(v, "id") + ".mp4");
        ext.addProperty("chap_img", "");
        unit.add("ext", ext);
        entry.add("unit", unit);
        return Reply.ok(entry);
    }

    /** One dubbing answer with its student and the video's text (sid: the answer's id); each ask is a play of it. */
    private Reply record(Request request) {
        String sid = request.param("sid") != null ? request.param("sid") : request.param("id");
        synchronized (store) {
            JsonObject ans = find(store.getAsJsonArray("tutorAnswers"), "id", sid);
            JsonObject video = ans == null ? null : find(store.getAsJsonArray("dubbingVideos"), "id", str(ans, "chapterid"));
            if (video == null) {
                return Reply.fail(60006, "配音不存在");
            }
            ans.addProperty("plays", ans.has("plays") ? ans.get("plays").getAsInt() + 1 : 1);
            return Reply.ok(recordOf(ans, video));
        }
    }

    /** The other students' dubbings of the video that users_uid's answer dubbed, newest first. */
    private Reply otherRecords(Request request) {
        JsonArray list = new JsonArray();
        JsonArray answers = store.getAsJsonArray("tutorAnswers");
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject a = answers.get(i).getAsJsonObject();
            JsonObject video = find(store.getAsJsonArray("dubbingVideos"), "id", str(a, "chapterid"));
            if (video != null && !str(a, "uid").equals(request.param("uid"))) {
                list.add(recordOf(a, video));
            }
        }
        return Reply.ok(list);
    }

    // ---------- PK ----------

    /** Rivals: other students' answers of the type (article or dub), with the student's PK record. */
    private Reply pkArenas(Request request) {
        String uid = request.param("uid");
        boolean dub = "dub".equals(request.param("type"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("tutorAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(uid) || "513".equals(str(a, "biz")) != dub || !"0".equals(str(a, "target_id"))) {
                continue;
            }
            JsonObject book = new JsonObject();
            book.addProperty("id", str(a, "bookid"));
            book.addProperty("unit_id", str(a, "bookid"));
            book.addProperty("article_id", str(a, "chapterid"));
            book.addProperty("biz", str(a, "biz"));
            JsonObject c = chapter(str(a, "chapterid"));
            book.addProperty("title", c != null ? str(c, "chapter_title") : str(find(store.getAsJsonArray("dubbingVideos"), "id", str(a, "chapterid")), "name"));
            book.addProperty("tk_path", str(a, "path"));
            book.addProperty("score", str(a, "score"));
            book.addProperty("msg_id", str(a, "id"));
            JsonObject rival = new JsonObject();
            rival.addProperty("uid", str(a, "uid"));
            rival.addProperty("name", name(str(a, "uid")));
            rival.addProperty("pic", "");
            rival.add("book_chose", book);
            list.add(rival);
        }
        int sessions = 0;
        int wins = 0;
        for (JsonElement e : store.getAsJsonArray("tutorPks")) {
            JsonObject pk = e.getAsJsonObject();
            if (str(pk, "uid").equals(uid)) {
                sessions++;
                wins += pk.get("score").getAsInt() > pk.get("rival_score").getAsInt() ? 1 : 0;
            }
        }
        JsonObject me = new JsonObject();
        me.addProperty("sessions", String.valueOf(sessions));
        me.addProperty("win_sessions", String.valueOf(wins));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", list.size() > 0 ? 1 : 0);
        answer.add("pk_userinfo", me);
        answer.add("list", list);
        return Reply.ok(answer);
    }

    /** Shows a won PK in the class moments. */
    private Reply showOff(Request request) {
        synchronized (store) {
            JsonObject pk = find(store.getAsJsonArray("tutorPks"), "id", request.param("pkid"));
            if (pk == null || !str(pk, "uid").equals(request.param("uid"))) {
                return Reply.fail(60006, "PK记录不存在");
            }
            pk.addProperty("shown", true);
            return Reply.ok(new JsonObject());
        }
    }

    /** A share of a result: the address of its page. */
    private Reply share(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://h5.example/share/" + request.param("type") + "?id=" + request.param("id"));
        data.addProperty("title", "我的口语练习");
        data.addProperty("content", "快来看看我的成绩");
        return Reply.ok(data);
    }

    /** The page of PK messages: who challenged the student, and with what score. */
    private Reply pkMessagesPage(Request request) {
        StringBuilder html = new StringBuilder("<html><body><h1>PK消息</h1><ul>");
        for (JsonObject pk : pkMessages(request.param("uid"))) {
            html.append("<li>").append(name(str(pk, "uid"))).append(" ").append(str(pk, "score")).append("</li>");
        }
        return page(html.append("</ul></body></html>"));
    }

    /** The page of class moments: the PK wins shown off by the student's classmates. */
    private Reply classMomentsPage(Request request) {
        StringBuilder html = new StringBuilder("<html><body><h1>同学动态</h1><ul>");
        for (JsonElement e : store.getAsJsonArray("tutorPks")) {
            JsonObject pk = e.getAsJsonObject();
            if (pk.get("shown").getAsBoolean()) {
                html.append("<li>").append(name(str(pk, "uid"))).append(" ").append(str(pk, "score")).append("</li>");
            }
        }
        return page(html.append("</ul></body></html>"));
    }

    private static Reply page(StringBuilder html) {
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Media: .mp3/.wav as a one-second 16 kHz mono WAV tone, anything else as placeholder bytes. */
    private Reply media(Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".mp3") && !name.endsWith(".wav")) {
            return new Reply(200, "application/octet-stream", ("media " + name).getBytes(StandardCharsets.UTF_8));
        }
        int samples = 16000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeWavHeader(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            out.write(s & 0xff);
            out.write((s >> 8) & 0xff);
        }
        return new Reply(200, "audio/wav", out.toByteArray());
    }

    private static void writeWavHeader(ByteArrayOutputStream out, int dataBytes) {
        int[][] fields = {{36 + dataBytes, 4}, {16, 4}, {1, 2}, {1, 2}, {16000, 4}, {32000, 4}, {2, 2}, {16, 2}};
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLe(out, fields[0]);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        for (int i = 1; i < fields.length; i++) {
            writeLe(out, fields[i]);
        }
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLe(out, new int[]{dataBytes, 4});
    }

    private static void writeLe(ByteArrayOutputStream out, int[] field) {
        for (int i = 0; i < field[1]; i++) {
            out.write((field[0] >> (8 * i)) & 0xff);
        }
    }

    // ---------- helpers ----------

    private JsonObject student(Request request) {
        String uid = request.param("uid");
        JsonObject students = store.getAsJsonObject("tutorStudents");
        if (!students.has(uid)) {
            JsonObject s = new JsonObject();
            s.addProperty("book_id", "");
            s.addProperty("chapter_id", "");
            s.add("reads", new JsonObject());
            students.add(uid, s);
        }
        return students.getAsJsonObject(uid);
    }

    private JsonObject account(String uid) {
        return find(store.getAsJsonArray("accounts"), "uid", uid);
    }

    private String name(String uid) {
        JsonObject a = account(uid);
        return a == null ? uid : str(a, "nicename");
    }

    /** The book stage of the student's grade: "1" primary (grades 1-5, 20), "6" middle (6-9), "10" high. */
    private String stage(String uid) {
        JsonObject a = account(uid);
        int grade = a == null ? 7 : Integer.parseInt(str(a, "grade"));
        return grade <= 5 || grade == 20 ? "1" : grade <= 9 ? "6" : "10";
    }

    private JsonObject chapter(String id) {
        JsonObject chapters = store.getAsJsonObject("tutorChapters");
        return id != null && chapters.has(id) ? chapters.getAsJsonObject(id) : null;
    }

    private java.util.List<JsonObject> videosOf(String section) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("dubbingVideos")) {
            int grade = e.getAsJsonObject().get("grade").getAsInt();
            String of = grade <= 5 || grade == 20 ? "1" : grade <= 9 ? "2" : "4";
            if (of.equals(section)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private java.util.List<JsonObject> albumVideos(String album) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("dubbingVideos")) {
            if (str(e.getAsJsonObject(), "album").equals(album)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private int dubbedCount(String uid, String videoId) {
        int n = 0;
        for (JsonElement e : store.getAsJsonArray("tutorAnswers")) {
            JsonObject a = e.getAsJsonObject();
            n += str(a, "chapterid").equals(videoId) && (uid == null || str(a, "uid").equals(uid)) ? 1 : 0;
        }
        return n;
    }

    private JsonObject voice(JsonObject v, String uid) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "unit_id", "name", "duration", "topic_id", "topic_name"}) {
            b.addProperty(key, str(v, key));
        }
        b.addProperty("article_id", str(v, "id"));
        b.addProperty("grade", v.get("grade").getAsString());
        b.addProperty("isVip", v.get("isVip").getAsString());
        b.addProperty("done", dubbedCount(uid, str(v, "id")) > 0 ? "1" : "0");
        b.addProperty("readNum", String.valueOf(dubbedCount(null, str(v, "id"))));
        return b;
    }

    private JsonObject album(JsonObject a, String uid) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "name", "period", "description"}) {
            entry.addProperty(key, str(a, key));
        }
        java.util.List<JsonObject> videos = albumVideos(str(a, "id"));
        int finished = 0;
        for (JsonObject v : videos) {
            finished += dubbedCount(uid, str(v, "id")) > 0 ? 1 : 0;
        }
        entry.addProperty("total", String.valueOf(videos.size()));
        entry.addProperty("finish", String.valueOf(finished));
        entry.addProperty("readNum", String.valueOf(videos.size()));
        return entry;
    }

    private JsonObject listEntry(JsonObject v, String uid) {
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "unit_id", "name", "duration", "topic_id", "topic_name", "biz", "path"}) {
            e.addProperty(key, str(v, key));
        }
        e.addProperty("article_id", str(v, "id"));
        e.add("isVip", v.get("isVip"));
        e.add("grade", v.get("grade"));
        e.addProperty("done", dubbedCount(uid, str(v, "id")) > 0 ? 1 : 0);
        e.addProperty("num", String.valueOf(dubbedCount(null, str(v, "id"))));
        e.addProperty("readNum", String.valueOf(dubbedCount(null, str(v, "id"))));
        return e;
    }

    private JsonObject recordOf(JsonObject ans, JsonObject video) {
        JsonObject a = new JsonObject();
        a.addProperty("id", str(ans, "id"));
        a.addProperty("biz", str(ans, "biz"));
        a.addProperty("path", str(ans, "path"));
        a.addProperty("book_id", str(video, "book_id"));
        a.addProperty("unit_id", str(video, "unit_id"));
        a.addProperty("article_id", str(video, "id"));
        a.addProperty("score", str(ans, "score"));
        a.addProperty("name", str(video, "name"));
        a.addProperty("isVip", video.get("isVip").getAsString());
        a.addProperty("topic_name", str(video, "topic_name"));
        a.addProperty("users_uid", str(ans, "uid"));
        a.addProperty("times", ans.has("times") ? str(ans, "times") : "0");   // upload and server time, in seconds
        a.addProperty("nowTime", String.valueOf(System.currentTimeMillis() / 1000));
        a.addProperty("shareUrl", "https://h5.example/share/dub?id=" + str(ans, "id"));
        String plays = ans.has("plays") ? str(ans, "plays") : "0";
        a.addProperty("displaytimes", plays);
        JsonArray lines = sentences(video, str(video, "id"), MEDIA + str(video, "id") + ".mp3");
        for (JsonElement line : lines) {
            JsonObject l = line.getAsJsonObject();
            JsonObject given = find(ans.getAsJsonArray("answer"), "id", str(l, "id"));
            l.addProperty("audio", given == null ? "" : str(given, "audio"));
            l.addProperty("score", given == null ? "" : str(given, "score"));
        }
        a.add("list", lines);
        JsonObject stu = new JsonObject();
        stu.addProperty("uid", str(ans, "uid"));
        stu.addProperty("nicename", name(str(ans, "uid")));
        JsonObject text = new JsonObject();
        text.addProperty("title", str(video, "name"));
        text.addProperty("audio", MEDIA + str(video, "id") + ".mp4");
        text.addProperty("video_audio", MEDIA + str(video, "id") + "-bg.mp3");
        text.add("sentence", sentences(video, str(video, "id"), MEDIA + str(video, "id") + ".mp3"));
        JsonObject info = new JsonObject();
        info.add("text", text);
        JsonObject record = new JsonObject();
        // the entry as a list of dubbings (VoiceBean) reads it; a pick asks record with its sid
        record.addProperty("answer_id", str(ans, "id"));
        record.addProperty("sid", str(ans, "id"));
        record.addProperty("name", str(video, "name"));
        record.addProperty("isVip", video.get("isVip").getAsString());
        record.addProperty("readNum", plays);
        record.add("ans", a);
        record.add("stu", stu);
        record.add("info", info);
        return record;
    }

    /** The PKs in which uid was challenged. */
    private java.util.List<JsonObject> pkMessages(String uid) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("tutorPks")) {
            if (str(e.getAsJsonObject(), "target_id").equals(uid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
