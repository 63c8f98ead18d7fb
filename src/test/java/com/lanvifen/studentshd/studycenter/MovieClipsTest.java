/*
 * Drives the study center under Robolectric from the homework tab, through a homework's items
 * list, into its movie-clip screen, then fills in and hands in the clip's questions and checks
 * what the server stored. Both tests take the same path: wait with Study.until for a screen's
 * text, tap it with Study.click, then build the started activity with Study.next. Study.clean
 * empties the stored answers first, so entry 0 of "answers" is the hand-in this test makes.
 * collect finds the shown text fields under a question's row.
 */
package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwMovieClipsAct;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A movie-clip item of an exercise: the clip's questions answered and handed in, the result scored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.sandbox")
public class MovieClipsTest {

    @Test
    public void aMovieClipsAnswersAreHandedInAndScored() throws Exception {
        // Logs pupil 70001 in on the shared server, clears its earlier answers and hand-ins, and
        // sets Wi-Fi with storage allowed.
        StandInServer server = Study.pupil();
        Study.clean(server);
        Speaking.onWifi();
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        View root = tab.getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The list loads in the background, so the looper runs until the homework's row shows, and
        // only then is it tapped.
        Study.until(() -> Study.texts(root).contains("拓展：At the park"));
        Study.click(root, "拓展：At the park");
        HwDetailsListActivity detail = Study.next(main, HwDetailsListActivity.class);
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("影视片段"));
        Study.click(screen, "影视片段");
        // The tap starts the clip screen through the looper. Study.next asserts that an intent was
        // started, so the test waits for one first.
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        HwMovieClipsAct clip = Study.next(detail, HwMovieClipsAct.class);
        View page = clip.getWindow().getDecorView();
        // The first question's text showing means the questions have loaded into the list.
        Study.until(() -> Study.texts(page).contains("1. Where are they?"));

        RecyclerView questions = clip.findViewById(R.id.rv_content);
        String[] answers = {"In the park", "Blue"};
        for (int i = 0; i < answers.length; i++) {
            // A RecyclerView binds only the rows it lays out. Scrolling to row i and idling the
            // looper lays it out, so findViewHolderForAdapterPosition(i) returns a holder instead
            // of null.
            questions.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            List<EditText> blank = new ArrayList<>();
            // The first shown text field of row i, in layout order, takes that question's answer.
            // If the row has none, get(0) throws and the test fails.
            collect(questions.findViewHolderForAdapterPosition(i).itemView, blank);
            blank.get(0).setText(answers[i]);
        }
        // Hands in both answers, which starts the result screen.
        clip.findViewById(R.id.tv_commit).performClick();
        Study.until(() -> shadowOf(clip).peekNextStartedActivity() != null);
        HWSubmitResultHDAct result = Study.next(clip, HWSubmitResultHDAct.class);

        JsonObject answer = server.store.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("70011", answer.get("item").getAsString());
        assertEquals(50, answer.get("score").getAsInt());   // one of two right
        // The result screen gets the score as a string inside the HwSubmitResultBean under
        // "submit", and it must match the score stored for the item.
        assertEquals("50", ((HwSubmitResultBean) result.getIntent().getSerializableExtra("submit")).getScore());
    }

    @Test
    public void anAnswerWithQuotesIsHandedInAsTyped() throws Exception {
        StandInServer server = Study.pupil();
        Study.clean(server);
        Speaking.onWifi();
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        View root = tab.getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        Study.until(() -> Study.texts(root).contains("拓展：At the park"));
        Study.click(root, "拓展：At the park");
        HwDetailsListActivity detail = Study.next(main, HwDetailsListActivity.class);
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("影视片段"));
        Study.click(screen, "影视片段");
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        HwMovieClipsAct clip = Study.next(detail, HwMovieClipsAct.class);
        View page = clip.getWindow().getDecorView();
        Study.until(() -> Study.texts(page).contains("1. Where are they?"));

        RecyclerView questions = clip.findViewById(R.id.rv_content);
        // The second answer holds double quotes, to check that they reach the stored JSON exactly
        // as typed.
        String[] answers = {"In the park", "The \"red\" one"};
        for (int i = 0; i < answers.length; i++) {
            questions.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            List<EditText> blank = new ArrayList<>();
            collect(questions.findViewHolderForAdapterPosition(i).itemView, blank);
            blank.get(0).setText(answers[i]);
        }
        clip.findViewById(R.id.tv_commit).performClick();
        Study.until(() -> shadowOf(clip).peekNextStartedActivity() != null);
        Study.next(clip, HWSubmitResultHDAct.class);

        JsonObject answer = server.store.getAsJsonArray("answers").get(0).getAsJsonObject();
        // The stored answer keeps each question's answers as an array under its id in "answer", so
        // q2's first element is what the second row's field sent.
        assertEquals("The \"red\" one", answer.getAsJsonObject("answer").getAsJsonArray("q2").get(0).getAsString());
    }

    /**
     * Depth-first walk that adds an EditText only when isShown is true, that is, when it and all
     * its ancestors are visible. A hidden EditText is skipped and, not being a ViewGroup, is not
     * searched.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
