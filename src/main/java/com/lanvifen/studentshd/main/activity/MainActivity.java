/*
 * Runs the app's main screen: five tabs, each showing an embedded activity through the TabActivity
 * host, switched by a RadioGroup of buttons. On create or a new intent, initLaunch checks that
 * cached user info and config both exist. If either is missing it starts LoadingAct for result and
 * builds the tabs only when that returns with request code 100; otherwise it builds them at once.
 * setupTabs adds the tabs, restores the saved tab, lets cloud permissions and configured hidden
 * lists hide tabs, registers the push receiver and fetches the public notice. onResume resizes the
 * tab bar and refreshes the badges, and onCheckedChanged switches tabs, restyles the
 * "school_primary" theme and saves the chosen tag.
 */
package com.lanvifen.studentshd.main.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkCollegeMainAct;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.datamanager.RefreshEvent;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.StatusBarUtil;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.CloudPermissionInfo;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.intellexercise.IntelligentExerciseAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorActivity;
import com.lanvifen.studentshd.studycenter.activity.HwMainActivity;
import com.lanvifen.studentshd.usercenter.activity.UserCenterMainAct;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static reference to the latest MainActivity, assigned in initGlobals on every launch before
     * any other step runs; it serves as the context for prefs, density and permission calls in
     * this class.
     */
    public static Context mCtx;

    private FrameLayout tabMenuBg, tabMenuLayout;
    private RadioGroup mainTabGroup;
    /**
     * Static so other screens can switch tabs through setSelectedTab; it stays null until
     * setupTabHost runs, which is why the tutor click listener checks for null first.
     */
    public static AnimationTabHost tabHost;
    /**
     * Tag of the current tab ("homework", "exercise", "tutor", "wtb" or "center"); set on every
     * check change, persisted by saveWhichTab and read back from prefs by selectSavedTab and
     * applyTabPermissions.
     */
    public static String whichTab = "";
    private String uid;
    private String version;
    private Boolean newNotice;
    private Intent homeworkIntent, userCenterIntent, collegeIntent, tutorIntent, wtbIntent;
    /**
     * True after initGlobals so the first check change, the one that restores the saved tab, opens
     * without animation; onCheckedChanged clears it once it has handled that change.
     */
    private boolean firstTabChange;
    /**
     * Sum of push messages, announcements and class news computed by updateBadge; only whether it
     * is zero affects the UI.
     */
    private int unreadCount;
    /**
     * Last notice URL stored in prefs, compared against publicNoticeUrl to decide whether the
     * notice is new.
     */
    private String lastNoticeUrl;
    private String publicNoticeUrl;
    /**
     * School period read from the app in setupTabs; "school_primary" switches icons, colours and
     * the tab-bar background, and hideConfiguredTabs picks its hidden list by this value.
     */
    private String period;

    private RelativeLayout homeworkBubbleLayout, collegeBubbleLayout, tutorBubbleLayout, wtbBubbleLayout,
            settingBubbleLayout;

    /**
     * homeworkBubbleNums=作业 出现 小红点
     * lanvifenBubbleNums=练习 出现 小红点
     * tutorBubbleNums=口语 出现 小红点
     * wtbBubbleNums=刷题 出现 小红点
     * centerBubbleNums=设置 出现 小红点
     */
    private TextView homeworkBubbleNums, lanvifenBubbleNums, tutorBubbleNums, wtbBubbleNums, centerBubbleNums;
    /**
     * Static so the static setSelectedTab can check them; checking one fires onCheckedChanged,
     * which does the actual tab switch.
     */
    public static RadioButton tabHomework, tabExercise, tabTutor, tabWtb, tabCenter;
    private View primaryView;

    /**
     * On the push-message action recomputes the centre badge from the counts stored in prefs; it
     * is registered from setupTabs and unregistered in onDestroy.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanvifen.student.activity.push.message")) {
                updateBadge();
            }
        }
    };

    /**
     * Tracks registration because setupTabs can run several times (onNewIntent, onActivityResult,
     * refresh) and onDestroy must unregister only what was registered.
     */
    private boolean pushReceiverRegistered;

    /**
     * Returns early when already registered, so repeated setupTabs calls keep a single
     * registration of pushReceiver.
     */
    private void registerPushReceiver() {
        if (pushReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvifen.student.activity.push.message");
        registerReceiver(pushReceiver, filter);
        pushReceiverRegistered = true;
    }

    /**
     * Rebuilds the whole tab set from the current period and permissions; the event's fields are
     * not read.
     */
    public void refresh(RefreshEvent event) {
        setupTabs();
    }


    /**
     * Broadcast sent from the tutor button's click listener when the tab host reports the tutor
     * tab as current.
     */
    public static final String action = "flush.funny.data.broadcast.action";

    /**
     * 云权限
     */
    private CloudPermissionInfo tabPermission;

    /**
     * The theme must be set and the title feature requested before setContentView, and bindViews
     * must run before initLaunch because setupTabs uses the bound buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTheme(R.style.AppThemeBase);
            StatusBarUtil.setTranslucent(this);
        } else {
            // Window features must be requested before content is added, otherwise Android throws,
            // so this stays ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_main);
        bindViews();
        initLaunch();
    }

    /**
     * One of the APP_* codes from checkUserStatus; reset to APP_NORMAL once LoadingAct returns.
     */
    private int loginStatus;

    /**
     * Order matters: initGlobals sets mCtx and uid used by the later steps, and createTabIntents
     * must run before setupTabs adds the tabs. The startup permission check runs in both branches.
     */
    private void initLaunch() {
        initGlobals();
        createTabIntents();
        loginStatus = checkUserStatus();

        // Missing user info or config: LoadingAct gets the uid and the status code, and the tabs
        // are built later in onActivityResult for request code 100.
        if (loginStatus != APP_NORMAL) {
            Intent it = new Intent(this, LoadingAct.class);
            it.putExtra("uid", uid);
            it.putExtra("status", loginStatus);
            startActivityForResult(it, 100);
        } else {
            // The activity is registered with the app and the uid set before the tabs, whose
            // activities may rely on them, are built.
            EkwStudentApp.getInstance().addActivity(this);
            EkwStudentApp.getInstance().setUid(uid, null);
            setupTabs();
        }

        // 检查启动时需要申请的动态权限
        PermissionUtils.checkStartupPermissions(mCtx, 20);
    }

    /**
     * setupTabHost attaches the listener and adds the tabs before selectSavedTab checks a button,
     * so that check switches the host; applyTabPermissions may then re-pick the tab, and
     * hideConfiguredTabs only hides buttons without re-picking.
     */
    private void setupTabs() {
        period = EkwStudentApp.getInstance().getPeriod();
        // A fresh CloudPermissionInfo per build so each rebuild reads the current permissions.
        tabPermission = new CloudPermissionInfo();
        setupTabHost();
        selectSavedTab();
        applyTabPermissions();
        hideConfiguredTabs();
        registerPushReceiver();
        requestPublicNotice();
        setBugtagsUser();
    }

    /**
     * Status codes passed to LoadingAct under "status": 1 means only config is missing, 2 only
     * user info, 3 both.
     */
    public static final int APP_NORMAL = 0; // 正常状态
    public static final int APP_CONFIG = 1; // 配置数据丢失
    public static final int APP_USERINFO = 2; // 用户信息数据丢失
    public static final int APP_CONFIG_USERINFO = 3; // 配置与用户数据都丢失

    // 检查用户状态
    private int checkUserStatus() {
        // Both present gives APP_NORMAL and both null gives APP_CONFIG_USERINFO; in the else
        // branch exactly one is null, so one inner branch always returns. The final return is
        // reached only when an exception is thrown, which treats the state as normal.
        try {
            UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
            SoundEngineCfgEntity configMgr = EkwStudentApp.getInstance().getConfigMgr().getCachedConfig();
            if (userInfo != null && configMgr != null) {
                return APP_NORMAL;
            } else if (userInfo == null && configMgr == null) {
                return APP_CONFIG_USERINFO;
            } else {
                if (userInfo == null) {
                    return APP_USERINFO;
                } else if (configMgr == null) {
                    return APP_CONFIG;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return APP_NORMAL;
    }

    /**
     * Reruns the full launch: globals, tab intents, status check and, when normal, the tab
     * rebuild; the receiver guard keeps this from registering twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initLaunch();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Looks up every tab button, badge text and badge layout; the casts require activity_main to
     * hold these ids with these widget types.
     */
    private void bindViews() {
        tabHomework = (RadioButton) findViewById(R.id.tab_homework);
        tabExercise = (RadioButton) findViewById(R.id.tab_exercise);
        tabTutor = (RadioButton) findViewById(R.id.tab_tutor);
        tabWtb = (RadioButton) findViewById(R.id.tab_wtb);
        tabCenter = (RadioButton) findViewById(R.id.tab_center);
        mainTabGroup = (RadioGroup) findViewById(R.id.main_tab);
        homeworkBubbleNums = (TextView) findViewById(R.id.hw_bubbles_nums_hw);
        lanvifenBubbleNums = (TextView) findViewById(R.id.bubbles_nums_lanvifen);
        tutorBubbleNums = (TextView) findViewById(R.id.bubbles_nums_tutor);
        wtbBubbleNums = (TextView) findViewById(R.id.bubbles_nums_wtb);
        centerBubbleNums = (TextView) findViewById(R.id.center_bubbles_nums_tv);

        homeworkBubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubbles_nums_hw);
        collegeBubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubbles_nums_college);
        tutorBubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubbles_nums_tutor);
        wtbBubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubbles_nums_wtb);
        settingBubbleLayout = (RelativeLayout) findViewById(R.id.setting_num_rl);

        tabMenuLayout = (FrameLayout) findViewById(R.id.menu_tab_fl);
        primaryView = findViewById(R.id.primary_v);
        tabMenuBg = (FrameLayout) findViewById(R.id.menu_tab_bg);
        // Sends the `action` broadcast when the host's current index is 2, the tutor tab as the
        // third one added in setupTabHost; the null check covers taps before setupTabHost has run.
        tabTutor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabHost == null) {
                    return;
                }
                if (tabHost.getCurrentTab() == 2) {
                    Intent intent = new Intent(action);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Sizes the bottom tab bar from the screen size and, for the primary period, adds extra height
     * and a background image; it runs from onResume, so before the tabs are built period is null
     * and the non-primary path is used.
     */
    private void adjustTabLayout() {
        DeviceUtils.initScreenSize(this);
        int w = DeviceUtils.screenWidth, h = DeviceUtils.screenHeight;
        int sTop = DeviceUtils.getStatusBarHeight(this);
        LogUtils.i("MainActivity", "-----MainActivity--1------>0--w-" + w + "---h--" + h + "--sTop--" + sTop);
        // Height is a fraction of screen height: phones get 8.7% when h reaches
        // GlobalConfig.maxImageSizeHigh, 8.8% in the smart-bar case, 8.6% otherwise; tablets get
        // 7.5%. For example a tablet 1200 px high gets (int)(1200 * 0.075) = 90 px.
        int tabMenuHeight;
        if (!DeviceUtils.isTablet(this)) {
            if (h >= GlobalConfig.maxImageSizeHigh) {
                tabMenuHeight = (int) ((double) h * 0.087);
            } else if (DeviceUtils.hasSmartBar() && 790 < w && w >= 800) {
                tabMenuHeight = (int) ((double) h * 0.088);
            } else {
                tabMenuHeight = (int) ((double) h * 0.086);
            }
        } else {
            tabMenuHeight = (int) ((double) h * 0.075);
        }

        // The primary theme makes the bar taller by a dp spacing on top of tabMenuHeight and shows
        // tabMenuBg behind a transparent tab layout.
        if ("school_primary".equals(period)) {
            // ww and hh are the values DeviceUtils.findClosestValue returns for screen width and
            // height against GlobalConfig's phone and tablet size lists; the equality checks below
            // compare these results, not the raw dimensions.
            int ww = DeviceUtils.findClosestValue(GlobalConfig.phoneScreenSizes, DeviceUtils.screenWidth);
            int hh = DeviceUtils.findClosestValue(GlobalConfig.tabletScreenSizes, DeviceUtils.screenHeight);
            LogUtils.e("adaptation", "ww========" + ww);
            LogUtils.e("adaptation", "hh========" + hh);
            int spacing = 30;
            // The three size pairs named by the screenWidth720/1184, 720/1280 and 1080/1776
            // constants get 40 dp of extra height; every other size keeps the default 30 dp.
            if ((ww == GlobalConfig.screenWidth720 && hh == GlobalConfig.screenWidth1184) ||
                    (ww == GlobalConfig.screenWidth720 && hh == GlobalConfig.screenWidth1280) ||
                    (ww == GlobalConfig.screenWidth1080 && hh == GlobalConfig.screenWidth1776)) {
                spacing = 40;

            } else if ((ww == GlobalConfig.screenWidth1080 && hh == GlobalConfig.screenWidth1812)) {
                // 保持默认间距
            } else if (ww == GlobalConfig.screenWidth1440) {
                int maxHeight = GlobalConfig.maxImageSizeHigh;
            }
            LogUtils.e("adaptation", "spacing=====7===" + spacing);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabMenuHeight + DensityUtils.dp2px(mCtx, spacing));
            layoutParams.gravity = Gravity.BOTTOM;
            tabMenuBg.setVisibility(View.VISIBLE);
            tabMenuLayout.setLayoutParams(layoutParams);
            // The background follows the checked tab the same way onCheckedChanged does: the
            // naturals image for the centre tab, the blue one for all others.
            if (tabCenter.isChecked()) {
                tabMenuBg.setBackgroundResource(R.drawable.tab_primary_naturals_bg);
            } else {
                tabMenuBg.setBackgroundResource(R.drawable.tab_primary_blue_bg);
            }
            tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            // Other periods hide the background image and use the bare computed height.
            tabMenuBg.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabMenuHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            tabMenuLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Time in milliseconds of the last user-info request, shared statically; 0 means none yet, and
     * onResume reloads app data when it is 0 or older than ten minutes.
     */
    public static long mReqUserTime;

    /**
     * Resets per-launch state: firstTabChange so the next restore is unanimated, the auto-update
     * flag, and uid from the stored login; MobclickAgent gets a profile sign-in only for a
     * non-empty uid.
     */
    @SuppressWarnings("deprecation")
    private void initGlobals() {
        MobclickAgent.setDebugMode(false);
        mCtx = this;
        firstTabChange = true;
        version = EkwStudentApp.getInstance().getVersion();
        AutoUpdateUtils.isUpdating = false;
        uid = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        if (!TextUtils.isEmpty(uid)) {
            MobclickAgent.onProfileSignIn(uid);
        }
    }

    /**
     * One explicit intent per tab, used as tab content by createTabSpec; setupTabHost needs these
     * to exist.
     */
    private void createTabIntents() {
        homeworkIntent = new Intent(this, HwMainActivity.class);
        collegeIntent = new Intent(this, EkCollegeMainAct.class);
        userCenterIntent = new Intent(this, UserCenterMainAct.class);
        tutorIntent = new Intent(this, TutorActivity.class);
        wtbIntent = new Intent(this, IntelligentExerciseAct.class);

    }


    /**
     * clearAllTabs lets setupTabs run repeatedly without duplicate tabs. The add order fixes the
     * indices 0 to 4 as homework, exercise, tutor, wtb, center, and the tutor click listener
     * depends on index 2. The cast requires the layout's tab host to be an AnimationTabHost.
     */
    private void setupTabHost() {
        try {
            mainTabGroup.setOnCheckedChangeListener(this);
            tabHost = (AnimationTabHost) getTabHost();
            tabHost.setAnimationOritation(1);
            tabHost.clearAllTabs();
            tabHost.addTab(createTabSpec("homework", R.string.main_tab_hw, R.drawable.main_tab_bg_hw, homeworkIntent));
            // 学院
            tabHost.addTab(createTabSpec("exercise", R.string.main_tab_exercise, R.drawable.main_tab_bg_college, collegeIntent));
            // 口语
            tabHost.addTab(createTabSpec("tutor", R.string.main_tab_tutor, R.drawable.main_tab_bg_tutor, tutorIntent));
            // 刷题本
            tabHost.addTab(createTabSpec("wtb", R.string.main_tab_brush, R.drawable.main_tab_bg_brush, wtbIntent));
            // 我的
            tabHost.addTab(createTabSpec("center", R.string.main_tab_center, R.drawable.main_tab_bg_user, userCenterIntent));

            // The primary period swaps every button's top icon for its primary variant, resets
            // badges and text colours, and hides primaryView; other periods show primaryView and
            // add the scale-on-touch effect to each button.
            if ("school_primary".equals(period)) {
                tabHomework.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_home_primary_bg), null, null);
                tabExercise.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_lanvifen_primary_bg), null, null);
                tabTutor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_speech_primary_bg), null, null);
                tabWtb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_wtb_primary_bg), null, null);
                tabCenter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_center_primary_bg), null, null);
                resetTabColors();
                primaryView.setVisibility(View.GONE);


            } else {
                primaryView.setVisibility(View.VISIBLE);
                ScaleTouchUtils.applyScaleTouch(tabHomework);
                ScaleTouchUtils.applyScaleTouch(tabExercise);
                ScaleTouchUtils.applyScaleTouch(tabTutor);
                ScaleTouchUtils.applyScaleTouch(tabWtb);
                ScaleTouchUtils.applyScaleTouch(tabCenter);
            }


        } catch (Exception e) {
        }
    }

    /**
     * Puts every badge in its unselected position (20 dp top margin) and gives all button labels
     * one colour, colorCenterNormal when the centre tab is checked and white otherwise;
     * onCheckedChanged then highlights the chosen tab. It is only called for the primary period.
     */
    private void resetTabColors() {

        showBadge(homeworkBubbleNums, false);
        showBadge(lanvifenBubbleNums, false);
        showBadge(wtbBubbleNums, false);
        showBadge(tutorBubbleNums, false);
        showBadge(centerBubbleNums, false);

        if (tabCenter.isChecked()) {
            tabCenter.setTextColor(getResources().getColor(R.color.colorCenterNormal));
            tabHomework.setTextColor(getResources().getColor(R.color.colorCenterNormal));
            tabExercise.setTextColor(getResources().getColor(R.color.colorCenterNormal));
            tabTutor.setTextColor(getResources().getColor(R.color.colorCenterNormal));
            tabWtb.setTextColor(getResources().getColor(R.color.colorCenterNormal));
        } else {
            tabHomework.setTextColor(getResources().getColor(R.color.white));
            tabExercise.setTextColor(getResources().getColor(R.color.white));
            tabTutor.setTextColor(getResources().getColor(R.color.white));
            tabWtb.setTextColor(getResources().getColor(R.color.white));
            tabCenter.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Checking a button fires onCheckedChanged, which switches the host and saves the tag again;
     * an empty or unknown saved value falls back to homework.
     */
    private void selectSavedTab() {
        whichTab = AppPrefs.getTab(mCtx);
        if ("homework".equals(whichTab)) {
            tabHomework.setChecked(true);
        } else if ("exercise".equals(whichTab)) {
            tabExercise.setChecked(true);
        } else if ("center".equals(whichTab)) {
            tabCenter.setChecked(true);
        } else if ("tutor".equals(whichTab)) {
            tabTutor.setChecked(true);
        } else if ("wtb".equals(whichTab)) {
            tabWtb.setChecked(true);
        } else {
            tabHomework.setChecked(true);
        }
    }

    /**
     * Checks the matching button, which fires onCheckedChanged, and then also sets the host by
     * tag; a value matching no button checks nothing. Exceptions, such as static views still unset
     * before setup, are printed and swallowed.
     */
    public static void setSelectedTab(String value) {
        try {
            if ("homework".equals(value)) {
                tabHomework.setChecked(true);
            } else if ("exercise".equals(value)) {
                tabExercise.setChecked(true);
            } else if ("center".equals(value)) {
                tabCenter.setChecked(true);
            } else if ("tutor".equals(value)) {
                tabTutor.setChecked(true);
            } else if ("wtb".equals(value)) {
                tabWtb.setChecked(true);
            }
            tabHost.setCurrentTabByTag(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag given here is what setCurrentTabByTag looks up, so it must match the strings used in
     * onCheckedChanged and stored in whichTab.
     */
    private TabHost.TabSpec createTabSpec(String tag, int title, int icon, Intent content) {
        return tabHost.newTabSpec(tag).setIndicator(getString(title), getResources().getDrawable(icon)).setContent(content);
    }

    /**
     * Runs on every return to the screen: analytics resume calls, the notice dot from prefs,
     * tab-bar sizing, a fresh class-news count and, when due, a reload of app data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        updateNoticeDot();
        // 对手机不同分辨率下的tabhost默认选项卡处理
        adjustTabLayout();
        requestClassDynamicNum();
        // Throttle: data is reloaded when mReqUserTime is 0 or more than 600000 ms old; with the
        // last request at time t, resuming at t plus 11 minutes gives 660000 > 600000 and reloads.
        LogUtils.e("reqUserInfo", "mReqUsertime========1=====>" + mReqUserTime);

        // 刷新用户信息
        if (mReqUserTime == 0 || System.currentTimeMillis() - mReqUserTime > 10 * 60 * 1000) {
            LogUtils.e("reqUserInfo", "mReqUsertime====2=========>" + mReqUserTime);
            EkwStudentApp.getInstance().loadAppManager();
        }
    }

    /*
     * 获取班级动态信息
     */
    private void requestClassDynamicNum() {
        // Posts the uid and the stored per-user last time; on success data.newsNum is saved under
        // "class_info_number" and the badge recomputed. A reply without "data" still recomputes
        // the badge from the old stored value, and failures leave the badge untouched.
        ApiClient httpClient = new ApiClient(getApplicationContext());
        // Read fresh from prefs into a local that shadows the uid field.
        String uid = AppPrefs.getUserLogin(getApplicationContext()).getUid();

        String classLastTime = AppPrefs.getClassLastTime(this, uid);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("lasttime", classLastTime);
        httpClient.postData("https://mapi.school-app.example/stuhd/message/getclassnewdynamicnum", params, 24053,
                new NetworkRequest.NetworkCallBack() {

                    @Override
                    public void onStart(int i) {

                    }

                    @Override
                    public void onLoading(float v, int i) {

                    }

                    @Override
                    public void onSuccess(String url, String result, int where, long cost) {
                        LogUtils.e("MainActivity", "result-->" + result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("data")) {
                                String data = resultJson.getString("data");
                                JSONObject dataJson = new JSONObject(data);
                                String newsNum = dataJson.getString("newsNum");
                                AppPrefs.setClassInfoNumber(MainActivity.this, "class_info_number", newsNum);
                            }
                            updateBadge();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String url, String msg, int where, long cost) {
                    }
                });


    }

    /**
     * Sums the stored "push_message" and "announcement" counts with the stored class news number,
     * parsed with 0 as the fallback; for example 2 + 0 + 3 = 5 shows the centre badge and 0 hides
     * it. Only visibility changes; the count is not written into the view.
     */
    private void updateBadge() {
        int classInfoNum = DataUtils.toInt(AppPrefs.getClassInfoNumber(MainActivity.this,
                "class_info_number"), 0);
        unreadCount = AppPrefs.getPushValue(getApplicationContext(),
                "push_message") + AppPrefs.getPushValue(getApplicationContext(), "announcement") + classInfoNum;
        if (unreadCount == 0) {
            centerBubbleNums.setVisibility(View.GONE);
        } else {
            centerBubbleNums.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends no parameters. A non-empty data.url that differs from the stored one is saved, sets
     * the persistent "new_notice" flag and shows the tutor dot; the same URL does nothing, so the
     * dot marks only new notices. An empty URL clears the stored value, so any later URL counts as
     * new.
     */
    private void requestPublicNotice() {
        ApiClient httpClient = new ApiClient(getApplicationContext());
        Map<String, String> params = null;
        httpClient.postData("https://mapi.school-app.example/stuhd/spoken/activitypublic", params, 719,
                new NetworkRequest.NetworkCallBack() {

                    @Override
                    public void onStart(int i) {
                        LogUtils.i("MainActivity", "result==onStart");
                    }

                    @Override
                    public void onLoading(float v, int i) {
                        LogUtils.i("MainActivity", "onLoading");
                    }

                    @Override
                    public void onSuccess(String url, String result, int where, long cost) {
                        LogUtils.i("MainActivity", "onSuccess");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (!resultJson.has("data")) {
                                return;
                            }
                            String data = resultJson.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            publicNoticeUrl = dataJson.getString("url");

                            if (!TextUtils.isEmpty(publicNoticeUrl)) {
                                LogUtils.i("MainActivity", "result===1=====>" + result);
                                lastNoticeUrl = AppPrefs.getPublicNotice(getApplicationContext(),
                                        "public_notice");

                                if (!publicNoticeUrl.equals(lastNoticeUrl)) {
                                    AppPrefs.setPublicNotice(getApplicationContext(), "public_notice",
                                            publicNoticeUrl);
                                    AppPrefs.setNewNotice(getApplicationContext(), "new_notice",
                                            true);
                                    tutorBubbleNums.setVisibility(View.VISIBLE);
                                }
                            } else {
                                AppPrefs.setPublicNotice(getApplicationContext(), "public_notice",
                                        "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String url, String msg, int where, long cost) {
                        LogUtils.i("MainActivity", "onFailure");
                    }
                });
    }

    /**
     * Shows the tutor dot from the persisted flag, so a notice found earlier still shows after a
     * restart; nothing in this class clears the flag.
     */
    private void updateNoticeDot() {
        newNotice = AppPrefs.isNewNotice(getApplicationContext(),
                "new_notice");

        if (newNotice) {
            tutorBubbleNums.setVisibility(View.VISIBLE);
        } else {
            tutorBubbleNums.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs with the analytics calls in onResume so sessions are closed when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    /**
     * Also removes the activity from the app's list and resets the token; any exception is printed
     * so the rest of the teardown is not interrupted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is unregistered only if setupTabs registered it; otherwise
            // unregisterReceiver would throw.
            if (pushReceiverRegistered) {
                unregisterReceiver(pushReceiver);
                pushReceiverRegistered = false;
            }
            EkwStudentApp.getInstance().removeActivity(this);
            EkwStudentApp.getInstance().resetToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the current tag so selectSavedTab and applyTabPermissions can restore it on the
     * next build.
     */
    private void saveWhichTab() {
        AppPrefs.setTab(getApplicationContext(),
                whichTab);
    }

    /**
     * Handles every check change, including programmatic ones from selectSavedTab,
     * applyTabPermissions and setSelectedTab. Each case logs an analytics event, records whichTab,
     * applies the primary styling (raised badge, transparent bar, background, highlighted label)
     * and switches the host by tag.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 首次tab回显无动画
        if (firstTabChange)
            tabHost.setOpenAnimation(false);
        else
            tabHost.setOpenAnimation(true);

        // Resetting first means only the newly chosen tab ends up highlighted and raised.
        if ("school_primary".equals(period)) {
            resetTabColors();
        }
        switch (checkedId) {
            case R.id.tab_homework:
                LogUtils.e("mainActivity", "=tab_homework=========================>");
                MobclickAgent.onEvent(getApplication(),
                        UmengEventReporter.eventCode001);
                whichTab = "homework";

                if ("school_primary".equals(period)) {
                    showBadge(homeworkBubbleNums, true);
                    tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabMenuBg.setBackgroundResource(R.drawable.tab_primary_blue_bg);
                    tabHomework.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                }

                tabHost.setCurrentTabByTag("homework");
                // getCurrentActivity returns the embedded activity of the tab just made current,
                // so this check must follow setCurrentTabByTag; the status bar colour depends on
                // whether the homework screen reports a banner.
                Activity ac = this.getCurrentActivity();
                if (ac != null && ac instanceof HwMainActivity && ((HwMainActivity) ac).isHasBanner()) {
                    StatusBarUtil.setColor(this, Color.rgb(118, 118, 118));
                } else {
                    StatusBarUtil.setColor(this, Color.rgb(5, 195, 249));
                }

                break;
            case R.id.tab_exercise:
                LogUtils.e("mainActivity", "=tab_exercise=========================>");
                StatusBarUtil.setColor(this, Color.rgb(176, 236, 255));
                MobclickAgent.onEvent(getApplication(),
                        UmengEventReporter.eventCode042);
                whichTab = "exercise";

                if ("school_primary".equals(period)) {
                    showBadge(lanvifenBubbleNums, true);
                    tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabMenuBg.setBackgroundResource(R.drawable.tab_primary_blue_bg);
                    tabExercise.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                }

                tabHost.setCurrentTabByTag("exercise");
                break;
            case R.id.tab_wtb:
                //刷题本
                StatusBarUtil.setColor(this, Color.rgb(5, 195, 249));
                MobclickAgent.onEvent(getApplication(),
                        UmengEventReporter.eventCode304);
                whichTab = "wtb";

                if ("school_primary".equals(period)) {
                    showBadge(wtbBubbleNums, true);
                    tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabMenuBg.setBackgroundResource(R.drawable.tab_primary_blue_bg);
                    tabWtb.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                }

                tabHost.setCurrentTabByTag("wtb");
                break;
            case R.id.tab_tutor:

                StatusBarUtil.setColor(this, Color.rgb(176, 236, 255));

                MobclickAgent.onEvent(
                        getApplication(),
                        UmengEventReporter.eventCode101);

                whichTab = "tutor";
                if ("school_primary".equals(period)) {
                    showBadge(tutorBubbleNums, true);
                    tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabMenuBg.setBackgroundResource(R.drawable.tab_primary_blue_bg);
                    tabTutor.setTextColor(getResources().getColor(R.color.colorMainPrimary));
                }

                tabHost.setCurrentTabByTag("tutor");
                break;
            case R.id.tab_center:
                StatusBarUtil.setColor(this, Color.rgb(176, 236, 255));

                LogUtils.e("mainActivity", "=tab_center=========================>");

                MobclickAgent.onEvent(getApplication(),
                        UmengEventReporter.eventCode155);
                whichTab = "center";

                if ("school_primary".equals(period)) {
                    showBadge(centerBubbleNums, true);
                    // For the primary period this replaces the status bar colour set at the start
                    // of the case.
                    StatusBarUtil.setColor(this, Color.rgb(213, 245, 255));
                    tabCenter.setTextColor(getResources().getColor(R.color.colorCenterCheck));
                    tabMenuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabMenuBg.setBackgroundResource(R.drawable.tab_primary_naturals_bg);
                }

                tabHost.setCurrentTabByTag("center");
                break;
        }
        // Cleared after the first change so later switches animate; saving here persists every
        // change, programmatic ones included.
        firstTabChange = false;
        saveWhichTab();
    }

    /**
     * Every touch is passed to Bugtags before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the button and badge layout for each name in the config's hidden list for the current
     * period: studycenter hides homework, ekcollege exercise, tutor tutor, wrongtopicbook wtb,
     * usercenter the centre tab. It only hides and never changes the checked tab; a period other
     * than the three named leaves the list empty.
     */
    private void hideConfiguredTabs() {
        LogUtils.e("MainActivity", "showTabs()");
        List<String> hiddenList = new ArrayList<>();
        SoundEngineCfgEntity.HiddenTabsBySchoolPeriod hiddenTabs = EkwStudentApp.getInstance().getConfigMgr().getConfig().getHiddenTabs();

        if (hiddenTabs != null) {
            if (period.equals("school_primary")) {
                hiddenList = hiddenTabs.getSchool_primary();
            } else if (period.equals("school_middle")) {
                hiddenList = hiddenTabs.getSchool_middle();
            } else if (period.equals("school_high")) {
                hiddenList = hiddenTabs.getSchool_high();
            }

            if (hiddenList.size() > 0) {

                if (hiddenList.contains("studycenter")) {
                    tabHomework.setVisibility(View.GONE);
                    homeworkBubbleLayout.setVisibility(View.GONE);
                }

                if (hiddenList.contains("ekcollege")) {
                    tabExercise.setVisibility(View.GONE);
                    collegeBubbleLayout.setVisibility(View.GONE);
                }

                if (hiddenList.contains("tutor")) {
                    tabTutor.setVisibility(View.GONE);
                    tutorBubbleLayout.setVisibility(View.GONE);
                }

                if (hiddenList.contains("wrongtopicbook")) {
                    tabWtb.setVisibility(View.GONE);
                    wtbBubbleLayout.setVisibility(View.GONE);
                }

                if (hiddenList.contains("usercenter")) {
                    tabCenter.setVisibility(View.GONE);
                    settingBubbleLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 云权限
     */
    private void applyTabPermissions() {
        // With cloud permissions on, hides the first four tabs whose permission is off (the centre
        // tab is never hidden here) and re-picks the checked tab: the saved tab if visible,
        // otherwise the first visible of homework, exercise, tutor, wtb, with centre last. For
        // example, saved "tutor" with spoken off and exercises visible checks homework.
        if (tabPermission.isCloud()) {
            if (!tabPermission.hasAnyExerciseVisible()) {
                tabHomework.setVisibility(View.GONE);
                homeworkBubbleLayout.setVisibility(View.GONE);
            }
            if (!tabPermission.isCollegeVisible()) {
                tabExercise.setVisibility(View.GONE);
                collegeBubbleLayout.setVisibility(View.GONE);
            }
            if (!tabPermission.isSpokenVisible()) {
                tabTutor.setVisibility(View.GONE);
                tutorBubbleLayout.setVisibility(View.GONE);
            }
            if (!tabPermission.isBtVisible()) {
                tabWtb.setVisibility(View.GONE);
                wtbBubbleLayout.setVisibility(View.GONE);
            }

            // Re-read from prefs, where selectSavedTab's check may already have stored the
            // restored tag.
            whichTab = AppPrefs.getTab(mCtx);
            if ("homework".equals(whichTab)) {
                if (tabPermission.hasAnyExerciseVisible()) {
                    tabHomework.setChecked(true);
                } else if (tabPermission.isCollegeVisible()) {
                    tabExercise.setChecked(true);
                } else if (tabPermission.isSpokenVisible()) {
                    tabTutor.setChecked(true);
                } else if (tabPermission.isBtVisible()) {
                    tabWtb.setChecked(true);
                } else {
                    tabCenter.setChecked(true);
                }
            } else if ("exercise".equals(whichTab)) {
                if (tabPermission.isCollegeVisible()) {
                    tabExercise.setChecked(true);
                } else if (tabPermission.hasAnyExerciseVisible()) {
                    tabHomework.setChecked(true);
                } else if (tabPermission.isSpokenVisible()) {
                    tabTutor.setChecked(true);
                } else if (tabPermission.isBtVisible()) {
                    tabWtb.setChecked(true);
                } else {
                    tabCenter.setChecked(true);
                }
            } else if ("tutor".equals(whichTab)) {
                if (tabPermission.isSpokenVisible()) {
                    tabTutor.setChecked(true);
                } else if (tabPermission.hasAnyExerciseVisible()) {
                    tabHomework.setChecked(true);
                } else if (tabPermission.isCollegeVisible()) {
                    tabExercise.setChecked(true);
                } else if (tabPermission.isBtVisible()) {
                    tabWtb.setChecked(true);
                } else {
                    tabCenter.setChecked(true);
                }
            } else if ("wtb".equals(whichTab)) {
                if (tabPermission.isBtVisible()) {
                    tabWtb.setChecked(true);
                } else if (tabPermission.hasAnyExerciseVisible()) {
                    tabHomework.setChecked(true);
                } else if (tabPermission.isCollegeVisible()) {
                    tabExercise.setChecked(true);
                } else if (tabPermission.isSpokenVisible()) {
                    tabTutor.setChecked(true);
                } else {
                    tabCenter.setChecked(true);
                }
            } else if ("center".equals(whichTab)) {
                tabCenter.setChecked(true);
            } else {//没保存任何一个tab， 取第一个
                if (tabPermission.hasAnyExerciseVisible()) {
                    tabHomework.setChecked(true);
                } else if (tabPermission.isCollegeVisible()) {
                    tabExercise.setChecked(true);
                } else if (tabPermission.isSpokenVisible()) {
                    tabTutor.setChecked(true);
                } else if (tabPermission.isBtVisible()) {
                    tabWtb.setChecked(true);
                }else {
                    tabCenter.setChecked(true);
                }
            }
        } else {
            // Without cloud permissions the four permission-controlled tabs and their badges are
            // made visible again, undoing an earlier build; hideConfiguredTabs runs afterwards and
            // can still hide them.
            tabWtb.setVisibility(View.VISIBLE);
            wtbBubbleLayout.setVisibility(View.VISIBLE);
            tabExercise.setVisibility(View.VISIBLE);
            collegeBubbleLayout.setVisibility(View.VISIBLE);
            tabTutor.setVisibility(View.VISIBLE);
            tutorBubbleLayout.setVisibility(View.VISIBLE);
            tabHomework.setVisibility(View.VISIBLE);
            homeworkBubbleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request 100 is the LoadingAct launch from initLaunch; the tabs are built whatever the result
     * code, and the status is marked normal first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                loginStatus = APP_NORMAL;
                setupTabs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the uid and a JSON summary from DataUtils to Bugtags; a null uid sends nothing.
     */
    private void setBugtagsUser() {
        if (uid != null) {
            Bugtags.setUserData(uid, DataUtils.buildUserJson(mCtx).toString());
        }
    }

    /**
     * Restyles a badge as a red dot with a 20 dp right margin and a top margin of 10 dp when true
     * (the selected tab in onCheckedChanged) or 20 dp when false (resetTabColors). The cast
     * requires the badge's parent to be a RelativeLayout, and visibility is left as is.
     */
    private void showBadge(TextView view, boolean isAddMarginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        view.setBackgroundResource(R.drawable.main_num_red_dot);
        params.rightMargin = DensityUtils.dp2px(mCtx, 20f);
        if (isAddMarginTop) {
            params.topMargin = DensityUtils.dp2px(mCtx, 10f);
        } else {
            params.topMargin = DensityUtils.dp2px(mCtx, 20f);
        }
        view.setLayoutParams(params);
    }

}
