/*
 * Shows a setup screen where the learner picks a prompt mode, a reading speed and a goal score,
 * then opens a follow-reading session. On creation it binds the views, reads the launch extras and
 * checks the VIP flag oral_setting_grade. With the flag, it restores the three saved choices onto
 * seek bars and highlighted labels; without it, it shows a fixed layout with the bars disabled.
 * Label clicks and seek-bar releases both go through the same setter methods, which keep the bar
 * position, the stored field and the highlight in step. Tapping start saves the choices, publishes
 * the prompt mode through LaunchFlags.defaultMode, forwards the extras to the next activity and
 * finishes.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives seek-bar callbacks directly and view clicks through onViewClick from the base activity;
 * each setting is stored as a small index plus a derived bar position of index * 10.
 */
public class TutorReadCommonStartActivity extends NetWorkAct implements SeekBar.OnSeekBarChangeListener {

    private TextView startTv;
    /**
     * Passed as the last argument to TextButtonStyler.setRoundStyle when the start button is
     * styled in isFastClick.
     */
    private int borderWidth = 80;

    //去提示
    private TextView promptEndearingTv;
    private TextView promptNormalTv;
    private TextView promptCantoneseTv;
    private View promptEndearingLineTv;
    private View promptNormalLineTv;
    private View promptCantoneseLineTv;

    //语速
    private TextView speedSlowTv;
    private TextView speedNormalTv;
    private TextView speedFastTv;
    private View speedSlowLine;
    private View speedNormalLine;
    private View speedFastLine;

    //目标分数
    private TextView goalScore60Tv;
    private TextView goalScore70Tv;
    private TextView goalScore80Tv;
    private TextView goalScore90Tv;
    private View goalScore60Line;
    private View goalScore70Line;
    private View goalScore80Line;
    private View goalScore90Line;

    private SeekBar promptSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar goalScoreSeekBar;
    private SeekBar notVipSeekBar;

    private LinearLayout vipGoalScoreLayout;
    private RelativeLayout vipScoreSeekLayout;
    private LinearLayout notVipGoalScoreLayout;


    /**
     * 提示模式（0：endearing、1：normal、2：cantonese）
     */
    private int promptMode = 1;
    /**
     * 语速（0：慢、1：正常、2：快）
     */
    private int speedMode = 1;
    /**
     * 目标分数， 60分、70分、80分、90分
     */
    private int goalScore = 60;
    /**
     * 传入的json
     */
    private String jsonData;
    /**
     * Read from the "type" extra, default 0; 112 selects the text follow-read title and
     * TutorReadTextActivity, 115 the dialogue title and TutorDialogueFollowAct, and any other
     * value sets no title and makes start do nothing.
     */
    private int activityType;
    //章节信息
    private ChapterEntity chapter;
    //课本ID
    private String bookId;
    private String targetId;
    private String msgId;
    //PK名称
    private String pkName;
    //PK成绩
    private String pkScore;
    /**
     * Read from the "pk" extra and only forwarded to the next screen, like the string fields above
     * it.
     */
    private boolean isPk;
    //是否展示下一步
    private boolean showNextFlag;
    //VIP权限实体类
    private CommonVIPPowerEntity vipPowerEntity;

    /**
     * Parallel label and underline lists for each setting, indexed by the same number held in
     * promptMode, speedMode and goalScoreIndex; they are built only on the oral_setting_grade
     * path, so they stay null otherwise.
     */
    List<TextView> promptTextViews;
    List<View> promptLineViews;
    List<TextView> speedTextViews;
    List<View> speedLineViews;
    List<TextView> goalScoreTextViews;
    List<View> goalScoreLineViews;

    /**
     * Position of goalScore among 60/70/80/90, equal to (goalScore - 60) / 10, so a score of 80
     * gives 2.
     */
    private int goalScoreIndex;
    private int spareIndexA = 0;
    private int spareIndexB = 0;

    private LinearLayout rootLayout;
    private ImageView titleLeftIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tutor_common_start_layout);
        // Zero clears the window animation style for this activity.
        getWindow().setWindowAnimations(0);
        // Binds the views and registers click listeners; it has to run before
        // showPermissionSettingDialog, which reads and changes those views.
        isFastClick();
        showPermissionSettingDialog();
    }

    /**
     * Looks up every view, loads the background drawable and styles the start button. It registers
     * this activity as the click listener for the back icon, the start button and every option
     * label; underlines, bars and layouts are only stored.
     */
    private void isFastClick() {
        rootLayout = findViewById(R.id.ll_root_bg);
        rootLayout.setBackground(BitmapUtils.loadDrawable(activity, R.drawable.lanvifen_part_bg));
        titleLeftIcon = findViewById(R.id.title_iv_left);
        titleLeftIcon.setOnClickListener(this);
        startTv = findViewById(R.id.start_tv);
        TextButtonStyler.setRoundStyle(activity, startTv, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, borderWidth);
        TouchScaleUtils.addTouchScale(startTv);
        startTv.setOnClickListener(this);
        promptEndearingTv = findViewById(R.id.prompt_endearing_tv);
        promptEndearingTv.setOnClickListener(this);
        promptNormalTv = findViewById(R.id.prompt_normal_tv);
        promptNormalTv.setOnClickListener(this);
        promptCantoneseTv = findViewById(R.id.prompt_cantonese_tv);
        promptCantoneseTv.setOnClickListener(this);

        promptEndearingLineTv = findViewById(R.id.prompt_endearing_line_tv);
        promptNormalLineTv = findViewById(R.id.prompt_normal_line_tv);
        promptCantoneseLineTv = findViewById(R.id.prompt_cantonese_line_tv);

        speedSlowTv = findViewById(R.id.speed_slow_tv);
        speedSlowTv.setOnClickListener(this);
        speedNormalTv = findViewById(R.id.speed_normal_tv);
        speedNormalTv.setOnClickListener(this);
        speedFastTv = findViewById(R.id.speed_fast_tv);
        speedFastTv.setOnClickListener(this);
        speedSlowLine = findViewById(R.id.speed_slow_line_tv);
        speedNormalLine = findViewById(R.id.speed_normal_line_tv);
        speedFastLine = findViewById(R.id.speed_fast_line_tv);

        goalScore60Tv = findViewById(R.id.goal_score_60_tv);
        goalScore60Tv.setOnClickListener(this);
        goalScore70Tv = findViewById(R.id.goal_score_70_tv);
        goalScore70Tv.setOnClickListener(this);
        goalScore80Tv = findViewById(R.id.goal_score_80_tv);
        goalScore80Tv.setOnClickListener(this);
        goalScore90Tv = findViewById(R.id.goal_score_90_tv);
        goalScore90Tv.setOnClickListener(this);
        goalScore60Line = findViewById(R.id.goal_score_60_line_tv);
        goalScore70Line = findViewById(R.id.goal_score_70_line_tv);
        goalScore80Line = findViewById(R.id.goal_score_80_line_tv);
        goalScore90Line = findViewById(R.id.goal_score_90_line_tv);

        promptSeekBar = findViewById(R.id.prompt_seekbar);
        speedSeekBar = findViewById(R.id.speed_seekbar);
        goalScoreSeekBar = findViewById(R.id.goal_score_seekbar);
        notVipSeekBar = findViewById(R.id.not_vip_seekbar);

        vipGoalScoreLayout = findViewById(R.id.vip_goal_score_ll);
        vipScoreSeekLayout = findViewById(R.id.vip_score_seek_rl);
        notVipGoalScoreLayout = findViewById(R.id.not_vip_goal_score_ll);
    }

    private void showPermissionSettingDialog() {
        // Taken from the app-wide VIP data manager; its oral_setting_grade flag decides both the
        // layout here and which label clicks take effect in onViewClick.
        vipPowerEntity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // Kept only so startReading can pass it on under the same key.
        jsonData = getIntent().getStringExtra("json");
        activityType = getIntent().getIntExtra("type", 0);
        // getSerializableExtra returns null when the extra is absent, so chapter may be null and
        // is forwarded as is.
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk", false);
        showNextFlag = getIntent().getBooleanExtra("isShowNext", false);

        setupTitleBar();
        // Without oral_setting_grade the fields keep their initial values (prompt 1, speed 1,
        // score 60), and startReading later saves exactly those.
        if (vipPowerEntity.oral_setting_grade) {
            initTextViewLists();
            initSeekBars();
        } else {
            setNotVipLayout();
        }
    }

    /**
     * Swaps the VIP goal-score row and its bar for the non-VIP row. Normal speed is shown as the
     * fixed choice by colouring its label and removing its underline, and both bars are disabled
     * so they cannot be dragged.
     */
    private void setNotVipLayout() {
        vipGoalScoreLayout.setVisibility(View.GONE);
        vipScoreSeekLayout.setVisibility(View.GONE);
        notVipGoalScoreLayout.setVisibility(View.VISIBLE);
        speedNormalTv.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        speedNormalLine.setVisibility(View.GONE);
        speedSeekBar.setEnabled(false);
        notVipSeekBar.setEnabled(false);
    }

    private void setupTitleBar() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        if (activityType == 115) {
            setTitleTextRes(true, R.string.dialogue_follow_read_str);
        } else if (activityType == 112) {
            setTitleTextRes(true, R.string.text_follow_read_str);
        }
    }

    /**
     * The order of the add calls defines what each index means: prompt endearing/normal/cantonese
     * = 0/1/2, speed slow/normal/fast = 0/1/2, score 60/70/80/90 = 0 to 3. Reordering would make
     * highlights disagree with the stored modes and the saved preferences.
     */
    private void initTextViewLists() {
        promptTextViews = new ArrayList<>();
        promptLineViews = new ArrayList<>();
        speedTextViews = new ArrayList<>();
        speedLineViews = new ArrayList<>();
        goalScoreTextViews = new ArrayList<>();
        goalScoreLineViews = new ArrayList<>();

        promptTextViews.add(promptEndearingTv);
        promptTextViews.add(promptNormalTv);
        promptTextViews.add(promptCantoneseTv);
        promptLineViews.add(promptEndearingLineTv);
        promptLineViews.add(promptNormalLineTv);
        promptLineViews.add(promptCantoneseLineTv);

        speedTextViews.add(speedSlowTv);
        speedTextViews.add(speedNormalTv);
        speedTextViews.add(speedFastTv);
        speedLineViews.add(speedSlowLine);
        speedLineViews.add(speedNormalLine);
        speedLineViews.add(speedFastLine);

        goalScoreTextViews.add(goalScore60Tv);
        goalScoreTextViews.add(goalScore70Tv);
        goalScoreTextViews.add(goalScore80Tv);
        goalScoreTextViews.add(goalScore90Tv);
        goalScoreLineViews.add(goalScore60Line);
        goalScoreLineViews.add(goalScore70Line);
        goalScoreLineViews.add(goalScore80Line);
        goalScoreLineViews.add(goalScore90Line);
    }

    /**
     * 初始化三个SeekBar的进度
     */
    private void initSeekBars() {
        // Each step is 10 progress units, so three prompt steps need a max of 20 and four score
        // steps a max of 30, giving onStopTrackingTouch room to snap a release to the nearest
        // step.
        promptSeekBar.setMax(20);
        promptMode = SharedPrefsUtils.getTutorPrompt(activity);
        // A saved mode of 2 puts the thumb at 20, the right end of the bar.
        promptSeekBar.setProgress(promptMode * 10);
        updatePromptSelection(promptMode);
        // Attached after the initial setProgress; only onStopTrackingTouch acts, and it fires on
        // touch release, so moves made in code never re-enter the selection logic.
        promptSeekBar.setOnSeekBarChangeListener(this);

        speedSeekBar.setMax(20);
        speedMode = SharedPrefsUtils.getTutorSpeed(activity);
        speedSeekBar.setProgress(speedMode * 10);
        updateSpeedSelection(speedMode);
        speedSeekBar.setOnSeekBarChangeListener(this);

        goalScoreSeekBar.setMax(30);
        goalScore = SharedPrefsUtils.getTutorGoalScore(activity);
        // Integer division maps a saved 80 to index 2 and progress 20; a value between steps, such
        // as 75, rounds down to index 1 (70's label and position).
        goalScoreIndex = (goalScore - 60) / 10;
        goalScoreSeekBar.setProgress(goalScoreIndex * 10);
        updateGoalScoreSelection(goalScoreIndex);
        goalScoreSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The chosen label gets custom_text_color_3 and its underline becomes INVISIBLE. Every other
     * label gets custom_text_color_9 with a visible underline. An index outside the list leaves no
     * option highlighted.
     */
    private void updatePromptSelection(int selectedIndex) {
        for (int i = 0; i < promptTextViews.size(); i++) {
            if (selectedIndex == i) {
                promptTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_3));
                promptLineViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                promptTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_9));
                promptLineViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same highlighting rule as updatePromptSelection, applied to the speed labels.
     */
    private void updateSpeedSelection(int selectedIndex) {
        for (int i = 0; i < speedTextViews.size(); i++) {
            if (selectedIndex == i) {
                speedTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_3));
                speedLineViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                speedTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_9));
                speedLineViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same highlighting rule, applied to the four goal-score labels.
     */
    private void updateGoalScoreSelection(int selectedIndex) {
        for (int i = 0; i < goalScoreTextViews.size(); i++) {
            if (selectedIndex == i) {
                goalScoreTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_3));
                goalScoreLineViews.get(i).setVisibility(View.INVISIBLE);
            } else {
                goalScoreTextViews.get(i).setTextColor(getResources().getColor(R.color.custom_text_color_9));
                goalScoreLineViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each goal-score setter sets progress to index * 10, stores both the score and its index, and
     * refreshes the highlight, so bar, fields and labels always agree after a click or a release.
     */
    public void goalScore90() {
        goalScoreSeekBar.setProgress(30);
        goalScore = 90;
        goalScoreIndex = 3;
        updateGoalScoreSelection(3);
    }

    public void goalScore80() {
        goalScoreSeekBar.setProgress(20);
        goalScore = 80;
        goalScoreIndex = 2;
        updateGoalScoreSelection(2);
    }

    public void goalScore70() {
        goalScoreSeekBar.setProgress(10);
        goalScore = 70;
        goalScoreIndex = 1;
        updateGoalScoreSelection(1);
    }

    public void goalScore60() {
        goalScoreSeekBar.setProgress(0);
        goalScore = 60;
        goalScoreIndex = 0;
        updateGoalScoreSelection(0);
    }

    //快
    public void speedFast() {
        // The speed setters follow the same pattern: progress is speedMode * 10, so fast (2) sits
        // at the right end of the 0 to 20 bar.
        speedSeekBar.setProgress(20);
        speedMode = 2;
        updateSpeedSelection(2);
    }

    //正常
    public void speedNormal() {
        speedSeekBar.setProgress(10);
        speedMode = 1;
        updateSpeedSelection(1);
    }

    //慢
    public void speedSlow() {
        speedSeekBar.setProgress(0);
        speedMode = 0;
        updateSpeedSelection(0);
    }

    //粤语
    public void promptCantonese() {
        // The prompt setters use progress = promptMode * 10 as well; cantonese (2) sits at 20.
        promptSeekBar.setProgress(20);
        promptMode = 2;
        updatePromptSelection(2);
    }

    //普通
    public void promptNormal() {
        promptSeekBar.setProgress(10);
        promptMode = 1;
        updatePromptSelection(1);
    }

    //亲切
    public void promptEndearing() {
        promptSeekBar.setProgress(0);
        promptMode = 0;
        updatePromptSelection(0);
    }

    /**
     * Saves the three choices, then opens the session screen that matches the launch type.
     */
    private void startReading() {
        // The prompt mode reaches the next screen only through this static LaunchFlags.defaultMode
        // string, not as an intent extra.
        if (promptMode == 0) {
            LaunchFlags.defaultMode = "endearing";
        } else if (promptMode == 1) {
            LaunchFlags.defaultMode = "normal";
        } else if (promptMode == 2) {
            LaunchFlags.defaultMode = "cantonese";
        }
        // Saved so initSeekBars restores the same choices next time; on the non-VIP path this
        // stores the default values.
        SharedPrefsUtils.setTutorPrompt(activity, promptMode);
        SharedPrefsUtils.setTutorSpeed(activity, speedMode);
        SharedPrefsUtils.setTutorGoalScore(activity, goalScore);

        // Stays null for any type other than 112 or 115; in that case nothing is launched and this
        // screen stays open.
        Intent intent = null;
        if (activityType == 112) {
            intent = new Intent(this, TutorReadTextActivity.class);
        } else if (activityType == 115) {
            intent = new Intent(this, TutorDialogueFollowAct.class);
        }


        if (intent != null) {
            // Extras are forwarded under the same keys they were read with in
            // showPermissionSettingDialog, plus the new speed and goal_score values.
            intent.putExtra("speed", speedMode);
            intent.putExtra("goal_score", goalScore);
            intent.putExtra("json", jsonData);
            intent.putExtra("type", activityType);
            intent.putExtra("chapter", chapter);
            intent.putExtra("book_id", bookId);
            intent.putExtra("target_id", targetId);
            intent.putExtra("msg_id", msgId);
            intent.putExtra("pkname", pkName);
            intent.putExtra("pkscore", pkScore);
            intent.putExtra("pk", isPk);
            intent.putExtra("isShowNext", showNextFlag);
            startActivity(intent);
            // Finishing removes this setup screen, so leaving the session does not come back here.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared LaunchFlags.isEnabled flag, then hands the root layout, whose
        // background was set in isFastClick, to BitmapUtils.clearBackground.
        LaunchFlags.isEnabled = false;
        BitmapUtils.clearBackground(rootLayout);
    }

    /**
     * Empty, so dragging changes nothing until the thumb is released and onStopTrackingTouch runs.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Snaps the released thumb to a step: below 5 is step 0, 5 to 14 is step 1, 15 to 24 is step
     * 2, and on the score bar 25 or more is step 3. For example, releasing the score bar at 17
     * calls goalScore80, which moves the thumb to 20 and sets goalScore to 80.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        LogUtils.error("seek", "onStopTrackingTouch---------progress---------->" + progress);
        switch (seekBar.getId()) {
            case R.id.goal_score_seekbar:
                LogUtils.error("seek", "goal_score_seekbar---------progress---------->" + progress);
                // The ranges do not overlap, so exactly one setter runs for any progress value.
                if (progress < 5) {
                    goalScore60();
                }
                if (progress >= 5 && progress < 15) {
                    goalScore70();
                }
                if (progress >= 15 && progress < 25) {
                    goalScore80();
                }
                if (progress >= 25) {
                    goalScore90();
                }
                break;
            case R.id.prompt_seekbar:
                LogUtils.error("seek", "prompt_seekbar---------progress---------->" + progress);
                if (progress < 5) {
                    promptEndearing();
                }
                if (progress >= 5 && progress < 15) {
                    promptNormal();
                }
                // On the prompt and speed bars, whose max is 20, this covers 15 to 20.
                if (progress >= 15) {
                    promptCantonese();
                }
                break;
            case R.id.speed_seekbar:
                LogUtils.error("seek", "speed_seekbar---------progress---------->" + progress);
                if (progress < 5) {
                    speedSlow();
                }
                if (progress >= 5 && progress < 15) {
                    speedNormal();
                }
                if (progress >= 15) {
                    speedFast();
                }
                break;
        }
    }

    @Override
    public void onViewClick(View v) {
        // Base-class click handling runs before this activity's own id switch.
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.start_tv:
                startReading();
                break;
            case R.id.prompt_endearing_tv:
                // Prompt and speed labels respond only with oral_setting_grade, while the
                // goal-score labels below call their setters without that check.
                if (vipPowerEntity.oral_setting_grade) {
                    promptEndearing();
                }
                break;
            case R.id.prompt_normal_tv:
                if (vipPowerEntity.oral_setting_grade) {
                    promptNormal();
                }
                break;
            case R.id.prompt_cantonese_tv:
                if (vipPowerEntity.oral_setting_grade) {
                    promptCantonese();
                }
                break;

            case R.id.speed_slow_tv:
                if (vipPowerEntity.oral_setting_grade) {
                    speedSlow();
                }
                break;
            case R.id.speed_normal_tv:
                if (vipPowerEntity.oral_setting_grade) {
                    speedNormal();
                }
                break;
            case R.id.speed_fast_tv:
                if (vipPowerEntity.oral_setting_grade) {
                    speedFast();
                }
                break;

            case R.id.goal_score_60_tv:
                goalScore60();
                break;
            case R.id.goal_score_70_tv:
                goalScore70();
                break;
            case R.id.goal_score_80_tv:
                goalScore80();
                break;
            case R.id.goal_score_90_tv:
                goalScore90();
                break;

            // The back icon closes the screen without saving any choice.
            case R.id.title_iv_left:
                finish();
                break;

        }

    }

    /**
     * Plays one asset audio file on a new MediaPlayer, which is released when playback completes
     * or when opening or preparing throws an IOException.
     */
    public void getAssetsPrompt(String fileName) {
        MediaPlayer mediaPlayer = null;
        try {
            AssetFileDescriptor fileDescriptor = this.activity.getAssets().openFd(fileName);
            //创建并初始化音效播放器
            mediaPlayer = new MediaPlayer();
            //设置需要播放的音频文件
            try {
                // Start offset and length select this asset's bytes inside the packed file;
                // closing the descriptor right after setDataSource returns is allowed by
                // MediaPlayer.
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            // prepare blocks until the player is ready, so start can follow at once.
            mediaPlayer.prepare();
            //开始播放
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.error(className, "onCompletion: -------------------->");
                    // The player is released here on completion, since the method keeps no other
                    // reference to it.
                    mp.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // mediaPlayer is still null when openFd itself threw, before any player was created.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

    }

}
