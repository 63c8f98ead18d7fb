/*
 * Shows the outcome of a vocabulary-memory or topic-reading level check from a ConfirmResultBean
 * passed in the launching Intent, and lets the learner retry or go practise. onCreate inflates the
 * layout and binds views in initViews. initData then reads the extras into fields and fills the
 * title bar, the pass/fail image, the labels and the counts; for topic reading it also fills three
 * five-star rows from P1, P2 and P3. One pass test (grade parsed to int, compared against
 * LaunchFlags.passLine) decides the title, whether the reward panel or the bottom panel is shown,
 * and whether the reward dialog opens. Retry posts the stored ids with request code 20021, and
 * onReqSuccess parses the reply, opens the matching level activity with those ids and finishes
 * this one.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ConfirmResultBean;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.RewardExpDialog;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.WordConfirmBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通关确认结果页面：用于显示通关成功还是失败
 */
public class EkVocabularyAndTopicResultAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    /**
     * Bound once in initViews and written by initData; none of them is touched again after setup.
     */
    private TextView tvAverageScore, tvOvercome, tvTitle, tvWords, tvSuccess, tvFailure, tvWordsNum,
            tvSuccessNum, tvFailureNum, tvGoExercise, tvAgainConfirm, tvExperience;
    private LinearLayout llShowStar, llShowBottom, llShowReward;
    private ImageView ivTypeIcon, ivResult1, ivResult2, ivResult3, ivResult4, ivResult5;
    /**
     * Bound to ids out of name order (ivResult15 to result_iv_12, ivResult12 to result_iv_15). The
     * star code fills them as 11, 15, 14, 13, 12, which is id order 11 to 15, so this row lights
     * in the same id order as the other two.
     */
    private ImageView ivResult11, ivResult15, ivResult14, ivResult13, ivResult12;
    private ImageView ivResult21, ivResult22, ivResult23, ivResult24, ivResult25, ivConfirmResult;

    /**
     * Copied from the launch extras in initData and sent back both in the retry request and as
     * extras to the next level activity.
     */
    private String levelId, compId, dataId, themeId;
    /**
     * Read with default 9, so an absent extra matches neither branch in initData and no
     * type-specific label or icon is set.
     */
    private int type;//2：话题朗读 1:词汇记忆
    /**
     * Set once from the "result" extra; every display step dereferences it, so if the extra is
     * absent the first access throws and initData's catch skips the rest of setup.
     */
    private ConfirmResultBean result;
    private ThemeEntity themeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_confirm_result);
        // initViews must come before initData, which writes to the bound views; in the other order
        // the first write throws and the remaining setup is skipped by the catch.
        initViews();
        initData();
    }

    private void initViews() {
        tvAverageScore = findViewById(R.id.confirm_tv_average_score);
        tvOvercome = findViewById(R.id.confrim_tv_overcome);
        tvTitle = findViewById(R.id.confirm_tv_title);
        tvWords = findViewById(R.id.confrim_tv_words);
        tvSuccess = findViewById(R.id.confirm_tv_success);
        tvFailure = findViewById(R.id.confrim_tv_failure);
        tvWordsNum = findViewById(R.id.confirm_tv_words_num);
        tvSuccessNum = findViewById(R.id.confrim_tv_success_num);
        tvFailureNum = findViewById(R.id.confrim_tv_failure_num);
        llShowStar = findViewById(R.id.confirm_ll_is_show_star);
        llShowBottom = findViewById(R.id.confirm_ll_is_show_bottom);
        llShowReward = findViewById(R.id.confirm_rl_is_show_reward);

        ivTypeIcon = findViewById(R.id.type_icon);
        ivResult1 = findViewById(R.id.result_iv_1);
        ivResult2 = findViewById(R.id.result_iv_2);
        ivResult3 = findViewById(R.id.result_iv_3);
        ivResult4 = findViewById(R.id.result_iv_4);
        ivResult5 = findViewById(R.id.result_iv_5);
        ivResult11 = findViewById(R.id.result_iv_11);
        ivResult15 = findViewById(R.id.result_iv_12);
        ivResult14 = findViewById(R.id.result_iv_13);
        ivResult13 = findViewById(R.id.result_iv_14);
        ivResult12 = findViewById(R.id.result_iv_15);
        ivResult21 = findViewById(R.id.result_iv_21);
        ivResult22 = findViewById(R.id.result_iv_22);
        ivResult23 = findViewById(R.id.result_iv_23);
        ivResult24 = findViewById(R.id.result_iv_24);
        ivResult25 = findViewById(R.id.result_iv_25);
        ivConfirmResult = findViewById(R.id.confirm_result_iv);
        tvGoExercise = findViewById(R.id.confrim_tv_go_exercise);
        tvAgainConfirm = findViewById(R.id.confrim_tv_again_confrim);
        tvExperience = findViewById(R.id.confrim_tv_experence);

        findViewById(R.id.title_iv_left).setOnClickListener(this);
        tvGoExercise.setOnClickListener(this);
        tvAgainConfirm.setOnClickListener(this);

    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // Only the reply to the retry request sent by onConfrim, which uses this code, is handled;
        // replies with any other code are ignored.
        if (requestCode == 20021) {
            try {
                // Branches on the "type" extra read again here with default 0, not on the type
                // field (default 9), so a missing extra takes the vocabulary branch below.
                if (2 == getIntent().getIntExtra("type", 0)) {
                    Intent intent = new Intent(this, EkTopicOvercomeLevelAct.class);
                    // The topic reply is a JSON array whose first object carries a "list" string
                    // of words and a "qtype" string; an empty array throws here and ends in the
                    // catch.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    intent.putExtra("data", JsonParser.parseList(jsonObject.getString("list"), WordsBean.class));
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("levelid", levelId);
                    intent.putExtra("compid", compId);
                    intent.putExtra("dataid", dataId);
                    intent.putExtra("qtype", jsonObject.getString("qtype"));
                    intent.putExtra("type", type);
                    intent.putExtra("themebean", themeBean);
                    // Finishing right after starting the level activity removes this result page
                    // from the back stack, so pressing back in the level does not return here.
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, EkVocabularyMemoryOvercomeLevelAct.class);
                    // Vocabulary replies are parsed as WordConfirmBean objects; only the first
                    // element's list, qtype and unit id are forwarded, and an empty list throws on
                    // get(0).
                    List<WordConfirmBean> list = JsonParser.parseList(result, WordConfirmBean.class);
                    // The cast to ArrayList selects the Serializable putExtra overload; if getList
                    // returns some other List type at runtime, a ClassCastException is raised and
                    // caught below.
                    intent.putExtra("data", (ArrayList) (list.get(0).getList()));
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("levelid", levelId);
                    intent.putExtra("compid", compId);
                    intent.putExtra("dataid", dataId);
                    intent.putExtra("qtype", list.get(0).getQtype());
                    intent.putExtra("type", type);
                    // The receiving activity must read this exact key, "uintiid", to get the unit
                    // id.
                    intent.putExtra("uintiid", list.get(0).getUnitId());
                    intent.putExtra("themebean", themeBean);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Any parse, index or cast failure in either branch shows the generic failure
                // message and leaves this page open, so retry can be tapped again.
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.result_failure);
            }
        }
    }

    @Override
    public void onReqFailure(int status, String msg, int requestCode) {
        // Network or server errors go to the shared handler with the status and message; no
        // navigation happens and the page stays as it is.
        NetWorkUtil.handleRequestError(status, EkVocabularyAndTopicResultAct.this.getApplicationContext(), msg);
    }

    private void initData() {
        try {
            // Sets a process-wide flag before anything else, so it is set even if reading the
            // extras later fails.
            LaunchFlags.forceLogin = true;
            type = getIntent().getIntExtra("type", 9);
            result = (ConfirmResultBean) getIntent().getSerializableExtra("result");
            // The level id is read from the "leveid" key but sent onward as "levelid"; a caller
            // that uses "levelid" here leaves levelId null, and that null is then sent in the
            // retry request.
            levelId = getIntent().getStringExtra("leveid");
            themeId = getIntent().getStringExtra("themeid");
            compId = getIntent().getStringExtra("compid");
            dataId = getIntent().getStringExtra("dataid");
            themeBean = (ThemeEntity) getIntent().getSerializableExtra("themebean");
            // initTitleBar dereferences result, so it has to run after result is read from the
            // Intent.
            initTitleBar();
            tvAverageScore.setText(result.getGrades());
            tvOvercome.setText(result.getTitle());

            // The pass test is strictly greater than LaunchFlags.passLine, so a grade equal to
            // it counts as a fail. A grade that does not parse counts as 0.
            if (DataUtils.convertToInt(result.getGrades(), 0) > LaunchFlags.passLine) {
                // Pass: the reward panel shows the experience value from get1 and the bottom panel
                // is hidden.
                llShowReward.setVisibility(View.VISIBLE);
                tvExperience.setText(result.getGet1());
                llShowBottom.setVisibility(View.GONE);
                ivConfirmResult.setImageResource(R.drawable.confirm_win);
            } else {
                // Fail: the bottom panel is shown; the reward panel's visibility is left as the
                // layout defines it.
                ivConfirmResult.setImageResource(R.drawable.confirm_failure);
                llShowBottom.setVisibility(View.VISIBLE);
            }

            if (2 == type) {//话题朗读
                tvTitle.setText("话题朗读");
                ivTypeIcon.setImageResource(R.drawable.article_listen_icon);
                tvWords.setText("目标段落");
                tvSuccess.setText("发音纯正");
                tvFailure.setText("发音稍差");
                llShowStar.setVisibility(View.VISIBLE);
                // Each of P1, P2 and P3 maps to one row of five stars using the bounds 60, 70, 80
                // and 90. A score below 60 gives 1 solid star, each higher band adds one, and 90
                // or more gives 5. Example: P1 = 75 is not below 60 or 70 but is below 80, so
                // three solid and two hollow. A score of 0 still shows one solid star.
                if (result.getP1() < 60) {
                    ivResult1.setImageResource(R.drawable.hw_solid_star);
                    ivResult2.setImageResource(R.drawable.hw_hollow_star);
                    ivResult3.setImageResource(R.drawable.hw_hollow_star);
                    ivResult4.setImageResource(R.drawable.hw_hollow_star);
                    ivResult5.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP1() < 70) {
                    ivResult1.setImageResource(R.drawable.hw_solid_star);
                    ivResult2.setImageResource(R.drawable.hw_solid_star);
                    ivResult3.setImageResource(R.drawable.hw_hollow_star);
                    ivResult4.setImageResource(R.drawable.hw_hollow_star);
                    ivResult5.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP1() < 80) {
                    ivResult1.setImageResource(R.drawable.hw_solid_star);
                    ivResult2.setImageResource(R.drawable.hw_solid_star);
                    ivResult3.setImageResource(R.drawable.hw_solid_star);
                    ivResult4.setImageResource(R.drawable.hw_hollow_star);
                    ivResult5.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP1() < 90) {
                    ivResult1.setImageResource(R.drawable.hw_solid_star);
                    ivResult2.setImageResource(R.drawable.hw_solid_star);
                    ivResult3.setImageResource(R.drawable.hw_solid_star);
                    ivResult4.setImageResource(R.drawable.hw_solid_star);
                    ivResult5.setImageResource(R.drawable.hw_hollow_star);
                } else {
                    ivResult1.setImageResource(R.drawable.hw_solid_star);
                    ivResult2.setImageResource(R.drawable.hw_solid_star);
                    ivResult3.setImageResource(R.drawable.hw_solid_star);
                    ivResult4.setImageResource(R.drawable.hw_solid_star);
                    ivResult5.setImageResource(R.drawable.hw_solid_star);
                }

                // Second row, same bands on P2; ivResult11, 15, 14, 13, 12 are set in that order,
                // which matches layout ids result_iv_11 to result_iv_15.
                if (result.getP2() < 60) {
                    ivResult11.setImageResource(R.drawable.hw_solid_star);
                    ivResult15.setImageResource(R.drawable.hw_hollow_star);
                    ivResult14.setImageResource(R.drawable.hw_hollow_star);
                    ivResult13.setImageResource(R.drawable.hw_hollow_star);
                    ivResult12.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP2() < 70) {
                    ivResult11.setImageResource(R.drawable.hw_solid_star);
                    ivResult15.setImageResource(R.drawable.hw_solid_star);
                    ivResult14.setImageResource(R.drawable.hw_hollow_star);
                    ivResult13.setImageResource(R.drawable.hw_hollow_star);
                    ivResult12.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP2() < 80) {
                    ivResult11.setImageResource(R.drawable.hw_solid_star);
                    ivResult15.setImageResource(R.drawable.hw_solid_star);
                    ivResult14.setImageResource(R.drawable.hw_solid_star);
                    ivResult13.setImageResource(R.drawable.hw_hollow_star);
                    ivResult12.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP2() < 90) {
                    ivResult11.setImageResource(R.drawable.hw_solid_star);
                    ivResult15.setImageResource(R.drawable.hw_solid_star);
                    ivResult14.setImageResource(R.drawable.hw_solid_star);
                    ivResult13.setImageResource(R.drawable.hw_solid_star);
                    ivResult12.setImageResource(R.drawable.hw_hollow_star);
                } else {
                    ivResult11.setImageResource(R.drawable.hw_solid_star);
                    ivResult15.setImageResource(R.drawable.hw_solid_star);
                    ivResult14.setImageResource(R.drawable.hw_solid_star);
                    ivResult13.setImageResource(R.drawable.hw_solid_star);
                    ivResult12.setImageResource(R.drawable.hw_solid_star);
                }

                // Third row, same bands on P3, filling result_iv_21 to result_iv_25 in order.
                if (result.getP3() < 60) {
                    ivResult21.setImageResource(R.drawable.hw_solid_star);
                    ivResult22.setImageResource(R.drawable.hw_hollow_star);
                    ivResult23.setImageResource(R.drawable.hw_hollow_star);
                    ivResult24.setImageResource(R.drawable.hw_hollow_star);
                    ivResult25.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP3() < 70) {
                    ivResult21.setImageResource(R.drawable.hw_solid_star);
                    ivResult22.setImageResource(R.drawable.hw_solid_star);
                    ivResult23.setImageResource(R.drawable.hw_hollow_star);
                    ivResult24.setImageResource(R.drawable.hw_hollow_star);
                    ivResult25.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP3() < 80) {
                    ivResult21.setImageResource(R.drawable.hw_solid_star);
                    ivResult22.setImageResource(R.drawable.hw_solid_star);
                    ivResult23.setImageResource(R.drawable.hw_solid_star);
                    ivResult24.setImageResource(R.drawable.hw_hollow_star);
                    ivResult25.setImageResource(R.drawable.hw_hollow_star);
                } else if (result.getP3() < 90) {
                    ivResult21.setImageResource(R.drawable.hw_solid_star);
                    ivResult22.setImageResource(R.drawable.hw_solid_star);
                    ivResult23.setImageResource(R.drawable.hw_solid_star);
                    ivResult24.setImageResource(R.drawable.hw_solid_star);
                    ivResult25.setImageResource(R.drawable.hw_hollow_star);
                } else {
                    ivResult21.setImageResource(R.drawable.hw_solid_star);
                    ivResult22.setImageResource(R.drawable.hw_solid_star);
                    ivResult23.setImageResource(R.drawable.hw_solid_star);
                    ivResult24.setImageResource(R.drawable.hw_solid_star);
                    ivResult25.setImageResource(R.drawable.hw_solid_star);
                }
            } else if (1 == type) {
                // The vocabulary branch shows no star rows, because llShowStar is made visible
                // only in the topic branch.
                tvTitle.setText("词汇记忆");
                tvWords.setText("目标单词");
                tvSuccess.setText("记忆成功");
                tvFailure.setText("记忆失败");
                ivTypeIcon.setImageResource(R.drawable.word_listen_icon);
            }
            // Counts are set for every type, including one that matched neither branch above.
            tvWordsNum.setText(result.getTotal());
            tvSuccessNum.setText(result.getRight());
            tvFailureNum.setText(result.getError());

            // The same pass test is run again here, so the reward dialog opens only after all
            // views are filled.
            if (DataUtils.convertToInt(result.getGrades(), 0) > LaunchFlags.passLine) {
                showPassToast();
            }

        } catch (Exception e) {
        }
    }


    /**
     * This runs only when result is present and the pass test holds, and the reward amount
     * comes from get1, falling back to 0 when it does not parse.
     */
    private void showPassToast() {
        if (result != null) {
            RewardExpDialog.showReward(this, "恭喜测验达标", DataUtils.convertToInt(result.getGet1(), 0));
        }
    }


    public void onConfrim() {
        // Posts the four ids under the keys themeid, levelid, compid and dataid with request code
        // 20021, which is the only code onReqSuccess handles; this activity receives the callback.
        reqPostParams("https://mapi.service.example/stuhd/college/getpointsdata", new String[]{"themeid", "levelid", "compid", "dataid"}, new String[]{themeId,
                levelId, compId, dataId}, 20021, this, false);
    }

    public void onExercise() {
        // Hands navigation to the app-level goToExercise, then closes this page.
        EkwStudentApp.getInstance().goToExercise();
        finish();
    }

    private void initTitleBar() {
        setTitleBarBackground(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        // This is the third use of the same grade test, so a grade equal to passLine or one that
        // does not parse gets the not-reached title.
        if (DataUtils.convertToInt(result.getGrades(), 0) > LaunchFlags.passLine) {
            setTitleText(true, "测验达标");
        } else {
            setTitleText(true, "测验不达标");
        }
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onViewClick(View v) {
        // Clicks from the three views registered with this in initViews arrive here and are
        // dispatched by view id; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.confrim_tv_again_confrim:
                onConfrim();
                break;
            case R.id.confrim_tv_go_exercise:
                onExercise();
                break;
            case R.id.title_iv_left:
                onBack();
                break;
        }
    }
}
