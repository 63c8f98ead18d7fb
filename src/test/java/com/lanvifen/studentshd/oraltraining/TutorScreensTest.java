/*
 * Opens the screens of the oral training part that no other test starts, each built with the
 * extras its caller passes, and runs the main looper after each so failures posted during startup
 * surface here. It also covers NewSelectBookAct, the phone textbook choice, whose rows show
 * per-book progress fetched from PROGRESS. Tests that stub PROGRESS restore its 404 reply in
 * finally, because the server is shared with the sandbox's later tests. Progress waits count
 * requests with StartSteps.requested from a value taken before the action, so only the new
 * requests are counted.
 */
package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.oraltraining.activity.*;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The part's screens that no job test opens, each opened once as its caller starts it; the phone textbook choice with its books' progress. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class TutorScreensTest {
    /**
     * Dialogue c312 has two lines spoken by roles A and B; each start and duration is a
     * millisecond string, so the second line begins at 2000, exactly where the first one ends.
     */
    private static final String DIALOGUE = "{\"text\":{\"id\":\"c312\",\"title\":\"Unit 2 My family\",\"audio\":\"http://x/tutor/media/c312.mp3\",\"sentence\":["
            + "{\"id\":\"c312s1\",\"role\":\"A\",\"text\":\"Who is that man?\",\"translation\":\"那个男人是谁？\",\"start\":\"0\",\"duration\":\"2000\"},"
            + "{\"id\":\"c312s2\",\"role\":\"B\",\"text\":\"He is my father.\",\"translation\":\"他是我爸爸。\",\"start\":\"2000\",\"duration\":\"2000\"}]}}";

    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void everyOtherScreenOpens() throws Exception {
        TutorStudent.logIn();
        open(dialogue(TutorAuditionAct.class));   // its pages TutorAuditionDialogueFollowAct and TutorClickReadDialogueActivity
        open(dialogue(TutorDialogueFollowAct.class));
        android.app.Application app = RuntimeEnvironment.getApplication();
        open(books());
        // These screens need no extras and are opened with a bare intent for their class.
        Class<?>[] plain = {TutorActivity.class, TutorCommonH5Act.class, com.lanvifen.studentshd.global.player.FunnyDubbingDoAct.class};
        for (Class<?> c : plain) {
            open(new Intent(app, c));
        }
    }

    @Test
    public void anEmptyProgressReplyLeavesTheGradesBooksAsTheyAre() throws Exception {
        StandInServer server = TutorStudent.logIn();
        // An empty array is a successful reply that carries no progress for any book.
        server.on(PROGRESS, request -> Reply.ok(new JsonArray()));   // the server knows no progress of the books
        try {
            // The count is taken before the screen is built, so only the progress requests made by
            // this screen are counted.
            long asked = StartSteps.requested(PROGRESS);
            NewSelectBookAct screen = Robolectric.buildActivity(NewSelectBookAct.class, books()).setup().get();
            // the progress of grade 3's textbooks (b31, b32) and of its reading book (e1), each answered empty
            StandIn.idleUntil(() -> StartSteps.requested(PROGRESS) >= asked + 2 && StandIn.noCallRuns());
            // Once the calls finish, idling the main looper applies the replies to the list before
            // its item count is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = screen.findViewById(R.id.rv_sync_books);
            // Grade 3's two textbooks, b31 and b32, stay listed even though no progress came for
            // them.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // This restores the default 404 reply so later tests in the sandbox do not inherit the
            // stub.
            server.on(PROGRESS, request -> Reply.status(404, "no endpoint " + PROGRESS));
        }
    }

    /**
     * Switching to a grade whose progress never arrives must not leave the previous grade's
     * progress bar on the new rows.
     */
    @Test
    public void aGradeWhoseProgressIsNotKnownShowsNoBarOfTheGradeBefore() throws Exception {
        StandInServer server = TutorStudent.logIn();
        // grade 3's textbooks: the first half read, the second not begun; no other book's progress is answered
        server.on(PROGRESS, request -> request.param("book_ids").contains("b31")
                ? Reply.json("{\"status\":0,\"data\":[{\"book_id\":\"b31\",\"chapter_count\":\"2\",\"chapter_read\":\"1\"},"
                        + "{\"book_id\":\"b32\",\"chapter_count\":\"1\",\"chapter_read\":\"0\"}]}")
                : Reply.status(404, "no endpoint " + PROGRESS));
        try {
            NewSelectBookAct screen = Robolectric.buildActivity(NewSelectBookAct.class, books()).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_sync_books);
            // Waits until the first row has laid out and shows its bar, which happens only after
            // b31's progress reply arrives.
            StandIn.idleUntil(() -> StandIn.noCallRuns() && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.progress_select_book).getVisibility() == View.VISIBLE);
            // b31 has 1 of 2 chapters read, and the bar shows 50, matching that one half.
            assertEquals(50, ((android.widget.ProgressBar) list.getChildAt(0).findViewById(R.id.progress_select_book)).getProgress());

            // From this point only the requests caused by the grade switch are counted.
            long asked = StartSteps.requested(PROGRESS);
            screen.findViewById(R.id.rb_title_grade).performClick();
            PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup's content view is laid out so that its grade list has rows to click.
            TutorStudent.layOut(grades.getContentView());
            ((RecyclerView) grades.getContentView().findViewById(R.id.rv_popup_grade)).getChildAt(0)
                    .findViewById(R.id.layout_item_bg_option).performClick();   // 一年级: b11, its progress not answered
            // Two more progress requests are expected after the switch; their 404 replies are
            // applied by idling the main looper.
            StandIn.idleUntil(() -> StartSteps.requested(PROGRESS) >= asked + 2 && StandIn.noCallRuns());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            assertEquals(View.GONE, row.findViewById(R.id.progress_select_book).getVisibility());
            // With no progress answered for b11, the row keeps its loading icon, and grade 3's 50%
            // bar is not carried over to it.
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_book_progress_loading).getVisibility());
        } finally {
            server.on(PROGRESS, request -> Reply.status(404, "no endpoint " + PROGRESS));
        }
    }

    @Test
    public void theGradeChoiceOpensWhenTheScreenCameWithoutAStage() throws Exception {
        TutorStudent.logIn();
        Intent books = books();
        books.removeExtra("stage_id");   // TutorActivity before any stage is known
        NewSelectBookAct screen = Robolectric.buildActivity(NewSelectBookAct.class, books).setup().get();
        // Waits until the screen's server calls are done, so the grade tap is not handled while
        // data is still loading.
        StandIn.idleUntil(StandIn::noCallRuns);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.rb_title_grade).performClick();
        // Without a stage, the grade control still opens its popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aStageWithoutTextbooksShowsNoBookWhenNoneWasChosen() throws Exception {
        TutorStudent.logIn();
        Intent books = new Intent(RuntimeEnvironment.getApplication(), NewSelectBookAct.class);
        books.putExtra("stage_id", "10");   // high school: the stand-in has no textbook of it
        NewSelectBookAct screen = Robolectric.buildActivity(NewSelectBookAct.class, books).setup().get();
        // Waits until the screen's calls have finished before checking its empty-state view.
        StandIn.idleUntil(StandIn::noCallRuns);
        shadowOf(Looper.getMainLooper()).idle();
        // For stage 10, with no book id passed, the screen shows its no-book layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_sync_no_book).getVisibility());
    }

    /**
     * This single path is used both for stubbing the reply and for counting requests made through
     * StartSteps.
     */
    private static final String PROGRESS = "/stuhd/spoken/bookprocess";

    /** The textbook choice of the phone screens, as TutorActivity starts it (grade 3's first book chosen). */
    private static Intent books() {
        // The extras TutorActivity passes: stage 1, category 1, and b31 as the chosen book.
        Intent books = new Intent(RuntimeEnvironment.getApplication(), NewSelectBookAct.class);
        books.putExtra("stage_id", "1");
        books.putExtra("category_id", "1");
        books.putExtra("book_id", "b31");
        return books;
    }

    /**
     * Builds an intent for any dialogue screen with chapter c312, its sentence JSON and the book,
     * PK and navigation extras that these screens read, with placeholder zero PK values.
     */
    private static Intent dialogue(Class<?> screen) {
        ChapterEntity chapter = new ChapterEntity();
        chapter.setChapter_id("c312");
        chapter.setChapter_title("Unit 2 My family");
        chapter.setBiz("003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("json", DIALOGUE);
        intent.putExtra("type", 115);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", "b31");
        intent.putExtra("target_id", "0");
        intent.putExtra("msg_id", "0");
        intent.putExtra("pkname", "对手");
        intent.putExtra("pkscore", "0");
        intent.putExtra("isShowNext", true);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name; the unchecked cast is
        // accepted because every intent passed here names an Activity.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(screen, intent).setup().get());
        // Idling runs work posted during startup, so a crash in it fails the test opening that
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
