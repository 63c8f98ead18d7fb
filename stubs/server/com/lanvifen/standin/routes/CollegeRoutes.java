// Part of the backend stand-in (stubs/server): the college's endpoints: the college home and its tasks
// with their rewards, the word-game pages, the vocabulary map with its book list, a level's training words and test,
// the topic level, the picture-book reading with its answers and the words-into-sentences parts. Content is read
// from data/college.json ("college"); each student's progress, scores, counters, experience and claimed tasks are
// kept in "collegeStudents" under the uid the request carries: a level, part or task opens once the one before it
// is passed, and a reward is paid once, to the student's record of core.students too (CoreRoutes.pay).
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class CollegeRoutes implements StandInServer.Routes {
    private static final String AUDIO = "https://mapi.example/college/audio/";
    private StandInServer server;

    @Override
    public void register(final StandInServer server) {
        this.server = server;
        on("/stuhd/college/getcollegeindex", this::index);
        on("/stuhd/college/gettasklist", (r, s) -> {
            JsonObject data = new JsonObject();
            data.add("dailyTasks", tasks(s, "dailyTasks"));
            data.add("developmentTasks", tasks(s, "developmentTasks"));
            return Reply.ok(data);
        });
        on("/stuhd/college/getreward", this::reward);
        on("/stuhd/college/toh5", (r, s) -> {
            for (JsonElement g : college().getAsJsonArray("wordGames")) {
                if (str(g, "type").equals(r.param("type"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("url", str(g, "url") + "?uid=" + r.param("uid"));
                    return Reply.ok(data);
                }
            }
            return Reply.fail(20037, "没有这个游戏");
        });
        on("/stuhd/college/maplist", this::mapList);
        on("/stuhd/college/getpointsinfo", this::pointsInfo);
        on("/stuhd/college/getpointsdata", this::pointsData);
        on("/stuhd/college/savepoints", this::savePoints);
        on("/stuhd/college/getcgread", (r, s) -> {
            JsonObject detail = openDetail(s, "readingThemes", r.param("compid"));
            if (detail == null) {
                return Reply.fail(20023, "请先完成前面的小节");
            }
            JsonObject article = college().getAsJsonObject("articles").getAsJsonObject(str(detail, "dataid")).deepCopy();
            article.addProperty("id", str(detail, "dataid"));
            article.addProperty("types", r.param("qtype"));
            return Reply.ok(list(article));
        });
        on("/stuhd/college/submitcgread", this::submitReading);
        on("/stuhd/college/gettextbyids", (r, s) -> {
            JsonObject detail = openDetail(s, "sentenceThemes", r.param("chapterContentId"));
            if (detail == null) {
                return Reply.fail(20007, "请先完成前面的小节");
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("qtype", r.param("qtype"));
            entity.add("sentence", college().getAsJsonObject("sentences").getAsJsonArray(str(detail, "dataid")).deepCopy());
            return Reply.ok(list(entity));
        });
        on("/stuhd/college/submitwordsentence", this::submitSentences);
        server.on("/college/audio/*", request -> new Reply(200, "audio/wav", silence()));
    }

    interface StudentRoute {
        Reply handle(Request request, JsonObject student) throws Exception;
    }

    /** Every endpoint answers for the student of the request's uid, under the store's lock. */
    private void on(String path, StudentRoute route) {
        server.on(path, request -> {
            synchronized (server.store) {
                JsonObject student = student(request.param("uid"));
                return student == null ? Reply.fail(10000, "请重新登录") : route.handle(request, student);
            }
        });
    }

    private JsonObject student(String uid) {
        JsonObject account = null;
        for (JsonElement a : server.store.getAsJsonArray("accounts")) {
            if (str(a, "uid").equals(uid)) {
                account = a.getAsJsonObject();
            }
        }
        if (account == null) {
            return null;
        }
        JsonObject students = server.store.getAsJsonObject("collegeStudents");
        if (!students.has(uid)) {
            JsonObject s = new JsonObject();
            s.addProperty("exp", 0);
            s.addProperty("ed", 0);
            s.addProperty("wordMap", firstMapOfGrade(str(account, "grade")));
            s.add("scores", new JsonObject());
            s.add("counts", new JsonObject());
            s.add("claimed", new JsonArray());
            s.add("records", new JsonArray());
            students.add(uid, s);
        }
        return students.getAsJsonObject(uid);
    }

    // ---- the college home and its tasks ----

    private Reply index(Request request, JsonObject s) {
        JsonObject data = new JsonObject();
        data.addProperty("sign_status", s.getAsJsonArray("records").size() > 0 ? "1" : "0");
        data.addProperty("specia_selfstudy", String.valueOf(count(s, "exercise")));
        JsonArray games = new JsonArray();
        for (JsonElement g : college().getAsJsonArray("wordGames")) {
            JsonObject game = new JsonObject();
            game.addProperty("word_checkPoint_type", str(g, "type"));
            game.addProperty("word_checkPoint_name", str(g, "name"));
            game.addProperty("word_checkPoint_total", str(g, "total"));
            game.addProperty("word_checkPoint_img", str(g, "img"));
            game.addProperty("word_checkPoint_progress", String.valueOf(count(s, "game" + str(g, "type"))));
            games.add(game);
        }
        data.add("word_checkPoint", games);
        // the daily tasks not yet rewarded, those whose reward waits first
        JsonArray shown = new JsonArray();
        for (String status : new String[]{"1", "0"}) {
            for (JsonElement t : tasks(s, "dailyTasks")) {
                if (status.equals(str(t, "task_status"))) {
                    shown.add(t);
                }
            }
        }
        data.add("task", shown);
        return Reply.ok(data);
    }

    private JsonArray tasks(JsonObject s, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : college().getAsJsonArray(kind)) {
            JsonObject t = e.getAsJsonObject();
            int goal = t.get("goal").getAsInt();
            int done = Math.min(goal, count(s, str(t, "counter")));
            JsonObject task = new JsonObject();
            for (String key : new String[]{"task_id", "task_des", "task_exp", "task_ed", "checkPoint_type"}) {
                task.addProperty(key, str(t, key));
            }
            task.addProperty("task_type", kind.startsWith("daily") ? "1" : "2");
            task.addProperty("task_status", s.getAsJsonArray("claimed").contains(t.get("task_id")) ? "2" : done >= goal ? "1" : "0");
            task.addProperty("task_progress", done + "/" + goal);
            out.add(task);
        }
        return out;
    }

    private Reply reward(Request request, JsonObject s) {
        for (String kind : new String[]{"dailyTasks", "developmentTasks"}) {
            for (JsonElement t : tasks(s, kind)) {
                if (str(t, "task_id").equals(request.param("task_id"))) {
                    if (!"1".equals(str(t, "task_status"))) {
                        return Reply.fail(20036, "2".equals(str(t, "task_status")) ? "奖励已经领取过了" : "任务还没有完成");
                    }
                    s.getAsJsonArray("claimed").add(str(t, "task_id"));
                    int exp = Integer.parseInt(str(t, "task_exp"));
                    int ed = Integer.parseInt(str(t, "task_ed"));
                    add(s, "exp", exp);
                    add(s, "ed", ed);
                    CoreRoutes.pay(server.store, request.param("uid"), exp, ed);
                    JsonObject data = new JsonObject();
                    data.addProperty("reward_exp", str(t, "task_exp"));
                    data.addProperty("reward_ed", str(t, "task_ed"));
                    return Reply.ok(data);
                }
            }
        }
        return Reply.fail(20036, "没有这个任务");
    }

    // ---- books, maps and parts ----

    private Reply mapList(Request request, JsonObject s) {
        String type = request.param("type");
        if ("1".equals(type)) {
            JsonObject current = wordMap(str(s, "wordMap"));
            JsonObject data = new JsonObject();
            data.addProperty("selected_book", str(current, "book_id"));
            data.addProperty("selected_grades", str(current, "grades_id"));
            data.addProperty("selected_vendor", str(current, "vendor_id"));
            data.add("grades", college().get("grades"));
            data.add("vendors", college().get("vendors"));
            JsonArray books = new JsonArray();
            for (Map.Entry<String, JsonElement> m : college().getAsJsonObject("wordMaps").entrySet()) {
                JsonObject map = m.getValue().getAsJsonObject();
                JsonObject book = new JsonObject();
                for (String key : new String[]{"book_id", "book_title", "grades_id", "vendor_id"}) {
                    book.addProperty(key, str(map, key));
                }
                book.addProperty("map_id", m.getKey());
                book.addProperty("book_icon", "");
                book.addProperty("chapter_count", String.valueOf(map.getAsJsonArray("levels").size()));
                book.addProperty("chapter_read", String.valueOf(passedLevels(s, map)));
                books.add(book);
            }
            data.add("books", books);
            return Reply.ok(data);
        }
        String kind = "3".equals(type) ? "readingThemes" : "7".equals(type) ? "sentenceThemes" : null;
        if (kind == null) {
            return Reply.fail(20022, "没有这类教材");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> t : college().getAsJsonObject(kind).entrySet()) {
            JsonObject theme = t.getValue().getAsJsonObject();
            JsonArray parts = theme.getAsJsonArray("parts");
            int passed = passedParts(s, parts);
            JsonObject entity = new JsonObject();
            entity.addProperty("themeid", t.getKey());
            entity.addProperty("title", str(theme, "title"));
            entity.addProperty("status", passed == parts.size() ? "1" : "0");
            entity.addProperty("progress", String.valueOf(passed * 100 / parts.size()));
            entity.addProperty("type", type);
            entity.addProperty("classNum", str(theme, "classNum"));
            entity.addProperty("picName", str(theme, "picName"));
            list.add(entity);
        }
        return Reply.ok(list);
    }

    private Reply pointsInfo(Request request, JsonObject s) {
        String themeId = request.param("themeid");
        String type = request.param("themeType");
        if ("1".equals(type)) {
            if (themeId == null || themeId.isEmpty()) {
                themeId = str(s, "wordMap");
            }
            JsonObject map = wordMap(themeId);
            if (map == null) {
                return Reply.fail(20005, "没有这本教材");
            }
            s.addProperty("wordMap", themeId);
            JsonObject data = new JsonObject();
            data.addProperty("themeid", themeId);
            for (String key : new String[]{"book_id", "book_title", "vendor_id", "vendor_title"}) {
                data.addProperty(key, str(map, key));
            }
            data.addProperty("grade_id", str(map, "grades_id"));
            JsonArray gates = new JsonArray();
            boolean open = true;
            for (JsonElement e : map.getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                Integer best = score(s, str(level, "levelid") + "-p");
                boolean passed = best != null && best >= passScore();
                JsonObject gate = new JsonObject();
                gate.addProperty("levelid", str(level, "levelid"));
                gate.addProperty("dataid", str(level, "dataid"));
                gate.addProperty("best_score", String.valueOf(best == null ? 0 : best));
                gate.addProperty("level_status", passed ? "3" : open ? "2" : "1");
                gate.addProperty("word_num", String.valueOf(level.getAsJsonArray("words").size()));
                gate.addProperty("key_word_num", str(level, "key_word_num"));
                gate.add("methods", methods(level));
                gates.add(gate);
                open = passed;
            }
            data.addProperty("cur_progress", passedLevels(s, map));
            data.addProperty("total_progress", gates.size());
            data.add("toll_gata", gates);
            return Reply.ok(data);
        }
        JsonObject theme = theme("3".equals(type) ? "readingThemes" : "sentenceThemes", themeId);
        if (theme == null) {
            return Reply.fail(20009, "没有这个主题");
        }
        JsonArray parts = theme.getAsJsonArray("parts");
        JsonArray themes = new JsonArray();
        boolean open = true;
        for (JsonElement p : parts) {
            JsonObject part = p.getAsJsonObject();
            JsonObject entity = new JsonObject();
            entity.addProperty("levelName", str(part, "levelName"));
            entity.addProperty("isLocked", open ? "0" : "1");
            entity.addProperty("exp", str(part, "exp"));
            entity.addProperty("ed", str(part, "ed"));
            entity.addProperty("word_num", String.valueOf(wordsOf(part)));
            entity.addProperty("key_word_num", String.valueOf(part.getAsJsonArray("details").size()));
            JsonArray details = new JsonArray();
            for (JsonElement d : part.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject().deepCopy();
                Integer best = score(s, str(detail, "compid"));
                detail.addProperty("levelave", String.valueOf(stars(best)));
                detail.addProperty("levelUrl", "");
                details.add(detail);
            }
            entity.add("list", details);
            themes.add(entity);
            open = partPassed(s, part);
        }
        JsonObject level = new JsonObject();
        level.addProperty("themeid", themeId);
        level.addProperty("themeName", str(theme, "title"));
        level.addProperty("totals", String.valueOf(count(s, "read" + themeId) + count(s, "sentence" + themeId)));
        level.addProperty("curProgress", String.valueOf(passedParts(s, parts) * 100 / parts.size()));
        level.add("themees", themes);
        return Reply.ok(list(level));
    }

    // ---- a level's words and test (vocabulary map, topic) ----

    private Reply pointsData(Request request, JsonObject s) {
        String levelId = request.param("levelid");
        String compId = request.param("compid");
        for (String kind : new String[]{"wordMaps", "topicMaps"}) {
            for (Map.Entry<String, JsonElement> m : college().getAsJsonObject(kind).entrySet()) {
                boolean open = true;
                for (JsonElement e : m.getValue().getAsJsonObject().getAsJsonArray("levels")) {
                    JsonObject level = e.getAsJsonObject();
                    if (str(level, "levelid").equals(levelId)) {
                        if (!open) {
                            return Reply.fail(20006, "请先通过前面的关卡");
                        }
                        return levelData(kind, level, compId);
                    }
                    Integer best = score(s, str(level, "levelid") + "-p");
                    open = best != null && best >= passScore();
                }
            }
        }
        return Reply.fail(20006, "没有这个关卡");
    }

    private Reply levelData(String kind, JsonObject level, String compId) {
        JsonArray words = new JsonArray();
        for (JsonElement w : level.getAsJsonArray("words")) {
            JsonObject word = new JsonObject();
            for (String key : new String[]{"id", "retext", "trans", "expSend"}) {
                word.addProperty(key, str(w, key));
            }
            word.addProperty("tid", str(level, "levelid"));
            word.addProperty("compid", compId);
            word.addProperty("qtype", "wordMaps".equals(kind) ? "1" : "3");
            word.addProperty("soundPath", AUDIO + str(w, "sound"));
            word.addProperty("dur", w.getAsJsonObject().get("dur").getAsInt());
            word.addProperty("keep", w.getAsJsonObject().has("keep") ? w.getAsJsonObject().get("keep").getAsInt() : 0);
            words.add(word);
        }
        if (compId != null && compId.equals(str(level, "levelid") + "-e1")) {
            JsonObject data = new JsonObject();
            data.add("word_list", words);
            return Reply.ok(data);
        }
        if (compId == null || !compId.equals(str(level, "levelid") + "-p")) {
            return Reply.fail(20006, "没有这个练习");
        }
        JsonObject test = new JsonObject();
        test.addProperty("unitId", str(level, "dataid"));
        if ("topicMaps".equals(kind)) {
            test.addProperty("qtype", "3");
            test.add("list", words);
            return Reply.ok(list(test));
        }
        // one question a word: its meaning among the level's meanings, the right one's place turning with the word
        JsonArray all = level.getAsJsonArray("words");
        JsonArray questions = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", str(all.get(i), "id"));
            q.addProperty("text", i % 2 == 1 ? AUDIO + str(all.get(i), "sound") : str(all.get(i), "retext"));
            q.addProperty("qtypetest", i % 2 == 1 ? "听音选择正确的中文意思" : "选择正确的中文意思");
            q.addProperty("trans", str(all.get(i), "retext") + " " + str(all.get(i), "trans"));
            JsonArray options = new JsonArray();
            for (int k = 0; k < Math.min(4, all.size()); k++) {
                JsonElement w = all.get((i + k) % all.size());
                JsonObject option = new JsonObject();
                option.addProperty("id", str(w, "id"));
                option.addProperty("key", String.valueOf((char) ('A' + (k + i) % Math.min(4, all.size()))));
                option.addProperty("text", str(w, "trans"));
                options.add(option);
            }
            q.add("option", options);
            questions.add(q);
        }
        test.addProperty("qtype", "2");
        test.add("list", questions);
        return Reply.ok(list(test));
    }

    private Reply savePoints(Request request, JsonObject s) {
        JsonObject level = null;
        String kind = null;
        for (String k : new String[]{"wordMaps", "topicMaps"}) {
            for (Map.Entry<String, JsonElement> m : college().getAsJsonObject(k).entrySet()) {
                for (JsonElement e : m.getValue().getAsJsonObject().getAsJsonArray("levels")) {
                    if (str(e, "levelid").equals(request.param("levelid"))) {
                        level = e.getAsJsonObject();
                        kind = k;
                    }
                }
            }
        }
        JsonArray answers;
        try {
            answers = new JsonParser().parse(request.param("answer")).getAsJsonArray();
        } catch (RuntimeException e) {
            answers = null;
        }
        if (level == null || answers == null) {
            return Reply.fail(20020, "提交的内容有误");
        }
        JsonArray words = level.getAsJsonArray("words");
        record(s, "savepoints", request);
        JsonObject result = new JsonObject();
        result.addProperty("total", String.valueOf(words.size()));
        if (!"pass".equals(request.param("method"))) {
            add(counts(s), "exercise", 1);
            result.addProperty("title", "训练完成");
            result.addProperty("grades", String.valueOf(average(answers, "score")));
            return Reply.ok(list(result));
        }
        int right = 0;
        int grades;
        if ("wordMaps".equals(kind)) {
            for (JsonElement a : answers) {
                if (!a.isJsonNull() && str(a, "id").equals(str(a, "answer_id"))) {
                    right++;
                }
            }
            grades = right * 100 / words.size();
        } else {
            for (JsonElement a : answers) {
                if (!a.isJsonNull() && num(a, "score") >= passScore()) {
                    right++;
                }
            }
            grades = average(answers, "score");
            result.addProperty("p1", average(answers, "accuracy"));
            result.addProperty("p2", average(answers, "fluency"));
            result.addProperty("p3", average(answers, "integrity"));
        }
        String key = str(level, "levelid") + "-p";
        Integer before = score(s, key);
        if (before == null || grades > before) {
            s.getAsJsonObject("scores").addProperty(key, grades);
        }
        boolean passed = grades >= passScore();
        boolean first = passed && (before == null || before < passScore());
        if (first) {
            add(counts(s), "pass", 1);
            add(s, "exp", exp());
            CoreRoutes.pay(server.store, request.param("uid"), exp(), 0);
        }
        result.addProperty("title", passed ? "闯关成功" : "闯关失败");
        result.addProperty("grades", String.valueOf(grades));
        result.addProperty("get1", String.valueOf(first ? exp() : 0));
        result.addProperty("right", String.valueOf(right));
        result.addProperty("error", String.valueOf(words.size() - right));
        return Reply.ok(list(result));
    }

    // ---- picture-book reading and words into sentences ----

    private Reply submitReading(Request request, JsonObject s) {
        JsonObject detail = openDetail(s, "readingThemes", request.param("compid"));
        if (detail == null || !str(detail, "dataid").equals(request.param("dataId"))) {
            return Reply.fail(20025, "请先完成前面的小节");
        }
        JsonObject article = college().getAsJsonObject("articles").getAsJsonObject(str(detail, "dataid"));
        JsonArray given = new JsonParser().parse(request.param("answers")).getAsJsonObject().getAsJsonArray("detail");
        JsonArray questions = article.getAsJsonArray("question");
        int right = 0;
        for (JsonElement q : questions) {
            for (JsonElement a : given) {
                if (str(a, "id").equals(str(q, "id")) && str(a, "user_answer").equals(str(q, "answer"))) {
                    right++;
                }
            }
        }
        int score = right * 100 / questions.size();
        int durationRead = Math.max(1, intParam(request, "duration_read"));
        String themeId = request.param("mapId");
        add(counts(s), "read", 1);
        add(counts(s), "read" + themeId, 1);
        JsonObject read = new JsonObject();
        read.addProperty("evaluate", request.param("evaludate"));
        read.addProperty("durationRead", String.valueOf(intParam(request, "duration_read")));
        read.addProperty("durationDo", String.valueOf(intParam(request, "duration_do")));
        read.addProperty("WPM", String.valueOf(Integer.parseInt(str(article, "word_num")) * 60 / durationRead));
        JsonObject result = scored(s, request, str(detail, "compid"), score);
        result.add("read", read);
        return Reply.ok(list(result));
    }

    private Reply submitSentences(Request request, JsonObject s) {
        JsonObject detail = openDetail(s, "sentenceThemes", request.param("chapterContentId"));
        if (detail == null || !str(detail, "dataid").equals(request.param("dataId"))) {
            return Reply.fail(20058, "请先完成前面的小节");
        }
        JsonArray sentences = college().getAsJsonObject("sentences").getAsJsonArray(str(detail, "dataid"));
        JsonObject given = new JsonParser().parse(request.param("answers")).getAsJsonObject();
        JsonArray answers = given.has("detail") ? given.getAsJsonArray("detail") : new JsonArray();
        int right = 0;
        for (int i = 0; i < sentences.size() && i < answers.size(); i++) {
            if (str(sentences.get(i), "text").equals(str(answers.get(i), "user_answer"))) {
                right++;
            }
        }
        add(counts(s), "sentence", 1);
        add(counts(s), "sentence" + request.param("mapId"), 1);
        return Reply.ok(scored(s, request, str(detail, "compid"), right * 100 / sentences.size()));
    }

    /** Keeps the best score of a part's exercise and pays its experience when first passed. */
    private JsonObject scored(JsonObject s, Request request, String compId, int score) {
        record(s, request.path.substring(request.path.lastIndexOf('/') + 1), request);
        Integer before = score(s, compId);
        if (before == null || score > before) {
            s.getAsJsonObject("scores").addProperty(compId, score);
        }
        boolean first = score >= passScore() && (before == null || before < passScore());
        if (first) {
            add(s, "exp", exp());
            CoreRoutes.pay(server.store, request.param("uid"), exp(), 0);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("score", String.valueOf(score));
        JsonObject result = new JsonObject();
        result.addProperty("addExp", String.valueOf(first ? exp() : 0));
        result.add("scoreDetail", detail);
        return result;
    }

    /** The detail of compid in one of the themes, when its part is open for the student. */
    private JsonObject openDetail(JsonObject s, String kind, String compId) {
        for (Map.Entry<String, JsonElement> t : college().getAsJsonObject(kind).entrySet()) {
            boolean open = true;
            for (JsonElement p : t.getValue().getAsJsonObject().getAsJsonArray("parts")) {
                for (JsonElement d : p.getAsJsonObject().getAsJsonArray("details")) {
                    if (str(d, "compid").equals(compId)) {
                        return open ? d.getAsJsonObject() : null;
                    }
                }
                open = partPassed(s, p.getAsJsonObject());
            }
        }
        return null;
    }

    // ---- helpers ----

    private JsonObject college() {
        return server.store.getAsJsonObject("college");
    }

    private JsonObject wordMap(String id) {
        JsonObject maps = college().getAsJsonObject("wordMaps");
        return id != null && maps.has(id) ? maps.getAsJsonObject(id) : null;
    }

    private JsonObject theme(String kind, String id) {
        JsonObject themes = college().getAsJsonObject(kind);
        return id != null && themes.has(id) ? themes.getAsJsonObject(id) : null;
    }

    private String firstMapOfGrade(String grade) {
        String first = null;
        for (Map.Entry<String, JsonElement> m : college().getAsJsonObject("wordMaps").entrySet()) {
            if (first == null || str(m.getValue(), "grades_id").equals(grade) && !str(wordMap(first), "grades_id").equals(grade)) {
                first = m.getKey();
            }
        }
        return first;
    }

    private static JsonArray methods(JsonObject level) {
        JsonArray methods = new JsonArray();
        for (String[] m : new String[][]{{"exercise", "-e1"}, {"pass", "-p"}}) {
            JsonObject method = new JsonObject();
            method.addProperty("method", m[0]);
            method.addProperty("compid", str(level, "levelid") + m[1]);
            methods.add(method);
        }
        return methods;
    }

    private int passedLevels(JsonObject s, JsonObject map) {
        int passed = 0;
        for (JsonElement e : map.getAsJsonArray("levels")) {
            Integer best = score(s, str(e, "levelid") + "-p");
            if (best != null && best >= passScore()) {
                passed++;
            }
        }
        return passed;
    }

    /** A part is passed when its test ("pass" detail) is. */
    private boolean partPassed(JsonObject s, JsonObject part) {
        for (JsonElement d : part.getAsJsonArray("details")) {
            Integer best = score(s, str(d, "compid"));
            if ("pass".equals(str(d, "method"))) {
                return best != null && best >= passScore();
            }
        }
        return false;
    }

    private int passedParts(JsonObject s, JsonArray parts) {
        int passed = 0;
        for (JsonElement p : parts) {
            passed += partPassed(s, p.getAsJsonObject()) ? 1 : 0;
        }
        return passed;
    }

    private int wordsOf(JsonObject part) {
        int words = 0;
        for (JsonElement d : part.getAsJsonArray("details")) {
            JsonObject articles = college().getAsJsonObject("articles");
            if (articles.has(str(d, "dataid"))) {
                words += Integer.parseInt(str(articles.get(str(d, "dataid")), "word_num"));
            } else {
                for (JsonElement sentence : college().getAsJsonObject("sentences").getAsJsonArray(str(d, "dataid"))) {
                    words += str(sentence, "text").split(" ").length;
                }
            }
        }
        return words;
    }

    private static int stars(Integer score) {
        return score == null ? 0 : score >= 90 ? 3 : score >= 80 ? 2 : score >= 60 ? 1 : 0;
    }

    private int passScore() {
        return college().get("passScore").getAsInt();
    }

    private int exp() {
        return college().get("passExp").getAsInt();
    }

    private static Integer score(JsonObject s, String key) {
        JsonObject scores = s.getAsJsonObject("scores");
        return scores.has(key) ? scores.get(key).getAsInt() : null;
    }

    private static JsonObject counts(JsonObject s) {
        return s.getAsJsonObject("counts");
    }

    private static int count(JsonObject s, String name) {
        JsonObject counts = counts(s);
        return counts.has(name) ? counts.get(name).getAsInt() : 0;
    }

    private static void add(JsonObject o, String name, int n) {
        o.addProperty(name, (o.has(name) ? o.get(name).getAsInt() : 0) + n);
    }

    private static void record(JsonObject s, String what, Request request) {
        JsonObject record = new JsonObject();
        record.addProperty("what", what);
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            record.addProperty(p.getKey(), p.getValue());
        }
        s.getAsJsonArray("records").add(record);
    }

    private static int average(JsonArray items, String name) {
        int sum = 0;
        int n = 0;
        for (JsonElement e : items) {
            if (!e.isJsonNull()) {
                sum += num(e, name);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static int num(JsonElement e, String name) {
        try {
            return (int) Double.parseDouble(str(e, name));
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    private static int intParam(Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonElement o, String name) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonArray list(JsonElement item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    /** A short silent WAV: the words' audio. */
    private static byte[] silence() {
        int samples = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le(out, 36 + samples * 2, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            out.write(c);
        }
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 16000, 4);
        le(out, 32000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        for (char c : "data".toCharArray()) {
            out.write(c);
        }
        le(out, samples * 2, 4);
        out.write(new byte[samples * 2], 0, samples * 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
