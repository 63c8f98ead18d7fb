/*
 * Checks that tapping a dubbing on the class moments page opens the right screen, and that the
 * screen shows, counts and swaps dubbings as expected. Each test logs in and prepares recording
 * through TutorStudent. It then sends UserClassDynamicWebFragment a customizedLocalEvent with a
 * JSON sid and builds the activity that the fragment's host started. Tests that need extra
 * dubbings add deep copies of answer ans2 to the server's shared store under its lock, and remove
 * them in finally so later tests in the sandbox see the store unchanged. The helpers answer and
 * copyOfAns2 look up and clone entries of the store's tutorAnswers array.
 */
package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingRecordVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingSelfHistoryVideoAct;
import com.lanvifen.studentshd.usercenter.fragment.UserClassDynamicWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Watching a dubbing from the class moments page: another student's, and one's own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class FunnyDubbingWatchTest {

    /**
     * Another student's dubbing opens FunnyDubbingRecordVideoAct, showing the owner's name, a
     * challenge button and a play count that this opening raises by one.
     */
    @Test
    public void anotherStudentsDubbingPlaysWithTheirNameAndPlayCountAndCanBeChallenged() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.readyToRecord();
        JsonObject ans2 = answer(server, "ans2");
        // The count is read before opening, and a missing plays field counts as 0, so an ans2 with
        // no plays yet is expected to show 1 on both the screen and its row.
        int plays = ans2.has("plays") ? ans2.get("plays").getAsInt() : 0;
        Intent next = openFromClassMoments("dubbing_rank", "ans2");
        assertEquals(FunnyDubbingRecordVideoAct.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist before the assertions.
        FunnyDubbingRecordVideoAct record = Robolectric.buildActivity(FunnyDubbingRecordVideoAct.class, next).setup().get();
        assertEquals("张雪", ((TextView) record.findViewById(R.id.tv_stu_name)).getText().toString());
        assertEquals("发起PK", ((TextView) record.findViewById(R.id.tv_dubbing)).getText().toString());
        // this opening is one more play, in the screen and in the list of the video's dubbings
        assertEquals("播放：" + (plays + 1) + "次", ((TextView) record.findViewById(R.id.tv_displaytimes)).getText().toString());
        RecyclerView others = record.findViewById(R.id.rv_dubbing_record);
        // The list of the video's dubbings fills in asynchronously, so this waits until it has
        // more than one item before reading any row.
        StandIn.idleUntil(() -> others.getAdapter().getItemCount() > 1);
        // A RecyclerView has no child views until it is laid out, so without this the row lookup
        // below would find nothing.
        TutorStudent.layOut(others);
        // findViewById on the list returns the first laid-out row view carrying that id, and the
        // test expects that row to carry ans2's raised count.
        assertEquals(String.valueOf(plays + 1), ((TextView) others.findViewById(R.id.tv_playcount)).getText().toString());
    }

    @Test
    public void aDubbingPickedFromTheListOfTheVideosDubbingsPlaysInItsPlace() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.readyToRecord();
        // The copy has id picked1, belongs to student 70004 and has no plays field, so its count
        // starts from zero.
        JsonObject picked = copyOfAns2(server, "picked1", "70004");
        try {
            FunnyDubbingRecordVideoAct record = Robolectric.buildActivity(FunnyDubbingRecordVideoAct.class,
                    openFromClassMoments("dubbing_rank", "ans2")).setup().get();
            RecyclerView others = record.findViewById(R.id.rv_dubbing_record);
            StandIn.idleUntil(() -> others.getAdapter().getItemCount() > 1);
            TutorStudent.layOut(others);
            // Clicking the row asks the screen to fetch and show the picked dubbing in place of
            // ans2.
            others.findViewHolderForAdapterPosition(1).itemView.performClick();   // the first row (the newest)
            TextView button = record.findViewById(R.id.tv_dubbing);
            // The button's text changing away from the challenge offer marks that the picked
            // dubbing has replaced ans2 on the screen; runUntil gives it up to 20 to happen.
            TutorStudent.runUntil(20, () -> "我也去配音".equals(button.getText().toString()));

            assertEquals("我也去配音", button.getText().toString());
            // picked is the very object placed in the store's array, so this count of 1 depends on
            // the server recording the play on that same object.
            assertEquals(1, picked.get("plays").getAsInt());
            assertEquals("播放：1次", ((TextView) record.findViewById(R.id.tv_displaytimes)).getText().toString());
        } finally {
            synchronized (server.store) {   // the other tests of the part's sandbox find the store as it was
                // JsonArray.remove compares elements with equals, and JsonObject equality is by
                // content, so only the copy with id picked1 matches and ans2 stays.
                server.store.getAsJsonArray("tutorAnswers").remove(picked);
            }
        }
    }

    /**
     * The picked dubbing's video is held back by the server while the user leaves and returns; the
     * screen must keep playing ans2 without complaining about a missing video.
     */
    @Test
    public void leavingThePageWhileAPickedDubbingIsFetchedKeepsTheShownOne() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.readyToRecord();
        JsonObject picked = copyOfAns2(server, "picked2", "70004");
        JsonObject video;
        synchronized (server.store) {   // the picked dubbing's video: a copy of v1 not yet fetched
            // A deep copy of the first video under the new id v1b, with picked2's chapterid
            // pointing at it, makes picking that row request /tutor/media/v1b.mp4, a file not yet
            // fetched.
            video = server.store.getAsJsonArray("dubbingVideos").get(0).getAsJsonObject().deepCopy();
            video.addProperty("id", "v1b");
            picked.addProperty("chapterid", "v1b");
            server.store.getAsJsonArray("dubbingVideos").add(video);
        }
        // The handler blocks on this latch for up to 20 seconds before answering 404, so the fetch
        // is still in flight when the activity is paused.
        CountDownLatch fetching = new CountDownLatch(1);
        server.on("/tutor/media/v1b.mp4", request -> {
            fetching.await(20, TimeUnit.SECONDS);
            return Reply.status(404, "not fetched");
        });
        try {
            ActivityController<FunnyDubbingRecordVideoAct> record = Robolectric.buildActivity(FunnyDubbingRecordVideoAct.class,
                    openFromClassMoments("dubbing_rank", "ans2")).setup();
            RecyclerView others = record.get().findViewById(R.id.rv_dubbing_record);
            StandIn.idleUntil(() -> others.getAdapter().getItemCount() > 1);
            TutorStudent.layOut(others);
            others.findViewHolderForAdapterPosition(1).itemView.performClick();   // the newest: picked2
            // Leaving only after the server has seen the media request ensures the pause happens
            // mid-fetch rather than before it starts.
            StandIn.idleUntil(() -> StartSteps.requested("/tutor/media/v1b.mp4") > 0);
            record.pause().stop();   // the user leaves while its video is fetched, and comes back
            // Clearing the toasts here means the check below sees only what appears after the
            // return.
            ShadowToast.reset();
            record.restart().start().resume();
            assertNull(ShadowToast.getLatestToast());   // no toast of a missing video: ans2's plays on
        } finally {
            // Releasing the latch lets the blocked handler answer at once instead of holding a
            // server thread for the rest of its 20 seconds.
            fetching.countDown();
            synchronized (server.store) {
                server.store.getAsJsonArray("tutorAnswers").remove(picked);
                server.store.getAsJsonArray("dubbingVideos").remove(video);
            }
        }
    }

    /**
     * A dubbing whose uid matches the logged-in student opens its history page, not the record
     * page.
     */
    @Test
    public void onesOwnDubbingOpensItsHistoryPage() throws Exception {
        StandInServer server = TutorStudent.logIn();
        TutorStudent.readyToRecord();
        // The copy's uid of 70001 is the one this test treats as the logged-in student, which
        // makes own1 the student's own dubbing.
        copyOfAns2(server, "own1", "70001");
        Intent next = openFromClassMoments("dubbing_details", "own1");
        assertEquals(FunnyDubbingSelfHistoryVideoAct.class.getName(), next.getComponent().getClassName());
        FunnyDubbingSelfHistoryVideoAct history = Robolectric.buildActivity(FunnyDubbingSelfHistoryVideoAct.class, next).setup().get();
        assertEquals("李明", ((TextView) history.findViewById(R.id.tv_stu_name)).getText().toString());
        assertEquals("动画", ((TextView) history.findViewById(R.id.tv_label_topic)).getText().toString());
    }

    @Test
    public void aDubbingOpenedAfterAChallengeWasOfferedStillOpensAsARecord() throws Exception {
        TutorStudent.logIn();
        TutorStudent.readyToRecord();
        // File.listFiles returns null when the directory is missing or cannot be read, so null is
        // treated as an empty list; clearing the clips forces the record's clips to be fetched.
        java.io.File[] fetched = new java.io.File(StoragePaths.soundDir).listFiles();
        for (java.io.File clip : fetched == null ? new java.io.File[0] : fetched) {   // none fetched yet
            clip.delete();
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserClassDynamicWebFragment page = new UserClassDynamicWebFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A challenge event for a dubbing arrives just before the tap on a dubbing, which is the
        // ordering this test covers.
        page.customizedLocalEvent("challenge", "{\"msg\":\"张雪向你发起挑战\",\"biz\":\"dubbing\"}");
        page.customizedLocalEvent("dubbing_rank", "{\"sid\":\"ans2\"}");
        // A one-element array lets the lambda store the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        TutorStudent.runUntil(20, () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        // the record's clips are fetched and merged: no challenge's dubbing screen opens instead, or nothing
        assertEquals(FunnyDubbingRecordVideoAct.class.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
    }

    /**
     * On mobile data the page first asks whether to fetch; the app is left and resumed while it
     * asks, and confirming afterwards must still open the record page.
     */
    @Test
    public void aDubbingAgreedToFetchOnMobileDataAfterLeavingThePageStillOpens() throws Exception {
        TutorStudent.logIn();
        TutorStudent.readyToRecord();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state, giving a connected, available mobile network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        java.io.File[] fetched = new java.io.File(StoragePaths.soundDir).listFiles();
        for (java.io.File clip : fetched == null ? new java.io.File[0] : fetched) {   // none fetched yet
            clip.delete();
        }
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserClassDynamicWebFragment page = new UserClassDynamicWebFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.customizedLocalEvent("dubbing_rank", "{\"sid\":\"ans2\"}");
        // Waits until the confirmation dialog is the latest dialog shown, so the pause below
        // happens while the question is open.
        TutorStudent.runUntil(20, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // the app is left while it asks whether to fetch on mobile data, and the answer given on coming back
        screen.pause().stop().restart().start().resume();
        // The dialog found before leaving is confirmed after resuming, so the fetch starts only
        // once the page is back.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_tv).performClick();
        Intent[] next = new Intent[1];
        TutorStudent.runUntil(20, () -> (next[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals(FunnyDubbingRecordVideoAct.class.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
    }

    /** A copy of ans2 (not yet played) as the stand-in's answer id of the student uid. */
    private static JsonObject copyOfAns2(StandInServer server, String id, String uid) {
        synchronized (server.store) {
            // deepCopy keeps ans2 itself untouched when the copy's fields are changed.
            JsonObject copy = answer(server, "ans2").deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("uid", uid);
            // Dropping plays makes the copy start unplayed, matching the missing-is-zero reading
            // used when counting plays.
            copy.remove("plays");
            server.store.getAsJsonArray("tutorAnswers").add(copy);
            return copy;
        }
    }

    /** A dubbing answer as the stand-in keeps it. */
    private static JsonObject answer(StandInServer server, String id) {
        synchronized (server.store) {
            JsonObject found = null;
            // Every entry is scanned and the last one whose id matches wins; the result is null if
            // none matches, which makes callers' get calls throw.
            for (com.google.gson.JsonElement e : server.store.getAsJsonArray("tutorAnswers")) {
                found = id.equals(e.getAsJsonObject().get("id").getAsString()) ? e.getAsJsonObject() : found;
            }
            return found;
        }
    }

    /** The class moments page (user center) as its web page reports a tap on a dubbing: the screen it opens. */
    private static Intent openFromClassMoments(String event, String answerId) throws Exception {
        // Each call builds a fresh host activity, so an activity started by an earlier call cannot
        // be mistaken for this one.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserClassDynamicWebFragment page = new UserClassDynamicWebFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the event is
        // delivered.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.customizedLocalEvent(event, "{\"sid\":\"" + answerId + "\"}");
        Intent[] next = new Intent[1];
        // If nothing starts within the limit, null is returned, and callers reading getComponent
        // on it would fail with a NullPointerException.
        TutorStudent.runUntil(20, () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }
}
