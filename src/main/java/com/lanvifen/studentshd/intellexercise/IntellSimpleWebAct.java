/*
 * Hosts a web page whose URL comes from the "url" extra and turns page events into native actions.
 * A "brushSign" event posts its id to the doshare endpoint (request code 36003); on success the
 * self award is credited and animated, and after the animation the first award entry may open a
 * RewardDialog whose button posts to doAward (36004) and credits the amount kept in ekdouAmount. A
 * "sharePage" event shares through the ShareSDK platform named by its type, and the listener's
 * outcome goes back to the page through the callback id kept in shareEntity. ShareSDK is started
 * in setupData and stopped in onDestroy.
 */
package com.lanvifen.studentshd.intellexercise;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.intellexercise.entity.AwardEntity;
import com.lanvifen.studentshd.entity.IntellShareAwardEntity;
import com.lanvifen.studentshd.intellexercise.entity.IntellShareEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.RewardAnimationDialog;
import com.lanvifen.studentshd.global.customview.dialog2.RewardDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ShareParamsFactory;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntellSimpleWebAct extends BaseLanvifenWebViewAct implements PlatformActionListener, NetWorkAct.RequestListener {
    /**
     * Read from the intent in setupData; onResume compares it with the exam list URL.
     */
    private String pageUrl;
    /**
     * The most recent share request; a new one replaces it, so share callbacks answer only the
     * latest callback id.
     */
    private IntellShareEntity shareEntity;

    /**
     * Created on first use and reused for later awards.
     */
    private RewardDialog awardDialog;

    /**
     * Amount from the last award dialog shown; the doAward success handler credits this value.
     */
    private String ekdouAmount;

    @Override
    protected void setupData() {
        super.setupData();
        // Has to run before share calls getPlatform; stopSDK in onDestroy ends it.
        ShareSDK.initSDK(this);
        pageUrl = getIntent().getStringExtra("url");
    }

    /**
     * 刷新标记存在时重新加载页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("https://api.host.example/stuhd/brush/getExamModelTypeList".equals(pageUrl)) {
            // The page reloads only when the refresh preference is set, and the flag is cleared
            // right after, so one set flag causes one reload.
            if (AppPrefs.isIntellRefresh(this, "intell_exam_refresh")) {
                mWebView.reload();
                AppPrefs.setIntellRefresh(this, "intell_exam_refresh", false);
            }
        }
    }

    /**
     * 请求签到接口
     *
     * @param id 签到模块的id
     */
    private void isZippedAudioUrl(String id) {
        // Posts relate_id with request code 36003, the value onReqSuccess and onReqFailure switch
        // on.
        reqPostParams("https://api.host.example/stuhd/brush/doshare", new String[]{"relate_id"}, new String[]{id}, 36003, this, true);
    }

    /**
     * 请求领取皮币的接口
     *
     * @param id 奖励的id
     */
    private void requestAward(String id) {
        // Same request shape as the sign-in call but with code 36004, whose success credits
        // ekdouAmount.
        reqPostParams("https://api.host.example/stuhd/brush/doAward", new String[]{"relate_id"}, new String[]{id}, 36004, this, true);
    }

    @Override
    public boolean customizedLocalEvent(String name, String data) {
        LogUtils.error(logTag, "jt——>type=" + name + "——>json=" + data);
        switch (name) {
            //签到
            case "brushSign":
                LogUtils.info(logTag, "brushSign===>" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString gives an empty string for a missing id, so the request is still
                    // sent; malformed JSON is only printed.
                    isZippedAudioUrl(jsonObject.optString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //页面分享
            case "sharePage":
                LogUtils.info(logTag, "sharePage===>" + data);
                share(data);
                break;
        }
        // Every event, handled here or not, also goes to the base class, and its answer is
        // returned.
        return super.customizedLocalEvent(name, data);
    }

    private void share(String json) {
        shareEntity = JsonBuilder.toObject(json, IntellShareEntity.class);
        // Unparseable JSON ends the share with no callback to the page, and also clears the
        // previous entity.
        if (shareEntity == null) {
            return;
        }
        String className = shareEntity.getType();
        // A null type, or a type no case matches, shares nothing and sends no callback.
        boolean isShare = className != null;
        if (isShare) {
            switch (className) {
                case "share_qq":
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    // Each case registers this activity as listener before sharing, so onComplete,
                    // onError or onCancel report back; when checkPlatformValid returns false
                    // nothing is shared and the page gets no callback.
                    if (ShareParamsFactory.checkPlatformValid(this, qq)) {
                        qq.setPlatformActionListener(this);
                        Platform.ShareParams params = ShareParamsFactory.createQQParams(shareEntity.getTitle(), shareEntity.getUrl(),
                                shareEntity.getImageURL(), shareEntity.getDescript());
                        qq.share(params);
                    }
                    break;
                case "share_qzone":
                    Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
                    if (ShareParamsFactory.checkPlatformValid(this, qqzone)) {
                        qqzone.setPlatformActionListener(this);
                        Platform.ShareParams params = ShareParamsFactory.createQZoneParams(shareEntity.getTitle(), shareEntity.getUrl(),
                                shareEntity.getImageURL(), shareEntity.getDescript());
                        qqzone.share(params);
                    }
                    break;
                case "share_wechat":
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if (ShareParamsFactory.checkPlatformValid(this, wechat)) {
                        wechat.setPlatformActionListener(this);
                        Platform.ShareParams params = ShareParamsFactory.createWechatParams(shareEntity.getTitle(), shareEntity.getUrl(),
                                shareEntity.getImageURL(), shareEntity.getDescript());
                        wechat.share(params);
                    }
                    break;
                case "share_wechatmoments":
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (ShareParamsFactory.checkPlatformValid(this, wechatMoment)) {
                        wechatMoment.setPlatformActionListener(this);
                        Platform.ShareParams params = ShareParamsFactory.createWechatMomentsParams(shareEntity.getTitle(), shareEntity.getUrl(),
                                shareEntity.getImageURL(), shareEntity.getDescript());
                        wechatMoment.share(params);
                    }
                    break;
                case "share_sinaweibo":
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (ShareParamsFactory.checkPlatformValid(this, weibo)) {
                        weibo.setPlatformActionListener(this);
                        // Weibo alone takes a separate weibo title ahead of the normal title.
                        Platform.ShareParams params = ShareParamsFactory.createWeiboParams(shareEntity.getWeiboTitle(), shareEntity.getTitle(),
                                shareEntity.getUrl(), shareEntity.getImageURL(), shareEntity.getDescript());
                        weibo.share(params);
                    }
                    break;
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info(logTag, "Share onComplete ===>" + i);
        // The int argument is only logged; any completed action counts as success.
        initRecorder(true);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info(logTag, "Share onError ===>" + i);
        ToastManager.getInstance().showMessage(this, "分享失败");
        initRecorder(false);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        LogUtils.info(logTag, "Share onCancel ===>" + i);
        // A cancel is reported to the page as a fail, like an error, but without the toast.
        initRecorder(false);
    }

    /**
     * 向html回传成功失败状态
     *
     * @param isSuccess 成功或失败
     */
    private void initRecorder(boolean isSuccess) {
        // Without a share entity or web view the result is dropped; otherwise the page receives
        // {"status":"success"} or {"status":"fail"} on the callback id from the share request.
        if ((null != shareEntity) && (null != mWebView)) {
            String callbackId = shareEntity.getCallBack();
            if (isSuccess) {
                mWebView.send(callbackId, "{\"status\":\"success\"}");
            } else {
                mWebView.send(callbackId, "{\"status\":\"fail\"}");
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 36003:
                try {
                    IntellShareAwardEntity entity = JsonBuilder.toObject(result, IntellShareAwardEntity.class);
                    if (null != entity) {
                        // err_no "0" marks success; any other value shows err_mess if it has text.
                        if ("0".equals(entity.getErr_no())) {
                            List<AwardEntity> award = entity.getAward();
                            IntellShareAwardEntity.SelfAwardEntity self_award = entity.getSelf_award();
                            //领取成功的回调
                            if (null != self_award) {
                                // Without self_award nothing is credited and no animation or award
                                // dialog follows, even on success; otherwise the amount, converted
                                // by StringUtils.toInt, is credited and animated.
                                int amount = StringUtils.toInt(self_award.getEkdou());
                                DataUtils.addUserRewards("0", String.valueOf(amount), 0);
                                RewardAnimationDialog.showReward(IntellSimpleWebAct.this, "", 0, amount,
                                        new RewardAnimationDialog.DismissCallback() {
                                            @Override
                                            public void onDismiss() {
                                                // Runs only after the animation is dismissed; only
                                                // the first award, and only with ext info, opens the
                                                // award dialog.
                                                if (StringUtils.isNotEmpty(award)) {
                                                    AwardEntity awardEntity = award.get(0);
                                                    if (null != awardEntity && null != awardEntity.getExt_info()) {
                                                        showAwardDialog(awardEntity);
                                                    }
                                                }
                                            }
                                        });
                            }
                        } else {
                            //领取失败的回调
                            if (StringUtils.isNotEmpty(entity.getErr_mess())) {
                                ToastManager.getInstance().showMessage(IntellSimpleWebAct.this, entity.getErr_mess());
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or showing rewards is printed and swallowed.
                    ex.printStackTrace();
                }
                break;
            case 36004:
                //领皮币接口
                try {
                    // This response is read as raw JSON rather than an entity; err_no "0" is
                    // success.
                    JSONObject jsonObject = new JSONObject(result);
                    String err_mess = jsonObject.optString("err_mess");
                    if ("0".equals(jsonObject.optString("err_no"))) {
                        //领取成功
                        if (StringUtils.isNotEmpty(ekdouAmount)) {
                            DataUtils.addUserRewards("0", ekdouAmount, 0);
                        }
                    } else {
                        //领取失败
                        if (StringUtils.isNotEmpty(err_mess)) {
                            ToastManager.getInstance().showMessage(IntellSimpleWebAct.this, err_mess);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int error, String message, int requestCode) {
        switch (requestCode) {
            case 36003:
            case 36004:
            case 36006:
                // Failures of the sign-in and award requests surface through NetWorkUtil; unlisted
                // codes are ignored.
                NetWorkUtil.showRequestError(error, getApplicationContext(), message);
                break;
        }
    }

    private void showAwardDialog(final AwardEntity award) {
        AwardEntity.ExtInfoEntity extInfo = award.getExt_info();
        // Any visible copy is dismissed before the dialog is refilled for the new award.
        StringUtils.dismissDialog(awardDialog);
        if (null == awardDialog) {
            awardDialog = new RewardDialog(IntellSimpleWebAct.this);
        }
        RewardDialog.OnRewardListener listener = new RewardDialog.OnRewardListener() {
            @Override
            public void onRewardClick() {
                // Offline taps leave the dialog open and only show the no-network hint; online
                // taps close it before posting doAward.
                if (NetWorkUtil.isNetworkAvailable(IntellSimpleWebAct.this)) {
                    if (null != awardDialog) {
                        awardDialog.dismiss();
                    }
                    requestAward(award.getId());
                    MobclickAgent.onEvent(IntellSimpleWebAct.this, UmengEventReporter.eventCode314);
                } else {
                    ToastManager.getInstance().showResourceMessage(IntellSimpleWebAct.this.getApplicationContext(), R.string
                            .no_net_hint);
                }
            }
        };
        // Kept for the 36004 success handler, which credits it without reading an amount from that
        // response.
        ekdouAmount = extInfo.getEkdou();
        String dayNum = extInfo.getDay_num();
        awardDialog.setListener(listener);
        awardDialog.setTitleText(IntellSimpleWebAct.this.getResources().getString(R.string.head_hint_card));
        awardDialog.setContent1Text(String.format(IntellSimpleWebAct.this.getResources().getString(R.string.content_card), dayNum));
        awardDialog.setContent2Text(String.format(IntellSimpleWebAct.this.getResources().getString(R.string.content_award),
                ekdouAmount));
        awardDialog.setRewardText(IntellSimpleWebAct.this.getResources().getString(R.string.content_confirm));
        // Skips showing a window for an activity that is already finishing.
        if (!IntellSimpleWebAct.this.isFinishing()) {
            awardDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the base class tears the activity down; ShareSDK is stopped
        // last, pairing with initSDK in setupData.
        StringUtils.dismissDialog(awardDialog);
        super.onDestroy();

        ShareSDK.stopSDK(this);
    }
}
