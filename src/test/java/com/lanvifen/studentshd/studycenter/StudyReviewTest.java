package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitPhoneticResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerPhoneticAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwOralAnswerQuestionResultAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebResultAct;
import com.lanvifen.studentshd.studycenter.activity.UserNoticeFilesFlipAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoVipPowerEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The review of a done item's answer: from its row in the homework, its result, then its analysis. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of StudyHomeworkTest (a package of no class)
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.sandbox")
public class StudyReviewTest {
    private StandInServer server;

    @Before
    public void pupil() throws Exception {
        server = Study.pupil();
        Study.clean(server);
        LaunchFlags.analysisOpening = false;
    }

    @After
    public void noVip() throws Exception {
        vip("is_not_vip");
    }

    /** The pupil's VIP rights, as the user data gives them (the rights to see an answer's analysis). */
    private static void vip(String type) throws Exception {
        EkwStudentApp.getInstance().getVipDataManager().updateVipState(new UserInfoVipPowerEntity(
                new JSONObject("{\"vip_type\":\"" + type + "\",\"power\":{\"vip_power_comm\":2000000000}}")), null, 1000000000L);
    }

    /** A past session's answer to an item, handed to the stand-in as the item's screen hands it in (it scores it). */
    private void answered(String path, String params, String answer) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("uid=70001&duration=60&" + params + "&answer="
                + java.net.URLEncoder.encode(answer, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** The row of the work tapped on its page of the study center (loading more pages while it is not shown). */
    private HwDetailsListActivity open(int page, String title) throws Exception {
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        View root = tab.getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(page);
        Study.until(() -> Study.texts(root).contains(title) || Study.texts(root).contains("Unit 1 Hello"));
        while (!Study.texts(root).contains(title)) {
            int before = Study.texts(root).size();
            Study.up(Study.find(root, "Unit 1 Hello"), SwipeToLoadLayout.class).setLoadingMore(true);
            Study.until(() -> Study.texts(root).size() > before);
        }
        Study.until(() -> Study.texts(root).contains(title));
        logged = server.log.size();
        Study.click(root, title);
        return Study.next(main, HwDetailsListActivity.class);
    }

    /** The stand-in's log entries before the last opened homework was tapped. */
    private int logged;

    /** The item's row tapped in the homework: the result screen of its last answer. */
    private <T extends android.app.Activity> T result(HwDetailsListActivity detail, String item, Class<T> screen) throws Exception {
        View root = detail.getWindow().getDecorView();
        RecyclerView items = Study.first(root, RecyclerView.class);
        // the pupil scrolls down the list of items to the item
        Study.until(() -> {
            if (!Study.texts(root).contains(item) && items.getAdapter() != null && items.getAdapter().getItemCount() > 1) {
                items.scrollToPosition(items.getAdapter().getItemCount() - 1);
            }
            return Study.texts(root).contains(item);
        });
        vip("is_vip");
        Study.listTold(server, logged);
        Study.click(root, item);
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return Study.next(detail, screen);
    }

    /** The recordings of the analysis loaded, on the mobile network (the pupil goes on past the hint). */
    private static void download(android.app.Activity screen) throws Exception {
        Study.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Study.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直接开始") != null);
        Study.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直接开始");
        Study.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** A read-aloud item: its analysis lists each sentence read with the score of its recording. */
    @Test
    public void aReadingsAnalysisShowsEachSentenceWithItsScore() throws Exception {
        answered("/stuhd/Hw/hwdoitem", "hid=9001&hwcid=90011", "[{\"record_id\":\"s1\",\"score\":\"92\",\"audio\":\"http://files.example/study/media/r-s1.mp3\"},"
                + "{\"record_id\":\"s2\",\"score\":\"78\",\"audio\":\"http://files.example/study/media/r-s2.mp3\"}]");
        HWSubmitResultHDAct result = result(open(0, "Unit 1 Hello"), "课文朗读", HWSubmitResultHDAct.class);
        result.findViewById(R.id.layout_ans_parse).performClick();
        download(result);
        HwAnswerAnalysisHDAct analysis = Study.next(result, HwAnswerAnalysisHDAct.class);
        assertEquals("85", analysis.getIntent().getStringExtra("score"));
        List<String> shown = Study.texts(analysis.getWindow().getDecorView());
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, Arrays.asList("92", "Hello, I am Tom.", "78", "How are you?")) >= 0);
    }

    /** A result opened with no homework list (an optional extra): its retry loads the item again and opens it. */
    @Test
    public void aResultWithNoListRetriesItsItem() throws Exception {
        answered("/stuhd/Hw/hwdoitem", "hid=9001&hwcid=90011", "[{\"record_id\":\"s1\",\"score\":\"92\",\"audio\":\"http://files.example/study/media/r-s1.mp3\"}]");
        android.content.Intent intent = result(open(0, "Unit 1 Hello"), "课文朗读", HWSubmitResultHDAct.class).getIntent();
        intent.removeExtra("hw_list");
        HWSubmitResultHDAct result = org.robolectric.Robolectric.buildActivity(HWSubmitResultHDAct.class, intent).setup().get();
        result.findViewById(R.id.layout_doagin).performClick();
        download(result);
        assertTrue(shadowOf(result).peekNextStartedActivity().getStringExtra("json").contains("Hello, I am Tom."));
    }

    /** An oral answer to questions: its result has the mean score of the answers, its review each question's score. */
    @Test
    public void anOralRepliesReviewShowsEachQuestionWithItsScore() throws Exception {
        answered("/stuhd/Hw/hwdoitem", "hid=9100&hwcid=91011", "[{\"id\":\"a1\",\"ans\":[{\"id\":\"a11\",\"ask\":\"What colour is Tom's bike?\","
                + "\"answer\":[\"It is red.\",\"Red.\"],\"score\":88,\"audio\":\"http://files.example/study/media/r-a11.mp3\"}]}]");
        HWSubmitResultHDAct result = result(open(0, "Oral practice: Speak up"), "口语问答", HWSubmitResultHDAct.class);
        assertTrue(Study.texts(result.getWindow().getDecorView()).contains("88"));
        result.findViewById(R.id.layout_ans_parse).performClick();
        Study.until(() -> shadowOf(result).peekNextStartedActivity() != null);
        HwOralAnswerQuestionResultAct review = Study.next(result, HwOralAnswerQuestionResultAct.class);
        View shown = review.getWindow().getDecorView();
        Study.until(() -> Collections.indexOfSubList(Study.texts(shown), Arrays.asList("1. What colour is Tom's bike?", "88")) >= 0);
    }

    /** A phonetic study (an exercise): its analysis lists the words and sentences read, each with its score. */
    @Test
    public void aPhoneticStudysAnalysisShowsEachWordAndSentenceWithItsScore() throws Exception {
        answered("/stuhd/train/itemsubmit", "self_id=7100&record_id=71001&unit_id=u1&type=44",
                "{\"words\":[{\"id\":\"w1\",\"text\":\"cat\",\"translation\":\"猫\",\"score\":90,\"audio\":\"http://files.example/study/media/r-w1.mp3\"}],"
                + "\"sentence\":[{\"id\":\"w2\",\"text\":\"The cat is black.\",\"translation\":\"猫是黑色的。\",\"score\":70,\"audio\":\"http://files.example/study/media/r-w2.mp3\"}]}");
        HWSubmitPhoneticResultHDAct result = result(open(1, "音标：Short a"), "音标学习", HWSubmitPhoneticResultHDAct.class);
        result.findViewById(R.id.layout_ans_parse).performClick();
        download(result);
        HwAnswerPhoneticAnalysisHDAct analysis = Study.next(result, HwAnswerPhoneticAnalysisHDAct.class);
        assertEquals("80", analysis.getIntent().getStringExtra("score"));
        List<String> shown = Study.texts(analysis.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("cat") && shown.contains("90") && shown.contains("The cat is black.") && shown.contains("70"));
    }

    /** A done web item's analysis page shows the pictures of the answer: the picture viewer opens on the one tapped. */
    @Test
    public void theAnswersPicturesOpenInTheViewer() throws Exception {
        Study.done(server, "HOMEWORK", "9001", "90012", 95, false);
        StudyCenterWebResultAct result = result(open(0, "Unit 1 Hello"), "听力选择", StudyCenterWebResultAct.class);
        event(result, "showJsResult", "{}");
        StudyCenterWebAnalysisAct analysis = Study.next(result, StudyCenterWebAnalysisAct.class);
        event(analysis, "postMsg", "{\"url\":[\"http://files.example/study/media/a1.jpg\",\"http://files.example/study/media/a2.jpg\"],\"position\":1}");
        UserNoticeFilesFlipAct pictures = Study.next(analysis, UserNoticeFilesFlipAct.class);
        View shown = pictures.getWindow().getDecorView();
        Study.until(() -> Study.texts(shown).contains("2/2"));
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.classt_trends_pager)).getCurrentItem());
    }

    /** The page of a web screen sends the event to the app, which opens the next screen. */
    private static void event(android.app.Activity screen, String event, String json) throws Exception {
        WebView page = Study.first(screen.getWindow().getDecorView(), WebView.class);
        ((EkwJsInterface) shadowOf(page).getJavascriptInterface("jscomm")).toLocalEvent(event, json);
        Study.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }
}
