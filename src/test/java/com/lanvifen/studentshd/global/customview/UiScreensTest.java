/*
 * Checks, under Robolectric, that a screen launched by explicit intent while a pupil is marked
 * logged in shows a NewbieTaskDialog once the main looper is idled. It then checks that tapping
 * the dialog's close icon finishes that screen with RESULT_OK and an isTaskClear extra of false.
 */
package com.lanvifen.studentshd.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.customview.dialog.NewbieTaskDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The part's screen: the newbie-task page, opened as the homework screen opens it, closes with its result. */
@RunWith(RobolectricTestRunner.class)
public class UiScreensTest {

    @Test
    public void newbieTaskPageShowsItsDialogAndClosesWithAResult() throws Exception {
        StandIn.server();
        // a pupil logged in, whose newbie tasks the dialog lists
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("t70001");
        UserPrefs.getInstance().setLogined(true);
        // setup() runs the activity through create, start and resume before the looper is idled.
        ActivityController<EmptyMarker> page = Robolectric.buildActivity(EmptyMarker.class,
                new Intent(RuntimeEnvironment.getApplication(), EmptyMarker.class)).setup();
        // Idling runs work posted during setup, so a dialog shown from posted code is already
        // showing when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, so any later dialog would
        // replace it here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewbieTaskDialog && dialog.isShowing());

        dialog.findViewById(R.id.iv_close_guide_tasks).performClick();
        // Idled again, because finishing and setting the result may be posted rather than done
        // inside the click.
        shadowOf(Looper.getMainLooper()).idle();
        Activity closed = page.get();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        // The default of true makes this fail when the extra is absent, so it must be present and
        // false.
        assertFalse(shadowOf(closed).getResultIntent().getBooleanExtra("isTaskClear", true));
    }
}
