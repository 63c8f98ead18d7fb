/*
 * Drives the app by dispatched touches from the welcome screen through consent, the guide, the
 * account login and each tab of the main screen. It runs under native graphics so views get real
 * sizes and positions. Each screen is built with Robolectric from the intent the previous one
 * started, using StartSteps helpers. Before dispatching a down and an up at a control's centre,
 * touch checks that the control is visible, has a size and lies inside the screen. find collects
 * views of a class from a layout tree, and frame draws the decor view so draw-driven scrolling
 * advances.
 */
package com.lanvifen.studentshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.global.customview.bottombar.TabView;
import com.lanvifen.studentshd.global.customview.magicIndicator.SimplePagerTitleView;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.NavigationActivity;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.main.MainScreenTest;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way in on a phone of 360 by 740 dp, taken by touch from the first screen: the consent, the guide, the
 * login, each tab of the main screen and the user center. Every control is touched where it is drawn, so a
 * control that is 0 px, off the screen or covered by another view fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    @Test
    public void everyStepFromTheStartToEachTabIsTakenByTouch() throws Exception {
        // The server is set up and the user marked as logged out before WelAct is built, so the
        // run begins from the signed-out start that the following lines wait through.
        StandIn.server();
        UserPrefs.getInstance().setLogined(false);
        WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
        // Waits until the privacy path has been requested at least once, then idles so the consent
        // dialog exists before it is read as the latest dialog.
        StartSteps.until(() -> StartSteps.requested("/stuhd/user/privacy") > 0);
        StartSteps.idle(300);
        Dialog consent = ShadowDialog.getLatestDialog();
        touch(consent.findViewById(R.id.tv_confirm));
        assertFalse(consent.isShowing());

        // The guide is built from the intent that WelAct leaves with, since Robolectric does not
        // launch started activities by itself.
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, StartSteps.leaveWelcome(wel)).setup().get();
        touch(guide.findViewById(R.id.nav_image_btn));
        LoginMainHDActivity login = StartSteps.loginScreen(shadowOf(guide).getNextStartedActivity());
        StartSteps.idle(300);
        // Index 1 is the second login-type title in tree order; the assertion checks that touching
        // it moves the login pager to page 1.
        List<View> loginTypes = find(login.findViewById(R.id.magic_indicator_login_type), SimplePagerTitleView.class);
        touch(loginTypes.get(1));
        assertEquals(1, ((ViewPager) login.findViewById(R.id.view_pager_login)).getCurrentItem());
        StartSteps.idle(1000);
        frame(login); // the pager's scroll to the page goes on as the screen is drawn
        frame(login);
        // Fields are looked up in the page the pager has settled on, so they lie inside the screen
        // when they are touched.
        View page = StartSteps.page(login, false);
        touch(page.findViewById(R.id.et_login_account));
        ((TextView) page.findViewById(R.id.et_login_account)).setText("liming");
        touch(page.findViewById(R.id.et_login_psw));
        ((TextView) page.findViewById(R.id.et_login_psw)).setText("123456");
        // The privacy box is checked before the login button is touched, and the assertion
        // confirms that the touch toggled it.
        touch(login.findViewById(R.id.checkbox_pri));
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox_pri)).isChecked());
        touch(page.findViewById(R.id.tv_login));

        // MainHDActivity is built from the intent the login screen started, and it is passed
        // through MainScreenTest.pastLoading before the tabs are looked up.
        MainHDActivity main = MainScreenTest.pastLoading(Robolectric.buildActivity(MainHDActivity.class,
                StartSteps.nextStarted(login, MainHDActivity.class)).setup().get());
        StartSteps.idle(300);
        List<View> tabs = find(main.findViewById(R.id.bb_main_tab), TabView.class);
        // These are the fragments expected for tabs 0 to 3, in the depth-first order in which find
        // returns the TabViews.
        Class<?>[] shown = {StudyCenterFragment.class, EkCollegeFragment.class, TutorFragment.class, IntellNavFragment.class};
        // Tabs are touched from last to first, so each touch moves away from the tab touched just
        // before it.
        for (int i = shown.length - 1; i >= 0; i--) {
            touch(tabs.get(i));
            assertEquals(shown[i], MainScreenTest.shownFragment(main));
        }
        touch(main.findViewById(R.id.rl_usercenter));
        assertEquals(UserCenterFragment.class, MainScreenTest.shownFragment(main));
    }

    /** Touches the middle of a control where it is drawn; fails unless it is there to touch and takes the touch. */
    private static void touch(View control) throws Exception {
        // Failure messages use the view's id resource name, or its class name when it has no id.
        String name = control.getId() == View.NO_ID ? control.getClass().getSimpleName()
                : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The whole control must lie inside the root view; a control cut by any edge fails as off
        // the screen.
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
        // This is the centre in window coordinates. For example, a 200 by 48 px control at (80,
        // 600) is touched at (180, 624).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        // The up event reuses this down time, so the two events form one gesture.
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles 10 ms past the tap timeout, because a view inside a scrolling parent only becomes
        // pressed after that delay.
        StartSteps.idle(ViewConfiguration.getTapTimeout() + 10);
        // Only the view that took the down event is pressed, so a view covering the control makes
        // this check fail.
        assertTrue(name + " is not reached by a touch", control.isPressed());
        // The up at the same point completes the click; the idle that follows lets the click's
        // work and any screen change run.
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        StartSteps.idle(300);
    }

    /** Draws the screen as a frame of the display does (scrolls and animations go on in their draw). */
    private static void frame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size and the drawing is thrown away; only the draw's
        // effect on scrolling and animation matters.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The search is depth-first, and the children of a match are not searched, so a view of the
     * type nested inside another match is not returned. It returns an empty list when nothing
     * matches.
     */
    private static List<View> find(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
