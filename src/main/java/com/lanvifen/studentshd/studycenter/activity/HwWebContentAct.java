/*
 * Hosts a homework web page, records and evaluates spoken answers for it, and shows a side menu of
 * homework items. Page events arrive in customizedLocalEvent. An openRecord event first asks for
 * the microphone permission. It then parses the item JSON into tempEntity, plays a ding and, 600
 * ms later, starts evaluation through delayedCheckTask. The recorder callbacks onRecordStart,
 * onRecordResult and onRecordError answer the page with startRecordCb, endRecordCb and
 * recordErrorCb keyed by tempEntity's id, so tempEntity must hold the current item before any
 * callback fires. The side menu opens on a switchHwItem event and closes when the area outside it
 * is tapped.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.Manifest;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.KeyboardHeightObserver;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.exam.ExamUtils;
import com.lanvifen.studentshd.studycenter.entity.SideColumnDataEntity;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;
import com.lanvifen.studentshd.studycenter.entity.WebRecordResult;
import com.lanvifen.studentshd.studycenter.fragment.HwDetailFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HwWebContentAct extends BaseLanvifenWebViewAct {
    /**
     * Event name that customizedLocalEvent answers with a result dialog built by
     * checkShareAvailable from the event JSON.
     */
    public static final String LOCAL_PRE_COLLECT_DELETE = "preCollectDelete";
    /**
     * Item being recorded, replaced on each isZippedAudio call; read by delayedCheckTask and by
     * the recorder callbacks to fill in the item id.
     */
    private TempEntity tempEntity;

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
        // Sends the page a JavaScript object literal with unquoted keys: id 12 and answer_time 30
        // give "{id:12 ,answer_time: 30}". Nothing is sent before an item has been parsed.
        if (tempEntity != null) {
            mWebView.send("startRecordCb",
                    "{id:" + tempEntity.getId() + " ,answer_time: " + tempEntity.getAnswer_time() + "}");
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String mCurrentPhotoPath, String sentenceId, String final_result) {
        super.onRecordResult(result, mCurrentPhotoPath, sentenceId, final_result);
        // The evaluation result is converted using the item's engine type and serialized to JSON
        // as the data field. Any failure while building or sending, such as there being no current
        // item, is only printed, and the page gets no endRecordCb.
        try {
            WebRecordResult webRecordResult = ExamUtils.toWebRecordResult(tempEntity.getId(), result, tempEntity.getEngine_type());
            mWebView.send("endRecordCb", " {id:" + tempEntity.getId() + " ,data: " + JsonParser.toJson(webRecordResult) + "}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecordError(String errorCode) {
        super.onRecordError(errorCode);
        try {
            // The error code is turned into a readable message and sent as JSON with quoted keys,
            // with the id quoted as a string. error_code is always "Other", so the specific error
            // reaches the page only through param.
            String msg = PermissionHelper.getScoreErrorMessage(this, errorCode);
            String error = "{\"id\":\"" + tempEntity.getId() + "\" ,\"error_code\": \"Other\",\"param\":\"" + msg + "\"}";
            mWebView.send("recordErrorCb", error);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openRecord(final String json) {
        super.openRecord(json);
        LogUtils.error(tag, "tao——openRecord");
        // Evaluation does not start here; it starts later from delayedCheckTask once the
        // permission path has parsed the item.
        playLocalVideo(json);
    }

    @Override
    public void endRecord(final String json) {
        super.endRecord(json);
        LogUtils.error(tag, "tao——endRecord");

        // Stops the recorder, passing the activity's handler. Without a recorder only super runs.
        if (recorder != null) {
            LogUtils.error(tag, "tao——endRecord");
            recorder.stop(handler);
        }
    }

    /**
     * Uses whichever item is in tempEntity when it runs, not when it was posted, so a newer
     * isZippedAudio call in between wins. The item text is passed both as the text and, parsed as
     * a JSON string list, as the intro audio list. Audio goes to recordDir followed by the id, so
     * id 42 gives recordDir + "42". An item without text starts nothing.
     */
    private final Runnable delayedCheckTask = new Runnable() {
        @Override
        public void run() {
            if (tempEntity == null) {
                return;
            }
            String text = tempEntity.getText();
            if (text != null) {
                String audioPath = StoragePaths.recordDir + tempEntity.getId();
                ArrayList<String> intro_audio_list = DataUtils.parseJsonStringList(text);
                ExamUtils.startEvaluation(tempEntity.getEngine_type(), recorder, text, intro_audio_list, tempEntity.getKey_list(), tempEntity.getUnkey_list(), audioPath);
            }
        }
    };

    /**
     * Removing the pending task first stops an evaluation that is still inside its 600 ms delay
     * from starting after the cancel. A running recording is then cancelled.
     */
    public void jsCancelRecord(String json) {
        handler.removeCallbacks(delayedCheckTask);
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * The record permission was granted after a denial: the item JSON handed to requestPermission
     * replaces tempEntity and schedules another evaluation.
     */
    @Override
    protected void onPermissionGranted(String msgType) {
        super.onPermissionGranted(msgType);
        // msgType is handed to isZippedAudio and parsed there as the item JSON.
        isZippedAudio(msgType);
    }

    /**
     * Requests RECORD_AUDIO with a rationale text. Once granted, the item JSON goes to
     * isZippedAudio; on denial, it goes with the permission name to the base requestPermission.
     */
    protected void playLocalVideo(final String json) {
        PermissionUtils.requestWithRationale(this, true, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                isZippedAudio(json);
            }

            @Override
            public void onDenied() {
                requestPermission(json, Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    /**
     * Parses the item JSON into tempEntity and plays the ding before scheduling evaluation. A null
     * parse result returns without scheduling. If parsing throws, the exception is swallowed,
     * tempEntity keeps its previous item, and scheduling still happens.
     */
    private void isZippedAudio(String json) {
        try {
            tempEntity = JsonParser.fromJson(json, TempEntity.class);
            if (tempEntity == null) {
                return;
            }
            pageStayTimer.play(this, R.raw.ding);
        } catch (Exception e) {
        }
        // Each call replaces any pending task with a new one.
        handler.removeCallbacks(delayedCheckTask);
        handler.postDelayed(delayedCheckTask, 600);
    }

    /**
     * Shows a result dialog, taking intent and error_msg from the JSON when present and the
     * defaults otherwise. For example, {"intent":50002} keeps the default message with intent
     * 50002. Malformed JSON is logged, and the dialog still opens with both defaults.
     */
    private void checkShareAvailable(String json) {
        int intent = 50001;
        String error_msg = "此次考试已被老师删除或者收取了，请回到首页刷新确认~";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("intent")) {
                intent = jsonObject.getInt("intent");
            }
            if (jsonObject.has("error_msg")) {
                error_msg = jsonObject.getString("error_msg");
            }
        } catch (Exception e) {
            LogUtils.error(tag, "preCollectDelete——>e=" + e.toString());
        }
        DialogUtil.showHwResultDialog(this, intent, error_msg, false, 1003);
    }

    /**
     * 侧边栏内容
     */
    private FrameLayout menuContainer;
    /**
     * Side menu fragment, null until the first showRecordPermissionTip call and then only shown or
     * hidden; hideMenue relies on the null to do nothing before that.
     */
    HwDetailFragment menuFragment;
    /**
     * Full-screen layer around the menu; it swallows every touch and closes the menu on finger up.
     */
    private RelativeLayout menuLayout;

    /**
     * 软键盘监听类对象
     */
    private KeyboardHeightObserver softKeyboardHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener from initViews so the observer stops calling into this activity's
        // web view; this assumes initViews has run.
        softKeyboardHelper.removeListener(keyboardListener);
    }

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_hw_xl_js_layout);
    }

    @Override
    protected void initViews() {
        // The recorder is set up before the base class initializes its views.
        setupRecorder();
        super.initViews();

        // Binds the base class's shared view fields to the views of this layout.
        mWebView = findViewById(R.id.common_wv);
        mLoadingView = findViewById(R.id.loading_view);
        mAgainLoadingView = findViewById(R.id.again_loading_view);
        mLoadIv = findViewById(R.id.loading_iv);
        mAgainLoadTv = findViewById(R.id.again_loading_tv);
        mTitleBarView = findViewById(R.id.title_bg);

        menuContainer = findViewById(R.id.fragment_menue);
        menuLayout = findViewById(R.id.layout_out);
        menuLayout.setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction () == MotionEvent.ACTION_UP) {
                    //点击侧边栏外的区域时收起侧边栏
                    hideMenue ();
                }

                // Consuming every touch keeps the views below the layer from reacting while the
                // menu is open.
                return true;
            }
        });

        //软键盘显示隐藏监听
        softKeyboardHelper = new KeyboardHeightObserver(getWindow().getDecorView());
        softKeyboardHelper.addListener(keyboardListener);

        //作业提交完成
        EkwStudentApp.getInstance().finishHwSubmit();
    }

    /**
     * Tells the page when the soft keyboard appears or disappears, with an empty payload; the
     * height is not passed on.
     */
    private KeyboardHeightObserver.KeyboardListener keyboardListener = new KeyboardHeightObserver.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            mWebView.send("keyBoardShow", "");
        }

        @Override
        public void onKeyboardHidden() {
            mWebView.send("keyBoardHide", "");
        }
    };

    @Override
    protected void setupData() {
        super.setupData();
        // Makes the hardware volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        // Reloads only when a main URL was set and is non-empty.
        if (mMainUrl != null && !mMainUrl.equals("")) {
            mWebView.loadURL(mMainUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Asks the page to pause its audio whenever the activity leaves the foreground.
            mWebView.send("ToPauseAudio", "");
        }
    }

    @Override
    public boolean customizedLocalEvent(String event, String json) {
        LogUtils.error(tag, "jt——>type=" + event + "——>json=" + json);
        switch (event) {
            case LOCAL_PRE_COLLECT_DELETE:
                // The dialog is built on the UI thread, whatever thread delivered the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkShareAvailable(json);

                    }
                });
                return true;
            case "cancelRecord":
                jsCancelRecord(json);
                return true;
            case "openView":
                // Records the opened homework id in SideColumnState, marks the side column as
                // hidden and animating, and posts 1 on EVENT_REFRESH_HW_LIST. Missing data or bad
                // JSON is logged. In either case the event still goes to super and its result is
                // returned.
                try {
                    JSONObject openview = new JSONObject(json);
                    JSONObject data = openview.getJSONObject("data");
                    String hwid = data.optString("hwid");
                    SideColumnState.getInstance().setSideColumnAnimating(true);
                    SideColumnState.getInstance().setSideColumnHidden(true);
                    LiveEventBus.get("EVENT_REFRESH_HW_LIST").post(1);
                    SideColumnState.getInstance().setTag(hwid);
                } catch (JSONException e) {
                    LogUtils.error(tag, "onProxySuccess——>e=" + e.toString());
                }

                return super.customizedLocalEvent(event, json);

            case "switchHwItem":
                // Opens the side menu of homework items.
                showRecordPermissionTip();

                return true;
            default:
                return super.customizedLocalEvent(event, json);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the activity. The load timer is cancelled, and the page gets a
        // goback message so it handles navigation itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLoadTimer();
            mWebView.send("goback");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the side menu. The container and outer layer become visible on the UI thread. The
     * fragment is built once, from the side-column data current at that moment. It is added on
     * first use and only shown afterwards, with the custom animations.
     */
    protected void showRecordPermissionTip() {
        if (menuContainer != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        if (menuLayout != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        if (menuFragment == null) {
            // SideColumnState must already hold side-column data when the menu is first opened.
            SideColumnDataEntity sideColumnDataEntity = SideColumnState.getInstance().getSideColumnData();
            menuFragment = HwDetailFragment.newInstance(sideColumnDataEntity.getHwOrXL(), sideColumnDataEntity.getUnfinishOrHistory(), sideColumnDataEntity.getmHwListEntity(), false, "HwWebContentAct");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        if (menuFragment.isAdded()) {
            transaction.show(menuFragment);
        } else {
            transaction.add(R.id.fragment_menue, menuFragment);
        }
        transaction.commit();
    }

    /**
     * Hides the fragment rather than removing it, so it keeps its state for the next show, then
     * collapses both layers. Before the menu has ever been shown it does nothing.
     */
    public void hideMenue() {
        if (menuFragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        transaction.hide(menuFragment);
        transaction.commit();


        if (menuContainer != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.GONE);
                }
            });
        }

        if (menuLayout != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
