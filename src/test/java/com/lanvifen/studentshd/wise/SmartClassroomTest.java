package com.lanvifen.studentshd.wise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.wise.dialog.WisdomClassNowDialog;
import com.lanvifen.studentshd.wise.dialog.WisdomHistoryDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The smart classroom: find and join the running class, follow the teacher's slides, do a task, see the rank; the history. */
@RunWith(RobolectricTestRunner.class)
public class SmartClassroomTest {

    /** The intent that joining class 501's lesson 7101 opens: its waiting screen, the class begun. */
    static Intent joinClass() {
        Intent join = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WisdomHomeWorkActivity.class);
        join.putExtra("classId", "501");
        join.putExtra("id", "7101");
        join.putExtra("tid", "3001");
        join.putExtra("className", "Unit 1 Hello");
        join.putExtra("classBagId", "601");
        join.putExtra("beginClass", true);
        return join;
    }

    /** Runs the main looper, its clock moving on, until done holds (the class polls the stand-in every 2 s), 20 s at most. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.call());
    }

    private static Intent started(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The teacher's app sends the class a message (through the stand-in, as that app would). */
    private static void teacherSends(StandInServer server, String status, String page, String msg) {
        synchronized (server.store) {
            JsonObject message = new JsonObject();
            message.addProperty("status", status);
            message.addProperty("page", page);
            message.addProperty("msg", msg);
            session(server, "7101").getAsJsonArray("messages").add(message);
        }
    }

    private static JsonObject session(StandInServer server, String id) {
        for (JsonElement e : server.store.getAsJsonArray("wise_sessions")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static JsonObject answer(StandInServer server, String rid, String uid) {
        for (JsonElement e : server.store.getAsJsonArray("wise_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (rid.equals(a.get("rid").getAsString()) && uid.equals(a.get("uid").getAsString())) {
                return a;
            }
        }
        return null;
    }

    @After
    public void leaveTheClass() {
        // the class's timers (message polling, presence reports) stop, as when the class ends
        EkwStudentApp.getInstance().cancelTimer();
        StatusUpdateTimer.getInstance().stopUpdateTimer();
    }

    @Test
    public void joinTheClassFollowItAndDoATask() throws Exception {
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70001");
        // the student has let the app use the microphone
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the phone homework screen opens the smart classroom; a search finds the running class
        WisdomSearchClassAct search = Robolectric.buildActivity(WisdomSearchClassAct.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WisdomSearchClassAct.class)).setup().get();
        search.findViewById(R.id.iv_wisdom_search).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof WisdomClassNowDialog);
        Dialog found = ShadowDialog.getLatestDialog();
        assertEquals("发现1节课程", ((TextView) found.findViewById(R.id.tv_wisdom_class_now_num)).getText().toString());

        // joining downloads the class's slides and enters the class
        RecyclerView classes = found.findViewById(R.id.rv_wisdom_class_now);
        classes.measure(0, 0);
        classes.layout(0, 0, 800, 600);
        classes.getChildAt(0).performClick();
        Intent join = started(search);
        assertEquals(WisdomHomeWorkActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("7101", join.getStringExtra("id"));
        WisdomHomeWorkActivity waiting = Robolectric.buildActivity(WisdomHomeWorkActivity.class, join).setup().get();
        await(() -> session(server, "7101").getAsJsonObject("present").has("70001"));

        // the teacher shows slide 2: the slide screen opens on it
        teacherSends(server, "6", "2", "");
        Intent slides = started(waiting);
        assertEquals(PPTBrowserAct.class.getName(), slides.getComponent().getClassName());
        PPTBrowserAct ppt = Robolectric.buildActivity(PPTBrowserAct.class, slides).setup().get();
        ImageView slide = ppt.findViewById(R.id.iv_tools_ppt);
        await(() -> slide.getDrawable() != null);

        // the teacher hands out the quiz: its page opens with the task
        synchronized (server.store) {
            session(server, "7101").add("current", new JsonParser().parse("{\"task\":\"7113\",\"type\":\"4\"}"));
        }
        teacherSends(server, "3", "", "7101");
        Intent task = started(ppt);
        assertEquals(WiseWebContentActivity.class.getName(), task.getComponent().getClassName());
        WiseWebContentActivity quiz = Robolectric.buildActivity(WiseWebContentActivity.class, task).setup().get();
        WebView web = quiz.findViewById(R.id.common_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/stuhd/wise/webview?") && url.contains("id=7113"));

        // done: the page hands its answers over and they are submitted
        TextView done = quiz.findViewById(R.id.title_tv_rigth);
        done.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv).performClick();
        EkwJsInterface js = (EkwJsInterface) shadowOf(web).getJavascriptInterface("jscomm");
        js.toLocalEvent("wise_submit", "{\"rid\":\"7113\",\"type\":2,\"duration\":\"40\","
                + "\"ans\":[{\"id\":\"71131\",\"ans\":\"apple\",\"score\":\"100\"}]}");
        await(() -> "已完成".equals(done.getText().toString()));
        assertEquals("100", answer(server, "7113", "70001").get("score").getAsString());

        // the teacher shares the rank: the rank screen opens on the quiz
        teacherSends(server, "5", "", "7101");
        Intent rank = started(quiz);
        assertEquals(ShareRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("7113", rank.getStringExtra("rid"));
        assertEquals("wise/7113.html", rank.getStringExtra("path"));
        IntellStudent.embeddedActivities();
        ShareRankActivity share = Robolectric.buildActivity(ShareRankActivity.class, rank).setup().get();
        // its first page is the rank (RankActivty, embedded)
        String rankUrl = shadowOf((WebView) share.pageViews.get(0).findViewById(R.id.rank_web_view)).getLastLoadedUrl();
        assertTrue(rankUrl, rankUrl.contains("/stuhd/wise/share?") && rankUrl.contains("id=7113"));
    }

    @Test
    public void doAReadingTask() throws Exception {
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70001");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // in the class (the waiting screen as joining it opens it), the teacher hands out the words to read
        WisdomHomeWorkActivity waiting = Robolectric.buildActivity(WisdomHomeWorkActivity.class, joinClass()).setup().get();
        synchronized (server.store) {
            session(server, "7101").add("current", new JsonParser().parse("{\"task\":\"7105\",\"type\":\"4\"}"));
        }
        teacherSends(server, "3", "", "7101");
        Intent task = started(waiting);
        assertEquals(WiseReadWordActivity.class.getName(), task.getComponent().getClassName());
        WiseReadWordActivity words = Robolectric.buildActivity(WiseReadWordActivity.class, task).setup().get();
        assertEquals("apple", ((TextView) words.findViewById(R.id.hw_word_tv)).getText().toString());

        // the student hands the task in: the answers are stored and the result page opens
        words.findViewById(R.id.title_tv_rigth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv).performClick();
        Intent result = started(words);
        assertEquals(CourseParserActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, answer(server, "7105", "70001").getAsJsonArray("ans").size());
        // it lists the words handed in, none read: no score
        CourseParserActivity page = Robolectric.buildActivity(CourseParserActivity.class, result).setup().get();
        ListView list = page.findViewById(R.id.wisdom_hw_passage_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("成绩：0分", ((TextView) page.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void seeAPastClass() throws Exception {
        StandIn.server();
        IntellStudent.logIn("70001");
        WisdomSearchClassAct search = Robolectric.buildActivity(WisdomSearchClassAct.class).setup().get();
        // the history pulled up lists the past class; its detail shows each task with the student's score
        await(() -> {
            search.findViewById(R.id.layout_wisdom_open_history).performClick();
            return ShadowDialog.getLatestDialog() instanceof WisdomHistoryDialog;
        });
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.rv_wisdom_history);
        history.measure(0, 0);
        history.layout(0, 0, 800, 600);
        history.getChildAt(0).performClick();
        Intent detail = started(search);
        assertEquals("7001", detail.getStringExtra("id"));
        WisdomHistoryDetailActivity page = Robolectric.buildActivity(WisdomHistoryDetailActivity.class, detail).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_history)).getRefreshableView();
        // the list's first row is the pull-to-refresh header
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("Starter words", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("78分", ((TextView) row.getChildAt(1)).getText().toString());
    }

    /** On a task's result page the teacher collects the answers: the page hands them in and the result opens again. */
    @Test
    public void theTeacherCollectsTheAnswersOnTheResultPage() throws Exception {
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70001");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(WisdomHomeWorkActivity.class, joinClass()).setup();
        Intent shown = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WiseWebContentActivity.class);
        shown.putExtra("rid", "7113");
        shown.putExtra("isJsResult", true);
        WiseWebContentActivity page = Robolectric.buildActivity(WiseWebContentActivity.class, shown).setup().get();
        synchronized (server.store) {
            session(server, "7101").add("current", new JsonParser().parse("{\"task\":\"7113\",\"type\":\"5\"}"));
        }
        teacherSends(server, "3", "", "7101");
        WebView web = page.findViewById(R.id.common_wv);
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("wise_submit"));
        ((EkwJsInterface) shadowOf(web).getJavascriptInterface("jscomm")).toLocalEvent("wise_submit", "{\"rid\":\"7113\",\"type\":2,"
                + "\"duration\":\"40\",\"ans\":[{\"id\":\"71131\",\"ans\":\"apple\",\"score\":\"100\"}]}");
        Intent again = started(page);
        assertEquals(WiseWebContentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("7113", again.getStringExtra("rid"));
    }

    /** The student leaves the search for a moment and comes back: the search still ends. */
    @Test
    public void aSearchLeftAndReturnedToStillEnds() throws Exception {
        StandIn.server();
        IntellStudent.logIn("70002");
        org.robolectric.android.controller.ActivityController<WisdomSearchClassAct> screen =
                Robolectric.buildActivity(WisdomSearchClassAct.class).setup();
        screen.get().findViewById(R.id.iv_wisdom_search).performClick();
        screen.pause().resume();
        TextView status = screen.get().findViewById(R.id.tv_wisdom_search);
        await(() -> "暂未发现正在上的课程".equals(status.getText().toString()));
    }

    @Test
    public void withNoClassRunningTheSearchFindsNone() throws Exception {
        StandIn.server();
        // this student's class has no class running
        IntellStudent.logIn("70002");
        WisdomSearchClassAct search = Robolectric.buildActivity(WisdomSearchClassAct.class).setup().get();
        search.findViewById(R.id.iv_wisdom_search).performClick();
        TextView status = search.findViewById(R.id.tv_wisdom_search);
        await(() -> "暂未发现正在上的课程".equals(status.getText().toString()));
        assertTrue(shadowOf(search).peekNextStartedActivity() == null);
    }
}
