/*
 * Base class for the in-class task screens. It turns server status codes into screen changes: it
 * leaves the class, opens a slide or rank page, or asks the server for the current task and opens
 * the screen that matches its type code. initCommon runs in onCreate in a fixed order: it resets
 * the shared FlagConfig counters, reads the login, runs the subclass intent hooks, loads the
 * config, and then builds the per-task record directory from questionIndex, uid and recordId. Many
 * empty hooks run in fixed chains so that subclasses can override whichever name they use. A
 * one-second Timer counts seconds into FlagConfig.timerSeconds between startWork and resetTimer.
 * The score helpers colour a score red when it is at or below FlagConfig.lowScoreMax and green
 * when it is above.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.entity.WisdomRankHwEntity;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.entity.WisdomWorkIdEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.LoadingDialog2;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.wise.PPTBrowserAct;
import com.lanvifen.studentshd.wise.ShareRankActivity;
import com.lanvifen.studentshd.wise.StatusUpdateTimer;
import com.lanvifen.studentshd.wise.WisdomOralAnswerQestionAct;
import com.lanvifen.studentshd.wise.WisdomSearchClassAct;
import com.lanvifen.studentshd.wise.WiseFindTargetSentenceActivity;
import com.lanvifen.studentshd.wise.WiseReadArticleActivity;
import com.lanvifen.studentshd.wise.WiseReadDialogueActivity;
import com.lanvifen.studentshd.wise.WiseReadParagraphActivity;
import com.lanvifen.studentshd.wise.WiseReadTargetSentenceActivity;
import com.lanvifen.studentshd.wise.WiseReadWordActivity;
import com.lanvifen.studentshd.wise.WiseRequirementAndExampleSpeakAct;
import com.lanvifen.studentshd.wise.WiseWebContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base screen for in-class tasks. It routes server status codes to the right screen and keeps a
 * shared one-second task timer in FlagConfig. It also shows scores as red or green against
 * FlagConfig.lowScoreMax.
 */
public abstract class WisdomBaseActivity extends SoundEngineAct implements NetWorkAct.RequestListener, StatusCallback {
    /**
     * Filled from the app config by loadConfigData. It stays 0 when the config cannot be read.
     */
    private int showScoreFlag;

    protected int taskType;
    /**
     * 布置作业返回的id
     */
    protected String recordId;
    protected String flagState;
    protected String extraInfo;
    /**
     * 过滤快速点击的标记
     */
    protected boolean throttleClicks = true;
    /**
     * lastClickTime 上次点击间隔时间
     */
    protected long lastClickTime;

    protected TextView hintView;
    protected String hintText;

    protected boolean showPauseWindow = true;//是否显示暂停框
    protected boolean released = false;//是否释放录音资源
    protected boolean errorOccurred = false;
    /**
     * statusCode 错误时返回0，正确返回状态码
     */
    protected int statusCode;
    protected String tkType;
    protected String uid;
    protected String identity;
    protected String token;
    protected String storageDir;
    protected String folderName;
    protected int pauseCount = 0;
    protected int currentIndex = 0;
    protected int roundCount = 0;
    protected int sentenceCount = 0;
    protected int answerCount = 0;

    protected boolean hasResult;
    protected boolean canPlay = true;
    protected boolean canRecord = true;

    /**
     * MediaUtils声音管理器
     */
    protected MediaUtils mediaUtils;
    protected int pageIndex = 1;
    protected LoadingDialog2 loadingDialog;
    protected Animation rotateAnim;
    /**
     * Holds the parsed 40206 response until the 40205 reply arrives. That reply reads its path to
     * pick the task screen, so the 40206 branch must run first.
     */
    private WisdomWorkIdEntity workIdEntity;

    protected int grade;

    // ═══ What the task screens keep here, under the names they use ═══
    protected int questionIndex;       // 题型
    protected int workType;
    protected int questionType;
    protected int resultType;
    protected int homeworkType;        // the question type, as the error hints read it
    protected String rid;              // 布置作业返回的id (recordId)
    protected String name;             // 作业名称
    protected String workName;
    protected String courseName;
    protected String classId;          // 用户id, as the cache keys read it
    protected String userId;
    // submission: method and pause as the server takes them, duration as the controls report it
    protected String method = "0";
    protected String pause = "0";
    protected String methodName = "0";
    protected String pauseInfo = "0";
    protected String duration;
    protected String durationStr;
    protected String durationText;
    protected String workDuration;
    // the player of the task (mediaUtils) under the names the screens use
    protected MediaUtils audioPlayer;
    protected MediaUtils mediaHelper;
    protected MediaUtils mediaPlayer;
    protected MediaUtils playbackHelper;
    protected MediaUtils soundController;
    protected MediaUtils soundPlayer;
    protected MediaUtils evaluator;
    protected MediaUtils engine;
    protected MediaUtils hwConfig;
    // play / record states: 0 idle, 1 running
    protected int isPlaying;
    protected int isPlayRecording;
    protected int isRecording;
    protected int playingState;
    protected int playRecordState;
    protected int recordingState;
    protected int recordState;
    protected int recordStatus;
    protected int recordPlayState;
    protected int originalState;
    protected int playOriginState;
    protected int playOriginalState;
    protected int playOriginalActive;
    protected int playRecordActive;
    protected int recordActive;
    protected int busyState;
    protected int stateFlag;
    protected int pageState;
    // progress through the items
    protected int totalCount;
    protected int total;
    protected int questionCount;
    protected int sectionCount;
    protected int sectionIndex;
    protected int sentenceIndex;
    protected int selectedPosition;
    protected int pageCount;
    protected int remaining;
    protected int remainingCount;
    protected int remainingRounds;
    protected int retryCount;
    // flags of the current item
    protected boolean isAgainClick;
    protected boolean againClick;
    protected boolean autoNext;
    protected boolean firstRecord;
    protected boolean firstScore;
    protected boolean hasScore;
    protected boolean interactive;
    protected boolean finished;
    protected boolean finishing;
    protected boolean submitted;
    protected boolean isSubmitted;
    protected boolean isSubmitDone;
    // true while the screen is in the foreground: error hints show then
    protected boolean isForeground;
    protected boolean isReady;
    protected boolean resumeOnStart;
    protected boolean errorCallback;
    protected boolean errorHandler;
    protected boolean errorInfo;
    protected boolean showErrorHint;
    // set once an error action (forced end of the task) ran: the submit toasts stay quiet then
    protected boolean hideSubmitHint;
    protected boolean isHintDisabled;
    protected boolean suppressHint;
    protected boolean skipScoreToast;
    protected boolean isSilent;
    // the record directory of this task (storageDir)
    protected String audioDir;
    protected String audioPath;
    protected String recordDir;
    /**
     * Set only when onPause ran onPauseAction. onResume uses it so that resumeWork runs once for
     * each such pause and never after a plain pause.
     */
    private boolean pausedByAction;

    /**
     * Called from initCommon before the record directory is built. These hooks must set
     * questionIndex and recordId (for example through applyWorkEntity), or the folder name will
     * use their defaults (0 and the text "null").
     */
    protected void readIntentData() {
        initIntentData();
        readIntentExtras();
        initExtras();
        startSetting();
        setupViews();
        setupListeners();
    }

    // readIntentData under the names the screens implement it by
    protected void initIntentData() {
    }

    protected void readIntentExtras() {
    }

    protected void initExtras() {
    }

    protected void startSetting() {
    }

    protected void setupViews() {
    }

    protected void setupListeners() {
    }

    /**
     * 暂停时的处理,供子类实现
     */
    protected void onPauseAction() {
        // The five hooks run in this order on every pause that onPause lets through. A subclass
        // overrides the ones it needs, and the rest do nothing.
        pauseHw();
        pauseWork();
        registerCallback();
        registerHwListener();
        interruptWork();
    }

    // onPauseAction under the names the screens implement it by
    protected void pauseHw() {
    }

    protected void pauseWork() {
    }

    protected void registerCallback() {
    }

    protected void registerHwListener() {
    }

    protected void interruptWork() {
    }

    /**
     * 暂停后回到页面时（onPauseAction 之后的 onResume）
     */
    protected void resumeWork() {
    }

    @Override
    protected void onRecordStart() {

    }

    @Override
    protected void onPermissionGranted() {
    }

    @Override
    protected void onRecordResult(RecordResult result, String score, String audioPath, String text) {
    }

    /**
     * 返回按键处理 :子类实现个性化处理
     */
    protected void onBackBase() {
        // Runs when onKeyDown sees the back key. All five hooks run in order, so a subclass that
        // overrides two of them gets both called.
        handleBack();
        onBackRequested();
        onBackClick();
        onBackAction();
        pauseController();
    }

    // onBackBase under the names the screens implement it by
    protected void handleBack() {
    }

    protected void onBackRequested() {
    }

    protected void onBackClick() {
    }

    protected void onBackAction() {
    }

    protected void pauseController() {
    }

    public void onProgressBar(int result) {

    }

    public void onPageLoadStopped(String msg) {

    }

    @Override
    public boolean getStatus(String status, String page, String actMsg2) {
        // Returning false tells the caller that nothing was done. This happens only for an empty
        // status or the literal text "false".
        LogUtils.e("WisdomTestBaseActivity", "------status-------->" + status);
        if (TextUtils.isEmpty(status) || "false".equals(status)) {
            return false;
        }
        // 1获取uid,2退出班级,3、4获取作业id,5龙虎榜,6浏览PPT
        statusCode = DataUtils.toInt(status, 0);
        // A status that maps to 0 or to a code outside 1–6 matches no case, yet the method still
        // returns true.
        switch (statusCode) {
            case 1:
                onUidChanged();
                break;
            case 2:
                resetClassState();

                // The class is left first (timers stopped, stored class id cleared), and only then
                // does the class search open and this screen close.
                Intent searchClass = new Intent(getApplicationContext(), WisdomSearchClassAct.class);
                startActivity(searchClass);
                finish();
                break;
            case 3:
                // Codes 3 and 4 take the same path. actMsg2 is sent as the id of the task request.
                requestHomeworkId(actMsg2);
                break;
            case 4:
                requestHomeworkId(actMsg2);
                break;
            case 5:
                requestRankHomework(actMsg2);
                break;
            case 6:
                // The page value is passed on unchanged as the "page" extra of the slide browser.
                openPptPage(page);
                break;
        }
        return true;
    }

    private void openPptPage(String page) {
        // The slide browser replaces this screen: finish follows startActivity, so back does not
        // return here.
        Intent intent = new Intent(this, PPTBrowserAct.class);
        intent.putExtra("page", page);
        Log.d("asdfg", "browserPPT:===================》》》" + getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * 重置相关班级状态
     */
    protected void resetClassState() {
        // Both the app-wide timer and the status update timer are stopped before the stored class
        // id is overwritten. The subclass learns of it last, through onClassLeft.
        EkwStudentApp.getInstance().cancelTimer();
        StatusUpdateTimer.getInstance().stopUpdateTimer();
        // The stored class id becomes the four-letter text "null", not a Java null.
        AppPrefs.setWisdomClassId(this, "null");
        onClassLeft();
    }

    /**
     * 错误处理，标记已出结果
     */
    protected void onErrorAction(int type, String msg, boolean showBtn) {
        // hasResult is set first, so a later onPause no longer runs the pause hooks for this task.
        // errorOccurred records that the task ended through this path.
        hasResult = true;
        errorOccurred = true;
        // All five quiet flags are set together, so every name a screen checks reads true once an
        // error action has run.
        hideSubmitHint = isHintDisabled = suppressHint = skipScoreToast = isSilent = true;
        onResultState(type, msg, showBtn);
        onSpeechFinish(type, msg, showBtn);
        onHwStateChanged(type, msg, showBtn);
        onReqStopWithResult(type, msg, showBtn);
        onLoadDone(type, msg, showBtn);
        onForceExit(type, msg, showBtn);
        launchContent(type, msg, showBtn);
    }

    // onErrorAction under the names the screens implement it by
    protected void onResultState(int type, String msg, boolean showBtn) {
    }

    protected void onSpeechFinish(int type, String msg, boolean showBtn) {
    }

    protected void onHwStateChanged(int type, String msg, boolean showBtn) {
    }

    protected void onReqStopWithResult(int type, String msg, boolean showBtn) {
    }

    protected void onLoadDone(int type, String msg, boolean showBtn) {
    }

    protected void onForceExit(int type, String msg, boolean showBtn) {
    }

    protected void launchContent(int type, String msg, boolean showBtn) {
    }

    /**
     * 作业提交成功：结果已出，计时结束
     */
    protected void onSubmitted() {
        // Marking the result stops onPause from treating leaving the screen as an interruption.
        // resetTimer zeroes the shared second counter before the subclass hook runs.
        hasResult = true;
        resetTimer();
        onHomeworkFinished();
    }

    // onSubmitted under the names the screens call it by
    protected void onSubmitSuccess() {
        onSubmitted();
    }

    protected void dismissProgress() {
        onSubmitted();
    }

    protected void reportExitResult() {
        onSubmitted();
    }

    protected void onHwSubmitted() {
        onSubmitted();
    }

    protected void releaseHwControl_done() {
        onSubmitted();
    }

    protected void onHomeworkFinished() {
    }

    /**
     * 开始做题：开始计时
     */
    protected void startWork() {
        // The counter starts at the value it was last reset to. initCommon and resetTimer both set
        // it to 0.
        startTimer();
    }

    protected void initEngine() {
        startWork();
    }

    protected void onContentReady() {
        startWork();
    }

    /**
     * 检查录音权限
     */
    protected void checkRecordPermission() {
        // The same answer is stored under both field names, so either check reads the current
        // permission.
        recordPermitted = permissionGranted = checkHasPermission(android.Manifest.permission.RECORD_AUDIO);
    }

    // releaseRecorder under the names the screens implement it by
    protected void release() {
    }

    protected void releaseWork() {
    }

    protected void releaseHwControl() {
    }

    protected void stopHomework() {
    }

    protected void stopWork() {
    }

    /**
     * 新的作业到来，跳过当前的
     */
    protected void onSkip() {
    }

    /**
     * 用户信息重新读取后
     */
    protected void refreshState() {
    }

    /**
     * 请求开始、结束与失败
     */
    protected void onLoadStart() {
    }

    protected void onLoadEnd() {
    }

    protected void closeOnError() {
    }

    /**
     * 退出班级时
     */
    protected void onClassLeft() {
    }

    @Override
    protected void onRequestStart(int reqCode) {
        super.onRequestStart(reqCode);
        // onLoadStart runs after the parent's own start handling, so a subclass can show its
        // loading state on top of it.
        onLoadStart();
    }

    private void requestRankHomework(String id) {
        // The reply is told apart by request code 40212 in onReqSuccess, which opens the rank
        // screen.
        HashMap<String, String> param = new HashMap<>();
        param.put("id", id);
        reqPostParams("https://api.example/stuhd/wise/onclassid", param, 40212, this, false);
    }


    /**
     * 请求作业
     */
    private void requestHomeworkId(String classId) {
        // onSkip runs before the request is sent, so the current screen can drop its task while
        // the new one loads.
        onSkip();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", classId);
        reqPostParams("https://api.example/stuhd/wise/onclassid", params, 40206, this, false);
    }

    /**
     * 请求作业次数
     */
    private void requestCount(String hwId) {
        // The reply comes back under 40205. Its body is handed whole to the task screen as the
        // "json" extra.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", hwId);
        reqPostParams("https://api.example/stuhd/wise/cnt", params, 40205, this, false);
    }

    /**
     * @param result 返回结果
     * @param url    请求标识
     */
    @Override
    public void onReqSuccess(String result, int url) {
        // onLoadEnd runs for every reply code, including the ones no case handles.
        onLoadEnd();
        switch (url) {
            case 40205:
                LogUtils.e("avatar", "==========>result:" + result);
                // workIdEntity was set by the earlier 40206 reply, because requestCount is only
                // called from there.
                String path = workIdEntity.getPath();
                // questionIndex is cleared before the type is read again. With an empty path it
                // stays 0 and no screen opens.
                questionIndex = 0;

                // The file extension of the path is mapped to a type code, and openWorkByType
                // picks the screen. An unknown code falls back to the web page.
                if (!TextUtils.isEmpty(path)) {
                    questionIndex = HomeworkDataParser.mapTypeCode(TextHelper.getExtension(path));
                    openWorkByType(result, questionIndex);
                }
                break;
            case 40206:
                LogUtils.e("avatar", "==========>Constant.WISDOM_GET_HOMEWORK_ID:" + result);
                // If the JSON cannot be turned into an entity, nothing below runs and the screen
                // stays as it is.
                workIdEntity = JsonBuilder.toObject(result, WisdomWorkIdEntity.class);
                if (workIdEntity != null) {
                    // questionIndex changes only when the path has an extension. Otherwise it
                    // keeps its previous value for the error action below.
                    String extension = TextHelper.getExtension(workIdEntity.getPath());
                    if (!TextUtils.isEmpty(extension)) {
                        questionIndex = HomeworkDataParser.mapTypeCode(extension);
                    }
                    // The type is compared as text. "2" and any unlisted value do nothing.
                    switch (workIdEntity.getType()) {
                        case "1":
                            Intent intent = new Intent(getApplicationContext(), WiseWebContentActivity.class);
                            intent.putExtra("voteData", workIdEntity);
                            intent.putExtra("isVote", true);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("newJsType", false);
                            intent.putExtras(bundle);

                            startActivity(intent);
                            finish();
                            break;
                        case "4":
                            // When stuSubmit is "1", the task is ended at once through
                            // onErrorAction with the button shown. Otherwise the count request
                            // continues toward opening the task screen.
                            if ("1".equals(workIdEntity.getStuSubmit())) {
                                onErrorAction(questionIndex, workIdEntity.getId(), true);
                            } else {
                                requestCount(workIdEntity.getId());
                            }
                            break;
                        case "5":
                            // Type "5" also ends the task, but passes the rid instead of the id
                            // and hides the button.
                            onErrorAction(questionIndex, workIdEntity.getRid(), false);
                            break;
                        case "2":
                        default:
                            break;
                    }
                }
                break;
            case 40212:
                LogUtils.e("avatar", "wisdomBase=====>GET_HOMEWORK_ID:" + result);
                // A null parse opens nothing. Otherwise the rank screen gets the rid as both "id"
                // and "rid", and state 5.
                WisdomRankHwEntity wisdomRankHwEntity = JsonBuilder.toObject(result, WisdomRankHwEntity.class);
                if (wisdomRankHwEntity != null) {
                    Intent intent = new Intent(getApplicationContext(), ShareRankActivity.class);
                    intent.putExtra("id", wisdomRankHwEntity.getRid());
                    intent.putExtra("path", wisdomRankHwEntity.getPath());
                    // state is put as an int extra, so the receiving screen must read it as an
                    // int.
                    intent.putExtra("state", 5);
                    intent.putExtra("rid", wisdomRankHwEntity.getRid());
                    startActivity(intent);
                    finish();
                }
                break;

        }
    }

    /**
     * 携带json与题型打开指定页面
     */
    protected void startActivityWithJson(String result, int type, Class<?> clazz) {
        // The type goes along as an int extra, and this screen finishes so that the new task
        // screen replaces it.
        Intent intent = new Intent(getApplicationContext(), clazz);
        intent.putExtra("json", result);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    /**
     * 根据题型打开对应页面
     */
    private void openWorkByType(String record, int type) {
        // The shared counter is zeroed before the next screen opens, so its time does not carry
        // over from this one.
        resetTimer();
        switch (type) {
            case 101:
//              读词
                startActivityWithJson(record, type, WiseReadWordActivity.class);
                break;
            case 102:
                startActivityWithJson(record, type, WiseReadArticleActivity.class);
                break;
            case 103:
                startActivityWithJson(record, type, WiseReadDialogueActivity.class);
                break;
            case 119:
                startActivityWithJson(record, type, WiseReadTargetSentenceActivity.class);
                break;
            case 106:
//              读篇章
                startActivityWithJson(record, type, WiseReadParagraphActivity.class);
                break;
            case 114:
                startActivityWithJson(record, type, WisdomOralAnswerQestionAct.class);
                break;
            case 117:
                startActivityWithJson(record, type, WiseRequirementAndExampleSpeakAct.class);
                break;
            case 116:
                startActivityWithJson(record, type, WiseFindTargetSentenceActivity.class);
                break;
            default:
                // Any code outside the eight listed ones falls back to the web page, which gets
                // the raw response under "result".
                openWebContent(record);
                break;
        }
    }

    private void openWebContent(String result) {
        // newJsType is false here, the same as in the vote case of the 40206 reply.
        Intent intent = new Intent(getApplicationContext(), WiseWebContentActivity.class);
        intent.putExtra("result", result);
        Bundle bundle = new Bundle();
        bundle.putBoolean("newJsType", false);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    @Override
    public void onReqFailure(int errorCode, String msg, int reqType) {
        // The error is shown before closeOnError, so a subclass that closes the screen does so
        // after the message is up.
        onLoadEnd();
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), msg);
        closeOnError();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRecordFailed(String message) {
        // Only this one engine message is handled. Any other failure text is ignored here.
        if (message != null && message.contains("Audio Record can't initialize")) {
            MobclickAgent.onEvent(getApplicationContext(), "audio_record_cannot_initialize");
            ToastManager.getInstance().showCenteredToast(activity, R.string.audio_record_cannot_initialize);
            hideSpeechPro(hintView, hintText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCommon();
    }

    private void initCommon() {
        // This lock is the same one the timer task takes. The reset cannot interleave with a tick
        // from an earlier screen's task.
        synchronized (FlagConfig.class) {
            FlagConfig.timerSeconds = 0;
            FlagConfig.savedSeconds = 0;
            FlagConfig.timerEnabled = false;
        }
        // The user info must come first: uid is part of the folder name built below.
        loadUserInfo();
        readIntentData();
        loadConfigData();
        // Example: questionIndex 101, uid "u1" and recordId "r9" give "101_u1_r9/". A recordId
        // that is still null gives the text "null" in that place.
        folderName = questionIndex + "_" + uid + "_" + recordId + "/";
        storageDir = StoragePaths.recordDir + folderName;
        // The directory is made before any recording path uses it. A failure is only printed.
        ensureDirExists();
        // The three path names all hold the same folder string.
        audioDir = audioPath = recordDir = storageDir;
        // ready to start at once when recording is already allowed
        isReady = resumeOnStart = checkHasPermission(android.Manifest.permission.RECORD_AUDIO);
        homeworkType = questionIndex;
        loadingDialog = new LoadingDialog2(this);
        // A handler set earlier, for example by the parent, is kept. Only a missing one is created
        // here.
        if (handler == null)
            handler = new Handler();
        // mediaUtils is made with the handler above, so that handler must exist before this line.
        mediaUtils = new MediaUtils(handler, getApplicationContext());
        // All nine names point to one MediaUtils object. Destroying it in releaseRecorder affects
        // every one of them.
        audioPlayer = mediaHelper = mediaPlayer = playbackHelper = soundController = soundPlayer = evaluator = engine = hwConfig = mediaUtils;
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_rorate);//载入XML文件
    }

    private void ensureDirExists() {
        try {
            // mkdirs also creates any missing parent folders. Its return value is not checked.
            File recordDir = new File(storageDir);
            if (!recordDir.exists()){
                recordDir.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 加载用户个人信息
     */
    private void loadUserInfo() {
        // The login entity is used without a null check. classId and userId both copy the uid.
        UserLoginEntity loginEntity = AppPrefs.getUserLogin(getApplicationContext());
        token = loginEntity.getToken();
        uid = loginEntity.getUid();
        identity = loginEntity.getIdentity();
        classId = uid;
        userId = uid;
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    private long timerPeriod = 1000;

    /**
     * If the config is missing, the exception is logged and swallowed. showScoreFlag stays 0 and
     * FlagConfig.lowScoreMax keeps its earlier value.
     */
    private void loadConfigData() {
        try {
            // The config is read before lowScoreMax is set. If the second read throws,
            // showScoreFlag is already updated but lowScoreMax is not.
            showScoreFlag = EkwStudentApp.getInstance().getConfigMgr().getConfig().getShow_score();
            FlagConfig.lowScoreMax = EkwStudentApp.getInstance().getConfigMgr().getConfig().getSmart().getOne().getEnd();
            LogUtils.e(tag, "getControlData: ---------hw_is_show_score----------------->" + showScoreFlag);
        } catch (Exception e) {
            LogUtils.e(tag, "getControlData: -----e--------------------->" + e.toString());
            e.printStackTrace();
        }
    }

    protected void onUidChanged() {
    }

    /**
     * A null entity leaves recordId and tkType unchanged. A non-null one also resets flagState to
     * "0".
     */
    // applyWorkEntity under the names the screens call it by
    protected void setWorkEntity(WisdomWorkEntity homeworkEntity) {
        applyWorkEntity(homeworkEntity);
    }

    protected void setWisdomEntity(WisdomWorkEntity homeworkEntity) {
        applyWorkEntity(homeworkEntity);
    }

    protected void setSoundController(WisdomWorkEntity homeworkEntity) {
        applyWorkEntity(homeworkEntity);
    }

    /**
     * storageDir is not rebuilt here. Calling this after onCreate changes recordId but leaves the
     * record folder of the old id.
     */
    protected void applyWorkEntity(WisdomWorkEntity homeworkEntity) {
        // rid always mirrors recordId, and the three title names all hold the same title.
        if (homeworkEntity != null) {
            recordId = homeworkEntity.get_rid();
            tkType = homeworkEntity.getTk_type();
            flagState = "0";
            rid = recordId;
            name = workName = courseName = homeworkEntity.getTitle();
        }

    }

    public void againLoadView() {
    }

    /**
     * 评分中
     */
    public void showSpeechPro(TextView view, boolean defaultText) {
        // With defaultText false, neither the view nor the spinner changes.
        if (defaultText) {
            setCenterIcon(true, R.drawable.net_rotate, rotateAnim);
            view.setText("评分中…");
        }

    }

    /**
     * 隐藏评分进度并显示提示
     */
    public void hideSpeechPro(TextView view, int txt) {
        // The spinner is hidden before the text is set, in both overloads. The int version takes a
        // string resource id.
        hideCenterIcon(false);
        view.setText(txt);
    }

    public void hideSpeechPro(TextView view, String txt) {
        hideCenterIcon(false);
        view.setText(txt);
    }

    /**
     * 设置提示
     */
    protected void setHint(int string, TextView view) {
        // The text is resolved now and kept together with its view. onRecordFailed later shows it
        // again through hideSpeechPro.
        hintText = getApplicationContext().getString(string);
        hintView = view;
    }


    // setHint under the names the screens call it by
    protected void bindTitleText(int string, TextView view) {
        setHint(string, view);
    }

    protected void setTitleView(int string, TextView view) {
        setHint(string, view);
    }

    // the title texts under the names the screens call them by
    protected void showTitle(boolean visible, int text) {
        setTitleTextRes(visible, text);
    }

    protected void setTitleVisible(boolean visible, int text) {
        setTitleTextRes(visible, text);
    }

    protected void showRightText(boolean visible, int text) {
        setRightTextRes(visible, text);
    }

    // canProceed under the names the screens call it by
    protected boolean canSwitchItem(int mediaState, int historyState, int recordState) {
        return canProceed(mediaState, historyState, recordState);
    }

    protected boolean canSwitch(int mediaState, int historyState, int recordState) {
        return canProceed(mediaState, historyState, recordState);
    }

    /**
     * 检查是否可以录音
     *
     * @param mediaState
     * @param historyState
     * @param recordState
     * @return
     */
    protected boolean canProceed(int mediaState, int historyState, int recordState) {
        // Both checks always run, so when recording and playback are both active, both toasts
        // show. Example: states (1, 0, 1) give two toasts and false.
        boolean result = true;
        if (recordState == 1) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.recording_not_click);
            result = false;
        }

        // Either player state at 1 blocks the switch, the same as an active recording.
        if (mediaState == 1 || historyState == 1) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.playing_not_click);
            result = false;
        }
        return result;
    }

    /**
     * 防止按钮重复点击造成的多次回调，加入标记判定
     */
    protected boolean isRapidClick() {
        // The 500 ms window is measured from the last accepted click, because a rejected click
        // does not update lastClickTime.
        if (throttleClicks) {
            long curTime = System.currentTimeMillis();
            // Example: a click at 1000 is accepted, one at 1300 is rejected, and one at 1600 is
            // accepted, since 1600 − 1000 = 600.
            if (curTime - lastClickTime < 500) {
                return true;
            }
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login is read again on return from another screen, so a changed token or uid is
        // picked up before refreshState.
        loadUserInfo();
        // Click throttling is switched back on after any returning screen.
        throttleClicks = true;
        refreshState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All five foreground flags turn true together, so error hints can show again.
        isForeground = errorCallback = errorHandler = errorInfo = showErrorHint = true;
        // The flag is cleared before resumeWork, so a pause raised inside resumeWork is not lost.
        if (pausedByAction) {
            pausedByAction = false;
            resumeWork();
        }

    }

    public void setShowPauseWindow(boolean flag) {
        this.showPauseWindow = flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flags turn false on every pause, even one that runs no pause hooks.
        isForeground = errorCallback = errorHandler = errorInfo = showErrorHint = false;
        // The pause hooks run only when recording is allowed, no result has come in yet, and the
        // pause window is enabled.
        if (recordPermitted && !hasResult && showPauseWindow) {
            pausedByAction = true;
            onPauseAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key reaches onBackBase. The method never reports a key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBase();
        }
        return false;
    }

    @Override
    protected void releaseRecorder() {
        // The parent releases first. released is then set whether or not recording was allowed.
        super.releaseRecorder();
        released = true;
        // The shared player and the animation are only torn down when recording was allowed.
        if (recordPermitted) {
            pauseCount = 0;
            rotateAnim.cancel();
            // This destroys the single object behind all nine player names.
            mediaUtils.destroy();
        }
        // The five release hooks run in this order after the shared teardown.
        release();
        releaseWork();
        releaseHwControl();
        stopHomework();
        stopWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-level list is told to finish this base class when the screen is destroyed.
        EkwStudentApp.getInstance().finishActivity(WisdomBaseActivity.class);
        // The shared counter is zeroed and the timer cancelled here, so no tick keeps running
        // after the screen is gone.
        resetTimer();
    }

    protected void setScoreColor(TextView scoreText, int score) {
        // The threshold is inclusive. With lowScoreMax 60, a score of 60 is red and 61 is green.
        if (score <= FlagConfig.lowScoreMax) {
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        } else {
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        }
    }

    protected void setScoreText(TextView scoreText, String score) {
        scoreText.setText(score);
        // The score text goes through toInt with a default of 0. With lowScoreMax 60, "61" turns
        // green and "60" turns red.
        if (DataUtils.toInt(score, 0) > FlagConfig.lowScoreMax) {
            scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        } else {
            scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        }
    }

    protected void showScore(TextView scoreText, CustomTextView speakContent, String realScore, String user_txt, RecordResult symbols) {

        // The view starts green and switches to red only at or below the threshold. Misread words
        // are marked red by markWords.
        int score = DataUtils.toInt(realScore, 0);
        // The parsed int is shown, not the raw text, so the shown number is the one the colour
        // rule checked.
        scoreText.setText(String.valueOf(score));
        // Green is the default. The check below switches it to red.
        scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreText.setVisibility(View.VISIBLE);
        scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        speakContent.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        // Words are marked red against the green text, whatever the total score is.
        speakContent.markWords(activity, symbols, activity.getResources().getColor(R.color.hw_common_red));
        // With lowScoreMax 60, a score of 55 gets the red badge. The spoken text keeps its
        // green-and-red word marks.
        if (score <= FlagConfig.lowScoreMax) {
            scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        }

    }


    protected void showScoreWithFlag(TextView scoreText, CustomTextView speakContent, String realScore, String user_txt, RecordResult symbols, Boolean isScroeFlag) {
        // The score text starts green, and the branches below may recolour it.
        int score = DataUtils.toInt(realScore, 0);
        scoreText.setText(String.valueOf(score));
        scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        scoreText.setVisibility(View.VISIBLE);
        // When the flag is set, colour comes from the symbols, not the score: with symbols the
        // words are marked, and without them all the text turns red.
        if (isScroeFlag) {
            if (symbols != null) {
                speakContent.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
                scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
                speakContent.markWords(activity, symbols, activity.getResources().getColor(R.color.hw_common_red));
            } else {
                // A null symbols result turns both views fully red, even for a high score.
                speakContent.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
                scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            // Without the flag, the spoken text follows the same threshold as the score.
            if (score <= FlagConfig.lowScoreMax) {
                scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
                scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
                speakContent.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
            } else {
                speakContent.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
                scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
            }
        }
        // This last check runs in every case. The badge ends up red at or below the threshold,
        // whatever the branches above did.
        if (score <= FlagConfig.lowScoreMax) {
            scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        }
    }

    // showScore and showScoreWithSymbols under the names the screens call them by
    protected void showTextScore(TextView scoreText, CustomTextView speakContent, String realScore, String user_txt, RecordResult symbols) {
        showScore(scoreText, speakContent, realScore, user_txt, symbols);
    }

    protected void showSymbolScore(TextView scoreText, CustomTextView questionText, String realScore, ArrayList<RecordResult.Symbols> symbolsList) {
        showScoreWithSymbols(scoreText, questionText, realScore, symbolsList);
    }

    /**
     * 根据记录信息显示分数，
     */
    protected void showScoreWithSymbols(TextView scoreText, CustomTextView questionText, String realScore, ArrayList<RecordResult.Symbols> symbolsList) {
        int score = DataUtils.toInt(realScore, 0);
        // The raw text is shown here, while the colour uses the parsed value. Example: " 70"
        // displays with its space but is compared as whatever toInt returns.
        scoreText.setText(String.valueOf(realScore));
        scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
        scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        scoreText.setVisibility(View.VISIBLE);
        // 文本含"/"时按音标处理，传1
        int isPhoneme = 0;
        // A "/" anywhere in the question text makes showPhonetic treat it as phonetic symbols.
        if (questionText.getText() != null) {
            String content = questionText.getText().toString();
            if (content.contains("/")) {
                isPhoneme = 1;
            }
        }
        questionText.setTextColor(activity.getResources().getColor(R.color.hw_common_green));
        // Misread parts are drawn red on the green text. The score check below touches only the
        // badge.
        questionText.showPhonetic(symbolsList, activity.getResources().getColor(R.color.hw_common_red), isPhoneme);
        // The threshold is inclusive, as in setScoreColor.
        if (score <= FlagConfig.lowScoreMax) {
            scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
            scoreText.setTextColor(activity.getResources().getColor(R.color.hw_common_red));
        }

    }


    protected void startTimer() {
        // The flag is set before the task exists, so a task created here counts from its first
        // tick.
        FlagConfig.timerEnabled = true;
        try {
            // A running task is kept. Calling startTimer twice schedules nothing new, because both
            // the task and the timer must be null first.
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (FlagConfig.class) {
                            // A task that was cancelled and replaced stops counting, because
                            // timerTask no longer points to it.
                            if (!FlagConfig.timerEnabled || timerTask != this) return;
                            FlagConfig.timerSeconds++;
                        }
                    }
                };
            }
            if (timer == null) {
                // A daemon timer does not keep the process alive. The first tick comes one period
                // (1000 ms) after scheduling.
                timer = new Timer(true);
                // The counter goes up once a second for as long as this task is current and
                // timerEnabled is true.
                timer.schedule(timerTask, timerPeriod, timerPeriod);
            }
        } catch (Exception e) {

        }
    }

    protected void resetTimer() {
        // The counters and the task are cleared under the same lock the tick takes, so no tick can
        // land after the zeroing.
        synchronized (FlagConfig.class) {
            FlagConfig.timerSeconds = 0;
            FlagConfig.savedSeconds = 0;
            // Setting the task to null lets the next startTimer create and schedule a fresh one.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
        // The Timer is cancelled and dropped outside the lock. A Timer cannot be scheduled again
        // after cancel, so a new one is made on the next start.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }
}
