package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.standin.routes.TutorRoutes;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.oraltraining.selectbook.TutorSyncFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Choosing a textbook and a unit on the oral-training tab; the tab's web pages; its reading buttons without tutor info. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class TutorTextbookTest {

    @Test
    public void choosingATextbookKeepsItAndShowsItsFirstLesson() throws Exception {
        StandInServer server = TutorStudent.logIn();
        server.store.getAsJsonObject("tutorStudents").remove("70001");   // no book chosen yet (another test may have)
        FragmentActivity main = TutorStudent.openTab();
        // Waits for the tab's own tutor-info request, so the taps below act on a tab that has
        // already asked for its data.
        StandIn.idleUntil(() -> server.log.toString().contains("/stuhd/spoken?"));
        TutorFragment tab = (TutorFragment) main.getSupportFragmentManager().findFragmentByTag(TutorFragment.class.getName());

        main.findViewById(R.id.rl_reading_checkmore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is a child of the tab and not of the activity, so it is found through the
        // tab's child fragment manager under TutorSyncFragment's tag.
        Fragment panel = tab.getChildFragmentManager().findFragmentByTag(TutorSyncFragment.TAG);
        panel.getView().findViewById(R.id.tv_jiaocai).performClick();
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is not searched directly: layOut returns the pager's first page, and
        // the grade and book lists are looked up inside that page.
        View books = layOut(popup.getContentView());
        RecyclerView grades = books.findViewById(R.id.rv_grade);
        grades.getChildAt(2).findViewById(R.id.tv_item_grade).performClick();   // 三年级
        // Laid out again after the grade tap, so the book list holds rows for that grade before
        // its first row is tapped.
        layOut(popup.getContentView());
        RecyclerView list = books.findViewById(R.id.rv_book);
        list.getChildAt(0).findViewById(R.id.rl_book).performClick();
        // The wait ends only when the panel's textbook label shows the chosen book's title.
        StandIn.idleUntil(() -> "英语三年级上册".contentEquals(((TextView) panel.getView().findViewById(R.id.tv_jiaocai)).getText()));

        JsonObject kept = server.store.getAsJsonObject("tutorStudents").getAsJsonObject("70001");
        assertEquals("b31", kept.get("book_id").getAsString());
        // Leaving the panel returns to the tab, which must now show the first lesson of the new
        // book.
        panel.getView().findViewById(R.id.rl_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第1课", ((TextView) main.findViewById(R.id.tv_reading_lesson)).getText().toString());
        assertEquals("Unit 1 Hello!", ((TextView) main.findViewById(R.id.tv_reading_lesson_title)).getText().toString());
    }

    @Test
    public void myAchievementsAndTheOralStarsOpenTheirPages() throws Exception {
        TutorStudent.logIn();
        FragmentActivity main = TutorStudent.openTab();
        // the seeded pages (web.json's h5Pages), loaded at the server setting
        String[] pages = {"/oral/achievement.html", "/oral/star.html"};
        int[] buttons = {R.id.my_accomplishments_rlayout, R.id.spoken_star_rlayout};
        // Starting at 0 makes the first wait zero, since tapped + 200 is far below the current
        // time.
        long tapped = 0;
        for (int i = 0; i < buttons.length; i++) {
            // the tab drops a tap within 200 ms of its last one, on the wall clock (BaseFragment.isRapidClick):
            // the next tap waits that out, as a pupil's would
            Thread.sleep(Math.max(0, tapped + 200 - System.currentTimeMillis()));
            tapped = System.currentTimeMillis();
            main.findViewById(buttons[i]).performClick();
            StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            // The web screen is built from the intent the tab started, so the URL it loads can be
            // read from its WebView.
            AllH5WebAct page = Robolectric.buildActivity(AllH5WebAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.common_wv)).getLastLoadedUrl();
            // A prefix check, so a query string after the page path still passes; the URL itself
            // is the failure message.
            assertTrue(url, url.startsWith(StandIn.server().url() + pages[i]));
        }
    }

    @Test
    public void theReadingButtonsOpenNothingWhileTheTutorInfoCouldNotBeHad() throws Exception {
        StandInServer server = TutorStudent.logIn();
        // Emptying the log makes the wait below see only this test's own request.
        server.log.clear();
        server.on("/stuhd/spoken", request -> Reply.status(500, "tutor service down"));
        try {
            FragmentActivity main = TutorStudent.openTab();
            // Waits until the failing request has been made and no call is still running, so the
            // tab has taken its error.
            StandIn.idleUntil(() -> server.log.toString().contains("/stuhd/spoken?") && StandIn.noCallRuns());
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.tv_reading_audition).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, StartSteps.requested("/stuhd/spoken/getcnt"));
        } finally {
            // Puts the tutor routes back even on failure, as later tests share this server.
            new TutorRoutes().register(server);
        }
    }

    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager must hold a page; the caller works only inside its first one.
        ViewGroup pager = view.findViewById(R.id.vp_book_grid);
        assertTrue(pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }
}
