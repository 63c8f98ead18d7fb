/*
 * Hosts a homework or training web page, sends commands to its script with mWebView.send and
 * receives the script's events in customizedLocalEvent. The right title icon closes the page
 * keyboard and then calls submit, which depends on the canSubmit flag the script sets: it either
 * asks the script for its answers at once or first shows a hint dialog. The script returns its
 * answers in a "submit" or "train_submit" event, and that payload is posted to the server. Request
 * codes 30084 and 30083 send the reply to onReqSuccess, which opens StudyCenterWebResultAct and
 * finishes, or to onReqFailure. The back key and the left icon ask the script to cache its answers
 * and show an exit dialog.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the callback for both submit requests, so each server reply comes back to
 * onReqSuccess or onReqFailure.
 */
public class StudyCenterWebContentAct extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {
    /**
     * Read from the "type" extra, with 0 as the default. 121 uses the training path (as the code's
     * own note says) and 104 uses the homework path. For any other value, confirmSubmit sends
     * nothing to the page.
     */
    private int contentType;
    private HwDetailListEntity hwDetail;
    private HwHtmlBean htmlBean;
    /**
     * Defaults to unfinishCode. isExercise is true only when this equals historyCode, and the flag
     * is passed unchanged to the result screen.
     */
    private int modeFlag;
    private boolean isExercise;
    private HwListEntity hwList;
    private ImageView rightTitleIcon;
    /**
     * Both are set only when a script payload has both "url" and "data". Otherwise they keep their
     * earlier values, so a later partial payload reuses the last ones.
     */
    private String submitUrl;
    private String submitData;
    private Activity activity;
    /**
     * Changed only by the "chgSbmt" event. Until that event arrives it is false, so submit shows
     * the hint dialog first.
     */
    private boolean canSubmit;
    private Intent resultIntent;
    /**
     * Both dialogs are created on first use and then reused.
     */
    private OrdinaryDialogFive cacheBackDialog;
    private OrdinaryDialogOne hintDialog;

    /**
     * Refreshed on every onResume and read by hwHintDialog to choose the dialog's second line.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * 确定提交
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmSubmit();
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the back key in onKeyDown.
                showRecordPermissionTip();
            }
        });
        rightTitleIcon = findViewById(R.id.title_iv_rigth);
        rightTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.send("closeKeyBoard", "");
                // submit runs on the handler 150 ms after closeKeyBoard is sent, not in the same
                // click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                }, 150);
            }
        });
    }

    @Override
    protected void setupData() {
        // Used as the context for both dialogs and for finish in the exit dialog.
        activity = this;
        super.setupData();
        this.contentType = getIntent().getIntExtra("type", 0);
        this.modeFlag = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        this.isExercise = this.modeFlag == LaunchFlags.historyCode;
        this.htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        // mMainUrl is replaced only when the bean and its html are non-null. It holds page content
        // that againLoadView hands to loadData.
        if (htmlBean != null && htmlBean.getHtml() != null) {
            mMainUrl = htmlBean.getHtml();
        }
        this.hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        // Runs after hwDetail is read, because the title comes from its type name.
        initTitleBar();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void againLoadView() {
        super.againLoadView();
        // The page is reloaded only when there is non-empty content.
        if (mMainUrl != null && !mMainUrl.equals("")) {
            mWebView.loadData(mMainUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    @Override
    public boolean customizedLocalEvent(String jsFuncName, final String json) {
        LogUtils.error(tag, "jt——>type=" + jsFuncName + "——>json=" + json);
        /* 拿到type */
        switch (jsFuncName) {
            case "submit":
                checkShareAvailable(json);
                break;
            case "chgSbmt":
                isZippedAudio(json);
                break;
            case "train_submit":
                playLocalVideo(json);
                break;
        }
        return super.customizedLocalEvent(jsFuncName, json);
    }

    /**
     * 提交训练答案
     */
    private void playLocalVideo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("url") && obj.has("data")) {
                submitData = obj.getString("data");
            }

            // Only "data" is used here. The training endpoint is fixed, so any "url" in the
            // payload is ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For any type other than 121, nothing is posted, even though submitData may
                    // have changed.
                    if (121 == contentType) { //训练
                        HashMap<String, String> params = new HashMap<>();
                        params.put("book_id", hwDetail.getBook_id());
                        params.put("unit_id", hwDetail.getUnit_id());
                        params.put("type", hwDetail.getType());
                        params.put("record_id", hwDetail.getRecord_id());
                        params.put("answer", submitData);
                        params.put("is_exercise", DataUtils.boolToFlag(isExercise));
                        params.put("self_id", hwDetail.getHid());
                        // With no hwList, archiveId is sent as an empty string.
                        params.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                        postTrainSubmit(30083, params);
                    }
                }
            });

        } catch (JSONException e) {
            LogUtils.error(tag, "trainSubmit——>e=" + e.toString());
        }
    }

    private void postTrainSubmit(int requestCode, Map<String, String> params) {
        reqPostParams("https://mapi.example/stuhd/train/jsitemsubmit?", params, requestCode, this, true);
    }

    private void isZippedAudio(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On the handler, "0" clears the flag and "1" sets it. Any other payload leaves it
                // unchanged.
                if ("0".equals(json)) {
                    canSubmit = false;
                } else if ("1".equals(json)) {
                    canSubmit = true;
                }
            }
        });
    }

    private void checkShareAvailable(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("url") && obj.has("data")) {
                submitUrl = obj.getString("url");
                submitData = obj.getString("data");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A fresh entity carrying only Tk_biz is passed as the last argument of
                    // reqPostParamsHwDoItem.
                    HwDetailListEntity temp = new HwDetailListEntity();
                    temp.setTk_biz("jsjsjsjsjsjsjsjsjsjsj");
                    // If no payload has yet supplied both keys, the icon that confirmSubmit
                    // disabled is enabled again and a toast is shown.
                    if (submitUrl != null && submitData != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("data", submitData);
                        params.put("archiveId", hwList == null ? "" : hwList.getArchiveId());
                        params.put("is_exercise", DataUtils.boolToFlag(isExercise));
                        reqPostParamsHwDoItem(submitUrl, params, 30084, StudyCenterWebContentAct.this, true, temp);
                    } else {
                        rightTitleIcon.setClickable(true);
                        ToastUtil.getInstance().showToast(StudyCenterWebContentAct.this, "服务器连接不稳定，请稍后再试");
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.error(tag, "submitHw——>e=" + e.toString());
        }
    }

    public void submit() {
        // When checkTouristLogin returns true, submit does nothing.
        if (!DialogUtil.checkTouristLogin(this)) {
            if (canSubmit) {
                confirmSubmit();
            } else {
                hwHintDialog();
            }
        }
    }

    /**
     * 交作业提交弹框
     */
    public void hwHintDialog() {
        if (hintDialog == null) {
            hintDialog = new OrdinaryDialogOne(activity, confirmClickListener);
        }
        // In history mode the second line is empty. Otherwise the default is
        // xl_vip_no_submit_hint, a cloud VIP type replaces it, and training_again_do replaces that
        // again. So a cloud VIP with training_again_do gets common_pre.
        String second = getString(R.string.xl_vip_no_submit_hint);
        if (isExercise) {
            second = "";
        } else {
            //属云课本作业时再判断会员权益
            if (vipPower.type == VipDataManager.VIPType.mCloudVIP || vipPower.type == VipDataManager.VIPType.mCloudNonVIP) {
                second = getString(R.string.hw_cloud_submit_hint);
            }
            //判断是否展示再次练习会员权益
            if (vipPower.training_again_do) {
                second = getString(R.string.common_pre);
            }
        }
        //按类型选择提示文案
        int mTipsResId = contentType == 104 ? R.string.hw_cloud_submit_hint : R.string.xl_common_pre;
        hintDialog.setContentAndSecond(true, getString(mTipsResId), second);
        hintDialog.setConfirmText("确定");
        hintDialog.show();
    }

    /**
     * 交作业
     */
    private void confirmSubmit() {
        // Also reached from the hint dialog's confirm button, so the dialog is closed first if it
        // is showing.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        // Stays disabled until a server reply or the missing-payload branch enables it again,
        // which blocks repeat submits.
        rightTitleIcon.setClickable(false);
        // The page answers with a "train_submit" or "submit" event, and that event starts the
        // actual post.
        if (121 == contentType) { //训练
            mWebView.send("train_submit", "");
        } else if (104 == contentType) {
            mWebView.send("submit", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses the page's audio whenever the activity leaves the foreground.
            mWebView.send("ToPauseAudio", "");
        }
    }

    /**
     * 缓存作业并显示退出提示弹框(用于返回键)
     */
    protected void showRecordPermissionTip() {
        try {
            if (mWebView != null) {
                // The cache command is sent before the dialog appears, whatever the user then
                // chooses.
                mWebView.send("toCache");
            }
            if (cacheBackDialog == null) {
                cacheBackDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.ButtonListener listener = createCacheBackListener(cacheBackDialog);
            // createCacheBackListener returns null only for a null dialog.
            if (listener == null)
                return;
            // A new listener is attached each time the dialog is shown.
            cacheBackDialog.init(listener);
            String content = activity.getString(R.string.hw_cache_back_hint);
            // History mode uses a different exit message.
            if (isExercise) {
                content = activity.getString(R.string.hw_histroy_exercise_exit);
            }
            cacheBackDialog.setContentText(content);
            cacheBackDialog.show();
        } catch (Exception e) {
            LogUtils.error(tag, "showHwCacheBackDialog——>e=" + e.toString());
        }

    }

    private OrdinaryDialogFive.ButtonListener createCacheBackListener(final OrdinaryDialogFive dialog) {
        if (dialog == null)
            return null;
        return new OrdinaryDialogFive.ButtonListener() {

            @Override
            public void onSure() {
                dialog.dismiss();
                // Confirming closes this activity. Cancelling only closes the dialog and keeps the
                // page open.
                activity.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showRecordPermissionTip();
        }
        // super is never called, and every key, back included, is reported as unhandled.
        return false;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        if (hwDetail != null) {
            // If there is no hwDetail, the title is left unchanged.
            setTitleText(hwDetail.getType_name());
        }
        setRightIC(R.drawable.hw_js_complete_selector);
        setTitleBgColor(Color.rgb(245, 245, 245));
        setLeftIC(R.drawable.arrow_back_selector);
    }

    @Override
    public void onReqSuccess(String reslut, int requestCode) {
        // Both request codes are handled the same way: the reply is parsed, forwarded with the
        // original extras plus fromSubmitKey set to true, and this screen finishes.
        if (requestCode == 30083 || requestCode == 30084) {
            try {
                rightTitleIcon.setClickable(true);
                HwHtmlBean htmlBeanTemp = JsonParser.parseObject(reslut, HwHtmlBean.class);
                resultIntent = new Intent(this, StudyCenterWebResultAct.class);
                resultIntent.putExtra("html", htmlBeanTemp);
                resultIntent.putExtra("hw", hwDetail);
                resultIntent.putExtra("type", contentType);
                resultIntent.putExtra("hw_list", hwList);
                resultIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, modeFlag);
                resultIntent.putExtra(LaunchFlags.fromSubmitKey, true);
                startActivity(resultIntent);
                finish();
            } catch (Exception e) {
                LogUtils.error(tag, "onReqSuccess——>e=" + e.toString());
            }
        }
    }

    @Override
    public void onReqFailure(int errCode, String message, int requestCode) {
        // The icon is enabled again on every failure so the user can retry.
        rightTitleIcon.setClickable(true);
        //1.特殊场景自定义处理
        if (DialogUtil.isSpecialErrorCode(errCode)) {
            if (requestCode == 30084) {
                DialogUtil.showHwActionDialog(this, hwDetail.getHid(), errCode, message, true, 1001);
            } else if (requestCode == 30083) {
                DialogUtil.showHwResultDialog(this, errCode, message, true, 1002);
            } else {
                NetWorkUtil.handleRequestError(errCode, getApplicationContext(), message);
            }
        } else {
            //2.统一处理网络请求结果
            NetWorkUtil.handleRequestError(errCode, getApplicationContext(), message);
        }
    }
}
