/*
 * Holds the process-wide application object. onCreate sets up the core managers, the HTTP client,
 * the image loader and the activity lifecycle counter. The consent-gated SDK setup (afterPri and
 * initMOB) runs in onCreate only in the main process and only when
 * SharedPrefsUtils.isStartViewShown reports false. Screens register in activityList, and the many
 * finish* methods sweep that list by type. User-info and config results come back here and fan out
 * to screens, the single DataChangeCallback and a LiveEventBus event. While a smart-classroom
 * session is set, a timer polls a status endpoint every two seconds and hands each message to the
 * newest StatusCallback screen that accepts it.
 */
package com.lanvifen.studentshd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.http.okgoclient.verifier.DefaultHostnameVerifier;
import com.lanvifen.share.ShareHelper;
import com.lanvifen.studentshd.ekwcollege.activity.EkTopicOvercomeLevelAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyAndTopicResultAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyMemoryOvercomeLevelAct;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.EyeProtectionViewUtils;
import com.lanvifen.studentshd.global.datamanager.ConfigDataManager;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkChangeReceiver;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.main.activity.base.StatusCallback;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.SoundEngineManager;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.login.activity.ForgetPswActivity;
import com.lanvifen.studentshd.login.activity.ForgetPswHDActivity;
import com.lanvifen.studentshd.login.activity.LoginMainActivity;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.ResetPswActivity;
import com.lanvifen.studentshd.login.activity.ResetPswHDActivity;
import com.lanvifen.studentshd.login.activity.SearchSchoolActivity;
import com.lanvifen.studentshd.login.activity.SearchSchoolHDActivity;
import com.lanvifen.studentshd.login.activity.SelectCountyActivity;
import com.lanvifen.studentshd.login.activity.SelectCountyHDActivity;
import com.lanvifen.studentshd.login.activity.SelectSchoolActivity;
import com.lanvifen.studentshd.login.activity.SelectSchoolHDActivity;
import com.lanvifen.studentshd.usercenter.activity.UserBandingPhoneAct;
import com.lanvifen.studentshd.usercenter.activity.UserBandingPhoneValidationAct;
import com.lanvifen.studentshd.global.soundengine.altemex.AltemexEngine;
import com.lanvifen.studentshd.global.utils.SubmitDataUtils;
import com.lanvifen.studentshd.login.activity.UserSelectSameNameAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitPhoneticResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerPhoneticAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingAnswerParseAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingSubmitVideoAct;
import com.lanvifen.studentshd.studycenter.activity.HwMovieClipsAct;
import com.lanvifen.studentshd.studycenter.activity.HwOralAnswerQuestionResultAct;
import com.lanvifen.studentshd.studycenter.activity.HwWebContentAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebResultAct;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.utils.AppContext;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.pushsdk.MobPush;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initCore stores the one instance in sInstance. Before that happens, getInstance and getmAppCtx
 * kill the process instead of returning null, so static access must not run ahead of onCreate.
 */
public class EkwStudentApp extends Application implements ConfigDataManager.ConfigListener, UserInfoManager.UserDataCallback {
    private static EkwStudentApp sInstance;//app实例
    public static String userAgent;
    private String versionName;
    /**
     * Starts true, but initCore replaces it from the RELEASE meta-data: a value of 0 gives true
     * and any other value gives false.
     */
    private static boolean debugMode = true;
    /**
     * Cached school period. userDataChangeSuccess sets it, getPeriod fills it lazily, and
     * resetToken clears it to an empty string.
     */
    private String period;
    /**
     * initMOB sets this, and onCreate checks it so the MobSDK consent call is not started a second
     * time from there.
     */
    public boolean isInitMob = false;
    //集合实现Activity管理
    private static final String TAG = "EkwStudentApp";
    /**
     * Kept in insertion order, so the last entry is the most recently added screen;
     * dispatchWisdomStatus relies on that order. Most readers lock on this object.
     */
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Null until setDomain copies the domains from a loaded config. getIsHttpsSSL falls back to
     * DataUtils while it is null or empty.
     */
    private String[] domains;//多域名https判断
    /**
     * A stack separate from activityList. removeWebHistory treats its last entry as the current
     * page and trims the entries below it.
     */
    private ArrayList<Activity> webActivities = new ArrayList<>();
    private UserInfoManager userInfoManager;
    private ConfigDataManager configManager;
    private VipDataManager vipDataManager;
    private boolean checkedRecordPermission;//判断是否检测过申请麦克风权限
    /**
     * Only one listener at a time. setUid replaces it, removeCallBack clears it, and every result
     * callback checks it for null first.
     */
    public DataChangeCallback mcalllback;
    private String deviceId;
    /**
     * A boxed Boolean. finishAllWithoutResetToken resets it to false so the update dialog can be
     * shown again after a re-login.
     */
    private Boolean updatedDialogShowed = false;
    private boolean downHwHint;
    private Uri authUri;
    private Context appContext;
    /**
     * unRegisterVersionReceiver only calls unregisterReceiver while this is true, and clears it
     * first.
     */
    private boolean versionReceiverRegistered;
    /**
     * 监听网络变化的广播接收者
     */
    private NetWorkChangeReceiver versionReceiver;
    /**
     * 是否切换过
     */
    public boolean isSwitchTrouist;
    /**
     * Filled in two steps. initHttpClient puts the fixed client keys before building the Config,
     * and initCommonParams adds the device keys later, when afterPri runs.
     */
    private Map<String, String> commonParams = new HashMap<>();
    /**
     * Started activities minus stopped ones, across the whole process. It reaches 0 only when no
     * activity is visible.
     */
    public static int nativeActivityCount;
    private int refreshDubbingList;
    // 作业、训练、考试列表是否需要刷新（1 刷新）
    private int refreshHw;
    /**
     * Flags set by one screen and read by another through the getters below. Nothing here resets
     * them.
     */
    private int refreshXl;
    private int refreshKs;
    // 智慧课堂：当前班级、老师与布置记录
    private String wisdomClassId;
    private String wisdomTeacherId;
    private String wisdomRecordId;
    /**
     * Non-null exactly while classroom polling runs. setWisdomReq creates it and cancelTimer
     * cancels it and sets it back to null.
     */
    private Timer wisdomTimer;
    /**
     * Starts true, so the first failed poll reports "-2" and a first successful poll sends no
     * "-1".
     */
    private boolean wisdomConnected = true;
    private SubmitDataUtils submitDataUtils;
    private AltemexEngine recordAsync;
    private int refreshAlbumList;

    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached before MultiDex can install the secondary dex files,
        // and that install has to finish before onCreate touches classes that may live in them.
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        LogUtils.error(TAG, "jt——>onCreate");
        super.onCreate();
        // Must run first: it sets sInstance and appContext, and initImageLoader and the later SDK
        // setup read appContext.
        initCore();//初始化核心组件
        initHttpClient();
        initImageLoader();
        registerActivityCallbacks();
        // The process name comes from processName, which can return null; putting the literal
        // first makes a null name simply fail the test. The isInitMob check keeps initMOB from
        // being started twice.
        if (!SharedPrefsUtils.isStartViewShown(getApplicationContext()) && !isInitMob && "com.lanvifen.studentshd".equals(processName())) {
            afterPri();
            initMOB();
        }
        // With false, LiveEventBus observers get events only while their lifecycle owner is
        // active, not while it sits in the background.
        LiveEventBus.config().
                lifecycleObserverAlwaysActive(false);
    }

    private void initBugly() {
        // The crash reports carry the channel read by DeviceInfoUtil. The false argument turns off
        // the SDK's debug mode.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(DeviceInfoUtil.getChannel(this));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 定义全局的网络请求参数
     */
    private void initHttpClient() {
        // These fixed keys are in the map before the Config is built. The device-specific keys
        // follow later in initCommonParams.
        commonParams.put("os", "Android");
        commonParams.put("client", "stuhd");
        commonParams.put("product", "stuhd");
        commonParams.put("v", "1.6.1");
        commonParams.put("is_http", "1");
        // Connect, read and write each time out after 30 seconds, and a failed request is retried
        // up to 2 times. The cache folder is the external cache dir, or the internal cache dir
        // when getExternalCacheDir returns null, for example when external storage is not mounted.
        Config config = new Config.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .setParams(commonParams)
                .setEnableDns(true)
                .setLogEnable(true)
                .setEnableHttps(false)
                .setEnableSkipHttps(false)
                .setRetryCount(2)
                .setFolder((getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getAbsolutePath())
                .setHostnameVerifier(DefaultHostnameVerifier.INSTANCE)
                .setHttpsChecker(DefaultHttpsChecker.getInstance())
                .build();
        HttpProxy.getInstance().initClient(new OkGoWrapper(this, config));
    }

    //全局公共参数
    private void initCommonParams() {
        // Adds device-specific keys to the same map the HTTP client was built with. driverCode is
        // the app version name cached by getVersion.
        commonParams.put("driverType", DeviceInfoUtil.getDeviceModel());
        commonParams.put("deviceToken", DeviceInfoUtil.getMacAddress(this));
        commonParams.put("osv", DeviceInfoUtil.getOsRelease());
        commonParams.put("driverCode", getVersion());
        commonParams.put("up_version", "1.0");
    }

    /**
     * A linear scan under the lock. It returns true while any MainHDActivity is still in
     * activityList, even one that is already finishing, because entries leave the list only
     * through removeActivity or finishActivity.
     */
    public boolean mainIsLive() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof MainHDActivity) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 初始化诸葛sdk
     */
    private void initZhugeSdk() {
        // The upload endpoints are set before init so that the first events already go to them.
        ZhugeSDK.getInstance().setUploadURL("https://stats.example/APIPOOL/", "https://stats.example/APIPOOL");
        String channel = DeviceInfoUtil.getChannel(this);
        com.zhuge.analysis.stat.ZhugeParam zhugeConfig = new com.zhuge.analysis.stat.ZhugeParam.Builder()
                .appKey(ZhugeUtils.getZhugeAppKey(this))// your appKey and channel
                .appChannel(channel).build();
        ZhugeSDK.getInstance().init(this, zhugeConfig);
        try {
            // The super property deviceType "Hd" is attached to every event. A JSON failure here
            // is only printed and does not stop the utm step below.
            JSONObject superProperty = new JSONObject();
            superProperty.put("deviceType", "Hd");
            ZhugeSDK.getInstance().setSuperProperty(superProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject  utm = new JSONObject();
            utm.put("utm_term", "Hd");
            ZhugeSDK.getInstance().setUtm(utm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appContext is set in initCore. A caller that gets here before onCreate ends the whole
     * process instead of getting null.
     */
    public Context getmAppCtx() {
        if (appContext == null) {
            Log.e("nulloooo", "mAppCtx = null");
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        return appContext;
    }

    @Override
    public void onTerminate() {
        LogUtils.error(TAG, "jt——>onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        LogUtils.error(TAG, "jt——>onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.error(TAG, "jt——>onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.error(TAG, "jt——>onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化腾讯X5内核,仅需要在application中初始化即可
     */
    private void initX5() {
        // Both callbacks are empty, so nothing here waits for the X5 core to finish loading.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        Map<String, Object> map = new HashMap<>();
        // The TBS settings must be passed before initX5Environment so that they apply to this
        // initialisation.
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        preInitX5();
    }

    private void preInitX5() {
        if (!QbSdk.isTbsCoreInited()) {
            //内核未初始化时才预初始化
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    /**
     * 初始化
     */
    private void initCore() {
        // sInstance is assigned before anything else, so the managers built below can already
        // reach the application through getInstance.
        sInstance = this;
        AppContext.init(this);
        appContext = this.getApplicationContext();
        // The RELEASE meta-data integer decides the debug flag. For example, a value of 1 gives
        // debugMode false.
        int release = DeviceInfoUtil.getMetaDataInt(appContext, "RELEASE");
        debugMode = 0 == release;
        initFolders();
        // getVipDataManager would also build this lazily; building it here means
        // userDataChangeSuccess can call it directly.
        vipDataManager = new VipDataManager(getApplicationContext());
        configManager = new ConfigDataManager(appContext);
        userInfoManager = new UserInfoManager(appContext);
    }

    public void afterPri() {
        // The device keys are added to the request parameters before the SDKs and the domain setup
        // start sending anything.
        initCommonParams();//定义全局的网络请求参数
        initX5();
        initZhugeSdk();
        initBugly();
        // Sound engine and domain setup run on a background thread so that onCreate does not block
        // on them.
        startDomainSetup();
        // the XiaoNeng chat of the phone screens (ForgetPswActivity, UserServiceH5Act log in to it)
        com.lanvifen.chat.ChatManager.getInstance().init(this, "YOUR_XIAONENG_SITE_ID", "YOUR_XIAONENG_SDK_KEY");
        initReserved();
    }

    public void initMOB() {
        // The flag is set before the consent call returns and stays true whether onComplete or
        // onFailure runs.
        isInitMob = true;
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                // Sharing and the push receiver are set up only after the policy grant has been
                // accepted. On failure nothing is set up.
                ShareHelper.init(getApplicationContext());
                DataUtils.registerPushReceiver(getApplicationContext());
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void startDomainSetup() {
        new Thread() {
            @Override
            public void run() {
                // The engine is built with the config already cached at this moment and the uid
                // stored in UserPrefs, which is empty before a login. onConfigSuccess later pushes
                // any fresh config to it.
                SoundEngineManager.getInstance().init(appContext, configManager.getConfig(), UserPrefs.getInstance().getUid());
                setDomain(configManager);
            }
        }.start();
    }

    /**
     * imageloader 配置
     */
    public void initImageLoader() {
        // Uses appContext, so it must run after initCore.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                appContext);
        // Three loader threads, and only one cached size per image in memory. File names are MD5
        // hashes, the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO order loads the
        // most recently requested image first.
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Each folder is created only if it is missing, and mkdirs also creates missing parent
     * folders. Its boolean result is ignored. An exception skips the folders that have not been
     * handled yet and is only logged.
     */
    public void initFolders() {
        try {
            File file1 = new File(StoragePaths.soundDir);
            File file2 = new File(StoragePaths.imagesDir);
            File file3 = new File(StoragePaths.recordDir);
            File file4 = new File(StoragePaths.tempDir);
            File file5 = new File(StoragePaths.packageDir);
            File file6 = new File(StoragePaths.dbDir);
            File file7 = new File(StoragePaths.errorDir);
            File file8 = new File(StoragePaths.resDir);//中考
            File file9 = new File(StoragePaths.resImagesDir);//中考
            File file10 = new File(StoragePaths.webzipDir);//课件下载目录
            File file11 = new File(StoragePaths.pptDir);//ppt下载目录
            if (!file1.exists()) {
                file1.mkdirs();
            }
            if (!file2.exists()) {
                file2.mkdirs();
            }
            if (!file3.exists()) {
                file3.mkdirs();
            }
            if (!file4.exists()) {
                file4.mkdirs();
            }
            if (!file5.exists()) {
                file5.mkdirs();
            }
            if (!file6.exists()) {
                file6.mkdirs();
            }
            if (!file7.exists()) {
                file7.mkdirs();
            }
            if (!file8.exists()) {
                file8.mkdirs();
            }
            if (!file9.exists()) {
                file9.mkdirs();
            }
            if (!file10.exists()) {
                file10.mkdirs();
            }
            if (!file11.exists()) {
                file11.mkdirs();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "jt——>initFolders——>e=" + e.toString());
        }
    }

    /**
     * 将网页的Activity 放入一个栈里
     *
     * @param current
     */
    public void addActivityWeb(Activity current) {
        try {
            // Duplicates are not filtered here, so adding the same page twice gives two entries.
            synchronized (this) {
                webActivities.add(current);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "jt——>addActivityWeb——>e=" + e.toString());
        }
    }

    /**
     * 将网页的Activity 移除一个栈里
     *
     * @param current
     */
    public void removeWebAct(Activity current) {
        synchronized (this) {
            // The GC hint is given only when the page was actually in the stack.
            if (webActivities.remove(current)) {
                System.gc();
            }
        }
    }

    /**
     * 删除缓存的所有的web页面
     */
    public void removeWebHistory(int curLayer) {
        synchronized (this) {
            // With zero or one page there is nothing below the current page to remove.
            if (webActivities.size() <= 1) {
                return;
            }
            // Each round takes the entry just below the last one, so the top page always stays.
            // For example, with [A,B,C,D] and curLayer 2, C is handled first and then B, leaving
            // [A,D]. An entry that is not an open web page or an ExamAct is still dropped from the
            // stack, but it is not finished.
            while (webActivities.size() >= 2 && curLayer >= 1) {
                curLayer--;
                Activity activity = webActivities.get(webActivities.size() - 2);
                if ((activity != null && !activity.isFinishing() && activity instanceof BaseLanvifenWebViewAct)
                        || (activity instanceof ExamAct)) {
                    LogUtils.error(TAG, "removeWebHistory——>" + activity.getClass().getName());
                    activity.finish();
                }
                webActivities.remove(activity);
            }
        }
    }

    /**
     * 添加Activity到容器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The duplicate check keeps each activity in the list at most once.
        if (activityList != null && !activityList.contains(activity)) {
            synchronized (this) {
                LogUtils.error(TAG, "add class " + activity);
                activityList.add(activity);
            }
        }
    }

    /**
     * 从AppManager中移除存在的Activity
     *
     * @param current
     */
    public void removeActivity(Activity current) {
        synchronized (this) {
            // The GC hint is given even when the activity was not in the list.
            if (activityList.remove(current)) {
                LogUtils.error(TAG, "removeActivity——>" + current.getClass().getName());
            }
            System.gc();
        }
    }

    /**
     * 结束对应Actvity
     *
     * @param cls
     */
    public void finishActivity(Class<?> cls) {
        // Matches the exact class only, not subclasses, and finishes just the first match. The
        // break is required: finishActivity(Activity) removes the entry from the list being
        // iterated, and leaving the loop at once means the iterator never moves past that removal.
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    break;
                }
            }
        }

    }

    /**
     * 结束对应Actvity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // Not locked itself; the class-based overload calls it while already holding the lock.
        // Null and already-finishing activities are skipped and stay in the list.
        if (null != activity && !activity.isFinishing()) {
            activityList.remove(activity);
            activity.finish();
            LogUtils.error(TAG, "22222" + activity.getClass().getName());
        }
    }

    /**
     * 结束实名制登录选择列表界面
     */
    public void finishRealName() {
        synchronized (this) {
            // This sweep and those below only call finish and leave the entries in activityList.
            // They leave the list only when removeActivity is later called for them.
            for (Activity activity : activityList) {
                if (activity instanceof UserSelectSameNameAct || activity instanceof LoginMainHDActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束实名登录流程的界面（登录、选学校、找回密码），新的登录界面已在之前启动
     */
    public void finishRealLogin() {
        synchronized (this) {
            for (Activity activity : activityList) {
                // Covers both the phone and HD variants of each login-flow screen, so either
                // layout is closed.
                if (activity instanceof LoginMainHDActivity || activity instanceof LoginMainActivity
                        || activity instanceof SearchSchoolActivity || activity instanceof SearchSchoolHDActivity
                        || activity instanceof SelectSchoolActivity || activity instanceof SelectSchoolHDActivity
                        || activity instanceof SelectCountyHDActivity || activity instanceof SelectCountyActivity
                        || activity instanceof ForgetPswActivity || activity instanceof ForgetPswHDActivity
                        || activity instanceof ResetPswActivity || activity instanceof ResetPswHDActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束绑定手机的界面
     */
    public void finishPhone() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof UserBandingPhoneAct || activity instanceof UserBandingPhoneValidationAct) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有MainHDActivity
     */
    public void finishMain() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof MainHDActivity) {
                    activity.finish();
                }
            }
        }
    }

    public void finishHwDetailList() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof HwDetailsListActivity) {
                    activity.finish();
                }
            }
        }
    }

    public void finishHwSubmit() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof HWSubmitResultHDAct) {
                    activity.finish();
                }
            }
        }
    }

    public void goToExercise() {
        synchronized (this) {
            for (Activity activity : activityList) {
                // Closes the vocabulary and topic result and level screens in one pass.
                if (activity instanceof EkVocabularyAndTopicResultAct
                        || activity instanceof EkVocabularyMemoryOvercomeLevelAct
                        || activity instanceof EkTopicOvercomeLevelAct) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束作业结果、解析相关页面
     */
    public void finishHwActivity() {
        synchronized (this) {
            for (Activity activity : activityList) {
                if (activity instanceof HWSubmitResultHDAct
                        || activity instanceof HWSubmitPhoneticResultHDAct
                        || activity instanceof HwAnswerPhoneticAnalysisHDAct
                        || activity instanceof HwAnswerAnalysisHDAct
                        || activity instanceof HwFunnyDubbingSubmitVideoAct
                        || activity instanceof HwOralAnswerQuestionResultAct
                        || activity instanceof HwFunnyDubbingAnswerParseAct
                        || activity instanceof HwWebContentAct
                        || activity instanceof StudyCenterWebAnalysisAct
                        || activity instanceof HwMovieClipsAct
                        || activity instanceof StudyCenterWebResultAct) {
                    LogUtils.error(TAG, "jj_finishHwActivity_a=" + activity.getLocalClassName());
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        synchronized (this) {
            // Unlike the type sweeps, this clears the list right away and then clears the token,
            // uid and period through resetToken.
            for (Activity activity : activityList) {
                activity.finish();
                LogUtils.error(TAG, "33333" + activity.getClass().getName());
            }
            activityList.clear();
            resetToken();
        }
    }

    /**
     * 结束所有Activity无须重置Token
     */
    public void finishAllWithoutResetToken(boolean logined) {
        synchronized (this) {
            for (Activity activity : activityList) {
                activity.finish();
                LogUtils.error(TAG, "99999" + activity.getClass().getName());
            }
            activityList.clear();
            // Keeps the token but records the given login state, and lets the update dialog show
            // again.
            UserPrefs.getInstance().setLogined(logined);
            EkwStudentApp.getInstance().setUpdatedDialogShowed(false);
        }
    }

    /**
     * 设置当前手机用户
     *
     * @param uid
     */
    public void setUid(String uid, DataChangeCallback callback) {
        // setUid stores the callback, whatever the uid, before anything else runs.
        this.mcalllback = callback;
        try {
            // The callback is stored even when uid is empty. The push alias, sound-engine tag and
            // data reload only happen for a non-empty uid, for example uid "123" gives the alias
            // "lanvifen_123".
            if (StringUtils.isEmpty(uid)) {
                return;
            }
            // Records the time of this user request on MainHDActivity before the data reload
            // starts.
            MainHDActivity.mReqUserTime = System.currentTimeMillis();
            //移动推送设置别名
            MobPush.setAlias("lanvifen_" + uid);
            // The sound engine gets the uid as its tag before user info and config are reloaded.
            SoundEngineManager.getInstance().setTag(uid);
            loadAppManager();//执行初始化跟新config与用户数据
        } catch (Exception e) {
            LogUtils.error(TAG, "jtt——>setUid——>e=" + e.toString());
        }
    }

    public void removeCallBack() {
        mcalllback = null;
    }

    public void loadAppManager() {
        // Both requests report back to this object, which is the listener for
        // userDataChangeSuccess/Failure and onConfigSuccess/Failure. Their results can arrive in
        // either order.
        refreshUserInfo();
        refreshConfig();
    }

    public void refreshUserInfo() {
        // Same as refreshUserInfo(true).
        userInfoManager.requestUserInfo(true, this);
    }

    public void refreshUserInfo(boolean need_Report) {
        userInfoManager.requestUserInfo(need_Report, this);
    }

    public void refreshConfig() {
        refreshConfig(true);
    }

    public void refreshConfig(boolean need_Report) {
        configManager.requestConfig(need_Report, this);
    }

    /**
     * UI可用接口
     */
    public interface DataChangeCallback {
        void noticeUserInfo(boolean update);

        void noticeConfig(boolean update);
    }

    /**
     * 数据构造成功回调
     */
    @Override
    public void userDataChangeSuccess(UserInfoManager userInfoManager) {
        UserInfoEntity userInfoEntity = userInfoManager.getUserInfo();
        // The VIP state is updated before the screens refresh, so they read the new VIP data.
        vipDataManager.updateVipState(userInfoEntity.getVipPower(), userInfoEntity.getModule(), userInfoEntity.getSystem_time());
        //同步所有Activity的UI界面
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            //BaseActivity需要被刷新
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).refresh(userInfoManager); //父类统一处理
            }
            if (activity instanceof MainHDActivity) {
                LogUtils.error("cloud", "app----------dataChanged------------>");
                ((MainHDActivity) activity).refresh(userInfoManager);
            }
        }
        if (mcalllback != null) {
            mcalllback.noticeUserInfo(true);
        }
        if (userInfoEntity != null) {
            // The cached period is replaced only when user info exists; otherwise the old value
            // stays.
            period = userInfoEntity.getSchool_period();
        }
        // Screens listening on LiveEventBus get an empty payload as a signal to re-read the user
        // data.
        LiveEventBus.get("EVENT_REFRESH_USER").post("");
    }

    public void setMainActRefresh() {
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof MainHDActivity) {
                ((MainHDActivity) activity).refresh(null);
            }
        }
    }

    /**
     * 数据构造失败回调
     */
    @Override
    public void userDataChangeFailure() {
        if (mcalllback != null) {
            mcalllback.noticeUserInfo(false);
        }
    }

    @Override
    public void onConfigSuccess() {
        //获取配置信息成功
        if (mcalllback != null) {
            // The listener hears first. Then the sound engine gets the new config and the domain
            // list is refreshed from it.
            mcalllback.noticeConfig(true);
        }
        SoundEngineManager.getInstance().updateConfig(configManager.getConfig());
        setDomain(configManager);
    }

    public String processName() {
        // API 28 and above uses the public Application.getProcessName; older versions fall back to
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName_28();
        } else {
            return getProcessName_3();
        }
    }

    // 低于 Android 9.0 (API 28) 时通过反射获取进程名称
    public static String getProcessName_3() {
        String processName = null;
        // ActivityThread
        try {
            @SuppressLint("PrivateApi")
            Class activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            getProcessName.setAccessible(true);
            Object result = getProcessName.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static String getProcessName_28() {
        return Application.getProcessName();
    }

    @Override
    public void onConfigFailure() {
        if (mcalllback != null) {
            mcalllback.noticeConfig(false);
        }
    }

    public void setDomain(ConfigDataManager configManager) {
        if (configManager == null) {
            return;
        }
        SoundEngineCfgEntity config = configManager.getConfig();
        // With no config loaded, the previous domain list is kept.
        if (null != config) {
            domains = config.getDomains();
        }
    }

    public void resetToken() {
        // Empty strings, not null, are stored. Since getPeriod treats an empty period as unset, it
        // reloads the period on its next call.
        UserPrefs.getInstance().setToken("");
        UserPrefs.getInstance().setUid("");
        period = "";
        LogUtils.error(TAG, "tt——0——resetToken");
    }

    public String getVersion() {
        // Read once from the package info and then cached for the life of the process.
        if (versionName == null) {
            versionName = DeviceInfoUtil.getVersionName(getApplicationContext());
        }
        return versionName;
    }

    /**
     * 改善https判断
     *
     * @param url
     * @return
     */
    public boolean getIsHttpsSSL(String url) {
        boolean isHttpsUrl = false;
        if (!TextUtils.isEmpty(url) && url.contains("https")) {
            if (domains != null && domains.length > 0) {
                for (String domain : domains) {
                    if (url.contains(domain)) {
                        isHttpsUrl = true;
                        break;
                    }
                }
            } else {
                isHttpsUrl = DataUtils.isLanvifenHttpsUrl(url);
            }
        }
        return isHttpsUrl;
    }

    /**
     * 获取唯一标示
     *
     * @return
     */
    public String getDeviceId_2() {
        // An empty or null cached id triggers a new read, so an empty Android id is read again on
        // every call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoUtil.getAndroidId(getApplicationContext());
        }
        return deviceId;
    }

    /**
     * 获取学段 初高中
     *
     * @return
     */
    public synchronized String getPeriod() {
        // Synchronized, so concurrent callers fill the cache once. With no user info yet the
        // result is "school_middle". If getUserInfo throws, the old value is returned, which may
        // be null.
        if (!TextUtils.isEmpty(period)) {
            return period;
        }
        try {
            UserInfoEntity userInfoEntity;
            UserInfoManager userInfoManager = getUserInfoManager();
            userInfoEntity = userInfoManager.getUserInfo();
            if (userInfoEntity != null) {
                period = userInfoEntity.getSchool_period();
            } else {
                period = "school_middle";
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "jt——>getPeriod——>e=" + e.toString());
        }
        return period;
    }

    public static EkwStudentApp getInstance() {
        // Kills the process rather than returning null when used before initCore has run.
        if (sInstance == null) {
            Log.e("nulloooo", "instance = null");
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        return sInstance;
    }

    /**
     * 获取自己的ConfigManager
     *
     * @return
     */
    public ConfigDataManager getConfigMgr() {
        return configManager;
    }

    public UserInfoManager getUserInfoManager() {
        return userInfoManager;
    }

    public VipDataManager getVipDataManager() {
        // Built on demand when nothing has been set yet, so this never returns null.
        if (vipDataManager == null) {
            vipDataManager = new VipDataManager(getApplicationContext());
        }
        return vipDataManager;
    }

    public void setVipDataManager(VipDataManager vipDataManager) {
        this.vipDataManager = vipDataManager;
    }

    public boolean isCheckedRecordPermission() {
        return checkedRecordPermission;
    }

    public void setCheckedRecordPermission(boolean recordPermission) {
        checkedRecordPermission = recordPermission;
    }

    public boolean isDownHwHint() {
        return downHwHint;
    }

    public void setDownHwHint(boolean downHwHint) {
        this.downHwHint = downHwHint;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public RecordEngineManager getRecorder() {
        // The engine set up by SoundEngineManager, not a separate recorder.
        return SoundEngineManager.getInstance().getEngine();
    }

    /**
     * The Altemex engine that records and scores asynchronously (offline contests), made once.
     */
    public synchronized AltemexEngine getRecordAsync() {
        if (recordAsync == null) {
            // Built once with the uid current at the first call; a later login does not rebuild
            // it.
            recordAsync = new AltemexEngine(this, 1.0f, "E", UserPrefs.getInstance().getUid(), false, null);
        }
        return recordAsync;
    }

    public synchronized SubmitDataUtils getSubmitDataUtils() {
        // One shared instance, created on the first call under the lock.
        if (submitDataUtils == null) {
            submitDataUtils = new SubmitDataUtils(this);
        }
        return submitDataUtils;
    }

    public String getUid() {
        return UserPrefs.getInstance().getUid();
    }

    public String getToken() {
        return UserPrefs.getInstance().getToken();
    }

    public void setToken(String token) {
        UserPrefs.getInstance().setToken(token);
    }

    public int getRefreshHw() {
        return refreshHw;
    }

    public void setRefreshHw(int refreshHw) {
        this.refreshHw = refreshHw;
    }

    // the homework list is the one HwMainActivity refreshes by refreshHw
    public void setRefreshHwlist(int refreshHwlist) {
        this.refreshHw = refreshHwlist;
    }

    public int getRefreshXl() {
        return refreshXl;
    }

    public void setRefreshXl(int refreshXl) {
        this.refreshXl = refreshXl;
    }

    public int getRefreshKs() {
        return refreshKs;
    }

    public void setRefreshKs(int refreshKs) {
        this.refreshKs = refreshKs;
    }

    /**
     * 进入智慧课堂：记下班级、老师与布置记录，每2秒取一次老师发给课堂的消息
     */
    public void setWisdomReq(String classId, String teacherId, String recordId) {
        // The ids are replaced on every call, and the running timer reads them at each tick. So a
        // second call only changes what the next poll sends.
        wisdomClassId = classId;
        wisdomTeacherId = teacherId;
        wisdomRecordId = recordId;
        if (wisdomTimer == null) {
            // A daemon timer, so it does not keep the process alive. The first poll comes after 1
            // second and then every 2 seconds. A later call does not restart it while it exists.
            wisdomTimer = new Timer(true);
            wisdomTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestWisdomStatus();
                }
            }, 1000, 2000);
        }
    }

    /**
     * 离开智慧课堂：停止取消息，清除课堂记录
     */
    public void cancelTimer() {
        // The ids are cleared before the timer is cancelled. dispatchWisdomStatus stops as soon as
        // wisdomRecordId is null, so a response still in flight delivers nothing.
        wisdomClassId = null;
        wisdomTeacherId = null;
        wisdomRecordId = null;
        if (wisdomTimer != null) {
            wisdomTimer.cancel();
            wisdomTimer = null;
        }
    }

    /**
     * Each message (status, page, msg) goes to the class screens; a failed request after a good
     * one is the lost connection ("-2"), the next good one the connection back ("-1").
     */
    private void requestWisdomStatus() {
        Map<String, String> params = new HashMap<>();
        // The ids are read at the moment of the tick. A tick that runs just after cancelTimer
        // sends null values.
        params.put("classid", wisdomClassId);
        params.put("tid", wisdomTeacherId);
        params.put("id", wisdomRecordId);
        new NetworkRequestWrapper(this).request("https://mapi.school.example/stuhd/wise/getstatus", params, 40220, new NetworkRequest.NetworkCallBack() {
            @Override
            public void onStart(int where) {
            }

            @Override
            public void onLoading(float rate, int where) {
            }

            @Override
            public void onSuccess(String url, String result, int where, long cost) {
                // A trace: success, then two failures, then a success gives one "-2" at the first
                // failure, nothing at the second, and one "-1" at the recovery, followed by that
                // batch of messages.
                if (!wisdomConnected) {
                    wisdomConnected = true;
                    dispatchWisdomStatus("-1", null, null);
                }
                try {
                    // After EkwCommonJsonParser.parse, the body must be a JSON array. A parse
                    // error drops the whole batch and is only logged. Missing fields reach the
                    // screens as "", because optString returns that.
                    JSONArray messages = new JSONArray(EkwCommonJsonParser.parse(result));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        dispatchWisdomStatus(message.optString("status"), message.optString("page"), message.optString("msg"));
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, "wisdom status——>e=" + e);
                }
            }

            @Override
            public void onFailure(HttpException error, String url, String msg, int where, long cost) {
                // Only the change from connected to disconnected is reported, so repeated failures
                // send "-2" just once.
                if (wisdomConnected) {
                    wisdomConnected = false;
                    dispatchWisdomStatus("-2", null, null);
                }
            }
        });
    }

    /**
     * The newest open class screen first; the next one gets the status when a screen reports it did nothing.
     */
    private void dispatchWisdomStatus(String status, String page, String msg) {
        List<Activity> screens;
        synchronized (this) {
            // The copy is taken under the lock, so screens may finish or remove themselves during
            // the callbacks without disturbing this loop.
            screens = new ArrayList<>(activityList);
        }
        // Walks from the newest entry down and stops at the first screen that returns true. It
        // also stops as soon as wisdomRecordId is null.
        for (int i = screens.size() - 1; i >= 0 && wisdomRecordId != null; i--) {
            Activity screen = screens.get(i);
            if (!screen.isFinishing() && screen instanceof StatusCallback && ((StatusCallback) screen).getStatus(status, page, msg)) {
                return;
            }
        }
    }

    public String getWisdomClassId() {
        return wisdomClassId;
    }

    public Uri getAuthUri() {
        return authUri;
    }

    public void setAuthUri(Uri authUri) {
        this.authUri = authUri;
    }

    public int getRefreshDubbingList() {
        return refreshDubbingList;
    }

    public void setRefreshDubbingList(int refreshDubbingList) {
        this.refreshDubbingList = refreshDubbingList;
    }

    public int getRefreshAlbumList() {
        return refreshAlbumList;
    }

    public void setRefreshAlbumList(int refreshAlbumList) {
        this.refreshAlbumList = refreshAlbumList;
    }

    /**
     * 注册Activity生命周期的回调
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
                // Lifecycle callbacks come on the main thread. For example, A starts (1), B starts
                // (2), A stops (1), B stops (0): eye protection is applied at the first start and
                // turned off at the last stop.
                nativeActivityCount++;
                if (nativeActivityCount == 1) {
                    EyeProtectionViewUtils.setEyeProtection(appContext
                            , SharedPrefsUtils.isEyeProtect(appContext));
                }
            }

            public void onActivityResumed(Activity activity) {

            }

            public void onActivityPaused(Activity activity) {

            }

            public void onActivityStopped(Activity activity) {
                nativeActivityCount--;
                if (nativeActivityCount == 0) {
                    // With nothing visible, the receiver's call state is reset to "0" and the
                    // eye-protection overlay is switched off.
                    NetWorkChangeReceiver.callState = "0";
                    EyeProtectionViewUtils.setEyeProtection(appContext, false);
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isInstallSomeApp(String packageName) {
        PackageInfo packageInfo;
        try {
            // With flags 0 the lookup only checks that the package exists. NameNotFoundException
            // means it is not installed, so the result is false.
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            LogUtils.error(TAG, "isInstallSomeApp——>e=" + e.toString());
        }
        return packageInfo != null;
    }

    public Boolean getUpdatedDialogShowed() {
        return updatedDialogShowed;
    }

    public void setUpdatedDialogShowed(Boolean updatedDialogShowed) {
        this.updatedDialogShowed = updatedDialogShowed;
    }

    public void registerVersionReceiver(Context context, NetworkRequestWrapper wrapper) {
        // Every call builds and registers a new receiver for connectivity changes, and only the
        // latest one is kept for unregistering. unregisterReceiver must be called on the same
        // Context that registered it.
        versionReceiverRegistered = true;
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        versionReceiver = new NetWorkChangeReceiver(wrapper);
        context.registerReceiver(versionReceiver, filter);
    }

    public void unRegisterVersionReceiver(Context context) {
        if (versionReceiverRegistered) {
            versionReceiverRegistered = false;
            context.unregisterReceiver(versionReceiver);
        }
    }

    /**
     * Empty. afterPri calls it as its last step.
     */
    private void initReserved() {
    }
}
