// Part of the backend stand-in (stubs/server): the study center's endpoints. The homework of
// data/base.json ("homework": works of a class, each with its items and their content) and the exercises of
// data/study.json ("trainings") are listed per student (the request's uid, through the student's classes),
// paged, with each item's state; an item's content is served as stored; an item's submitted answer is scored
// (the mean of the answer's own scores, or the share of right answers against the item's content), kept in
// "answers" and read back as the item's last result and for its review; a whole work is handed in once every
// item is done, kept in "scores" and ranked against the class, with its wrong answers counted for the wrong-topic
// book. Exams ("exams" of base.json) are listed per
// student (pending, handed in, archived) and handed in by their page (exam/submitexam); /study/exam serves an exam's paper and its report pages, /study/result
// a web item's result and analysis page (the pupil's answer of that score); /stuhd/hw/jsresult gives the best or
// last answer of a web item for its analysis, getHwAns and getitemans the best or last answer of a native item
// with its content, for the analysis screens. Media and
// page addresses of the data are served under /study/media (a short silent WAV, or the name's bytes for other
// files) and /study/page. The newbie tasks (data "tyroTasks") get their status from the store (an account's field
// filled, a work of the kind handed in, a reward claimed in "tyroClaims", paid once); the app's device info is kept in "devices".
// The experience that an item's answer, a hand-in and a claim pay is added to the student's record (CoreRoutes.pay).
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
import java.time.LocalDate;
import java.time.ZoneId;

public class StudyRoutes implements StandInServer.Routes {
    /** Rows of a list page and items of a work's page. */
    static final int PAGE_SIZE = 2;
    static final int ITEM_PAGE_SIZE = 10;

    /** A kind of work: where it is stored and by which names its ids come and go. */
    enum Kind {
        HOMEWORK("homework", "hw_id", "hw_cnt_id", "hid", "hwcid"),
        TRAINING("trainings", "self_id", "record_id", "self_id", "record_id"),
        EXAM("exams", "id", "id", "self_id", "id");

        final String store, workId, itemId, workParam, itemParam;

        Kind(String store, String workId, String itemId, String workParam, String itemParam) {
            this.store = store;
            this.workId = workId;
            this.itemId = itemId;
            this.workParam = workParam;
            this.itemParam = itemParam;
        }
    }

    private StandInServer server;
    private JsonObject store;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        this.store = server.store;
        server.on("/stuhd/Hw/getList", r -> list(r, Kind.HOMEWORK));
        server.on("/stuhd/train/stutzlist", r -> list(r, Kind.TRAINING));
        server.on("/stuhd/Hw/GetstudyNum", this::studyNum);
        server.on("/stuhd/holidayhw/index", r -> Reply.ok(store.get("vacation")));
        server.on("/stuhd/exam/getstuexamlist", this::examList);
        server.on("/stuhd/Hw/getHwItems", r -> detail(r, Kind.HOMEWORK));
        server.on("/stuhd/Hw/stuscoredetail", r -> detail(r, Kind.HOMEWORK));
        server.on("/stuhd/train/getstudetail", r -> detail(r, Kind.TRAINING));
        server.on("/stuhd/Hw/gethwcnt", r -> content(r, Kind.HOMEWORK));
        server.on("/stuhd/train/gettraincontent", r -> content(r, Kind.TRAINING));
        server.on("/stuhd/train/getjstraincontent", r -> content(r, Kind.TRAINING));
        server.on("/stuhd/Hw/hwdoitem", r -> doItem(r, Kind.HOMEWORK));
        server.on("/stuhd/train/itemsubmit", r -> doItem(r, Kind.TRAINING));
        server.on("/stuhd/train/jsitemsubmit", r -> doItem(r, Kind.TRAINING));
        server.on("/stuhd/Hw/jshistoryitemScore", r -> lastResult(r, Kind.HOMEWORK));
        server.on("/stuhd/Hw/GetHwResult", r -> lastResult(r, Kind.HOMEWORK));
        server.on("/stuhd/train/gethistoryscore", r -> lastResult(r, Kind.TRAINING));
        server.on("/stuhd/hw/jsresult", r -> lastResult(r, Kind.HOMEWORK));
        server.on("/stuhd/Hw/getHwAns", r -> analysis(r, Kind.HOMEWORK));
        server.on("/stuhd/train/getitemans", r -> analysis(r, Kind.TRAINING));
        server.on("/stuhd/Hw/hwSubmit", r -> handIn(r, Kind.HOMEWORK));
        server.on("/stuhd/train/trainsubmit", r -> handIn(r, Kind.TRAINING));
        server.on("/stuhd/user/gettyrotask", this::tyroTasks);
        server.on("/stuhd/user/gettyroreward", this::tyroReward);
        server.on("/stuhd/User/updatedevice", this::updateDevice);
        server.on("/study/exam/*", this::examPage);
        server.on("/stuhd/exam/submitexam", this::submitExam);
        server.on("/study/result", this::resultPage);
        server.on("/study/media/*", this::media);
        server.on("/study/page/*", r -> {
            String name = r.path.substring("/study/page/".length());
            JsonObject pages = store.getAsJsonObject("studyPages");
            return pages.has(name) ? new Reply(200, "text/html; charset=utf-8",
                    pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8)) : Reply.status(404, "no page " + name);
        });
    }

    // ---- the student and their works ----

    private JsonObject account(Request request) {
        for (JsonElement a : store.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("uid").getAsString().equals(request.param("uid"))) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply notLoggedIn() {
        return Reply.fail(10000, "请重新登录");
    }

    /** The works of the kind given to one of the student's classes. */
    private JsonArray worksOf(JsonObject account, Kind kind) {
        JsonArray classes = account.getAsJsonArray("classes");
        JsonArray works = new JsonArray();
        for (JsonElement w : store.getAsJsonArray(kind.store)) {
            if (classes.contains(w.getAsJsonObject().get("class_id"))) {
                works.add(w);
            }
        }
        return works;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The student's last answer to an item, or null. */
    private JsonObject lastAnswer(String uid, Kind kind, String item) {
        JsonObject last = null;
        for (JsonElement e : store.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(uid) && a.get("kind").getAsString().equals(kind.name())
                    && a.get("item").getAsString().equals(item)) {
                last = a;
            }
        }
        return last;
    }

    /** The student's hand-in of a work, or null. */
    private JsonObject handedIn(String uid, Kind kind, String work) {
        for (JsonElement e : store.getAsJsonArray("scores")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("uid").getAsString().equals(uid) && s.get("kind").getAsString().equals(kind.name())
                    && s.get("work").getAsString().equals(work)) {
                return s;
            }
        }
        return null;
    }

    private int doneCount(String uid, Kind kind, JsonObject work) {
        int done = 0;
        for (JsonElement item : work.getAsJsonArray("items")) {
            if (lastAnswer(uid, kind, text(item.getAsJsonObject(), kind.itemId)) != null) {
                done++;
            }
        }
        return done;
    }

    /** The mean of the last scores of the work's items (0 for an item not done). */
    private int workScore(String uid, Kind kind, JsonObject work) {
        JsonArray items = work.getAsJsonArray("items");
        int sum = 0;
        for (JsonElement item : items) {
            JsonObject last = lastAnswer(uid, kind, text(item.getAsJsonObject(), kind.itemId));
            sum += last == null ? 0 : last.get("score").getAsInt();
        }
        return items.size() == 0 ? 0 : Math.round((float) sum / items.size());
    }

    /** The wrong answers of the work's last answers: parts scored under 60, else sentences answered wrong, else an item under 60. */
    private int wrongCount(String uid, Kind kind, JsonObject work) {
        int wrong = 0;
        for (JsonElement e : work.getAsJsonArray("items")) {
            JsonObject last = lastAnswer(uid, kind, text(e.getAsJsonObject(), kind.itemId));
            java.util.List<Integer> parts = new java.util.ArrayList<>();
            collect(last.get("answer"), "score", parts);
            for (int part : parts) {
                wrong += part < 60 ? 1 : 0;
            }
            if (parts.isEmpty()) {
                int[] right = rightOf(last.get("answer"), e.getAsJsonObject());
                wrong += right != null ? right[1] - right[0] : last.get("score").getAsInt() < 60 ? 1 : 0;
            }
        }
        return wrong;
    }

    private static long endOfDay(String date) {
        return LocalDate.parse(date).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- lists ----

    /** One row of a work list, as HwListEntity reads it. */
    private JsonObject row(String uid, Kind kind, JsonObject work) {
        String id = text(work, kind.workId);
        JsonObject in = handedIn(uid, kind, id);
        long end = endOfDay(text(work, "end_time"));
        JsonObject row = new JsonObject();
        row.addProperty("hid", id);
        row.addProperty("record_id", id);
        row.addProperty("title", text(work, "title"));
        row.addProperty("book_name", text(work, "book_name"));
        row.addProperty("status", in == null ? "0" : "2");
        row.addProperty("finish", in == null ? "n" : "y");
        row.addProperty("score", in == null ? "0" : in.get("score").getAsString());
        row.addProperty("end_time", String.valueOf(end));
        row.addProperty("left_time", String.valueOf(Math.max(0, end - now())));
        row.addProperty("finish_time", in == null ? "" : in.get("time").getAsString());
        row.addProperty("leave_msg", text(work, "leave_msg"));
        row.addProperty("cntTotal", work.getAsJsonArray("items").size());
        row.addProperty("finishCntNum", String.valueOf(doneCount(uid, kind, work)));
        row.addProperty("archiveId", text(work, "archiveId"));
        row.addProperty("archiveName", text(work, "archiveName"));
        return row;
    }

    /** method unfinish / finish (this term's works not handed in / handed in) or archive (past terms'), paged. */
    private Reply list(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String uid = text(account, "uid");
        String method = request.param("method") == null ? "unfinish" : request.param("method");
        JsonArray rows = new JsonArray();
        for (JsonElement e : worksOf(account, kind)) {
            JsonObject work = e.getAsJsonObject();
            boolean archived = !text(work, "archiveId").isEmpty();
            boolean in = handedIn(uid, kind, text(work, kind.workId)) != null;
            if ("archive".equals(method) ? archived : !archived && ("finish".equals(method) == in)) {
                rows.add(row(uid, kind, work));
            }
        }
        int page = Math.max(1, parseInt(request.param("page"), 1));
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            shown.add(rows.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currentPage", page);
        pageInfo.addProperty("totalPage", total);
        pageInfo.addProperty("per", PAGE_SIZE);
        pageInfo.addProperty("next", page < total ? String.valueOf(page + 1) : "");
        pageInfo.addProperty("archiveId", shown.size() == 0 ? "" : text(shown.get(shown.size() - 1).getAsJsonObject(), "archiveId"));
        JsonObject data = new JsonObject();
        data.add("page", pageInfo);
        data.add("list", shown);
        return Reply.ok(data);
    }

    private Reply studyNum(Request request) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        JsonObject data = new JsonObject();
        data.addProperty("homework", pending(account, Kind.HOMEWORK));
        data.addProperty("train", pending(account, Kind.TRAINING));
        data.addProperty("exam", pending(account, Kind.EXAM));
        return Reply.ok(data);
    }

    private int pending(JsonObject account, Kind kind) {
        int n = 0;
        for (JsonElement w : worksOf(account, kind)) {
            JsonObject work = w.getAsJsonObject();
            if (text(work, "archiveId").isEmpty() && handedIn(text(account, "uid"), kind, text(work, kind.workId)) == null) {
                n++;
            }
        }
        return n;
    }

    // ---- a work's items, content and answers ----

    private JsonObject[] findItem(Kind kind, String itemId) {
        for (JsonElement w : store.getAsJsonArray(kind.store)) {
            for (JsonElement i : w.getAsJsonObject().getAsJsonArray("items")) {
                if (text(i.getAsJsonObject(), kind.itemId).equals(itemId)) {
                    return new JsonObject[]{w.getAsJsonObject(), i.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private JsonObject findWork(Kind kind, String workId) {
        for (JsonElement w : store.getAsJsonArray(kind.store)) {
            if (text(w.getAsJsonObject(), kind.workId).equals(workId)) {
                return w.getAsJsonObject();
            }
        }
        return null;
    }

    /** The work's info and its items with the student's state, paged, as HwDetailEntity reads them. */
    private Reply detail(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String uid = text(account, "uid");
        JsonObject work = findWork(kind, request.param(kind.workParam) != null ? request.param(kind.workParam) : request.param("hid"));
        if (work == null || !worksOf(account, kind).contains(work)) {
            return Reply.fail(20001, "作业不存在");
        }
        String workId = text(work, kind.workId);
        JsonObject in = handedIn(uid, kind, workId);
        JsonArray items = work.getAsJsonArray("items");
        JsonObject info = new JsonObject();
        info.addProperty("hid", workId);
        info.addProperty("record_id", workId);
        info.addProperty("title", text(work, "title"));
        info.addProperty("book_name", text(work, "book_name"));
        info.addProperty("leave_msg", text(work, "leave_msg"));
        info.addProperty("cntTotal", String.valueOf(items.size()));
        info.addProperty("finishCntNum", String.valueOf(doneCount(uid, kind, work)));
        info.addProperty("cntVipNum", "0");
        info.addProperty("status", in == null ? "0" : "2");
        info.addProperty("finish", in == null ? "n" : "y");
        info.addProperty("score", String.valueOf(in == null ? workScore(uid, kind, work) : in.get("score").getAsInt()));
        int page = Math.max(1, parseInt(request.param("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ITEM_PAGE_SIZE; i < Math.min(items.size(), page * ITEM_PAGE_SIZE); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String itemId = text(item, kind.itemId);
            JsonObject last = lastAnswer(uid, kind, itemId);
            JsonObject row = new JsonObject();
            row.addProperty("id", itemId);
            row.addProperty("hid", workId);
            row.addProperty("record_id", kind == Kind.TRAINING ? itemId : "");
            row.addProperty("unit_id", text(item, "unit_id"));
            row.addProperty("book_id", text(item, "book_id"));
            row.addProperty("type", text(item, "type"));
            row.addProperty("tk_biz", text(item, "tk_biz"));
            row.addProperty("client", text(item, "client"));
            row.addProperty("type_name", text(item, "type_name"));
            row.addProperty("vip_type", "0");
            row.addProperty("is_btk", item.has("is_btk") ? item.get("is_btk").getAsInt() : 0);
            row.addProperty("url", text(item, "url"));
            row.addProperty("finish", last == null ? "n" : "y");
            row.addProperty("score", last == null ? "" : last.get("score").getAsString());
            row.addProperty("archiveId", text(work, "archiveId"));
            list.add(row);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currentPage", page);
        pageInfo.addProperty("totalPage", Math.max(1, (items.size() + ITEM_PAGE_SIZE - 1) / ITEM_PAGE_SIZE));
        pageInfo.addProperty("per", ITEM_PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("list", list);
        data.add("page", pageInfo);
        return Reply.ok(data);
    }

    private Reply content(Request request, Kind kind) {
        if (account(request) == null) {
            return notLoggedIn();
        }
        JsonObject[] found = findItem(kind, request.param(kind.itemParam));
        if (found == null || !found[1].has("content")) {
            return Reply.fail(20001, "题目不存在");
        }
        return Reply.ok(found[1].get("content"));
    }

    /**
     * An item's answer: the answer (or the page's data), scored, kept as the student's last answer of the
     * item, and answered with the result the result screens read.
     */
    private Reply doItem(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String itemId = request.param(kind.itemParam);
        JsonObject[] found = findItem(kind, itemId);
        if (found == null) {
            return Reply.fail(20001, "题目不存在");
        }
        String answer = request.param("answer") != null ? request.param("answer") : request.param("data");
        if (answer == null || answer.trim().isEmpty()) {
            return Reply.fail(20002, "没有提交答案");
        }
        JsonElement given = new JsonParser().parse(answer);
        int score = score(given, found[1]);
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", text(account, "uid"));
        entry.addProperty("kind", kind.name());
        entry.addProperty("work", text(found[0], kind.workId));
        entry.addProperty("item", itemId);
        entry.addProperty("score", score);
        entry.add("answer", given);
        entry.addProperty("duration", parseInt(request.param("duration"), 0));
        entry.addProperty("time", String.valueOf(now()));
        synchronized (store) {
            store.getAsJsonArray("answers").add(entry);
        }
        JsonObject result = result(entry, found[1]);
        CoreRoutes.pay(store, text(account, "uid"), result.get("exp").getAsInt(), 0);
        return Reply.ok(result);
    }

    /** The item's result as HwSubmitResultBean (native screens) and HwHtmlBean (web screens) read it. */
    private JsonObject result(JsonObject entry, JsonObject item) {
        JsonObject result = new JsonObject();
        int score = entry.get("score").getAsInt();
        result.addProperty("score", String.valueOf(score));
        result.addProperty("total", "100");
        result.addProperty("duration", entry.get("duration").getAsString());
        result.addProperty("exp", score >= 60 ? 5 : 1);
        result.addProperty("credit", score >= 90 ? 2 : score >= 60 ? 1 : 0);
        // the parts of an oral answer: fluency, integrity and accuracy (the pronunciation) of each sentence
        String[][] parts = {{"fluency", "fluency"}, {"integrity", "integrity"}, {"pronunciation", "accuracy"}};
        for (String[] part : parts) {
            int mean = mean(entry.get("answer"), part[1]);
            result.addProperty(part[0], String.valueOf(mean < 0 ? score : mean));
        }
        result.addProperty("is_webview", true);
        result.addProperty("html", "<html><body><h1>" + score + "</h1></body></html>");
        result.addProperty("url", server.url() + "/study/result?kind=" + entry.get("kind").getAsString() + "&item="
                + entry.get("item").getAsString() + "&score=" + score);
        result.add("answer", entry.get("answer"));
        result.add("content", item.get("content"));
        JsonObject training = new JsonObject();
        training.addProperty("content_id", entry.get("item").getAsString());
        result.add("data", training);
        return result;
    }

    /**
     * An answer's score: the mean of the scores its parts carry (the oral screens score each sentence), or,
     * against content with right answers (sentence "answer"), the share of right answers in 0..100.
     */
    static int score(JsonElement given, JsonObject item) {
        int mean = mean(given, "score");
        if (mean >= 0) {
            return mean;
        }
        int[] right = rightOf(given, item);
        return right == null || right[1] == 0 ? 0 : Math.round(100f * right[0] / right[1]);
    }

    /** The right answers and the sentences of content with right answers (sentence "answer"), or null if none. */
    private static int[] rightOf(JsonElement given, JsonObject item) {
        JsonObject content = item.has("content") && item.get("content").isJsonObject() ? item.getAsJsonObject("content") : null;
        JsonObject text = content != null && content.has("text") ? content.getAsJsonObject("text") : null;
        if (text == null || !text.has("sentence") || !given.isJsonObject()) {
            return null;
        }
        JsonArray sentences = text.getAsJsonArray("sentence");
        int right = 0;
        for (JsonElement s : sentences) {
            JsonObject sentence = s.getAsJsonObject();
            JsonElement answered = given.getAsJsonObject().get(text(sentence, "sentenceKey"));
            if (answered != null && answered.isJsonArray() && answered.getAsJsonArray().size() > 0) {
                JsonElement first = answered.getAsJsonArray().get(0);
                String value = first.isJsonObject() ? text(first.getAsJsonObject(), "ans") : first.getAsString();
                if (value.trim().equalsIgnoreCase(text(sentence, "answer").trim())) {
                    right++;
                }
            }
        }
        return new int[]{right, sentences.size()};
    }

    /**
     * The mean of the numbers under key in an object or the objects of an array (an object without it: those of
     * its parts, as an oral answer's questions or words and sentences), or -1 if none has one.
     */
    static int mean(JsonElement given, String key) {
        java.util.List<Integer> values = new java.util.ArrayList<>();
        collect(given, key, values);
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return values.isEmpty() ? -1 : Math.round((float) sum / values.size());
    }

    private static void collect(JsonElement given, String key, java.util.List<Integer> values) {
        if (given.isJsonArray()) {
            for (JsonElement p : given.getAsJsonArray()) {
                collect(p, key, values);
            }
        } else if (given.isJsonObject() && given.getAsJsonObject().has(key)) {
            JsonElement v = given.getAsJsonObject().get(key);
            int value = v.isJsonPrimitive() ? parseInt(v.getAsString(), -1) : -1;
            if (value >= 0) {
                values.add(value);
            }
        } else if (given.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) {
                collect(e.getValue(), key, values);
            }
        }
    }

    private Reply lastResult(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String itemId = request.param(kind.itemParam);
        JsonObject[] found = findItem(kind, itemId);
        JsonObject last = found == null ? null : answer(text(account, "uid"), kind, itemId, request.param("method"));
        if (last == null) {
            return Reply.fail(20003, "还没有作答记录");
        }
        return Reply.ok(result(last, found[1]));
    }

    /** The student's last answer to an item, or with method MAX the best of their answers to it; null if none. */
    private JsonObject answer(String uid, Kind kind, String itemId, String method) {
        JsonObject last = lastAnswer(uid, kind, itemId);
        for (JsonElement e : last != null && "MAX".equals(method) ? store.getAsJsonArray("answers") : new JsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").equals(last.get("uid")) && a.get("kind").equals(last.get("kind"))
                    && a.get("item").equals(last.get("item")) && a.get("score").getAsInt() > last.get("score").getAsInt()) {
                last = a;
            }
        }
        return last;
    }

    /**
     * An item's answer for its analysis, as HwDataUtils reads it: "ans" holds the answer's parts under "answers"
     * (each named by its record_id, with what the content's part of that id tells of it: its text, translation, ...), a phonetic answer's
     * words and sentences under words_ans and sentence_ans (with the content's audio of each as its original);
     * "cnt" is the item's content.
     */
    private Reply analysis(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String itemId = request.param(kind.itemParam);
        JsonObject[] found = findItem(kind, itemId);
        JsonObject chosen = found == null ? null : answer(text(account, "uid"), kind, itemId, request.param("method"));
        if (chosen == null) {
            return Reply.fail(20003, "还没有作答记录");
        }
        JsonElement content = found[1].get("content");
        JsonElement given = chosen.get("answer").deepCopy();
        JsonObject ans = given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        if (given.isJsonArray()) {
            ans.add("answers", given);
        }
        String[][] lists = {{"answers", "answers"}, {"words", "words_ans"}, {"sentence", "sentence_ans"}};
        for (String[] list : lists) {
            for (JsonElement e : ans.has(list[0]) && ans.get(list[0]).isJsonArray() ? ans.getAsJsonArray(list[0]) : new JsonArray()) {
                JsonObject part = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (!part.has("id") && part.has("record_id")) {
                    part.add("id", part.get("record_id"));
                }
                JsonObject original = byId(content, text(part, "id"));
                for (java.util.Map.Entry<String, JsonElement> e2 : original == null ? new JsonObject().entrySet() : original.entrySet()) {
                    if (!part.has(e2.getKey()) && !e2.getKey().equals("audio")) {
                        part.add(e2.getKey(), e2.getValue());
                    }
                }
                if (original != null && original.has("audio")) {
                    part.add("original_audio", original.get("audio"));
                }
            }
            if (ans.has(list[0])) {
                ans.add(list[1], ans.get(list[0]));
            }
        }
        ans.addProperty("hw_id", text(found[0], kind.workId));
        ans.addProperty("self_id", text(found[0], kind.workId));
        ans.addProperty("hw_cnt_id", itemId);
        JsonObject data = new JsonObject();
        data.add("ans", ans);
        data.add("cnt", content);
        return Reply.ok(data);
    }

    /** The object of that id in the content, at any depth, or null. */
    private static JsonObject byId(JsonElement content, String id) {
        if (content != null && content.isJsonObject() && id.equals(text(content.getAsJsonObject(), "id"))) {
            return content.getAsJsonObject();
        }
        JsonArray inner = new JsonArray();
        if (content != null && content.isJsonArray()) {
            inner = content.getAsJsonArray();
        }
        for (java.util.Map.Entry<String, JsonElement> e : content != null && content.isJsonObject() ? content.getAsJsonObject().entrySet()
                : new JsonObject().entrySet()) {
            inner.add(e.getValue());
        }
        for (JsonElement e : inner) {
            JsonObject found = byId(e, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A whole work handed in: every item must have an answer. The work's score (the mean of its items' last
     * scores) is kept and ranked against the other hand-ins of the work.
     */
    private Reply handIn(Request request, Kind kind) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String uid = text(account, "uid");
        JsonObject work = findWork(kind, request.param(kind.workParam) != null ? request.param(kind.workParam) : request.param("hid"));
        if (work == null || !worksOf(account, kind).contains(work)) {
            return Reply.fail(20001, "作业不存在");
        }
        String workId = text(work, kind.workId);
        if (doneCount(uid, kind, work) < work.getAsJsonArray("items").size()) {
            return Reply.fail(10258, "还有题目没有完成，请完成后再提交");
        }
        int score = workScore(uid, kind, work);
        int duration = 0;
        for (JsonElement e : store.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(uid) && a.get("work").getAsString().equals(workId)) {
                duration += a.get("duration").getAsInt();
            }
        }
        int higher = 0;
        int lower = 0;
        synchronized (store) {
            JsonObject in = handedIn(uid, kind, workId);
            if (in == null) {
                in = new JsonObject();
                in.addProperty("uid", uid);
                in.addProperty("kind", kind.name());
                in.addProperty("work", workId);
                store.getAsJsonArray("scores").add(in);
            }
            in.addProperty("score", score);
            in.addProperty("time", String.valueOf(now()));
            for (JsonElement e : store.getAsJsonArray("scores")) {
                JsonObject other = e.getAsJsonObject();
                if (other != in && other.get("kind").getAsString().equals(kind.name()) && other.get("work").getAsString().equals(workId)) {
                    if (other.get("score").getAsInt() > score) {
                        higher++;
                    } else if (other.get("score").getAsInt() < score) {
                        lower++;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", String.valueOf(score));
        data.addProperty("ranking", String.valueOf(higher + 1));
        data.addProperty("exceed", String.valueOf(higher + lower == 0 ? 100 : Math.round(100f * lower / (higher + lower))));
        int experience = work.getAsJsonArray("items").size() * 5;
        data.addProperty("experience", String.valueOf(experience));
        CoreRoutes.pay(store, uid, experience, 0);
        data.addProperty("flower", String.valueOf(score >= 90 ? 3 : score >= 60 ? 2 : 1));
        data.addProperty("credit", String.valueOf(score >= 60 ? 1 : 0));
        data.addProperty("duration", String.valueOf(duration));
        data.addProperty("error_note_num", String.valueOf(wrongCount(uid, kind, work)));
        data.addProperty("dt_url", IntellRoutes.WRONG_BOOK);
        return Reply.ok(data);
    }

    // ---- the newbie tasks and the device ----

    /** The student's newbie tasks (data "tyroTasks"), status 0 to do, 1 done, 2 claimed; none once all are claimed. */
    private JsonArray tyroList(JsonObject account) {
        JsonArray tasks = new JsonArray();
        int claimed = 0;
        for (JsonElement e : store.getAsJsonArray("tyroTasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean done = t.has("field") && !text(account, text(t, "field")).isEmpty();
            for (JsonElement s : t.has("kind") ? store.getAsJsonArray("scores") : new JsonArray()) {
                done |= text(s.getAsJsonObject(), "uid").equals(text(account, "uid")) && text(s.getAsJsonObject(), "kind").equals(text(t, "kind"));
            }
            JsonObject task = new JsonObject();
            for (String key : new String[]{"biz", "word", "exp"}) {
                task.add(key, t.get(key));
            }
            boolean paid = tyroClaim(text(account, "uid"), text(t, "biz")) != null;
            claimed += paid ? 1 : 0;
            task.addProperty("status", paid ? "2" : done ? "1" : "0");
            task.add("data", t.get("data"));
            tasks.add(task);
        }
        return claimed == tasks.size() ? new JsonArray() : tasks;
    }

    private JsonObject tyroClaim(String uid, String biz) {
        for (JsonElement e : store.getAsJsonArray("tyroClaims")) {
            if (text(e.getAsJsonObject(), "uid").equals(uid) && text(e.getAsJsonObject(), "biz").equals(biz)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply tyroTasks(Request request) {
        JsonObject account = account(request);
        return account == null ? notLoggedIn() : Reply.ok(tyroList(account));
    }

    /** A done task's reward (its exp), kept in "tyroClaims": paid once. */
    private Reply tyroReward(Request request) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        synchronized (store) {
            for (JsonElement e : tyroList(account)) {
                JsonObject task = e.getAsJsonObject();
                if (text(task, "biz").equals(request.param("biz"))) {
                    if (!"1".equals(text(task, "status"))) {
                        return Reply.fail(20036, "2".equals(text(task, "status")) ? "奖励已经领取过了" : "任务还没有完成");
                    }
                    JsonObject claim = new JsonObject();
                    claim.addProperty("uid", text(account, "uid"));
                    claim.addProperty("biz", text(task, "biz"));
                    claim.addProperty("exp", parseInt(text(task, "exp"), 0));
                    claim.addProperty("time", String.valueOf(now()));
                    store.getAsJsonArray("tyroClaims").add(claim);
                    CoreRoutes.pay(store, text(account, "uid"), claim.get("exp").getAsInt(), 0);
                    return Reply.ok(claim);
                }
            }
        }
        return Reply.fail(20036, "没有这个任务");
    }

    /** The device info the app sends (osv, driverType, deviceToken), kept per student in "devices". */
    private Reply updateDevice(Request request) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        JsonObject device = new JsonObject();
        for (String key : new String[]{"osv", "driverType", "deviceToken"}) {
            device.addProperty(key, request.param(key) == null ? "" : request.param(key));
        }
        synchronized (store) {
            store.getAsJsonObject("devices").add(text(account, "uid"), device);
        }
        return Reply.ok(device);
    }

    // ---- exams ----

    /**
     * The student's exams, as KSDataEntity reads them: type hold (not yet handed in), his (handed in) or
     * archive (past terms'); a mode_type (32: the holiday homework) keeps the exams of that mode.
     */
    private Reply examList(Request request) {
        JsonObject account = account(request);
        if (account == null) {
            return notLoggedIn();
        }
        String uid = text(account, "uid");
        String type = request.param("type") == null ? "hold" : request.param("type");
        String mode = request.param("mode_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : worksOf(account, Kind.EXAM)) {
            JsonObject exam = e.getAsJsonObject();
            String id = text(exam, "id");
            JsonObject in = handedIn(uid, Kind.EXAM, id);
            boolean archived = !text(exam, "archiveId").isEmpty();
            boolean shown = "archive".equals(type) ? archived : !archived && ("his".equals(type) == (in != null));
            if (!shown || (mode != null && !mode.equals(text(exam, "mode_type")))) {
                continue;
            }
            String base = server.url() + "/study/exam/";
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("self_id", id);
            row.addProperty("self_title", text(exam, "title"));
            row.addProperty("class_id", text(exam, "class_id"));
            row.addProperty("mode_type", text(exam, "mode_type"));
            row.addProperty("list_type", "2");
            row.addProperty("status", in == null ? "0" : "2");
            row.addProperty("undo", in == null);
            row.addProperty("is_show_detail", in != null);
            row.addProperty("score", in == null ? "" : in.get("score").getAsString());
            row.addProperty("self_start_time", String.valueOf(LocalDate.parse(text(exam, "start_time")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            row.addProperty("self_end_time", String.valueOf(endOfDay(text(exam, "end_time"))));
            row.addProperty("left_time", String.valueOf(Math.max(0, endOfDay(text(exam, "end_time")) - now())));
            row.addProperty("sys_time", now());
            row.addProperty("total_num", exam.getAsJsonArray("items").size());
            row.addProperty("finish_num", doneCount(uid, Kind.EXAM, exam));
            row.addProperty("start_url", base + "start?self_id=" + id);
            row.addProperty("url", base + (in == null ? "paper" : "report") + "?self_id=" + id);
            row.addProperty("archiveId", text(exam, "archiveId"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", 1);
        data.addProperty("total_page", 1);
        data.add("list", list);
        return Reply.ok(data);
    }

    /**
     * An exam handed in by its page (a proxy to exam/submitexam): "answer" holds the parts that the app's exam
     * screens recorded (each with its item's ques_id and its score); each item's parts are kept as its answer,
     * scored, and the exam is handed in as a work.
     */
    private Reply submitExam(Request request) {
        JsonObject account = account(request);
        JsonObject exam = findWork(Kind.EXAM, request.param("self_id"));
        if (account == null || exam == null || request.param("answer") == null) {
            return account == null ? notLoggedIn() : Reply.fail(20002, "没有提交答案");
        }
        JsonArray parts = new JsonParser().parse(request.param("answer")).getAsJsonArray();
        for (JsonElement i : exam.getAsJsonArray("items")) {
            JsonArray given = new JsonArray();
            for (JsonElement p : parts) {
                if (text(p.getAsJsonObject(), "ques_id").equals(text(i.getAsJsonObject(), "id"))) {
                    given.add(p);
                }
            }
            if (given.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", text(account, "uid"));
                entry.addProperty("kind", Kind.EXAM.name());
                entry.addProperty("work", text(exam, "id"));
                entry.addProperty("item", text(i.getAsJsonObject(), "id"));
                entry.addProperty("score", score(given, i.getAsJsonObject()));
                entry.add("answer", given);
                entry.addProperty("duration", 0);
                entry.addProperty("time", String.valueOf(now()));
                synchronized (store) {
                    store.getAsJsonArray("answers").add(entry);
                }
            }
        }
        return handIn(request, Kind.EXAM);
    }

    /** The exam's page: start and paper list its items to read, report the pupil's hand-in. */
    private Reply examPage(Request request) {
        JsonObject account = account(request);
        JsonObject exam = findWork(Kind.EXAM, String.valueOf(request.param("self_id")));
        if (account == null || exam == null || !worksOf(account, Kind.EXAM).contains(exam)) {
            return Reply.status(404, "no exam");
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(text(exam, "title")).append("</h1>");
        if (request.path.endsWith("/report")) {
            JsonObject in = handedIn(text(account, "uid"), Kind.EXAM, text(exam, "id"));
            html.append("<p>").append(in == null ? "未提交" : in.get("score").getAsString() + "分").append("</p>");
        } else {
            for (JsonElement item : exam.getAsJsonArray("items")) {
                html.append("<p>").append(text(item.getAsJsonObject(), "text")).append("</p>");
            }
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An item's result and analysis page (web items): the pupil's answer to the item of that score (else the last), and its answer. */
    private Reply resultPage(Request request) {
        JsonObject account = account(request);
        JsonObject shown = null;
        for (JsonElement e : account == null ? new JsonArray() : store.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "uid").equals(text(account, "uid")) && text(a, "kind").equals(request.param("kind"))
                    && text(a, "item").equals(request.param("item"))
                    && (request.param("score") == null || text(a, "score").equals(request.param("score")))) {
                shown = a;
            }
        }
        if (shown == null) {
            return Reply.status(404, "no answer");
        }
        return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + text(shown, "score") + "分</h1><pre>"
                + shown.get("answer") + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- media ----

    /** A .mp3/.wav name gives a second of silence as WAV; other names (pictures, video) their name's bytes. */
    private Reply media(Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".mp3") && !name.endsWith(".wav")) {
            return new Reply(200, "application/octet-stream", name.getBytes(StandardCharsets.UTF_8));
        }
        int rate = 16000;
        int samples = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        out.write(2);
        out.write(0);
        out.write(16);
        out.write(0);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        out.write(new byte[samples * 2], 0, samples * 2);
        return new Reply(200, "audio/wav", out.toByteArray());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Math.round(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
