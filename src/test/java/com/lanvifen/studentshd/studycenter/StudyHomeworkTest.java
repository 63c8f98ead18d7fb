package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwSubmitSuccessAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebContentAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebResultAct;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.fragment.HwRankFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** A homework opened from the study center: its items, each opening the screen of its type, and the hand-in. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class), as when it runs alone
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.sandbox")
public class StudyHomeworkTest {
    private StandInServer server;

    @Before
    public void pupil() throws Exception {
        server = Study.pupil();
        Study.clean(server);
    }

    /** The paused frames are a setting of the sandbox, which other classes share: they get frames back. */
    @After
    public void framesRunAgain() {
        ShadowChoreographer.setPaused(false);
    }

    /** The study center's row of the homework, tapped: its items screen, with the items listed. */
    private HwDetailsListActivity open(String title) throws Exception {
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        Study.until(() -> Study.texts(tab.getView()).contains(title));
        logged = server.log.size();
        Study.click(tab.getView(), title);
        return Study.next(main, HwDetailsListActivity.class);
    }

    /** The stand-in's log entries before the last opened homework was tapped. */
    private int logged;

    /** An item opens the screen of its type (a web item: the web homework screen), whose page hands in the answer. */
    @Test
    public void aWebItemOpensInItsPageWhichHandsInTheAnswer() throws Exception {
        HwDetailsListActivity detail = open("Unit 1 Hello");
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("听力选择"));
        assertTrue(Study.texts(screen).toString(), Study.texts(screen).contains("课文朗读"));
        Study.click(screen, "听力选择");
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        StudyCenterWebContentAct web = Study.next(detail, StudyCenterWebContentAct.class);
        assertEquals(104, web.getIntent().getIntExtra("type", 0));
        assertTrue(Study.texts(web.getWindow().getDecorView()).contains("听力选择"));

        WebView page = Study.first(web.getWindow().getDecorView(), WebView.class);
        ((EkwJsInterface) shadowOf(page).getJavascriptInterface("jscomm")).toLocalEvent("submit",
                "{\"url\":\"https://api.example/stuhd/Hw/hwdoitem?hid=9001&hwcid=90012\","
                        + "\"data\":\"[{\\\"id\\\":\\\"q1\\\",\\\"score\\\":80},{\\\"id\\\":\\\"q2\\\",\\\"score\\\":100}]\"}");
        Study.until(() -> shadowOf(web).peekNextStartedActivity() != null);
        StudyCenterWebResultAct result = Study.next(web, StudyCenterWebResultAct.class);
        JsonObject answer = server.store.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("90012", answer.get("item").getAsString());
        assertEquals(90, answer.get("score").getAsInt());
        String url = shadowOf(Study.first(result.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/study/result?kind=HOMEWORK&item=90012"));
    }

    /** The hand-in's result: the score kept and ranked, the wrong answers (a sentence read under 60) as new wrong topics. */
    @Test
    public void handingInTheHomeworkShowsItsResult() throws Exception {
        Study.done(server, "HOMEWORK", "9004", "90041", 45, false);
        server.store.getAsJsonArray("answers").get(0).getAsJsonObject().add("answer",
                new JsonParser().parse("[{\"id\":\"s3\",\"score\":45}]"));
        HwDetailsListActivity detail = open("Unit 2 My family");
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("课文朗读"));
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv).performClick();
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        HwSubmitSuccessAct result = Study.next(detail, HwSubmitSuccessAct.class);
        // the score itself shows to a pupil with the VIP power to check grades (70001 has none)
        Study.until(() -> Study.texts(result.getWindow().getDecorView()).contains("Unit 2 My family"));
        JsonObject in = server.store.getAsJsonArray("scores").get(0).getAsJsonObject();
        assertEquals("9004", in.get("work").getAsString());
        assertEquals(45, in.get("score").getAsInt());
        Study.click(result.getWindow().getDecorView(), "今日新增1题");
        assertEquals("https://h5.example/wtb/index.html", shadowOf(result).getNextStartedActivity().getStringExtra("url"));
    }

    /** The rank rules, opened on the items screen and then on the hand-in's result: each page closes its own screen's. */
    @Test
    public void theRankRulesCloseOnTheScreenThatOpenedThem() throws Exception {
        Study.done(server, "HOMEWORK", "9004", "90041", 45, false);
        HwDetailsListActivity detail = open("Unit 2 My family");
        Study.until(() -> Study.texts(detail.getWindow().getDecorView()).contains("课文朗读"));
        detail.findViewById(R.id.iv_rankhelp).performClick();
        detail.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_tv).performClick();
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Study.next(detail, HwSubmitSuccessAct.class).findViewById(R.id.iv_rankhelp).performClick();
        ((HwRankFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_rankhelp)).customizedLocalEvent("closeManual", "");
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_rankhelp).getVisibility());
    }

    @Test
    public void aHomeworkWithItemsLeftCannotBeHandedIn() throws Exception {
        HwDetailsListActivity detail = open("Unit 2 My family");
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("课文朗读"));
        assertFalse(detail.findViewById(R.id.tv_submit).performClick());
        assertEquals(0, server.store.getAsJsonArray("scores").size());
    }

    /** The icon of a newbie task's row in the open task list. */
    private static ImageView taskIcon(Dialog tasks, String task) {
        View row = Study.find(tasks.findViewById(R.id.rv_guide_task_list), task);
        return row == null ? null : ((View) row.getParent()).findViewById(R.id.item_task_status_iv);
    }

    private static int state(Dialog tasks, String task) {
        return shadowOf(taskIcon(tasks, task).getDrawable()).getCreatedFromResId();
    }

    /**
     * The study center keeps the device's info and shows the task icon; the newbie tasks are listed with their states
     * from what the pupil did (a homework handed in: done), a done one's reward is paid once, a task to do opens its screen.
     */
    @Test
    public void newbieTasksShowTheirStatesAndPayARewardOnce() throws Exception {
        Study.done(server, "HOMEWORK", "9004", "90041", 88, true);
        server.store.add("tyroClaims", new JsonArray());
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        View icon = tab.getView().findViewById(R.id.iv_guide_tasks);
        Study.until(() -> icon.getVisibility() == View.VISIBLE && server.store.getAsJsonObject("devices").has("70001"));
        assertEquals("Android", server.store.getAsJsonObject("devices").getAsJsonObject("70001").get("driverType").getAsString());
        icon.performClick();
        Dialog tasks = ShadowDialog.getLatestDialog();
        Study.until(() -> taskIcon(tasks, "完成一次作业") != null);
        assertEquals(R.drawable.ic_yike_goto_zuorenwu, state(tasks, "绑定手机号"));
        assertEquals(R.drawable.ic_yike_lingqujiangli, state(tasks, "完成一次作业"));
        // the bonus box's hand moves on for ever: frames only as the clock goes on
        ShadowChoreographer.setPaused(true);
        String[] earned = nextLevel(server).split("/");
        taskIcon(tasks, "完成一次作业").performClick();
        Study.until(() -> state(tasks, "完成一次作业") == R.drawable.dialog_task_end);
        assertEquals(20, server.store.getAsJsonArray("tyroClaims").get(0).getAsJsonObject().get("exp").getAsInt());

        ShadowDialog.getLatestDialog().dismiss();
        tasks.findViewById(R.id.iv_close_guide_tasks).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the dismissal is told before the next tap
        icon.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Study.until(() -> taskIcon(again, "完成一次作业") != null);
        assertEquals(R.drawable.dialog_task_end, state(again, "完成一次作业"));
        taskIcon(again, "绑定手机号").performClick();
        String push = shadowOf(main).getNextStartedActivity().getStringExtra("push_json");
        assertTrue(push, push.contains("usercenter.UserBandingPhoneAct"));
        assertEquals(1, server.store.getAsJsonArray("tyroClaims").size());
        // the reward is the student's own: the stand-in's record and a reload of the user have it
        assertEquals((Long.parseLong(earned[0]) + 20) + "/" + earned[1], nextLevel(server));
        EkwStudentApp.getInstance().refreshUserInfo();
        Study.until(() -> EkwStudentApp.getInstance().getUserInfoManager().getUserInfo() != null
                && nextLevel(server).equals(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getNextLevel()));
    }

    private static String nextLevel(StandInServer server) {
        synchronized (server.store) {
            return server.store.getAsJsonObject("core").getAsJsonObject("students").getAsJsonObject("70001").get("nextLevel").getAsString();
        }
    }

    /** A done web item opens on its result, whose page asks for the analysis: of the best answer, from the list. */
    @Test
    public void aDoneItemsAnswerIsReviewed() throws Exception {
        Study.done(server, "HOMEWORK", "9001", "90012", 95, false);
        Study.done(server, "HOMEWORK", "9001", "90012", 70, false);
        HwDetailsListActivity detail = open("Unit 1 Hello");
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("听力选择"));
        Study.listTold(server, logged);
        Study.click(screen, "听力选择");
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        StudyCenterWebResultAct result = Study.next(detail, StudyCenterWebResultAct.class);
        WebView page = Study.first(result.getWindow().getDecorView(), WebView.class);
        ((EkwJsInterface) shadowOf(page).getJavascriptInterface("jscomm")).toLocalEvent("showJsResult", "{}");
        Study.until(() -> shadowOf(result).peekNextStartedActivity() != null);
        StudyCenterWebAnalysisAct analysis = Study.next(result, StudyCenterWebAnalysisAct.class);
        String html = ((HwHtmlBean) analysis.getIntent().getSerializableExtra("html")).getHtml();
        assertTrue(html, html.contains("<h1>95</h1>"));
    }
}
