/*
 * Process-wide helper that drives social sharing and the video work around it. Share rows are
 * wired either through showShareDialog or bindShareButtons. Both hide targets flagged "F" and
 * check the client app before reporting a row's view id. share then maps that id to a ShareSDK
 * platform and matching ShareDataEntity params, and results return through platformListener.
 * muxVideo and muxVideoRawHD merge video and audio through EkwMp4MuxerRunnable and report after a
 * one-second delay; uploadVideo answers through uploadCallback. Activity, listeners and startTime
 * sit in fields of the single instance, so each call replaces what the previous one stored.
 */
package com.lanvifen.studentshd.global.utils.multimedia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.callback.UploadCallback;
import com.lanvifen.studentshd.global.customview.dialog.CustomProgressDialog;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.mediaplayer.muxer.EkwMp4MuxerRunnable;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVideoHD;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.ToastUtil;

import java.util.HashMap;

/**
 * 社会化分享交互器
 */
public class ShareHelper {
    /**
     * Last activity passed to showShareDialog or bindShareButtons. The toasts and the finishing
     * checks in uploadCallback read it; uploadCallback shows nothing while it is null.
     */
    private Activity activity;
    /**
     * Set by uploadVideo, then shown and dismissed by uploadCallback.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Set when muxing starts and again when an upload starts, so both flows share one timestamp.
     */
    private long startTime;
    /**
     * Created eagerly at class load, and getInstance hands out this object.
     */
    private static ShareHelper instance = new ShareHelper();
    private ShareResultListener shareResultListener;
    private UploadResultListener uploadResultListener;
    /**
     * Set only by bindShareButtons; showShareDialog gives its own listener to ShareDialog instead.
     */
    private ShareSelectListener shareSelectListener;

    private ShareHelper() {
    }

    /**
     * 分享结果监听器
     */
    public interface ShareResultListener {
        void onShareSuccess();

        void onShareFailure();
    }

    /**
     * 上传结果监听器
     */
    public interface UploadResultListener {
        void onUploaded(String uploadPath);
    }

    /**
     * 按钮点击监听器
     */
    public interface ShareSelectListener {
        void onShareSelected(int platform);
    }

    /**
     * 获取实例
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 显示分享框
     */
    public void showShareDialog(Activity activity, ShareDialog.ShareDialogListener choiceListener) {
        // Only the activity is stored here. The dialog keeps its own listener, so
        // shareSelectListener is left as it was.
        this.activity = activity;
        SoundEngineCfgEntity.SharePlatform configInfo = EkwStudentApp.getInstance().getConfigMgr()
                .getConfig().getSharePlatform();
        // The config is fetched from the app-wide config manager on every call, so a changed flag
        // takes effect the next time the dialog opens.
        ShareDialog shareDialog = new ShareDialog(activity, configInfo, choiceListener);
        shareDialog.show();
    }

    /**
     * 绑定按钮
     */
    public void bindShareButtons(Activity activity, LinearLayout qqLayout, LinearLayout qZoneLayout, LinearLayout wechatLayout, LinearLayout wechatFriendsLayout, LinearLayout weiboLayout, ShareSelectListener specialListener) {
        this.activity = activity;
        this.shareSelectListener = specialListener;
        //对按钮显示，根据动态配置进行控制
        SoundEngineCfgEntity.SharePlatform configInfo = EkwStudentApp.getInstance().getConfigMgr()
                .getConfig().getSharePlatform();
        // Same rule as ShareDialog: only an exact "F" hides a row, and a null config or a null
        // flag keeps it visible.
        if (configInfo != null) {
            if (configInfo.getQq() != null) {
                if (configInfo.getQq().equals("F")) {
                    qqLayout.setVisibility(View.GONE);
                }
            }
            if (configInfo.getQzone() != null) {
                if (configInfo.getQzone().equals("F")) {
                    qZoneLayout.setVisibility(View.GONE);
                }
            }
            if (configInfo.getWechat() != null) {
                if (configInfo.getWechat().equals("F")) {
                    wechatLayout.setVisibility(View.GONE);
                }
            }
            if (configInfo.getWechatmoments() != null) {
                if (configInfo.getWechatmoments().equals("F")) {
                    wechatFriendsLayout.setVisibility(View.GONE);
                }
            }
            if (configInfo.getSinaweibo() != null) {
                if (configInfo.getSinaweibo().equals("F")) {
                    weiboLayout.setVisibility(View.GONE);
                }
            }

        }
        // Each row must carry one of the five layout_share_* ids. Any other id falls to the
        // default branch and the tap is ignored.
        qqLayout.setOnClickListener(shareClickListener);
        qZoneLayout.setOnClickListener(shareClickListener);
        wechatLayout.setOnClickListener(shareClickListener);
        wechatFriendsLayout.setOnClickListener(shareClickListener);
        weiboLayout.setOnClickListener(shareClickListener);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Platform plat = null;
            // Moments and QZone are checked against the Wechat and QQ clients here; share chooses
            // the actual target platforms.
            switch (id) {
                case R.id.layout_share_wechat:
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    onPlatformSelected(plat.isClientValid(), id);
                    break;
                case R.id.layout_share_wechat_friend:
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    onPlatformSelected(plat.isClientValid(), id);
                    break;
                case R.id.layout_share_qq:
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    onPlatformSelected(plat.isClientValid(), id);
                    break;
                case R.id.layout_share_qzone:
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    onPlatformSelected(plat.isClientValid(), id);
                    break;
                case R.id.layout_share_weibo:
                    plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    onPlatformSelected(plat.isClientValid(), id);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击分享选项
     */
    private void onPlatformSelected(boolean isClientValid, int platform) {
        // Unlike ShareDialog, nothing is dismissed here, so the bound buttons stay on screen after
        // a tap.
        if (!isClientValid) {
            ToastUtil.getInstance().showToast(activity, activity.getResources().getString(R.string.share_platform_invalid));
            return;
        }
        if (shareSelectListener == null) {
            return;
        }
        shareSelectListener.onShareSelected(platform);
    }

    /**
     * 分享*
     */
    public void share(int platformId, ShareDataEntity data, ShareResultListener listener) {
        // Replaces any earlier result listener, so only the latest share gets reported.
        shareResultListener = listener;
        Platform plat = null;
        switch (platformId) {
            case R.id.layout_share_qq:
                plat = ShareSDK.getPlatform(QQ.NAME);
                // platformListener is attached before share in every case so the platform's result
                // callbacks reach this helper.
                plat.setPlatformActionListener(platformListener);
                plat.share(data.createQQParams());
                break;
            case R.id.layout_share_qzone:
                plat = ShareSDK.getPlatform(QZone.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.share(data.createQZoneParams());
                break;
            case R.id.layout_share_wechat:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.share(data.createWechatParams());
                break;
            case R.id.layout_share_wechat_friend:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.share(data.createWechatTimelineParams());
                break;
            case R.id.layout_share_weibo:
                // descript and pageurl must be non-null here. The link is appended to the entity
                // itself. The contains check keeps a repeated share of the same entity from adding
                // it twice. For example, description "Listen" with page URL "U" becomes "ListenU"
                // once and stays so.
                if (!data.getDescript().contains(data.getPageurl())) {//如果描述里面不包含页面链接则拼接在一起
                    data.setDescript(data.getDescript() + data.getPageurl());
                }
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                plat.setPlatformActionListener(platformListener);
                plat.share(data.createSinaWeiboParams());
                break;
            default:
                break;
        }
    }

    /**
     * Success and failure go to the current shareResultListener. Cancel only shows a toast and
     * calls neither listener method.
     */
    PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            if (shareResultListener != null) {
                shareResultListener.onShareSuccess();
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtil.getInstance().showToast(activity, "分享失败");
            throwable.printStackTrace();
            if (shareResultListener != null) {
                shareResultListener.onShareFailure();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtil.getInstance().showToast(activity, "取消分享");
        }
    };

    /**
     * At most one method fires per mux: onFinishedWithPath after success, onFinished after an
     * error, and neither if the page was destroyed or the dialog is null.
     */
    public interface MuxListener {
        void onFinished();

        void onFinishedWithPath(String videoPath);
    }

    public void muxVideo(final LoadingDialog dialog, String parentDirectory, final String mp4name, final boolean isDestroyed, final CustomVVP customVVP, final MuxListener listener) {
        // The dialog is shown in state 7 before the path is checked. For a null path, or one not
        // ending in ".mp4", no muxing starts and no listener is called.
        dialog.show();
        dialog.showState(7);//合成中
        if (parentDirectory != null && parentDirectory.endsWith(".mp4")) {
            // The audio path is derived by swapping the extension, e.g. "/rec/a.mp4" gives
            // "/rec/a.mp3". replace changes every ".mp4" in the string, not just the last one.
            String musicPath = parentDirectory.replace(".mp4", ".mp3");
            startTime = System.currentTimeMillis();//开始处理时间
            EkwMp4MuxerRunnable.startRecording(mp4name, musicPath, parentDirectory, new EkwMp4MuxerRunnable.Callback2() {
                @Override
                public void onError(int error) {
                    //Destroy表示当前页面已经销毁
                    if (!isDestroyed) {
                        if (dialog != null) {
                            finishMuxingNoPath(isDestroyed, dialog, listener);
                        }
                    }
                }

                @Override
                public void onSuccess(String mp4path) {
                    //Destroy表示当前页面已经销毁
                    if (!isDestroyed) {
                        if (dialog != null) {
                            finishMuxing(isDestroyed, dialog, customVVP, mp4name, mp4path, listener);
                        }
                    }
                }
            });
        }
    }

    /**
     * 录音结束界面要处理的事情*
     */
    private void finishMuxing(final boolean isDestroyed, final LoadingDialog dialog, CustomVVP customVVP, String mp4name, final String mp4path, final MuxListener listener) {
        dialog.showState(6);//合成成功
        // The one-second delay on the main looper keeps the success state visible before the
        // dialog hides. The listener then runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //Destroy表示当前页面已经销毁
                if (!isDestroyed) {
                    if (dialog != null) {
                        dialog.hide();
                        long duration = (System.currentTimeMillis() - startTime) / 1000;
                        if (listener != null) {
                            listener.onFinishedWithPath(mp4path);
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * 录音结束界面要处理的事情*
     */
    private void finishMuxingNoPath(final boolean isDestroyed, final LoadingDialog dialog, final MuxListener listener) {
        // Same one-second pattern as finishMuxing, but with state 8 and onFinished, which carries
        // no path.
        dialog.showState(8);//合成失败
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //Destroy表示当前页面已经销毁
                if (!isDestroyed) {
                    if (dialog != null) {
                        dialog.hide();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * 上传mp4视频*
     */
    public void uploadVideo(String mp4path, final NetworkRequestWrapper net, final CustomProgressDialog progressDialog, final UploadResultListener listener) {
        this.progressDialog = progressDialog;
        this.uploadResultListener = listener;
        // Request code 24047 tags this upload, and uploadCallback ignores callbacks with any other
        // code.
        net.uploadToOss("https://common.example/getPass?", mp4path, 3, 24047, uploadCallback);
    }

    /**
     * One callback object serves every upload. It reads progressDialog, activity and
     * uploadResultListener from fields, so it always acts on whatever the latest uploadVideo call
     * and activity setter stored.
     */
    UploadCallback uploadCallback = new UploadCallback() {

        @Override
        public void onStart(int requestCode) {
            if (requestCode == 24047) {
                if (progressDialog != null) {
                    // All UI work, including resetting startTime, is skipped once the activity is
                    // null or finishing.
                    if (activity != null && !activity.isFinishing()) {
                        LogUtils.d("MutimediaUtil", "uploadvideo onStart");
                        progressDialog.setMessage("上传中...");
                        progressDialog.show();
                        startTime = System.currentTimeMillis();//开始处理时间
                    }
                }
            }
        }

        @Override
        public void onLoading(float progress, int requestCode) {
            if (requestCode == 24047) {
                LogUtils.d("MutimediaUtil", "uploadvideo onLoading ——>" + progress);
            }
        }

        @Override
        public void onOssOrder(String targetUrl, int requestCode) {
            LogUtils.d("MutimediaUtil", "uploadvideo onOssOrder ——>targetUrl=" + targetUrl);
        }

        @Override
        public void onSuccess(String resp, String url, int requestCode, long timeUsed) {
            if (requestCode == 24047) {
                if (progressDialog != null) {
                    if (activity != null && !activity.isFinishing()) {
                        progressDialog.dismiss();
                        // The message is reset after dismissing, so the next show of the same
                        // dialog reads "载入中..." unless a caller changes it.
                        progressDialog.setMessage("载入中...");
                        if (uploadResultListener != null) {
                            // The listener receives the url argument, not the response body resp.
                            uploadResultListener.onUploaded(url);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(String reqUrl, int errorCode, String msg, int requestCode, long timeUsed) {
            LogUtils.d("MutimediaUtil", "uploadvideo onFailure ——>reqUrl=" + reqUrl);
            LogUtils.d("MutimediaUtil", "uploadvideo onFailure ——>msg=" + msg);
            if (requestCode == 24047) {
                if (progressDialog != null) {
                    if (activity != null && !activity.isFinishing()) {
                        // On failure no listener is called; the user only sees the toast.
                        progressDialog.dismiss();
                        progressDialog.setMessage("载入中...");
                        ToastUtil.getInstance().showToast(activity, "视频上传失败！");
                    }
                }
            }
        }
    };

    /**
     * Same flow as muxVideo, but success ends in finishMuxingRawVideoHD with a CustomVideoHD
     * player, while errors share finishMuxingNoPath.
     */
    public void muxVideoRawHD(final LoadingDialog dialog, String aacVideoPathTemp, final String mp4name, final boolean isDestroyed, final CustomVideoHD customVVP, final MuxListener listener) {
        dialog.show();
        dialog.showState(7);//合成中
        if (aacVideoPathTemp != null && aacVideoPathTemp.endsWith(".mp4")) {
            String musicPath = aacVideoPathTemp.replace(".mp4", ".mp3");
            startTime = System.currentTimeMillis();//开始处理时间
            EkwMp4MuxerRunnable.startRecording(mp4name, musicPath, aacVideoPathTemp, new EkwMp4MuxerRunnable.Callback2() {
                @Override
                public void onError(int errorCode) {
                    //Destroy表示当前页面已经销毁
                    if (!isDestroyed) {
                        if (dialog != null) {
                            finishMuxingNoPath(isDestroyed, dialog, listener);
                        }
                    }
                }

                @Override
                public void onSuccess(String videoPath) {
                    //Destroy表示当前页面已经销毁
                    if (!isDestroyed) {
                        if (dialog != null) {
                            finishMuxingRawVideoHD(isDestroyed, dialog, customVVP, mp4name, videoPath, listener);
                        }
                    }
                }
            });
        }
    }

    /**
     * 录音结束界面要处理的事情*
     */
    private void finishMuxingRawVideoHD(final boolean isDestroyed, final LoadingDialog dialog, CustomVideoHD customVVP, String mp4name, final String mp4path, final MuxListener listener) {
        // Mirrors finishMuxing: state 6, a one-second wait, hide, then onFinishedWithPath with the
        // muxed file path.
        dialog.showState(6);//合成成功
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //Destroy表示当前页面已经销毁
                if (!isDestroyed) {
                    if (dialog != null) {
                        dialog.hide();
                        long duration = (System.currentTimeMillis() - startTime) / 1000;
                        if (listener != null) {
                            listener.onFinishedWithPath(mp4path);
                        }
                    }
                }
            }
        }, 1000);
    }

}
