/*
 * Runs an exam page inside a web view and links it to native audio recording and to full-screen
 * fragments. The page asks for a recording through openRecord, which checks the microphone
 * permission, parses the question into tempEntity and starts evaluation after a chime. Recorder
 * callbacks then send startRecordCb, endRecordCb or recordErrorCb back to the page, each tagged
 * with that question's id. Local events from the page open a video, dubbing or article fragment
 * over rl_container, tracked through currentFragment and fragmentShowing. Fragments reply through
 * ExamCallback, and exit or onRemoveFragment removes the overlay and shows the page again.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.fragment.base.BaseFragment;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamArticleFragment;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamBaseFragment;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamDubbingFragment;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamUtils;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamVideoFragment;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;
import com.lanvifen.studentshd.studycenter.entity.WebRecordResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 考试 作答页面
 */
public class ExamAct extends BaseLanvifenWebViewAct implements BaseFragment.SelectedFragmentListener, ExamBaseFragment.ExamCallback {
    /**
     * Overlay fragment that the back key and closeFragment act on; set back to null once
     * closeFragment removes it.
     */
    private BaseFragment currentFragment;
    /**
     * True from the moment an overlay is committed until closeFragment runs; the dubbing and
     * article paths check it so they do not add a second overlay.
     */
    private boolean fragmentShowing;

    /**
     * Question parsed from the last openRecord payload; its id, answer time and engine type go
     * into every message sent back to the page about that recording.
     */
    private TempEntity tempEntity;
    /**
     * Read from the self_id intent extra; passed to the video and dubbing fragments and used in
     * the recording save path.
     */
    private String selfId;

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_exam);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("ExamAct", "tao——onResume");
        // Delayed record starts and the dubbing hide step post to handler, so one is created here
        // if none exists yet.
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("ExamAct", "tao——onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug("ExamAct", "tao——onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("ExamAct", "tao——onDestroy");
    }

    @Override
    protected void initViews() {
        // The recorder is set up before the base init, views are bound right after it, and the
        // intent is read last.
        setupRecorder();

        super.initViews();

        showRecordPermissionTip();

        readIntentParams();
    }

    /**
     * Only binds the web view, loading views and title views from this layout to the fields the
     * base web view activity uses; it shows no tip.
     */
    private void showRecordPermissionTip() {
        mWebView = findViewById(R.id.exame_wv);
        mLoadingView = findViewById(R.id.exam_loading_view);
        mAgainLoadingView = findViewById(R.id.exam_again_loading_view);
        mLoadIv = (ImageView) findViewById(R.id.loading_iv);
        mAgainLoadTv = (TextView) findViewById(R.id.again_loading_tv);
        mTitleTv = findViewById(R.id.title_tv_title);
        mRightTv = findViewById(R.id.title_tv_rigth);
    }

    private void readIntentParams() {
        String startingUrl = getIntent().getStringExtra("start_url");
        // Builds the request URL from the start_url extra with no extra parameters.
        mMainUrl = StringUtils2.buildRequestUrl(this, startingUrl, null, null);
        selfId = getIntent().getStringExtra("self_id");
        // recordMode is a base-class field, fixed here for the exam page.
        recordMode = 120;
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
        LogUtils.debug("ExamAct", "tao——onRecordStart");
        // Nothing is sent while no question has been parsed.
        if (tempEntity != null) {
            // Payload is an object literal with unquoted keys built by concatenation, e.g. id 7
            // and answer time 30 give {id:7 ,answer_time: 30}.
            mWebView.send("startRecordCb", "{id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
        }
    }

    @Override
    protected void onRecordResult(RecordResult event, String audioLevelStr, String savePath, String rid) {
        super.onRecordResult(event, audioLevelStr, savePath, rid);
        LogUtils.debug("ExamAct", "onRecordFinished——>" + JsonParser.toJson(event));

        WebRecordResult webRecordResult;
        // Converts the engine result into the page's format using the question id and engine type;
        // any exception, such as one from a null tempEntity, is swallowed, and then the page gets
        // no endRecordCb.
        try {
            webRecordResult = ExamUtils.toWebRecordResult(tempEntity.getId(), event, tempEntity.getEngine_type());
            mWebView.send("endRecordCb", " {id:" + tempEntity.getId() + " ,data: " + JsonParser.toJson(webRecordResult) + "}");
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onRecordError(String event) {
        super.onRecordError(event);
        LogUtils.debug("ExamAct", "tao——onRecordError");
        try {
            // Maps the error event to a readable message, then sends it in quoted JSON with
            // error_code fixed to Other; failures are only logged.
            String msg = PermissionHelper.getScoreErrorMessage(this, event);
            mWebView.send("recordErrorCb", "{\"id\":\"" + tempEntity.getId() + "\" ,\"error_code\": \"Other\",\"param\":\"" + msg + "\"}");
        } catch (Exception e) {
            LogUtils.debug("ExamAct", "onRecordError——>e=" + e.toString());
        }

    }

    @Override
    public void openRecord(String s) {
        super.openRecord(s);
        LogUtils.debug("ExamAct", "tao——openRecord");
        // The page's argument is the question JSON, which goes through the permission check before
        // any recording.
        playLocalVideo(s);
    }

    @Override
    public void endRecord(String s) {
        super.endRecord(s);
        LogUtils.debug("ExamAct", "tao——endRecord");
        // Stops only when a recorder exists, handing it the activity's handler.
        if (recorder !=null){
            LogUtils.debug("ExamAct", "tao——endRecord");
            recorder.stopRecord(handler);
        }
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        LogUtils.debug("ExamAct", "jt——>type=" + type + "——>json=" + json);
        // Each recognised type starts native work, but the event still goes to the base class
        // afterwards, and the base class's return value is what this method returns.
        switch (type) {
            case "cancelRecord":
                if (recorder != null) {
                    recorder.cancelRecord();
                    LogUtils.debug("ExamAct", "tao——cancelRecord");
                }
                break;
            case "playVideo":
                LogUtils.debug("ExamAct", "tao——playVideo");
                // playVideo and recordVideo open the same video fragment and differ only in the
                // type argument, 1 or 2.
                goToVideoFragment("1", json);
                break;
            case "recordVideo":
                LogUtils.debug("ExamAct", "tao——recordVideo");
                goToVideoFragment("2", json);
                break;
            case "startVideoRecord":
                // Opens the dubbing fragment with the raw payload.
                checkShareAvailable(json);
                break;
            case "proxy":
                isZippedAudio(json);
                break;
            case "preCollectDelete":
                handleDeletedCollect(json);
                break;
            case "startArticle":
                // Opens the article fragment with the raw payload.
                shareContent(json);
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While an overlay fragment is resumed, back calls its setupContent and is consumed;
        // otherwise the base handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.isResumed()) {
                currentFragment.setupContent();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles the proxy event: it enables the side column first, then sets the intell_exam_refresh
     * preference when the payload's url contains dobrushsubmit. Malformed JSON is only logged, and
     * the side column stays enabled.
     */
    private void isZippedAudio(String param) {
        SideColumnState.getInstance().setSideColumnEnabled(true);
        JSONObject jsonObject;
        String url;
        try {
            jsonObject = new JSONObject(param);
            url = jsonObject.optString("url");
            if (StringUtils.isNotEmpty(url)) {
                if (url.contains("dobrushsubmit")) {
                    SharedPrefsUtils.setIntellRefresh(this, "intell_exam_refresh", true);

                }
            }
        } catch (JSONException e) {
            LogUtils.debug("ExamAct", "localEventProxy——>e=" + e.toString());
        }
    }


    private void goToVideoFragment(String type, String data) {
        LogUtils.debug("ExamAct", "tao——goToVideoFragment");
        LogUtils.debug("ExamAct", "goToVideoFragment——>data=" + data);
        //停止当前媒体播放
        mBridge.onBackground();
        // Fragment changes run on the UI thread; runOnUiThread runs the block at once when already
        // on it and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new ExamVideoFragment is made unless the held fragment is a video fragment
                // that is not currently added; only then is the old instance reused with new
                // arguments.
                if (currentFragment == null || currentFragment.isAdded() || !(currentFragment instanceof ExamVideoFragment)) {
                    currentFragment = new ExamVideoFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("self_id", selfId);
                bundle.putString("data", data);
                bundle.putString("type", type);
                currentFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.rl_container, currentFragment);
                // Back stack entry lets closeFragment pop it together with everything else.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                // This path does not check fragmentShowing beforehand, unlike the dubbing and
                // article paths.
                fragmentShowing = true;
            }
        });
    }

    private void checkShareAvailable(String data) {
        LogUtils.debug("ExamAct", "goToDubbingFrament——>data=" + data);
        //fragment正在显示就直接返回
        if (fragmentShowing) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because another overlay may have been
                // committed between posting and running.
                if (fragmentShowing) {
                    return;
                }

                // A new ExamDubbingFragment is created only when no fragment is held.
                if (currentFragment == null) {
                    currentFragment = new ExamDubbingFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("self_id", selfId);
                bundle.putString("data", data);
                currentFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.rl_container, currentFragment);
                fragmentTransaction.setTransition(4097);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentShowing = true;

                //隐藏H5界面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.GONE);
                    }
                }, 800);
            }
        });
    }

    /**
     * Opens ExamArticleFragment with only the payload as data; unlike the other overlays it gets
     * no self_id.
     */
    private void shareContent(String data) {
        //fragment正在显示就直接返回
        if (fragmentShowing) {
            return;
        }
        //停止当前媒体播放
        mBridge.onBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment == null) {
                    currentFragment = new ExamArticleFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                currentFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.rl_container, currentFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentShowing = true;
            }
        });
    }

    /**
     * 考试被删除或收取时弹窗提示
     */
    private void handleDeletedCollect(String data) {
        // Defaults used when the payload lacks intent or error_msg or fails to parse; a field read
        // before a parse error keeps its parsed value.
        int rspCode = 50001;
        String message = "此次考试已被老师删除或者收取了，请回到首页刷新确认~";
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("intent")) {
                rspCode = json.getInt("intent");
            }
            if (json.has("error_msg")) {
                message = json.getString("error_msg");
            }
        } catch (Exception e) {
            LogUtils.debug("ExamAct", "preCollectDelete——>e=" + e.toString());
        }
        DialogUtil.showHwResultDialog(this, rspCode, message, false, 1003);
    }


    /**
     * Asks for RECORD_AUDIO with an explanatory string; when granted, recording starts, and when
     * denied, the base requestPermission gets the same payload.
     */
    protected void playLocalVideo(final String gameData) {
        PermissionUtils.checkPermission(this, true, "android.permission.RECORD_AUDIO", getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {

            @Override
            public void onGranted() {
                goToRecord(gameData);
            }

            @Override
            public void onDenied() {
                requestPermission(gameData, "android.permission.RECORD_AUDIO");
            }
        });
    }

    private void goToRecord(String gameData) {
        try {
            tempEntity = JsonParser.fromJson(gameData, TempEntity.class);
            // A null parse result ends here with nothing recorded; exceptions are logged below.
            if (tempEntity == null) {
                return;
            }
            // A chime plays first and evaluation starts 600 ms later.
            pageStayTimer.playSound(this, R.raw.ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String direction = tempEntity.getText();
                    // Without question text no evaluation is started.
                    if (direction != null) {
                        // Record directory, self id and question id are joined with no separator,
                        // e.g. self id 12 and question id 5 give recordDir followed by 125.
                        String savePath = StoragePaths.recordDir + selfId + tempEntity.getId();
                        // The text is passed both whole and as a list of strings parsed from it as
                        // JSON.
                        ArrayList<String> sentences = DataUtils.parseJsonStringList(direction);
                        ExamUtils.startEvaluation(tempEntity.getEngine_type(), recorder, direction, sentences, tempEntity.getKey_list(), tempEntity.getUnkey_list(), savePath);
                    }
                }
            }, 600);
        } catch (Exception e) {
            LogUtils.debug("ExamAct", "goToRecord——>e=" + e.toString());
        }
    }

    @Override
    public void onSendMsg(String msgName, String msgData) {
        // Forwards fragment messages to the page unchanged.
        mWebView.send(msgName, msgData);
    }

    @Override
    public void onSendMsg(String msgName) {
        mWebView.send(msgName);
    }

    @Override
    public void exit() {
        // Tells the page to go back before the overlay is removed.
        mWebView.send("EXAM_BACK");
        closeFragment();
    }

    @Override
    public void onRemoveFragment() {
        closeFragment();
    }

    /**
     * Restores the page: shows the web view, gives the activity's recordListener back to the
     * recorder, clears the flag, then removes the held fragment.
     */
    private void closeFragment() {
        mWebView.setVisibility(View.VISIBLE);
        recorder.setRecordListener(recordListener);
        fragmentShowing = false;
        if (currentFragment != null) {
            // popBackStack throws once state is saved, so it is skipped then; the explicit remove
            // with commitAllowingStateLoss still runs.
            if (!getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = null;
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment baseFragment) {
        currentFragment = baseFragment;
    }

    @Override
    protected void initStatusBar() {
    }
}
