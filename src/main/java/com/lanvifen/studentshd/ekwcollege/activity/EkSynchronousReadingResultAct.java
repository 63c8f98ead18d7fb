/*
 * Shows the result of a reading quiz, using data from the "result", "underBean" and "method"
 * intent extras. It fills in the score, a self-evaluation message, the reading and answering
 * durations, and words per minute. A pass or fail image is chosen when the score is strictly above
 * LaunchFlags.passLine. The same threshold, together with the mode, picks the title and the reward
 * dialog message. The right-hand title text opens the answer analysis screen, but only for users
 * whose VIP type is not mNommal; others see the VIP dialog.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ReadUnderstandEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ResultEKConEntity;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.RewardExpDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

/**
 * 描述  云学院课程  同步绘本 ------ 测验结果
 */
public class EkSynchronousReadingResultAct extends NetWorkAct {
    private ImageView statusImage;
    private TextView scoreTv, evaluateTv, durationTv, answerTimeTv, wpmTv;
    /**
     * Comes from the "result" extra. Every result field on screen is read from it.
     */
    private ResultEKConEntity resultEntity;
    /**
     * Parsed with a fallback of 0. The image, the title and the reward dialog all compare this
     * same value against passLine.
     */
    private int score;
    /**
     * Not shown on this screen. It is forwarded to the analysis activity as its "result" extra.
     */
    private ReadUnderstandEntity readEntity;
    /**
     * A value of "pass" selects the quiz wording for the title; any other value, including null,
     * selects the training wording.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_under_result);
        isFastClick();
        showPermissionSettingDialog();
    }

    /**
     * Binds the views and routes both title clicks to onViewClick. It must run before
     * showPermissionSettingDialog, which writes into these views.
     */
    private void isFastClick() {
        statusImage = (ImageView) findViewById(R.id.read_under_sorcebg_iv);
        scoreTv = (TextView) findViewById(R.id.confirm_tv_average_score);
        evaluateTv = (TextView) findViewById(R.id.read_under_self_evaluation_tv);
        durationTv = (TextView) findViewById(R.id.read_under_time_tv);
        answerTimeTv = (TextView) findViewById(R.id.read_under_answer_time_tv);
        wpmTv = (TextView) findViewById(R.id.read_under_wpm_nums);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        findViewById(R.id.title_tv_rigth).setOnClickListener(this);
    }

    private void showPermissionSettingDialog() {
        readEntity = (ReadUnderstandEntity) getIntent().getSerializableExtra("underBean");
        resultEntity = (ResultEKConEntity) getIntent().getSerializableExtra("result");
        mode = getIntent().getStringExtra("method");
        try {
            // Non-numeric or missing scores become 0, which always falls on the failure side
            // unless passLine is negative.
            score = DataUtils.convertToInt((Object) resultEntity.getScoreDetail().getScore(), 0);
            String evaluate = resultEntity.getRead().getEvaluate();
            // Codes "1" to "4" map to the four evaluation strings. Any other code leaves the
            // view's text as the layout set it.
            if ("1".equals(evaluate))
                evaluateTv.setText(R.string.evaluate1);
            else if ("2".equals(evaluate))
                evaluateTv.setText(R.string.evaluate2);
            else if ("3".equals(evaluate))
                evaluateTv.setText(R.string.evaluate3);
            else if ("4".equals(evaluate))
                evaluateTv.setText(R.string.evaluate4);
            // Both durations go through DateUtil.formatSeconds before being displayed.
            durationTv.setText(DateUtil.formatSeconds(resultEntity.getRead().getDurationRead()));
            answerTimeTv.setText(DateUtil.formatSeconds(resultEntity.getRead().getDurationDo()));
            wpmTv.setText(resultEntity.getRead().getWPM());
            // Only scores strictly above LaunchFlags.passLine count as a pass. An equal score
            // shows the failure image.
            if (score > LaunchFlags.passLine)
                statusImage.setImageResource(R.drawable.confirm_win);
            else
                statusImage.setImageResource(R.drawable.confirm_failure);
            // Concatenating with "" passes a String. Passing the int alone would make setText
            // treat it as a resource id.
            scoreTv.setText(score + "");
            // The title and the reward dialog come after every field above. An exception anywhere
            // earlier skips both, and the catch only prints it.
            initTitleBar();
            showAddExpDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAddExpDialog() {
        if (resultEntity != null) {
            DataUtils.convertToInt(resultEntity.getAddExp(), 0);
            // The message uses the same threshold as the pass image. The experience amount is
            // parsed with a fallback of 0.
            RewardExpDialog.showReward(this, score > LaunchFlags.passLine ? "恭喜测验达标" : "测验不达标", DataUtils.convertToInt((Object) resultEntity.getAddExp(), 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        // Four possible titles. For example, a score above passLine with mode "pass" gives "测验达标",
        // and a score at or below it in another mode gives "训练失败".
        if (score > LaunchFlags.passLine) {
            if ("pass".equals(mode))
                setTitleText(true, "测验达标");
            else
                setTitleText(true, "训练成功");
        } else {
            if ("pass".equals(mode))
                setTitleText(true, "测验不达标");
            else
                setTitleText(true, "训练失败");
        }
        // This right-hand text is the title_tv_rigth view, which onViewClick uses to open the
        // analysis screen.
        setRightText(true, "答案解析");

    }

    public void onParse() {
        // The reading entity is passed as "result", the extra key the analysis activity reads for
        // its content and questions.
        Intent intent = new Intent(this, EkSynchronousReadingAnalysisAct.class);
        intent.putExtra("result", readEntity);
        intent.putExtra("type", "exercise");
        startActivity(intent);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.title_tv_rigth:
                // Users whose VIP type equals mNommal get the VIP dialog instead of the analysis
                // screen.
                if (EkwStudentApp.getInstance().getVipDataManager().getVipPower().type
                        .equals(VipDataManager.VIPType.mNommal)) {
                    VipPowerDialog.show(activity, -1);
                } else {
                    onParse();
                }
                break;
        }
    }

}
