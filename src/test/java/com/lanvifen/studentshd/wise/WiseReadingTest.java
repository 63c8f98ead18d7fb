package com.lanvifen.studentshd.wise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The smart classroom's reading tasks, handed out by the teacher, read aloud (recorded and scored) and handed in. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.wise.sandbox")
public class WiseReadingTest {
    private StandInServer server;

    @Before
    public void inTheClass() throws Exception {
        server = StandIn.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // student 70001 logged in, as the login keeps one; the app's setup after the privacy consent starts the speech engines
        com.lanvifen.studentshd.global.datamanager.UserPrefs prefs = com.lanvifen.studentshd.global.datamanager.UserPrefs.getInstance();
        prefs.setUid("70001");
        prefs.setToken("token-70001");
        prefs.setUserType("normal");
        prefs.setIdentity("1");
        prefs.setLogined(true);
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(new com.lanvifen.studentshd.usercenter.entity.UserInfoEntity(
                "{\"uid\":\"70001\",\"school_period\":\"school_middle\"}"));
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        com.lanvifen.studentshd.global.utils.SoundEngineManager.getInstance().init(app,
                EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        runUntil(10, () -> EkwStudentApp.getInstance().getRecorder() != null);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // every sound plays for a second; the microphone hears a steady voice while it records
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        Microphone.hearsAVoice();
    }

    @After
    public void leaveTheClass() {
        EkwStudentApp.getInstance().cancelTimer();
        StatusUpdateTimer.getInstance().stopUpdateTimer();
    }

    /** Runs the app, the main looper's clock keeping step with real time (recording and scoring run in real time), until done. */
    private static void runUntil(int seconds, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < seconds * 40 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.call());
    }

    /** In the class (the waiting screen as joining it opens it), the teacher hands out the task: its screen. */
    private Activity handedOut(String rid) throws Exception {
        WisdomHomeWorkActivity waiting = Robolectric.buildActivity(WisdomHomeWorkActivity.class, SmartClassroomTest.joinClass()).setup().get();
        synchronized (server.store) {
            JsonObject session = session("7101");
            session.add("current", new JsonParser().parse("{\"task\":\"" + rid + "\",\"type\":\"4\"}"));
            JsonObject message = new JsonObject();
            message.addProperty("status", "3");
            message.addProperty("page", "");
            message.addProperty("msg", "7101");
            session.getAsJsonArray("messages").add(message);
        }
        return next(waiting, 20);
    }

    private static Activity next(Activity from, int seconds) throws Exception {
        runUntil(seconds, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private JsonObject session(String id) {
        for (JsonElement e : server.store.getAsJsonArray("wise_sessions")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    private JsonObject answer(String rid) {
        synchronized (server.store) {
            for (JsonElement e : server.store.getAsJsonArray("wise_answers")) {
                JsonObject a = e.getAsJsonObject();
                if (rid.equals(a.get("rid").getAsString()) && "70001".equals(a.get("uid").getAsString())) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The result page the hand-in opens shows the score the stand-in kept with the answers. */
    private void handedInWithItsScore(String rid, Activity result) throws Exception {
        assertEquals(CourseParserActivity.class, result.getClass());
        JsonObject kept = answer(rid);
        assertTrue(kept.toString(), kept.get("score").getAsInt() > 0);
        TextView score = result.findViewById(R.id.tv_score);
        runUntil(20, () -> ("成绩：" + kept.get("score").getAsString() + "分").equals(score.getText().toString()));
    }

    private static View find(View v, java.util.function.Predicate<View> which) {
        if (!v.isShown()) {
            return null;
        }
        if (which.test(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), which);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The words task: each word read after the original, scored; once its read step shows, the next; the last hands the task in. */
    @Test
    public void readTheWordsAndHandThemIn() throws Exception {
        Activity words = handedOut("7105");
        assertEquals(WiseReadWordActivity.class, words.getClass());
        View readStep = words.findViewById(R.id.view_hw_change_in);
        runUntil(60, () -> {
            if (readStep.getVisibility() == View.VISIBLE) {
                words.findViewById(R.id.hw_finish_tv).performClick();
            }
            return shadowOf(words).peekNextStartedActivity() != null;
        });
        handedInWithItsScore("7105", next(words, 5));
        assertEquals(2, answer("7105").getAsJsonArray("ans").size());
    }

    /**
     * The text, the dialogue, the paragraph and the target sentences: each sentence played, read, scored with its
     * sound, then the next; the last hands the task in.
     */
    @Test
    public void readTheTextTheDialogueTheParagraphAndTheTargetSentences() throws Exception {
        Object[][] tasks = {{"7106", WiseReadArticleActivity.class}, {"7107", WiseReadDialogueActivity.class},
                {"7108", WiseReadParagraphActivity.class}, {"7109", WiseReadTargetSentenceActivity.class}};
        for (Object[] task : tasks) {
            Activity screen = handedOut((String) task[0]);
            assertEquals(task[1], screen.getClass());
            handedInWithItsScore((String) task[0], next(screen, 60));
        }
    }

    /** The oral question: the student records an answer (a tap starts, a tap stops), then hands the task in. */
    @Test
    public void answerTheQuestionAloud() throws Exception {
        Activity screen = handedOut("7111");
        assertEquals(WisdomOralAnswerQestionAct.class, screen.getClass());
        View decor = screen.getWindow().getDecorView();
        View record = find(decor, v -> v.getId() == R.id.hw_record);
        record.performClick();
        // the student speaks for 3 s, then taps again
        long started = System.currentTimeMillis();
        runUntil(10, () -> System.currentTimeMillis() - started > 3000);
        record.performClick();
        View played = ((View) record.getParent()).findViewById(R.id.hw_play_r);
        runUntil(30, () -> played.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.title_tv_rigth).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv).performClick();
        Activity result = next(screen, 20);
        // the stand-in keeps the answer with its score; the result page lists the question answered (the score is
        // the teacher's to show, when the answers are picked up)
        assertEquals(CourseParserActivity.class, result.getClass());
        assertTrue(answer("7111").toString(), answer("7111").get("score").getAsInt() > 0);
        android.widget.ListView list = result.findViewById(R.id.wisdom_hw_passage_lv);
        runUntil(10, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    /** Finding the target sentences: the student picks the right one, then reads it; being the last, it hands the task in. */
    @Test
    public void findTheTargetSentenceAndReadIt() throws Exception {
        Activity screen = handedOut("7110");
        assertEquals(WiseFindTargetSentenceActivity.class, screen.getClass());
        android.widget.ListView found = screen.findViewById(R.id.find_lv);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if ("Good morning.".equals(((com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean) found.getAdapter().getItem(i)).getText())) {
                found.performItemClick(found.getChildAt(i), i, i);
            }
        }
        handedInWithItsScore("7110", next(screen, 60));
    }

    /** Speaking as required: the words put in order, the sentence read, scored with its sound; being the last, it hands the task in. */
    @Test
    public void speakAsRequired() throws Exception {
        Activity screen = handedOut("7112");
        assertEquals(WiseRequirementAndExampleSpeakAct.class, screen.getClass());
        putInOrder(screen, "Good", "morning,", "teacher.");
        handedInWithItsScore("7112", next(screen, 60));
    }

    /** Once the question's words are offered, the student taps them in order. */
    private static void putInOrder(Activity screen, String... words) throws Exception {
        android.widget.GridView options = screen.findViewById(R.id.column_edit_down_gv);
        runUntil(60, () -> {
            java.util.List<String> offered = new java.util.ArrayList<>();
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                offered.add(((com.lanvifen.studentshd.adapter.SpeakQuestionAdapter) options.getAdapter()).getItemAt(i).getText());
            }
            return offered.containsAll(java.util.Arrays.asList(words));
        });
        for (String word : words) {
            com.lanvifen.studentshd.adapter.SpeakQuestionAdapter shown = (com.lanvifen.studentshd.adapter.SpeakQuestionAdapter) options.getAdapter();
            for (int i = 0; i < shown.getCount(); i++) {
                if (word.equals(shown.getItemAt(i).getText())) {
                    options.performItemClick(options.getChildAt(i), i, i);
                }
            }
            // the word flies to its place; the student taps the next a second later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Speaking as required in two parts of a question each: each question is handed in once, with its score. */
    @Test
    public void speakAsRequiredInTwoParts() throws Exception {
        synchronized (server.store) {
            JsonObject task = null;
            for (JsonElement e : server.store.getAsJsonArray("wise_tasks")) {
                if ("7112".equals(e.getAsJsonObject().get("id").getAsString())) {
                    task = e.getAsJsonObject().deepCopy();
                }
            }
            task.addProperty("id", "7114");
            task.addProperty("path", "wise/7114.011");
            task.getAsJsonObject("cnt").addProperty("id", "7114");
            task.getAsJsonObject("cnt").addProperty("_rid", "7114");
            JsonObject list = task.getAsJsonObject("cnt").getAsJsonObject("list");
            JsonObject part = list.getAsJsonArray("title").get(0).getAsJsonObject().deepCopy();
            part.addProperty("id", "71140");
            list.getAsJsonArray("title").add(part);
            list.getAsJsonArray("question").add(new JsonParser().parse("{\"id\":\"71141\",\"pid\":\"71140\",\"ask\":\"Greet Tom.\","
                    + "\"answer\":\"Good afternoon, Tom.\",\"real_txt\":\"Good afternoon Tom\",\"item\":[{\"key\":\"1\",\"text\":\"Good\"},"
                    + "{\"key\":\"2\",\"text\":\"afternoon,\"},{\"key\":\"3\",\"text\":\"Tom.\"}],\"start\":\"0\",\"duration\":\"1500\","
                    + "\"record_duration\":\"4000\",\"audioUrl\":\"https://media.example/wise/media/hello.wav\"}"));
            server.store.getAsJsonArray("wise_tasks").add(task);
        }
        Activity screen = handedOut("7114");
        assertEquals(WiseRequirementAndExampleSpeakAct.class, screen.getClass());
        putInOrder(screen, "Good", "morning,", "teacher.");
        putInOrder(screen, "Good", "afternoon,", "Tom.");
        handedInWithItsScore("7114", next(screen, 60));
        com.google.gson.JsonArray handedIn = answer("7114").getAsJsonArray("ans");
        assertEquals(2, handedIn.size());
        for (JsonElement a : handedIn) {
            assertTrue(a.toString(), a.getAsJsonObject().has("score"));
        }
    }
}
