/*
 * Hosts the main screen, where a BottomBar with four tabs and a separate user-center entry swap
 * fragments inside one FrameLayout. Each fragment is created the first time it is shown, and the
 * other fragments are hidden. On create, checkLoginStatus decides between configuring the tabs at
 * once and first running LoadingAct, whose result finishes the setup in initAfterLogin. That setup
 * reads the saved tab choice, then applies the VIP level, the CloudModuleManager module flags and
 * the school-period hidden-tab config to decide which tabs are visible and selected. Broadcast
 * receivers redraw the avatar and VIP icon, the unread dot, and route push JSON, while
 * handlePushJson maps a push target to a tab and passes the JSON to that tab's fragment.
 */
package com.lanvifen.studentshd.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.customview.bottombar.BottomBar;
import com.lanvifen.studentshd.global.customview.bottombar.TabView;
import com.lanvifen.studentshd.global.customview.dialog.OpenVipPermissionDialog;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.FragmentUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHDActivity extends BaseActivity {

  /**
   * Page indexes; 0 to 3 are the BottomBar positions in the order initViews adds the tabs, and -1
   * is the user center, which has no bar position and is shown with the bar selection cleared.
   */
  public static final int INDEX_USERCENTER = -1;
  public static final int INDEX_STUDYCENTER = 0;
  public static final int INDEX_EKWCOLLEGE = 1;
  public static final int INDEX_ORALTRAINING = 2;
  public static final int INDEX_INTELLEXERCISE = 3;

  /**
   * Values returned by checkLoginStatus and sent to LoadingAct as the "status" extra; they say
   * what is missing at start: nothing, config, user info, or both.
   */
  public static final int APP_NORMAL = 0;
  public static final int APP_CONFIG = 1;
  public static final int APP_USERINFO = 2;
  public static final int APP_CONFIG_USERINFO = 3;

  public static final int TYPE_HW = 1001;
  public static final int TYPE_XL = 1002;
  public static final int TYPE_KS = 1003;

  /**
   * Broadcast sent every time switchTab shows the oral training page.
   */
  public static final String action = "flush.funny.data.broadcast.action";

  /**
   * Set in onBackPressed to the visible fragment that gets the first chance to consume a back
   * press.
   */
  private BackPressHandler backHandler;
  /**
   * Time of the back press that showed the exit toast; a second press within 2000 ms of it exits
   * the app.
   */
  private long lastBackPressTime = 0;
  /**
   * Set in onCreate to the latest instance; image loading, the permission request and
   * tab-preference reads use it.
   */
  public static Context mCtx;

  private FrameLayout contentLayout;
  private RelativeLayout userCenterLayout;
  private ImageView headImage, vipImage, competitionImage, userCenterRedCount;
  private BottomBar bottomBar;
  private StudyCenterFragment studyCenterFragment;
  private EkCollegeFragment ekwCollegeFragment;
  private TutorFragment oralTrainingFragment;
  private IntellNavFragment intellExerciseFragment;
  private UserCenterFragment userCenterFragment;
  /**
   * Created in initAfterLogin and again in refresh, so it is null until login setup has run.
   */
  private CloudModuleManager tabPermission;
  private int loadStatus;
  private String uid;
  /**
   * School period from the app, compared against "school_primary", "school_middle" and
   * "school_high".
   */
  private String period3;
  /**
   * Saved tab name from SharedPrefsUtils.getTab, reread by selectDefaultTab and setupTabsByVip.
   */
  public static String whichTab = "";
  /**
   * INDEX_* value of the visible page; switchTab and the tab listener update it, and it is saved
   * under "curIndex".
   */
  private int currentIndex;
  private TextView competitionText;
  /**
   * Notice URL from the latest public-notice response, and the one stored before it, compared to
   * decide whether a notice is new.
   */
  private String noticeUrl;
  private String lastNoticeUrl;
  /**
   * Sum of the unread counters computed in refreshUnreadBadge.
   */
  private int unreadCount;

  public static long mReqUserTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pans the window instead of resizing it when the soft keyboard opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    setContentView(R.layout.activity_main_hd);
    // mCtx must be set before initLoginState, because selectDefaultTab and the permission request
    // read it.
    mCtx = this;
    initViews();
    initListeners();
    initLoginState();
    // After recreation, the saved index replaces the tab initLoginState chose, and the bar
    // selection is moved to match.
    if (savedInstanceState != null) {
      currentIndex = savedInstanceState.getInt("curIndex");
      switchTab(currentIndex);
      bottomBar.setCurrentItem(currentIndex);
      switchTab(currentIndex);
    }
    // A null argument makes handlePushJson read the "push_json" extra of the launch intent.
    handlePushJson(null);
    float smallestWidthDp = ScreenUtils.getSmallestWidthDp(activity);
    LogUtils.error(className, "smallestWidth=" + smallestWidthDp);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onCreate to restore the visible page.
    outState.putInt("curIndex", currentIndex);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    // Writes the same key as the one-argument overload, so either save path restores the same
    // page.
    outState.putInt("curIndex", currentIndex);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs each time the screen returns to the foreground, then redraws the avatar and VIP icon
    // from the user info cached at that moment.
    EkwStudentApp.getInstance().refreshConfig(false);
    EkwStudentApp.getInstance().refreshUserInfo(false);
    //刷新头像Vip
    refreshAvatarAndVip();
  }

  /**
   * Stores the current login into UserAccountManager's saved accounts. It uses the real-name
   * fields when login type is 0 and the fast-login fields otherwise; only a real-name login
   * carries a bound school.
   */
  private void switchAccount() {
    int loginType = UserPrefs.getInstance().getLoginType();
    String account, secret;
    LoginSchoolBean loginSchoolBean = null;
    if (loginType == 0) {//实名
      account = UserPrefs.getInstance().getRealAccount();
      secret = UserPrefs.getInstance().getRealPsw();
      loginSchoolBean = UserPrefs.getInstance().getRealBindSchool();
    } else {//快捷
      account = UserPrefs.getInstance().getFastAccount();
      secret = UserPrefs.getInstance().getFastPsw();
    }
    String uid = UserPrefs.getInstance().getUid();
    UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    UserAccountManager.getInstance().saveUser(loginType == 0, loginType, account, secret, 6, uid,
        userInfo, loginSchoolBean);
    // A current user is set only while an account switch is pending, so the toast names the
    // account just switched to. Clearing it afterwards keeps the toast from repeating, and stops
    // checkLoginStatus from forcing a full reload on the next start.
    if (UserAccountManager.getInstance().getCurrentUser() != null) {
      ToastUtils.showToast("已切换到" + userInfo.getNicename() + "的账号");
    }
    UserAccountManager.getInstance().setCurrentUser((UserAccountBean) null);
  }

  private void initViews() {
    headImage = ((ImageView) findViewById(R.id.iv_head));
    vipImage = ((ImageView) findViewById(R.id.iv_vip));
    bottomBar = ((BottomBar) findViewById(R.id.bb_main_tab));
    competitionImage = (ImageView) findViewById(R.id.iv_competition);
    competitionText = findViewById(R.id.tv_competition);
    contentLayout = ((FrameLayout) findViewById(R.id.fl_content));
    userCenterLayout = ((RelativeLayout) findViewById(R.id.rl_usercenter));
    userCenterRedCount = ((ImageView) findViewById(R.id.tv_usercenter_redcount));

    // The order of these addTab calls fixes positions 0 to 3, which the INDEX constants, hideTab
    // calls and push routing all rely on.
    bottomBar.addTab(new TabView(this, R.drawable.ic_xuexizhongxin_select,
        R.drawable.ic_xuexizhongxin_unselect, getString(R.string.main_tab_hw))).addTab(
        new TabView(this, R.drawable.ic_yikexueyuan_select, R.drawable.ic_yikexueyuan_unselect,
            getString(R.string.main_tab_exercise))).addTab(
        new TabView(this, R.drawable.ic_kouyujiajiao_select, R.drawable.ic_kouyujiajiao_unselect,
            getString(R.string.main_tab_tutor))).addTab(
        new TabView(this, R.drawable.ic_zhinengshuati_select, R.drawable.ic_zhinengshuati_unselect,
            getString(R.string.main_tab_brush)));

    TouchScaleUtils.addTouchScale(userCenterLayout);
    TouchScaleUtils.addTouchScale(competitionImage);

    // Redraws the avatar and VIP icon whenever a "headerRefresh" broadcast arrives.
    headerRefreshReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        refreshAvatarAndVip();
      }
    };
    IntentFilter intentFilter = new IntentFilter("headerRefresh");
    registerAppReceiver(headerRefreshReceiver, intentFilter);

    // Routes a pushed JSON string from the "pushjsonstring" extra; when that extra is empty,
    // handlePushJson falls back to the launch intent's "push_json".
    pushJsonReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LogUtils.error(className, "push——pushJsonBroadcastReceiverC");
        String pushJson = intent.getStringExtra("pushjsonstring");
        handlePushJson(pushJson);
      }
    };
    IntentFilter pushJsonFilter = new IntentFilter("pushJson");
    registerAppReceiver(pushJsonReceiver, pushJsonFilter);
  }

  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // From API 33 on, receivers are registered as not exported, so broadcasts from other apps do
    // not reach them; older versions use the plain overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }

  /**
   * Implemented by the user-center and intelligent-exercise fragments; true means the fragment
   * consumed the back press and the exit logic is skipped.
   */
  public interface BackPressHandler {
    public Boolean handleBackPress();
  }

  /**
   * Each receiver is non-null only once it is registered; pushMessageReceiver is registered only
   * after login setup finishes.
   */
  private BroadcastReceiver headerRefreshReceiver;
  private BroadcastReceiver pushMessageReceiver;
  private BroadcastReceiver pushJsonReceiver;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters only the receivers that were registered, since the push-message receiver is
    // missing if login setup never completed.
    if (headerRefreshReceiver != null) {
      unregisterReceiver(headerRefreshReceiver);
    }
    if (pushMessageReceiver != null) {
      unregisterReceiver(pushMessageReceiver);
    }
    if (pushJsonReceiver != null) {
      unregisterReceiver(pushJsonReceiver);
    }
  }

  @Override
  public void onViewClick(View v) {
    super.onViewClick(v);
    int id = v.getId();
    // The competition entry opens a web page and clears the bar selection; the visible fragment
    // stays as it was.
    if (id == R.id.iv_competition) {
      ZhugeUtils.trackEventWithMap("student_index_match", null);
      // 竞赛区域
      Intent intent = new Intent(MainHDActivity.this, BaseLanvifenWebViewAct.class);
      intent.putExtra("url", "https://mapi.example/stuhd/race/raceguide");
      startActivity(intent);
      bottomBar.clearSelection();
    } else if (id == R.id.rl_usercenter) {
      // The user center has no bar position, so it is shown directly and the bar selection is
      // cleared.
      switchTab(INDEX_USERCENTER);
      bottomBar.clearSelection();
    }
  }

  private void initListeners() {
    userCenterLayout.setOnClickListener(this);
    competitionImage.setOnClickListener(this);
    // Selecting a tab records its position and swaps fragments; reselecting the active tab does
    // nothing, so it is not reloaded.
    bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
      @Override
      public void onTabSelected(int position, int prePosition) {
        currentIndex = position;
        switchTab(position);
      }

      @Override
      public void onTabUnselected(int position) {

      }

      @Override
      public void onTabReselected(int position) {
      }
    });
  }

  /**
   * 加载激活数据后，判断当前登陆是否成功
   */
  private void initLoginState() {
    // Shows the study center at once so the content area is filled while LoadingAct may still be
    // running.
    bottomBar.setCurrentItem(0);
    switchTab(0);
    loadStatus = checkLoginStatus();
    if (loadStatus == APP_NORMAL) {
      uid = UserPrefs.getInstance().getUid();
      EkwStudentApp.getInstance().setUid(uid, null);
      initAfterLogin();
    } else {
      // Request code 100 is matched in onActivityResult, which completes setup once loading
      // returns.
      Intent intent = new Intent(MainHDActivity.this, LoadingAct.class);
      intent.putExtra("status", loadStatus);
      startActivityForResult(intent, 100);
    }
    // Requests permissions with code 20 whether or not loading was needed.
    PermissionUtils.requestPermissions(mCtx, 20);
  }

  /**
   * Order matters: the period is read before handlePrimaryPeriod and hideTabsBySchool compare it,
   * and tabPermission must exist before setupTabsByVip. Later steps override earlier ones:
   * selectDefaultTab picks from the saved tab, setupTabsByVip may pick again for non-VIP cloud
   * users, and hideTabsBySchool then hides tabs without choosing a new one.
   */
  private void initAfterLogin() {
    period3 = EkwStudentApp.getInstance().getPeriod();
    tabPermission = new CloudModuleManager();
    handlePrimaryPeriod();
    selectDefaultTab();
    setupTabsByVip();
    hideTabsBySchool();
    registerPushReceiver();
    requestPublicNotice();

    showOpenVipHint();
  }

  /**
   * 提示开通VIP "open_vip_hint"
   */
  private void showOpenVipHint() {
    // The first-run flag is cleared before the dialog opens, so the hint is shown once per stored
    // flag and only to experience-VIP users.
    boolean isFirstRun =
        SharedPrefsUtils.isFirstRun(activity, "open_vip_hint");
    //有数据，但不是已开通VIP
    if (EkwStudentApp.getInstance().getVipDataManager().getVipPower().type ==
        VipDataManager.VIPType.mExperienceVIP && isFirstRun) {
      SharedPrefsUtils.setFirstRun(activity, false, "open_vip_hint");
      new OpenVipPermissionDialog(activity).show();
    }

  }

  @Override
  public void refresh(UserInfoManager userInfoManager) {
    super.refresh(userInfoManager);
    //刷新头像Vip
    refreshAvatarAndVip();
    // Recreated so the module flags reflect the data just refreshed.
    tabPermission = new CloudModuleManager();
    // The race entry is hidden when the "stu_main_racect" module is hidden. Otherwise it shows for
    // common VIP users, hides for cloud users without the race module, and shows for everyone
    // else. For example, an experience VIP on cloud with the race module off gets it hidden. Every
    // path ends in switchAccount.
    if (tabPermission.isModuleHidden("stu_main_racect")) {
      competitionImage.setVisibility(View.INVISIBLE);
      competitionText.setVisibility(View.INVISIBLE);
      switchAccount();
      return;
    }
    if (EkwStudentApp.getInstance().getVipDataManager().getVipPower().type ==
        VipDataManager.VIPType.mCommonVIP) {
      competitionImage.setVisibility(View.VISIBLE);
      competitionText.setVisibility(View.VISIBLE);
    } else if (tabPermission.isCloud() && !tabPermission.isRaceModuleShown()) {
      competitionImage.setVisibility(View.INVISIBLE);
      competitionText.setVisibility(View.INVISIBLE);
    } else {
      competitionImage.setVisibility(View.VISIBLE);
      competitionText.setVisibility(View.VISIBLE);
    }
    switchAccount();

  }

  /**
   * 刷新头像和VIP
   */
  private void refreshAvatarAndVip() {
    final UserInfoEntity userBean = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    // Returns before touching any view when no user info is cached.
    if (userBean == null) return;
    final String avatarUrl = userBean.getAvatar();
    // View updates are posted through runOnUiThread so this method can be called from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        BitmapUtils.displayCircleImage(mCtx, headImage, avatarUrl,
            R.drawable.center_normal_head);
      }
    });
    // Visitors, and users whose identity reads "0", get no VIP icon; a missing identity falls back
    // to "1" and so counts as non-visitor.
    String identity =
        DataUtils.convertToString((Object) UserPrefs.getInstance().getIdentity(), "1");
    //区分登不登陆和游客改变态度
    //如果没登陆/游客
    if (DataUtils.convertToString((Object) UserPrefs.getInstance().getUserType(),
        "normal").equals("visitor") ||
        identity.equals("0")) {
      vipImage.setVisibility(View.GONE);
    } else {
      vipImage.setVisibility(View.VISIBLE);
      final CommonVIPPowerEntity vipPower =
          EkwStudentApp.getInstance().getVipDataManager().getVipPower();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          DataUtils.setVipIcon(vipPower.type, vipImage);
        }
      });
    }
  }

  private void requestPublicNotice() {
    NetworkRequestWrapper networkRequestWrapper =
        new NetworkRequestWrapper(getApplicationContext());
    // Response handling: the "data" field holds a JSON string, which is parsed again to read
    // "url". A missing "url" throws JSONException, which is logged.
    networkRequestWrapper.postWithCommonParams(
        "https://mapi.example/stuhd/spoken/activitypublic", MainHDActivity.this, null,
        719, new SpeechCallback() {
          @Override
          public void onCode(int statusCode) {
            LogUtils.info("MainHDActivity", "result==" + "onStart");
          }

          @Override
          public void onSubmitResult(String model_code, String result, int score, long flowerTime) {
            LogUtils.info("MainHDActivity", "onSuccess");
            try {
              JSONObject jsonObject = new JSONObject(result);
              if (jsonObject.has("data")) {
                String noticeData = jsonObject.getString("data");
                JSONObject data = new JSONObject(noticeData);
                noticeUrl = data.getString("url");
                if (!TextUtils.isEmpty(noticeUrl)) {
                  LogUtils.info("MainHDActivity", "result===1=====>" + result);
                  lastNoticeUrl = SharedPrefsUtils.getPublicNotice(getApplicationContext(),
                      "public_notice");
                  // A URL that differs from the stored one is saved and flagged as new, and the
                  // tutor tab (position 2) gets a badge. For example, stored "" with response "u1"
                  // shows the badge, and a later response "u1" does not.
                  if (!noticeUrl.equals(lastNoticeUrl)) {
                    SharedPrefsUtils.setPublicNotice(getApplicationContext(),
                        "public_notice", noticeUrl);
                    SharedPrefsUtils.setNewNotice(getApplicationContext(),
                        "new_notice", true);
                    bottomBar.getTab(2).showBadge();
                  }
                } else {
                  // An empty URL clears the stored value, so if the same URL is published again
                  // later it counts as new.
                  SharedPrefsUtils.setPublicNotice(getApplicationContext(),
                      "public_notice", "");
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onRecordSaved(String model_code, int code, String local_voice_url,
              int allowedRepeatNumber, long timestamp) {
            // Called when the request fails; only logged.
            LogUtils.info("MainHDActivity", "onFailure");
          }
        });
  }

  private void registerPushReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    pushMessageReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Recomputes the unread dot whenever a push message broadcast arrives.
        if (intent.getAction().equals("com.lanvifen.studentshd.push.message")) {
          refreshUnreadBadge();
        }
      }
    };
    intentFilter.addAction("com.lanvifen.studentshd.push.message");
    registerAppReceiver(pushMessageReceiver, intentFilter);
  }

  private void refreshUnreadBadge() {

    int classInfoNum = DataUtils.convertToInt(
        (Object) SharedPrefsUtils.getClassInfoNumber(this, "class_info_number"), 0);

    // Adds the push message count, the announcement count and the class-info count, which defaults
    // to 0 when not stored. For example, 2 + 0 + 1 = 3 shows the dot; only an all-zero total hides
    // it.
    unreadCount = SharedPrefsUtils.getPushValue(getApplicationContext(),
        "push_message") + SharedPrefsUtils.getPushValue(getApplicationContext(),
        "announcement") + classInfoNum;
    if (unreadCount == 0) {
      userCenterRedCount.setVisibility(View.GONE);
    } else {
      // 显示小红点
      userCenterRedCount.setVisibility(View.VISIBLE);
    }
  }

  private void hideTabsBySchool() {
    LogUtils.error(className, "showTabs()");
    List<String> tabs = new ArrayList<String>();
    SoundEngineCfgEntity.HiddenTabsBySchoolPeriod hiddenTabs =
        EkwStudentApp.getInstance().getConfigMgr().getConfig().getHiddenTabs();
    if (hiddenTabs != null) {
      // The list stays empty for any other period, so no tab is hidden. The tab names map to
      // positions: studycenter 0, ekcollege 1, tutor 2, wrongtopicbook 3.
      if (period3.equals("school_primary")) {
        tabs = hiddenTabs.getSchool_primary();
      } else if (period3.equals("school_middle")) {
        tabs = hiddenTabs.getSchool_middle();
      } else if (period3.equals("school_high")) {
        tabs = hiddenTabs.getSchool_high();
      }
      // Only hides tabs; a tab hidden by an earlier step is never shown again here.
      if (tabs.size() > 0) {
        if (tabs.contains("studycenter")) {
          bottomBar.hideTab(0);
        }
        if (tabs.contains("ekcollege")) {
          bottomBar.hideTab(1);
        }
        if (tabs.contains("tutor")) {
          bottomBar.hideTab(2);
        }
        if (tabs.contains("wrongtopicbook")) {
          bottomBar.hideTab(3);
        }
      }
    }
  }

  /**
   * 根据VIP权限决定tab显示
   */
  private void setupTabsByVip() {
    final CommonVIPPowerEntity vipPower =
        EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    // Common VIP users get every tab. Other users are adjusted only when tabPermission is a cloud
    // setup: each tab whose module is off is hidden.
    if (vipPower == null || vipPower.type != VipDataManager.VIPType.mCommonVIP) {
      if (tabPermission.isCloud()) {
        if (!tabPermission.hasAnyPrimaryModuleShown()) {
          bottomBar.hideTab(0);
        }
        if (!tabPermission.isCollegeModuleShown()) {
          bottomBar.hideTab(1);
        }

        if (!tabPermission.isSpokenModuleShown()) {
          bottomBar.hideTab(2);
        }
        if (!tabPermission.isBtModuleShown()) {
          bottomBar.hideTab(3);
        }

        // The saved tab is kept only if its module is shown. Otherwise the first shown tab is
        // selected, and the user center is used if none is shown. For example, a saved "tutor"
        // with the spoken module off, the primary modules off and the college module on selects
        // position 1.
        whichTab = SharedPrefsUtils.getTab(mCtx);
        if ("homework".equals(whichTab) && tabPermission.hasAnyPrimaryModuleShown()) {
          bottomBar.setCurrentItem(0);
        } else if ("exercise".equals(whichTab) && tabPermission.isCollegeModuleShown()) {
          bottomBar.setCurrentItem(1);
        } else if ("tutor".equals(whichTab) && tabPermission.isSpokenModuleShown()) {
          bottomBar.setCurrentItem(2);
        } else if ("wtb".equals(whichTab) && tabPermission.isBtModuleShown()) {
          bottomBar.setCurrentItem(3);
        } else if ("center".equals(whichTab)) {
          bottomBar.setCurrentItem(INDEX_USERCENTER);
          // The user center has no bar position, so its fragment is also shown directly with
          // switchTab.
          switchTab(INDEX_USERCENTER);
        } else {
          if (tabPermission.hasAnyPrimaryModuleShown()) {
            bottomBar.setCurrentItem(0);
          } else if (tabPermission.isCollegeModuleShown()) {
            bottomBar.setCurrentItem(1);
          } else if (tabPermission.isSpokenModuleShown()) {
            bottomBar.setCurrentItem(2);
          } else if (tabPermission.isBtModuleShown()) {
            bottomBar.setCurrentItem(3);
          } else {
            bottomBar.setCurrentItem(INDEX_USERCENTER);
            switchTab(INDEX_USERCENTER);
          }
        }

        // For the same non-VIP cloud users, the race entry is hidden when its module is off.
        if (!tabPermission.isRaceModuleShown()) {
          competitionImage.setVisibility(View.INVISIBLE);
          competitionText.setVisibility(View.INVISIBLE);
        }
      }
    } else {
      bottomBar.showAllTabs();
    }
  }

  /**
   * 小学学段隐藏各Tab的角标
   */
  private void handlePrimaryPeriod() {
    // Primary-school users see no badges on any of the four tabs.
    if ("school_primary".equals(period3)) {
      hidePrimaryTabItems();
    }
  }

  private void selectDefaultTab() {
    // Maps the saved tab name to a bar position; an unknown or empty name selects position 0, and
    // "center" opens the user center with no tab selected.
    whichTab = SharedPrefsUtils.getTab(mCtx);
    if ("homework".equals(whichTab)) {
      bottomBar.setCurrentItem(0);
    } else if ("exercise".equals(whichTab)) {
      bottomBar.setCurrentItem(1);
    } else if ("center".equals(whichTab)) {
      bottomBar.clearSelection();
      switchTab(INDEX_USERCENTER);
    } else if ("tutor".equals(whichTab)) {
      bottomBar.setCurrentItem(2);
    } else if ("wtb".equals(whichTab)) {
      bottomBar.setCurrentItem(3);
    } else {
      bottomBar.setCurrentItem(0);
    }
  }

  private void hidePrimaryTabItems() {
    bottomBar.getTab(0).hideBadge();
    bottomBar.getTab(1).hideBadge();
    bottomBar.getTab(2).hideBadge();
    bottomBar.getTab(3).hideBadge();
  }

  /**
   * 根据已保存的账号、用户信息和配置判断启动时需要加载的数据
   */
  private int checkLoginStatus() {
    // A pending account switch always forces both config and user info to reload.
    try {
      UserAccountBean currentUser = UserAccountManager.getInstance().getCurrentUser();
      if (currentUser != null) {
        return APP_CONFIG_USERINFO;
      }
      UserInfoEntity userBean = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
      SoundEngineCfgEntity cfgEntity = EkwStudentApp.getInstance().getConfigMgr().getLoadedConfig();
      // Otherwise the result depends on which of user info and loaded config exist. For example,
      // user info present and config absent returns APP_CONFIG (1).
      if (userBean != null && cfgEntity != null) {
        return APP_NORMAL;
      } else if (userBean == null && cfgEntity == null) {
        return APP_CONFIG_USERINFO;
      } else if (userBean == null) {
        return APP_USERINFO;
      } else {
        if (cfgEntity == null) {
          return APP_CONFIG;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after an exception, which is treated as nothing missing.
    return APP_NORMAL;
  }

  /**
   * 隐藏软键盘
   *
   * @param activity activity
   */
  public static void hideSoftInputMethod(Activity activity) {
    // peekDecorView returns null before the window's decor is created, in which case there is no
    // keyboard to hide.
    View view = activity.getWindow().peekDecorView();
    if (view != null) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Setup continues for every result code LoadingAct returns. Exceptions from setup are only
    // logged, so the screen stays up with whatever was set before the failure.
    if (requestCode == 100) {
      try {
        loadStatus = APP_NORMAL;
        initAfterLogin();
      } catch (Exception e) {
        LogUtils.error(className, "onActivityResult——>e=" + e.toString());
      }
    }
  }

  @Override
  public void onBackPressed() {
    // The user-center and intelligent-exercise pages let their fragment consume the back press
    // first. If it is not consumed, the first press shows a toast and a second press within 2000
    // ms exits. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show
    // the toast twice.
    if (currentIndex == INDEX_USERCENTER) {
      backHandler = userCenterFragment;
      Boolean handled = backHandler.handleBackPress();
      if (!handled) {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
          ToastUtil.getInstance().showToast(getApplicationContext(), "再按一次退出程序");
          lastBackPressTime = System.currentTimeMillis();
        } else {
          EkwStudentApp.getInstance().finishAllWithoutResetToken(true);
        }
      }
    } else if (currentIndex == INDEX_INTELLEXERCISE) {
      backHandler = intellExerciseFragment;
      Boolean handled = backHandler.handleBackPress();
      if (!handled) {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
          ToastUtil.getInstance().showToast(getApplicationContext(), "再按一次退出程序");
          lastBackPressTime = System.currentTimeMillis();
        } else {
          EkwStudentApp.getInstance().finishAllWithoutResetToken(true);
        }
      }
    } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
      ToastUtil.getInstance().showToast(getApplicationContext(), "再按一次退出程序");
      lastBackPressTime = System.currentTimeMillis();
    } else {
      EkwStudentApp.getInstance().finishAllWithoutResetToken(true);
    }
  }

  private void switchTab(int index) {
    // currentIndex is updated first so back handling and saved state match the page being shown.
    currentIndex = index;
    // Only the user center gets the highlighted header background behind the avatar.
    int headBgResId =
        index == INDEX_USERCENTER ? R.drawable.ic_header_bg_view_select : R.drawable.ic_header_bg_view;
    headImage.setBackgroundResource(headBgResId);
    // Hiding every created fragment first keeps exactly one page visible in fl_content.
    hideAllFragments();
    switch (index) {
      case INDEX_STUDYCENTER:
        ZhugeUtils.trackEventWithMap("student_index_indexTab", null);
        // Each page's fragment is added on first use and only shown afterwards, so its state
        // persists across tab switches.
        if (studyCenterFragment == null) {
          studyCenterFragment = new StudyCenterFragment();
          FragmentUtils.addFragment(getSupportFragmentManager(), studyCenterFragment,
              R.id.fl_content);
        } else {
          FragmentUtils.showFragment(studyCenterFragment);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_color));
        break;
      case INDEX_EKWCOLLEGE:
        ZhugeUtils.trackEventWithMap("student_lanvifenCollege_tabClick", null);
        if (ekwCollegeFragment == null) {
          ekwCollegeFragment = new EkCollegeFragment();
          FragmentUtils.addFragment(getSupportFragmentManager(), ekwCollegeFragment,
              R.id.fl_content);
        } else {
          FragmentUtils.showFragment(ekwCollegeFragment);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_color));
        break;
      case INDEX_ORALTRAINING:
        ZhugeUtils.trackEventWithMap("student_spoken_pageView", null);
        if (oralTrainingFragment == null) {
          oralTrainingFragment = new TutorFragment();
          FragmentUtils.addFragment(getSupportFragmentManager(), oralTrainingFragment,
              R.id.fl_content);
        } else {
          FragmentUtils.showFragment(oralTrainingFragment);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.content_bg_color));
        Intent intent = new Intent(action);
        sendBroadcast(intent);
        break;
      case INDEX_INTELLEXERCISE:
        ZhugeUtils.trackEventWithMap("student_examPreparation_pageView", null);
        if (intellExerciseFragment == null) {
          intellExerciseFragment = new IntellNavFragment();
          FragmentUtils.addFragment(getSupportFragmentManager(), intellExerciseFragment,
              R.id.fl_content);
        } else {
          FragmentUtils.showFragment(intellExerciseFragment);
          // The refresh event is posted only when an existing fragment is shown again, not when it
          // is first added.
          LiveEventBus.get("EVENT_REFRESH_INTELLHOME").post(0);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.color_30b6fc));
        break;
      case INDEX_USERCENTER:
        if (userCenterFragment == null) {
          userCenterFragment = new UserCenterFragment();
          FragmentUtils.addFragment(getSupportFragmentManager(), userCenterFragment,
              R.id.fl_content);
        } else {
          FragmentUtils.showFragment(userCenterFragment);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.white));

        break;
    }
    // Closes any open keyboard after every page switch.
    hideSoftInputMethod(this);
  }

  private void hideAllFragments() {
    // Fragments not yet created are skipped.
    if (studyCenterFragment != null) FragmentUtils.hideFragment(studyCenterFragment);
    if (ekwCollegeFragment != null) FragmentUtils.hideFragment(ekwCollegeFragment);
    if (oralTrainingFragment != null) FragmentUtils.hideFragment(oralTrainingFragment);
    if (intellExerciseFragment != null) FragmentUtils.hideFragment(intellExerciseFragment);
    if (userCenterFragment != null) FragmentUtils.hideFragment(userCenterFragment);
  }

  /**
   * The push JSON handled most recently, from either a broadcast or the launch intent.
   */
  String pushJson = null;

  private void handlePushJson(String json) {
    Intent intent = getIntent();
    // An empty argument falls back to the launch intent's "push_json"; with neither present,
    // nothing is routed.
    if (TextUtils.isEmpty(json)) {
      pushJson = intent.getStringExtra("push_json");
    } else {
      pushJson = json;
    }

    if (TextUtils.isEmpty(pushJson)) {
      return;
    }
    LanvifenPushOpenView openView = new LanvifenPushOpenView(pushJson);
    String actName = openView.getActName();
    LogUtils.error(className, "push——actName = " + actName);
    // Each target page name selects a bar position and passes the whole JSON to that tab's
    // fragment through setTitle; unlisted names are ignored.
    switch (actName) {
      case "com.lanvifen.students.activity.studycenter.HwHistoryActivity":
      case "com.lanvifen.students.activity.studycenter.HwDetailsListActivity":
      case "com.lanvifen.students.activity.studycenter.ExamStartPage":
      case "com.lanvifen.students.activity.studycenter.HwMainActivity":
        bottomBar.setCurrentItem(0);
        studyCenterFragment.setTitle(pushJson);
        break;
      case "com.lanvifen.students.activity.ekwingcollege.EkCollegeMainAct":
        bottomBar.setCurrentItem(1);
        ekwCollegeFragment.setTitle(pushJson);
        break;
      case "com.lanvifen.studentshd.oraltraining.fragment.SynchroReadingFragment":
      case "com.lanvifen.students.activity.oraltraining.TutorActivity":
        bottomBar.setCurrentItem(2);
        oralTrainingFragment.setTitle(pushJson);
        break;
      case "com.lanvifen.students.activity.intellexercise.IntelligentExerciseAct": //智能刷题 页面
      case "com.lanvifen.students.activity.intellexercise.IntellSimpleWebAct":
      case "com.lanvifen.students.activity.wrongtopicbook.WrongTopicBookAct":
        bottomBar.setCurrentItem(INDEX_INTELLEXERCISE);
        intellExerciseFragment.setTitle(pushJson);
        break;
      case "com.lanvifen.students.activity.webpage.CustomWebAct"://我的页
      case "com.lanvifen.students.activity.webpage.AllH5WebAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserCenterMainAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserInformationAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserBandingPhoneAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserBandingEmailAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserBandingParentsAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserModifyPasswordAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserClassesInfoAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserForceBandingPhoneAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserVipCenterAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserMessageBoxAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserAgainSettingPasswordAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserVipOrdersListAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserSettingPageAct"://我的页
      case "com.lanvifen.students.activity.usercenter.UserServiceH5Act"://我的页
        // User-center targets have no bar position, so the selection is cleared and the page is
        // shown directly before the JSON is passed on.
        bottomBar.clearSelection();
        switchTab(INDEX_USERCENTER);
        userCenterFragment.setTitle(pushJson);
        break;
    }
  }
}
