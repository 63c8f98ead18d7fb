package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.HwListDataManager;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.VacationListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The study center tab: the pending homework, exercise and exam lists, and the history with its archive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StudyListsTest {
    private StandInServer server;
    private StudyCenterFragment tab;

    @Before
    public void openTheStudyCenter() throws Exception {
        server = Study.pupil();
        // Clearing comes before the done record, and both come before the tab is hosted, so the
        // tab's first load already sees the handed-in homework.
        Study.clean(server);
        // handed in on an earlier day
        Study.done(server, "HOMEWORK", "9007", "90071", 92, true);
        tab = new StudyCenterFragment();
        Study.host(tab);
    }

    @Test
    public void thePendingListsShowThePupilsWorkAndLoadMore() throws Exception {
        View root = tab.getView();
        Study.until(() -> Study.texts(root).contains("Unit 2 My family"));
        List<String> shown = Study.texts(root);
        assertTrue(shown.toString(), shown.contains("Unit 1 Hello") && shown.contains("0/3"));
        // Of the three pending homeworks, a page holds two (Unit 1 and Unit 2), so Unit 3 waits
        // for the second page; Unit 4 is the one handed in.
        assertFalse("one page of two", shown.contains("Unit 3 Colours"));
        assertFalse("handed in", shown.contains("Unit 4 Animals"));

        // Climbing up from a row reaches the homework page's own SwipeToLoadLayout, so load-more
        // runs on that list and not on another page's.
        SwipeToLoadLayout homework = Study.up(Study.find(root, "Unit 1 Hello"), SwipeToLoadLayout.class);
        homework.setLoadingMore(true);
        Study.until(() -> Study.texts(root).contains("Unit 3 Colours"));

        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        Study.until(() -> Study.texts(root).contains("拓展：At the park"));
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(2);
        Study.until(() -> Study.texts(root).contains("期中口语测试"));
    }

    @Test
    public void theHistoryShowsTheHandedInWorkAndThePastTermsArchive() throws Exception {
        // A handed-in exam gives the history's exam page a row to wait for.
        Study.done(server, "EXAM", "8001", "80011", 85, true);
        View root = tab.getView();
        root.findViewById(R.id.layout_history).performClick();
        Study.until(() -> Study.texts(root).contains("Unit 4 Animals"));
        // The history's pager is found from one of its rows, because the root still holds the
        // pending pages, where Unit 2 is shown.
        ViewPager pages = Study.up(Study.find(root, "Unit 4 Animals"), ViewPager.class);
        assertFalse("not handed in", Study.texts(pages).contains("Unit 2 My family"));
        pages.setCurrentItem(2);
        Study.until(() -> Study.texts(root).contains("期中口语测试"));

        root.findViewById(R.id.layout_archive).performClick();
        Study.until(() -> Study.texts(root).contains("Starter Unit Numbers"));
    }

    /** Both lists in one manager, as the phone's homework screen keeps them: the history's only page loads no more. */
    @Test
    public void theHistorysLastPageLoadsNoMoreAfterAFullPendingPage() throws Exception {
        final List<String> told = new ArrayList<>();
        HwListDataManager.Callback2 listener = new HwListDataManager.Callback2() {
            public void onListUpdated(HwListDataManager m, String type, boolean isCache) { told.add("list " + type); }
            public void onLoadFinished(HwListDataManager m, boolean noMore) { told.add("no more " + noMore); }
            public void onHistoryUpdated(HwListDataManager m, String type, boolean isCache) { told.add("history " + type); }
            public void onNoMoreData(HwListDataManager m, String type) { told.add("none " + type); }
            public void onEmpty(HwListDataManager m) { }
            public void onRequestError(HwListDataManager m, String message, String type) { told.add("error " + type); }
        };
        HwListDataManager lists = new HwListDataManager(tab.getActivity());
        // two of the three pending: a full page
        lists.fetchList("0", listener);
        Study.until(() -> told.contains("list 0"));
        // the one handed in: the history's only page
        lists.fetchList("1", listener);
        Study.until(() -> told.contains("history 1"));
        // Clearing leaves only what loadMore reports, so the assertion below can require exactly
        // one event.
        told.clear();
        lists.loadMore("1", listener);
        Study.until(() -> !told.isEmpty());
        // Exactly one onLoadFinished with noMore true is expected, with no list, history, no-more
        // or error event.
        assertEquals("[no more true]", told.toString());
    }

    @Test
    public void theHolidayIconOpensTheHolidayListAtTheServer() throws Exception {
        JsonArray exams = server.store.getAsJsonArray("exams");
        // The copy is changed, not the first exam, so the existing exam keeps its own id and mode.
        JsonObject holiday = exams.get(0).getAsJsonObject().deepCopy();
        holiday.addProperty("id", "8009");
        holiday.addProperty("mode_type", "32");
        holiday.addProperty("title", "寒假口语练习");
        exams.add(holiday);
        try {
            View icon = tab.getView().findViewById(R.id.iv_vacation);
            // Waiting until the icon is visible comes before the click.
            Study.until(() -> icon.getVisibility() == View.VISIBLE);
            icon.performClick();
            VacationListAct list = Study.next(tab.getActivity(), VacationListAct.class);
            WebView page = Study.first(list.getWindow().getDecorView(), WebView.class);
            String url = shadowOf(page).getLastLoadedUrl();
            // the address the code names goes to the server setting, as every request does
            assertTrue(url, url.startsWith(server.url() + "/stuhd/exam/getstuexamlist?") && url.contains("mode_type=32") && url.contains("type=hold"));
            // Fetching the loaded address from the server checks that the reply filters by
            // mode_type: it has the holiday copy and not the first exam.
            String shown = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            assertTrue(shown, shown.contains("寒假口语练习") && !shown.contains("期中口语测试"));
        } finally {
            // Removing the added exam in finally puts the server's store back even when an
            // assertion fails.
            exams.remove(holiday);
        }
    }
}
