package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.FastClickUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper of the study center's tests: the stand-in, a logged-in pupil, and looking at screens. */
final class Study {
    private Study() {
    }

    /** The stand-in, with pupil 70001 (class 501 of base.json) logged in as the login keeps one. */
    static StandInServer pupil() throws Exception {
        StandInServer server = StandIn.server();
        // a new app as a new process has it: no tap yet (an earlier test's clock ran further)
        FastClickUtil.lastClickTime = -10_000L;
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("t70001");
        UserPrefs.getInstance().setUserType("normal");
        UserPrefs.getInstance().setLogined(true);
        return server;
    }

    /** Clears what earlier tests handed in: the answers and hand-ins of the store. */
    static void clean(StandInServer server) {
        synchronized (server.store) {
            server.store.add("answers", new JsonArray());
            server.store.add("scores", new JsonArray());
        }
    }

    /** Keeps an earlier answer of the pupil to an item, and the hand-in of its work if handIn (a past session's). */
    static void done(StandInServer server, String kind, String work, String item, int score, boolean handIn) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", "70001");
        answer.addProperty("kind", kind);
        answer.addProperty("work", work);
        answer.addProperty("item", item);
        answer.addProperty("score", score);
        answer.add("answer", new JsonArray());
        answer.addProperty("duration", 60);
        answer.addProperty("time", "1796000000");
        JsonObject in = new JsonObject();
        in.addProperty("uid", "70001");
        in.addProperty("kind", kind);
        in.addProperty("work", work);
        in.addProperty("score", score);
        in.addProperty("time", "1796000000");
        synchronized (server.store) {
            server.store.getAsJsonArray("answers").add(answer);
            if (handIn) {
                server.store.getAsJsonArray("scores").add(in);
            }
        }
    }

    /** The nearest parent of view (or view) of the class. */
    static <T> T up(View view, Class<T> type) {
        while (view != null && !type.isInstance(view)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return type.cast(view);
    }

    /** Taps the row or button that shows text under root (its nearest clickable parent), a second after the last tap. */
    static void click(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view of the class under view (or view). */
    static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view) || !(view instanceof ViewGroup)) {
            return type.isInstance(view) ? type.cast(view) : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper with the clock as background work goes on, until done holds (10 s at most). */
    static void until(Callable<Boolean> done) throws Exception {
        for (int t = 0; t < 10_000 && !done.call(); t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.call()) {
            System.out.println("STAND-IN LOG " + StandIn.server().log);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Waits till a homework's items screen has been told both answers of the list that it asks for as it opens
     * (HwDetailFragment loads it, then refreshes it): the stand-in logged both requests after its first logged
     * entries, and no call of the app's client still runs; then the main looper tells them. The screen keeps one
     * callback, which an answer of the list clears: a done item's row tapped before the last answer is told loses its
     * result.
     */
    static void listTold(StandInServer server, int logged) throws Exception {
        until(() -> {
            List<String> log = new ArrayList<>(server.log);
            return log.subList(logged, log.size()).stream()
                    .filter(e -> e.contains("/stuhd/Hw/getHwItems") || e.contains("/stuhd/train/getstudetail")).count() >= 2
                    && StandIn.noCallRuns();
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fragment added to an activity, as the main screen adds its tabs (FragmentUtils.addFragment). */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity the screen started last, launched with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
