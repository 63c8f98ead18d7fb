package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.studentshd.studycenter.activity.CommpetitionAct;
import com.lanvifen.studentshd.studycenter.activity.ExameAnswerAnalysisAct;
import com.lanvifen.studentshd.studycenter.activity.ExameReportAct;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultActivity;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerAnalysisNewAct;
import com.lanvifen.studentshd.studycenter.activity.HwConnectionSentenceSpeakResult;
import com.lanvifen.studentshd.studycenter.activity.HwFindReadTargetSentenceAct;
import com.lanvifen.studentshd.studycenter.activity.HwOralAnswerQuestionAct;
import com.lanvifen.studentshd.studycenter.activity.HwTotalSubmitAct;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.activity.HwStudyPhoneticAct;
import com.lanvifen.studentshd.studycenter.fragment.HwListFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.ResultFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.SentenceFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.WordFragment;
import com.lanvifen.studentshd.studycenter.fragment.HwRankFragment;
import com.lanvifen.studentshd.studycenter.activity.CompetitionHomePageAct;
import com.lanvifen.studentshd.studycenter.activity.ExamStartPage;
import com.lanvifen.studentshd.studycenter.activity.HwHistoryActivity;
import com.lanvifen.studentshd.studycenter.activity.HwHistoryArchivingAct;
import com.lanvifen.studentshd.studycenter.activity.HwMainActivity;
import com.lanvifen.studentshd.studycenter.activity.HwWebContentAct;
import com.lanvifen.studentshd.studycenter.activity.exam.LocalVideoPlayAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The study center's screens that its other tests do not open (the phone and older screens), each opened once
 * with the intent its caller builds, with no missing resource.
 */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the speech engine the old homework screens need stays here
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.screens")
public class StudyScreensTest {

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the phone study center's guide button bobs without end: its frames are not run here
        ShadowChoreographer.setPaused(screen == HwMainActivity.class);
        try {
            Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), shown.getWindow().getDecorView().isShown() && !shown.isFinishing());
            return shown;
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void thePhoneAndOlderScreensOpen() throws Exception {
        String url = Study.pupil().url();
        // MainActivity's homework tab, its history (and archive), its race list, an exam's start page
        open(to(HwMainActivity.class));
        open(to(HwHistoryActivity.class));
        open(to(HwHistoryArchivingAct.class));
        open(to(CompetitionHomePageAct.class).putExtra("title", "学霸争霸").putExtra("type", "RACE_LIST").putExtra("newJsType", false));
        open(to(ExamStartPage.class).putExtra("start_url", url + "/study/exam/start?self_id=8001")
                .putExtra("exam_url", url + "/study/exam/paper?self_id=8001").putExtra("self_id", "8001").putExtra("newJsType", false));
        // a web page's video (BaseLanvifenWebViewAct)
        open(to(LocalVideoPlayAct.class).putExtra("video", "{\"url\":\"http://files.example/study/media/park.mp4\"}"));
    }

    private static boolean shown(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** The pupil's info as the user-info request keeps it, and the app's speech engine set up as its start does. */
    private static void engine() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.lanvifen.studentshd.EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(new com.lanvifen.studentshd.usercenter.entity.UserInfoEntity(
                "{\"uid\":\"70001\",\"nicename\":\"李明\",\"school_period\":\"school_primary\",\"grade\":\"3\",\"system_time\":\"1796000000\"}"));
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        com.lanvifen.studentshd.global.utils.SoundEngineManager.getInstance().init(app,
                com.lanvifen.studentshd.EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        Study.until(() -> com.lanvifen.studentshd.EkwStudentApp.getInstance().getRecorder() != null);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 10));
    }

    /**
     * item's screen, with the speech stand-in ready to record and no recording left running on the app's one engine by
     * the screens that an earlier case left open.
     */
    private static Intent recordingItem(Class<? extends Activity> screen, String id) throws Exception {
        Speaking.readyToRecord();
        com.lanvifen.studentshd.global.utils.SoundEngineManager.getInstance().getEngine().cancelRecord();
        return item(screen, id);
    }

    /** An oral homework item's screen with the extras HwContentUtil.openHwActivity gives its type's screen. */
    private static Intent item(Class<? extends Activity> screen, String id) throws Exception {
        com.google.gson.JsonObject work = Study.pupil().store.getAsJsonObject(id.startsWith("7") ? "oralTraining" : "oralHomework");
        com.google.gson.JsonObject item = null;
        for (com.google.gson.JsonElement e : work.getAsJsonArray("items")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (id.equals(o.has("hw_cnt_id") ? o.get("hw_cnt_id").getAsString() : o.get("record_id").getAsString())) item = o;
        }
        com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity detail = new com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity();
        detail.setHid(work.has("hw_id") ? work.get("hw_id").getAsString() : work.get("self_id").getAsString());
        detail.setId(id);
        detail.setRecord_id(id);
        detail.setType(item.get("type").getAsString());
        com.lanvifen.studentshd.studycenter.entity.HwListEntity list = new com.lanvifen.studentshd.studycenter.entity.HwListEntity();
        list.setHid(detail.getHid());
        list.setArchiveId("");
        return to(screen).putExtra("json", item.getAsJsonObject("content").toString()).putExtra("hw", detail).putExtra("hw_list", list)
                .putExtra("type", item.get("type").getAsInt())
                .putExtra(com.lanvifen.studentshd.global.config.LaunchFlags.hwOrXlKey, id.startsWith("7") ? 102 : 101)
                .putExtra(com.lanvifen.studentshd.global.config.LaunchFlags.unfinishOrHistoryKey, 201);
    }

    /**
     * The older (phone) screens of each oral homework type, with the content of the stand-in's item of that type
     * (they have no caller left: the extras are those the tablet's screen of the type gets), and the web homework.
     */
    @Test
    public void theOldHomeworkScreensOpen() throws Exception {
        engine();
        // screen, item, a text of the item's content it shows at once ("": its rows show once the reading starts)
        String[][] screens = {{"HwReadWordsAct", "91005", "I eat an apple."}, {"OldHwReadWordsAct", "91005", "I eat an apple."},
                {"HwReadParagraphAct", "91006", ""}, {"HwReadArticleAct", "91001", ""}, {"HwDialogueFollowAct", "91002", ""},
                {"HwDialogueFollowReadBetterAct", "91002", "Can I help you?"}, {"HwSceneDialogueActivity", "91003", "场景描述:In the park"},
                {"HwReadWordOneTwoAct", "91007", "Listen and choose the word you hear."}, {"HwReadWordThreeAct", "91008", "1、What is it?"},
                {"HwReadSentenceOneAct", "91009", ""}, {"HwReadSentenceTwoAct", "91010", ""},
                {"HwOralAnswerQuestionAct", "91011", "What colour is Tom's bike?"},
                {"HwFindReadTargetAct", "91012", "Find and read the greeting."},
                {"HwFindReadTargetSentenceAct", "91012", "Find and read the greeting."}, {"HwRequirementAndExampleSpeak", "91013", ""},
                {"HwReadRememberTarSenAct", "91014", "I have a dog."}, {"HwConnectionSentenceSpeak", "91009", ""}};
        for (String[] s : screens) {
            Activity shown = open(item(Class.forName("com.lanvifen.studentshd.studycenter.activity." + s[0]).asSubclass(Activity.class), s[1]));
            assertTrue(s[0], s[2].isEmpty() || Study.texts(shown.getWindow().getDecorView()).contains(s[2]));
        }
        // the phonetic study's steps (words first), each shown as the step before hands on (StepListener)
        HwStudyPhoneticAct phonetic = (HwStudyPhoneticAct) open(item(HwStudyPhoneticAct.class, "71001"));
        androidx.fragment.app.FragmentManager steps = phonetic.getSupportFragmentManager();
        assertTrue(steps.findFragmentById(R.id.fragment_frame) instanceof WordFragment);
        phonetic.onNextFragment(1, phonetic.getCntEntityHistory());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(steps, SentenceFragment.class));
        phonetic.onNextFragment(2, phonetic.getCntEntityHistory());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(steps, ResultFragment.class));
        // HwDetailFragment's web item (openWebContent)
        open(to(HwWebContentAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("url", Study.pupil().url() + "/study/hw/page?hw_cnt_id=91001")
                .putExtra("hwid", "9100").putExtra("newJsGobackKey", false));
    }

    /** A dialogue follow-read opened with no homework list (an optional extra): its pause button keeps the progress. */
    @Test
    public void aDialogueReadWithNoListKeepsItsProgressOnPause() throws Exception {
        engine();
        Intent intent = item(com.lanvifen.studentshd.studycenter.activity.HwDialogueFollowReadBetterAct.class, "91002");
        intent.removeExtra("hw_list");
        Activity screen = open(intent);
        screen.findViewById(R.id.hw_interrupt_iv).performClick();
        com.lanvifen.studentshd.global.datamanager.HwCacheDataManager cache = new com.lanvifen.studentshd.global.datamanager.HwCacheDataManager(screen);
        Study.until(() -> cache.getCachedJson(intent.getIntExtra("type", 0) + "_9100_91002") != null);
    }

    /** A find-and-read homework whose content has no group is refused: the screen closes. */
    @Test
    public void aFindReadWithNoGroupCloses() throws Exception {
        engine();
        Intent intent = item(HwFindReadTargetSentenceAct.class, "91012");
        com.google.gson.JsonObject content = new com.google.gson.Gson().fromJson(intent.getStringExtra("json"), com.google.gson.JsonObject.class);
        content.getAsJsonObject("list").add("list", new com.google.gson.JsonArray());
        Activity screen = Robolectric.buildActivity(HwFindReadTargetSentenceAct.class,
                intent.putExtra("json", content.toString())).setup().get();
        assertTrue(screen.isFinishing());
    }

    /**
     * A find-and-read of three greetings, read over three visits (each left with the pause button, which keeps the
     * work): paused and resumed before the third is read, the reading goes on at the third, not at one already read.
     */
    @Test
    public void aFindReadResumesAtTheSentenceItPausedAt() throws Exception {
        Intent intent = recordingItem(HwFindReadTargetSentenceAct.class, "91012");
        com.google.gson.JsonObject content = new com.google.gson.Gson().fromJson(intent.getStringExtra("json"), com.google.gson.JsonObject.class);
        com.google.gson.JsonArray texts = content.getAsJsonObject("list").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("text");
        String[] greetings = {"Hello, Tom.", "Hi, Amy.", "Good morning."};
        for (int i = 1; i < greetings.length; i++) {
            com.google.gson.JsonObject greeting = texts.get(0).getAsJsonObject().deepCopy();
            greeting.addProperty("id", "n11" + (i + 2));
            greeting.addProperty("text", greetings[i]);
            greeting.addProperty("real_text", greetings[i].replaceAll("[,.]", "").toLowerCase());
            texts.add(greeting);
        }
        intent.putExtra("json", content.toString());
        Activity screen = open(intent);
        ListView found = screen.findViewById(R.id.find_lv);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if ("1".equals(((com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean) found.getAdapter().getItem(i)).getIs_true())) {
                found.performItemClick(found.getChildAt(i), i, i);
            }
        }
        // the first greeting, then (coming back) the second, is read and scored
        for (int visit = 0; visit < 2; visit++) {
            ListView read = screen.findViewById(R.id.record_lv);
            for (int t = 0; t < 30_000 && !greetings[visit].equals(reading(read, "已完成")); t += 20) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            assertEquals(greetings[visit], reading(read, "已完成"));
            screen.findViewById(R.id.hw_interrupt_iv).performClick();
            // the pause let the speech engine go: it is set up again, as when the app starts
            Speaking.readyToRecord();
            screen = open(intent);
        }
        // back at the third, paused as its original plays, then resumed
        ListView read = screen.findViewById(R.id.record_lv);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        assertEquals(greetings[2], reading(read, null));
        screen.findViewById(R.id.hw_interrupt_iv).performClick();
        Thread.sleep(1100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.hw_pause_continue_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(greetings[2], reading(read, null));
    }

    /** The text of the find-and-read's row that is being read (the one that shows its bars), once its score shows the given text. */
    private static String reading(ListView rows, String score) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView scored = row.findViewById(R.id.hw_text_score_tv);
            if (row.findViewById(R.id.view_hw_text_ppr).getVisibility() == View.VISIBLE
                    && (score == null || scored.isShown() && score.equals(scored.getText().toString()))) {
                return ((TextView) row.findViewById(R.id.hw_text_content_tv)).getText().toString();
            }
        }
        return null;
    }

    /**
     * An oral answer to questions on two passages, two questions each: once the first passage's questions are
     * answered, the next button goes on to the second passage, at its first question.
     */
    @Test
    public void anOralAnswerGoesOnToItsSecondPassage() throws Exception {
        Intent intent = recordingItem(HwOralAnswerQuestionAct.class, "91011");
        com.google.gson.JsonObject content = new com.google.gson.Gson().fromJson(intent.getStringExtra("json"), com.google.gson.JsonObject.class);
        com.google.gson.JsonObject first = content.getAsJsonArray("list").get(0).getAsJsonObject();
        com.google.gson.JsonObject ask = first.getAsJsonArray("item").get(0).getAsJsonObject().deepCopy();
        ask.addProperty("id", "a12");
        ask.addProperty("ask", "Is Tom's bike new?");
        first.getAsJsonArray("item").add(ask);
        com.google.gson.JsonObject second = first.deepCopy();
        second.addProperty("sid", "a2");
        second.addProperty("content", "Amy has a blue kite.");
        second.getAsJsonArray("item").get(0).getAsJsonObject().addProperty("id", "a21");
        second.getAsJsonArray("item").get(0).getAsJsonObject().addProperty("ask", "What colour is Amy's kite?");
        second.getAsJsonArray("item").get(1).getAsJsonObject().addProperty("id", "a22");
        second.getAsJsonArray("item").get(1).getAsJsonObject().addProperty("ask", "Is Amy's kite new?");
        content.getAsJsonArray("list").add(second);
        Activity screen = open(intent.putExtra("json", content.toString()));
        TextView next = screen.findViewById(R.id.tv_next);
        answer(screen);
        next.performClick();
        answer(screen);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("Amy has a blue kite.", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("What colour is Amy's kite?", ((TextView) selected(screen).findViewById(R.id.tv_en)).getText().toString());
    }

    /**
     * Speaking as required in two parts of a question each, the first answered again in the playback list, then
     * handed in: each question is handed in once, under its own part, the answered one with the score it showed.
     */
    @Test
    public void speakAsRequiredInTwoParts() throws Exception {
        Intent intent = recordingItem(com.lanvifen.studentshd.studycenter.activity.HwRequirementAndExampleSpeak.class, "91013");
        com.google.gson.JsonObject content = new com.google.gson.Gson().fromJson(intent.getStringExtra("json"), com.google.gson.JsonObject.class);
        com.google.gson.JsonObject list = content.getAsJsonObject("list");
        com.google.gson.JsonObject part = list.getAsJsonArray("title").get(0).getAsJsonObject().deepCopy();
        part.addProperty("id", "m2");
        list.getAsJsonArray("title").add(part);
        com.google.gson.JsonObject ask = list.getAsJsonArray("question").get(0).getAsJsonObject().deepCopy();
        ask.addProperty("id", "m21");
        ask.addProperty("pid", "m2");
        ask.addProperty("answer", "I like pears.");
        ask.addProperty("real_txt", "i like pears");
        ask.getAsJsonArray("item").get(2).getAsJsonObject().addProperty("text", "pears.");
        list.getAsJsonArray("question").add(ask);
        int kept = Study.pupil().store.getAsJsonArray("answers").size();
        // the playback list's record buttons answer again: a member's right
        com.lanvifen.studentshd.EkwStudentApp.getInstance().getVipDataManager().getVipPower().payVIP();
        Activity screen = open(intent.putExtra("json", content.toString()));
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rv_sentence);
        // the first question, selected, answered again: its record button tapped, its score shown
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.oral_record).performClick();
        TextView score = first.findViewById(R.id.tv_score);
        Study.until(() -> score.length() > 0);
        TextView done = screen.findViewById(R.id.tv_goread);
        done.performClick();
        Study.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        Study.until(() -> Study.pupil().store.getAsJsonArray("answers").size() > kept);
        com.google.gson.JsonArray handedIn = Study.pupil().store.getAsJsonArray("answers").get(kept).getAsJsonObject().getAsJsonArray("answer");
        assertEquals(2, handedIn.size());
        for (int p = 0; p < 2; p++) {
            com.google.gson.JsonObject handed = handedIn.get(p).getAsJsonObject();
            assertEquals(handed.toString(), 1, handed.getAsJsonArray("ans").size());
            com.google.gson.JsonObject one = handed.getAsJsonArray("ans").get(0).getAsJsonObject();
            assertEquals(handed.toString(), handed.get("id").getAsString() + "1", one.get("id").getAsString());
        }
        assertEquals(score.getText().toString(), handedIn.get(0).getAsJsonObject().getAsJsonArray("ans").get(0).getAsJsonObject().get("score").getAsString());
    }

    /** The pupil records the answer to the question that shows the recording panel (it stops after 15 s) and sees its score. */
    private static void answer(Activity screen) throws Exception {
        View next = screen.findViewById(R.id.tv_next);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        selected(screen).findViewById(R.id.oral_record).performClick();
        for (int t = 0; t < 30_000 && next.getVisibility() != View.VISIBLE; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /** The question that shows the recording panel. */
    private static View selected(Activity screen) {
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rv_question);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.view_oral_include).getVisibility() == View.VISIBLE) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The race and exam report screens, the word-to-sentence result and its analysis, the error book's
     * word-to-sentence detail and the old total result, each with its caller's extras; the rank rules and the
     * history's homework list as their hosts add them.
     */
    @Test
    public void theRaceReportAndOldResultScreensOpen() throws Exception {
        engine();
        String url = Study.pupil().url();
        // CompetitionHomePageAct's race page (30108), as JsonParseUtil.parseExamH5 reads the reply
        com.lanvifen.studentshd.studycenter.entity.ExamH5Entity race = com.lanvifen.studentshd.global.utils.JsonParseUtil.parseExamH5(
                "{\"html\":\"" + url + "/study/exam/paper?self_id=8001\",\"status\":\"0\",\"type\":\"race\",\"base_info\":{\"race_id\":\"31\","
                        + "\"stage_id\":\"2\",\"left_time\":\"600\",\"model_page_list\":[{\"model_id\":\"1\",\"url\":\"" + url
                        + "/study/exam/paper?self_id=8001&model=1\"}]}}");
        open(to(CommpetitionAct.class).putExtra("isReal", false).putExtra("title", "学霸争霸").putExtra("model", race)
                .putExtra("type", "race").putExtra("newJsType", false));
        // CommpetitionAct's report (30068) and ExameReportAct's analysis of one part
        race.setHtml(url + "/study/exam/report?self_id=8001");
        open(to(ExameReportAct.class).putExtra("model", race).putExtra("type", "RACE_REPORT").putExtra("route", 0).putExtra("newJsType", false));
        open(to(ExameAnswerAnalysisAct.class).putExtra("model", race).putExtra("detail_type", "EXAM_ANALYSIS_SINGLE")
                .putExtra("self_id", "8001").putExtra("type", "EXAM_ANSWER_ASY").putExtra("qnum", 0).putExtra("newJsType", false));
        // HwConnectionSentenceSpeak's hand-in (30074) and HWSubmitResultActivity's analysis (30079)
        Intent result = item(HWSubmitResultActivity.class, "91009");
        result.putExtra("submit", com.lanvifen.studentshd.global.utils.JsonResponseParser.parseSubmitResult("{\"score\":\"85\",\"id\":\"91009\"}"))
                .putExtra("time", 60).putExtra("title", "连词成句").putExtra(com.lanvifen.studentshd.global.constants.IntentConstants.IS_EXERCISE, true);
        open(result);
        com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity ans = new com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity();
        ans.setId("s1");
        ans.setText("I like apples.");
        ans.setScore("85");
        ans.setAudio("http://files.example/oral/apples.mp3");
        java.util.ArrayList<com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity> parse = new java.util.ArrayList<>();
        parse.add(ans);
        open(to(HwAnswerAnalysisNewAct.class).putExtra("parse", parse).putExtra("type", 110).putExtra("hid", "9100").putExtra("hwcid", "91009")
                .putExtra(com.lanvifen.studentshd.global.constants.FlagConfig.hwOrXlKey, 101)
                .putExtra(com.lanvifen.studentshd.global.constants.FlagConfig.unfinishOrHistoryKey, 201).putExtra("score", "85"));
        // WrongTopicBookH5Act's word-to-sentence detail
        com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity con = new com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity();
        con.setId("c1");
        con.setZh("我喜欢苹果。");
        con.setText("I like apples.");
        con.setText_user_do("I apples like.");
        java.util.ArrayList<com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity> cons = new java.util.ArrayList<>();
        cons.add(con);
        open(to(HwConnectionSentenceSpeakResult.class).putExtra("parse", cons).putExtra("title", "错题详情").putExtra("from", "wtb_desc"));
        // the old total result (no caller left)
        open(to(HwTotalSubmitAct.class).putExtra("resutl", new com.lanvifen.studentshd.studycenter.entity.HwTotalSubmitEntity()));
        // the rank rules (HwDetailsListActivity.showRankHelp) and the history's homework page (StudyHistoryFragment)
        assertTrue(Study.host(HwRankFragment.newInstance("https://edu.example/stuhd/hw/rankmanual?type=0", "HwDetailsListActivity")).getWindow().getDecorView().isShown());
        assertTrue(Study.host(new HwListFragment()).getWindow().getDecorView().isShown());
    }
}
