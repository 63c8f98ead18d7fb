/*
 * Drives the reading tab's listening screen, TutorAuditionAct, through a full playback and then a
 * scored follow-reading of one line. The screen hosts its listening and follow-reading pages as
 * embedded activities under a LocalActivityManager; the test reaches them through that manager's
 * private field by class name, which is why the SDK sandbox shadow is installed.
 */
package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.activity.TutorAuditionAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorAuditionTextActivity;
import com.lanvifen.studentshd.oraltraining.activity.TutorClickReadTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Listening to a lesson and follow-reading a line, recorded and scored by the speech engine. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class TutorReadingTest {

    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void listeningPlaysEveryLineAndFollowReadingScoresTheChosenOne() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.hasChosen(server, "b31");
        TutorStudent.readyToRecord();
        FragmentActivity tab = TutorStudent.openTab();
        TextView lesson = tab.findViewById(R.id.tv_reading_lesson_title);
        // Waits until the tab shows the first lesson of the chosen book b31, so the listening tap
        // starts that lesson.
        StandIn.idleUntil(() -> "Unit 1 Hello!".contentEquals(lesson.getText()));

        tab.findViewById(R.id.tv_reading_audition).performClick();
        Intent[] next = new Intent[1];
        TutorStudent.runUntil(10, () -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null);
        assertEquals(TutorAuditionAct.class.getName(), next[0].getComponent().getClassName());
        TutorAuditionAct audition = Robolectric.buildActivity(TutorAuditionAct.class, next[0]).setup().get();
        // The embedded pages are registered under their class names, and the private field holding
        // the manager is read by reflection to reach them.
        LocalActivityManager pages = ReflectionHelpers.getField(audition, "activityManager");
        View listenAgain = pages.getActivity(TutorAuditionTextActivity.class.getName()).findViewById(R.id.tv_again_listen);
        // The listen-again control becomes clickable only after playback ends, so waiting on it,
        // for up to 60, covers both lines playing.
        TutorStudent.runUntil(60, listenAgain::isClickable);
        assertTrue(listenAgain.isClickable());   // both lines played, the lesson may be heard again

        audition.findViewById(R.id.tv_type_read).performClick();
        Activity follow = pages.getActivity(TutorClickReadTextActivity.class.getName());
        ListView lines = follow.findViewById(R.id.hw_listen_lv);
        // Running the main looper lets the ListView create its rows before getChildAt(0) reads the
        // first one.
        shadowOf(Looper.getMainLooper()).idle();
        lines.getChildAt(0).findViewById(R.id.hw_record).performClick();
        TextView score = lines.getChildAt(0).findViewById(R.id.hw_text_score_tv);
        // The score view appears once the speech engine's result comes back for the recorded line.
        TutorStudent.runUntil(60, () -> score.getVisibility() == View.VISIBLE);
        assertEquals("100", score.getText().toString());
    }
}
