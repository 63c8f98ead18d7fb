/*
 * A web-view screen for in-class tasks, working in one of several modes chosen from its launch
 * extras: voting, a submitted-result page, a rank/share page, answering a task given as JSON, or a
 * mode with none of these in which back is allowed. The page reports events through
 * customizedLocalEvent and class status through getStatus. These start server requests whose
 * replies arrive in onReqSuccess, routed by request code. Many replies end by opening another
 * screen, often a new instance of this activity with different extras, and finishing this one. A
 * submission starts from the page's wise_submit event, may pass through a photo upload, and ends
 * in submitAnswers, whose reply sets the submit flags.
 */
package com.lanvifen.studentshd.wise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.WisdomRankHwEntity;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.entity.WisdomWorkIdEntity;
import com.lanvifen.studentshd.global.customview.dialog2.TwoButtonDialog;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.OssUrlParser;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.wise.dialog.WisdomScoreDialog;
import com.lanvifen.studentshd.wise.camera.CameraActivity;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Both request listener and status callback for its own requests, and also the target of most of
 * its own relaunches.
 */
public class WiseWebContentActivity extends BaseLanvifenWebViewAct implements NetWorkAct.ReqResultListener, com.lanvifen.studentshd.main.activity.base.StatusCallback {

    /**
     * Created only in answering mode; its confirm button starts the keyboard-close-then-submit
     * sequence.
     */
    private TwoButtonDialog submitDialog;
    /**
     * True once the user confirms finishing, or on a result page opened with noTeaPick; on a
     * successful submit reply it decides between staying on this page and moving to the result
     * page. Cleared on any submit failure.
     */
    private boolean submitClicked;
    /**
     * The task JSON from the "result" extra; when present and no other mode flag is set it selects
     * answering mode and is sent to the page after loading.
     */
    private String resultJson;
    private boolean isJsResult;
    private String rid;
    /**
     * Parsed from resultJson; its id picks the page and its _rid names the result page opened
     * after submission.
     */
    private WisdomWorkEntity workEntity;
    private boolean isRankPage;
    private boolean rankHomeworkLoaded = false;
    private boolean isVote;
    /**
     * Starts as the vote extra but is replaced by every 40206 reply, so later steps read the most
     * recent server data.
     */
    private WisdomWorkIdEntity voteData;
    /**
     * Set after a successful submit that keeps this page open; passed to the camera screen so a
     * viewed local photo knows the answer was already submitted.
     */
    private boolean hasSubmit = false;
    /**
     * Name of the page callback that receives the captured photo path; set by takePhoto,
     * defaulting to cameraCB.
     */
    private String photoCallback;
    private boolean noTeaPick;
    /**
     * The back key is swallowed unless this is true, and only the final else branch of setupData
     * sets it.
     */
    private boolean allowBack = false;
    /**
     * Together with submitClicked, marks that the server accepted a submission the user confirmed.
     */
    private boolean submitSucceeded;
    private LoadingDialog uploadDialog;

    @Override
    protected void initViews() {
        super.initViews();
        //消除跳转动画
        getWindow().setWindowAnimations(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every event because Android clears the disallow-intercept flag at the start of
        // each new gesture.
        mLoadingView.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void hdScreenAdaptation() {
        //无需适配
    }

    @Override
    protected void setupData() {
        super.setupData();
        setTitleBgColor(Color.rgb(245, 245, 245));
        setTitleText("我的题目");
        resultJson = getIntent().getStringExtra("result");
        isJsResult = getIntent().getBooleanExtra("isJsResult", false);
        rid = getIntent().getStringExtra("rid");
        isRankPage = getIntent().getBooleanExtra("isRankPage", false);
        isVote = getIntent().getBooleanExtra("isVote", false);
        voteData = (WisdomWorkIdEntity) getIntent().getSerializableExtra("voteData");
        noTeaPick = getIntent().getBooleanExtra("noTeaPick", false);
        if (isVote) {
            setTitleText("投票");
            mMainUrl = TextHelper.buildRequestUrl(this, "https://mapi.edu-app.example/stuhd/wise/webview", new
                    String[]{"id"}, new String[]{voteData.getId()});
        } else {
            if (isJsResult) {
                mMainUrl = TextHelper.buildRequestUrl(this, "https://mapi.edu-app.example/stuhd/wise/jsresult", new
                        String[]{"id", "js"}, new String[]{rid, "1"});
            } else {
                if (isRankPage) {
                    mMainUrl = TextHelper.buildRequestUrl(this, "https://mapi.edu-app.example/stuhd/wise/share", new
                            String[]{"id", "js"}, new String[]{rid, "1"});
                } else {
                    if (resultJson != null) {
                        setRightText("完成");
                        // The confirm button is the only way to submit from the title bar; the
                        // right text only opens this dialog.
                        submitDialog = new TwoButtonDialog(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only while the dialog is showing, so a second tap after
                                // dismissal does nothing.
                                if (submitDialog != null && submitDialog.isShowing()) {
                                    submitDialog.dismiss();
                                    submitClicked = true;
                                    mWebView.send("closeKeyBoard", "");
                                    // The page first gets closeKeyBoard and only 150 ms later
                                    // wise_submit; it answers with a wise_submit event carrying
                                    // the answers, handled in customizedLocalEvent.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebView.send("wise_submit");
                                        }
                                    }, 150);
                                }
                            }
                        });
                        String hint = getString(R.string.wisdom_class_sub_hint);
                        submitDialog.setContent(false, hint, "");
                        // Parsed here so its id builds the page URL now and its _rid is available
                        // once the submission is accepted.
                        workEntity = JsonBuilder.toObject(resultJson, WisdomWorkEntity.class);
                        mMainUrl = TextHelper.buildRequestUrl(this, "https://mapi.edu-app.example/stuhd/wise/webview", new String[]{"id"}, new
                                String[]{workEntity.getId()});
                        mRightTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitDialog.show();
                            }
                        });
                    } else {
                        allowBack = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Tells the page to pause audio whenever the screen leaves the foreground.
            mWebView.send("ToPauseAudio", "");
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
        LogUtils.e(logTag, "onPageLoadStarted: ----------------------->");
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        LogUtils.e(logTag, "onPageLoadStopped: ----------------------->");
        // Once the page has loaded it gets its start data: vote mode sends a hand-built JSON of
        // vote id, current user id and stunum under startvote.
        if (isVote) {
            String param = "{\"id\":\"" + voteData.getId() + "\",\"uid\":\"" + EkwStudentApp.getInstance().getUid() + "\",\"stunum\":\"" + voteData.getStunum() + "\"}";
            LogUtils.e(logTag, "onPageLoadStopped: ---param-------------------->" + param);
            mWebView.send("startvote", param);
        } else {
            if (!isJsResult && !isRankPage && resultJson != null) {
                LogUtils.e(logTag, "onPageLoadStopped: ---cntData-------------------->" + resultJson);
                mWebView.send("todoexe", resultJson);
            } else {
                //老师不推送
                if (isJsResult && noTeaPick) {
                    // A result page opened with noTeaPick is treated as finished: the button is
                    // locked, the page gets bolshowans with 1, and both submit flags are set so
                    // isZippedAudioUrl opens the result page instead of submitting.
                    setRightText("已完成");
                    mRightTv.setClickable(false);
                    mWebView.send("bolshowans", "1");
                    submitClicked = true;
                    submitSucceeded = true;
                }
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String type, String destData) {
        LogUtils.e(logTag, "jt——>type=" + type + "——>json=" + destData);
        String callback = "cameraCB";
        switch (type) {
            case "wise_submit":
                JSONObject obj;
                try {
                    obj = new JSONObject(destData);
                    // A missing type counts as 1. For type 4 the photo path sits at ans.ans.photo:
                    // a path longer than 5 characters is uploaded first and submitted with its
                    // uploaded URL, while "" (length 0) is submitted as is. A missing ans object
                    // throws, is printed, and nothing is submitted.
                    if (obj.optInt("type", 1) == 4) {
                        JSONObject ans = obj.getJSONObject("ans");
                        JSONObject data = ans.getJSONObject("ans");
                        String path = data.optString("photo", "");
                        if (path.length() > 5) {
                            uploadPhoto(path, destData);
                        } else {
                            submitAnswers(destData);
                        }
                    } else {
                        submitAnswers(destData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "takePhoto":
                try {
                    obj = new JSONObject(destData);
                    // Without a callback key the default cameraCB is used; if destData is not
                    // JSON, photoCallback keeps its earlier value and the camera still opens.
                    photoCallback = obj.optString("callback", callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request code 40219 is the one onActivityResult checks before sending the photo
                // path back to the page.
                startActivityForResult(new Intent(this, CameraActivity.class), 40219);
                break;
            case "checkPhoto":
                showPhoto(destData, hasSubmit);
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(type, destData);
    }

    /**
     * A missing filePath becomes the "fail" marker and only shows a toast. An http path opens the
     * image viewer with a one-item list at index 0. Any other name reopens the camera screen on
     * that local file under 40219, with hasSubmit.
     */
    private void showPhoto(String json, boolean hasSubmit) {
        String picName;
        try {
            JSONObject obj = new JSONObject(json);
            picName = obj.optString("filePath", "fail");
            if (picName.equals("fail")) {
                ToastManager.getInstance().showMessage(getApplicationContext(), "参数错误，查看失败");
            } else {
                if (picName.startsWith("http")) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(picName);
                    DataUtils.openImageList(this, paths, 0, 1);
                } else {
                    Intent photoIntent = new Intent(this, CameraActivity.class);
                    photoIntent.putExtra("mPhotoName", picName);
                    photoIntent.putExtra("hasSubmit", hasSubmit);
                    startActivityForResult(photoIntent, 40219);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getStatus(String type, String isshow, String rid) {
        if (TextUtils.isEmpty(type) || "false".equals(type)) {
            return false;
        } else {
            switch (DataUtils.toInt(type, 0)) {
                case 1:
                    checkAndInitRecord();
                    break;
                case 2:
                    // Class end: polling stops and the stored class id is cleared before the
                    // search screen opens and this one finishes.
                    requestRecordPermission();
                    startActivity(new Intent(getApplicationContext(), WisdomSearchClassAct.class));
                    finish();
                    LogUtils.e(logTag, "WiseWebContentAct: ---------classEnd");
                    break;
                case 3:
                    requestHomeworkId(rid);
                    break;
                case 4:
                    //大于0时显示星星弹窗并把星星数发给模板
                    if (Integer.valueOf(isshow) > 0) {
                        showStarDialog(isshow);
                        mWebView.send("changeStars", isshow);
                    } else {
                        requestHomeworkId(rid);
                    }
                    break;
                case 5:
                    requestRankHomework(rid);
                    break;
                case 6:
                    // Here isshow carries the page handed to the PPT browser.
                    openPptBrowser(isshow);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void showStarDialog(String isshow) {
        // Only "4" and "5" produce a dialog; other values show nothing.
        if (isshow.equals("4")) {
            new WisdomScoreDialog(this, 4).show();
        }
        if (isshow.equals("5")) {
            new WisdomScoreDialog(this, 5).show();
        }
    }

    private void openPptBrowser(String isshow) {
        Intent intent = new Intent(WiseWebContentActivity.this, PPTBrowserAct.class);
        intent.putExtra("page", isshow);
        Log.d("asdfg", "browserPPT:===================》》》" + this.getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Empty hook run for status 1.
     */
    protected void checkAndInitRecord() {
        //无需实现
    }

    /**
     * 停止计时器及状态更新，并清除课堂id
     */
    protected void requestRecordPermission() {
        EkwStudentApp.getInstance().cancelTimer();
        StatusUpdateTimer.getInstance().stopUpdateTimer();
        AppPrefs.setWisdomClassId(this, "null");
    }

    /**
     * 已提交则跳转到作答结果页，否则提交作答
     */
    protected void isZippedAudioUrl(final String rid) {
        // Reached from a type 5 reply. With both flags set the result page opens after 2.2 s,
        // using workEntity's _rid when answering, else the given rid. Otherwise it runs the same
        // keyboard-close-then-submit sequence as the dialog, without setting submitClicked, so a
        // successful reply leads to the result page.
        if (submitClicked && submitSucceeded) {
            //点击完成
            final Intent jsIntent = new Intent(getApplicationContext(), WiseWebContentActivity.class);
            if (workEntity != null) {
                jsIntent.putExtra("rid", workEntity.get_rid());
            } else {
                jsIntent.putExtra("rid", rid);
            }
            jsIntent.putExtra("isJsResult", true);
            jsIntent.putExtra("noTeaPick", false);
            Bundle b = new Bundle();
            b.putBoolean("newJsType", false);
            jsIntent.putExtras(b);
            // With the total equal to the interval, onTick does nothing here and onFinish runs
            // once after 2200 ms.
            CountDownTimer timer = new CountDownTimer(2200, 2200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    startActivity(jsIntent);
                    finish();
                }
            };
            timer.start();
        } else {
            mWebView.send("closeKeyBoard", "");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.send("wise_submit");
                }
            }, 150);
        }
    }

    /**
     * 请求排行作业id
     */
    private void requestRankHomework(String rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", rid);
        // Same endpoint as requestHomeworkId; only the request code differs, which sends the reply
        // to the rank branch of onReqSuccess.
        reqPostParams("https://mapi.edu-app.example/stuhd/wise/onclassid", params, 40212, this, false);
    }

    /**
     * 请求作业id
     */
    private void requestHomeworkId(String rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", rid);
        // Its reply is handled by the 40206 branch, which chooses the next step from the reply's
        // type.
        reqPostParams("https://mapi.edu-app.example/stuhd/wise/onclassid", params, 40206, this, false);
    }

    /**
     * 请求作业内容
     */
    private void requestCount(String rid) {
        HashMap<String, String> voteParams = new HashMap<>();
        voteParams.put("id", rid);
        // The reply content is opened by openWorkByType, using the path kept in voteData.
        reqPostParams("https://mapi.edu-app.example/stuhd/wise/cnt", voteParams, 40205, this,
                false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the screen cannot be left by back unless allowBack is
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK && !allowBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param result   请求成功返回的数据
     * @param reqType  请求类型，通过请求类型判断进行的请求任务
     */
    @Override
    public void onReqSuccess(String result, int reqType) {
        // Replies are routed by request code; any code without a case is ignored.
        switch (reqType) {
            case 40206:
                LogUtils.e("avatar", "==========>GET_HOMEWORK_ID:" + result);
                voteData = JsonBuilder.toObject(result, WisdomWorkIdEntity.class);
                if (voteData != null) {
                    Intent i;
                    // Type "1" relaunches this screen as a vote page carrying the reply, "2" asks
                    // the page to show the vote result, "5" finishes or submits, and "4" fetches
                    // the task content; any other type does nothing.
                    switch (voteData.getType()) {
                        //跳转到投票页
                        case "1":
                            i = new Intent(getApplicationContext(), WiseWebContentActivity.class);
                            i.putExtra("voteData", voteData);
                            i.putExtra("isVote", true);
                            Bundle b = new Bundle();
                            b.putBoolean("newJsType", false);
                            i.putExtras(b);
                            startActivity(i);
                            finish();
                            LogUtils.e(logTag, "WiseWebContentAct: ---------voteData");
                            break;
                        case "2":
                            mWebView.send("showvoteresult");
                            break;
                        case "5":
                            isZippedAudioUrl(voteData.getRid());
                            break;
                        case "4":
                            requestCount(voteData.getId());
                            break;
                        default:
                            break;
                    }

                }
                break;
            case 40212:
                LogUtils.e("avatar", "WiseWebContentActivity====>WISDOM_GET_RANK_HOMEWORK_ID:" + result);
                rankHomeworkLoaded = true;
                // The rank screen gets the reply's rid as both id and rid, its path, and fixed
                // name "无名", score "0" and state 5.
                WisdomRankHwEntity rankHwEntity = JsonBuilder.toObject(result, WisdomRankHwEntity.class);
                Intent rankHomeworkIntent = new Intent(getApplicationContext(), ShareRankActivity.class);
                rankHomeworkIntent.putExtra("id", rankHwEntity.getRid());
                rankHomeworkIntent.putExtra("path", rankHwEntity.getPath());
                rankHomeworkIntent.putExtra("name", "无名");
                rankHomeworkIntent.putExtra("score", "0");
                rankHomeworkIntent.putExtra("state", 5);
                rankHomeworkIntent.putExtra("rid", rankHwEntity.getRid());
                startActivity(rankHomeworkIntent);
                finish();
                break;
            case 40205:
                // 40205 is only requested from the type "4" branch, so voteData here is that
                // reply's data. The path's extension maps to a type code; an empty path ignores
                // the reply.
                String path = voteData.getPath();
                if (!TextUtils.isEmpty(path)) {
                    openWorkByType(result, HomeworkDataParser.mapTypeCode(TextHelper.getExtension(path)));
                }
                break;
            case 40215:
                String status = JsonResponseParser.extractJsonField(result, "status");
                // Only "true" or "1" count as success; any other status, including a missing one,
                // takes the failure branch.
                if ("true".equals(status) || "1".equals(status)) {
                    submitSucceeded = true;
                    mRightTv.setClickable(false);
                    if (submitClicked) {
                        //已提交/已完成
                        mRightTv.setText("已完成");
                        String num = JsonResponseParser.extractJsonField(result, "result");
                        if (num == null || num.equals("")) {
                        } else {
                            // A count such as "-1" also passes the <= 10 test and gets the number
                            // toast.
                            int number = DataUtils.toInt(num, Integer.MAX_VALUE);
                            // Counts up to 10 get the number toast and larger or non-numeric
                            // counts a generic hint. An empty result shows nothing.
                            if (number <= 10) {
                                ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), number);
                            } else {
                                ToastManager.getInstance().showCenteredToast(WiseWebContentActivity.this, R.string.wisdom_class_submit_hint);
                            }
                        }
                        //网页变灰，不允许所有交互，提交成功之后
                        mWebView.send("noallowchange");
                        //设置初始状态为已提交
                        hasSubmit = true;
                    } else {
                        //提交
                        final Intent jsIntent = new Intent(getApplicationContext(), WiseWebContentActivity.class);
                        // workEntity only exists in answering mode; other modes use the rid from
                        // the last server reply, else the rid given to this screen.
                        if (workEntity != null) {
                            jsIntent.putExtra("rid", workEntity.get_rid());
                        } else if (voteData != null) {
                            jsIntent.putExtra("rid", voteData.getRid());
                        } else {
                            jsIntent.putExtra("rid", rid);
                        }
                        jsIntent.putExtra("isJsResult", true);
                        Bundle b = new Bundle();
                        b.putBoolean("newJsType", false);
                        jsIntent.putExtras(b);
                        CountDownTimer timer = new CountDownTimer(2200, 2200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                startActivity(jsIntent);
                                finish();
                            }
                        };
                        timer.start();
                    }

                } else {
                    //提交失败
                    ToastManager.getInstance().showCenteredToast(this, R.string.wisdom_class_submit_error_hint);
                    // Re-enables the button and clears both flags so the user can submit again.
                    mRightTv.setClickable(true);
                    submitClicked = false;
                    submitSucceeded = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the reply JSON and type code to the target screen and finishes this one.
     */
    protected void startActivityWithJson(String jsonStr, int type, Class<?> act) {
        Intent intent = new Intent(getApplicationContext(), act);
        intent.putExtra("json", jsonStr);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    private void openWorkByType(String jsonStr, int type) {
        // Each listed code opens its own screen; any other code relaunches this activity in
        // answering mode with the reply as task JSON.
        switch (type) {
            case 101:
                startActivityWithJson(jsonStr, type, WiseReadWordActivity.class);
                break;

            case 102:
                startActivityWithJson(jsonStr, type, WiseReadArticleActivity.class);
                break;
            case 103:
                startActivityWithJson(jsonStr, type, WiseReadDialogueActivity.class);
                break;
            case 106:
                startActivityWithJson(jsonStr, type, WiseReadParagraphActivity.class);
                break;
            case 114:
                startActivityWithJson(jsonStr, type, WisdomOralAnswerQestionAct.class);
                break;
            case 117:
                startActivityWithJson(jsonStr, type, WiseRequirementAndExampleSpeakAct.class);
                break;
            case 119:
                startActivityWithJson(jsonStr, type, WiseReadTargetSentenceActivity.class);
                break;
            case 116:
                startActivityWithJson(jsonStr, type, WiseFindTargetSentenceActivity.class);
                break;
            //默认返回外链作业界面
            default:
                relaunchWithResult(jsonStr);
                break;
        }
    }

    /**
     * The new instance gets jsonStr as "result", so its setupData takes the answering branch.
     */
    private void relaunchWithResult(String jsonStr) {
        final Intent jsIntent = new Intent(getApplicationContext(), WiseWebContentActivity.class);
        jsIntent.putExtra("result", jsonStr);
        Bundle b = new Bundle();
        b.putBoolean("newJsType", false);
        LogUtils.e(logTag, "WiseWebContentActivity====>handleJSWork:" + jsonStr);
        jsIntent.putExtras(b);
        startActivity(jsIntent);
        finish();
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int reqType) {
        // Failures of the submit request get the submit error toast and reset the button and flags
        // for a retry; other requests show the shared network error.
        if (reqType != 40215) {
            NetWorkUtil.showRequestError(errorCode, getApplicationContext(), msg);
        } else {
            ToastManager.getInstance().showCenteredToast(WiseWebContentActivity.this, R.string.wisdom_class_submit_error_hint);
            mRightTv.setClickable(true);
            submitClicked = false;
            submitSucceeded = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app's activity list once it is destroyed.
        EkwStudentApp.getInstance().removeActivity(this);
        LogUtils.e(logTag, "onDestroy: ----------------------->");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera results count; a returned pictureName goes back to the page
        // through photoCallback.
        if (requestCode == 40219 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("pictureName");
            if (name != null) {
                File image = new File(name);
                mWebView.send(photoCallback, image.getPath());
            }
        }
    }

    /**
     * A blocking dialog covers the upload. On success the uploaded URL replaces ans.ans.photo in
     * the original answer JSON, which is then submitted; on failure only a toast appears and
     * nothing is submitted.
     */
    private void uploadPhoto(String path, final String json) {
        uploadDialog = new LoadingDialog(this, "图片上传中");
        uploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes it, so the dialog stays up during the upload.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.show();
        requestHelper.uploadFile("https://common.edu-app.example/getPass?", path, 1, 40220,
                new NetworkRequest.OSSUploadCallback() {
                    @Override
                    public void onStart(int requestCode) {
                    }

                    @Override
                    public void onOssOrder(String response, int requestCode) {
                    }

                    @Override
                    public void onSuccess(String key, String url, int
                            requestCode, long size) {
                        uploadDialog.dismiss();
                        if (requestCode == 40220) {
                            try {
                                // A failure in URL parsing or in re-reading the answer JSON is
                                // printed and the answer is not submitted.
                                url = OssUrlParser.parseUrl(url);
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject ans = jsonObject.getJSONObject("ans");
                                JSONObject answer = ans.getJSONObject("ans");
                                answer.put("photo", url);
                                submitAnswers(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoading(float progress, int requestCode) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s, String s1, int requestCode, long size) {
                        uploadDialog.dismiss();
                        ToastManager.getInstance().showMessage(WiseWebContentActivity.this, "图片上传失败");
                    }
                });
    }

    /**
     * Each top-level key becomes one string parameter; nested values are sent as their JSON text.
     * For example, {"type":4,"ans":{"ans":{"photo":"u"}}} gives type="4" and
     * ans="{\"ans\":{\"photo\":\"u\"}}". Input that is not JSON sends nothing.
     */
    private void submitAnswers(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {    // 遍历所有json的key
                String key = keys.next();
                // 获取json的key及其对应的value
                params.put(key, obj.getString(key));
            }
            reqPostParams("https://mapi.edu-app.example/stuhd/wise/submit", params, 40215, this, false);
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }
    }

}
