/*
 * Hosts a two-tab pager for a shared ranking, opened either live or from class history. Tab 0
 * embeds RankActivty. Tab 1 embeds CourseParserActivity when the type code from the path's
 * extension supports scoring, and WiseWebContentActivity otherwise. Each child runs inside this
 * screen through LocalActivityManager, and its window's decor view becomes a ViewPager page. A
 * cursor image slides under the tab row when the page changes, and tab clicks set the pager item.
 * The course parser is paused by hand when the ranking page is selected or this screen pauses on
 * tab 1. When this screen finishes, the embedded activities are finished through the app object.
 * onCreate must set up localActivityManager before initPager and look up the tab row before
 * initCursor.
 */
package com.lanvifen.studentshd.wise;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名
 */

public class ShareRankActivity extends WisdomBaseActivity implements View.OnClickListener {
    private LinearLayout tabLayout;
    private ImageView cursorImage;


    /**
     * tabWidth is the measured width of the whole tab row, cursorWidth is the cursor bitmap's
     * width, and cursorOffset is the cursor's initial left margin.
     */
    private int tabWidth, cursorWidth, cursorOffset;
    private String id, path, name, score, rid;
    private int state;
    /**
     * isCourseParser records which activity fills tab 1, so onPause knows which class to finish.
     */
    private boolean isHistory, isCourseParser;
    private Context context = null;
    /**
     * Runs the embedded tab activities; the keys passed to startTabActivity are used later to find
     * them again.
     */
    private LocalActivityManager localActivityManager = null;
    private ViewPager viewPager = null;
    private TabHost tabHost = null;
    private int currentIndex = 0; // 当前page的标号
    /**
     * Page views in tab order: index 0 is the ranking and index 1 is the parser or web content.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    private RelativeLayout homeworkParserLayout;
    private RelativeLayout classRankLayout;

    private ImageView backIv;

    @Override
    protected void setupViews() {

    }

    @Override
    protected void pauseWork() {

    }

    @Override
    protected void onBackAction() {
        // Only history mode leaves on a back action; a live share stays open.
        if (isHistory) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_rank_parser_layout);
        context = this;
        LogUtils.e(tag, "onCreate: ----------------------->");
        this.id = getIntent().getStringExtra("id");
        this.path = getIntent().getStringExtra("path");
        this.name = getIntent().getStringExtra("name");
        this.rid = getIntent().getStringExtra("rid");
        this.state = getIntent().getIntExtra("state", 0);
        this.isHistory = getIntent().getBooleanExtra("isHis", false);
        localActivityManager = new LocalActivityManager(this, true);
        // Passes the saved state to the embedded activity manager; this must happen before any
        // startActivity call on it in initPager.
        localActivityManager.dispatchCreate(savedInstanceState);
        initTabViews();
        // initCursor runs after initTabViews because it measures tabLayout and positions
        // cursorImage, both of which are found there.
        initCursor();
        initPager();
        if (!isHistory) {
            ToastManager.getInstance().showMessage(activity, "收到老师共享的排序");
        }
    }

    private void initTabViews() {
        tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
        homeworkParserLayout = (RelativeLayout) findViewById(R.id.homework_parser);
        classRankLayout = (RelativeLayout) findViewById(R.id.class_rank);
        // The homework parser tab selects page 1 and the class rank tab selects page 0, matching
        // the order of pageViews.
        homeworkParserLayout.setOnClickListener(new TabClickListener(1));
        classRankLayout.setOnClickListener(new TabClickListener(0));
        cursorImage = (ImageView) findViewById(R.id.cursor_iv);
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        backIv.setOnClickListener(this);
        if (isHistory) {//历史课堂点击过来显示返回按钮
            backIv.setVisibility(View.VISIBLE);
        } else {
            backIv.setVisibility(View.GONE);
        }
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.rank_viewpager);
        // The ranking page receives only the id and the history flag; the other extras go to tab 1
        // through addTab.
        Intent intent = new Intent(context, RankActivty.class);
        intent.putExtra("id", id);
        intent.putExtra("isHis", isHistory);
        pageViews.add(startTabActivity("RankActivty", intent));
        // The file type code comes from the extension of path and decides which activity becomes
        // page 1.
        resultType = HomeworkDataParser.mapTypeCode(TextHelper.getExtension(path));
        isCourseParser = HomeworkDataParser.supportsScoring(resultType);
        if (isCourseParser) {
            addTab(CourseParserActivity.class, "CourseParserActivity");
        } else {
            //打开webView
            addTab(WiseWebContentActivity.class, "WiseWebContentActivity");
        }
        viewPager.setAdapter(new TabPagerAdapter(pageViews));
        // The pager opens on the ranking page, which matches the initial value 0 of lastPosition.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the parser page is showing, its onPause is called directly. When tab 1 is
        // WiseWebContentActivity, nothing is registered under "CourseParserActivity", so
        // getActivity returns null and nothing happens.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {//解析页面，手动暂停
            Activity mCurrentActivity = localActivityManager.getActivity("CourseParserActivity");
            if (mCurrentActivity != null && mCurrentActivity instanceof CourseParserActivity) {
                ((CourseParserActivity) mCurrentActivity).onPause();
            }
        }
        // Only when this screen is really closing are the embedded activities finished by class
        // through the app, and the class chosen for tab 1 follows isCourseParser.
        if (isFinishing()) {//退出销毁时，移除当前
            EkwStudentApp.getInstance().finishActivity(RankActivty.class);
            if (isCourseParser){
                EkwStudentApp.getInstance().finishActivity(CourseParserActivity.class);
            }else {
                EkwStudentApp.getInstance().finishActivity(WiseWebContentActivity.class);
            }
        }
    }

    /**
     * tab 添加内容等内容
     *
     * @param cls
     * @param id
     */
    private void addTab(Class<?> cls, String id) {
        // The id parameter is the key in LocalActivityManager, while the "id" extra carries this
        // screen's own id field.
        Intent intent = new Intent(context, cls);
        intent.putExtra("id", this.id);
        intent.putExtra("isHis", isHistory);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("score", score);
        intent.putExtra("state", state);
        intent.putExtra("isJsResult", true);
        intent.putExtra("type", resultType);
        Bundle b = new Bundle();
        b.putBoolean("newJsType", true);
        // putExtras merges the bundle into the intent, so newJsType arrives as an ordinary boolean
        // extra.
        intent.putExtras(b);
        intent.putExtra("rid", rid);
        // Appended after the ranking view, so this tab becomes page 1.
        pageViews.add(startTabActivity(id, intent));
    }

    private void initCursor() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        tabLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tabWidth = tabLayout.getMeasuredWidth();
        // left is the margin that centres the tab row on screen. For example, a screen of 1280 px
        // and a tabWidth of 400 give a left of 440.
        int left = (screenWidth - tabWidth) / 2;
        // The cursor drawable is decoded only to read its pixel width.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();
        // Centres the cursor under the first half of the tab row. With tabWidth 400, cursorWidth
        // 100 and left 440, cursorOffset is (200 - 100) / 2 + 440 = 490.
        cursorOffset = (tabWidth / 2 - cursorWidth) / 2 + left;
        // -2 is WRAP_CONTENT for both width and height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -2);
        llp.setMargins(cursorOffset, 0, 0, 0);
        cursorImage.setLayoutParams(llp);
    }

    private View startTabActivity(String id, final Intent intent) {
        // Starts the activity under the given key, or brings back the one already running under
        // it; its window's decor view is returned as the page.
        Window window = localActivityManager.startActivity(id, intent);
        return window.getDecorView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(tag, "onStop: ----------------------->");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(tag, "onDestroy: ----------------------->");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }


    public class TabPagerAdapter extends PagerAdapter {

        /**
         * The default list is replaced by the constructor argument, so the adapter works on the
         * same pageViews list.
         */
        List<View> views = new ArrayList<View>();

        public TabPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        /**
         * Pages are prebuilt views that are only attached and detached, never recreated, so
         * removing a view here loses no state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state of its own.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * The page the cursor last moved to; it is the start point of the next slide animation.
     */
    private int lastPosition;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each page corresponds to half the tab row. With tabWidth 400, moving from page 0 to
            // 1 translates the cursor from 0 to 200 px.
            int w = tabWidth / 2;
            Animation ab = new TranslateAnimation(lastPosition * w, w * position, 0, 0);
            lastPosition = position;
            ab.setDuration(200);
            // Fill-after keeps the cursor at its end offset, and the next animation starts from
            // lastPosition * w so it continues from where the cursor rests.
            ab.setFillAfter(true);
            cursorImage.startAnimation(ab);
            // Selecting the ranking page pauses the course parser so that it does not keep playing
            // in the background.
            pauseCourseParser(position);
        }
    }

    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 解析页面
     *
     * @param position
     */
    private void pauseCourseParser(int position) {
        // Only position 0 pauses the parser; selecting page 1 does not resume it here.
        if (position == 0) {
            Activity mCurrentActivity = localActivityManager.getActivity("CourseParserActivity");
            if (mCurrentActivity != null && mCurrentActivity instanceof CourseParserActivity) {
                ((CourseParserActivity) mCurrentActivity).onPause();
            }
        }
    }

    @Override
    public boolean getStatus(String what, String arg1, String result) {

        // Every pushed status code returns false without calling the superclass, so this screen
        // reacts to none of them.
        return false;
    }
}
