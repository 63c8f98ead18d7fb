/*
 * Hosts the main screen's five tab fragments in one container and decides which one is visible.
 * onCreate first shows the study center. It then checks whether user info and the sound engine
 * config are already loaded. If both are, it reads the period, fetches the activity notice and may
 * show a VIP dialog. Otherwise it starts LoadingAct with request code 100 and does the same work
 * when that result returns. handleIntent maps a deep-link "type" parameter to a tab index.
 * switchTab hides every fragment, then adds the chosen one on first use or shows it again.
 */
package com.lanvifen.studentshd.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.OpenVipPermissionDialog;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.utils.FragmentUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.main.fragment.EkCollegeFragment;
import com.lanvifen.studentshd.main.fragment.IntellNavFragment;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.main.fragment.TutorFragment;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class LauncherMainActivity extends BaseActivity {
    /**
     * Values accepted in the deep-link "type" query parameter. handleIntent maps each one to an
     * INDEX_ constant, and studyhistory and studycenter both lead to the study center tab.
     */
    public static final String TYPE_STUDYCENTER = "studycenter";
    public static final String TYPE_EKWCOLLEGE = "ekwcollege";
    public static final String TYPE_ORALTRAINING = "orlatraining";
    public static final String TYPE_INTELLEXERCISE = "intellexercise";
    public static final String TYPE_USERCENTER = "usercenter";
    public static final String TYPE_STUDYHISTORY = "studyhistory";
    /**
     * Tab indices for switchTab. The user center is -1, so any value outside -1..3 falls to the
     * default branch, which only hides every fragment.
     */
    public static final int INDEX_USERCENTER = -1;
    public static final int INDEX_STUDYCENTER = 0;
    public static final int INDEX_EKWCOLLEGE = 1;
    public static final int INDEX_ORALTRAINING = 2;
    public static final int INDEX_INTELLEXERCISE = 3;
    /**
     * Results of checkLoadStatus, also sent to LoadingAct as its "status" extra. 0 means user info
     * and config are both present, 1 means only config is missing, 2 means only user info is
     * missing, and 3 means both are missing.
     */
    public static final int APP_NORMAL = 0;
    public static final int APP_CONFIG = 1;
    public static final int APP_USERINFO = 2;
    public static final int APP_CONFIG_USERINFO = 3;
    public static String whichTab = "";
    /**
     * Action of the broadcast sent every time the spoken-training tab is selected.
     */
    public static final String action = "flush.funny.data.broadcast.action";
    /**
     * Set to this activity in onCreate before initStartup, which uses it as the context for the
     * permission request. Being static, it refers to the most recently created instance.
     */
    public static Context mCtx;
    private StudyCenterFragment indexFragment;//首页
    private EkCollegeFragment ekwCollegeFragment;//学院
    private TutorFragment oralFragment;//  口语
    private IntellNavFragment examPrepFragment; //  测评
    private UserCenterFragment userCenterFragment;//个人中心
    private String period2;
    /**
     * Defaults to 0, the study center. Only handleIntent changes it, and only for a recognised
     * type value. A later intent without a URI therefore re-shows the last tab chosen by a deep
     * link.
     */
    private int currentIndex;//当前选中的tab索引
    private String lastNoticeUrl;            //上一次的通知
    private String publicNoticeUrl;
    private String uid;                //uid
    private int loadStatus;//获取数据结果
    private long lastExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_launcher_main);
        mCtx = this;
        // initStartup runs before handleIntent, so the study center fragment is added first.
        // handleIntent then switches again, hiding it if a deep link names another tab.
        initStartup();
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        // Only intents that carry a data URI can change currentIndex or LaunchFlags. Example: a
        // URI ending in ?type=ekwcollege sets currentIndex to 1, and switchTab(1) shows the
        // college fragment.
        if (data != null) {
            String uri = data.toString(); //得到跳转链接
            Log.e(className, "url: " + uri);
            String scheme = data.getScheme(); // 协议
            Log.e(className, "scheme: " + scheme);
            String host = data.getHost(); // 域名
            Log.e(className, "host: " + host);
            int port = data.getPort(); // 端口
            Log.e(className, "port: " + port);
            String path = data.getPath(); // 路径
            Log.e(className, "path: " + path);
            data.getPathSegments();
            String query = data.getQuery();
            Log.e(className, "query: " + query);
            String index = data.getQueryParameter("type");
            Log.e(className, "index: " + index);
            if (index != null) {
                switch (index) {
                    case TYPE_EKWCOLLEGE:
                        currentIndex = INDEX_EKWCOLLEGE;
                        break;
                    case TYPE_ORALTRAINING:
                        currentIndex = INDEX_ORALTRAINING;
                        break;
                    case TYPE_INTELLEXERCISE:
                        currentIndex = INDEX_INTELLEXERCISE;
                        break;
                    case TYPE_USERCENTER:
                        currentIndex = INDEX_USERCENTER;
                        break;
                    case TYPE_STUDYHISTORY:
                    case TYPE_STUDYCENTER:
                        currentIndex = INDEX_STUDYCENTER;
                        break;
                }
            }
            // This is stored even when the type is absent (then it is null) or unrecognised.
            // onBackPressed resets it to an empty string.
            LaunchFlags.eventLauncherTypeKey = index;
        }

        switchTab(currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("curIndex", currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so config and user info are requested again whenever the main
        // screen comes back to the front.
        EkwStudentApp.getInstance().refreshConfig(false);
        EkwStudentApp.getInstance().refreshUserInfo(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 初始化启动页信息
     */
    private void initStartup() {
        switchTab(INDEX_STUDYCENTER);
        // A nonzero status means user info, config or both are missing. initPeriodAndTabs then
        // waits for LoadingAct's result with request code 100.
        loadStatus = checkLoadStatus();
        if (loadStatus == 0) {
            uid = UserPrefs.getInstance().getUid();
            // Passes null as the callback, whereas LoadingAct passes itself so that it is told
            // when the data arrives.
            EkwStudentApp.getInstance().setUid(uid, null);
            initPeriodAndTabs();
        } else {
            // 数据未就绪时进入加载页
            Intent intent = new Intent(LauncherMainActivity.this, LoadingAct.class);
            intent.putExtra("status", loadStatus);
            startActivityForResult(intent, 100);
        }
        // Runs on both branches, so permissions are requested right after LoadingAct is started as
        // well.
        PermissionUtils.requestPermissions(mCtx, 20);//权限检查
    }

    /**
     * 读取学段，请求公告并提示开通会员
     */
    private void initPeriodAndTabs() {
        period2 = EkwStudentApp.getInstance().getPeriod();
        fetchPublicNotice();
        showVipHint();
    }

    private void showVipHint() {
        // The first-run flag for open_vip_hint is cleared only when the dialog is actually shown.
        // A user who is not an experience VIP on this launch can therefore still see the dialog on
        // a later one.
        final boolean isShow = SharedPrefsUtils.isFirstRun(activity, "open_vip_hint");
        if (EkwStudentApp.getInstance().getVipDataManager().getVipPower().type == VipDataManager.VIPType.mExperienceVIP && isShow) {
            SharedPrefsUtils.setFirstRun(activity, false, "open_vip_hint");
            OpenVipPermissionDialog dialog = new OpenVipPermissionDialog(activity);
            dialog.show();
        }
    }

    /**
     * 重写父类数据刷新接口
     */
    @Override
    public void refresh(UserInfoManager userInfoManager) {
        super.refresh(userInfoManager);
        // Posts on EVENT_REFRESH_USER after the base refresh so that its listeners reload user
        // data. The empty-string payload carries nothing.
        LiveEventBus.get("EVENT_REFRESH_USER").post("");
    }

    /**
     * 请求活动公告
     */
    private void fetchPublicNotice() {
        NetworkRequestWrapper wrapper = new NetworkRequestWrapper(getApplicationContext());
        // The response comes back through the SpeechCallback methods. onSubmitResult receives the
        // body, and onRecordSaved only logs a failure.
        wrapper.postWithCommonParams("https://mapi.app.example/stuhd/spoken/activitypublic", this, null, 719, new SpeechCallback() {
            @Override
            public void onCode(int responseCode) {
                LogUtils.info("MainHDActivity", "result==onStart");
            }

            @Override
            public void onSubmitResult(String ability, String result, int code, long position) {
                LogUtils.info("MainHDActivity", "onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without "data" is ignored. If "data" has no "url", getString
                    // throws a JSONException and the stored notice is left unchanged.
                    if (jsonObject.has("data")) {
                        String data = jsonObject.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        publicNoticeUrl = dataJson.getString("url");
                        if (!TextUtils.isEmpty(publicNoticeUrl)) {
                            LogUtils.info("MainHDActivity", "result===1=====>" + result);
                            lastNoticeUrl = SharedPrefsUtils.getPublicNotice(getApplicationContext(), "public_notice");
                            // Example: the stored notice is A and the response url is B. B is
                            // saved and new_notice is set to true. A repeated response with B
                            // changes nothing, and new_notice is never cleared here.
                            if (!publicNoticeUrl.equals(lastNoticeUrl)) {
                                //Notice内容不一样，则说明有新通知
                                SharedPrefsUtils.setPublicNotice(getApplicationContext(), "public_notice", publicNoticeUrl);
                                SharedPrefsUtils.setNewNotice(getApplicationContext(), "new_notice", true);
                            }
                        } else {
                            // An empty url clears the stored notice. Any later non-empty url then
                            // compares unequal and is flagged as new, even if it matches an
                            // earlier one.
                            SharedPrefsUtils.setPublicNotice(getApplicationContext(), "public_notice", "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecordSaved(String ability, int type, String file, int offset, long position) {
                LogUtils.info("MainHDActivity", "onFailure");
            }
        });
    }

    /**
     * Returns 0 when user info and sound engine config both exist, 2 when only user info is null,
     * 1 when only config is null, and 3 when both are null. Any exception is treated as 0, so the
     * loading screen is skipped.
     */
    private int checkLoadStatus() {
        int status = APP_CONFIG_USERINFO;
        try {
            UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
            SoundEngineCfgEntity config = EkwStudentApp.getInstance().getConfigMgr().getSoundEngineCfg();
            if (userInfo != null && config != null) {
                return APP_NORMAL;
            }
            if (userInfo == null && config == null) {
                status = APP_CONFIG_USERINFO;
            } else if (userInfo == null) {
                status = APP_USERINFO;
            } else if (config == null) {
                status = APP_CONFIG;
            } else {
                return APP_NORMAL;
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return APP_NORMAL;
        }
    }

    //
    // UI相关内容――――──────────────────────────────────────────────────────────
    //

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputMethod(Activity paramActivity) {
        // peekDecorView does not create the decor view, so a window that has no view yet leaves
        // the keyboard as it is.
        View view = paramActivity.getWindow().peekDecorView(); // 获取当前界面的 DecorView
        if (view != null) {
            // 隐藏软键盘
            InputMethodManager inputmanger = (InputMethodManager) paramActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //
    // 系统相关内容――――──────────────────────────────────────────────────────────
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues startup once LoadingAct closes, whatever the resultCode. It marks the status
        // as normal and runs the same period, notice and VIP steps as the direct path. Exceptions
        // are only logged.
        if (requestCode == 100) {
            try {
                loadStatus = APP_NORMAL;
                initPeriodAndTabs();
            } catch (Exception e) {
                LogUtils.error(className, "onActivityResult\u2014\u2014>e=" + e.toString());
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called. Back clears the deep-link type and has the application class close
        // its activities, instead of just leaving this one.
        LaunchFlags.eventLauncherTypeKey = "";
        EkwStudentApp.getInstance().finishAllWithoutResetToken(true);
    }

    /**
     * 切换标签页
     */
    private void switchTab(int index) {
        // Hiding every created fragment first leaves only the chosen one visible. Fragments are
        // created on first selection and then kept, so their state survives tab switches.
        hideAllFragments();
        switch (index) {
            case INDEX_USERCENTER:
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(), userCenterFragment, R.id.fl_content);
                } else {
                    FragmentUtils.showFragment(userCenterFragment);
                }
                break;
            case INDEX_STUDYCENTER://首页
                ZhugeUtils.trackEventWithMap("student_index_indexTab", null);
                if (indexFragment == null) {
                    indexFragment = new StudyCenterFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(), indexFragment, R.id.fl_content);
                } else {
                    FragmentUtils.showFragment(indexFragment);
                }
                break;
            case INDEX_EKWCOLLEGE:
                ZhugeUtils.trackEventWithMap("student_lanvifenCollege_tabClick", null);
                if (ekwCollegeFragment == null) {
                    ekwCollegeFragment = new EkCollegeFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(), ekwCollegeFragment, R.id.fl_content);
                } else {
                    FragmentUtils.showFragment(ekwCollegeFragment);
                }
                break;
            case INDEX_ORALTRAINING:
                ZhugeUtils.trackEventWithMap("student_spoken_pageView", null);
                if (oralFragment == null) {
                    oralFragment = new TutorFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(), oralFragment, R.id.fl_content);
                } else {
                    FragmentUtils.showFragment(oralFragment);
                }
                // Sent on every selection of this tab, whether the fragment was just added or
                // shown again.
                sendBroadcast(new Intent(action));
                break;
            case INDEX_INTELLEXERCISE:
                ZhugeUtils.trackEventWithMap("student_examPreparation_pageView", null);
                if (examPrepFragment == null) {
                    examPrepFragment = new IntellNavFragment();
                    FragmentUtils.addFragment(getSupportFragmentManager(), examPrepFragment, R.id.fl_content);
                } else {
                    FragmentUtils.showFragment(examPrepFragment);
                    // Posted only when an existing fragment is shown again. A newly added fragment
                    // gets no refresh event.
                    LiveEventBus.get("EVENT_REFRESH_INTELLHOME").post(0);

                }
                break;
            default:
                break;
        }
        hideSoftInputMethod(this);
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments() {
        if (indexFragment != null) {
            FragmentUtils.hideFragment(indexFragment);
        }
        if (ekwCollegeFragment != null) {
            FragmentUtils.hideFragment(ekwCollegeFragment);
        }
        if (oralFragment != null) {
            FragmentUtils.hideFragment(oralFragment);
        }
        if (examPrepFragment != null) {
            FragmentUtils.hideFragment(examPrepFragment);
        }
        if (userCenterFragment != null) {
            FragmentUtils.hideFragment(userCenterFragment);
        }
    }
}
