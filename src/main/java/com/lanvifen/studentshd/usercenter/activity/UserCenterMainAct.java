/*
 * Runs the student's personal-centre screen: it binds a header with avatar, name, VIP badge and
 * the peas, level and flag counters above a list of entry rows, fills them from stored login and
 * user data on every resume, and sends each tap to another screen or to a URL lookup. Requests go
 * out through reqPostParams with a numeric code, and onReqSuccess and onReqFailure switch on that
 * same code to handle the reply. Changing the avatar is a chain: photo dialog, camera or gallery,
 * a clipping screen, a file upload whose callbacks carry code 24046, then a profile update under
 * 24048. The returnedFromPicker flag set in onActivityResult makes the next onResume skip its
 * badge refresh and level request. A one-shot layout listener works out where the class-circle
 * guide image goes before a handler message shows it.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.ClassMsgBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.entity.EkbeanCheckNewEntity;
import com.lanvifen.studentshd.entity.RiseEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.DragScrollView;
import com.lanvifen.studentshd.global.customview.LevelUpDialog;
import com.lanvifen.studentshd.global.customview.LoadingDialog2;
import com.lanvifen.studentshd.global.customview.OrdinaryMessageDialog;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.CloudPermissionInfo;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OssUrlParser;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.login.activity.LoginMainActivity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorCommonH5Act;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMainAct extends NetWorkAct implements OnClickListener,
        NetworkRequest.OSSUploadCallback, DragScrollView.ScrollListener, NetWorkAct.RequestListener {
    /**
     * File name appended straight to StoragePaths.imagesDir with no separator added. The camera
     * writes to that path, and the 24001 result branch hands the same path to the clipping screen.
     */
    public static final String TMP_PATH = "avatar.jpg";
    private RelativeLayout informationLayout, vipLayout, msgLayout, serviceLayout,
            qrCodeLayout, engineLayout, classLayout;
    private RelativeLayout nameLayout, peasLayout, levelLayout, flagLayout;
    private LinearLayout headDownLayout;
    private ImageView headView, eyeShieldView, vipIcon, classGuideView;
    private Dialog photoDialog;
    /**
     * True only between a first back press and either a second press or the 2000 ms timer that
     * clears it.
     */
    private boolean exitPending;
    private TextView titleView, vipDescText, msgDescText, settingText, shopDescText,
            nameText, peasText, levelText, flagText,
            serviceDescText, engineText, classText, classDescText;
    private RelativeLayout shopLayout;
    private UserInfoEntity userInfo;
    private UserLoginEntity loginInfo;
    private LoadingDialog2 popupMenu;
    private DragScrollView scrollView;
    private CommonVIPPowerEntity vipPower;
    private OrdinaryMessageDialog permissionDialog;
    /**
     * Pixel margins for the class guide image. They are computed in the first global layout
     * callback and read later by showClassGuide.
     */
    private int guideOffsetX, guideOffsetY;
    /**
     * Set by requestClassNewsCount on each resume and reused by the class row click, so the
     * last-visit time is written under the same user id that the count request read.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are bound by the same findViewById calls in initViews, so each must
        // contain every id used there.
        if ("school_primary".equals(period)) {
            setContentView(R.layout.act_main_user_center_primary);
        } else {
            setContentView(R.layout.act_main_user_center);
        }

        // Views must be bound before initData, which writes engineLayout and engineText.
        // Its shop request's reply also writes shopDescText.
        initViews();
        initData();
        wrapContentForScaling();
    }

    /**
     * Binds every view used by this screen. The clickable ones all share this activity as
     * listener, so each tap lands in the id switch in onClick.
     */
    protected void initViews() {
        headView = (ImageView) findViewById(R.id.iv_head);
        headView.setOnClickListener(this);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        nameLayout.setOnClickListener(this);
        settingText = (TextView) findViewById(R.id.tv_setting);
        settingText.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        vipIcon.setOnClickListener(this);
        peasLayout = (RelativeLayout) findViewById(R.id.ll_peas);
        peasLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(R.id.ll_level);
        levelLayout.setOnClickListener(this);
        flagLayout = (RelativeLayout) findViewById(R.id.ll_flag);
        flagLayout.setOnClickListener(this);
        ScaleTouchUtils.applyScaleTouch(flagLayout);
        ScaleTouchUtils.applyScaleTouch(levelLayout);
        ScaleTouchUtils.applyScaleTouch(peasLayout);
        ScaleTouchUtils.applyScaleTouch(settingText);

        headDownLayout = (LinearLayout) findViewById(R.id.ll_head_down);
        peasText = (TextView) findViewById(R.id.tv_peas);
        levelText = (TextView) findViewById(R.id.tv_level);
        flagText = (TextView) findViewById(R.id.tv_flag);

        informationLayout = (RelativeLayout) findViewById(R.id.rl_information);
        informationLayout.setOnClickListener(this);
        vipLayout = (RelativeLayout) findViewById(R.id.rl_vip);
        vipLayout.setOnClickListener(this);
        msgLayout = (RelativeLayout) findViewById(R.id.rl_msg);
        msgLayout.setOnClickListener(this);
        eyeShieldView = (ImageView) findViewById(R.id.iv_eyeshield);
        eyeShieldView.setOnClickListener(this);

        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        serviceLayout.setOnClickListener(this);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_qrcord);
        qrCodeLayout.setOnClickListener(this);
        shopLayout = (RelativeLayout) findViewById(R.id.rl_shop);
        shopLayout.setOnClickListener(this);

        shopDescText = (TextView) findViewById(R.id.tv_shop_desc);
        vipDescText = (TextView) findViewById(R.id.tv_vip_desc);
        msgDescText = (TextView) findViewById(R.id.tv_msg_desc);
        serviceDescText = (TextView) findViewById(R.id.tv_service_desc);
        titleView = (TextView) findViewById(R.id.title_view);

        scrollView = (DragScrollView) findViewById(R.id.center_main_sv);
        // Scroll events drive onScrollChanged, which fades the title in over the first 100 pixels
        // of scroll.
        scrollView.setScrollViewListener(this);

        // This fixed title lasts only until refreshUserInfo takes the logged-in branch and
        // replaces it with the nickname.
        titleView.setText("个人中心");

        engineLayout = (RelativeLayout) findViewById(R.id.rl_engine);
        engineLayout.setOnClickListener(this);
        engineText = (TextView) findViewById(R.id.tv_engine);

        classLayout = (RelativeLayout) findViewById(R.id.rl_class);
        classDescText = (TextView) findViewById(R.id.tv_class_desc);
        classLayout.setOnClickListener(this);
        classText = (TextView) findViewById(R.id.tv_class);
        classGuideView = (ImageView) findViewById(R.id.iv_class_guide);

        final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Positions are read in a layout callback because getTop and getWidth return 0 until the
        // views have been measured and laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int top = classLayout.getTop();
                int topMarginOffsetY = DensityUtils.dp2px(UserCenterMainAct.this, 8);
                int width = classText.getWidth();
                // Example: with classText 120 px wide and 15 dp equal to 30 px, guideOffsetX is
                // 150. The primary layout uses 25 dp instead, which gives 170 at the same density.
                int offsetX = DensityUtils.dp2px(UserCenterMainAct.this, 15);
                if ("school_primary".equals(period)) {
                    offsetX = DensityUtils.dp2px(UserCenterMainAct.this, 25);
                }
                guideOffsetX = width + offsetX;
                guideOffsetY = top + topMarginOffsetY;
                // Posting to guideHandler runs showClassGuide on a later turn of the main loop rather
                // than inside this layout callback. The offsets are already stored at that point.
                guideHandler.sendEmptyMessage(1);
                // Removing the listener after its first run means the offsets are computed, and
                // the guide message sent, once per activity creation rather than on every
                // relayout.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Builds the dialogs and then starts the new-goods check. vipPower is read once here, so
     * onResume and onActivityResult work from this snapshot, while refreshUserInfo fetches a fresh
     * value each time it runs.
     */
    protected void initData() {
        handler = new Handler();
        // The confirm button dismisses the dialog first and then opens the app's system settings
        // page. The cancel and confirm labels are set just below.
        permissionDialog = new OrdinaryMessageDialog(this, new OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                PermissionUtils.openAppSettings(activity);
            }
        });
        permissionDialog.setMessage(false, getString(R.string.permission_alert_hint), "");
        permissionDialog.setCancelText(getString(R.string.later_say));
        permissionDialog.setConfirmText(getString(R.string.now_say));
        popupMenu = new LoadingDialog2(this);
        // dialogClickListener is a field initializer, so it already exists when this line runs
        // during onCreate.
        popupMenu.setOnCancelClickListener(dialogClickListener);
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        showDebugInfo();
        requestShopNews();//微大代币商城请求检查新商品
    }

    /**
     * 开始检测班级圈新动态数量
     */
    private void requestClassNewsCount() {
        // The uid is read again from preferences on every call, so it follows a change of
        // logged-in user between resumes.
        uid = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        // The stored last-visit time for this uid is sent as lasttime. The server count is
        // therefore relative to the last time the class row was opened, which the rl_class click
        // records.
        String classLastTime = AppPrefs.getClassLastTime(activity, uid);
        LogUtils.logError(tag, "lastTime-->" + classLastTime);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("lasttime", classLastTime);
        reqPostParams("https://mapi.eduapp.example/stuhd/message/getclassnewdynamicnum", map,
                24053, this, false);
    }

    /**
     * 微大代币商城请求检查新商品
     */
    private void requestShopNews() {
        // Sends no parameters. Its reply (24052) only toggles the new-goods dot, and onReqFailure
        // ignores its failures.
        reqPostParams("https://mapi.eduapp.example/stuhd/mall/hasnewgoods", null,
                24052, this, false);
    }

    private void showDebugInfo() {
        // Outside debug mode nothing is changed, and engineLayout keeps the visibility given in
        // the layout file.
        if (EkwStudentApp.getInstance().isDebugMode()) {
            engineLayout.setVisibility(View.VISIBLE);
            engineText.setText(EkwStudentApp.getInstance().getRecorder().getEngineConfig().toString());
        }
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Each case matches the request code passed to reqPostParams or set on the upload. Codes
        // with no case here produce no action on success.
        switch (reqCode) {
            case 24053:
                ClassMsgBean msgBean = JsonBuilder.toObject(result, ClassMsgBean.class);
                // A reply that does not parse leaves the stored count untouched, so the badge
                // below falls back to the previously saved value.
                if (msgBean != null) {
                    //得到班级圈最新消息的数量
                    AppPrefs.setClassInfoNumber(UserCenterMainAct.this, "class_info_number", msgBean.getNewsNum());
                }

                // The count is read back as a string. "0" leaves the badge as it is, and any
                // string longer than two characters is capped: "150" shows 99+, while "42" shows
                // 42.
                String number = AppPrefs.getClassInfoNumber(this, "class_info_number");
                if (!number.equals("0")) {
                    if (number.length() > 2)
                        classDescText.setText("99+");
                    else
                        classDescText.setText(number);
                    classDescText.setVisibility(View.VISIBLE);
                }
                break;
            case 24013:
                LogUtils.logError(tag, "二维码--------》" + result);
                // Codes 24013, 24035, 24036, 24049 and 24050 all come from requestUrlAndOpen, and
                // each simply opens the returned URL through openReplyUrl.
                openReplyUrl(result);
                break;
            case 24035:
                LogUtils.logError(tag, "等级--------》" + result);
                openReplyUrl(result);
                break;
            case 24036:
                LogUtils.logError(tag, "翼豆--------》" + result);
                openReplyUrl(result);
                break;
            case 24038:
                LogUtils.logError(tag, "在线客服--------》" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("url")) {
                        // Without user info the service page is not opened at all, because the
                        // extras below need the username, nickname and school.
                        if (userInfo == null) {
                            return;
                        }
                        // This local uid holds the service URL and shadows the uid field.
                        String uid = object.getString("url");
                        Intent intent = new Intent(this, UserServiceH5Act.class);
                        intent.putExtra("url", uid);
                        intent.putExtra("userid", userInfo.getUsername());
                        // Example: nickname A and school B produce the username extra A_B.
                        intent.putExtra("username", userInfo.getNicename() + "_" + userInfo.getSchool());
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 24048:
                LogUtils.logError("avatar", "==========>result:"
                        + result);
                ToastManager.getInstance().showMessage(
                        getApplicationContext(), "图片上传成功！");
                // Closes the progress dialog opened under 24046 when the upload began, now that
                // the profile update has succeeded.
                dismissProgressDialog(24046);
                break;
            case 24049:
                LogUtils.logError(tag, "我的彩旗--------》" + result);
                openReplyUrl(result);
                break;
            case 24050:
                LogUtils.logError(tag, "翼豆商城--------》" + result);
                openReplyUrl(result);
                break;
            case 24052://检测大代币商城新商品
                LogUtils.logError(tag, "翼豆商城检查商品更新---------》" + result);
                EkbeanCheckNewEntity mEkbeanCheckNewEntity = JsonBuilder.toObject(result, EkbeanCheckNewEntity.class);
                if (mEkbeanCheckNewEntity != null) {
                    // The dot is shown only when the server reports new goods and is hidden
                    // otherwise. An unparsable reply leaves it unchanged.
                    shopDescText.setVisibility(mEkbeanCheckNewEntity.isHasNew() ? View.VISIBLE : View.GONE);
                }
                break;
            case 30114:
                LogUtils.logError("rise", "===============1============>" + result);
                RiseEntity riseEntity = JsonResponseParser.parseRise(result);
                // Nothing happens unless the reply parses and reports a level rise.
                if (null != riseEntity && riseEntity.isRiseLevel()) {

                    final String riseLevel = riseEntity.getRiseLevel();
                    // The label is set through runOnUiThread so the update runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            levelText.setText("LV" + riseLevel);
                        }
                    });
                    UserCenterMainAct activity = UserCenterMainAct.this;
                    // The level-up dialog is skipped once the activity is finishing, so no dialog
                    // is attached to a closing window.
                    if (!activity.isFinishing()) {
                        LevelUpDialog.show(activity, riseLevel);
                    }
                }
                break;
        }
    }

    /**
     * Set on every return to onActivityResult and cleared by the next onResume, which then returns
     * early.
     */
    private boolean returnedFromPicker = false;

    @Override
    public void onReqFailure(int code, String error, int reqCode) {
        // Failures of the upload profile update close its progress dialog and show a toast. The
        // new-goods and level checks run in the background and fail silently, and every other code
        // shows the shared request error.
        switch (reqCode) {
            case 24048:
                dismissProgressDialog(24046);
                ToastManager.getInstance().showMessage(
                        getApplicationContext(), "图片上传失败！");
                break;
            case 24052:
                break;
            case 30114:
                break;
            default:
                NetWorkUtil.showRequestError(code, getApplicationContext(), error);
                break;
        }
    }

    /**
     * An empty or unparsable URL does nothing. Otherwise the page opens in the shared web activity
     * with the newJsGobackKey extra set to false.
     */
    private void openReplyUrl(String result) {
        String element = JsonResponseParser.parseUrl(result);
        if (TextUtils.isEmpty(element)) {
            return;
        }
        Intent intent = new Intent(this, AllH5WebAct.class);
        intent.putExtra("url", element);
        intent.putExtra("newJsGobackKey", false);
        startActivity(intent);
    }

    /**
     * Redraws the header from userInfo and loginInfo. Identity "1" gets the nickname, the title
     * and a VIP badge, and any other identity gets the login prompt. The counters are filled in
     * both cases.
     */
    private void refreshUserInfo() {
        try {
            BitmapHelper.displayImage(getApplicationContext(), headView,
                    userInfo.getAvatar(), R.drawable.center_normal_head);
            if ("1".equals(loginInfo.getIdentity())) {
                CloudPermissionInfo permissionInfo = new CloudPermissionInfo();
                // In the cloud case the shop row, the VIP row and the badge are hidden, and the
                // badge, name text and name row lose their click listeners, so tapping the name
                // does nothing.
                if (permissionInfo.isCloud()) {
                    shopLayout.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.GONE);
                    vipIcon.setVisibility(View.GONE);
                    vipIcon.setOnClickListener(null);
                    nameText.setOnClickListener(null);
                    nameLayout.setOnClickListener(null);
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    // Reads the VIP state afresh rather than using the vipPower snapshot, so the
                    // badge follows changes made since onCreate.
                    CommonVIPPowerEntity entity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
                    if (entity != null) {
                        switch (entity.type) {
                            case mCommonVIP:
                                vipIcon.setImageResource(R.drawable.diamonds_vip_selector);
                                break;
                            case mExperienceVIP:
                                vipIcon.setImageResource(R.drawable.diamonds_foretaste_selector);
                                break;
                            case mTeamBuyVIP:
                                vipIcon.setImageResource(R.drawable.diamonds_groupbuy_selector);
                                break;
                            case mNommal:
                                vipIcon.setImageResource(R.drawable.diamonds_nonvip_selector);
                                break;
                        }
                    } else {
                        // With no VIP data the badge shows the non-VIP image.
                        vipIcon.setImageResource(R.drawable.diamonds_nonvip_selector);
                    }
                }
                nameText.setText(userInfo.getNicename());
                titleView.setText(userInfo.getNicename());
                headDownLayout.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
                nameText.setText("请点击登录");
                headDownLayout.setVisibility(View.VISIBLE);
                // The name row gets this listener back here, which matters if an earlier
                // cloud-case pass removed it.
                nameLayout.setOnClickListener(this);
            }
            // Every value is converted to a string before it is set, because setText with an int
            // would be read as a resource id.
            peasText.setText(String.valueOf(userInfo.getEbean()));
            levelText.setText("LV" + userInfo.getLevel());
            flagText.setText(String.valueOf(userInfo.getMonth_flag()));
        } catch (Exception e) {
        }
    }

    /**
     * 修改头像
     */
    public void onChangeHead() {
        // The photo dialog opens only when showHelpDialog returns false. The same check gates most
        // taps in onClick.
        if (!DialogUtils.showHelpDialog(this)) {
            showPhotoDialog();
        }
    }

    /**
     * 拍照上传头像对话框
     */
    private void showPhotoDialog() {
        // Builds a bottom sheet with cancel, camera and album buttons, each wired to its own
        // handler.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView tvFromTaking = (TextView) view.findViewById(R.id.user_btn_take_pictures);
        TextView tvFromPhoto = (TextView) view.findViewById(R.id.user_btn_from_photo_album);

        photoDialog = new Dialog(this, R.style.BottomDialog);
        photoDialog.setContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Puts the window at the bottom of the screen (y equals the display height), full width
        // and as tall as its content.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive after the activity is no longer alive are ignored, so dismiss
                // is not called on a dead window.
                if (!isAlive) {
                    return;
                }
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode159);
                photoDialog.dismiss();
            }
        });
        tvFromTaking.setOnClickListener(new OnClickListener() {//拍照来源
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        tvFromPhoto.setOnClickListener(new OnClickListener() {//相册来源
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
        // The attributes are applied before show so the dialog first appears already at the
        // bottom.
        photoDialog
                .onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        if (!isAlive) {
            return;
        }
        photoDialog.show();
    }

    /**
     * 打开摄像头
     */
    protected void openCamera() {
        try {
            if (!isAlive) {
                return;
            }
            // The camera needs mounted external storage because the photo is written under
            // StoragePaths.imagesDir. Otherwise a toast is shown and no intent is sent.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(StoragePaths.imagesDir + TMP_PATH);
                Intent intent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));// 指定存储路径
                // The result returns to onActivityResult as 24001, which reads the photo back from
                // the same fixed path instead of from the returned data.
                startActivityForResult(intent, 24001);
            } else {
                ToastManager.getInstance().showResourceMessage(
                        getApplicationContext(), R.string.sdcard_no);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开相册
     */
    protected void openGallery() {
        try {
            if (!isAlive) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The result returns as 24002 with the chosen image's URI in the returned data.
            startActivityForResult(intent, 24002);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before any result check, so even a cancelled picker makes the next
        // onResume skip its badge refresh and level request.
        returnedFromPicker = true;
        LogUtils.logError("avalar", "拍照返回------------------------>" + resultCode);
        LogUtils.logError("avalar", "拍照返回-requestCode----------------------->"
                + requestCode);
        try {
            // This tests resultCode, not requestCode, and runs before the RESULT_OK filter below.
            // The badge is repainted from the vipPower snapshot taken in initData.
            if (resultCode == 24003) {
                LogUtils.logError("onActivity", "========================1==>");
                boolean isopen = data.getBooleanExtra("isopen", false);
                LogUtils.logError("onActivity", "isopen==========================>" + isopen);
                if (isopen) {
                    //vip等级开通
                    switch (vipPower.type) {
                        case mCommonVIP:
                            vipIcon.setImageResource(R.drawable.diamonds_vip_selector);
                            break;
                        case mExperienceVIP:
                            vipIcon.setImageResource(R.drawable.diamonds_foretaste_selector);
                            break;
                        case mTeamBuyVIP:
                            vipIcon.setImageResource(R.drawable.diamonds_groupbuy_selector);
                            break;
                        case mNommal:
                            vipIcon.setImageResource(R.drawable.diamonds_nonvip_selector);
                            break;
                    }
                }
            }

            // The photo dialog is closed on any result, so it does not reappear after a return
            // from the camera or the gallery.
            if (photoDialog != null && photoDialog.isShowing()) {
                if (!isAlive) {
                    return;
                }
                photoDialog.dismiss();

            }

            switch (resultCode) {
                case Activity.RESULT_OK:
                    break;
                default:
                    return;
            }
            switch (requestCode) {
                // The camera returns no path, so the fixed output file is passed on to the
                // clipping screen.
                case 24001://拍照获取的uri
                    LogUtils.logError("avalar", "拍照返回------------------------>");
                    //打开图片剪切Act
                    startActivity(this, StoragePaths.imagesDir + TMP_PATH);
                    break;
                case 24002://相册获取的uri
                    Uri uri = data.getData();
                    LogUtils.logError("avalar", "uri------------------------>" + uri);
                    if (uri != null) {
                        // The content URI is turned into a file path for the clipping screen. A
                        // null URI only logs and opens nothing.
                        String path = LocalFileUtils.getFilePath(this, uri);
                        LogUtils.logError("avalar", "realPath------------------------>" + path);
                        //打开图片剪切Act
                        startActivity(this, path);
                    } else
                        LogUtils.logError("", "从相册获取图片失败");
                    break;
                case 24004://图片剪切后的uri
                    // The clipped file is uploaded under code 24046. Its progress dialog stays
                    // open until the upload callbacks or the 24048 profile update close it.
                    String path = data.getStringExtra("result_path");
                    //上传图片
                    showProgressDialog(24046);
                    String url = "https://common.eduapp.example/getPass?";
                    requestHelper.uploadFile(url, path, 1, 24046, this);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开图片剪切Act
     */
    public void startActivity(Activity cxt, String path) {
        // An overload of startActivity that launches the clipping screen for result 24004, so the
        // clipped path returns to cxt's onActivityResult. This class passes itself.
        Intent intent = new Intent(cxt, UserClippingImageActivity.class);
        intent.putExtra("path", path);
        cxt.startActivityForResult(intent, 24004);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                exitPending = false;
                EkwStudentApp.getInstance().finishAll();
                return true;
            }
            ToastManager.getInstance().showResourceMessage(activity, R.string.press_again_exit);
            exitPending = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 修改头像
            case R.id.iv_head:
                onChangeHead();
                break;
            case R.id.iv_vip:
                if (!DialogUtils.showHelpDialog(this)) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode160);
                    Intent intent = new Intent(this, UserVipCenterAct.class);
                    intent.putExtra("from_user_center", true);
                    startActivity(intent);
                }
                break;
            case R.id.ll_flag:
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode165);
                if (!DialogUtils.showHelpDialog(this)) {
                    requestUrlAndOpen("flagdetail", 24049);
                }
                break;
            case R.id.ll_level:
                LogUtils.logError(tag, "点击等级");
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode163);
                if (!DialogUtils.showHelpDialog(this)) {
                    requestUrlAndOpen("expdetail", 24035);
                }
                break;
            case R.id.ll_peas:
                LogUtils.logError(tag, "点击翼豆");
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode161);
                if (!DialogUtils.showHelpDialog(this)) {
                    requestUrlAndOpen("creditdetail", 24036);
                }
                break;
            case R.id.rl_information:
                //个人信息
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode172);
                if (!DialogUtils.showHelpDialog(this)) {
                    Intent intent = new Intent(this, UserInformationAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_msg:
                //我的消息
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode174);
                if (!DialogUtils.showHelpDialog(this)) {
                    Intent intent = new Intent(this, UserMessageBoxAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_name:
            case R.id.tv_name:
                // Identity "0" is sent to the login screen with type "6". Every other identity
                // opens the VIP centre, including values that refreshUserInfo shows as logged out.
                String identity = loginInfo.getIdentity();
                if ("0".equals(identity)) {
                    Intent intent = new Intent(activity, LoginMainActivity.class);
                    intent.putExtra("type", String.valueOf(6));
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode160);
                    Intent intent = new Intent(this, UserVipCenterAct.class);
                    intent.putExtra("from_user_center", true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_qrcord:
                //我的二维码
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode180);
                if (!DialogUtils.showHelpDialog(this)) {
                    requestUrlAndOpen("dimension", 24013);
                }
                break;
            case R.id.rl_service:
                //在线客服
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode176);
                // The service row skips the help-dialog check. It requests its URL under 24038,
                // and onReqSuccess opens the service page from that reply.
                if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "custom_service");
                    reqPostParams("https://mapi.eduapp.example/stuhd/url/get", map, 24038, this, true);
                } else {
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
                }
                break;
            case R.id.rl_shop:
                //翼豆商城
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode290);
                if (!DialogUtils.showHelpDialog(this)) {
                    requestUrlAndOpen("lanvifen_shop", 24050);
                }
                // The new-goods dot is hidden on any tap of the shop row, even when no request is
                // sent.
                if (shopDescText.isShown()) {
                    shopDescText.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_vip:
                //VIP会员
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode173);
                if (!DialogUtils.showHelpDialog(this)) {
                    Intent intent = new Intent(this, UserVipCenterAct.class);
                    intent.putExtra("from_user_center", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_setting:
                //系统设置
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode181);
                if (!DialogUtils.showHelpDialog(this)) {
                    Intent intent = new Intent(this, UserSettingPageAct.class);
                    startActivity(intent);
                    AppPrefs.setFirstRun(activity, true, "setting_new");
                }
                break;
            case R.id.rl_class:
                if (!DialogUtils.showHelpDialog(this)) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode254);
                    // Opening the class circle retires the first-time guide for good by clearing
                    // the GUID_CLASS flag, and it clears the unread badge.
                    if (classGuideView.getVisibility() == View.VISIBLE) {
                        classGuideView.setVisibility(View.GONE);
                        AppPrefs.setFirstClass(UserCenterMainAct.this, false, "GUID_CLASS");
                    }
                    if (classDescText.getVisibility() == View.VISIBLE) {
                        classDescText.setVisibility(View.GONE);
                    }
                    AppPrefs.setClassInfoNumber(UserCenterMainAct.this, "class_info_number", "0");// 班级圈消息归零
                    // The visit time is stored in whole seconds. For example, 5250 ms becomes 5.
                    // The next requestClassNewsCount sends it as lasttime.
                    long currentTime = System.currentTimeMillis() / 1000;
                    AppPrefs.setClassLastTime(activity, uid, currentTime);// 记录上一次进入的时间
                    Intent intent = new Intent(this, TutorCommonH5Act.class);
                    intent.putExtra("url", "https://mapi.eduapp.example/stuhd/message/getclassdynamic");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Posts the page type and lets onReqSuccess open the returned URL under reqCode. Nothing is
     * sent when showHelpDialog returns true, and going offline only shows a toast.
     */
    private void requestUrlAndOpen(String type, int reqCode) {
        if (!DialogUtils.showHelpDialog(this)) {
            //有网络
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", type);
                reqPostParams("https://mapi.eduapp.example/stuhd/url/get", map, reqCode, this, true);
            } else {
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            }
        }
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks after the activity is no longer alive are ignored, so the loading dialog is
            // not dismissed on a dead window.
            if (!isAlive) {
                return;
            }
            popupMenu.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logError("启动顺序-->", "use_onResume");
        loginInfo = AppPrefs.getUserLogin(getApplicationContext());
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        //班级圈最新的动态数量
        requestClassNewsCount();
        refreshUserInfo();
        if (returnedFromPicker) {
            returnedFromPicker = false;
            return;
        }
        // Without a VIP snapshot the rest is skipped, so the badges and the level request wait for
        // a later resume.
        if (vipPower == null
                || vipDescText == null
                || serviceDescText == null
                || eyeShieldView == null) {
            return;
        }
        // mNommal shows the buy hint. Any other type shows the expiry text only when
        // isVipExpireHint is set, and hides the hint otherwise.
        if (vipPower.type.equals(VipDataManager.VIPType.mNommal)) {
            vipDescText.setVisibility(View.VISIBLE);
            vipDescText.setTextColor(activity.getResources().getColor(R.color.custom_text_color_9));
            vipDescText.setText(R.string.user_vip_buy);
        } else if (vipPower.isVipExpireHint) {
            vipDescText.setVisibility(View.VISIBLE);
            vipDescText.setTextColor(activity.getResources().getColor(R.color.vip_center_vip_btn_normal));
            vipDescText.setText("会员服务即将到期");
        } else {
            vipDescText.setVisibility(View.GONE);
        }

        // A stored count of 0 hides the message badge, and any other value is shown as its number.
        // The service badge below uses the same rule.
        int newMessageCount = AppPrefs.getPushValue(getApplicationContext(), "push_message");
        if (newMessageCount == 0) {
            msgDescText.setVisibility(View.GONE);
        } else {
            msgDescText.setVisibility(View.VISIBLE);
            msgDescText.setText("" + newMessageCount);
        }
        int xiaonengCount = AppPrefs.getXiaonengMsg(getApplicationContext());
        LogUtils.logError(tag, "小能消息数量——>" + xiaonengCount);
        if (xiaonengCount == 0) {
            serviceDescText.setVisibility(View.GONE);
        } else {
            serviceDescText.setVisibility(View.VISIBLE);
            serviceDescText.setText("" + xiaonengCount);
        }
        // The level check runs on every full resume. A reply that reports a rise updates the level
        // label and shows the level-up dialog.
        reqPostParams("https://mapi.eduapp.example/stuhd/user/levelconf", null, 30114, this, false);
    }

    /**
     * Created with the activity, so it handles messages on the main thread. Message 1 comes from
     * the layout listener in initViews.
     */
    Handler guideHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showClassGuide();
                    break;
            }
        }
    };

    private void showClassGuide() {
        // Runs only while the GUID_CLASS first-time flag is set. The class row click clears that
        // flag.
        if (AppPrefs.isFirstClass(UserCenterMainAct.this, "GUID_CLASS")) {
            classGuideView.setVisibility(View.VISIBLE);
            // The cast needs the guide image's drawable to be an AnimationDrawable, and the
            // animation starts before the margins are applied.
            AnimationDrawable drawable = (AnimationDrawable) classGuideView.getDrawable();
            drawable.start();
            // Copies the current params and sets margins from the offsets computed during layout,
            // placing the guide beside the class text.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(classGuideView.getLayoutParams());
            layoutParams.setMargins(guideOffsetX, guideOffsetY, 0, 0);
            classGuideView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void refresh(UserInfoManager userInfoManager) {
        super.refresh(userInfoManager);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo != null)
            refreshUserInfo();
    }

    /**
     * 标题随滚动渐显
     */
    @Override
    public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
        titleView.setVisibility(View.VISIBLE);
        if (y < 100) {
            float time = 100;
            // The alpha equals y/100. For example, y of 0 gives 0, y of 40 gives 0.4, and any y of
            // 100 or more stays at 1.
            titleView.setAlpha(1 - ((time - y) / time));
        } else {
            titleView.setAlpha(1);
        }
    }

    @Override
    public void onStart(int requestCode) {
        LogUtils.logDebug(tag, "图片上传onStart-------------------------)");
        if (requestCode == 24046) {
            uploadStartTime = System.currentTimeMillis();
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode158);
        }
    }

    @Override
    public void onLoading(float percent, int requestCode) {
        LogUtils.logDebug(tag, "图片上传onStart------onLoading------------percent-------)" + percent);
    }

    @Override
    public void onSuccess(String result, String uid, int requestCode, long asFile) {
        if (requestCode == 24046) {
            if (!isAlive) {
                return;
            }
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode156);
            LogUtils.logDebug(tag, "图片上传成功--------------------------！" + uid);
            try {
                // An empty URL counts as a failed upload, so the progress dialog closes and the
                // failure event is reported.
                String url = OssUrlParser.parseOssUrl(uid);
                if (!TextUtils.isEmpty(url)) {
                    BitmapHelper.displayImage(getApplicationContext(), headView, url, R.drawable.center_normal_head);
                    if (NetWorkUtil.isNetworkAvailable(this)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("logo", url);
                        reqPostParams("https://mapi.eduapp.example/stuhd/user/updateuserinfo",
                                map, 24048, this, true);
                        if (userInfo != null) {
                            // The cached user info gets the new avatar as soon as the update is
                            // sent, so a later refreshUserInfo shows the new image without waiting
                            // for the reply.
                            userInfo.setAvatar(url);
                        }
                    } else {
                        dismissProgressDialog(24046);
                        ToastManager.getInstance().showResourceMessage(this, R.string.no_net_hint);
                    }
                } else {
                    dismissProgressDialog(24046);
                    ToastManager.getInstance().showMessage(getApplicationContext(), "图片上传失败！");
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode157);
                }
            } catch (Exception e) {
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode157);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpException paramHttpException, String uid,
                          String xmlTypePath, int requestCode, long asFile) {
        LogUtils.logError("avatar", "onFailure=====================>" + uid);
        LogUtils.logError("avatar", "result=====================>" + xmlTypePath);
        if (requestCode == 24046) {
            dismissProgressDialog(24046);
            if (!isAlive) {
                return;
            }
            ToastManager.getInstance().showMessage(getApplicationContext(), "图片上传失败！");
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode157);
        }
    }

    @Override
    public void onOssOrder(String bucket, int requestCode) {
    }

    /**
     * Set in onStart when the avatar upload begins.
     */
    private long uploadStartTime = 0;
    private long lastClickTime = 0;

}
