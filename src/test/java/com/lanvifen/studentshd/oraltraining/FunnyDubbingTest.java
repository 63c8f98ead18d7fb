/*
 * Follows one fun-dubbing run from the tab to the submit page and then checks what the server
 * stored. The test opens the list and clicks the first video. In the preview it waits until the
 * dub button can be clicked. In FunnyDubbingDoAct it records the video's single line and waits for
 * its score. Committing starts FunnyDubbingSubmitVideoAct, and the last entry in the server's
 * tutorAnswers is read to check the user, the video and the number of answers.
 */
package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingDoAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingListAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingPreviewVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingSubmitVideoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fun dubbing: a video picked from the list, previewed, each line dubbed and scored, the dubbing submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class FunnyDubbingTest {

    @Test
    public void dubbingAVideoRecordsEachLineAndSubmitsTheDubbing() throws Exception {
        StandInServer server = TutorStudent.logIn();
        // Called before any screen is built, since the dubbing step records a line later on.
        TutorStudent.readyToRecord();
        FragmentActivity tab = TutorStudent.openTab();
        tab.findViewById(R.id.rl_funny_checkmore).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        FunnyDubbingListAct list = Robolectric.buildActivity(FunnyDubbingListAct.class, next).setup().get();
        RecyclerView videos = list.findViewById(R.id.swipe_target);
        // More than 2 items means the filters' header plus at least two videos have loaded.
        StandIn.idleUntil(() -> videos.getAdapter().getItemCount() > 2);
        TutorStudent.layOut(videos);
        videos.getChildAt(1).performClick();   // the first video under the filters' header
        next = shadowOf(list).getNextStartedActivity();
        assertEquals("v1", next.getStringExtra("article_id"));

        FunnyDubbingPreviewVideoAct preview = Robolectric.buildActivity(FunnyDubbingPreviewVideoAct.class, next).setup().get();
        View dub = preview.findViewById(R.id.tv_dubbing);
        // The dub button only becomes clickable after the preview is ready, so the click waits for
        // isClickable.
        TutorStudent.runUntil(10, dub::isClickable);
        dub.performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the lambda stores each intent taken off the queue in the one-slot
        // array, which the lambda can write to although the local itself is final.
        TutorStudent.runUntil(10, () -> (started[0] = shadowOf(preview).getNextStartedActivity()) != null);
        assertNotNull(started[0]);

        FunnyDubbingDoAct dubbing = Robolectric.buildActivity(FunnyDubbingDoAct.class, started[0]).setup().get();
        ListView lines = dubbing.findViewById(R.id.lv);
        TextView commit = dubbing.findViewById(R.id.tv_commit);
        // The ListView builds its rows after the line data loads, so the wait is for its first
        // child.
        TutorStudent.runUntil(3, () -> lines.getChildAt(0) != null);
        View line = lines.getChildAt(0);   // the video's one line
        line.findViewById(R.id.hw_record).performClick();
        TextView score = line.findViewById(R.id.tv_score);
        // The score counts as given only when the view is visible and its text is not empty.
        TutorStudent.runUntil(60, () -> score.getVisibility() == View.VISIBLE && score.getText().length() > 0);
        // After the line is scored, the commit button has to show the finish label.
        assertEquals("完成提交", commit.getText().toString());
        commit.performClick();
        TutorStudent.runUntil(20, () -> (started[0] = shadowOf(dubbing).getNextStartedActivity()) != null);
        assertEquals(FunnyDubbingSubmitVideoAct.class.getName(), started[0].getComponent().getClassName());

        JsonArray answers = server.store.getAsJsonArray("tutorAnswers");
        // The newest answer is the last element of tutorAnswers.
        JsonObject answer = answers.get(answers.size() - 1).getAsJsonObject();
        assertEquals("70001", answer.get("uid").getAsString());
        assertEquals("v1", answer.get("chapterid").getAsString());
        // One answer entry matches the video's one line.
        assertEquals(1, answer.getAsJsonArray("answer").size());
        // Building the submit page from the started intent checks that it comes up with that
        // intent.
        FunnyDubbingSubmitVideoAct result = Robolectric.buildActivity(FunnyDubbingSubmitVideoAct.class, started[0]).setup().get();
        assertNotNull(result);
    }
}
