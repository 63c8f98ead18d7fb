/*
 * Runs a timed multiple-choice word quiz over a list of tests passed in the launching intent, then
 * submits the answers and opens a result screen. A countdown dialog is shown first; when it
 * reports completion over the shared handler, an elapsed-time counter starts and audio for the
 * first question may play. Each question shows either text or a listen button, depending on
 * whether its text contains "http", along with up to four options keyed A to D. A tap colours the
 * chosen option green or red, records it, shows a result dialog, and one second later either loads
 * the next question or posts every recorded answer with the elapsed time. The handler,
 * currentIndex and answerRecords are shared by all these steps, and the handler must exist before
 * the countdown dialog and audio player are built, because both receive it.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ConfirmResultBean;
import com.lanvifen.studentshd.ekwcollege.entity.OptionBean;
import com.lanvifen.studentshd.ekwcollege.entity.TestBean;
import com.lanvifen.studentshd.ekwcollege.entity.WordSelectBean;
import com.lanvifen.studentshd.ekwcollege.entity.chooses;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CountdownDialog;
import com.lanvifen.studentshd.global.customview.GifResultDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RequestCallback so that replies to the submission posted in onAnswerChecked come back
 * to onReqSuccess and onReqFailure.
 */
public class EkVocabularyMemoryOvercomeLevelAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    private TextView hwTimeText;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * seconds, minutes and hours are recomputed from second on every tick; onAnswerChecked reads
     * them again to work out the submitted duration.
     */
    private int seconds;
    private int minutes;
    private int hours;
    /**
     * Ticks counted since the timer started, one per second. It is reset to zero only in
     * onDestroy.
     */
    private int second = 0;
    /**
     * Used as both the first delay and the period of the timer, so the first tick arrives one
     * second after startTimer.
     */
    private long timeSpan = 1000L;

    private Message timeMessage = null;

    private ImageView optionBIcon;        //B选项的图标控件
    private ImageView optionCIcon;        //C选项
    private ImageView optionDIcon;


    private String correctOptionId;   //正确的选项ID
    private List<OptionBean> currentOptions;
    private OptionBean optionA;
    private OptionBean optionB;
    private OptionBean optionC;
    private OptionBean optionD;
    private ImageView optionAIcon;
    //普通布局的内容
    private ImageView listenImage;
    private TextView contentText;
    private LinearLayout optionALayout;
    private LinearLayout optionBLayout;
    private LinearLayout optionCLayout;
    private LinearLayout optionDLayout;
    private TextView optionATextView;
    private TextView optionBTextView;
    private TextView optionCTextView;
    private TextView optionDTextView;
    private TextView transText;
    /**
     * Questions in display order, read from the "data" extra. The same list is forwarded unchanged
     * to the result screen.
     */
    private ArrayList<TestBean> testList;
    /**
     * Index of the question on screen. onAnswerChecked increments it as soon as an answer is
     * judged, and a value equal to testList.size() means every question has been answered.
     */
    private int currentIndex;
    private MediaPlayerUtils audioPlayer;
    private OrdinaryDialogFive exitDialog;
    private CountdownDialog countdownDialog;
    private WordSelectBean currentAnswer;
    /**
     * Holds one entry per answered question, in question order; it is serialised to JSON as the
     * "answer" parameter.
     */
    private ArrayList<WordSelectBean> answerRecords;
    private TextView hintText;
    private TextView progressText;
    private TextView totalText;
    private int testType;
    private String themeId;
    private String levelId;
    private String compId;
    private String dataId;
    private String qType;
    private String unitId;
    /**
     * Set true on handler message 55 and false on message 56; onListen only starts playback while
     * it is true.
     */
    private boolean isHttps = true;  //标记声音是否播放完成
    private ConfirmResultBean confirmResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_confirm);
        initViews();
        // Despite its name, this call builds the handler, countdown dialog, intent data and audio
        // player, and shows the first question. It must follow initViews because it writes to the
        // views found there.
        showPermissionSettingDialog();
    }

    private void initViews() {

        hwTimeText = findViewById(R.id.hw_time_tv);
        progressText = findViewById(R.id.hw_progress_tv);
        totalText = findViewById(R.id.hw_total_tv);

        hintText = findViewById(R.id.words_confirm_tv_hint);
        contentText = findViewById(R.id.words_confirm_tv_content);

        listenImage = findViewById(R.id.words_confirm_listen);
        optionALayout = findViewById(R.id.confirm_words_ll_a);
        optionBLayout = findViewById(R.id.confirm_words_ll_b);
        optionCLayout = findViewById(R.id.confirm_words_ll_c);
        optionDLayout = findViewById(R.id.confirm_words_ll_d);
        optionATextView = findViewById(R.id.confirm_words_tv_a);
        optionBTextView = findViewById(R.id.confirm_words_tv_b);
        optionCTextView = findViewById(R.id.confirm_words_tv_c);
        optionDTextView = findViewById(R.id.confirm_words_tv_d);
        optionAIcon = findViewById(R.id.tv_a);
        optionBIcon = findViewById(R.id.tv_b);
        optionCIcon = findViewById(R.id.tv_c);
        optionDIcon = findViewById(R.id.tv_d);
        transText = findViewById(R.id.confirm_trans_tv);
        listenImage.setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        optionCLayout.setOnClickListener(this);
        optionDLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared LaunchFlags.clickGuard flag each time this screen comes to the
        // foreground.
        LaunchFlags.clickGuard = false;
    }

    @Override
    public void onReqSuccess(String result, int reqNewsCode) {
        // Only request code 20020, the submission sent after the last answer, is handled here.
        switch (reqNewsCode) {
            case 20020:
                LogUtils.error("onSuccess", "onSuccess--------------------》" + result);
                // The parsed result is forwarded to the result screen, and its getGet1 value is
                // passed to DataUtils.updateUserReward.
                confirmResult = JsonParseUtil.parseConfirmResult(result);
                Intent intent = new Intent(EkVocabularyMemoryOvercomeLevelAct.this, EkVocabularyAndTopicResultAct.class);
                intent.putExtra("from", "2");
                intent.putExtra("themeid", themeId);
                intent.putExtra("leveid", levelId);
                intent.putExtra("compid", compId);
                intent.putExtra("dataid", dataId);
                intent.putExtra("data", testList);
                intent.putExtra("type", testType);
                intent.putExtra("result", confirmResult);
                startActivity(intent);
                DataUtils.updateUserReward(confirmResult.getGet1(), 0);
                // Finishing after startActivity removes this quiz from the back stack, so the
                // result screen replaces it.
                finish();

                break;
        }
    }

    @Override
    public void onReqFailure(int reqFailCode, String mess, int error_tip_type) {
        // Failures are only passed to the shared error handler; no retry is scheduled here.
        NetWorkUtil.handleRequestError(reqFailCode, getApplicationContext(), mess);
    }


    private void showPermissionSettingDialog() {
        // Every UI update caused by the timer thread, the audio player or the countdown dialog
        // arrives on this handler, which keeps view changes on the thread that created it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The first question's audio is started here, not in showQuestion, because
                    // showQuestion skips autoplay for index 0 so nothing plays under the
                    // countdown.
                    case 20018:
                        if (!isAlive) return;
                        countdownDialog.dismiss();
                        startTimer();
                        if (currentIndex == 0 && testList.get(currentIndex).getText().contains("http")) {
                            audioPlayer.setShowHint(true);
                            audioPlayer.playNetworkAudio(handler, testList.get(currentIndex).getText());
                        }
                        break;
                    case 1000://计时
                        // Example: after 3725 ticks, hours = 1, minutes = 3725 / 60 % 60 = 2 and
                        // seconds = 5, so the label reads "用时：01时02分05秒".
                        second++;   //转成秒数
                        hours = second / 60 / 60;
                        minutes = second / 60 % 60;//转成小时和分
                        seconds = second % 60;
                        try {
                            hwTimeText.setText(String.format("用时：%1$02d时%2$02d分%3$02d秒", hours, minutes, seconds));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 55:
                        // Message 55 resets the listen icon to its idle image and allows onListen
                        // to play again. Message 56 shows the playing image and blocks onListen.
                        isHttps = true;
                        listenImage.setImageResource(R.drawable.big_play_original_pre);
                        break;
                    case 56:
                        listenImage.setImageResource(R.drawable.big_play_originaling);
                        isHttps = false;
                        break;
                }
            }
        };

        countdownDialog = new CountdownDialog(handler, this);
        countdownDialog.playCountdown(true);
        countdownDialog.show();

        answerRecords = new ArrayList<>();
        // This is an unchecked cast of the "data" extra. Later code calls size() and get() on it
        // without a null check, so the extra must hold a non-empty list.
        testList = (ArrayList<TestBean>) getIntent().getSerializableExtra("data");
        testType = getIntent().getIntExtra("type", 0);
        themeId = getIntent().getStringExtra("themeid");
        levelId = getIntent().getStringExtra("levelid");
        compId = getIntent().getStringExtra("compid");
        dataId = getIntent().getStringExtra("dataid");
        qType = getIntent().getStringExtra("qtype");
        unitId = getIntent().getStringExtra("uintiid");
        audioPlayer = new MediaPlayerUtils(handler, getApplicationContext());
        initTitleBar();
        // Writes the "/N" half of the progress label; progressText holds the current 1-based
        // number.
        totalText.setText("/" + testList.size());


        // The first question is drawn while the countdown dialog is still showing, so it is ready
        // when the dialog closes.
        showQuestion();
    }

    /**
     * The null check on timer means repeated calls schedule only one task. Each run executes on
     * the Timer thread and posts message 1000 to the handler instead of touching views directly.
     */
    private void startTimer() {
        if (timer == null) {
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (timeMessage == null) {
                            timeMessage = new Message();
                        } else {
                            timeMessage = Message.obtain();
                        }

                        timeMessage.what = 1000;
                        handler.sendMessage(timeMessage);
                    }
                };
            }
            // A daemon Timer thread does not keep the process alive; onDestroy cancels it
            // explicitly.
            timer = new Timer(true);
            timer.schedule(timerTask, timeSpan, timeSpan);//开始timer时间
        }
    }

    /**
     * Redraws every view for testList.get(currentIndex): it stops any playing audio, resets the
     * listen icon, fills the prompt, and clears and refills the four options.
     */
    private void showQuestion() {
        try {
            if (audioPlayer != null) {
                audioPlayer.stopIfPlaying();
                isHttps=true;
                listenImage.setImageResource(R.drawable.big_play_original_pre);
            }
            // The progress label is 1-based, so index 0 shows "1".
            progressText.setText(String.valueOf(currentIndex + 1));
            TestBean test = testList.get(currentIndex);
            hintText.setText(test.getQtypetest());
            //判断文本内容是唯一字段值是否包含有http地址来决定显示内容

            if (test.getText().contains("http")) {
                audioPlayer.setShowHint(true);
                listenImage.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                //如果当前显示的内容长度 小于列表最长长度 同时 当前不能等于0
                if(currentIndex<testList.size()&&currentIndex !=0){
                    audioPlayer.playNetworkAudio(handler, testList.get(currentIndex).getText());
                }
            } else {
                audioPlayer.setShowHint(false);
                listenImage.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(test.getText());
            }

            // Restores the neutral colour and black letter icon on all four options, undoing the
            // green or red mark from the previous answer.
            optionATextView.setTextColor(getResources().getColor(R.color.custom_text_color_3));
            optionAIcon.setImageResource(R.drawable.lanvifen_circle_balck_a);
            optionBTextView.setTextColor(getResources().getColor(R.color.custom_text_color_3));
            optionBIcon.setImageResource(R.drawable.lanvifen_circle_balck_b);
            optionCTextView.setTextColor(getResources().getColor(R.color.custom_text_color_3));
            optionCIcon.setImageResource(R.drawable.lanvifen_circle_balck_c);
            optionDTextView.setTextColor(getResources().getColor(R.color.custom_text_color_3));
            optionDIcon.setImageResource(R.drawable.lanvifen_circle_balck_d);
            // Clearing the option fields means a key that is absent from this question leaves its
            // field null, so the matching onSelect method returns without acting.
            optionA = null;
            optionB = null;
            optionC = null;
            optionD = null;
            optionATextView.setText("");
            optionBTextView.setText("");
            optionCTextView.setText("");
            optionDTextView.setText("");
            currentOptions = test.getOption();
            for (OptionBean option : currentOptions) {
                // The correct option is the one whose id equals the test's own id.
                if (option.getId().equals(test.getId())) {
                    correctOptionId = option.getId();
                }

                // Keys are matched exactly against "A" to "D"; any other key is ignored, and if a
                // key appears twice the later option wins.
                if (option.getKey().equals("B")) {
                    optionB = option;
                    optionBTextView.setText(optionB.getText());
                } else if (option.getKey().equals("A")) {
                    optionA = option;
                    optionATextView.setText(optionA.getText());
                } else if (option.getKey().equals("C")) {
                    optionC = option;
                    optionCTextView.setText(optionC.getText());
                } else if (option.getKey().equals("D")) {
                    optionD = option;
                    optionDTextView.setText(optionD.getText());
                }
            }
            transText.setText(test.getTrans());
        } catch (Exception e) {
        }
    }


    /**
     * Replays the current question's audio when the player is idle, as tracked by isHttps.
     */
    public void onListen() {
        if(isHttps&&currentIndex<testList.size()){
            audioPlayer.setShowHint(true);
            audioPlayer.playNetworkAudio(handler, testList.get(currentIndex).getText());
        }
    }

    /**
     * The dialog is created once and reused, and its listener is set again on each call.
     * Confirming finishes the activity without submitting anything.
     */
    protected void showExitConfirm() {
        if (!isAlive) return;
        try {
            if (this.exitDialog == null) {
                this.exitDialog = new OrdinaryDialogFive(this.activity);
            }
            OrdinaryDialogFive.ButtonListener listener = new OrdinaryDialogFive.ButtonListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }

                @Override
                public void onSure() {
                    exitDialog.dismiss();
                    activity.finish();
                }
            };
            this.exitDialog.setButtonListener(listener);
            this.exitDialog.setContentText("现在退出，本次成绩将无法保留\n确定退出吗？");
            this.exitDialog.show();
        } catch (Exception e) {
            LogUtils.error(this.className, "backmethod——>e=" + e.toString());
        }
    }

    /**
     * The guards reject a tap when there is no list, when all questions are done, or when this
     * question has no option A; in each case nothing is disabled or recorded.
     */
    public void onSelectA() {
        if (testList == null || testList.isEmpty())
            return;
        if (currentIndex >= testList.size())
            return;
        if (optionA == null)
            return;
        // All four options are disabled before the answer is recorded, so a second tap cannot record or
        // judge another answer while the result dialog is showing.
        disableOptionClicks();
        currentAnswer = new WordSelectBean(themeId, optionA.getId(), optionA.getText(), unitId, testList.get(currentIndex).getId(), new chooses(optionA, optionB, optionC, optionD));
        // Adds a record only when none exists yet for this index. Example: on the first answer,
        // size 0 ≤ index 0, so the record is added and size becomes 1.
        if (answerRecords.size() <= currentIndex)
            answerRecords.add(currentAnswer);

        // Compares against the id chosen in showQuestion; onAnswerChecked then advances the quiz
        // either way.
        if (correctOptionId.equals(optionA.getId())) {
            optionATextView.setTextColor(getResources().getColor(R.color.confirm_green));
            optionAIcon.setImageResource(R.drawable.lanvifen_circle_green_a);
            onAnswerChecked(true);
        } else {
            optionATextView.setTextColor(getResources().getColor(R.color.confirm_red));
            optionAIcon.setImageResource(R.drawable.lanvifen_circle_red_a);
            onAnswerChecked(false);
        }

    }


    /**
     * Same flow as onSelectA, for option B.
     */
    public void onSelectB() {
        if (testList == null || testList.isEmpty())
            return;
        if (currentIndex >= testList.size())
            return;
        if (optionB == null)
            return;
        disableOptionClicks();
        currentAnswer = new WordSelectBean(themeId, optionB.getId(), optionB.getText(), unitId, testList.get(currentIndex).getId(), new chooses(optionA, optionB, optionC, optionD));
        if (answerRecords.size() <= currentIndex)
            answerRecords.add(currentAnswer);

        if (correctOptionId.equals(optionB.getId())) {
            optionBTextView.setTextColor(getResources().getColor(R.color.confirm_green));
            optionBIcon.setImageResource(R.drawable.lanvifen_circle_green_b);
            onAnswerChecked(true);
        } else {
            optionBTextView.setTextColor(getResources().getColor(R.color.confirm_red));
            optionBIcon.setImageResource(R.drawable.lanvifen_circle_red_b);
            onAnswerChecked(false);
        }

    }


    /**
     * Same flow as onSelectA, for option C.
     */
    public void onSelectC() {
        if (testList == null || testList.isEmpty())
            return;
        if (currentIndex >= testList.size())
            return;
        if (optionC == null)
            return;
        disableOptionClicks();
        currentAnswer = new WordSelectBean(themeId, optionC.getId(), optionC.getText(), unitId, testList.get(currentIndex).getId(), new chooses(optionA, optionB, optionC, optionD));
        if (answerRecords.size() <= currentIndex)
            answerRecords.add(currentAnswer);

        if (correctOptionId.equals(optionC.getId())) {
            optionCTextView.setTextColor(getResources().getColor(R.color.confirm_green));
            optionCIcon.setImageResource(R.drawable.lanvifen_circle_green_c);
            onAnswerChecked(true);
        } else {
            optionCTextView.setTextColor(getResources().getColor(R.color.confirm_red));
            optionCIcon.setImageResource(R.drawable.lanvifen_circle_red_c);
            onAnswerChecked(false);
        }

    }


    /**
     * Same flow as onSelectA, for option D.
     */
    public void onSelectD() {
        if (testList == null || testList.isEmpty())
            return;
        if (currentIndex >= testList.size())
            return;
        if (optionD == null)
            return;
        disableOptionClicks();
        currentAnswer = new WordSelectBean(themeId, optionD.getId(), optionD.getText(), unitId, testList.get(currentIndex).getId(), new chooses(optionA, optionB, optionC, optionD));
        if (answerRecords.size() <= currentIndex)
            answerRecords.add(currentAnswer);

        if (correctOptionId.equals(optionD.getId())) {
            optionDTextView.setTextColor(getResources().getColor(R.color.confirm_green));
            optionDIcon.setImageResource(R.drawable.lanvifen_circle_green_d);
            onAnswerChecked(true);
        } else {
            optionDTextView.setTextColor(getResources().getColor(R.color.confirm_red));
            optionDIcon.setImageResource(R.drawable.lanvifen_circle_red_d);
            onAnswerChecked(false);
        }

    }


    /**
     * Only the delayed step in onAnswerChecked re-enables the options, and only when another
     * question follows.
     */
    private void disableOptionClicks() {
        optionALayout.setClickable(false);
        optionBLayout.setClickable(false);
        optionCLayout.setClickable(false);
        optionDLayout.setClickable(false);
    }

    private void initTitleBar() {
        this.setLeftIcon(true, R.drawable.arrow_back_selector);
        this.setTitleBarBackground(Color.rgb(245, 245, 245));
        this.setTitleTextRes(true, R.string.confirm_mode);
    }

    /**
     * Shows the correct or wrong dialog, advances currentIndex at once, then waits one second
     * before moving on. Because the index has already advanced, the delayed step sees the next
     * position.
     */
    private void onAnswerChecked(final boolean r) {
        try {
            final GifResultDialog dialog = new GifResultDialog(this, r);
            if (!isAlive) return;
            dialog.show();
            // Keeps currentIndex from going past testList.size(), which is the value that triggers
            // submission.
            if (currentIndex < testList.size()) {
                currentIndex++;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive) return;
                    dialog.dismiss();

                    if (currentIndex == testList.size()) {
                        // Equals the second counter. Example: 1 hour, 2 minutes and 5 seconds give
                        // 3600 + 120 + 5 = 3725.
                        long duration = hours * 60 * 60 + minutes * 60 + seconds;
                        // Posts all answers with request code 20020; the options stay disabled
                        // while onReqSuccess handles the reply.
                        reqPostParams("https://mapi.example/stuhd/college/savepoints", new String[]{"maptype", "themeid", "levelid", "compid", "duration", "qtype", "dataid", "method", "answer"}, new String[]{testType + "", themeId, levelId, compId, duration + "", qType, dataId, "pass", JsonParser.toJson(answerRecords)}, 20020, EkVocabularyMemoryOvercomeLevelAct.this,false);
                    } else {
                        showQuestion();
                        // The options are re-enabled only after the next question has been drawn,
                        // so a tap cannot land on stale option fields.
                        optionALayout.setClickable(true);
                        optionBLayout.setClickable(true);
                        optionCLayout.setClickable(true);
                        optionDLayout.setClickable(true);
                    }
                }
            }, 1000L);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the audio player and stops the timer thread so no further tick messages reach
        // the handler.
        super.onDestroy();
        try {
//            以下为关资源代码
            audioPlayer.destroy();

            // timerTask and timer are created together in startTimer, so a non-null task means the
            // timer exists too.
            if (null != timerTask) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer.purge();
                timer = null;
                second = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onViewClick(View v) {

        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                showExitConfirm();
                break;
            case R.id.words_confirm_listen:
                onListen();
                break;
            case R.id.confirm_words_ll_a:
                onSelectA();
                break;
            case R.id.confirm_words_ll_b:
                onSelectB();
                break;
            case R.id.confirm_words_ll_c:
                onSelectC();
                break;
            case R.id.confirm_words_ll_d:
                onSelectD();
                break;
        }
    }
}
