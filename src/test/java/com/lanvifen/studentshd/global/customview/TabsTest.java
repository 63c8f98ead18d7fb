/*
 * Builds the app's tab and list views the way its screens do and checks how they work together,
 * inside plain Activities. BottomBar's select, unselect and reselect callbacks and its saved state
 * are checked; the app's own and the library's MagicIndicator navigators are bound to a ViewPager
 * and followed in both directions, by tapping titles and by setting the page; BannerView's tap and
 * auto-play are exercised; and HwDetailsListView's pull and offset reports are tested. Touches are
 * plain MotionEvents on the views. idle() or idleFor runs the main looper, so queued layout, page
 * changes and timers take effect before each check.
 */
package com.lanvifen.studentshd.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.bannerview.BannerView;
import com.lanvifen.studentshd.global.customview.bottombar.BottomBar;
import com.lanvifen.studentshd.global.customview.bottombar.TabView;
import com.lanvifen.studentshd.global.customview.magicIndicator.CommonNavigator;
import com.lanvifen.studentshd.global.customview.magicIndicator.MagicIndicator;
import com.lanvifen.studentshd.global.customview.magicIndicator.NavigatorAdapter;
import com.lanvifen.studentshd.global.customview.magicIndicator.SimplePagerTitleView;
import com.lanvifen.studentshd.global.customview.magicIndicator.ViewPagerBinder;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.NavigatorCallback;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerTitleListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The bottom bar, the tab indicators, the banner and the pull-down list, built as the screens build them, with the page following the tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Runs the main-looper tasks due now; the clock does not move forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pages of plain texts, as the login and study screens page their views. */
    private static ViewPager pager(Activity screen, String... titles) {
        // A bare pager whose pages are TextViews holding the titles, so a page change can be read
        // from the pager and matched to a tab.
        ViewPager pager = new ViewPager(screen);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view is its own key object, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                // The page is added to the container here and removed again in destroyItem, so the
                // pager holds only the pages it keeps alive.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    @Test
    public void bottomBarSwitchesTheMainTabs() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBar bar = new BottomBar(main);
        main.setContentView(bar);
        // as MainHDActivity adds its four tabs and switches its content on a selected tab
        bar.addTab(new TabView(main, R.drawable.ic_xuexizhongxin_select, R.drawable.ic_xuexizhongxin_unselect, main.getString(R.string.main_tab_hw)))
                .addTab(new TabView(main, R.drawable.ic_yikexueyuan_select, R.drawable.ic_yikexueyuan_unselect, main.getString(R.string.main_tab_exercise)))
                .addTab(new TabView(main, R.drawable.ic_kouyujiajiao_select, R.drawable.ic_kouyujiajiao_unselect, main.getString(R.string.main_tab_tutor)))
                .addTab(new TabView(main, R.drawable.ic_zhinengshuati_select, R.drawable.ic_zhinengshuati_unselect, main.getString(R.string.main_tab_brush)));
        List<String> events = new ArrayList<>();
        // Each callback records its kind and positions, so the order of the calls can be checked.
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prevPosition) {
                events.add("show " + position + " after " + prevPosition);
            }

            @Override
            public void onTabUnselected(int position) {
                events.add("hide " + position);
            }

            @Override
            public void onTabReselected(int position) {
                events.add("again " + position);
            }
        });
        // Once laid out, the first tab is selected without any tap.
        idle();
        assertTrue(bar.getTab(0).isSelected());

        bar.getTab(2).performClick();
        // A second tap on the selected tab counts as a reselect, not a new select.
        bar.getTab(2).performClick();
        // Selecting by code fires the same callbacks as a tap.
        bar.setCurrentItem(1);

        // On each change, the new tab's select comes before the old tab's unselect, and it carries
        // the previous position.
        assertEquals(Arrays.asList("show 2 after 0", "hide 0", "again 2", "show 1 after 2", "hide 2"), events);
        assertEquals(1, bar.getCurrentItemPosition());
        assertTrue(bar.getTab(1).isSelected());
        assertFalse(bar.getTab(0).isSelected() || bar.getTab(2).isSelected());
    }

    @Test
    public void loginTypeIndicatorAndItsPagerFollowEachOther() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(login);
        root.setOrientation(LinearLayout.VERTICAL);
        // The indicator and pager get fixed sizes, so the titles and pages lay out without a
        // screen size.
        MagicIndicator indicator = new MagicIndicator(login);
        ViewPager pager = pager(login, "账号登录", "快捷登录", "扫码登录");
        root.addView(indicator, new LinearLayout.LayoutParams(600, 60));
        root.addView(pager, new LinearLayout.LayoutParams(600, 400));
        login.setContentView(root);
        // as LoginMainHDActivity builds its login-type indicator
        List<String> titles = Arrays.asList("账号登录", "快捷登录", "扫码登录");
        CommonNavigator navigator = new CommonNavigator(login);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public NavigatorCallback getTitleView(Context context, int position) {
                // Each title is inflated from the app's layout, so its normal and selected colours
                // come from there.
                SimplePagerTitleView title = (SimplePagerTitleView) LayoutInflater.from(login).inflate(R.layout.item_simplepager_titleview, null, false);
                title.setText(titles.get(position));
                // A tap on a title moves the pager to its page; ViewPagerBinder carries the page
                // back to the titles.
                title.setOnClickListener(v -> pager.setCurrentItem(position));
                return title;
            }

            @Override
            public PagerTitleListener getIndicator(Context context) {
                return (com.lanvifen.studentshd.global.customview.magicIndicator.LinePagerIndicator)
                        LayoutInflater.from(login).inflate(R.layout.item_linepager_indicator, null, false);
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerBinder.bind(indicator, pager);
        idle();
        // title() skips the pager pages that show the same words.
        SimplePagerTitleView first = title(indicator, "账号登录");
        SimplePagerTitleView third = title(indicator, "扫码登录");
        // At the start, the first title has its selected colour and the others their normal
        // colour.
        assertEquals(first.getSelectedColor(), first.getCurrentTextColor());
        assertEquals(third.getNormalColor(), third.getCurrentTextColor());

        third.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(third.getSelectedColor(), third.getCurrentTextColor());
        assertEquals(first.getNormalColor(), first.getCurrentTextColor());

        // No smooth scroll, so the page changes at once; idle() then lets the titles recolour.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(first.getSelectedColor(), first.getCurrentTextColor());
        assertEquals(third.getNormalColor(), third.getCurrentTextColor());
    }

    @Test
    public void studyCenterTabsAndTheirPagerFollowEachOther() {
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(study);
        root.setOrientation(LinearLayout.VERTICAL);
        // The library classes are written out in full because the app's own MagicIndicator and
        // CommonNavigator are imported under the same short names.
        net.lucode.hackware.magicindicator.MagicIndicator indicator = new net.lucode.hackware.magicindicator.MagicIndicator(study);
        ViewPager pager = pager(study, "作业", "练习", "考试");
        root.addView(indicator, new LinearLayout.LayoutParams(600, 60));
        root.addView(pager, new LinearLayout.LayoutParams(600, 400));
        study.setContentView(root);
        // as StudyCenterFragment builds its tabs: colour-flip titles in badge holders, a line under the selected one
        List<String> titles = Arrays.asList("作业", "练习", "考试");
        List<ColorFlipPagerTitleView> shown = new ArrayList<>();
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(study);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                BadgePagerTitleView holder = new BadgePagerTitleView(context);
                ColorFlipPagerTitleView title = new ColorFlipPagerTitleView(context, 10);
                title.setText(titles.get(index));
                // These two colours are the values the assertions below check.
                title.setNormalColor(0xff828d93);
                title.setSelectedColor(0xff73d5f2);
                title.setOnClickListener(v -> pager.setCurrentItem(index));
                holder.setInnerPagerTitleView(title);
                // The inner titles are collected so their colours can be read, since the navigator
                // holds badge holders.
                shown.add(title);
                return holder;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator line =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                line.setMode(2);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        // The library's own binder keeps the pager and titles in step here, in place of
        // ViewPagerBinder.
        ViewPagerHelper.bind(indicator, pager);
        idle();
        // One title per page.
        assertEquals(3, shown.size());
        assertEquals(0xff73d5f2, shown.get(0).getCurrentTextColor());

        shown.get(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xff73d5f2, shown.get(1).getCurrentTextColor());
        assertEquals(0xff828d93, shown.get(0).getCurrentTextColor());

        pager.setCurrentItem(2, false);
        idle();
        assertEquals(0xff73d5f2, shown.get(2).getCurrentTextColor());
        assertEquals(0xff828d93, shown.get(1).getCurrentTextColor());
    }

    @Test
    public void aRecreatedBarShowsTheTabItHadSelected() {
        // MainHDActivity's bar, with its id, saved and restored as an activity recreation does
        SparseArray<Parcelable> saved = new SparseArray<>();
        List<String> events = new ArrayList<>();
        for (int run = 0; run < 2; run++) {
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            BottomBar bar = new BottomBar(main);
            // saveHierarchyState keys a view's state by its id; without an id the bar would save
            // nothing.
            bar.setId(R.id.bb_main_tab);
            main.setContentView(bar);
            // Four tabs, as on the main screen, so the restored position 2 exists.
            for (int i = 0; i < 4; i++) {
                bar.addTab(new TabView(main, R.drawable.ic_xuexizhongxin_select, R.drawable.ic_xuexizhongxin_unselect, "tab" + i));
            }
            bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position, int prevPosition) {
                    events.add("show " + position);
                }

                @Override
                public void onTabUnselected(int position) {
                }

                @Override
                public void onTabReselected(int position) {
                }
            });
            // The first run stands for the activity before recreation, and the second for the one
            // that replaces it.
            if (run == 0) {
                bar.getTab(2).performClick();
                bar.saveHierarchyState(saved);
            } else {
                bar.restoreHierarchyState(saved);
                assertEquals(2, bar.getCurrentItemPosition());
                assertTrue(bar.getTab(2).isSelected());
            }
        }
        // The listener is set after the default tab was selected, so that selection never shows
        // here; the first run records the tap, and the second records the restore.
        assertEquals(Arrays.asList("show 2", "show 2"), events);
    }

    @Test
    public void aSingleBannerOpensOnATap() {
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView<String> banner = new BannerView<>(study);
        study.setContentView(banner);
        // as StudyCenterFragment shows its banners, here the one banner of the home page
        List<Object> tapped = new ArrayList<>();
        // A single item's address, a view factory and a tap listener, then auto-play started as
        // the study screen does.
        banner.setData(Arrays.asList("https://img.example/banner1.png"))
                .setViewFactory((url, position) -> new TextView(study))
                .setOnItemClickListener((url, position) -> tapped.add(url))
                .startAutoPlay();
        idle();
        // The banner's first child takes the touches.
        View pager = banner.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // DOWN and UP at the same point, 80 ms apart, make a tap, not a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 20, 0));
        // The listener gets the tapped item's address, and one tap gives one entry.
        assertEquals(Arrays.asList("https://img.example/banner1.png"), tapped);
    }

    @Test
    public void aBannerStoppedAndStartedAgainGoesOnTurning() {
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView<String> banner = new BannerView<>(study);
        study.setContentView(banner);
        List<Integer> shown = new ArrayList<>();
        // Two items, so auto-play has a page to turn to.
        banner.setData(Arrays.asList("https://img.example/banner1.png", "https://img.example/banner2.png"))
                .setViewFactory((url, position) -> new TextView(study))
                .setOnPageSelectedListener(shown::add)
                .startAutoPlay();
        idle();
        // stopped, then started again on the same data
        banner.stopAutoPlay();
        banner.startAutoPlay();
        // Three seconds of looper time after the restart give exactly one turn, to position 1.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(1), shown);
    }

    /** A pull of the list from its top, 600 px down, and the release. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px from the top, moves to 300 and then to 610, 600 px in all, and releases
        // there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 610, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 610, 0));
    }

    @Test
    public void aListScrolledPastItsFirstRowReportsAnOffsetWithinTheScreen() {
        Activity homework = Robolectric.buildActivity(Activity.class).setup().get();
        // No attribute set is passed, as when the view is built in code.
        HwDetailsListView list = new HwDetailsListView(homework, null);
        List<String> units = new ArrayList<>();
        // Forty rows, so the list is longer than the screen and can be scrolled past its first
        // row.
        for (int i = 1; i <= 40; i++) {
            units.add("Unit " + i);
        }
        list.setAdapter(new ArrayAdapter<>(homework, android.R.layout.simple_list_item_1, units));
        homework.setContentView(list);
        idle();
        List<Integer> pulled = new ArrayList<>();
        // onPull only records the offsets it reports.
        list.setOnRefreshListener(new HwDetailsListView.OnPullListener() {
            @Override
            public void onRelease() {
            }

            @Override
            public void onPull(int mHeaderViewHeight) {
                pulled.add(mHeaderViewHeight);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Puts row 10 at the top, 20 px above the list's edge, so the first row is off screen.
        list.setSelectionFromTop(10, -20);
        idle();
        // The last reported offset is checked, after the scroll has been laid out.
        int offset = pulled.get(pulled.size() - 1);
        assertTrue(String.valueOf(offset), offset > 0 && offset < homework.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void aListPulledDownAfterItsRefreshEndedRefreshesAgain() {
        Activity homework = Robolectric.buildActivity(Activity.class).setup().get();
        HwDetailsListView list = new HwDetailsListView(homework, null);
        // Two rows are enough: the pull starts from the top.
        list.setAdapter(new ArrayAdapter<>(homework, android.R.layout.simple_list_item_1, Arrays.asList("Unit 1", "Unit 2")));
        homework.setContentView(list);
        idle();
        List<String> heard = new ArrayList<>();
        list.setOnRefreshListener(new HwDetailsListView.OnPullListener() {
            @Override
            public void onRelease() {
                heard.add("refresh");
            }

            @Override
            public void onPull(int mHeaderViewHeight) {
            }

            @Override
            public void onLoadMore() {
                heard.add("more");
            }
        });

        pullDown(list);
        idle();
        // A release after the pull reports one refresh and no load-more.
        assertEquals(Arrays.asList("refresh"), heard);
        // refreshComplete ends the refresh state, which the next pull needs before it counts
        // again.
        list.refreshComplete(); // the reloaded items are in
        pullDown(list);
        idle();
        // The second pull gives a second refresh.
        assertEquals(Arrays.asList("refresh", "refresh"), heard);
    }

    private static SimplePagerTitleView title(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches the pager's TextView pages with the same words, so
        // only title views are kept.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof SimplePagerTitleView) {
                return (SimplePagerTitleView) v;
            }
        }
        // A missing title fails the test with its text in the message.
        throw new AssertionError("no title " + text);
    }
}
