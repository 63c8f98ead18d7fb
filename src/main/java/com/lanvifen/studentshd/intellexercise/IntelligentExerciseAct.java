/*
 * Runs the intelligent exercise home screen. Each resume sends an award-info request (code 36002)
 * and an index request (code 36000) through NetWorkAct, with this activity as the listener, and
 * onReqSuccess/onReqFailure dispatch on that code. Index data fills the labels, dial, hints and
 * container height, and a member without a set target is shown the target-score dialog. Awards are
 * queued in awardList and shown one dialog at a time; each claim's response or failure calls
 * showNextAward to continue. Region choice first fetches province or city lists according to
 * schoolPeriod, then reloads the index with the chosen ids, and the resumed flag gates every
 * dialog show.
 */
package com.lanvifen.studentshd.intellexercise;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.intellexercise.entity.AwardEntity;
import com.lanvifen.studentshd.entity.AwardInfoEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.entity.IntellExerciseEntity;
import com.lanvifen.studentshd.login.entity.LoginProvinceBean;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.DialView;
import com.lanvifen.studentshd.global.customview.ScoreTargetDialog;
import com.lanvifen.studentshd.global.customview.dialog2.RewardDialog;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.plugin.time.OptionsPopupWindow;
import com.lanvifen.studentshd.global.plugin.time.RegionSelectDialog;
import com.lanvifen.studentshd.global.utils.CloudPermissionInfo;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.SpanHighlighter;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.wrongtopicbook.WrongTopicBookAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能刷题
 */
public class IntelligentExerciseAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.RequestListener {
    /**
     * Outer-activity reference used inside the anonymous listeners below, where "this" would mean
     * the listener object.
     */
    private IntelligentExerciseAct exerciseAct = this;
    // 地区
    private TextView locationText;
    // 仪表盘
    private DialView scoreDial;
    // 预测成绩
    private TextView scorePredictionText;
    // 目标分数
    private TextView targetScoreText;
    // 刷题信息
    private TextView brushInfoText;
    // 刷题提示
    private TextView brushHintText;

    /**
     * Holds the practice entries; its height is recomputed in refreshExerciseInfo depending on
     * whether the exam entry is shown.
     */
    private LinearLayout containerLayout;
    // 推荐练习父布局
    private LinearLayout recommendLayout;
    // 考试练习父布局
    private LinearLayout examLayout;
    // 错题本父布局
    private LinearLayout wrongNoteLayout;
    // 推荐练习文本
    private TextView recommendText;
    // 考试练习文本
    private TextView examText;
    // 错题数量
    private TextView noteNumText;
    // 刷题集排行榜
    private TextView brushRollText;
    // 刷题历史
    private TextView brushHistoryText;
    // 是否有考试练习
    private boolean hasExam;
    // 刷题提示动态
    private String[] hints = {
            "多多刷题才有机会上榜哟~",
            "刷题越多预测成绩越精准噢~",
            "加油刷题提升成绩，向目标前进!"
    };
    // 会员权限
    private CommonVIPPowerEntity vipPower;
    // 智能练习数据实体
    private IntellExerciseEntity exerciseInfo;
    /**
     * Province list for the "school_high" period, fetched on first region click (code 105) and
     * then reused while non-empty.
     */
    private ArrayList<LoginProvinceBean> provinceList;
    /**
     * Province-with-cities list for the "school_middle" period, fetched on first region click
     * (code 128) and then reused while non-empty.
     */
    private ArrayList<ProvinceEntity> cityProvinceList;
    /**
     * Top-level picker rows; filled only once, when regionDialog is first built, so its indexes
     * match the picker's first column.
     */
    private ArrayList<SelectItemEntity> selectItems = new ArrayList<>();
    /**
     * Parallel to selectItems: cityItems.get(i) holds the cities of selectItems.get(i), and stays
     * empty for the high-school period.
     */
    private ArrayList<ArrayList<SelectItemEntity>> cityItems = new ArrayList<>();
    /**
     * Set by the region picker; while empty, loadIndexInfo sends no region parameters at all.
     */
    private String provinceId;
    private String cityId;
    /**
     * Starts as "school_middle" and is replaced from the user info in loadSchoolPeriod; it picks
     * the region mode, which request parameters are sent, and whether texts say 高考 or 中考.
     */
    private String schoolPeriod = "school_middle";
    /**
     * Bean amount of the award dialog shown most recently; read when a claim succeeds to record
     * the reward.
     */
    private String ekdouAmount;
    /**
     * The three dialogs are created lazily, reused across shows, and dismissed in onDestroy.
     */
    private RegionSelectDialog regionDialog;
    private ScoreTargetDialog targetScoreDialog;
    private RewardDialog awardDialog;
    // 是否首次加载首页数据
    private boolean firstResume = true;
    // 区域数据请求触发
    private boolean fromCityRequest;
    // 活动是否已经激活
    private boolean resumed;
    // 计算分数
    private int calcScore;
    // 目标分数
    private int targetScore;
    /**
     * Score sent with the modTargetScore request; copied into targetScore only when that request
     * returns err_no "0".
     */
    private int pendingTargetScore;
    // 设置目标分数排序索引
    private int targetIndex;
    // 按返回键计时时间
    private long lastBackTime;
    // 刷题奖励
    private List<AwardEntity> awardList;

    /**
     * Views must be bound before listeners are attached, and the school period loaded before
     * onResume builds the first index request from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intell_exercise);
        initViews();
        initListeners();
        loadSchoolPeriod();
        initAfterCreate();
    }

    /**
     * Binds every view field used elsewhere; all later methods assume these are non-null.
     */
    private void initViews() {
        locationText = (TextView) findViewById(R.id.tv_location);
        scoreDial = (DialView) findViewById(R.id.score_dial_view);
        scorePredictionText = (TextView) findViewById(R.id.tv_score_prediction);
        targetScoreText = (TextView) findViewById(R.id.tv_score_target);
        brushInfoText = (TextView) findViewById(R.id.tv_brush_info);
        brushHintText = (TextView) findViewById(R.id.tv_brush_hint);
        containerLayout = (LinearLayout) findViewById(R.id.layout_container);
        recommendLayout = (LinearLayout) findViewById(R.id.layout_recommend);
        examLayout = (LinearLayout) findViewById(R.id.layout_exam);
        recommendText = (TextView) findViewById(R.id.tv_recommend);
        examText = (TextView) findViewById(R.id.tv_exam);
        wrongNoteLayout = (LinearLayout) findViewById(R.id.layout_wrong_note);
        noteNumText = (TextView) findViewById(R.id.tv_note_num);
        brushRollText = (TextView) findViewById(R.id.tv_brush_roll);
        brushHistoryText = (TextView) findViewById(R.id.tv_brush_history);
        // In cloud mode the compound drawables of both entry texts are cleared, so the two entries
        // show text only.
        if (new CloudPermissionInfo().isCloud()) {
            recommendText.setCompoundDrawables(null, null, null, null);
            examText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Registers this activity for all clickable views, adds a scale-on-touch effect to three
     * texts, and links the dial to the predicted score label.
     */
    private void initListeners() {
        locationText.setOnClickListener(this);
        targetScoreText.setOnClickListener(this);
        brushRollText.setOnClickListener(this);
        brushHistoryText.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        wrongNoteLayout.setOnClickListener(this);
        ScaleTouchUtils.applyScaleTouch(targetScoreText);
        ScaleTouchUtils.applyScaleTouch(brushRollText);
        ScaleTouchUtils.applyScaleTouch(brushHistoryText);
        scoreDial.setOnDialChangeListener(new DialView.DialChangeListener() {
            @Override
            public void onDialChanged(DialView view, final float percent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Label is the computed score scaled by the dial position, truncated:
                        // calcScore 90 at percent 0.5 shows 45, at 0.75 shows 67. It is posted to
                        // the UI thread so the text update runs there whichever thread the dial
                        // reports from.
                        scorePredictionText.setText(String.valueOf((int) (calcScore * percent)));
                    }
                });
            }
        });
    }

    /**
     * 加载用户信息中的学制
     */
    private void loadSchoolPeriod() {
        // If no user info exists, the default "school_middle" stays.
        UserInfoEntity entity = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (entity != null) {
            schoolPeriod = entity.getSchool_period();
        }
        // 预测成绩动态文本
        if ("school_high".equals(schoolPeriod)) {
            // Only the second hint is rewritten, so the random hint picker can show the exam name
            // matching the period.
            hints[1] = String.format("刷题越多%s预测成绩越精准噢~", "高考");
        } else {
            hints[1] = String.format("刷题越多%s预测成绩越精准噢~", "中考");
        }
    }

    /**
     * Requests are sent on every resume, so returning from a web page or another screen refreshes
     * the data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set before requests go out so dialogs opened by their responses pass the resumed check.
        resumed = true;
        // Reread on each resume; the click handlers and refreshExerciseInfo dereference it without
        // a null check.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // 加载奖励信息数据
        loadAwardInfo(firstResume);
        // The first resume passes true as the last request argument and later resumes pass false.
        loadIndexInfo(firstResume);
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so responses arriving in the background update views but do not open dialogs.
        resumed = false;
    }

    /**
     * 加载智能练习首页面数据
     */
    private void loadIndexInfo(boolean state) {
        // Without a chosen province no region fields are sent; with one, the middle-school period
        // sends province and city, high school sends province only, and any other period sends no
        // request.
        if (StringUtils.isEmpty(provinceId)) {
            reqPostParams("https://mapi.edu-platform.example/stuhd/brush/getIndexInfo", new String[]{}, new String[]{},
                    36000, this, state);
        } else {
            if ("school_middle".equals(schoolPeriod)) {
                reqPostParams("https://mapi.edu-platform.example/stuhd/brush/getIndexInfo", new String[]{"provinceId", "cityId"}, new String[]{provinceId, cityId},
                        36000, this, state);
            } else if ("school_high".equals(schoolPeriod)) {
                reqPostParams("https://mapi.edu-platform.example/stuhd/brush/getIndexInfo", new String[]{"provinceId"}, new String[]{provinceId},
                        36000, this, state);
            }
        }
    }

    /**
     * 加载刷题奖励数据
     */
    private void loadAwardInfo(boolean state) {
        // Response arrives as code 36002 and fills the award queue.
        reqPostParams("https://mapi.edu-platform.example/stuhd/brush/getAwardInfo", new String[]{}, new String[]{}, 36002, this, state);
    }

    /**
     * 领取奖励
     */
    private void doAward(String id, int method) {
        // The method argument is the award's request code (36004, 36005 or 36006), reused as the
        // response code so onReqSuccess knows which award type was claimed.
        reqPostParams("https://mapi.edu-platform.example/stuhd/brush/doAward", new String[]{"relate_id"}, new String[]{id}, method, this, true);
    }

    /**
     * 请求省列表
     */
    private void requestProvinceList(boolean state) {
        // Records whether the list response should open the region dialog; the code 105 and 128
        // handlers return early when this is false.
        fromCityRequest = state;
        reqPost("https://mapi.edu-platform.example/stuhd/user/scgetprovince", new String[]{}, new String[]{},
                105, this, state);
    }

    /**
     * 请求省份及城市列表
     */
    private void requestCityList(boolean state) {
        fromCityRequest = state;
        reqPost("https://mapi.edu-platform.example/stuhd/user/getarealist", new String[]{}, new String[]{},
                128, this, state);
    }

    @Override
    public void onClick(View v) {
        // When the tourist login dialog is shown, the click is consumed and no entry opens.
        if (DialogUtils.showTouristLoginDialog(exerciseAct))
            return;

        switch (v.getId()) {
            case R.id.layout_exam: {
                // 友盟点击统计
                HashMap<String, String> hashMap = new HashMap<>();
                // Exam practice is gated by intell_exam and recommended practice by intell_common;
                // either way the analytics event records VIP status plus a total-click key.
                if (vipPower.intell_exam) {
                    hashMap.put("isVIP", "VIP用户");
                    openWebPage("https://mapi.edu-platform.example/stuhd/brush/getExamModelTypeList", true);
                } else {
                    hashMap.put("isVIP", "非VIP用户");
                    VipPrivilegeDialog.showVipDialog(exerciseAct, -1);
                }
                hashMap.put("totalNums", "总点击次数");
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode312, hashMap);
            }
            break;
            case R.id.layout_recommend: {
                // 友盟点击统计
                HashMap<String, String> hashMap = new HashMap<>();
                if (vipPower.intell_common) {
                    hashMap.put("isVIP", "VIP用户");
                    openWebPage("https://mapi.edu-platform.example/stuhd/brush/startbrush", true);
                } else {
                    hashMap.put("isVIP", "非VIP用户");
                    VipPrivilegeDialog.showVipDialog(exerciseAct, -1);
                }
                hashMap.put("totalNums", "总点击次数");
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode311, hashMap);
            }
            break;
            case R.id.layout_wrong_note:
                // 友盟点击统计
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode313);
                startActivity(new Intent(exerciseAct, WrongTopicBookAct.class));
                break;
            case R.id.tv_brush_history:
                // 友盟点击统计
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode310);
                openWebPage("https://mapi.edu-platform.example/stuhd/brush/getTestList", true);
                break;
            case R.id.tv_brush_roll:
                // 友盟点击统计
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode307);
                openWebPage("https://mapi.edu-platform.example/stuhd/brush/getTestRankList", true);
                break;
            case R.id.tv_location:
                // 友盟点击统计
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode305);
                requestRegion();
                break;
            case R.id.tv_score_target:
                // 友盟点击统计
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode306);
                // Editing the target needs the common privilege; otherwise the VIP dialog is shown
                // instead.
                if (vipPower.intell_common) {
                    showTargetScoreDialog(false);
                } else {
                    VipPrivilegeDialog.showVipDialog(exerciseAct, -1);
                }
                break;
        }
    }

    /**
     * 请求地区选择
     */
    private void requestRegion() {
        // Offline clicks only toast; no list request or dialog follows.
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_try_later);
        } else {
            // Cached lists open the dialog at once; otherwise the matching list is requested and
            // the response handler opens the dialog. Periods other than the two known values do
            // nothing.
            if ("school_middle".equals(schoolPeriod)) {
                if (StringUtils.isNotEmpty(cityProvinceList)) {
                    showRegionDialog();
                } else {
                    requestCityList(true);
                }
            } else if ("school_high".equals(schoolPeriod)) {
                if (StringUtils.isNotEmpty(provinceList)) {
                    showRegionDialog();
                } else {
                    requestProvinceList(true);
                }
            }
        }
    }

    /**
     * 设置目标分数弹窗
     */
    private void showTargetScoreDialog(boolean state) {
        // 数据处理
        if (exerciseInfo == null || StringUtils.isEmpty(exerciseInfo.getTarget_score_list()))
            return;
        // The raw list is kept for index lookups, while the wheel shows copies with a 分 suffix,
        // e.g. "120" becomes "120分".
        final List<String> targetScores = exerciseInfo.getTarget_score_list();
        List<String> mTargetScores = new ArrayList<>();
        for (String mStr : targetScores) {
            mTargetScores.add(String.format("%s分", mStr));
        }
        // Built once; its title uses the period known at first build.
        if (targetScoreDialog == null) {
            String mFmtTitle = getResources().getString(R.string.target_score_title);
            String mTitle;
            if ("school_high".equals(schoolPeriod)) {
                mTitle = String.format(mFmtTitle, "高考");
            } else {
                mTitle = String.format(mFmtTitle, "中考");
            }
            targetScoreDialog = new ScoreTargetDialog(exerciseAct, mTitle, new ScoreTargetDialog.ConfirmListener() {
                @Override
                public void onConfirm(ScoreTargetDialog dialog, View v, int targetIndex) {
                    // Offline confirms leave the dialog open and only toast.
                    if (NetWorkUtil.isNetworkAvailable(exerciseAct)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Rereads the score list at confirm time and bounds-checks the index, so a
                        // refresh between showing and confirming uses the newest list, and an
                        // out-of-range index sends nothing.
                        List<String> currentScores = exerciseInfo != null ? exerciseInfo.getTarget_score_list() : null;
                        if (currentScores != null && targetIndex >= 0 && targetIndex < currentScores.size()) {
                            pendingTargetScore = StringUtils.toInt(currentScores.get(targetIndex));
                            reqPostParams("https://mapi.edu-platform.example/stuhd/brush/modTargetScore", new String[]{"target_score"},
                                    new String[]{String.valueOf(pendingTargetScore)}, 36001, exerciseAct, true);
                        }
                    } else {
                        ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_try_later);
                    }
                }
            });
        }
        // true is the forced first setup from refreshExerciseInfo: the dialog cannot be cancelled,
        // and a default target is preselected from the list's highest score.
        if (state) {
            targetScoreDialog.setCancelable(false);
            targetScoreDialog.setCanceledOnTouchOutside(false);

            // Maps the last (full) score to a suggested target: last "150" selects the index of
            // "130", last "100" selects "85".
            String mScore = targetScores.get(targetScores.size() - 1);
            if ("100".equals(mScore)) {
                targetIndex = targetScores.indexOf("85");
            } else if ("120".equals(mScore)) {
                targetIndex = targetScores.indexOf("105");
            } else if ("150".equals(mScore)) {
                targetIndex = targetScores.indexOf("130");
            } else if ("160".equals(mScore)) {
                targetIndex = targetScores.indexOf("136");
            }
        } else {
            targetScoreDialog.setCancelable(true);
            targetScoreDialog.setCanceledOnTouchOutside(true);
            // For a user edit the wheel starts on the current target; a target missing from the
            // list gives -1.
            targetIndex = targetScores.indexOf(String.valueOf(targetScore));
        }
        // A negative index falls back to just past the middle: 7 scores give 7/2+1 = 4.
        targetIndex = targetIndex >= 0 ? targetIndex : (targetScores.size() / 2 + 1);
        targetScoreDialog.wheelView(mTargetScores, targetIndex);
        // Shown only while resumed and not finishing, so a late response never opens it over
        // another screen.
        if (targetScoreDialog != null && resumed && !isFinishing())
            targetScoreDialog.show();
    }

    /**
     * 打开web页面
     *
     * @param url URL地址
     */
    private void openWebPage(String url, boolean noGoBack) {
        // The url goes out with "newJsType" set to noGoBack and "newJsGobackKey" fixed to false;
        // how they are used is decided by IntellSimpleWebAct.
        LogUtils.e(tag, "jt——>url=" + url + "——>noTitle=" + noGoBack);
        Intent intent = new Intent(exerciseAct, IntellSimpleWebAct.class);
        intent.putExtra("url", url);
        intent.putExtra("newJsType", noGoBack);
        intent.putExtra("newJsGobackKey", false);
        startActivity(intent);
    }

    @Override
    public void onReqSuccess(String result, int enumName) {
        // Request codes: 36000 index, 36001 target change, 36002 award info, 36004–36006 award
        // claims, 105 province list, 128 province-and-city list.
        switch (enumName) {
            // 智能刷题首页面布局
            case 36000:
                // A parse result of null makes refreshExerciseInfo return without touching the
                // views.
                exerciseInfo = JsonBuilder.toObject(result, IntellExerciseEntity.class);
                refreshExerciseInfo();
                break;
            // 设置目标分数
            case 36001:
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String mErrNo = resultJson.optString("err_no");
                    // The target label updates only when err_no is "0", with the score that was
                    // sent.
                    if ("0".equals(mErrNo)) {
                        targetScore = pendingTargetScore;
                        targetScoreText.setText(String.format("目标: %d分", targetScore));
                        // Dial fraction example: calcScore 90, target 120 gives 0.75; calcScore at
                        // or above the target clamps to 1. A zero on either side leaves the dial
                        // unchanged.
                        if (calcScore > 0 && targetScore > 0) {
                            float percent = calcScore >= targetScore ? 1 : (float) calcScore / (float) targetScore;
                            scoreDial.setPercent(percent);
                        }
                    } else {
                        String mErrMess = resultJson.optString("err_mess");
                        if (StringUtils.isNotEmpty(mErrMess))
                            ToastManager.getInstance().showMessage(exerciseAct, mErrMess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 领取奖励
            case 36004:
            // All three award types share one handler; the code only mattered for choosing the
            // dialog texts.
            case 36005:
            case 36006:
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String mErrMess = resultJson.optString("err_mess");
                    String mErrNo = resultJson.optString("err_no");
                    // Because the next dialog is built only in the finally below, ekdouAmount
                    // still holds the amount of the award just claimed.
                    if ("0".equals(mErrNo)) {
                        // 记录获得的奖励
                        if (StringUtils.isNotEmpty(ekdouAmount)) {
                            DataUtils.addUserRewards("0", ekdouAmount, 0);
                        }
                    } else {
                        if (StringUtils.isNotEmpty(mErrMess)) {
                            ToastManager.getInstance().showMessage(exerciseAct, mErrMess);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the body parsed, so the queue advances after every claim
                    // response.
                    showNextAward();
                }
                break;
            // 省份和城市列表
            case 128:
                // The list is cached even when fromCityRequest is false; the early return then
                // skips the dialog and the empty-list toast.
                cityProvinceList = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(result, ProvinceEntity.class);
                if (!fromCityRequest)
                    return;
                if (StringUtils.isNotEmpty(cityProvinceList)) {
                    showRegionDialog();
                } else {
                    ToastManager.getInstance().showMessage(exerciseAct, "没有获取到城市信息");
                }
                break;
            // 省份列表
            case 105:
                provinceList = (ArrayList<LoginProvinceBean>) JsonBuilder.toObjectArray(result, LoginProvinceBean.class);
                if (!fromCityRequest)
                    return;
                if (StringUtils.isNotEmpty(provinceList)) {
                    showRegionDialog();
                } else {
                    ToastManager.getInstance().showMessage(exerciseAct, "没有获取到省份信息");
                }
                break;
            // 获取奖励信息
            case 36002:
                // Award queue replaces any earlier one each time this response arrives.
                AwardInfoEntity awrdInfoEntity = JsonBuilder.toObject(result, AwardInfoEntity.class);
                if (awrdInfoEntity != null) {
                    awardList = awrdInfoEntity.getAward_list();
                    if (StringUtils.isNotEmpty(awardList)) {
                        // 过滤异常数据
                        Iterator<AwardEntity> entityIterator = awardList.iterator();
                        while (entityIterator.hasNext()) {
                            AwardEntity awardEntity = entityIterator.next();
                            // Entries without ext_info are dropped because showAwardDialog reads
                            // its fields without checks.
                            if (awardEntity == null || awardEntity.getExt_info() == null) {
                                entityIterator.remove();
                            }
                        }
                        // Starts the chain: each dialog's claim response calls showNextAward for
                        // the next entry.
                        showNextAward();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int errNo, String mess, int enumName) {
        // Claim failures advance the award queue and then fall through to also show the request
        // error; failures of codes 105 and 128 show nothing.
        switch (enumName) {
            // 领取奖励
            case 36004:
            case 36005:
            case 36006:
                showNextAward();
            case 36000:
            case 36001:
            case 36002:
                NetWorkUtil.showRequestError(errNo, getApplicationContext(), mess);
                break;
            default:
                break;
        }
    }

    /**
     * 智能刷题数据填充
     */
    private void refreshExerciseInfo() {
        // Fills the screen from exerciseInfo; called only after the index response.
        if (exerciseInfo == null)
            return;

        // 地区名称
        locationText.setText(exerciseInfo.getTitle());
        // 刷题数量统计
        IntellExerciseEntity.CountInfoBean countInfo = exerciseInfo.getCount_info();
        if (countInfo != null) {
            // 刷题历史
            brushHistoryText.setText(String.format("刷题历史\n(%s)", countInfo.getTotal_num()));
        }
        // 错题数量
        IntellExerciseEntity.CuotiInfoBean cuotiInfoBean = exerciseInfo.getCuoti_info();
        if (cuotiInfoBean != null) {
            noteNumText.setText(cuotiInfoBean.getTotal_num());
        }
        // 练习类型
        List<IntellExerciseEntity.TypeListBean> typeListBeans = exerciseInfo.getType_list();
        // Reset on each refresh so a response without a type "2" entry hides the exam entry again.
        hasExam = false;
        if (StringUtils.isNotEmpty(typeListBeans)) {
            for (int i = 0; i < typeListBeans.size(); i++) {
                IntellExerciseEntity.TypeListBean typeListBean = typeListBeans.get(i);
                String type = typeListBean.getType();
                String name = typeListBean.getName();
                // Type "1" names the recommended entry and type "2" the exam entry; other types
                // are ignored.
                if ("1".equals(type)) {
                    recommendText.setText(name);
                } else if ("2".equals(type)) {
                    hasExam = true;
                    examText.setText(name);
                }
            }
        }
        // 可用区域
        int availableArea = DeviceUtils.screenHeight - DensityUtils.dp2px(exerciseAct, 410);
        RelativeLayout.LayoutParams containLayParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        if (hasExam) {
            examLayout.setVisibility(View.VISIBLE);
            int reqHeightLight = DensityUtils.dp2px(exerciseAct, 320);
            containLayParams.height = availableArea > reqHeightLight ? reqHeightLight : RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            examLayout.setVisibility(View.GONE);
            int reqHeightLight = DensityUtils.dp2px(exerciseAct, 220);
            containLayParams.height = availableArea > reqHeightLight ? reqHeightLight : RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        // 已经开通智能刷题会员
        if (vipPower.intell_common) {
            String targetScoreStr = exerciseInfo.getTarget_score();
            if (exerciseInfo.isIs_set_score() && StringUtils.isNotEmpty(targetScoreStr)) {
                targetScore = StringUtils.toInt(targetScoreStr);
                targetScoreText.setText(String.format("目标: %d分", targetScore));
                if (exerciseInfo.isIs_calc_score()) {
                    String calcScoreStr = exerciseInfo.getCalc_score();
                    if (StringUtils.isNotEmpty(calcScoreStr)) {
                        calcScore = StringUtils.toInt(calcScoreStr);
                        if (calcScore > 0 && targetScore > 0) {
                            float percent = calcScore >= targetScore ? 1 : (float) calcScore / (float) targetScore;
                            scoreDial.setPercent(percent);
                        }
                    }
                    // 刷题信息
                    String todayBrushNum = (countInfo == null) ? "0" : countInfo.getToday_num();
                    if ("0".equals(todayBrushNum)) {
                        brushInfoText.setText(getResources().getString(R.string.brush_info_one));
                    } else {
                        String brushInfo = String.format(getResources().getString(R.string.brush_info_two), todayBrushNum);
                        brushInfoText.setText(SpanHighlighter.highlightKeyword(ContextCompat.getColor(exerciseAct,
                                R.color.brush_num_today), brushInfo, todayBrushNum));
                    }
                    showBrushHint(true);
                } else {
                    // 有目标分数, 但没有计算分数时显示未出分提示
                    showBrushHint(false);
                }
            } else {
                // state true makes the dialog non-cancellable and preselects the suggested
                // default.
                showTargetScoreDialog(true);
            }
        } else {
            // 没有开通智能刷题时显示未出分提示
            showBrushHint(false);
        }
    }

    /**
     * 显示智能刷题有关动态文案
     */
    private void showBrushHint(boolean hasCalcScore) {
        // true picks one of the three hints at random, so nextInt(3) must match the array length;
        // false shows the no-score text with the exam name for the period.
        if (hasCalcScore) {
            Random random = new Random();
            brushHintText.setText(hints[random.nextInt(3)]);
        } else {
            String noScoreHint = getResources().getString(R.string.no_score_hint);
            if ("school_high".equals(schoolPeriod)) {
                brushHintText.setText(String.format(noScoreHint, "高考"));
            } else {
                brushHintText.setText(String.format(noScoreHint, "中考"));
            }
        }
    }

    /**
     * 显示奖励弹窗
     */
    private void showAwardDialog(final int requestCode, final AwardEntity award) {
        // The caller guarantees ext_info is non-null, as the code 36002 handler filters such
        // entries out.
        final AwardEntity.ExtInfoEntity extInfo = award.getExt_info();
        // The single dialog instance is closed and reused, and its listener is replaced so it
        // captures this award and request code.
        StringUtils.dismissDialog(awardDialog);
        if (awardDialog == null)
            awardDialog = new RewardDialog(this);
        awardDialog.setListener(new RewardDialog.OnRewardListener() {
            @Override
            public void onRewardClick() {
                // Offline clicks keep the dialog open; the award has already left the queue, so
                // this dialog is the only place it can still be claimed.
                if (NetWorkUtil.isNetworkAvailable(exerciseAct)) {
                    if (awardDialog != null)
                        awardDialog.dismiss();
                    doAward(award.getId(), requestCode);
                    // 奖励点击事件统计
                    logAwardClick(requestCode);
                } else {
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
                }
            }
        });
        String headHint;
        String score;
        String contentFmt;
        // Code 36004 shows the day count with the card texts; 36005 and 36006 show the rank, with
        // the class and grade content texts respectively.
        if (requestCode == 36004) {
            headHint = getResources().getString(R.string.head_hint_card);
            contentFmt = getResources().getString(R.string.content_card);
            score = extInfo.getDay_num();
        } else {
            headHint = getResources().getString(R.string.head_hint_class);
            score = extInfo.getRank();
            if (requestCode == 36005) {
                contentFmt = getResources().getString(R.string.content_class);
            } else {
                contentFmt = getResources().getString(R.string.content_grade);
            }
        }
        // Stored for the code 36004–36006 success handler, which records this amount as the user's
        // reward.
        ekdouAmount = extInfo.getEkdou();
        awardDialog.setHeadText(headHint);
        awardDialog.setContentText(String.format(contentFmt, score));
        awardDialog.setAwardText(String.format(getResources().getString(R.string.content_award), ekdouAmount));
        awardDialog.setConfirmText(getResources().getString(R.string.content_confirm));
        // When the screen is not resumed the dialog stays hidden and nothing advances the queue
        // until a later award info response restarts it.
        if (awardDialog != null && resumed && !isFinishing()) {
            awardDialog.show();
        }
    }

    /**
     * 奖励点击事件统计
     */
    private void logAwardClick(int requestCode) {
        // Reports a separate analytics event per award type; unknown codes report nothing.
        switch (requestCode) {
            case 36004:
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode314);
                break;
            case 36005:
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode315);
                break;
            case 36006:
                MobclickAgent.onEvent(exerciseAct, UmengEventReporter.eventCode316);
                break;
            default:
                break;
        }
    }

    /**
     * 显示下一个奖励
     */
    private void showNextAward() {
        // Nothing to show when the queue is empty or null.
        if (StringUtils.isEmpty(awardList))
            return;
        AwardEntity nextAward = awardList.get(0);
        String type = nextAward.getType();
        // Award type "1" maps to code 36004, "2" to 36005 and "3" to 36006; other types are
        // removed without a dialog.
        if ("1".equals(type)) {
            showAwardDialog(36004, nextAward);
        } else if ("2".equals(type)) {
            showAwardDialog(36005, nextAward);
        } else if ("3".equals(type)) {
            showAwardDialog(36006, nextAward);
        }
        // The head is removed after its dialog is set up, so each award is offered once per
        // fetched list.
        awardList.remove(0);
    }

    /**
     * 显示地区选择弹窗
     */
    private void showRegionDialog() {
        // The picker data is built only on first creation, from whichever list the current period
        // cached; later calls just show the same dialog.
        if (regionDialog == null) {
            regionDialog = new RegionSelectDialog(this);
            if ("school_middle".equals(schoolPeriod)) {
                for (ProvinceEntity provinceEntity : cityProvinceList) {
                    SelectItemEntity selectItemEntity = new SelectItemEntity();
                    selectItemEntity.provinceId = provinceEntity.getId();
                    selectItemEntity.name = provinceEntity.getName();
                    selectItems.add(selectItemEntity);
                    List<ProvinceEntity.CityEntity> citys = provinceEntity.getCity();
                    ArrayList<SelectItemEntity> cityListEntities = new ArrayList<>();
                    if (StringUtils.isNotEmpty(citys)) {
                        for (ProvinceEntity.CityEntity city : citys) {
                            SelectItemEntity cityItemEntity = new SelectItemEntity();
                            cityItemEntity.provinceId = city.getProvince_id();
                            cityItemEntity.cityId = city.getId();
                            cityItemEntity.name = city.getName();
                            cityListEntities.add(cityItemEntity);
                        }
                    }
                    cityItems.add(cityListEntities);
                }
                // The middle-school period gets a two-level province/city picker and the
                // high-school period a single province column, both starting at the first row.
                regionDialog.setPicker(selectItems, cityItems, true);
                regionDialog.setSelectOptions(0, 0);
            } else if ("school_high".equals(schoolPeriod)) {
                for (LoginProvinceBean provinceBean : provinceList) {
                    SelectItemEntity provinceItemEntity = new SelectItemEntity();
                    provinceItemEntity.provinceId = provinceBean.getId();
                    provinceItemEntity.name = provinceBean.getName();
                    selectItems.add(provinceItemEntity);
                }
                regionDialog.setPicker(selectItems);
                regionDialog.setSelectOptions(0);
            }
            regionDialog.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int option3) {
                    // Both ids are cleared first, so an out-of-range selection leaves them empty
                    // and the reload sends no region parameters.
                    provinceId = "";
                    cityId = "";
                    if (options1 >= 0 && selectItems.size() > options1) {
                        SelectItemEntity provinceItemEntity = selectItems.get(options1);
                        if (provinceItemEntity != null) {
                            provinceId = provinceItemEntity.getProvinceId();
                        }
                    }
                    // A city is read only for the middle-school period, from the row list parallel
                    // to the chosen province.
                    if ("school_middle".equals(schoolPeriod)
                            && options1 >= 0 && cityItems.size() > options1) {
                        ArrayList<SelectItemEntity> cityItemEntitys = cityItems.get(options1);
                        if (option2 >= 0 && cityItemEntitys != null && cityItemEntitys.size() > option2) {
                            SelectItemEntity cityItemEntity = cityItemEntitys.get(option2);
                            if (cityItemEntity != null)
                                cityId = cityItemEntity.getCityId();
                        }
                    }
                    // Reloads the index with the new region, and the response updates the location
                    // text and counts.
                    loadIndexInfo(true);
                }
            });
        }
        if (regionDialog != null && resumed && !isFinishing())
            regionDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Double-press to exit: lastBackTime starts at 0, so the first press toasts and
                // stores the time; a second press 1500 ms later calls finishAll, while one 2500 ms
                // later toasts again. Other keys go to the default handling.
                if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                    ToastManager.getInstance().showResourceMessage(exerciseAct, R.string.press_again_exit);
                    lastBackTime = System.currentTimeMillis();
                } else {
                    EkwStudentApp.getInstance().finishAll();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the activity is torn down so none stays attached to a
        // destroyed window.
        StringUtils.dismissDialog(targetScoreDialog);
        StringUtils.dismissDialog(regionDialog);
        StringUtils.dismissDialog(awardDialog);
        super.onDestroy();
    }
}
