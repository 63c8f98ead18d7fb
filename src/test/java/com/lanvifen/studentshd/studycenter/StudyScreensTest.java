package com.lanvifen.studentshd.studycenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvifen.studentshd.studycenter.activity.CompetitionHomePageAct;
import com.lanvifen.studentshd.studycenter.activity.ExamStartPage;
import com.lanvifen.studentshd.studycenter.activity.HwHistoryActivity;
import com.lanvifen.studentshd.studycenter.activity.HwHistoryArchivingAct;
import com.lanvifen.studentshd.studycenter.activity.HwMainActivity;
import com.lanvifen.studentshd.studycenter.activity.exam.LocalVideoPlayAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The study center's screens that its other tests do not open (the phone and older screens), each opened once
 * with the intent its caller builds, with no missing resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StudyScreensTest {

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the phone study center's guide button bobs without end: its frames are not run here
        ShadowChoreographer.setPaused(screen == HwMainActivity.class);
        try {
            Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), shown.getWindow().getDecorView().isShown());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void thePhoneAndOlderScreensOpen() throws Exception {
        String url = Study.pupil().url();
        // MainActivity's homework tab, its history (and archive), its race list, an exam's start page
        open(to(HwMainActivity.class));
        open(to(HwHistoryActivity.class));
        open(to(HwHistoryArchivingAct.class));
        open(to(CompetitionHomePageAct.class).putExtra("title", "学霸争霸").putExtra("type", "RACE_LIST").putExtra("newJsType", false));
        open(to(ExamStartPage.class).putExtra("start_url", url + "/study/exam/start?self_id=8001")
                .putExtra("exam_url", url + "/study/exam/paper?self_id=8001").putExtra("self_id", "8001").putExtra("newJsType", false));
        // a web page's video (BaseLanvifenWebViewAct)
        open(to(LocalVideoPlayAct.class).putExtra("video", "{\"url\":\"http://files.example/study/media/park.mp4\"}"));
    }
}
