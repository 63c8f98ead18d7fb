/*
 * Checks that every screen of the intell part opens without throwing. It adds the intell tab to a
 * fresh activity, then launches each listed activity with one shared set of extras. It then
 * launches each task activity with a task of its type taken from the server's store. Every attempt
 * goes through its own try, and a failure is recorded with the screen's name and a short trace, so
 * the test reports all broken screens at once.
 */
package com.lanvifen.studentshd.wise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.intellexercise.IntellSimpleWebAct;
import com.lanvifen.studentshd.intellexercise.IntelligentExerciseAct;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.wise.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/** Every screen of the part opens: the intell tab, the wrong-topic book (both copies), the smart classroom. */
@RunWith(RobolectricTestRunner.class)
public class IntellScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        // The server's store supplies the task JSON passed to the screens.
        StandInServer server = StandIn.server();
        IntellStudent.logIn("70001");
        List<String> failures = new ArrayList<>();
        // The tab is opened in its own try, so a failure there is recorded and the activities are
        // still checked.
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new IntellNavFragment()).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            failures.add("IntellNavFragment: " + trace(t));
        }
        IntellStudent.embeddedActivities();
        // The wrong-topic book classes exist under the same simple names in two packages, so both
        // are named in full.
        Class<?>[] screens = {IntelligentExerciseAct.class, IntellSimpleWebAct.class,
                com.lanvifen.studentshd.wrongtopicbook.WrongTopicBookAct.class,
                com.lanvifen.studentshd.wrongtopicbook.WrongTopicBookH5Act.class,
                com.lanvifen.studentshd.wrongtopicbook.WTBDescTranslucentAct.class,
                com.lanvifen.studentshd.wrongtopicbook.activity.WrongTopicBookAct.class,
                com.lanvifen.studentshd.wrongtopicbook.activity.WrongTopicBookH5Act.class,
                com.lanvifen.studentshd.wrongtopicbook.activity.WTBDescTranslucentAct.class,
                WisdomSearchClassAct.class, WisdomHomeWorkActivity.class, WiseWebContentActivity.class,
                CourseParserActivity.class, PPTBrowserAct.class, RankActivty.class, ShareRankActivity.class,
                WisdomHistoryDetailActivity.class, CameraActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent();
            intent.putExtra("url", "https://h5.example/wtb/list.html");
            intent.putExtra("wtb_h5", "wtb_list");
            // The "result" extra carries the JSON of task 7113 from the store.
            intent.putExtra("result", IntellStudent.taskJson(server, "7113"));
            intent.putExtra("id", "7105");
            intent.putExtra("rid", "7105");
            intent.putExtra("path", "wise/7105.005");
            intent.putExtra("page", "1");
            intent.putExtra("time", "1765872000");
            intent.putExtra("title", "Unit 1");
            open(screen, intent, failures);
        }
        // the task screens, each with a task of its type as WisdomBaseActivity opens them
        Object[][] tasks = {{WiseReadWordActivity.class, "7105", 101}, {WiseReadArticleActivity.class, "7106", 102},
                {WiseReadDialogueActivity.class, "7107", 103}, {WiseReadParagraphActivity.class, "7108", 106},
                {WiseReadTargetSentenceActivity.class, "7109", 119}, {WiseFindTargetSentenceActivity.class, "7110", 116},
                {WisdomOralAnswerQestionAct.class, "7111", 114}, {WiseRequirementAndExampleSpeakAct.class, "7112", 117}};
        for (Object[] task : tasks) {
            Intent intent = new Intent();
            intent.putExtra("json", IntellStudent.taskJson(server, (String) task[1]));
            // The type is stored boxed in the Object table and is unboxed to an int for the extra.
            intent.putExtra("type", (int) task[2]);
            open((Class<?>) task[0], intent, failures);
        }
        assertTrue(String.join("\n\n", failures), failures.isEmpty());
    }

    /**
     * Builds the activity through create, start and resume, then drains the main looper, so
     * crashes posted during startup are caught as well.
     */
    private static void open(Class<?> screen, Intent intent, List<String> failures) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) screen;
            Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            failures.add(screen.getSimpleName() + ": " + trace(t));
        }
    }

    /**
     * Keeps the first 16 lines of the stack trace; a shorter trace is kept whole.
     */
    private static String trace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(16, lines.length); i++) {
            b.append(lines[i]).append('\n');
        }
        return b.toString();
    }
}
