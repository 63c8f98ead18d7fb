/*
 * Drives wheel-picker dialogs with synthetic finger drags and checks that the confirmed value
 * reaches the opener's callback or view. Region and date pickers are built directly on a bare
 * Activity after the static BaseFragment screen size is set. The birthday case opens
 * UserInformationAct and reaches the dialog's wheels by child position. After each drag or click
 * the main looper is idled, so posted scrolling, dismissal and callbacks run before the
 * assertions.
 */
package com.lanvifen.studentshd.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.DatePickerDialog;
import com.lanvifen.studentshd.global.customview.dialog.RegionPickerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseFragment;
import com.lanvifen.studentshd.usercenter.activity.UserInformationAct;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Wheel dialogs: a value picked on the wheels comes back to the screen that opened the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {

    /**
     * Runs only the main-looper tasks due at the current clock, without advancing it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the view from its middle, by dy pixels (negative: upwards, to later items), held still before lifting. */
    static void drag(View view, float dy) {
        // Every event shares the down time t, and event times step in 100 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each add a tenth of dy; with dy = -400 the finger goes to y-40, y-80, and so
        // on to y-400 by t+1000.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Four more moves repeat the end point from t+1100 to t+1400, so the finger is still for
        // 400 ms before it lifts at t+1500.
        for (int i = 11; i <= 14; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /**
     * Only name is set; the listeners below read it back through getName().
     */
    private static SelectItemEntity item(String name) {
        SelectItemEntity item = new SelectItemEntity();
        item.name = name;
        return item;
    }

    @Test
    public void regionPickedOnTheWheelsComesBackToTheCaller() {
        // The picker's wheels and buttons are looked up through this Activity's own view tree, and
        // after confirming they are gone from it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // a BaseFragment screen records its size after its first layout; the picker covers it
        BaseFragment.screenWidth = 1280;
        BaseFragment.screenHeight = 800;
        // filled as IntellHomeFragment fills it for a middle-school student: provinces, and one city list each
        ArrayList<SelectItemEntity> provinces = new ArrayList<>(Arrays.asList(item("北京"), item("河北"), item("广东")));
        // The city lists are indexed like the provinces, so the listener reads
        // cities.get(p).get(c).
        ArrayList<ArrayList<SelectItemEntity>> cities = new ArrayList<>();
        cities.add(new ArrayList<>(Arrays.asList(item("北京"))));
        cities.add(new ArrayList<>(Arrays.asList(item("石家庄"), item("保定"))));
        cities.add(new ArrayList<>(Arrays.asList(item("广州"), item("深圳"), item("珠海"))));
        RegionPickerDialog picker = new RegionPickerDialog(screen);
        picker.setProvinceItems(provinces);
        picker.setCityItems(cities);
        picker.initContainer();
        List<String> picked = new ArrayList<>();
        picker.setOnRegionSelectedListener((p, c) -> picked.add(provinces.get(p).getName() + " " + cities.get(p).get(c).getName()));
        picker.show();
        idle();

        View provinceWheel = screen.findViewById(R.id.region_sheng);
        // Two full-height upward drags are expected to leave the last province, 广东, and one more
        // on the city wheel its last city, 珠海, as the assertion shows.
        drag(provinceWheel, -provinceWheel.getHeight());
        drag(provinceWheel, -provinceWheel.getHeight());
        View cityWheel = screen.findViewById(R.id.region_shi);
        drag(cityWheel, -cityWheel.getHeight());
        screen.findViewById(R.id.tv_sure).performClick();
        idle();

        assertEquals(Arrays.asList("广东 珠海"), picked);
        assertNull(screen.findViewById(R.id.region_sheng));
    }

    @Test
    public void aHighSchoolRegionHasOneWheelAndCancelPicksNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragment.screenWidth = 1280;
        BaseFragment.screenHeight = 800;
        // No city items are set, and the city wheel is then expected to be GONE.
        ArrayList<SelectItemEntity> provinces = new ArrayList<>(Arrays.asList(item("北京"), item("河北")));
        RegionPickerDialog picker = new RegionPickerDialog(screen);
        picker.setProvinceItems(provinces);
        picker.initContainer();
        List<String> picked = new ArrayList<>();
        picker.setOnRegionSelectedListener((p, c) -> picked.add(p + "," + c));
        picker.show();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.region_shi).getVisibility());

        // A 200-pixel upward drag moves the province wheel, and the later result shows it on index
        // 1, 河北.
        drag(screen.findViewById(R.id.region_sheng), -200);
        // Cancelling dismisses without calling the listener.
        screen.findViewById(R.id.tv_cancle).performClick();
        idle();
        assertTrue(picked.isEmpty());

        // Shown again without dragging, the province wheel keeps index 1. With no city wheel the
        // city index comes back as -1, giving "1,-1".
        picker.show();
        idle();
        screen.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals(Arrays.asList("1,-1"), picked);
    }

    @Test
    public void dateChosenOnTheWheelsComesBackToTheCaller() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFragment.screenWidth = 1280;
        BaseFragment.screenHeight = 800;
        List<Date> picked = new ArrayList<>();
        // The numeric arguments come in pairs (2015 and 2025, 1 and 12, 1 and 31) beside the start
        // date 2018-3-7, and the callback collects each chosen Date.
        DatePickerDialog picker = new DatePickerDialog(screen, 2015, 2025, 1, 12, 1, 31,
                DateUtil.parseDate("yyyy-M-d", "2018-3-7"), picked::add);
        picker.show();
        // idleFor advances the clock 200 ms, so delayed tasks posted by show() also run, which
        // idle() alone would not.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        View year = screen.findViewById(R.id.year);
        // A drag of a fifth of the year wheel's height moves it by one row, 2018 to 2019, while
        // month and day stay at 3 and 7.
        drag(year, -year.getHeight() / 5f);
        screen.findViewById(R.id.tv_finish).performClick();
        idle();
        assertEquals(Arrays.asList(DateUtil.parseDate("yyyy-M-d", "2019-3-7")), picked);
    }

    @Test
    public void birthdayPickedOnTheWheelsShowsOnTheProfile() throws Exception {
        StandIn.server();
        UserPrefs.getInstance().setUid("70001");
        UserPrefs.getInstance().setToken("token-70001");
        UserPrefs.getInstance().setLogined(true);
        UserInfoEntity info = new UserInfoEntity();
        info.setUsername("liming");
        info.setSex("男");
        // This is the birthday the profile shows before the dialog opens; the wheels start from
        // it.
        info.setBirthday("2012-05-20");
        EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(info);
        UserInformationAct profile = Robolectric.buildActivity(UserInformationAct.class).setup().get();
        TextView birthday = profile.findViewById(R.id.information_tv_birthday);
        assertEquals("2012-05-20", birthday.getText().toString());

        profile.findViewById(R.id.information_select_time).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Child 0 of the content frame is the dialog's own root. Its child 1 is the row of wheels,
        // with the year wheel first.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) wheels.getChildAt(1);
        View year = row.getChildAt(0);
        drag(year, -year.getHeight() / 5f);
        // The root's child 0 holds the buttons; its second child confirms, as the dismissal and
        // the new birthday below show.
        ViewGroup buttons = (ViewGroup) wheels.getChildAt(0);
        buttons.getChildAt(1).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Only the year changes, 2012 to 2013, and the text keeps the yyyy-MM-dd form.
        assertEquals("2013-05-20", birthday.getText().toString());
    }
}
