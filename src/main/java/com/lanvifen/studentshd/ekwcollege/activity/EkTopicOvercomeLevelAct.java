/*
 * Runs a spoken-sentence exercise over the WordsBean list taken from the "data" extra. Tapping the
 * record button records the current sentence. A CountDownTimer animates the progress bar while a
 * delayed task stops the recorder after the same duration. A scored result, or a scoring error,
 * stores a submit entity on the word, shows a score dialog, and one second later either moves to
 * the next word or, after the last word, posts all saved entities. On request 20011 succeeding, it
 * opens EkVocabularyAndTopicResultAct and finishes. currentIndex, handler and scoreDialog are
 * shared across these callbacks, and the handler also counts elapsed seconds for the time label.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ConfirmResultBean;
import com.lanvifen.studentshd.ekwcollege.entity.EkSubmitEnitity;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.customview.GifResultDialog;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.main.activity.base.CustomSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwItemListBean;

import java.util.ArrayList;

/**
 * 描述  学院的课程---攻话题
 */
public class EkTopicOvercomeLevelAct extends CustomSoundEngineAct implements NetWorkAct.RequestCallback {
    /**
     * All five ids are sent with the savepoints request. compId and levelId are read in
     * showPermissionSettingDialog; the rest are read in ensureCacheDir.
     */
    private String themeId, dataId, questionType, compId, levelId;
    /**
     * Each word later holds its own submit entity (tempSave). resetState collects these in list
     * order.
     */
    private ArrayList<WordsBean> words;
    private ConfirmResultBean resultBean;
    private ThemeEntity themeEntity;
    /**
     * Comes from the "type" extra with a default of 0. It is copied into engineType and sent as
     * "maptype".
     */
    private int mapType;
    /**
     * A new dialog is created for each result and dismissed by resumeHomework one second later.
     */
    private GifResultDialog scoreDialog;
    private TextView timeTv, progressTv, totalTv, titleTv, contentTv;
    private PlayerProgressBar recordProgressBar;
    /**
     * The 0-based position of the word being recorded. progressTv displays currentIndex + 1.
     */
    private int currentIndex;
    private CountDownTimer countDownTimer;
    /**
     * Kept so that onRecordError can remove the pending stop before it fires.
     */
    private Runnable stopRecordTask;
    private int progress = 0;
    /**
     * Used in milliseconds by both the CountDownTimer and postDelayed.
     */
    private int recordDuration;
    /**
     * hours, minutes and seconds are recomputed from elapsedSec on every tick of the time label.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private WordsBean currentWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mode);
        initDialogs();
        ensureCacheDir();
    }

    /**
     * Binds the views and click listeners. It must run before ensureCacheDir, which writes into
     * progressTv, totalTv and contentTv.
     */
    private void initDialogs() {
        timeTv = (TextView) findViewById(R.id.hw_time_tv);
        progressTv = (TextView) findViewById(R.id.hw_progress_tv);
        totalTv = (TextView) findViewById(R.id.hw_total_tv);
        titleTv = (TextView) findViewById(R.id.title_tv_title);
        contentTv = (TextView) findViewById(R.id.confirm_sentence_tv_content);
        recordProgressBar = (PlayerProgressBar) findViewById(R.id.confirm_sentence_recode_voice);


        findViewById(R.id.title_iv_left).setOnClickListener(this);
        recordProgressBar.setOnClickListener(this);
    }


    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                showExitDialog();
                break;
            case R.id.confirm_sentence_recode_voice:
                try {
                    // If onRecord throws after disabling the button, the catch below makes it
                    // clickable again so the user can retry.
                    onRecord();
                } catch (Exception e) {
                    LogUtils.error(className, "onRecord  e = " + e.toString());
                    recordProgressBar.setClickable(true);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key opens the exit dialog instead of calling super, and false is returned
            // for every key.
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void ensureCacheDir() {
        resultBean = new ConfirmResultBean();
        words = new ArrayList<WordsBean>();
        // Replaces the list created on the line above. The "data" extra must be non-null and
        // non-empty, because size() and get(0) follow.
        words = (ArrayList<WordsBean>) getIntent().getSerializableExtra("data");
        themeId = getIntent().getStringExtra("themeid");
        dataId = getIntent().getStringExtra("dataid");
        questionType = getIntent().getStringExtra("qtype");
        themeEntity = (ThemeEntity) getIntent().getSerializableExtra("themebean");
        initTitleBar();
        progressTv.setText("1");
        totalTv.setText("/" + words.size());
        contentTv.setText(words.get(currentIndex).getRetext());
    }


    /**
     * Creates the handler that resumeHomework and onRecord post to, so it has to exist before any
     * recording starts. Message 1000 advances the clock: for example, elapsedSec 3725 gives 1
     * hour, 2 minutes and 5 seconds. Message 20018 dismisses countDialog and starts the timer, but
     * only while the activity is alive.
     */
    private void loadUserInfo() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        elapsedSec++;
                        hours = elapsedSec / 60 / 60;
                        minutes = elapsedSec / 60 % 60;
                        seconds = elapsedSec % 60;
                        try {
                            timeTv.setText(String.format("用时：%1$02d时%2$02d分%3$02d秒", hours, minutes, seconds));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 20018:
                        if (!isAlive)
                            return;
                        countDialog.dismiss();
                        startTimer();
                        break;
                }
            }
        };
    }

    /**
     * Used when scoring fails. An error RecordResult still yields a submit entity and a score
     * dialog, so the exercise moves on as if the word had been scored.
     */
    protected void submitCurrentWord() {
        if (currentIndex < words.size()) {
            WordsBean bean = words.get(currentIndex);
            RecordResult result = DataUtils.createErrorRecordResult();
            EkSubmitEnitity enitity = DataUtils.buildSubmitEntity(bean, result);
            bean.setRecordResult(result);
            bean.setTempSave(enitity);
            showScoreDialog(result.score);
            resumeHomework();
        }
    }

    /**
     * After 1000 ms, dismisses the score dialog and re-enables recording. On the last word it
     * submits; otherwise it advances. For example, with 3 words, index 2 meets 2 >= 3 - 1 and
     * calls resetState.
     */
    private void resumeHomework() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the activity is no longer alive, so no dialog or view is touched
                // after it goes away.
                if (!isAlive) {
                    return;
                }
                LogUtils.debug("update", "==========1==========>");
                scoreDialog.dismiss();
                LogUtils.debug("update", "==========2==========>" + currentIndex);
                recordProgressBar.setClickable(true);
                if (currentIndex >= words.size() - 1) {
                    resetState();
                } else {
                    currentIndex++;
                    progressTv.setText(String.valueOf(currentIndex + 1));
                    contentTv.setText(words.get(currentIndex).getRetext());
                }
            }
        }, 1000);
    }

    /**
     * Submits the whole exercise. It collects each word's tempSave in order, serialises the list
     * to JSON and posts it with method "pass" and request code 20011. A word without a saved
     * entity contributes null. Exceptions are swallowed, so a failure here leaves the screen as it
     * is.
     */
    private void resetState() {
        try {
            ArrayList<EkSubmitEnitity> wordList = new ArrayList<>();
            LogUtils.debug("update", "===8=============>" + words.size());
            if (words != null && !words.isEmpty()) {
                for (WordsBean bean : words) {
                    wordList.add(bean.getTempSave());
                }
            }
            // The resulting JSON array is sent as the "answer" parameter.
            String listStr = JsonParser.toJson(wordList);
            reqPostParams("https://mapi.example/stuhd/college/savepoints", new String[]{
                    "maptype", "themeid", "levelid", "compid", "duration", "qtype", "dataid", "method", "answer"}, new String[]{
                    String.valueOf(mapType), themeId, levelId, compId, getDuration(), questionType, dataId, "pass", listStr
            }, 20011, this, true);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is constructed before the alive check, but it is shown only while the activity is
     * alive.
     */
    private void showScoreDialog(int score) {
        try {
            scoreDialog = new GifResultDialog(this, score);
            if (!isAlive) {
                return;
            }
            scoreDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when currentIndex equals the list size. Otherwise it marks the word
     * unsubmitted, disables the button until a result or error arrives, records to cacheDir plus
     * the word id, and starts the progress timer and the delayed stop.
     */
    public void onRecord() {
        LogUtils.error("ekwingcollege", "============2=============>");
        if (currentIndex == words.size()) {
            LogUtils.error("ekwingcollege", "============3=============>");
            currentIndex = words.size();
        } else if (currentIndex < words.size()) {
            LogUtils.error("ekwingcollege", "============4=============>");
            words.get(currentIndex).setIsSubmit("0");
            recordProgressBar.setClickable(false);
            String wavePath = cacheDir + words.get(currentIndex).getId();
            recordDuration = words.get(currentIndex).getKeep();
            LogUtils.error("ekwingcollege", "============5=============>");
            // getKeep is used only when it exceeds 15000; otherwise getDur is used. For example,
            // keep 12000 with dur 8000 gives 8000, while keep 20000 stays 20000.
            if (recordDuration <= 15000) {
                recordDuration = words.get(currentIndex).getDur();
            }
            LogUtils.error("ekwingcollege", "============6=============>");
            recordProgressBar.setImageResource(R.drawable.big_recording);
            recorder.startRecord(words.get(currentIndex).getRetext(), wavePath, 1, 6);
            LogUtils.error("ekwingcollege", "============7=============>");
            // Ticks every 1% of the duration. Progress is the elapsed fraction times 100: with a
            // duration of 8000 and 6000 ms remaining, it is 2000 / 8000 * 100 = 25.
            countDownTimer = new CountDownTimer(recordDuration, recordDuration / 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progress = (int) (((float) recordDuration - millisUntilFinished) / recordDuration * 100);
                    recordProgressBar.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    progress = 0;
                    recordProgressBar.setProgress(progress);
                    recordProgressBar.setImageResource(R.drawable.big_record_pre);
                }
            }.start();
            // Stops the recorder after the same duration and shows the speech indicator on the
            // title while scoring runs.
            handler.postDelayed(stopRecordTask = new Runnable() {
                @Override
                public void run() {
                    recorder.stopRecord(handler);
                    showSpeechPro(titleTv, true);
                }
            }, recordDuration);
            LogUtils.error("ekwingcollege", "============7=============>");
        }
    }

    private void initTitleBar() {
        setHintText(R.string.confirm_mode, titleTv);
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setTitleTextRes(true, R.string.confirm_mode);
    }

    /**
     * Dismisses the score dialog only if isAlive is still true here. The catch covers a dialog
     * that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (!isAlive) {
                return;
            }
            scoreDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void resumeRecording() {

    }

    /**
     * Reads compid, levelid and the "type" map type into engineType, falling back to engine type 2
     * if reading fails. It then registers a HwItemListBean with hid set to compId and id set to
     * levelId, and creates the handler through loadUserInfo.
     */
    @Override
    protected void showPermissionSettingDialog() {
        setShowPauseWindow(false);
        compId = getIntent().getStringExtra("compid");
        levelId = getIntent().getStringExtra("levelid");
        try {
            mapType = getIntent().getIntExtra("type", 0);
            engineType = mapType;
        } catch (Exception e) {
            engineType = 2;
        }
        hwItem = new HwItemListBean();
        hwItem.setHid(compId);
        hwItem.setId(levelId);
        setHwItem(hwItem, "HW_ENTRY_MODE_COUNT", true);
        loadUserInfo();
    }

    /**
     * Only request 20011 is handled. The parsed result and the per-word data are passed to the
     * result screen, and this activity finishes.
     */
    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 20011:
                LogUtils.error("onsuccess", "onSuccess------------------------------>" + result);
                resultBean = JsonParseUtil.parseConfirmResult(result);
                Intent intent = new Intent(this, EkVocabularyAndTopicResultAct.class);
                intent.putExtra("from", "2");
                intent.putExtra("themeid", themeId);
                // The level id goes under the key "leveid", so the receiving screen must read that
                // exact key.
                intent.putExtra("leveid", levelId);
                intent.putExtra("compid", compId);
                intent.putExtra("dataid", dataId);
                intent.putExtra("data", words);
                intent.putExtra("type", mapType);
                intent.putExtra("result", resultBean);
                intent.putExtra("themebean", themeEntity);
                startActivity(intent);
                DataUtils.convertToInt(resultBean.getGet1(), 0);
                finish();
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String reason, int requestCode) {
        recordProgressBar.setClickable(true);
        NetWorkUtil.handleRequestError(code, getApplicationContext(), reason);
    }

    /**
     * Stops the countdown and removes the pending stop task, so no stale stop fires later. It then
     * resets the progress bar and re-enables the button. Score errors still advance through
     * submitCurrentWord; other errors go to PermissionHelper.
     */
    @Override
    protected void onRecordError(String errorCode) {
        super.onRecordError(errorCode);
        if (countDownTimer != null) {
            // cancel does not call onFinish, so it is called first to restore the idle record
            // image.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
        handler.removeCallbacks(stopRecordTask);
        progress = 0;
        recordProgressBar.setProgress(progress);
        recordProgressBar.setClickable(true);
        if (PermissionHelper.isScoreError(errorCode)) {
            submitCurrentWord();
        } else {
            PermissionHelper.handleRecordError(getApplicationContext(), errorCode, currentIndex, permissionDialog);
        }
    }

    @Override
    protected void setupRecorder(boolean canRecord) {
    }

    @Override
    protected void isFastClick() {

    }

    /**
     * Hides the speech indicator and ignores the result if the activity is gone or the index is
     * out of range. Otherwise it stores the submit entity and the result on the current word,
     * shows the score, and schedules the advance.
     */
    @Override
    protected void onRecordResult(RecordResult result, String wavePath, String url, String sourceText) {
        super.onRecordResult(result, wavePath, url, sourceText);
        hideSpeechPro(titleTv, R.string.confirm_mode);
        if (!isAlive)
            return;
        if (currentIndex < 0)
            return;
        if (currentIndex < words.size()) {
            currentWord = words.get(currentIndex);
            if (currentWord != null) {
                EkSubmitEnitity enitity = DataUtils.buildSubmitEntity(currentWord, result);
                currentWord.setTempSave(enitity);
                currentWord.setRecordResult(result);
                showScoreDialog(result.score);
                resumeHomework();
            }
        }
    }

    @Override
    protected void onRecordBegin() {
        super.onRecordBegin();
    }
}
