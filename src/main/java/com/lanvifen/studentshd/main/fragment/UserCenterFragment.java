/*
 * Runs the personal-centre panel: a column of entries whose taps drive an inner NavController,
 * found on the fragment_host_usercenter view, to info, VIP, class, message, service, setting,
 * eye-care, report and comment pages, plus a login QR popup and a camera scanner. onResume does
 * the refreshing: it replays a pending push target, reloads sound-engine config and VIP power,
 * updates badges, fires network requests and re-registers a destination listener. That listener
 * keeps one entry highlighted to match the page the inner host shows. Network replies return
 * through onResult, keyed by request flag: the class count goes through SharedPreferences into a
 * badge, and the QR reply builds the popup.
 */
package com.lanvifen.studentshd.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushOpenView;
import com.lanvifen.studentshd.global.utils.ChatHelper;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionRationaleHandler;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.QrCodeUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.login.activity.ScanActivity;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.usercenter.entity.ClassMsgBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.google.zxing.WriterException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * {description: 个人中心}
 */

public class UserCenterFragment extends NetworkFragment implements MainHDActivity.BackPressHandler,
        NetworkFragment.RequestResultListener {

    private RelativeLayout rlInformation;
    private RelativeLayout rlVip;
    private RelativeLayout rlClass;
    private RelativeLayout rlMsg;
    private RelativeLayout rlService;
    private RelativeLayout rlReport;
    private RelativeLayout rlComment;
    private RelativeLayout rlSetting;
    private RelativeLayout rlEye;
    private RelativeLayout rlScan;
    private RelativeLayout rlQrcode;
    private TextView tvVipDesc;
    private TextView tvClassDesc;
    private TextView tvMsgDesc;
    private TextView tvServiceDesc;
    private FrameLayout viewCover;
    private RelativeLayout popupQrcodeLayout;
    private RelativeLayout qrcodeBgLayout;
    private ImageView qrcodeImage;
    private ImageView qrcodeCloseButton;
    private Button downParentButton;
    //当前选中条目的id
    private int currentItemId = -1;
    /**
     * Entry currently drawn with the selected background; selectItem gives it back the normal
     * selector before highlighting another, so only one entry is highlighted at a time.
     */
    private View selectedItemView;
    private CommonVIPPowerEntity vipEntity;
    private NavController navController;
    /**
     * Inflated panel, kept so a later onCreateView can detach it from its old parent.
     */
    private View cachedView;
    /**
     * Kept so onResume can remove the previous listener before adding a new one; without that,
     * each resume would leave one more listener on navController.
     */
    private NavController.OnDestinationChangedListener destinationListener;
    /**
     * Created lazily by updateVipVisibility; showQrCodePopup reads it too, so it relies on
     * onResume having run first.
     */
    private CloudModuleManager featureSwitch;
    /**
     * Set by requestClassDynamicNum on every resume and used by openClassDynamic as the key for
     * the stored last-visit time.
     */
    private String userId;
    /**
     * Loaded in onResume; openReport and openEvaluate read its deployPara, so they depend on a
     * resume having happened.
     */
    private SoundEngineCfgEntity configEntity;
    /**
     * Id parsed from the last QR reply and embedded in the QR content.
     */
    String stid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cachedView may hold a view from an earlier call that still hangs in an old parent. It
        // is detached before a new view replaces it in the field.
        if (cachedView != null) {//避免多次回调至onCreateView,再次创建View
            final ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        }
        try {
            cachedView = View.inflate(getContext(), R.layout.fragment_usercenter, null);
        } catch (Exception e) {
        }
        initViews(cachedView);
        return cachedView;
    }

    /**
     * Reads the inherited title with LanvifenPushOpenView and maps the activity class name it
     * carries to a destination of the inner nav host. Several names share one page: both
     * phone-binding names open the phone page with bind_type "1", and both password names open the
     * modify-password page. Names with no case fall to default and are dropped. Nothing happens
     * while the fragment is detached or title is empty.
     */
    protected void isRapidClick() {
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(title)) return;
        LanvifenPushOpenView pushOpenView = new LanvifenPushOpenView(title);
        switch (pushOpenView.getActName()) {
            case "com.lanvifen.students.activity.usercenter.UserBandingPhoneAct"://绑定手机
            case "com.lanvifen.students.activity.usercenter.UserForceBandingPhoneAct": {
                Bundle bundle = new Bundle();
                bundle.putString("bind_type", "1");
                navController.navigate(R.id.userinfo_phone_fragment, bundle);
                break;
            }
            case "com.lanvifen.students.activity.usercenter.UserSettingPageAct"://设置
                navController.navigate(R.id.user_setting_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserMessageBoxAct"://消息盒子
                navController.navigate(R.id.user_notice_fragment);
                break;
            case "com.lanvifen.students.activity.webpage.CustomWebAct"://使用协议
                navController.navigate(R.id.user_setting_rules_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserCenterMainAct":
            case "com.lanvifen.students.activity.usercenter.UserInformationAct"://个人资料
                navController.navigate(R.id.userinfo_home_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserBandingEmailAct"://绑定邮箱
                navController.navigate(R.id.userinfo_email_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserClassesInfoAct"://班级信息
                navController.navigate(R.id.userinfo_class_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserBandingParentsAct"://绑定家长手机
                navController.navigate(R.id.userinfo_parent_phone_fragment);
                break;
            case "com.lanvifen.students.activity.usercenter.UserAgainSettingPasswordAct"://重置密码
            case "com.lanvifen.students.activity.usercenter.UserModifyPasswordAct": {//修改密码
                navController.navigate(R.id.user_setting_modify_psw_fragment);
                break;
            }
            case "com.lanvifen.students.activity.usercenter.UserVipOrdersListAct":
            case "com.lanvifen.students.activity.usercenter.UserVipCenterAct":
            case "com.lanvifen.students.activity.webpage.AllH5WebAct"://全能h5页面
                LogUtils.error(logTag, "push——PUSH_ALLH5WEBACT");
                // If the data JSON fails to parse or its url is blank, nothing is navigated, but
                // the title is still cleared below.
                EkwH5OpenViewData data = JsonParser.parseObject(pushOpenView.getDataJson(), EkwH5OpenViewData.class);
                String url = data != null ? data.url : null;
                if (data != null && url != null && url.trim().length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("newJsGobackKey", false);//没有back键
                    // The highlight is set here as well as by the destination listener, because
                    // the push path may bypass a tap.
                    selectByUrl(url);
                    navController.navigate(R.id.user_h5_fragment, bundle);
                }
                break;
            default:
                break;
        }
        // Clearing the title makes the push target run once; otherwise every later resume would
        // navigate to it again.
        setTitle("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // While StudyCenterFragment.skipResume is set, none of the refreshes below run, push
        // handling included.
        if (StudyCenterFragment.skipResume) return;
        // The pending push target is consumed first, before the refreshes below.
        isRapidClick();
        // configEntity and vipEntity must be loaded before updateVipVisibility and updateVipDesc,
        // which read vipEntity.
        configEntity = EkwStudentApp.getInstance().getConfigMgr().getSoundEngineCfg();
        vipEntity = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        updateVipVisibility();
        updatePushBadge();
        // Besides sending the request, this refreshes userId, which openClassDynamic later uses as
        // a preference key.
        requestClassDynamicNum();
        updateServiceBadge();
        requestUserLevel();
        updateVipDesc();
        // Replaced on every resume, this listener keeps the highlighted entry in step with the page
        // the inner nav host shows, including pages reached by back presses or pushes. For
        // user_h5_fragment only the listed urls move the highlight, each matched as an exact
        // string, so "getUserMeal?goto=1" needs its own case.
        if (destinationListener != null) {
            navController.removeOnDestinationChangedListener(destinationListener);
        }
        destinationListener = (controller, destination, arguments) -> {
            if (destination.getId() == R.id.userinfo_home_fragment
                    || destination.getId() == R.id.userinfo_phone_fragment) {
                selectItem(rlInformation);
            } else if (destination.getId() == R.id.user_h5_classdynamic_fragment) {
                selectItem(rlClass);
            } else if (destination.getId() == R.id.user_notice_fragment) {
                selectItem(rlMsg);
            } else if (destination.getId() == R.id.user_service_fragment) {
                selectItem(rlService);
            } else if (destination.getId() == R.id.user_setting_fragment) {
                selectItem(rlSetting);
            } else if (destination.getId() == R.id.user_eye_fragment) {
                selectItem(rlEye);
            } else if (destination.getId() == R.id.user_h5_fragment) {
                // Without arguments no url can be checked, so the highlight stays where it is.
                if (arguments == null) return;
                switch (arguments.getString("url")) {
                    case "https://mapi.app.example/stuhd/flag/getflagdetail":
                    case "https://mapi.app.example/stuhd/user/getexpdetail":
                        selectItem(rlInformation);
                        break;
                    case "https://mapi.app.example/stuhd/Crm/getUserMeal":
                    case "https://mapi.app.example/stuhd/Crm/getUserMeal?goto=1":
                        selectItem(rlVip);
                        break;
                    case "https://mapi.app.example/stuhd/message/getclassnewdynamicnum":
                        selectItem(rlClass);
                        break;
                    case "https://mapi.app.example/stuhd/help/online":
                        selectItem(rlService);
                        break;
                }
            }
        };
        navController.addOnDestinationChangedListener(destinationListener);
    }

    /**
     * Binds every entry, badge and popup view and registers this fragment as the entries' click
     * listener. It also picks up navController, which every navigation method and the destination
     * listener in onResume use, so it must run before them.
     */
    private void initViews(View view) {
        rlInformation = view.findViewById(R.id.rl_information);
        rlInformation.setOnClickListener(this);//学生信息
        rlVip = view.findViewById(R.id.rl_vip);
        rlVip.setOnClickListener(this);//VIP
        rlClass = view.findViewById(R.id.rl_class);
        rlClass.setOnClickListener(this);//我的班级
        rlMsg = view.findViewById(R.id.rl_msg);
        rlMsg.setOnClickListener(this);//我的消息
        rlService = view.findViewById(R.id.rl_service);
        rlService.setOnClickListener(this);//在线客服
        rlReport = view.findViewById(R.id.rl_report);
        rlReport.setOnClickListener(this);//举报
        rlComment = view.findViewById(R.id.rl_comment);
        rlComment.setOnClickListener(this);//用户评价
        rlSetting = view.findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(this);//用户设置
        rlEye = view.findViewById(R.id.rl_eye);
        rlEye.setOnClickListener(this);//护眼模式
        rlScan = view.findViewById(R.id.rl_scan);
        rlScan.setOnClickListener(this);//二维码扫信息
        // Only the scan and QR entries get the touch-scale effect; they are also the two that
        // selectItem never highlights.
        TouchScaleUtils.addTouchScale(rlScan);
        rlQrcode = view.findViewById(R.id.rl_qrcord);
        rlQrcode.setOnClickListener(this);//获取登录二维码
        TouchScaleUtils.addTouchScale(rlQrcode);
        // For the channels "lanvifen_white" and "lanvifen_custom" the QR entry is INVISIBLE rather
        // than GONE, so it keeps its place in the layout.
        String channel = DeviceInfoUtil.getChannel(activity);
        if (channel.equals("lanvifen_white") || channel.equals("lanvifen_custom")) {
            rlQrcode.setVisibility(View.INVISIBLE);
        } else {
            rlQrcode.setVisibility(View.VISIBLE);
        }

        tvVipDesc = view.findViewById(R.id.tv_vip_desc);//vip描述
        tvClassDesc = view.findViewById(R.id.tv_class_desc);
        tvMsgDesc = view.findViewById(R.id.tv_msg_desc);
        tvServiceDesc = view.findViewById(R.id.tv_service_desc);

        popupQrcodeLayout = view.findViewById(R.id.layout_popup_qrcode);
        qrcodeBgLayout = view.findViewById(R.id.layout_qrcode_bg);
        qrcodeImage = view.findViewById(R.id.iv_qrcode_img);
        qrcodeCloseButton = view.findViewById(R.id.iv_qrcode_close);
        downParentButton = view.findViewById(R.id.btn_down_parent);

        viewCover = view.findViewById(R.id.view_cover);

        // The inner nav host controller; all panel pages live in its graph.
        navController = Navigation.findNavController(view.findViewById(R.id.fragment_host_usercenter));
    }

    /**
     * Entry clicks are matched by view id. Most entries are highlighted not here but by the
     * destination listener once their page appears.
     */
    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        // A tap on the entry already highlighted does nothing. For example, tapping VIP navigates
        // with the VIP url, the listener matches it and calls selectItem(rlVip), so currentItemId
        // becomes rl_vip and a second VIP tap returns here.
        if (currentItemId == v.getId()) return;
        switch (v.getId()) {
            case R.id.rl_information://用户信息
                initDialog();
                break;
            case R.id.rl_vip://vip中心
                openVip();
                break;
            case R.id.rl_class://班级动态
                openClassDynamic();
                break;
            case R.id.rl_msg://我的消息
                openMessage();
                break;
            case R.id.rl_service://在线客服
                openService();
                break;
            case R.id.rl_eye:
                openEyeProtection();
                break;
            case R.id.rl_setting://设置
                openSetting();
                break;
            case R.id.rl_report://举报
                // Report and comment open user_h5_fragment with urls that are not in the
                // listener's list, so they are highlighted by hand before navigating.
                selectItem(v);
                openReport();
                break;
            case R.id.rl_comment://用户评论
                selectItem(v);
                openEvaluate();
                break;
            case R.id.rl_qrcord://获取登录二维码
                //验证是否存在游客身份
                if (DialogUtil.checkTouristLogin(activity)) {
                    return;
                }
                requestQrCode();
                break;
            case R.id.rl_scan://扫信息
                // If the camera permission is denied, requestCameraPermission makes a second
                // request; on grant either path starts ScanActivity.
                PermissionUtils.checkPermission(activity, false, Manifest.permission.CAMERA, getString(R.string.common_intro_camera), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(activity, ScanActivity.class));
                    }

                    @Override
                    public void onDenied() {
                        requestCameraPermission(Manifest.permission.CAMERA);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The QR and scan entries never take the highlight, so currentItemId never matches them and
     * repeated taps on them always go through.
     */
    private void selectItem(View v) {
        if (v.getId() != R.id.rl_qrcord && v.getId() != R.id.rl_scan) {
            if (this.selectedItemView != null) {
                this.selectedItemView.setBackgroundResource(R.drawable.selector_usercenter_bg);
            }
            v.setBackgroundResource(R.drawable.ic_usercenter_item_bg_select);
            this.selectedItemView = v;
            this.currentItemId = v.getId();
        }
    }

    /**
     * Opens the info home page, first popping every page above the userinfo_home_fragment entry in
     * the inner back stack.
     */
    private void initDialog() {
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.userinfo_home_fragment, null, navOptions);//用户信息
    }

    /**
     * Tourist logins stop before any navigation or tracking. The url sent matches the listener's
     * VIP case, so the VIP entry becomes highlighted on arrival.
     */
    private void openVip() {
        if (DialogUtil.checkTouristLogin(activity)) return;
        ZhugeUtils.trackEventWithMap("student_personalCenter_vipCenter", null);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://mapi.app.example/stuhd/Crm/getUserMeal");
        bundle.putBoolean("newJsGobackKey", false);//没有back
        // Each open method uses this popUpTo: pages above userinfo_home_fragment are popped (home
        // itself is kept) before navigating. Repeated taps then replace the previous page instead
        // of stacking them, and one back press returns toward home.
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_h5_fragment, bundle, navOptions);
    }

    /**
     * Besides navigating, marks the class news as read: it hides the badge, stores "0" as the
     * count and stores the current time in seconds under userId. For example, 1234567890123 ms is
     * stored as 1234567890. requestClassDynamicNum sends it as lasttime on the next resume.
     */
    private void openClassDynamic() {
        if (DialogUtil.checkTouristLogin(activity)) return;
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://mapi.app.example/stuhd/message/getclassdynamic");
        bundle.putBoolean("newJsGobackKey", false);//没有back
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_h5_classdynamic_fragment, bundle, navOptions);
        if (tvClassDesc.getVisibility() == View.VISIBLE)
            tvClassDesc.setVisibility(View.GONE);
        SharedPrefsUtils.setClassInfoNumber(activity, "class_info_number", "0");//设置红点数目为0
        long currentTime = System.currentTimeMillis() / 1000;
        SharedPrefsUtils.setClassLastTime(activity, userId, currentTime);
    }

    private void openMessage() {
        if (DialogUtil.checkTouristLogin(activity)) return;
        ZhugeUtils.trackEventWithMap("student_personalCenter_myMessage", null);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_notice_fragment, null, navOptions);
    }

    /**
     * Unlike the VIP, class and message entries, service has no tourist check; it passes newJsType
     * true to the service page.
     */
    private void openService() {
        ZhugeUtils.trackEventWithMap("student_personalCenter_customerService", null);
        Bundle bundle = new Bundle();
        bundle.putBoolean("newJsType", true);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_service_fragment, bundle, navOptions);
    }

    private void openSetting() {
        ZhugeUtils.trackEventWithMap("student_personalCenter_config", null);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_setting_fragment, null, navOptions);
    }

    private void openEyeProtection() {
        ZhugeUtils.trackEventWithMap("student_personalCenter_eyeProtectionMode", null);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_eye_fragment, null, navOptions);
    }

    /**
     * Uses the configured report url when deployPara exists, otherwise a built-in one, and appends
     * "&userId=" plus the uid. For uid "42" the suffix is "&userId=42", so the base url must
     * already carry a query string.
     */
    private void openReport() {
        String reportUrl = (configEntity.deployPara != null) ? configEntity.deployPara.reportUrl : "http://system.eduyun.cn/bmp-web/sysAppReport/appReport?appId=YOUR_APP_ID";
        String uid = UserPrefs.getInstance().getUid();
        String str = "&userId=" + uid;
        Bundle bundle = new Bundle();
        bundle.putString("url", reportUrl + str);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_h5_fragment, bundle, navOptions);
    }

    /**
     * Builds its url the same way as openReport, from evaluateUrl or the built-in evaluate url.
     */
    private void openEvaluate() {
        String evaluateUrl = (configEntity.deployPara != null) ? configEntity.deployPara.evaluateUrl : "http://system.eduyun.cn/bmp-web/getSpAppDetail_index?appId=YOUR_APP_ID";
        String uid = UserPrefs.getInstance().getUid();
        String str = "&userId=" + uid;
        Bundle bundle = new Bundle();
        bundle.putString("url", evaluateUrl + str);
        NavOptions navOptions =
                new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
        navController.navigate(R.id.user_h5_fragment, bundle, navOptions);
    }

    /**
     * The reply arrives in onResult under flag 30147, which passes it to showQrCodePopup.
     */
    private void requestQrCode() {
        ZhugeUtils.trackEventWithMap("student_personalCenter_QrCode", null);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "dimension");
        getRequest("https://mapi.app.example/stuhd/flag/dimension", params, 30147, this, true);
    }

    /**
     * Expects a JSON reply with a non-empty "stid"; a missing key makes getString throw, which is
     * caught, and the popup is not shown. A user with no uid gets a login toast instead.
     */
    private void showQrCodePopup(String data) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUid())) {
            ToastUtil.getInstance().showToast(activity, "请先登录~");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            stid = jsonObject.getString("stid");
            if (stid == null || stid.equals("")) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // QR content is a one-field JSON object, e.g. stid "A1" gives {"stid":"A1"}.
        String content = "{\"stid\":\"" + stid + "\"}";//二维码内容

        // When the module "stu_person_par" is hidden, the popup uses the second background and
        // drops the download-parent button.
        if (featureSwitch.isModuleHidden("stu_person_par")) {
            qrcodeBgLayout.setBackgroundResource(R.drawable.ic_qrcode_bg2);
            downParentButton.setVisibility(View.GONE);
        }
        popupQrcodeLayout.setVisibility(View.VISIBLE);
        // The popup swallows every touch so taps inside it don't reach the cover beneath, which
        // would close it.
        popupQrcodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//true防止进行点击事件
            }
        });
        viewCover.setVisibility(View.VISIBLE);
        // Any touch on the cover outside the popup hides both the popup and the cover.
        viewCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupQrcodeLayout.setVisibility(RelativeLayout.GONE);
                viewCover.setVisibility(View.GONE);
                return true;
            }
        });

        // If encoding fails, the error is logged and the popup stays open without a new image.
        try {
            Bitmap qrCodeBitmap = QrCodeUtil.createQrCodeBitmap(activity, content);
            qrcodeImage.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            LogUtils.error(logTag, "qrCodePop——>e=" + e.toString());
        }
        // Listeners are set again on each call; the close button and the download button both hide
        // the popup and the cover.
        qrcodeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQrcodeLayout.setVisibility(RelativeLayout.GONE);
                viewCover.setVisibility(View.GONE);
            }
        });
        downParentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQrcodeLayout.setVisibility(RelativeLayout.GONE);
                viewCover.setVisibility(View.GONE);
                ZhugeUtils.trackEventWithMap("student_guideToDownload_QrCodeBtn", null);
                DataUtils.openWebPage(activity, "user_what_parent", "https://mapi.app.example/stuhd/help/guidedown", false, false);
            }
        });
    }

    /**
     * Dispatches replies by the flag passed to getRequest; flags without a case are ignored.
     */
    @Override
    public void onResult(String msg, int reqFlag) {
        switch (reqFlag) {
            case 24053://家校通班级动态数量
                // If the reply doesn't parse, the stored count is left as it was and still used
                // below.
                ClassMsgBean bean = JsonParser.parseObject(msg, ClassMsgBean.class);
                if (bean != null) {
                    String output = bean.getNewsNum();
                    SharedPrefsUtils.setClassInfoNumber(activity, "class_info_number", output);
                }
                // The count is read back from preferences, so the badge also reflects the "0" that
                // openClassDynamic stores.
                String classInfoNumber = SharedPrefsUtils.getClassInfoNumber(activity, "class_info_number");
                if (classInfoNumber.equals("") || classInfoNumber.isEmpty()) {
                    tvClassDesc.setVisibility(View.GONE);
                } else if (!classInfoNumber.equals("0")) {
                    // Counts longer than two characters are capped, e.g. "120" shows "99+", while
                    // "7" shows "7".
                    if (classInfoNumber.length() > 2) {
                        tvClassDesc.setText("99+");
                    } else {
                        tvClassDesc.setText(classInfoNumber);
                    }
                    tvClassDesc.setVisibility(View.VISIBLE);
                }
                break;
            case 30147://获取扫码登录二维码
                showQrCodePopup(msg);
                break;
        }
    }

    /**
     * Every request flag shares this handler; a failed class count leaves the badge as it was.
     */
    @Override
    public void onError(int code, String msg, int reqFlag) {
        NetWorkUtil.handleRequestError(code, activity.getApplicationContext(), msg);
    }

    /**
     * 更新VIP开通、举报及评价入口的显示。
     */
    private void updateVipVisibility() {
        // Created on first use, then reused on later resumes.
        if (featureSwitch == null) featureSwitch = new CloudModuleManager();
        // For the two cloud VIP types the entry is only hidden, when no non-VIP module is visible,
        // and never shown again by this branch; other types follow the "stu_paycenter" switch.
        if (vipEntity.type.equals(VipDataManager.VIPType.mCloudVIP) || vipEntity.type.equals(VipDataManager.VIPType.mCloudNonVIP)) {
            if (!featureSwitch.hasNonVipVisibleModule()) {
                rlVip.setVisibility(View.GONE);
            }
        } else {
            rlVip.setVisibility(featureSwitch.isModuleHidden("stu_paycenter") ? View.GONE : View.VISIBLE);
        }
        // Report and comment each follow their own module switch, whatever the VIP type.
        rlReport.setVisibility(featureSwitch.isModuleHidden("stu_app_report") ? View.GONE : View.VISIBLE);
        rlComment.setVisibility(featureSwitch.isModuleHidden("stu_app_comment") ? View.GONE : View.VISIBLE);
    }

    private void updatePushBadge() {
        // The message badge shows the stored push count as is, with no "99+" cap, and hides at 0.
        int count = SharedPrefsUtils.getPushValue(activity.getApplicationContext(), "push_message");
        if (count == 0) {
            tvMsgDesc.setVisibility(View.GONE);
        } else {
            tvMsgDesc.setVisibility(View.VISIBLE);
            tvMsgDesc.setText(count + "");
        }
    }

    /**
     * Sends the uid and the last visit time stored by openClassDynamic; the reply comes back under
     * flag 24053.
     */
    private void requestClassDynamicNum() {
        userId = UserPrefs.getInstance().getUid();
        String lastTime = SharedPrefsUtils.getClassLastTime(activity, userId);
        LogUtils.error(logTag, "lastTime-->" + lastTime);
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("lasttime", lastTime);
        getRequest("https://mapi.app.example/stuhd/message/getclassnewdynamicnum", params, 24053, this, false);
    }

    /**
     * 在线客服的未读消息
     */
    private void updateServiceBadge() {
        // Same pattern as the push badge, but the count comes from ChatHelper: 0 hides the badge,
        // anything else shows the raw number.
        int count = ChatHelper.getUnreadCount(activity.getApplicationContext());
        LogUtils.error(logTag, "客服消息数量——>" + count);
        if (count == 0) {
            tvServiceDesc.setVisibility(View.GONE);
        } else {
            tvServiceDesc.setVisibility(View.VISIBLE);
            tvServiceDesc.setText(count + "");
        }
    }

    /**
     * Only the VIP url maps to an entry; any other url leaves the highlight unchanged.
     */
    private void selectByUrl(String url) {
        RelativeLayout item = null;
        switch (url) {
            case "https://mapi.app.example/stuhd/Crm/getUserMeal":
                item = rlVip;
                break;
        }
        if (item != null)
            selectItem(item);
    }

    private void requestUserLevel() {
        getRequest("https://mapi.app.example/stuhd/user/levelconf", null, 30114, this, false);
    }

    /**
     * 根据vip到期提示，判断显示的vip描述
     */
    private void updateVipDesc() {
        // Shows the buy prompt for the normal type and an expiry warning when isVipExpireHint is
        // set; any other case hides the description.
        if (vipEntity == null || tvVipDesc == null || tvServiceDesc == null) return;
        if (vipEntity.type.equals(VipDataManager.VIPType.mNommal)) {
            tvVipDesc.setVisibility(View.VISIBLE);
            tvVipDesc.setTextColor(activity.getResources().getColor(R.color.custom_text_color_9));
            tvVipDesc.setText(R.string.user_vip_buy);
        } else if (vipEntity.isVipExpireHint) {
            tvVipDesc.setVisibility(View.VISIBLE);
            tvVipDesc.setTextColor(activity.getResources().getColor(R.color.vip_center_vip_btn_normal));
            tvVipDesc.setText("会员服务即将到期");
        } else {
            tvVipDesc.setVisibility(View.GONE);
        }
    }


    /**
     * 请求相机权限
     */
    public void requestCameraPermission(String... permissions) {
        // Second attempt after PermissionUtils reported a denial, this time through AndPermission
        // with a rationale handler; on grant it opens ScanActivity just as the first path does.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new PermissionRationaleHandler())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        startActivity(new Intent(activity, ScanActivity.class));
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // 如果同意勾上了不再询问，弹窗提示用户跳转到设置页面开启权限。
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            PermissionUtils.showSettingDialog(activity, data, null, null);
                        } else {
                            ToastUtil.getInstance().showToastRes(activity, R.string.toast_camera_no_permission);
                        }
                    }
                })
                .start();
    }

    @Override
    public Boolean handleBackPress() {
        return navController.popBackStack();
    }
}
