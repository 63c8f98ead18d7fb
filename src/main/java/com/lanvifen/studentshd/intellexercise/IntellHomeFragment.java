/*
 * Drives the exam-preparation home screen. Each resume fetches the index info, and refreshHomeInfo
 * writes its title, wrong-note and history counts, task entries, target score and computed score
 * into the views, with the score parts gated on the cached VIP power. Taps go through onViewClick
 * to one of several places: H5 pages via the navigation controller, a web view activity, the VIP
 * dialog, or the region and target-score dialogs. A chosen region feeds provinceId and cityId back
 * into requestIndexInfo, and a confirmed target score is sent as request 36001 before the label
 * and dial update. schoolType picks the middle- or high-school wording, which region list is
 * fetched and which parameters are sent.
 */
package com.lanvifen.studentshd.intellexercise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.DialView;
import com.lanvifen.studentshd.global.customview.ScoreTargetDialog;
import com.lanvifen.studentshd.global.customview.dialog.RegionPickerDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HighlightUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.intellexercise.entity.IntellExerciseEntity;
import com.lanvifen.studentshd.login.entity.LoginProvinceBean;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ResultCallback, so every requestPut and requestPost here passes this, and each
 * reply comes back to onSuccess or onError told apart only by its integer request code.
 */
public class IntellHomeFragment extends BaseNetFragment
        implements BaseNetFragment.ResultCallback {

    /**
     * True only until the first onResume, which passes it on so that only the first index request
     * shows the loading dialog.
     */
    private boolean firstLoad = true;
    /**
     * Set in onResume and cleared in onPause; both dialogs are shown only while it is true, so a
     * reply that arrives while paused builds a dialog but leaves it hidden.
     */
    private boolean resumed;
    /**
     * Recomputed on each refresh; true when type_list holds an entry of type "2", which switches
     * from the single large recommend button to the recommend and exam pair.
     */
    private boolean hasExamEntry;
    /**
     * Computed score from the index reply; the dial listener scales it by the dial percent for the
     * predicted label, and it stays 0 until a reply carries a non-empty calc_score.
     */
    private int calcScore;
    /**
     * Target currently shown; taken from the index reply, or from pendingTargetScore after a
     * successful 36001 reply, and used to preselect the dialog row when the target is changed.
     */
    private int targetScoreValue;
    /**
     * Row preselected in the target dialog; recomputed on each open, but kept from the previous
     * open when a forced first choice finds no matching last entry.
     */
    private int targetScoreIndex;
    private int pendingTargetScore;
    /**
     * Tips picked at random by showBrushHint; the middle entry is rewritten in initListener with
     * the exam name for the user's school period.
     */
    private String[] tipTexts = {
            "多多训练才有机会上榜哟~",
            "训练越多，预测成绩越精准",//此文案带入学段
            "加油巩固知识点，向目标前进！"};
    /**
     * Province list for high-school users, from request 105; once it is non-empty, the region tap
     * reuses it instead of fetching again.
     */
    private ArrayList<LoginProvinceBean> provinceBeans;//地区选择
    /**
     * Provinces with nested cities for middle-school users, from request 128; it is cached the
     * same way as provinceBeans.
     */
    private ArrayList<ProvinceEntity> provinceEntities;
    /**
     * Rows handed to the region picker. The picker's province index p maps back into this list,
     * and cityItemGroups.get(p) holds that province's cities, so both lists are built in the same
     * order.
     */
    private ArrayList<SelectItemEntity> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<SelectItemEntity>> cityItemGroups = new ArrayList<>();

    /**
     * Snapshot taken on each resume; intell_common gates the recommend entries and the target
     * score, and intell_exam gates the exam entry.
     */
    private CommonVIPPowerEntity vipPower;
    private IntellExerciseEntity exerciseInfo;
    /**
     * Built lazily from the cached lists and dropped on stop, on hide and on destroy, so the next
     * open rebuilds it from whatever list is cached at that time.
     */
    private RegionPickerDialog areaPopup;
    /**
     * Created on the first open and reused; each later open resets only its cancelable flags and
     * its data.
     */
    private ScoreTargetDialog targetScorePopup;
    /**
     * Both stay empty until a region is picked; while provinceId is empty, the index request goes
     * out with no parameters.
     */
    private String provinceId, cityId;
    /**
     * Tells the pending 105 or 128 reply whether to open the picker; each list request overwrites
     * it just before sending.
     */
    private boolean showPopupOnLoad;
    /**
     * Replaced in initListener by the user's school period when user info exists. A value other
     * than the two known ones gets middle-school wording but no region picker, and no index
     * request at all once a province is set.
     */
    private String schoolType = "school_middle";//默认中考

    private DialView scoreDial;
    private TextView locationText, predictedScoreText, targetScoreText, brushInfoText, brushHintText,
            recommendText, recommendVipText, recommendBigText, recommendBigVipText,
            examText, examVipText, wrongNoteCountText, brushHistoryText;
    private RelativeLayout recommendLayout, recommendBigLayout, examLayout, wrongNoteLayout,
            brushRollLayout, brushHistoryLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intell_home;
    }

    @Override
    protected void initData() {
        super.initData();
        locationText = (TextView) findView(R.id.tv_location);
        locationText.setOnClickListener(this);
        scoreDial = (DialView) findView(R.id.score_dial_view);
        predictedScoreText = (TextView) findView(R.id.tv_score_prediction);
        targetScoreText = (TextView) findView(R.id.tv_score_target);
        targetScoreText.setOnClickListener(this);
        brushInfoText = (TextView) findView(R.id.tv_brush_info);
        brushHintText = (TextView) findView(R.id.tv_brush_hint);

        recommendLayout = (RelativeLayout) findView(R.id.layout_recommend);
        recommendLayout.setOnClickListener(this);
        recommendText = (TextView) findView(R.id.tv_recommend);
        recommendVipText = (TextView) findView(R.id.tv_recommend_vip);

        recommendBigLayout = (RelativeLayout) findView(R.id.layout_recommend_big);
        recommendBigLayout.setOnClickListener(this);
        recommendBigText = (TextView) findView(R.id.tv_recommend_big);
        recommendBigVipText = (TextView) findView(R.id.tv_recommend_vip_big);

        examLayout = (RelativeLayout) findView(R.id.layout_exam);
        examLayout.setOnClickListener(this);
        examText = (TextView) findView(R.id.tv_exam);
        examVipText = (TextView) findView(R.id.tv_exam_vip);

        wrongNoteLayout = (RelativeLayout) findView(R.id.layout_wrong_note);
        wrongNoteLayout.setOnClickListener(this);
        wrongNoteCountText = (TextView) findView(R.id.tv_note_num);

        brushRollLayout = (RelativeLayout) findView(R.id.rl_brush_roll);
        brushRollLayout.setOnClickListener(this);
        brushHistoryLayout = (RelativeLayout) findView(R.id.rl_brush_history);
        brushHistoryLayout.setOnClickListener(this);
        brushHistoryText = (TextView) findView(R.id.tv_brush_history);

        scoreDial.setOnDialChangeListener(new DialView.OnDialChangeListener() {
            @Override
            public void onDialChanged(DialView dialView, final float percent) {
                // Posts to the UI thread, so the TextView is only touched there whichever thread
                // the dial calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label follows the dial: with calcScore 90 and a reported percent of
                        // 0.5 it shows 45; the int cast truncates, so 0.75 gives 67.
                        int score = (int) (calcScore * percent);
                        predictedScoreText.setText(String.valueOf(score));
                    }
                });
            }
        });

        TouchScaleUtils.addTouchScale(recommendLayout);
        TouchScaleUtils.addTouchScale(recommendBigLayout);
        TouchScaleUtils.addTouchScale(examLayout);
        TouchScaleUtils.addTouchScale(wrongNoteLayout);
        TouchScaleUtils.addTouchScale(targetScoreText);
        TouchScaleUtils.addTouchScale(brushRollLayout);
        TouchScaleUtils.addTouchScale(brushHistoryLayout);
    }

    @Override
    protected void initListener() {
        super.initListener();

        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Only a payload equal to the Integer 0 triggers a refresh; calling onResume
                // directly reruns the VIP snapshot and the index request, without the loading
                // dialog once the first resume has passed.
                if (o.equals(0)) {
                    onResume();
                }
            }
        };
        LiveEventBus.get("EVENT_REFRESH_INTELLHOME").observe(this, observer);

        UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo != null) {
            // The value is taken as returned; a null period falls into the middle-school wording
            // branches but matches no region branch.
            schoolType = userInfo.getSchool_period();
        }

        if ("school_high".equals(schoolType)) {
            tipTexts[1] = String.format("训练越多，%s预测成绩越精准噢~", "高考");
        } else {
            tipTexts[1] = String.format("训练越多，%s预测成绩越精准噢~", "中考");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // firstLoad is read before it is cleared, so only the first resume passes true.
        requestIndexInfo(firstLoad);
        if (firstLoad) {
            firstLoad = false;
        }

        if (vipPower != null && SharedPrefsUtils.isUserCloud(EkwStudentApp.getInstance().getmAppCtx())) {
            if (vipPower.intell_common) {
                if (recommendVipText != null && recommendVipText.getVisibility() == View.VISIBLE) {
                    recommendVipText.setVisibility(View.GONE);
                }
                if (recommendBigVipText != null && recommendBigVipText.getVisibility() == View.VISIBLE) {
                    recommendBigVipText.setVisibility(View.GONE);
                }
            }
            if (vipPower.intell_exam) {
                if (examVipText != null && examVipText.getVisibility() == View.VISIBLE) {
                    examVipText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops replies that arrive later from showing either dialog while the
        // screen is not in front.
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The picker is released rather than just hidden; the next region tap rebuilds it from the
        // cached lists.
        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the target dialog through StringUtils.release before the base teardown; the
        // targetScorePopup field itself is not cleared.
        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
        StringUtils.release(targetScorePopup);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled, and only the region picker is closed; the target dialog is left
        // as it is.
        if (hidden) {
            if (areaPopup != null) {
                areaPopup.dismiss();
                areaPopup = null;
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Every tap first passes the tourist-login check, and handling ends when that check
        // returns true; after it, the view id selects the tracking and the destination.
        if (DialogUtil.checkTouristLogin(activity)) {
            return;
        }
        HashMap<String, Object> eventMap;
        Map<String, String> eventProperties;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.tv_location:
                ZhugeUtils.trackEventWithMap("student_examPreparation_changeArea", null);
                // Checks the network, then opens the region picker from the cached list for the
                // school period or fetches that list first.
                isFastClick();
                break;
            case R.id.tv_score_target:
                ZhugeUtils.trackEventWithMap("student_examPreparation_configScore", null);
                // Changing the target needs intell_common; without it the VIP power dialog is
                // shown with -1.
                if (vipPower != null && vipPower.intell_common) {
                    showTargetScoreDialog(false);
                } else {
                    eventMap = new HashMap<>();
                    eventMap.put("pageName", "智能刷题-更改目标成绩");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", eventMap);
                    VipPowerDialog.show(activity, -1);
                }
                break;
            case R.id.layout_recommend:
            // Both recommend layouts share one handler because refreshHomeInfo makes only one of
            // them visible at a time.
            case R.id.layout_recommend_big:
                eventProperties = new HashMap<>();
                // VIP users go to the recommend H5 page through the navigation action, and others
                // get the VIP dialog; the doTask event below is tracked either way.
                if (vipPower != null && vipPower.intell_common) {
                    eventProperties.put("isVIP", "VIP用户");
                    bundle = new Bundle();
                    String url = "https://api.study.example/stuhd/brush/startbrush";
                    bundle.putString("url", url);
                    bundle.putBoolean("newJsGobackKey", false);
                    Navigation.findNavController(view).
                            navigate(R.id.action_to_h5, bundle);
                } else {
                    eventMap = new HashMap<>();
                    eventMap.put("pageName", "智能刷题-智能推荐");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", eventMap);
                    eventProperties.put("isVIP", "非VIP用户");
                    VipPowerDialog.show(activity, -1);
                }
                eventProperties.put("totalNums", "总点击次数");
                eventMap = new HashMap<>();
                eventMap.put("taskType", "智能推荐");
                ZhugeUtils.trackEventWithMap("student_examPreparation_doTask", eventMap);
                break;
            case R.id.layout_exam:
                eventProperties = new HashMap<>();
                // The exam entry is gated on intell_exam rather than intell_common.
                if (vipPower != null && vipPower.intell_exam) {
                    eventProperties.put("isVIP", "VIP用户");
                    bundle = new Bundle();
                    String url = "https://api.study.example/stuhd/brush/getExamModelTypeList";
                    bundle.putString("url", url);
                    bundle.putBoolean("newJsGobackKey", false);
                    Navigation.findNavController(view).
                            navigate(R.id.action_to_h5, bundle);
                } else {
                    eventMap = new HashMap<>();
                    eventMap.put("pageName", "智能刷题-听说考试");
                    ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", eventMap);
                    eventProperties.put("isVIP", "非VIP用户");
                    VipPowerDialog.show(activity, -1);
                }
                eventProperties.put("totalNums", "总点击次数");
                eventMap = new HashMap<>();
                eventMap.put("taskType", "听说考试");
                ZhugeUtils.trackEventWithMap("student_examPreparation_doTask", eventMap);
                break;
            case R.id.layout_wrong_note:
                // Does nothing until an index reply has arrived with cuoti_info and a dt_url; the
                // page opens in a separate web view activity instead of through the H5 navigation
                // action.
                if (exerciseInfo != null) {
                    IntellExerciseEntity.CuotiInfoBean cuotiInfo = exerciseInfo.getCuoti_info();
                    if (cuotiInfo == null) {
                        break;
                    }
                    String dtUrl = cuotiInfo.getDt_url();
                    if (dtUrl != null) {
                        Intent intent = new Intent(activity, BaseLanvifenWebViewAct.class);
                        intent.putExtra("url", dtUrl);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_brush_roll:
                // The rank list and history pages have no VIP check; only the tourist check above
                // applies.
                ZhugeUtils.trackEventWithMap("student_examPreparation_topList", null);
                bundle = new Bundle();
                String url = "https://api.study.example/stuhd/brush/getTestRankList";
                bundle.putString("url", url);
                bundle.putBoolean("newJsGobackKey", false);
                Navigation.findNavController(view).
                        navigate(R.id.action_to_h5, bundle);
                break;
            case R.id.rl_brush_history:
                ZhugeUtils.trackEventWithMap("student_examPreparation_taskRecord", null);
                bundle = new Bundle();
                String historyUrl = "https://api.study.example/stuhd/brush/getTestList";
                bundle.putString("url", historyUrl);
                bundle.putBoolean("newJsGobackKey", false);
                Navigation.findNavController(view).
                        navigate(R.id.action_to_h5, bundle);
                break;
        }
    }

    //获取首页数据 省市信息、成绩、历史训练等
    private void requestIndexInfo(boolean dialog) {
        // Request code 36000 sends the reply to refreshHomeInfo. With no province chosen, no
        // parameters go out; middle-school users send province and city, and high-school users
        // send the province only.
        String url = "https://api.study.example/stuhd/brush/getIndexInfo";
        if (StringUtils.isEmpty(provinceId)) {
            //请求默认
            requestPut(url, null, 36000,
                    this, dialog);
        } else {
            //请求 新城市数据
            HashMap<String, String> params = new HashMap<>();
            if ("school_middle".equals(schoolType)) {
                params.put("provinceId", provinceId);
                params.put("cityId", cityId);
                requestPut(url, params, 36000,
                        this, dialog);
            } else if ("school_high".equals(schoolType)) {
                params.put("provinceId", provinceId);
                requestPut(url, params, 36000,
                        this, dialog);
            }
        }
    }

    //获取省份
    private void requestProvinceList(boolean dialog) {
        // Sets showPopupOnLoad before sending, so the 105 reply knows whether to open the picker.
        String url = "https://api.study.example/stuhd/user/scgetprovince";
        this.showPopupOnLoad = dialog;
        requestPost(url, null, 105, this, dialog);
    }

    //获取省市列表 中考学生
    private void requestCityList(boolean dialog) {
        // Fetches provinces with nested cities under request code 128; showPopupOnLoad plays the
        // same role here as for 105.
        String url = "https://api.study.example/stuhd/user/getarealist";
        this.showPopupOnLoad = dialog;
        requestPost(url, null, 128, this, dialog);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(String result, int requestCode) {
        String errMess;
        switch (requestCode) {
            case 36000:
                //解析首页数据
                exerciseInfo = JsonParser.
                        parseObject(result, IntellExerciseEntity.class);
                refreshHomeInfo();
                break;
            case 36001:
                //设置目标分数
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String err_no = jsonObject.optString("err_no");
                    // Only err_no "0" commits the pending score; any other value leaves the label
                    // and dial as they were and shows err_mess when it is present.
                    if ("0".equals(err_no)) {
                        targetScoreValue = pendingTargetScore;
                        targetScoreText.setText(String.format("目标: %d分", targetScoreValue));
                        // The dial percent is calcScore over the target, capped at 1: 90 against
                        // 120 gives 0.75, while 130 against 120 gives 1.0. The dial is left alone
                        // if either value is 0.
                        if (calcScore > 0 && targetScoreValue > 0) {
                            float percent = 1.0f;
                            if (calcScore < targetScoreValue) {
                                percent = (calcScore * 1.0f) / targetScoreValue;
                            }
                            scoreDial.setPercent(percent);
                        }

                    } else {
                        errMess = jsonObject.optString("err_mess");
                        if (StringUtils.isNotEmpty(errMess)) {
                            ToastUtil.getInstance().showToast(activity, errMess);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.error(tag, "INTELL_SET_TARGET_SCORE——>e=" + e.toString());
                }
                break;
            case 105:
                //区域信息
                provinceBeans = JsonParser.parseList(result, LoginProvinceBean.class);
                if (!showPopupOnLoad) {
                    return;
                }
                if (StringUtils.isNotEmpty(provinceBeans)) {
                    showAreaPopup();
                } else {
                    ToastUtil.getInstance().showToast(activity, "没有获取到省份信息");
                }
                break;
            case 128:
                //区域信息
                provinceEntities = JsonParser.parseList(result, ProvinceEntity.class);
                if (!showPopupOnLoad) {
                    return;
                }
                if (StringUtils.isNotEmpty(provinceEntities)) {
                    showAreaPopup();
                } else {
                    ToastUtil.getInstance().showToast(activity, "没有获取到城市信息");
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo, int requestCode) {
        switch (requestCode) {
            case 36000:
            case 36001:
                NetWorkUtil.handleRequestError(errorCode, activity, errorInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Needs the network. Uses the cached list for the user's school period when it is present,
     * otherwise requests that list with showPopupOnLoad true so the reply opens the picker; other
     * periods do nothing.
     */
    private void isFastClick() {
        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.no_net_try_later);
            return;
        }
        if ("school_middle".equals(schoolType)){
            //请求城市列表
            if (StringUtils.isNotEmpty(provinceEntities)) {
                showAreaPopup();
            } else {
                requestCityList(true);
            }
        } else if ("school_high".equals(schoolType)) {
            //请求省列表
            if (StringUtils.isNotEmpty(provinceBeans)) {
                showAreaPopup();
            } else {
                requestProvinceList(true);
            }
        }
    }

    /**
     * Needs a loaded index reply with a non-empty target_score_list. With setScoreFirst true the
     * dialog cannot be cancelled and a middle score is preselected from the list's last value;
     * with false it preselects the current target.
     */
    private void showTargetScoreDialog(boolean setScoreFirst) {
        if (exerciseInfo == null || StringUtils.isEmpty(exerciseInfo.getTarget_score_list())) {
            return;
        }
        final List<String> scoreList = exerciseInfo.getTarget_score_list();
        List<String> formatList = new ArrayList<>();
        for (String score : scoreList) {
            // Rows show each score with its unit suffix, but the confirm handler reads the raw
            // strings by position, so both lists keep the same order.
            formatList.add(String.format("%s分", score));
        }
        // The dialog and its listener are built only once, so the exam name in the title comes
        // from the school type at first creation.
        if (targetScorePopup == null) {
            String titleText = activity.getResources().getString(R.string.target_score_title);
            if ("school_high".equals(schoolType)) {
                titleText = String.format(titleText, "高考");
            } else {
                titleText = String.format(titleText, "中考");
            }
            //先弹框设置目标分数
            targetScorePopup = new ScoreTargetDialog(activity, titleText,
                    new ScoreTargetDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(ScoreTargetDialog dialog, View view, int position) {
                            // Without network the toast is shown and the dialog stays open, so the
                            // user can retry.
                            if (!NetWorkUtil.isNetworkAvailable(activity)) {
                                ToastUtil.getInstance().showToastRes(activity, R.string.no_net_try_later);
                                return;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //设置目标分数
                            List<String> currentList = exerciseInfo != null
                                    ? exerciseInfo.getTarget_score_list() : null;
                            if (currentList != null && position >= 0 && position < currentList.size()) {
                                String score = currentList.get(position);
                                String url = "https://api.study.example/stuhd/brush/modTargetScore";
                                HashMap<String, String> params = new HashMap<>();
                                // The chosen score is held here. The 36001 handler copies it
                                // into targetScoreValue to update the label and the dial
                                // once err_no is "0".
                                pendingTargetScore = StringUtils.parseInt(score);
                                params.put("target_score", String.valueOf(pendingTargetScore));
                                requestPut(url, params, 36001, IntellHomeFragment.this, true);
                            }
                        }
                    });
        }
        //首次设置时不可取消
        if (setScoreFirst) {
            targetScorePopup.setCancelable(false);
            targetScorePopup.setCanceledOnTouchOutside(false);
            // The last entry picks the preset: a list ending in "150" preselects "130". An ending
            // not listed here keeps targetScoreIndex from the previous open, and a preset missing
            // from the list gives -1.
            String lastScore = scoreList.get(scoreList.size() - 1);
            //强制设置默认中间分数
            if ("100".equals(lastScore)) {
                targetScoreIndex = scoreList.indexOf("85");
            } else if ("120".equals(lastScore)) {
                targetScoreIndex = scoreList.indexOf("105");
            } else if ("150".equals(lastScore)) {
                targetScoreIndex = scoreList.indexOf("130");
            } else if ("160".equals(lastScore)) {
                targetScoreIndex = scoreList.indexOf("136");
            }
        } else {
            targetScorePopup.setCancelable(true);
            targetScorePopup.setCanceledOnTouchOutside(true);
            targetScoreIndex = scoreList.indexOf(String.valueOf(targetScoreValue));
        }
        // Fallback when the preset or the current target is not in the list: a seven-entry list
        // gives 7 / 2 + 1 = 4.
        if (targetScoreIndex < 0) {
            targetScoreIndex = (scoreList.size() / 2) + 1;
        }
        targetScorePopup.setData(formatList, targetScoreIndex);
        // The data is set even when the fragment is not resumed, so the dialog holds the selection
        // but appears only while resumed.
        if (targetScorePopup != null && resumed) {
            targetScorePopup.show();
        }
    }

    //刷新首页信息:位置、成绩、按钮、次数等
    private void refreshHomeInfo() {
        // Fills the screen in a fixed order: title and counts, then task buttons, then the
        // VIP-gated parts. Without intell_common it stops after the no-score hint; without a set
        // target it opens the mandatory target dialog and stops, leaving the dial and today's
        // count untouched until a later reply.
        if (exerciseInfo == null) {
            return;
        }
        locationText.setText(exerciseInfo.getTitle());
        //刷题历史数量
        IntellExerciseEntity.CountInfoBean countInfo = exerciseInfo.getCount_info();
        if (countInfo != null) {
            brushHistoryText.setText(String.format("训练历史\n(%s)", countInfo.getTotal_num()));
        }
        //错题本数量
        IntellExerciseEntity.CuotiInfoBean cuotiInfo = exerciseInfo.getCuoti_info();
        if (cuotiInfo != null) {
            // txt takes precedence over total_num for the wrong-note label.
            String cuotiNum = "0";
            String text = cuotiInfo.getTxt();
            String total = cuotiInfo.getTotal_num();
            if (text != null) {
                cuotiNum = text;
            } else {
                cuotiNum = total;
            }
            wrongNoteCountText.setText(cuotiNum);
        }
        //补习按钮：推荐智能刷题 或 听说考试在上
        List<IntellExerciseEntity.TypeListBean> typeList = exerciseInfo.getType_list();
        // Reset before the scan, so a reply with no type "2" entry returns the screen to the
        // single large button.
        hasExamEntry = false;
        if (StringUtils.isNotEmpty(typeList)) {
            // Type "1" names both recommend buttons and type "2" names the exam button; other
            // types are ignored, and a later duplicate overwrites an earlier name.
            for (IntellExerciseEntity.TypeListBean action : typeList) {
                String type = action.getType();
                String name = action.getName();
                if ("1".equals(type)) {
                    recommendText.setText(name);
                    recommendBigText.setText(name);
                } else if ("2".equals(type)) {
                    hasExamEntry = true;
                    examText.setText(name);
                }
            }
        }
        if (hasExamEntry) {
            recommendLayout.setVisibility(View.VISIBLE);
            examLayout.setVisibility(View.VISIBLE);
            recommendBigLayout.clearAnimation();
            recommendBigLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.clearAnimation();
            recommendLayout.setVisibility(View.GONE);
            examLayout.clearAnimation();
            examLayout.setVisibility(View.GONE);
            recommendBigLayout.setVisibility(View.VISIBLE);
        }
        //无 intell_common 权限时只显示 vip 提示
        if (vipPower != null && vipPower.intell_common) {

        } else {
            showBrushHint(false);
            return;
        }
        //是否设置目标分数 未设置 弹框。 设置了才显示数据
        String targetScore = exerciseInfo.getTarget_score();
        // A target counts as set only when the flag is true and target_score is non-empty.
        if (exerciseInfo.isIs_set_score() && StringUtils.isNotEmpty(targetScore)) {
            targetScoreValue = StringUtils.parseInt(targetScore);
            targetScoreText.setText(String.format("目标: %d分", targetScoreValue));
        } else {
            showTargetScoreDialog(true);
            return;
        }
        // is_calc_score decides between the dial with today's count and the no-score hint.
        if (exerciseInfo.isIs_calc_score()) {
            //是否 成绩沙盘显示
            String calcScoreText = exerciseInfo.getCalc_score();
            if (StringUtils.isNotEmpty(calcScoreText)) {
                calcScore = StringUtils.parseInt(calcScoreText);
                // Same capped ratio as in the 36001 handler: calcScore 60 against a target of 100
                // gives 0.6.
                if (calcScore > 0 && targetScoreValue > 0) {
                    float percent = 1.0f;
                    if (calcScore < targetScoreValue) {
                        percent = (calcScore * 1.0f) / targetScoreValue;
                    }
                    scoreDial.setPercent(percent);
                }
            }
            //今日刷题数量
            String todayNum = "0";
            if (countInfo != null) {
                todayNum = countInfo.getToday_num();
            }
            // A today_num of "0" picks the first message; any other value fills the second format
            // and colours that number with HighlightUtils.
            if ("0".equals(todayNum)) {
                brushInfoText.setText(activity.getResources().getString(R.string.brush_info_one));
            } else {
                String format = activity.getResources().getString(R.string.brush_info_two);
                format = String.format(format, todayNum);
                int hColor = ContextCompat.getColor(activity, R.color.brush_num_today);
                Spanned spanned = HighlightUtils.highlight(hColor, format, todayNum);
                brushInfoText.setText(spanned);
            }
            showBrushHint(true);
        } else {
            showBrushHint(false);
        }
    }

    //显示温馨提示 或 加入vip提示
    private void showBrushHint(boolean showTips) {
        // true shows one of the three tips at random, since nextInt(3) yields 0 to 2, covering the
        // whole array; false shows the no-score hint formatted with the exam name.
        if (showTips) {
            Random random = new Random();
            brushHintText.setText(tipTexts[random.nextInt(3)]);
        } else {
            String format = activity.getResources().getString(R.string.no_score_hint);
            if ("school_high".equals(schoolType)) {
                format = String.format(format, "高考");
                brushHintText.setText(format);
            } else {
                format = String.format(format, "中考");
                brushHintText.setText(format);
            }
        }
    }

    //显示地区选择列表
    private void showAreaPopup() {
        // Builds the picker only when none exists, clearing provinceItems and cityItemGroups first
        // so a rebuild does not append to old rows. Middle-school users get provinces with cities;
        // high-school users get provinces only.
        if (areaPopup == null) {
            areaPopup = new RegionPickerDialog(activity);
            provinceItems.clear();
            cityItemGroups.clear();
            if ("school_middle".equals(schoolType)) {
                for (ProvinceEntity province : provinceEntities) {
                    SelectItemEntity oneItem = new SelectItemEntity();
                    oneItem.provinceId = province.getId();
                    oneItem.name = province.getName();
                    provinceItems.add(oneItem);
                    List<ProvinceEntity.CityEntity> city = province.getCity();
                    ArrayList<SelectItemEntity> items = new ArrayList<>();
                    if (StringUtils.isNotEmpty(city)) {
                        for (ProvinceEntity.CityEntity city2 : city) {
                            SelectItemEntity twoItem = new SelectItemEntity();
                            twoItem.provinceId = city2.getProvince_id();
                            twoItem.cityId = city2.getId();
                            twoItem.name = city2.getName();
                            items.add(twoItem);
                        }
                    }
                    // An empty group is still added for a province without cities, so group
                    // indexes stay aligned with province indexes.
                    cityItemGroups.add(items);
                }
                areaPopup.setProvinceItems(provinceItems);
                areaPopup.setCityItems(cityItemGroups);
                areaPopup.initContainer();
            } else if ("school_high".equals(schoolType)) {
                for (LoginProvinceBean one : provinceBeans) {
                    SelectItemEntity oneItem = new SelectItemEntity();
                    oneItem.provinceId = one.getId();
                    oneItem.name = one.getName();
                    provinceItems.add(oneItem);
                }
                areaPopup.setProvinceItems(provinceItems);
                areaPopup.initContainer();
            }
            areaPopup.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(int p, int c) {
                    // Both ids are cleared first; an out-of-range p or c leaves them empty, and an
                    // empty provinceId makes requestIndexInfo send the default request with no
                    // parameters.
                    try {
                        provinceId = "";
                        cityId = "";
                        //1.保存省份id
                        if (p >= 0 && provinceItems.size() > p) {
                            SelectItemEntity one = provinceItems.get(p);
                            if (one != null) {
                                provinceId = one.getProvinceId();
                            }
                        }
                        //2.保存城市id
                        if ("school_middle".equals(schoolType)) {
                            //中考增加城市
                            if (p >= 0 && cityItemGroups.size() > p) {
                                ArrayList<SelectItemEntity> cityItems = cityItemGroups.get(p);
                                if (c >= 0 && cityItems != null && cityItems.size() > c) {
                                    SelectItemEntity cityItem = cityItems.get(c);
                                    if (cityItem != null) {
                                        cityId = cityItem.getCityId();
                                    }
                                }
                            }
                        }
                        //3.更新数据
                        requestIndexInfo(false);
                    } catch (Exception e) {
                        LogUtils.error(tag, "showPopupWindow——>e=" + e.toString());
                    }
                }
            });
        }
        // Shown only while resumed; a list reply that arrives while paused leaves the built picker
        // hidden until the next region tap.
        if (areaPopup != null && resumed) {
            areaPopup.show();
        }
    }
}
