/*
 * Checks that every user-center screen opens without throwing. It navigates the tab's graph to
 * each listed page, adds two fragments outside the graph to fresh activities, and launches each
 * phone activity of the user center. Each attempt runs in its own try, and a failure is recorded
 * with the screen's name and a short stack trace instead of stopping the run. The test fails once
 * at the end with all failures joined. Every page gets the same arguments and every activity the
 * same extras, so a screen reading any of these keys finds a value.
 */
package com.lanvifen.studentshd.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvifen.chat.ChatManager;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.entity.LoginAccountBean;
import com.lanvifen.studentshd.usercenter.activity.*;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;
import com.lanvifen.studentshd.usercenter.fragment.PravicyPersonalInfomationFragment;
import com.lanvifen.studentshd.usercenter.fragment.UserInfoClassResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/** Every screen of the user center opens: the pages of the tab's navigation graph and the phone activities. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {

    @Test
    public void everyPageOfTheGraphAndEveryPhoneScreenOpens() throws Exception {
        StandInServer server = StandIn.server();
        // The screens are opened as a logged-in student, 70001.
        Student.logIn(server, "70001");
        List<String> failures = new ArrayList<>();
        AppCompatActivity host = UserCenterHost.open();
        // One empty bean serves both as the teacher bean of the pages and as the class bean of the
        // activities.
        TeacherClassesBean teacher = new TeacherClassesBean();
        int[] pages = {R.id.userinfo_home_fragment, R.id.userinfo_phone_fragment, R.id.userinfo_phone_authcode_fragment,
                R.id.userinfo_email_fragment, R.id.userinfo_parent_phone_fragment, R.id.userinfo_class_fragment,
                R.id.userinfo_join_class_fragment, R.id.userinfo_teacher_class_fragment, R.id.userinfo_join_success_fragment,
                R.id.userinfo_imgclip_fragment, R.id.user_h5_fragment, R.id.user_h5_classdynamic_fragment,
                R.id.user_notice_fragment, R.id.user_service_fragment, R.id.user_eye_fragment, R.id.user_setting_fragment,
                R.id.user_setting_modify_psw_fragment, R.id.user_setting_privacy_fragment, R.id.user_setting_rules_fragment,
                R.id.user_switch_account_fragment};
        for (int id : pages) {
            // A fresh bundle per page keeps one page's changes to its arguments out of the next.
            Bundle args = new Bundle();
            args.putString("bind_type", "1");
            args.putString("phone_num", "13800138000");
            args.putSerializable("teacherBean", teacher);
            args.putString("imgPath", "");
            args.putString("url", "https://mapi.app.example/stuhd/Crm/getUserMeal");
            try {
                // Navigating by destination id pushes the page onto the graph's back stack; idling
                // runs its creation before the checks.
                UserCenterHost.nav(host).navigate(id, args);
                shadowOf(Looper.getMainLooper()).idle();
                // Landing elsewhere, for example after a redirect from the page, counts as a
                // failure.
                assertEquals(id, UserCenterHost.nav(host).getCurrentDestination().getId());
                // A page without a view throws here, and the exception is recorded as a failure
                // like any other.
                assertTrue(UserCenterHost.page(host).getView().isShown() || UserCenterHost.page(host).getView() != null);
            } catch (Throwable t) {
                // The resource entry name turns the numeric id into a readable page name for the
                // report.
                failures.add(host.getResources().getResourceEntryName(id) + ": " + trace(t));
            }
        }
        // These two fragments are not destinations of the graph, so each is added to its own new
        // activity with only the teacher bean.
        for (Fragment f : new Fragment[]{new UserInfoClassResultFragment(), new PravicyPersonalInfomationFragment()}) {
            try {
                Bundle args = new Bundle();
                args.putSerializable("teacherBean", teacher);
                f.setArguments(args);
                AppCompatActivity h = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                failures.add(f.getClass().getSimpleName() + ": " + trace(t));
            }
        }
        // the phone app's Application starts the XiaoNeng chat that UserServiceH5Act logs in to
        ChatManager.getInstance().init(RuntimeEnvironment.getApplication(), "kf_9001", "sdk-secret");
        // An empty list serves as the "result" extra.
        ArrayList<LoginAccountBean> sameName = new ArrayList<>();
        Class<?>[] screens = {FlagH5Act.class, UserAgainSettingPasswordAct.class, UserApplyClassSucAct.class,
                UserBandingEmailAct.class, UserBandingParentsAct.class, UserBandingPhoneAct.class,
                UserBandingPhoneValidationAct.class, UserBaseNoLoginAct.class, UserCenterMainAct.class,
                UserClassesInfoAct.class, UserClippingImageActivity.class, UserJoinClassesAct.class,
                UserMessageBoxAct.class, UserModifyPasswordAct.class, UserNoticeAct.class, UserNoticeFilesFlipAct.class,
                UserNoticeInfoAct.class, UserSelectSameNameAct.class, UserServiceH5Act.class, UserSettingPageAct.class,
                UserTeacherClassesAct.class, UserVipCenterAct.class, UserVipOrdersListAct.class,
                UserForceBandingPhoneAct.class, UserInformationAct.class};
        // Each activity is built with one shared intent; a screen reading none of the extras
        // ignores them.
        for (Class<?> screen : screens) {
            Intent intent = new Intent();
            intent.putExtra("bind_type", "1");
            intent.putExtra("phone", "13800138000");
            intent.putExtra("class", "三年级二班");
            intent.putExtra("path", "");
            intent.putExtra("noticeId", "5001");
            intent.putExtra("imgs", new ArrayList<String>());
            intent.putExtra("result", sameName);
            intent.putExtra("classBean", teacher);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) screen;
                // setup drives the activity through create, start and resume, so a crash at any of
                // these steps is caught below.
                Robolectric.buildActivity(cls, intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                failures.add(screen.getSimpleName() + ": " + trace(t));
            }
        }
        // The failures are joined with blank lines into the assertion message; the test passes
        // only when the list is empty.
        assertTrue(String.join("\n\n", failures), failures.isEmpty());
    }

    /**
     * Keeps the first 14 lines of the stack trace: a 40-line trace shrinks to 14 lines, and a
     * 5-line one stays whole, each line ending in a newline.
     */
    private static String trace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(14, lines.length); i++) {
            b.append(lines[i]).append('\n');
        }
        return b.toString();
    }
}
