package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.activity.TutorDialogueFollowAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadCommonStartActivity;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadTextActivity;
import com.lanvifen.studentshd.oraltraining.activity.TutorSubmitResultActivity;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Reading a lesson aloud, a text or a dialogue: each line recorded and scored by the speech engine, then submitted.
 * On a tablet's screen, as the HD app runs: on Robolectric's default phone-sized screen the reading screen's line
 * list gets no height, so its scroll to the next line (AbsListView's PositionScroller) waits for that row on every
 * frame without end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = TutorStudent.SANDBOX)
public class TutorReadAloudTest {

    /** The paused frames are a setting of the sandbox, which the part's later tests share: they get frames back. */
    @After
    public void framesRunAgain() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void readingATextScoresEachLineAndSubmitsTheAnswer() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.hasChosen(server, "b31");
        readAndSubmit(server, "Unit 1 Hello!", TutorReadTextActivity.class, "c311");
    }

    @Test
    public void readingADialogueScoresEachLineAndSubmitsTheAnswer() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.hasChosen(server, "b31");
        synchronized (server.store) {   // lesson 1 read: the tab offers lesson 2, a dialogue
            JsonObject student = server.store.getAsJsonObject("tutorStudents").getAsJsonObject("70001");
            student.addProperty("chapter_id", "c311");
            student.getAsJsonObject("reads").addProperty("c311", 1);
        }
        readAndSubmit(server, "Unit 2 My family", TutorDialogueFollowAct.class, "c312");
    }

    /**
     * The tab's lesson started, the reading settings confirmed, every line of the reading screen recorded and scored
     * until its finish panel shows, then submitted: the stand-in's record and the result screen's score.
     */
    private void readAndSubmit(StandInServer server, String title, Class<? extends Activity> screen, String chapter) throws Exception {
        TutorStudent.readyToRecord();
        FragmentActivity tab = TutorStudent.openTab();
        TextView lesson = tab.findViewById(R.id.tv_reading_lesson_title);
        StandIn.idleUntil(() -> title.contentEquals(lesson.getText()));

        tab.findViewById(R.id.tv_reading_start).performClick();
        Intent[] next = new Intent[1];
        TutorStudent.runUntil(10, () -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null);
        assertEquals(TutorReadCommonStartActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(chapter, ((ChapterEntity) next[0].getSerializableExtra("chapter")).getChapter_id());
        TutorReadCommonStartActivity settings = Robolectric.buildActivity(TutorReadCommonStartActivity.class, next[0]).setup().get();
        settings.findViewById(R.id.start_tv).performClick();
        Intent reading = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), reading.getComponent().getClassName());

        // Frames only as the clock goes on: Robolectric otherwise runs a frame that an animation asks for at once, a
        // frame later on its clock, so the spinner shown while a line is scored (it turns until the score comes, from
        // the engine's own thread) would keep the main looper busy without end.
        ShadowChoreographer.setPaused(true);
        Activity read = Robolectric.buildActivity(screen, reading).setup().get();
        View finished = read.findViewById(R.id.view_hw_change_finish_in);
        TutorStudent.runUntil(40, () -> finished.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, finished.getVisibility());
        read.findViewById(R.id.hw_finish_tv).performClick();
        TutorStudent.runUntil(10, () -> (next[0] = shadowOf(read).getNextStartedActivity()) != null);
        assertNotNull(next[0]);

        JsonArray answers = server.store.getAsJsonArray("tutorAnswers");
        JsonObject answer = answers.get(answers.size() - 1).getAsJsonObject();
        assertEquals("70001", answer.get("uid").getAsString());
        assertEquals(chapter, answer.get("chapterid").getAsString());
        assertEquals(2, answer.getAsJsonArray("answer").size());
        int score = answer.get("score").getAsInt();
        assertTrue(score > 0);
        TutorSubmitResultActivity result = Robolectric.buildActivity(TutorSubmitResultActivity.class, next[0]).setup().get();
        assertEquals(String.valueOf(score), ((TextView) result.findViewById(R.id.tutor_submit_score_tv)).getText().toString());
    }
}
