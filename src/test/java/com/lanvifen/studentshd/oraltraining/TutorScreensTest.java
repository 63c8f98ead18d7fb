package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvifen.studentshd.oraltraining.activity.*;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The part's screens that no job test opens, each opened once as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class TutorScreensTest {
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
        Intent books = new Intent(app, NewSelectBookAct.class);   // as TutorActivity starts it
        books.putExtra("stage_id", "1");
        books.putExtra("category_id", "1");
        books.putExtra("book_id", "b31");
        open(books);
        Class<?>[] plain = {TutorActivity.class, TutorCommonH5Act.class, com.lanvifen.studentshd.global.player.FunnyDubbingDoAct.class};
        for (Class<?> c : plain) {
            open(new Intent(app, c));
        }
    }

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
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(screen, intent).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
