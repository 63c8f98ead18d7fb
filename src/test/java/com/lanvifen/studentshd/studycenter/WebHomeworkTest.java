package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwWebContentAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A web item of a homework that the page itself serves: its recordings scored for the page, its side menu. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.web")
public class WebHomeworkTest {

    @Test
    public void aWebItemsPageRecordsAndScoresALineAndOpensTheItemsMenu() throws Exception {
        StandInServer server = Study.pupil();
        Study.clean(server);
        Speaking.readyToRecord();
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        View root = tab.getView();
        Study.until(() -> Study.texts(root).contains("Unit 2 My family"));
        Study.up(Study.find(root, "Unit 1 Hello"), SwipeToLoadLayout.class).setLoadingMore(true);
        Study.until(() -> Study.texts(root).contains("Unit 3 Colours"));
        Study.click(root, "Unit 3 Colours");
        HwDetailsListActivity detail = Study.next(main, HwDetailsListActivity.class);
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("颜色朗读"));
        Study.click(screen, "颜色朗读");
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        HwWebContentAct web = Study.next(detail, HwWebContentAct.class);
        WebView page = Study.first(web.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/study/page/colours?hid=9005&hwcid=90051"));

        // the page records a line: the app records and scores it, and hands the score back to the page
        EkwJsInterface bridge = (EkwJsInterface) shadowOf(page).getJavascriptInterface("jscomm");
        bridge.toLocalEvent("startRecord", "{\"id\":\"c1\",\"text\":\"red\",\"engine_type\":1,\"answer_time\":5}");
        Study.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("startRecordCb"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("id:c1"));
        long from = Speaking.heard;
        Study.until(() -> Speaking.heard > from + 32000);   // a second of the voice recorded
        bridge.toLocalEvent("endRecord", "{\"id\":\"c1\"}");
        Study.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("endRecordCb"));
        String result = shadowOf(page).getLastLoadedUrl();
        assertTrue(result, result.contains("id:c1") && result.contains("score"));

        // the page's button to other items opens the side menu on the homework's items; its close button hides it
        bridge.toLocalEvent("switchHwItem", "{}");
        View menu = web.findViewById(R.id.fragment_menue);
        Study.until(() -> menu.isShown() && Study.texts(menu).contains("颜色朗读"));
        menu.findViewById(R.id.iv_menue_close).performClick();
        Study.until(() -> !menu.isShown());
        assertEquals(View.GONE, menu.getVisibility());
    }
}
