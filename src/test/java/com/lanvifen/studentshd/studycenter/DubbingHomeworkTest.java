package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingAnswerParseAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingDoAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingPreviewVideoAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingSubmitVideoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A dubbing item of a homework: previewed, each line recorded and scored, submitted, then reviewed (the floating menu on the way). */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "com.lanvifen.studentshd.studycenter.dubbing")
public class DubbingHomeworkTest {

    @Test
    public void aDubbingItemIsDubbedLineByLineSubmittedAndReviewed() throws Exception {
        StandInServer server = Study.pupil();
        Study.clean(server);
        Speaking.readyToRecord();
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        Study.until(() -> Study.texts(tab.getView()).contains("Unit 1 Hello"));
        Study.click(tab.getView(), "Unit 1 Hello");
        HwDetailsListActivity detail = Study.next(main, HwDetailsListActivity.class);
        View screen = detail.getWindow().getDecorView();
        Study.until(() -> Study.texts(screen).contains("趣味配音"));
        Study.click(screen, "趣味配音");
        Study.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        HwFunnyDubbingPreviewVideoAct preview = Study.next(detail, HwFunnyDubbingPreviewVideoAct.class);
        assertEquals("At the zoo", ((TextView) preview.findViewById(R.id.tv_title_preview)).getText().toString());
        preview.findViewById(R.id.tv_dubbing).performClick();
        Study.until(() -> shadowOf(preview).peekNextStartedActivity() != null);

        HwFunnyDubbingDoAct dubbing = Study.next(preview, HwFunnyDubbingDoAct.class);
        ListView lines = dubbing.findViewById(R.id.lv);
        TextView commit = dubbing.findViewById(R.id.tv_commit);
        Study.until(() -> lines.getChildAt(0) != null);
        View line = lines.getChildAt(0);   // the item's one line
        line.findViewById(R.id.hw_record).performClick();
        TextView score = line.findViewById(R.id.tv_score);
        Study.until(() -> score.getVisibility() == View.VISIBLE && score.getText().length() > 0);
        commit.performClick();
        Study.until(() -> shadowOf(dubbing).peekNextStartedActivity() != null);
        // a pupil with the VIP power to see a dubbing's score and analysis (set after the user data has come)
        EkwStudentApp.getInstance().getVipDataManager().getVipPower().payVIP();
        HwFunnyDubbingSubmitVideoAct result = Study.next(dubbing, HwFunnyDubbingSubmitVideoAct.class);

        JsonObject answer = server.store.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("90013", answer.get("item").getAsString());
        assertTrue(answer.toString(), answer.getAsJsonArray("answer").size() == 1);
        String shown = ((TextView) result.findViewById(R.id.tv_score)).getText().toString();
        assertEquals("成绩" + answer.get("score").getAsString() + "分", shown);

        // the floating menu of the homework's screens: the homework's items beside the result, closed again
        result.findViewById(R.id.layout_switch).performClick();
        View menu = result.findViewById(R.id.fragment_menue);
        Study.until(() -> menu.isShown() && Study.texts(menu).contains("课文朗读"));
        menu.findViewById(R.id.iv_menue_close).performClick();
        Study.until(() -> !menu.isShown());
        Thread.sleep(300);   // the next tap outside the screen's double-tap guard (200 ms of the wall clock)

        result.findViewById(R.id.layout_ans_parse).performClick();
        HwFunnyDubbingAnswerParseAct review = Study.next(result, HwFunnyDubbingAnswerParseAct.class);
        Study.until(() -> Study.texts(review.getWindow().getDecorView()).contains("look at the panda"));
    }
}
