/*
 * Shows the result page after homework is submitted: the title, the book, the teacher message,
 * either the score or a non-VIP panel, a wrong-question count and a back button. newInstance packs
 * the page type, message type, submit result and homework detail into the arguments.
 * parseArguments reads them back and clears the cache for that homework. initData fills in the
 * texts after isRapidClick picks the message title and text from the homework status, and onResume
 * chooses between the score panel and the non-VIP panel from the VIP power on each resume. The
 * back button and setupContent both finish the homework activities and this one.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListInfoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwTotalSubmitEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.HashMap;

/**
 * function:作业提交成功页面
 */
public class HwTotalSubmitFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

    // 作业详情信息
    private HwDetailListInfoEntity homeworkDetail;

    private TextView titleText;
    private TextView bookText;
    private TextView messageText;

    private TextView backText;

    /**
     * The leave message from the homework detail, or "无" when it is empty; set in isRapidClick.
     */
    private String teacherMessage;

    /**
     * Dialog title for the message, chosen from msgType and the homework status in isRapidClick;
     * it stays null when no rule matches.
     */
    private String messageTitle;

    private CommonVIPPowerEntity vipPower;

    private RelativeLayout vipLayout;
    private TextView scoreText;

    private LinearLayout noVipLayout;
    private RelativeLayout flowerLayout;

    /**
     * Selects the back button text and which VIP flag gates the score.
     */
    private int pageType;
    /**
     * Selects the message title in isRapidClick.
     */
    private int msgType;

    private RelativeLayout wrongNoteLayout;
    private TextView wrongNoteText;
    /**
     * The submit result; it may be null, and onResume then hides the score.
     */
    private HwTotalSubmitEntity submitResult;
    private boolean pendingRequest = true;

    public static HwTotalSubmitFragment newInstance(int pageType, int msgType, HwTotalSubmitEntity result, HwDetailListInfoEntity detail) {
        Bundle args = new Bundle();
        args.putInt(LaunchFlags.hwOrXlKey, pageType);
        args.putInt(LaunchFlags.unfinishOrHistoryKey, msgType);
        args.putSerializable("result", result);
        args.putSerializable("homeworkbean", detail);
        HwTotalSubmitFragment detailFragment = new HwTotalSubmitFragment();
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_totalsubmit_hd;
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        submitResult = (HwTotalSubmitEntity) args.getSerializable("result");
        homeworkDetail = (HwDetailListInfoEntity) args.getSerializable("homeworkbean");
        // When missing, these default to reqCode101 and unfinishCode.
        pageType = args.getInt(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
        msgType = args.getInt(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        // When there is no detail, no cache is cleared; otherwise the cached data for this
        // homework's hid is cleared in the background.
        if (homeworkDetail != null) {
            HwCacheDataManager cacheDataManager = new HwCacheDataManager(activity);
            cacheDataManager.clearCacheAsync(homeworkDetail.getHid());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        vipLayout = (RelativeLayout) findView(R.id.layout_score_vip);
        noVipLayout = (LinearLayout) findView(R.id.layout_score_novip);
        flowerLayout = (RelativeLayout) findView(R.id.layout_flower);
        flowerLayout.setVisibility(View.GONE);
        scoreText = (TextView) findView(R.id.tv_score);
        titleText = (TextView) findView(R.id.tv_hwtitle);
        bookText = (TextView) findView(R.id.tv_hwbook);
        messageText = (TextView) findView(R.id.tv_hwmessage);
        backText = (TextView) findView(R.id.tv_bottom_back);
        TouchScaleUtils.addTouchScale(backText);
        wrongNoteLayout = (RelativeLayout) findView(R.id.layout_wrong_note);//错题拓展
        wrongNoteText = (TextView) findView(R.id.tv_wrong_note);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        noVipLayout.setOnClickListener(this);
        messageText.setOnClickListener(this);
        backText.setOnClickListener(this);
        // reqCode101 labels the button "返回训练"; any other page type gives "返回拓展".
        backText.setText(pageType == LaunchFlags.reqCode101 ? "返回训练" : "返回拓展");
        // The count is filled only if the wrong-note layout is visible at this point; onResume may
        // hide it later for cloud users.
        if (wrongNoteLayout.getVisibility() == View.VISIBLE) {
            int error_note_num = 0;
            try {
                // A null submitResult throws here; the exception is logged and the count stays 0.
                error_note_num = submitResult.getError_note_num();
            } catch (Exception e) {
                LogUtils.error(logTag, "setupData——>e=" + e.toString());
            }
            // For example, 3 gives "今日新增3题", and 0 or a negative count gives "今日新增0题".
            wrongNoteText.setText(error_note_num > 0 ? "今日新增" + error_note_num + "题" : "今日新增0题");
            wrongNoteText.setOnClickListener(this);
        }
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.layout_score_novip:
                HashMap<String, Object> props = new HashMap<>();
                props.put("pageName", "学习中心总提交页");
                // The analytics event is sent before the VIP dialog opens.
                ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", props);
                VipPowerDialog.show(activity, 100);
                break;
            case R.id.tv_bottom_back:
                // Back finishes the homework screens and this activity through initDialog.
                initDialog();
                break;
            case R.id.tv_hwmessage:
                // Shows the title and message chosen in isRapidClick.
                DialogUtil.showTwoTextDialogQuiet(activity, messageTitle, teacherMessage);
                break;
            case R.id.tv_wrong_note://跳到错题
                int requestCode = LaunchFlags.reqCode102;
                Intent intent = new Intent(activity, BaseLanvifenWebViewAct.class);
                // Opens the page at the submit result's dt_url in the web view activity.
                intent.putExtra("url", submitResult.getDt_url());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before the texts below because it sets teacherMessage and messageTitle.
        isRapidClick();

        // homeworkDetail must be non-null here; null field values show as empty text.
        titleText.setText(DataUtils.convertToString((Object) homeworkDetail.getTitle(), ""));
        bookText.setText(DataUtils.convertToString((Object) homeworkDetail.getBook_name(), ""));
        messageText.setText("老师留言：" + DataUtils.convertToString((Object) teacherMessage, ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // VIP power is read again on every resume, so the panels follow the current value.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // reqCode101 uses hw_check_grade; any other page type uses training_check_grade.
        boolean isOpenPower = pageType == LaunchFlags.reqCode101 ? vipPower.hw_check_grade : vipPower.training_check_grade;
        // With no submit result there is no score to show; the non-VIP panel appears only if the
        // power is off.
        if (submitResult == null) {
            vipLayout.setVisibility(View.GONE);
            if (!isOpenPower) {
                noVipLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        int score = submitResult.getScore();
        if (isOpenPower) {
            // A negative score hides the score panel even when the power is on; for example, -1
            // hides it, while 0 shows "0".
            vipLayout.setVisibility(score < 0 ? View.GONE : View.VISIBLE);
            scoreText.setText(score + "");
        } else {
            vipLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }
        //云课中心
        if (vipPower.type == VipDataManager.VIPType.mCloudVIP  ||
                vipPower.type == VipDataManager.VIPType.mCloudNonVIP) {
            // For both cloud VIP types, the wrong-note entry is hidden unless the bt module is
            // shown; other VIP types leave it as it is.
            if (!(new CloudModuleManager().isBtModuleShown())) {
                wrongNoteLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResult(String json, int resultCode) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the flower animation on pause if one is set.
        if (flowerAnimation != null)
            flowerAnimation.cancel();
    }

    @Override
    public void onError(int responseCode, String errorMsg, int resultCode) {
        pendingRequest = true;
        // Passes the error to NetWorkUtil to be reported.
        NetWorkUtil.handleRequestError(responseCode, activity, errorMsg);
    }

    ScaleAnimation flowerAnimation = null;



    /**
     * description:根据作业状态设置留言标题和留言内容
     */
    private void isRapidClick() {
        // Without a homework detail, the title and message stay unset.
        if (homeworkDetail == null)
            return;
        // For unfinishCode, status "0" gives "老师留言" and "3" gives "老师提醒". Other statuses leave the
        // title unchanged. historyCode always gives "老师评语".
        if (msgType == LaunchFlags.unfinishCode) {
            if ("0".equals(homeworkDetail.getStatus())) {
                messageTitle = "老师留言";
            }
            if ("3".equals(homeworkDetail.getStatus())) {
                messageTitle = "老师提醒";
            }
        }
        if (msgType == LaunchFlags.historyCode)
            messageTitle = "老师评语";

        teacherMessage = StringUtils.isEmpty(homeworkDetail.getLeave_msg()) ? "无" : homeworkDetail.getLeave_msg();
    }

    /**
     * description:结束作业相关页面
     */
    private void initDialog() {
        // Asks the app to finish its homework activities, then finishes this activity.
        EkwStudentApp.getInstance().finishHwActivity();
        activity.finish();
    }

    @Override
    public void setupContent() {
        super.setupContent();
        // When the base class calls setupContent, this page closes the same way as it does on the
        // back button.
        initDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
