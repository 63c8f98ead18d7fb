package com.lanvifen.studentshd.studycenter.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.oraltraining.Microphone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Each oral homework type, opened as the homework list opens it, recorded, confirmed and submitted. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.oral.sandbox")
public class OralWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // a pupil logged in, as the login keeps one
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("t70001");
        UserPrefs.getInstance().setLogined(true);
        // the configuration that the app loads after a login (the stand-in's picks SingSound online), with which
        // the app's setup after the privacy consent starts the speech engines
        EkwStudentApp.getInstance().refreshConfig();
        run(() -> EkwStudentApp.getInstance().getConfigMgr().getConfig().whichSDK != null, 10_000);
        com.lanvifen.studentshd.global.utils.SoundEngineManager.getInstance().init(app,
                EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        run(() -> EkwStudentApp.getInstance().getRecorder() != null, 10_000);
        // every audio file plays for 3 s; the microphone hears a voice all along
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        Microphone.hearsAVoice();
    }

    /** Runs the main looper with the clock as background work goes on, until done holds. */
    private static void run(Callable<Boolean> done, long maxMs) throws Exception {
        for (long t = 0; t < maxMs && !done.call(); t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the work's item as HwContentUtil.openHwActivity does from the item list of the homework (or training). */
    private Activity open(String id, java.util.function.Consumer<JsonObject> change) throws Exception {
        boolean training = id.startsWith("7");
        JsonObject work = server.store.getAsJsonObject(training ? "oralTraining" : "oralHomework");
        JsonObject item = null;
        for (com.google.gson.JsonElement e : work.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get(training ? "record_id" : "hw_cnt_id").getAsString().equals(id)) item = e.getAsJsonObject();
        }
        JsonObject content = item.getAsJsonObject("content").deepCopy();
        change.accept(content);
        HwDetailListEntity detail = new HwDetailListEntity();
        detail.setHid(work.get(training ? "self_id" : "hw_id").getAsString());
        detail.setId(id);
        detail.setRecord_id(id);
        detail.setType(item.get("type").getAsString());
        HwListEntity list = new HwListEntity();
        list.setHid(detail.getHid());
        list.setArchiveId("");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HwContentUtil().openHwActivity(host, item.get("type").getAsInt(), content.toString(), detail, list,
                LaunchFlags.unfinishCode, LaunchFlags.reqCode101);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The mean score of the recordings in the answer that the stand-in kept for the item, after checking that the
     * result screen is opened with the score the stand-in gave that answer.
     */
    private int submitted(Activity screen, String id) throws Exception {
        Intent result = shadowOf(screen).getNextStartedActivity();
        HwSubmitResultBean bean = (HwSubmitResultBean) result.getSerializableExtra("submit");
        JsonObject kept = null;
        for (com.google.gson.JsonElement e : server.store.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("item").getAsString().equals(id)) kept = e.getAsJsonObject();
        }
        assertNotNull(kept);
        // scored on the engine that the app's configuration picks: SingSound online
        assertTrue(kept.get("answer").toString().contains("singsound"));
        assertEquals("70001", kept.get("uid").getAsString());
        assertEquals(kept.get("score").getAsString(), bean.getScore());
        java.util.List<Integer> scores = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\"score\\\":\\\"?(\\d+)").matcher(kept.get("answer").toString());
        while (m.find()) scores.add(Integer.parseInt(m.group(1)));
        assertTrue(!scores.isEmpty());
        return (int) scores.stream().mapToInt(Integer::intValue).average().getAsDouble();
    }

    /** Does the homework as a pupil: starts it from each hint card, lets each item be heard and recorded, submits on the final page. */
    private final java.util.Set<View> tapped = new java.util.HashSet<>();

    private final long[] started = {0};

    /** Taps each shown view of that id once; whether one was tapped now. */
    private boolean tap(Activity screen, int id) {
        return tapWhere(screen.getWindow().getDecorView(), v -> v.getId() == id);
    }

    private static boolean shown(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v != null && v.isShown();
    }

    /** Taps the shown view with that text once. */
    private void tapText(Activity screen, String text) {
        tapWhere(screen.getWindow().getDecorView(), v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()));
    }

    /** Taps once the list row that shows that text. */
    private void tapRow(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), x -> x instanceof android.widget.TextView && text.equals(((android.widget.TextView) x).getText().toString()));
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        if (v != null && tapped.add(v)) v.performClick();
    }

    private static View find(View v, java.util.function.Predicate<View> which) {
        if (!v.isShown()) return null;
        if (which.test(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), which);
                if (f != null) return f;
            }
        }
        return null;
    }

    private boolean tapWhere(View v, java.util.function.Predicate<View> which) {
        if (!v.isShown()) return false;
        boolean done = false;
        if (which.test(v) && tapped.add(v)) {
            v.performClick();
            done = true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) done |= tapWhere(((android.view.ViewGroup) v).getChildAt(i), which);
        }
        return done;
    }

    private int doWork(String id) throws Exception {
        return doWork(id, screen -> { });
    }

    private int doWork(String id, java.util.function.Consumer<Activity> pupil) throws Exception {
        return doWork(id, content -> { }, pupil);
    }

    private int doWork(String id, java.util.function.Consumer<JsonObject> change, java.util.function.Consumer<Activity> pupil) throws Exception {
        Activity screen = open(id, change);
        run(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d instanceof com.lanvifen.worklib.widget.ConfirmDialog && d.isShowing()) {
                ((com.lanvifen.worklib.widget.ConfirmDialog) d).getConfirmView().performClick();
            }
            pupil.accept(screen);
            tap(screen, R.id.tv_finish);
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 30_000);
        return submitted(screen, id);
    }

    @Test public void readText() throws Exception { assertTrue(doWork("91001") > 80); }
    /** A homework that is in no archive (its list entry has no archive id) is handed in too. */
    @Test public void readTextOutsideAnArchive() throws Exception { assertTrue(doWork("91001", a -> ((OralAct) a).getHwList().setArchiveId(null)) > 80); }
    /** When the text's audio cannot be played, each sentence still goes on to the pupil's reading, and the work is submitted. */
    @Test public void readTextWithoutItsAudio() throws Exception {
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("http://files.example/study/media/family.mp3"),
                new java.io.IOException("not found"));
        assertTrue(doWork("91001") > 80);
    }
    @Test public void dialogue() throws Exception { assertTrue(doWork("91002") > 80); }
    @Test public void sceneDialogue() throws Exception { assertTrue(doWork("91003", a -> tap(a, R.id.tv_goto_read)) > 80); }
    /** Two words, then two sentences: each item moves on to the next, the last to the final page. */
    @Test public void phonetic() throws Exception {
        java.util.Set<String> progress = new java.util.HashSet<>();
        assertTrue(doWork("71001", a -> {
            tap(a, R.id.wpv_tv_next);
            View bar = a.findViewById(R.id.wc_progress_title);
            if (bar != null && bar.isShown()) progress.add(((com.lanvifen.worklib.widget.WorkCountProgressBar) bar).getCountText().getText().toString());
        }) > 80);
        assertTrue(progress.toString(), progress.contains("3/4") && progress.contains("4/4"));
    }
    /** The phonetic study's video page hands its video to the player: the player's play button plays it. */
    @Test public void phoneticVideoPlays() throws Exception {
        Activity screen = open("71001", content -> { });
        run(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d instanceof com.lanvifen.worklib.widget.ConfirmDialog && d.isShowing()) {
                ((com.lanvifen.worklib.widget.ConfirmDialog) d).getConfirmView().performClick();
            }
            return shown(screen, R.id.wpv_tv_next);
        }, 10_000);
        com.lanvifen.studentshd.global.player.CustomVVP player =
                (com.lanvifen.studentshd.global.player.CustomVVP) com.lanvifen.worklib.WorkHub.INSTANCE.getVideoPlayer().getView();
        player.findViewById(R.id.iv_play).performClick();
        run(player::isVideoPlaying, 5_000);
    }
    @Test public void rememberWord() throws Exception { assertTrue(doWork("91005", a -> {
        if (shown(a, R.id.tv_score_right)) tap(a, R.id.tv_next);
    }) > 80); }
    @Test public void paragraph() throws Exception { assertTrue(doWork("91006") > 80); }
    @Test public void wordOneTwo() throws Exception { assertTrue(doWork("91007", a -> tapText(a, "ship")) > 80); }
    @Test public void wordThree() throws Exception { assertTrue(doWork("91008", a -> tap(a, R.id.tv_goto_read)) > 80); }
    @Test public void sentenceOne() throws Exception { assertTrue(doWork("91009", a -> {
        tap(a, R.id.read_option1);
        tap(a, R.id.tv_goto_read);
    }) > 80); }
    /** With two questions, the item moves on to the second once the first is read, and submits both. */
    @Test public void sentenceOneOfTwoQuestions() throws Exception {
        assertTrue(doWork("91009", content -> {
            JsonObject second = content.getAsJsonArray("list").get(0).getAsJsonObject().deepCopy();
            second.addProperty("id", "e2");
            content.getAsJsonArray("list").add(second);
        }, a -> {
            tap(a, R.id.read_option1);
            tap(a, R.id.tv_goto_read);
        }) > 80);
        assertTrue(server.store.getAsJsonArray("answers").toString().contains("\"e2\""));
    }
    @Test public void sentenceTwo() throws Exception { assertTrue(doWork("91010", a -> tap(a, R.id.tv_goto_read)) > 80); }
    @Test public void oralReply() throws Exception { assertTrue(doWork("91011", a -> {
        if (tap(a, R.id.pv_recorder)) started[0] = System.currentTimeMillis();
        if (started[0] > 0 && System.currentTimeMillis() - started[0] > 2000) {
            started[0] = -1;
            tapped.clear();
            tap(a, R.id.pv_recorder);
        }
        tap(a, R.id.tv_next);
    }) > 80); }
    @Test public void findSentence() throws Exception { assertTrue(doWork("91012", a -> tapRow(a, "Hello, Tom.")) > 80); }
    @Test public void requestOrExample() throws Exception { assertTrue(doWork("91013", a -> {
        for (String word : new String[]{"I", "like", "apples."}) {
            View choice = find(a.getWindow().getDecorView(), v -> v.getId() == R.id.rvitem_choice_tv_content
                    && word.equals(((android.widget.TextView) v).getText().toString()));
            if (choice != null) {
                choice.performClick();
                break;
            }
        }
    }) > 80); }
    @Test public void readRemember() throws Exception { assertTrue(doWork("91014") > 80); }

    /** Each item of the seeded homework and training, tapped in its work's item list: its audio comes, its type's screen opens. */
    @Test public void eachItemOpensFromTheItemList() throws Exception {
        synchronized (server.store) {
            server.store.add("answers", new com.google.gson.JsonArray());   // none done yet (the tests above answer some)
        }
        fromList("9100", LaunchFlags.reqCode101, new String[][]{{"课文朗读", "ReadTextAct"}, {"对话跟读", "DialogueAct"},
                {"情景对话", "SceneDialogueAct"}, {"读记单词", "ReadRememberWordAct"}, {"段落朗读", "ParagraphAct"},
                {"单词选读", "ReadWordOneTwoAct"}, {"单词朗读", "ReadWordThreeAct"}, {"句子选读", "ReadSentenceOneAct"},
                {"句子朗读", "ReadSentenceTwoAct"}, {"口语问答", "OralReplyAct"}, {"找读句子", "FindSentenceAct"},
                {"按要求说句子", "RequestOrExampleAct"}, {"读记句子", "ReadRememberAct"}});
        fromList("7100", LaunchFlags.reqCode102, new String[][]{{"音标学习", "PhoneticStudyAct"}});
    }

    /** The work's item list as the homework (or training) list opens it; each row tapped, scrolled to (the next page loaded at the end). */
    private void fromList(String hid, int kind, String[][] items) throws Exception {
        // on Wi-Fi, the downloads kept on the device
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        HwListEntity work = new HwListEntity();
        work.setHid(hid);
        Intent intent = new Intent(app, com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity.class).putExtra("hw", work)
                .putExtra(LaunchFlags.hwOrXlKey, kind).putExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        Activity list = Robolectric.buildActivity(com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        for (String[] item : items) {
            java.util.function.Predicate<View> named = v -> v instanceof android.widget.TextView && item[0].equals(((android.widget.TextView) v).getText().toString());
            run(() -> {
                View row = find(root, named);
                androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) find(root, v -> v instanceof androidx.recyclerview.widget.RecyclerView);
                if (row == null && rows != null && rows.getAdapter().getItemCount() > 2) {   // the pupil scrolls down
                    rows.scrollBy(0, rows.getHeight() / 3);
                    rows.onScrollStateChanged(androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE);
                }
                return row != null;
            }, 10_000);
            View row = find(root, named);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            com.lanvifen.studentshd.global.utils.FastClickUtil.lastClickTime = -10_000L;   // a tap a while after the last
            row.performClick();
            run(() -> shadowOf(list).peekNextStartedActivity() != null, 10_000);
            assertEquals(item[0], "com.lanvifen.studentshd.studycenter.oral." + item[1], shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A word homework whose content has no words is refused: the screen closes, with no template. */
    @Test public void emptyWordListIsRefused() throws Exception {
        Activity screen = open("91005", content -> content.add("word_list", new com.google.gson.JsonArray()));
        assertTrue(screen.isFinishing());
    }

    /** A homework whose content has no sentences is refused: the screen says so and closes, with no template. */
    @Test public void emptyContentIsRefused() throws Exception {
        Activity screen = open("91002", content -> content.getAsJsonObject("text").add("sentence", new com.google.gson.JsonArray()));
        assertTrue(screen.isFinishing());
        android.widget.TextView message = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("数据错误，请重新获取数据~", message.getText().toString());
    }
}
