package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.AnimatorUtils;
import com.lanvifen.studentshd.oraltraining.activity.TutorCommonPKAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorCommonPKH5Act;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadCommonStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The PK arena: a rival found for a text, the challenge taken up; the arena's PK messages page. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (an instrumentation setting no other test shares): the arena's animations outlive its
// screens and kept the main looper of later tests in the same sandbox spinning.
@Config(instrumentedPackages = "com.lanvifen.studentshd.oraltraining.arena")   // a package of no class
public class TutorPkTest {

    /**
     * The arena drops a tap within 500 ms of the last one (AnimatorUtils' double-tap guard, a static that outlives a
     * test, while Robolectric's clock starts again with each test): no tap yet.
     */
    @Before
    public void noTapYet() {
        ReflectionHelpers.setStaticField(AnimatorUtils.class, "lastClickTime", -10_000L);
    }

    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** The screens are left, as the user leaves them: their timers, sounds and animations stop. */
    @After
    public void leave() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aRivalFoundIsChallengedOnTheReadingScreen() throws Exception {
        StandInServer server = TutorStudent.logIn();
        JsonArray answers = server.store.getAsJsonArray("tutorAnswers");
        JsonArray texts = new JsonArray();
        for (JsonElement answer : answers) {
            if (!"513".equals(answer.getAsJsonObject().get("biz").getAsString())) {
                texts.add(answer);   // no dubbings to challenge: the only rival is 70002's reading of c711
            }
        }
        server.store.add("tutorAnswers", texts);
        try {
            TutorStudent.readyToRecord();
            FragmentActivity tab = TutorStudent.openTab();
            tab.findViewById(R.id.goto_pk_arena).performClick();
            TutorCommonPKAct arena = openArena(server, shadowOf(tab).getNextStartedActivity());
            arena.findViewById(R.id.iv_pk_find_rival).performClick();
            TextView rival = arena.findViewById(R.id.tv_to_find);
            TutorStudent.runUntil(10, () -> "张雪".contentEquals(rival.getText()));
            assertEquals("张雪", rival.getText().toString());
            assertEquals("即将挑战：Starter Unit 1 Good morning",
                    ((TextView) arena.findViewById(R.id.pk_chapter_title)).getText().toString());

            TutorStudent.runUntil(1, () -> false);   // a look at the rival: a tap within 500 ms would be a double tap
            arena.findViewById(R.id.iv_pk_find_rival).performClick();
            Intent[] read = new Intent[1];
            TutorStudent.runUntil(15, () -> (read[0] = shadowOf(arena).getNextStartedActivity()) != null);
            assertEquals(TutorReadCommonStartActivity.class.getName(), read[0].getComponent().getClassName());
            assertTrue(read[0].getBooleanExtra("pk", false));
            assertEquals("70002", read[0].getStringExtra("target_id"));
            assertEquals("72", read[0].getStringExtra("pkscore"));
            assertTrue(read[0].getStringExtra("json").contains("Good morning, Alice."));
        } finally {
            server.store.add("tutorAnswers", answers);
        }
    }

    @Test
    public void withNoRivalToFindTheArenaOffersTheWayBack() throws Exception {
        StandInServer server = TutorStudent.logIn();
        JsonArray answers = server.store.getAsJsonArray("tutorAnswers");
        server.store.add("tutorAnswers", new JsonArray());   // nobody has read or dubbed anything yet
        try {
            TutorStudent.readyToRecord();
            TutorCommonPKAct arena = openArena(server, new Intent());
            arena.findViewById(R.id.iv_pk_find_rival).performClick();
            View noRival = arena.findViewById(R.id.iv_pk_find_no_rival);
            TutorStudent.runUntil(10, () -> noRival.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, noRival.getVisibility());
            Thread.sleep(250);   // the screen drops a tap within 200 ms of the last one (BaseActivity.isFastClick)
            arena.findViewById(R.id.iv_pk_find_rival).performClick();
            assertTrue(arena.isFinishing());
        } finally {
            server.store.add("tutorAnswers", answers);
        }
    }

    @Test
    public void theArenasMessagesOpenThePkPage() throws Exception {
        TutorCommonPKAct arena = openArena(TutorStudent.logIn(), new Intent());
        arena.findViewById(R.id.right_pk_msg).performClick();
        Intent next = shadowOf(arena).getNextStartedActivity();
        ActivityController<TutorCommonPKH5Act> screen = Robolectric.buildActivity(TutorCommonPKH5Act.class, next).setup();
        opened.add(screen);
        TutorCommonPKH5Act page = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) page.findViewById(R.id.common_wv)).getLastLoadedUrl();
        assertTrue(url, url.contains("/stuhd/spoken/spokenpk") && url.contains("uid=70001"));
    }

    /** The arena once both its rival lists (texts, dubbings) have come. */
    private TutorCommonPKAct openArena(StandInServer server, Intent intent) throws Exception {
        int before = server.log.size();
        ActivityController<TutorCommonPKAct> screen = Robolectric.buildActivity(TutorCommonPKAct.class, intent).setup();
        opened.add(screen);
        TutorCommonPKAct arena = screen.get();
        View find = arena.findViewById(R.id.iv_pk_find_rival);
        StandIn.idleUntil(() -> find.isEnabled()
                && java.util.Arrays.stream(server.log.toArray(new String[0])).skip(before).filter(l -> l.contains("/pkarenas")).count() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return arena;
    }
}
