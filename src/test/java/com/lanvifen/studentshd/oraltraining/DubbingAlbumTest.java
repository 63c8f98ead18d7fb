/*
 * Runs the dubbing album screens for the student that TutorStudent logs in, with
 * TutorStudent.SANDBOX passed as Robolectric's instrumentedPackages. The first test goes from the
 * tab's check-more button to DubbingAlbumAct, opens the only album and then one of its videos. It
 * reads each next screen's intent from the shadow of the screen before. The second test builds the
 * album detail from an album id and captures the resultAlbum JSON that a video click sends on. It
 * then rebuilds the detail from that JSON alone, with dubbingFromKey set, and expects the same
 * title and count right after setup.
 */
package com.lanvifen.studentshd.oraltraining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumAct;
import com.lanvifen.studentshd.oraltraining.activity.DubbingAlbumDetailAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingPreviewVideoAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Browsing the dubbing albums of the student's school period and an album's videos. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TutorStudent.SANDBOX)
public class DubbingAlbumTest {

    @Test
    public void anAlbumOfThePeriodShowsItsVideos() throws Exception {
        TutorStudent.logIn();
        FragmentActivity tab = TutorStudent.openTab();
        tab.findViewById(R.id.rl_dubbing_check_more).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        DubbingAlbumAct albums = Robolectric.buildActivity(DubbingAlbumAct.class, next).setup().get();
        RecyclerView list = albums.findViewById(R.id.swipe_target);
        // The list fills only after the server answers, so the test waits until it has any rows.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());   // the primary school's album only
        // layOut gives the RecyclerView a laid-out state so that getChildAt(0) has a view to
        // click.
        TutorStudent.layOut(list);
        list.getChildAt(0).findViewById(R.id.iv_album).performClick();
        next = shadowOf(albums).getNextStartedActivity();
        // The album's id travels to the detail screen as the albumId extra.
        assertEquals("a1", next.getStringExtra("albumId"));

        DubbingAlbumDetailAct detail = Robolectric.buildActivity(DubbingAlbumDetailAct.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tv_album_title);
        // contentEquals compares the title with the CharSequence the TextView holds, so the wait
        // ends once the album's name is shown.
        StandIn.idleUntil(() -> "小猪佩奇".contentEquals(title.getText()));
        // tv_total shows the album's count of videos, 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView videos = detail.findViewById(R.id.rv_video);
        TutorStudent.layOut(videos);
        // With the header at position 0, position 2 is the second video and position 1, clicked
        // below, is the first.
        assertEquals("Muddy puddles", ((TextView) videos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title)).getText().toString());
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();   // row 0 is the list's refresh header
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(FunnyDubbingPreviewVideoAct.class.getName(), next.getComponent().getClassName());
        // The video's id goes to the preview as article_id.
        assertEquals("v1", next.getStringExtra("article_id"));
    }

    @Test
    public void theAlbumThatTheSubmitPageReturnsToShowsItsVideos() throws Exception {
        TutorStudent.logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DubbingAlbumDetailAct.class).putExtra("albumId", "a1");
        DubbingAlbumDetailAct detail = Robolectric.buildActivity(DubbingAlbumDetailAct.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_album_title);
        StandIn.idleUntil(() -> "小猪佩奇".contentEquals(title.getText()));
        RecyclerView videos = detail.findViewById(R.id.rv_video);
        TutorStudent.layOut(videos);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Keeps the resultAlbum extra of the started intent, the JSON that later comes back to the
        // album from the submit page.
        String album = shadowOf(detail).getNextStartedActivity().getStringExtra("resultAlbum");

        // as FunnyDubbingSubmitVideoAct.exitPage goes back to the album: its detail JSON, no id
        Intent back = new Intent(RuntimeEnvironment.getApplication(), DubbingAlbumDetailAct.class)
                .putExtra(LaunchFlags.dubbingFromKey, 3004).putExtra("resultAlbum", album);
        // Only dubbingFromKey and resultAlbum are set, and the assertions read the title and count
        // right after setup without waiting, so both come from the JSON alone.
        DubbingAlbumDetailAct again = Robolectric.buildActivity(DubbingAlbumDetailAct.class, back).setup().get();
        assertEquals("小猪佩奇", ((TextView) again.findViewById(R.id.tv_album_title)).getText().toString());
        assertEquals("2", ((TextView) again.findViewById(R.id.tv_total)).getText().toString());
    }
}
