/*
 * Tests the study center's exam page under Robolectric. Before each test a new StudyCenterFragment
 * is hosted for the logged-in pupil with the server's answers and hand-ins cleared. A test then
 * waits for the exam's row, taps it, and checks the URL that the started screen's WebView loaded.
 * A pending exam opens ExamAct on the server's exam start path. An exam recorded as handed in
 * through Study.done leaves the pending list and is reached from the history view, where it opens
 * ExamAnswerReportAct on its report path.
 */
package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;
import com.lanvifen.studentshd.studycenter.activity.ExamAnswerReportAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An exam: opened from the study center's exam list on its paper, and once handed in on its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StudyExamTest {
    private StandInServer server;
    private StudyCenterFragment tab;
    private FragmentActivity main;

    /**
     * Runs before every test, so no tab, activity or stored answer carries over between tests.
     */
    @Before
    public void openTheStudyCenter() throws Exception {
        server = Study.pupil();
        Study.clean(server);
        tab = new StudyCenterFragment();
        main = Study.host(tab);
    }

    @Test
    public void aPendingExamOpensOnItsPaper() throws Exception {
        View root = tab.getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Page 2 of the tab's pager lists the exams, which load in the background.
        Study.until(() -> Study.texts(root).contains("期中口语测试"));
        // the app's setup after the privacy consent starts the speech engines
        SoundEngineManager.getInstance().init(main.getApplication(), EkwStudentApp.getInstance().getConfigMgr().getConfig(), "70001");
        Study.click(root, "期中口语测试");
        ExamAct exam = Study.next(main, ExamAct.class);
        WebView page = exam.findViewById(R.id.exame_wv);
        // Only the start is compared, so only the server's path and self_id=8001 are checked,
        // whatever query follows.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/study/exam/start?self_id=8001"));
    }

    @Test
    public void anEmptyPendingExamListSaysSo() throws Exception {
        // With handIn true, both an answer and a hand-in are stored for exam 8001, which empties
        // the pending list.
        Study.done(server, "EXAM", "8001", "80011", 85, true);
        View root = tab.getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Passes once any shown text starts with the empty-list message.
        Study.until(() -> Study.texts(root).stream().anyMatch(t -> t.startsWith("暂无未完成的作业")));
    }

    @Test
    public void aHandedInExamOpensOnItsReport() throws Exception {
        Study.done(server, "EXAM", "8001", "80011", 85, true);
        View root = tab.getView();
        // Switches the tab to its history view, shown inside fl_whole_study.
        root.findViewById(R.id.layout_history).performClick();
        Study.until(() -> Study.texts(root).contains("考试历史"));
        // The history view has its own pager, so the exam page is chosen on that one and not on
        // the tab's pager.
        View history = root.findViewById(R.id.fl_whole_study);
        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(2);
        Study.until(() -> Study.texts(history).contains("期中口语测试"));
        Study.click(history, "期中口语测试");
        ExamAnswerReportAct report = Study.next(main, ExamAnswerReportAct.class);
        // The report's WebView is found by class, as the first one under the window.
        WebView page = Study.first(report.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/study/exam/report?self_id=8001"));
    }
}
