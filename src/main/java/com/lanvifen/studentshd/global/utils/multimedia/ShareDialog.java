/*
 * Bottom-sheet dialog that lets the user pick one of five share targets: Wechat, Wechat moments,
 * QQ, QZone and Sina Weibo. The constructor inflates the layout at once, hides each target whose
 * share-platform config flag equals "F", and docks the window at the bottom with full width and
 * 200 dp height. A tap dismisses the dialog and asks ShareSDK whether the matching client app is
 * usable. If it is, the tapped view id goes to the ShareDialogListener; ShareHelper.share switches
 * on those same ids. If it is not, a toast is shown instead and the listener is not called.
 */
package com.lanvifen.studentshd.global.utils.multimedia;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;

public class ShareDialog extends Dialog{

    private ShareDialogListener choiceListener;
    /**
     * Kept for the toast in onPlatformSelected, which needs a context and its resources.
     */
    private Activity activity;

    public ShareDialog(Activity context, SoundEngineCfgEntity.SharePlatform configInfo, ShareDialogListener listener) {
        super(context,R.style.BottomDialog);
        this.activity=context;
        choiceListener=listener;
        // The whole view is built in the constructor, so the dialog is ready to show as soon as it
        // is created.
        initView(context, configInfo);
    }

    /**
     * 初始化视图
     */
    private void initView(Activity context, SoundEngineCfgEntity.SharePlatform configInfo) {
        View popView=LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        LinearLayout wechatLayout  =(LinearLayout)popView.findViewById(R.id.layout_share_wechat);
        LinearLayout wechatFriendsLayout=(LinearLayout)popView.findViewById(R.id.layout_share_wechat_friend);
        LinearLayout qqLayout =(LinearLayout)popView.findViewById(R.id.layout_share_qq);
        LinearLayout qZoneLayout=(LinearLayout)popView.findViewById(R.id.layout_share_qzone);
        LinearLayout weiboLayout=(LinearLayout)popView.findViewById(R.id.layout_share_weibo);
        TextView cancel = (TextView) popView.findViewById(R.id.tv_share_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wechatLayout.setOnClickListener(clickListener);
        wechatFriendsLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        qZoneLayout.setOnClickListener(clickListener);
        weiboLayout.setOnClickListener(clickListener);
        // A null config, a null flag or any value other than "F" leaves that target visible; only
        // an exact "F" hides one.
        if(configInfo!=null){
            if(configInfo.getQq()!=null){
                if(configInfo.getQq().equals("F")){
                    qqLayout.setVisibility(View.GONE);
                }
            }
            if(configInfo.getQzone()!=null){
                if(configInfo.getQzone().equals("F")){
                    qZoneLayout.setVisibility(View.GONE);
                }
            }
            if(configInfo.getWechat()!=null){
                if(configInfo.getWechat().equals("F")){
                    wechatLayout.setVisibility(View.GONE);
                }
            }
            if(configInfo.getWechatmoments()!=null){
                if(configInfo.getWechatmoments().equals("F")){
                    wechatFriendsLayout.setVisibility(View.GONE);
                }
            }
            if(configInfo.getSinaweibo()!=null){
                if(configInfo.getSinaweibo().equals("F")){
                    weiboLayout.setVisibility(View.GONE);
                }
            }
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // Gravity and animation are written into the window attributes before lp is read back from
        // the same window, so lp carries them when onWindowAttributesChanged applies it.
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        // The height is a fixed 200 dp, converted to pixels for the current screen by ScreenUtil.
        lp.height=ScreenUtil.dipToPx(context,200);
        onWindowAttributesChanged(lp);
        setContentView(popView);
    }

    private View.OnClickListener  clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the client check, so it closes even when the client
            // is missing and only the toast remains.
            dismiss();
            int id=v.getId();
            Platform plat = null;
            switch (id) {
                case R.id.layout_share_wechat:
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    onPlatformSelected(plat.isClientValid(),id);
                    break;
                case R.id.layout_share_wechat_friend:
                    // The platform looked up here only serves the validity check, so moments uses
                    // the Wechat client and QZone the QQ client. ShareHelper.share later picks
                    // WechatMoments or QZone as the real target.
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    onPlatformSelected(plat.isClientValid(),id);
                    break;
                case R.id.layout_share_qq:
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    onPlatformSelected(plat.isClientValid(),id);
                    break;
                case R.id.layout_share_qzone:
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    onPlatformSelected(plat.isClientValid(),id);
                    break;
                case R.id.layout_share_weibo:
                    plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    onPlatformSelected(plat.isClientValid(),id);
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
        // The int passed on is the tapped row's view id, not a ShareSDK constant;
        // ShareHelper.share expects exactly these ids.
        if(!isClientValid){
            ToastUtil.getInstance().showToast(activity, activity.getResources().getString(R.string.share_platform_invalid));
            return;
        }
        if(choiceListener==null)return;
        choiceListener.onShareDialogSelected(platform);
    }

    public interface ShareDialogListener {
        void onShareDialogSelected(int platform);
    }
}
