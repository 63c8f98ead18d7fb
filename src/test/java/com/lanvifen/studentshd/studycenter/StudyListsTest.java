package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The study center tab: the pending homework, exercise and exam lists, and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StudyListsTest {

    @Test
    public void theStudyCenterListsThePupilsPendingHomework() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.lanvifen.standin.StandInServer server = Study.pupil();
        StudyCenterFragment tab = new StudyCenterFragment();
        FragmentActivity main = Study.host(tab);
        try { Study.until(() -> false); } catch (AssertionError e) { }
        System.out.println("LOG " + server.log);
        androidx.recyclerview.widget.RecyclerView rv = tab.getView().findViewById(com.lanvifen.studentshd.R.id.swipe_target);
        System.out.println("RV " + rv + " items=" + (rv == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + (rv == null ? -1 : rv.getChildCount()) + " h=" + (rv == null ? -1 : rv.getHeight()) + " pager h=" + tab.getView().findViewById(com.lanvifen.studentshd.R.id.view_pager).getHeight());
        System.out.println("TEXTS " + Study.texts(main.getWindow().getDecorView()));
        Study.until(() -> Study.texts(tab.getView()).contains("Unit 1 Hello"));
    }
}
