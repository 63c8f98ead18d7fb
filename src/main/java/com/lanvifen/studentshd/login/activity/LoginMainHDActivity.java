/*
 * Runs the tablet login screen. A two-page pager holds a school-account form (page 0) and an
 * account/password form (page 1), with tourist login, QR scanning, a privacy-consent checkbox and
 * an update check alongside. onCreate first copies the launching intent's extras into fields, then
 * binds the views, wires the listeners and the tab indicator, and finally runs initData, which
 * picks the page and pre-fills accounts according to the "type" extra. onNewIntent repeats the
 * extra reading and initData on the same views. doLogin posts a request tagged with a request
 * code, and onRequestStart, onReqSuccess and onReqFailure branch on that code; the account,
 * password hash and password length that doLogin sets stay in fields until the response is
 * handled.
 */
package com.lanvifen.studentshd.login.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.CustomProgressDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.customview.magicIndicator.CommonNavigator;
import com.lanvifen.studentshd.global.customview.magicIndicator.LinePagerIndicator;
import com.lanvifen.studentshd.global.customview.magicIndicator.MagicIndicator;
import com.lanvifen.studentshd.global.customview.magicIndicator.NavigatorAdapter;
import com.lanvifen.studentshd.global.customview.magicIndicator.SimplePagerTitleView;
import com.lanvifen.studentshd.global.customview.magicIndicator.ViewPagerBinder;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.NavigatorCallback;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerTitleListener;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.InputHelper;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.global.utils.NetWorkChangeReceiver;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionRationaleHandler;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.login.adapter.LoginPagerAdapter;
import com.lanvifen.studentshd.login.entity.BDLocationUseEntity;
import com.lanvifen.studentshd.login.entity.LoginRepeatNameBean;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.main.activity.base.BaseAndroidWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;
import com.lanvifen.utils.ToastUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录首页
 */
public class LoginMainHDActivity extends UserBaseNoLoginAct implements TextView.OnEditorActionListener, NetWorkAct.RequestCallback {
    /**
     * LOGIN_REAL and LOGIN_FAST serve two purposes. They are the pager page indexes, because the
     * school form is added first and the account form second. They are also the login types passed
     * to doLogin and saved as the login mode. LOGIN_TOURIST has no page of its own.
     */
    public static final int LOGIN_REAL = 0;
    public static final int LOGIN_FAST = 1;
    public static final int LOGIN_TOURIST = 2;
    /**
     * These values are matched against the "type" intent extra in initData and in the response
     * handlers. The current value is forwarded to the school, county, forgot-password and
     * same-name screens.
     */
    public static final String TYPE_FROM_SCAN = "7";
    public static final String TYPE_FROM_ADD = "8";
    public static final String TYPE_FROM_SWITCH = "9";
    public static final String TYPE_FROM_TROUIST = "6";
    public static final String TYPE_FROM_REAL_ZONE = "5";
    public static final String TYPE_FROM_NORMAL = "3";
    public static final String TYPE_FROM_PSW = "4";

    private ViewPager loginViewPager;
    /**
     * Pages in the order they are inflated: index 0 is the school form and index 1 the account
     * form. This order must stay in step with LOGIN_REAL and LOGIN_FAST, which are used directly
     * as page indexes.
     */
    private List<View> pageViews = new ArrayList<>();
    private EditText realAccountEdit, realPswEdit, fastAccountEdit, fastPswEdit;
    /**
     * Set by doLogin and read again in onReqSuccess, so they always describe the most recent login
     * request. password holds an MD5 hash and never the typed text.
     */
    private String realAccount, password, fastAccount;
    private TextView touristText, fastForgetPswText, realForgetPswText, fastLoginText, realLoginText, realSchoolText, scanText, lineText;
    private RelativeLayout selectSchoolLayout;
    /**
     * School for the school-account login. doLogin refuses a school login with a toast while this
     * is null.
     */
    private LoginSchoolBean selectedSchool;
    /**
     * initData replaces null with an empty string, because the switch statement and the response
     * handlers call equals on it.
     */
    private String fromType = "";
    private CheckBox realPswMonitor, fastPswMonitor;
    private ImageView closeIv;
    /**
     * Hash part of a saved "hash_length" password string. It is sent instead of hashing the field
     * whenever the field's tag marks it as a masked echo.
     */
    private String cachedFastPsw, cachedRealPsw;
    private int fastPswLength, realPswLength; //缓存密码长度（用户密码md5后长度不一致）
    private CustomProgressDialog loginProgressDialog;
    private int loginMode;
    private ImageView fastAccountDelIv, realAccountDelIv, fastPswDelIv, realPswDelIv;
    private TextView privacyContentText;
    private CheckBox privacyCheckBox;
    /**
     * Tab titles for the indicator. The list size sets the number of tabs, so it must match the
     * number of pages.
     */
    private List<String> loginTypeTitles;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_login_main_hd);
        // Order matters here. The intent extras must be read before initData switches on fromType,
        // and the views must be found before bindListeners attaches listeners to them.
        isFastClick();
        showPermissionSettingDialog();
        bindListeners();
        initData();
    }

    /**
     * Turns the privacy string resource into three tappable ranges. Each range opens the in-app
     * web view in landscape on a different policy page.
     */
    private void setPrivacyText(TextView textView) {
        // A transparent highlight stops the tapped range from flashing a background colour.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getText(R.string.login_privacy));
        // Each span covers fixed character offsets of the resource text; this one runs from index
        // 5 up to, but not including, 11. The three ranges must be kept in step with the string.
        // If the text is shorter than 27 characters, setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(LoginMainHDActivity.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.app.example/stuhd/user/provision");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the primary colour without an underline. The same styling is
                // repeated for all three spans.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(LoginMainHDActivity.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.app.example/stuhd/user/privacypolicy?back=1");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(LoginMainHDActivity.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://mapi.app.example/stuhd/user/childrenprivacypolicy?back=1");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 19, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isFastClick reads getIntent(), so the new intent must be stored first; otherwise the
        // previous extras would be used again.
        setIntent(intent);
        isFastClick();
        // The views are not rebuilt here. initData re-applies visibility and prefill to the views
        // created in onCreate and creates a new progress dialog.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 判断传值 填充内容
     */
    private void isFastClick() {
        // Copies the intent extras into fields. Any missing extra leaves fromType, fastAccount or
        // selectedSchool null and lockType 0. bdLocation and lockType are inherited fields.
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("type");
            fastAccount = intent.getStringExtra("account");
            selectedSchool = (LoginSchoolBean) intent.getSerializableExtra("region");
            bdLocation = intent.getParcelableExtra("bdLocation");
            lockType = intent.getIntExtra("lockType", 0);
        }
    }

    /**
     * 初始化
     */
    private void showPermissionSettingDialog() {
        // Finds the top-level views, then inflates both login forms into the pager. Both layouts
        // reuse the same widget ids, so each widget is looked up inside its own page view.
        closeIv = findViewById(R.id.close_iv);
        touristText = findViewById(R.id.tv_tourist);
        lineText = findViewById(R.id.tv_line);
        scanText = findViewById(R.id.tv_scan);
        loginViewPager = findViewById(R.id.view_pager_login);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View realAccountLayout = inflater.inflate(R.layout.layout_login_real_hd, null);
        View fastLoginAccountLayout = inflater.inflate(R.layout.layout_login_fast_hd, null);
        pageViews.add(realAccountLayout);
        pageViews.add(fastLoginAccountLayout);
        loginViewPager.setAdapter(new LoginPagerAdapter(pageViews));
        selectSchoolLayout = realAccountLayout.findViewById(R.id.rl_select_school);
        realSchoolText = realAccountLayout.findViewById(R.id.tv_real_school);
        realAccountEdit = realAccountLayout.findViewById(R.id.et_login_account);
        // The school form asks for a person-name keyboard, and the account form below asks for an
        // email-address keyboard.
        realAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        realPswEdit = realAccountLayout.findViewById(R.id.et_login_psw);
        realAccountDelIv = realAccountLayout.findViewById(R.id.image_del_account);
        realPswDelIv = realAccountLayout.findViewById(R.id.image_del_psw);
        realPswMonitor = realAccountLayout.findViewById(R.id.check_psw_monitor);
        realForgetPswText = realAccountLayout.findViewById(R.id.tv_forget_psw);
        realLoginText = realAccountLayout.findViewById(R.id.tv_login);
        fastAccountEdit = fastLoginAccountLayout.findViewById(R.id.et_login_account);
        fastAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        fastAccountEdit.setHint(getResources().getString(R.string.login_et_account_hint));
        fastPswEdit = fastLoginAccountLayout.findViewById(R.id.et_login_psw);
        fastAccountDelIv = fastLoginAccountLayout.findViewById(R.id.image_del_account);
        fastPswDelIv = fastLoginAccountLayout.findViewById(R.id.image_del_psw);
        fastPswMonitor = fastLoginAccountLayout.findViewById(R.id.check_psw_monitor);
        fastForgetPswText = fastLoginAccountLayout.findViewById(R.id.tv_forget_psw);
        fastLoginText = fastLoginAccountLayout.findViewById(R.id.tv_login);
        onLockTypeChange(Color.rgb(176, 236, 255));
        // While LaunchFlags.forceRefresh is set, the forgot-password links, the tourist entry and
        // its separator are made invisible but still take up layout space.
        if (LaunchFlags.forceRefresh) {
            fastForgetPswText.setVisibility(View.INVISIBLE);
            realForgetPswText.setVisibility(View.INVISIBLE);
            touristText.setVisibility(View.INVISIBLE);
            lineText.setVisibility(View.INVISIBLE);
        }
        privacyContentText = findViewById(R.id.private_content);
        privacyCheckBox = findViewById(R.id.checkbox_pri);
        setPrivacyText(privacyContentText);
    }

    /**
     * 数据填充
     */
    private void initData() {
        // Created on every initData call, which includes each onNewIntent.
        loginProgressDialog = new CustomProgressDialog(activity);
        loginProgressDialog.setMessage("");
        //获取定位的位置
        bdLocation = JsonParser.parseObject(SharedPrefsUtils.getAccountLocation(activity), BDLocationUseEntity.class);
        if (null == fromType) {
            fromType = "";
        }

        // A logged-in normal user gets the close button and no tourist entry.
        if (UserPrefs.getInstance().isLogined() && UserPrefs.getInstance().isNormal()) {
            touristText.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            closeIv.setVisibility(View.VISIBLE);
        }

        // Each case chooses the page to show and what to pre-fill. Where the school comes from
        // preferences, the saved selection is tried first and then the locally stored province and
        // school. The school account is only filled when a school was found.
        switch (fromType) {
            case TYPE_FROM_TROUIST:
                closeIv.setVisibility(View.VISIBLE);
                touristText.setVisibility(View.GONE);
                lineText.setVisibility(View.GONE);
                loginViewPager.setCurrentItem(0);
                //真实用户登录app获取以前登陆的学校
                selectedSchool = JsonParser.parseObject(SharedPrefsUtils.getSchoolSelect(activity, "REAL_SELECTED_SCHOOL"), LoginSchoolBean.class);
                if (null == selectedSchool) {//没有selectSchool,使用本地保存的学校
                    selectedSchool = getLocalSchool();
                }
                if (null != selectedSchool) {
                    realSchoolText.setText(selectedSchool.getName());
                    String account = UserPrefs.getInstance().getRealAccount();
                    if (!TextUtils.isEmpty(account)) {
                        realAccountEdit.setText(account);
                        realAccountEdit.setSelection(account.length());
                    }
                } else {
                    realSchoolText.setText("");
                }
                break;
            // Relies on the school passed in the "region" extra.
            case TYPE_FROM_REAL_ZONE:
                loginViewPager.setCurrentItem(0);
                if (null != selectedSchool) {
                    realSchoolText.setText(selectedSchool.getName());
                } else {
                    realSchoolText.setText("");
                }
                break;
            // Needs a current user. It fills the form matching that user's login type from the
            // stored account and hash, then logs in straight away; a failure in this mode leads to
            // showSwitchAccountDialog.
            case TYPE_FROM_SWITCH:
                if (null != UserAccountManager.getInstance().getCurrentUser()) {
                    UserAccountBean userAccountBean = UserAccountManager.getInstance().getCurrentUser();
                    if (userAccountBean.getLoginType() == LOGIN_REAL) {
                        loginViewPager.setCurrentItem(LOGIN_REAL);
                        fillRealAccount(false);
                    } else {
                        fillFastAccount(false);
                        loginViewPager.setCurrentItem(LOGIN_FAST);
                    }
                    doLogin(userAccountBean.getLoginType());
                }
                break;
            // Shows the school passed in the intent and pre-fills no account.
            case TYPE_FROM_ADD:
                if (null != selectedSchool) {
                    realSchoolText.setText(selectedSchool.getName());
                } else {
                    realSchoolText.setText("");
                }
                closeIv.setVisibility(View.VISIBLE);
                touristText.setVisibility(View.GONE);
                lineText.setVisibility(View.GONE);
                break;
            // Shows the school page but puts the "account" extra into the account-form field. It
            // then restores the school page's school and account from preferences.
            case TYPE_FROM_PSW:
                loginViewPager.setCurrentItem(LOGIN_REAL);
                if (!TextUtils.isEmpty(fastAccount)) {
                    fastAccountEdit.setText(fastAccount);
                    fastAccountEdit.setSelection(fastAccount.length());
                }
                selectedSchool = JsonParser.parseObject(SharedPrefsUtils.getSchoolSelect(activity, "REAL_SELECTED_SCHOOL"), LoginSchoolBean.class);
                if (null == selectedSchool) {//没有selectSchool,使用本地保存的学校
                    selectedSchool = getLocalSchool();
                }
                if (null != selectedSchool) {
                    realSchoolText.setText(selectedSchool.getName());
                    String account = UserPrefs.getInstance().getRealAccount();
                    if (!TextUtils.isEmpty(account)) {
                        realAccountEdit.setText(account);
                        realAccountEdit.setSelection(account.length());
                    }
                } else {
                    realSchoolText.setText("");
                }
                break;
            // Restores both forms from preferences and reopens the page saved by onPageSelected.
            // Any saved mode other than LOGIN_REAL opens page 1.
            default:
                fillRealAccount(true);
                fillFastAccount(true);
                //判断是不是快速登录
                loginMode = UserPrefs.getInstance().getLoginMode();
                if (loginMode == LOGIN_REAL) {
                    loginViewPager.setCurrentItem(0);
                } else {
                    loginViewPager.setCurrentItem(1);
                }
                break;
        }
        // Runs until the app-level flag is set, which the 24030 update response does in
        // onReqSuccess.
        if (!EkwStudentApp.getInstance().getUpdatedDialogShowed()) {
            checkUpdate();
        }
    }

    /**
     * When fillFromPreference is true, values come from preferences and getRealSchool. When it is
     * false, they come from UserAccountManager's current user, which must then be non-null. The
     * account and password are only filled when a school is known.
     */
    private void fillRealAccount(boolean fillFromPreference) {
        String realPsw = null;
        String realAccount = null;
        if (fillFromPreference) {
            selectedSchool = getRealSchool();
            realAccount = UserPrefs.getInstance().getRealAccount();
            realPsw = UserPrefs.getInstance().getRealPassword();
        } else {
            UserAccountBean userAccountBean = UserAccountManager.getInstance().getCurrentUser();
            selectedSchool = userAccountBean.getLoginSchoolBean();
            realAccount = userAccountBean.getAccount();
            realPsw = userAccountBean.getPsd_md5();
        }
        if (selectedSchool != null) {
            realSchoolText.setText(selectedSchool.getName());
            if (!TextUtils.isEmpty(realAccount)) {
                realAccountEdit.setText(realAccount);
                realAccountEdit.setSelection(realAccount.length());
            }
            if (!TextUtils.isEmpty(realPsw)) {
                // Stored passwords have the form "hash_length". For example, "ab12_8" caches
                // "ab12", records length 8 and shows eight asterisks. A value without "_" splits
                // into one piece and is ignored.
                String[] split = realPsw.split("_");
                if (split != null && split.length > 1) {
                    //密码回显
                    cachedRealPsw = split[0];
                    realPswLength = DataUtils.convertToInt(split[1], 0);
                    realPswEdit.setText(maskPassword(split[1]));
                    // The tag tells doLogin that the field shows the mask and not a typed
                    // password, so the cached hash is sent.
                    realPswEdit.setTag("real");
                }
            }
        } else {
            realSchoolText.setText("");
        }
    }

    /**
     * Uses the same "hash_length" format as fillRealAccount. Unlike that method, it needs no
     * school, and it also writes the fastAccount field that doLogin reads back.
     */
    private void fillFastAccount(boolean fillFromPreference) {
        String fastPsw = null;
        if (fillFromPreference) {
            fastPsw = UserPrefs.getInstance().getFastPassword();
            fastAccount = UserPrefs.getInstance().getFastAccount();
        } else {
            UserAccountBean userAccountBean = UserAccountManager.getInstance().getCurrentUser();
            fastAccount = userAccountBean.getAccount();
            fastPsw = userAccountBean.getPsd_md5();
        }

        if (!TextUtils.isEmpty(fastAccount)) {
            fastAccountEdit.setText(fastAccount);
            fastAccountEdit.setSelection(fastAccount.length());
        }
        if (!TextUtils.isEmpty(fastPsw)) {
            String[] split = fastPsw.split("_");
            if (split != null && split.length > 1) {
                fastPswLength = DataUtils.convertToInt(split[1], 0);
                cachedFastPsw = split[0];
                fastPswEdit.setText(maskPassword(split[1]));
                fastPswEdit.setTag("fast");
            }
        }
    }

    /**
     * Gate checked before the tourist, login and scan clicks and before the keyboard's Enter or
     * Done action.
     */
    public boolean privacyCheckStatus() {
        return privacyCheckBox.isChecked();
    }

    /**
     * Produces one asterisk per unit of the parsed length. For example, "6" gives "******", and a
     * length of 0 gives an empty field.
     */
    private String maskPassword(String realPswLength) {
        int length = DataUtils.convertToInt(realPswLength, 0);
        StringBuffer showPsw = new StringBuffer();
        for (int i = 0; i < length; i++) {
            showPsw.append("*");
        }
        return showPsw.toString();
    }

    /**
     * Tries three sources in order: the school saved after the last school login
     * ("REAL_BIND_SCHOOLS"), then the last selected school, then the locally stored province, name
     * and id. Returns null if none yields a school.
     */
    private LoginSchoolBean getRealSchool() {
        LoginSchoolBean realSchool = null;
        String schoolString = SharedPrefsUtils.getSchoolSelectEntry(activity, "REAL_BIND_SCHOOLS");
        if (!TextUtils.isEmpty(schoolString)) {
            realSchool = JsonParser.parseObject(schoolString, LoginSchoolBean.class);
        }
        if (null == realSchool) {
            realSchool = JsonParser.parseObject(SharedPrefsUtils.getSchoolSelect(activity, "REAL_SELECTED_SCHOOL"), LoginSchoolBean.class);
        }
        if (null == realSchool) {//没有selectSchool,使用本地保存的学校
            realSchool = getLocalSchool();
        }
        return realSchool;
    }

    /**
     * Returns null unless all three stored values are non-empty. Only id, name and zone are set,
     * so no county id is filled in.
     */
    private LoginSchoolBean getLocalSchool() {
        LoginSchoolBean localSchool = null;
        String selectedProvince = SharedPrefsUtils.getSelectProvince(getApplicationContext());
        String schoolName = SharedPrefsUtils.getSchoolName(getApplicationContext());
        String selectedSchoolId = SharedPrefsUtils.getSelectedSchoolId(getApplicationContext());
        if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(selectedSchoolId) &&
                !TextUtils.isEmpty(selectedProvince)) {
            localSchool = new LoginSchoolBean();
            localSchool.setId(selectedSchoolId);
            localSchool.setName(schoolName);
            localSchool.setZone(selectedProvince);
        }
        return localSchool;
    }

    private void bindListeners() {
        // The activity is the click listener for these views; their ids are handled in
        // onViewClick.
        closeIv.setOnClickListener(this);
        touristText.setOnClickListener(this);
        scanText.setOnClickListener(this);
        selectSchoolLayout.setOnClickListener(this);
        realForgetPswText.setOnClickListener(this);
        realLoginText.setOnClickListener(this);
        fastForgetPswText.setOnClickListener(this);
        fastLoginText.setOnClickListener(this);
        fastAccountEdit.setOnEditorActionListener(this);
        realAccountEdit.setOnEditorActionListener(this);
        fastPswEdit.setOnEditorActionListener(this);
        realPswEdit.setOnEditorActionListener(this);
        // Setting the action id to KEYCODE_ENTER makes the keyboard's action key report that id,
        // which is what onEditorAction compares against.
        fastAccountEdit.setImeActionLabel("", KeyEvent.KEYCODE_ENTER);
        realAccountEdit.setImeActionLabel("", KeyEvent.KEYCODE_ENTER);
        realPswEdit.setImeActionLabel("", KeyEvent.KEYCODE_ENTER);
        fastPswEdit.setImeActionLabel("", KeyEvent.KEYCODE_ENTER);
        TouchScaleUtils.addTouchScale(realLoginText);
        TouchScaleUtils.addTouchScale(fastLoginText);

        // Two entries give two tabs, one per page; both titles are blank text.
        loginTypeTitles = new ArrayList<>();
        loginTypeTitles.add("");
        loginTypeTitles.add("");

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator_login_type);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return loginTypeTitles == null ? 0 : loginTypeTitles.size();
            }

            @Override
            public NavigatorCallback getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) LayoutInflater.from(activity).inflate(R.layout.item_simplepager_titleview, null, false);
                simplePagerTitleView.setText(loginTypeTitles.get(position));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab switches the page. ViewPagerBinder keeps the indicator in
                        // step when the user swipes instead.
                        loginViewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public PagerTitleListener getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = (LinePagerIndicator) LayoutInflater.from(activity).inflate(R.layout.item_linepager_indicator, null, false);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerBinder.bind(magicIndicator, loginViewPager);
        loginViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //记录登陆页面
                UserPrefs.getInstance().setLoginMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Adds a clear button to each field. The password fields also pass their show-password
        // checkbox, which bindPasswordToggle then links to the field.
        InputHelper.setupClearButton(realAccountEdit, realAccountDelIv, null);
        InputHelper.setupClearButton(fastAccountEdit, fastAccountDelIv, null);
        InputHelper.setupClearButton(realPswEdit, realPswDelIv, realPswMonitor);
        InputHelper.setupClearButton(fastPswEdit, fastPswDelIv, fastPswMonitor);
        InputHelper.bindPasswordToggle(realPswEdit, realPswMonitor);
        InputHelper.bindPasswordToggle(fastPswEdit, fastPswMonitor);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // The tourist, login and scan actions do nothing but show a toast until the privacy
        // checkbox is ticked.
        switch (view.getId()) {
            case R.id.tv_tourist:
                if (privacyCheckStatus()) {
                    doLogin(LOGIN_TOURIST);
                } else {
                    ToastUtils.instance.showToast(this, R.string.login_privacy_toast);
                }
                break;
            case R.id.rl_select_school:      //选择学校
                // accountLocalCityCode comes from preferences. For example, a school with a county
                // id and no location goes straight to the school list, while a school without a
                // county id always goes to county selection first.
                String accountLocalCityCode = SharedPrefsUtils.getAccountCityCode(activity);
                //学校有区信息且没有定位，或者定位的cityCode和账号的cityCode一致时直接选择学校，否则先去选择区
                if (null == bdLocation && null != selectedSchool && !TextUtils.isEmpty(selectedSchool.getCountyId())) {
                    gotoSelectSchool();
                } else if (null != selectedSchool && null != bdLocation && !TextUtils.isEmpty(selectedSchool.getCountyId())
                        && accountLocalCityCode.equals(bdLocation.getCityCode())) {
                    gotoSelectSchool();
                } else {
                    gotoSelectCounty();
                }
                break;
            case R.id.tv_forget_psw:
                // Forwards the location, when known, and the current type to the forgot-password
                // screen.
                Intent intent = new Intent(activity, ForgetPswHDActivity.class);
                if (null != bdLocation) {
                    intent.putExtra("bdLocation", bdLocation);
                }
                intent.putExtra("type", fromType);
                startActivity(intent);
                break;
            case R.id.tv_login:
                if (privacyCheckStatus()) {
                    // Page 0 logs in with the school account; any other page logs in with the
                    // account form.
                    if (loginViewPager.getCurrentItem() == 0) {
                        doLogin(LOGIN_REAL);
                    } else {
                        doLogin(LOGIN_FAST);
                    }
                } else {
                    ToastUtils.instance.showToast(this, R.string.login_privacy_toast);
                }
                break;
            case R.id.tv_scan:
                if (privacyCheckStatus()) {
                    // If the introduced request is denied, requestPermission asks again through
                    // AndPermission.
                    PermissionUtils.requestWithIntro(activity, false, Manifest.permission.CAMERA, getString(R.string.common_intro_camera), new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startActivity(new Intent(activity, ScanActivity.class));
                        }

                        @Override
                        public void onDenied() {
                            requestPermission(Manifest.permission.CAMERA);
                        }
                    });
                } else {
                    ToastUtils.instance.showToast(this, R.string.login_privacy_toast);
                }
                break;
            case R.id.close_iv:
                finish();
                break;
        }
    }

    private void gotoSelectSchool() {
        Intent intent = new Intent(this, SelectSchoolHDActivity.class);
        // Needs selectedSchool to be non-null. Both callers in onViewClick check this before
        // calling.
        intent.putExtra("countyId", selectedSchool.getCountyId());
        intent.putExtra("zone", selectedSchool.getZone());
        intent.putExtra("location", bdLocation);
        intent.putExtra("lockType", lockType);
        intent.putExtra("type", fromType);
        startActivity(intent);
    }

    private void gotoSelectCounty() {
        Intent intent = new Intent(activity, SelectCountyHDActivity.class);
        if (null != bdLocation) {
            intent.putExtra("bdLocation", bdLocation);
        }
        intent.putExtra("lockType", lockType);
        intent.putExtra("type", fromType);
        startActivity(intent);
    }

    /**
     * 去登录
     */
    public void doLogin(int logType) {
        // Validates the active form, hashes or reuses the password, and posts the request. Request
        // codes 106, 103 and 102 mark school, account and tourist logins for onRequestStart,
        // onReqSuccess and onReqFailure.
        String versionRelease = DeviceInfoUtil.getOsRelease();
        String model = DeviceInfoUtil.getDeviceModel();
        String token = DeviceInfoUtil.getMacAddress(getApplicationContext());
        String versionName = DeviceInfoUtil.getVersionName(getApplicationContext());
        HashMap<String, String> params;
        // Uses a fixed token text when the MAC address comes back null or empty.
        if (token == null || "".equals(token)) {
            token = "Android Ipad";
        }

        if (LOGIN_REAL == logType) { //真实用户登录
            ZhugeUtils.trackEvent("");
            String schoolId;
            String schoolName;
            // A school login cannot proceed without a school; a toast is shown and nothing is
            // sent.
            if (null != selectedSchool) {
                schoolId = selectedSchool.getId();
                schoolName = selectedSchool.getName();
            } else {
                ToastUtil.getInstance().showCustomToast(getApplicationContext(), "", true);
                return;
            }

            realAccount = realAccountEdit.getText().toString().trim();
            if (StringUtils.isEmpty(realAccount)) {
                ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.account_true_empty, true);
                return;
            }
            // A masked echo reuses the cached hash. Otherwise the typed text is validated, its
            // length is kept for storing with the account, and the text is hashed.
            if ("real".equals(realPswEdit.getTag())) {
                password = cachedRealPsw;
            } else {
                String realPswStr = realPswEdit.getText().toString().trim();
                if (checkPswInvalid(realPswStr)) return;
                realPswLength = realPswStr.length();
                password = Md5Utils.md5(realPswStr);
            }

            params = new HashMap<>();
            params.put("", "Android");
            params.put("nicename", realAccount);
            params.put("password", password);
            params.put("deviceToken", token);
            params.put("", versionRelease);
            params.put("driverCode", versionName);
            params.put("driverType", model);
            params.put("schoolId", schoolId);
            params.put("schoolName", schoolName);
            params.put("", "1.6.1");
            // Sent with reqPostUnTreatedResult, so onReqSuccess receives the raw body and checks
            // its status itself.
            reqPostUnTreatedResult("https://mapi.app.example/stuhd/User/loginschool", params, 106, this, false);
        } else if (LOGIN_FAST == logType) { //快速登录
            fastAccount = fastAccountEdit.getText().toString().trim();
            if (StringUtils.isEmpty(fastAccount)) {
                ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.account_empty, true);
                return;
            }
            if ("fast".equals(fastPswEdit.getTag())) {
                password = cachedFastPsw;
            } else {
                String fastPswStr = fastPswEdit.getText().toString().trim();
                if (checkPswInvalid(fastPswStr)) return;
                fastPswLength = fastPswStr.length();
                // Hashes the same trimmed text that was just validated.
                password = Md5Utils.md5(fastPswEdit.getText().toString().trim());
            }
            params = new HashMap<>();
            params.put("username", fastAccount);
            params.put("password", password);
            params.put("deviceToken", token);
            params.put("driverType", model);
            params.put("", "Android");
            params.put("", versionRelease);
            params.put("driverCode", versionName);
            params.put("", "1.6.1");
            reqPost("https://mapi.app.example/stuhd/User/login", params, 103, this, false);
        } else { //游客登陆
            // Sends the hash of an empty password and sets fastPswLength to 0. This overwrites
            // fields that the account login also uses.
            password = "";
            fastPswLength = password.length();
            password = Md5Utils.md5(password);  //md5加密之后的密码
            params = new HashMap<>();
            params.put("username", "");
            params.put("password", password);
            params.put("deviceToken", token);
            params.put("driverType", model);
            params.put("", "Android");
            params.put("", versionRelease);
            params.put("driverCode", versionName);
            params.put("", "1.6.1");
            reqPostParams("https://mapi.app.example/stuhd/User/login", params, 102, this, true);
        }
    }

    /**
     * Returns true to stop doLogin. An empty password gets one message; a length outside 6 to 20
     * gets another. For example, 5 and 21 characters are rejected, while 6 and 20 are accepted.
     */
    private boolean checkPswInvalid(String realPswStr) {
        if (StringUtils.isEmpty(realPswStr)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_login_empty, true);
            return true;
        }
        if (realPswStr.length() > 20 || realPswStr.length() < 6) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.psw_failure, true);
            return true;
        }
        return false;
    }

    // 登陆返回成功
    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Dispatches on the request code given when the request was posted.
        switch (reqCode) {
            case 106: //真实用户登录
                if (null != loginProgressDialog) {
                    loginProgressDialog.dismiss();
                }
                // The school is saved before the status is checked, so even a failed attempt
                // updates "REAL_BIND_SCHOOLS", which getRealSchool reads first.
                if (null != selectedSchool) {
                    //保存登录时选择的学校
                    SharedPrefsUtils.putSchoolSelectEntry(activity, "REAL_BIND_SCHOOLS", JsonParser.toJson(selectedSchool));
                }
                // On success, only the "data" part goes to handleLoginResult, together with the
                // hash and length from doLogin. A body without "data" does nothing.
                if (isStatusOk(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("data")) {
                            String dataStr = jsonObject.getString("data");
                            DataUtils.handleLoginResult(activity, password, realPswLength, dataStr, LOGIN_REAL, realAccount, fromType);
                        }
                    } catch (JSONException e) {
                        LogUtils.error(className, "onReqSuccess—1—>e=" + e.toString());
                    }
                } else { //去选择同名用户
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        LoginRepeatNameBean bean = null;
                        if (jsonObject.has("data")) {
                            String dataStr = jsonObject.getString("data");
                            JSONObject jsonData = new JSONObject(dataStr);
                            // Any failure other than an "intent" of "10001" ends here. In switch
                            // mode it shows the switch-account dialog; otherwise it uses the
                            // generic failure handling.
                            if (!jsonData.has("intent") || !"10001".equals(jsonData.getString("intent"))) {
                                if (fromType.equals(TYPE_FROM_SWITCH)) {
                                    showSwitchAccountDialog(true);
                                } else {
                                    NetWorkUtil.handleFailedResult(result, activity);
                                }
                                return;
                            }
                            bean = JsonParser.parseObject(dataStr, LoginRepeatNameBean.class);
                        }
                        // With intent "10001" and at least one entry in overname, it shows the
                        // server's errlog text and opens the same-name screen with the account,
                        // hash, type, length and list. An empty list does nothing.
                        if (null != bean && null != bean.getOvername() && bean.getOvername().size() > 0) {
                            String intent = bean.getIntent();
                            if ("10001".equals(intent)) {
                                ToastUtil.getInstance().showCustomToast(getApplicationContext(), bean.getErrlog(), true);
                                Intent sameNameIntent = new Intent(activity, UserSelectSameNameAct.class);
                                sameNameIntent.putExtra("account", realAccount);
                                sameNameIntent.putExtra("psw", password);
                                sameNameIntent.putExtra("type", fromType);
                                sameNameIntent.putExtra("length", realPswLength);
                                sameNameIntent.putExtra("result", bean.getOvername());
                                startActivity(sameNameIntent);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.error(className, "onReqSuccess—2—>e=" + e.toString());
                    }
                }
                break;
            case 103: //快速登录
                if (null != loginProgressDialog) {
                    loginProgressDialog.dismiss();
                }
                // Clears the tutor dubbing preferences first. The whole body goes to
                // handleLoginResult, unlike the school login, which passes only "data".
                SharedPrefsUtils.clearTutorDubbing(getApplicationContext());
                DataUtils.handleLoginResult(activity, password, fastPswLength, result, LOGIN_FAST, fastAccount, fromType);
                break;
            case 102: //游客登录
                // Tourist login passes an empty account. There is no dialog to dismiss, because
                // onRequestStart only shows it for 103 and 106.
                DataUtils.handleLoginResult(activity, password, fastPswLength, result, LOGIN_TOURIST, "", fromType);
                break;
            case 24030:
                if (result != null) {
                    // Update response: sets callState to "2", hands the body to AutoUpdateUtils,
                    // and sets the flag so that initData skips the check from then on.
                    NetWorkChangeReceiver.callState = "2";
                    new AutoUpdateUtils(this, result, new Handler());
                    EkwStudentApp.getInstance().setUpdatedDialogShowed(true);
                }
                break;
        }
    }

    // 网络访问失败
    @Override
    public void onReqFailure(int code, final String message, int reqCode) {
        // Dismissed first, so the dialog never stays up after a failure.
        if (null != loginProgressDialog) {
            loginProgressDialog.dismiss();
        }
        // In switch mode, login failures show the switch-account dialog. Update-check failures
        // always take the generic path; they then set callState to "3" and register the version
        // receiver, which onDestroy unregisters.
        if (fromType.equals(TYPE_FROM_SWITCH) && reqCode != 24030) {
            showSwitchAccountDialog(false);
        } else {
            NetWorkUtil.handleRequestError(code, getApplicationContext(), message, true);
            if (reqCode == 24030) {
                NetWorkChangeReceiver.callState = "3";
                EkwStudentApp.getInstance().registerVersionReceiver(this, this.networkRequest);
            }
        }
    }

    /**
     * The confirm button removes the current user from UserAccountManager, clears the current
     * user, and empties the password field of the matching form. isRealAccount is true only on the
     * school-login response path; onReqFailure passes false, so it clears the account-form
     * password.
     */
    private void showSwitchAccountDialog(boolean isRealAccount) {
        final OrdinaryDialogOne dialog = new OrdinaryDialogOne(this);
        dialog.setStyle(1);
        dialog.setTitle("");
        dialog.setContent("");
        dialog.show();
        dialog.setButtonListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    UserAccountManager.getInstance().removeUser(UserAccountManager.getInstance().getCurrentUser());
                    UserAccountManager.getInstance().setCurrentUser(null);
                    if (isRealAccount) {
                        realPswEdit.setText(null);
                    } else {
                        fastPswEdit.setText(null);
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestStart(int reqCode) {
        // Does nothing when isAlive is false. The progress dialog is only shown for the school and
        // account logins.
        if (!isAlive) return;
        if (reqCode == 103 || reqCode == 106) {
            if (null != loginProgressDialog) {
                loginProgressDialog.show();
            }
        }
    }

    /**
     * Returns true only when the body parses and its "status" string is "0". A null body, a
     * missing status, any other value or unparsable JSON all give false.
     */
    private boolean isStatusOk(String result) {
        if (null == result) return false;
        boolean status = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("status")) {
                String statusStr = jsonObject.getString("status");
                if (!"1".equals(statusStr) && "0".equals(statusStr)) {
                    status = true;
                }
            }
        } catch (JSONException e) {
            LogUtils.error(className, "isRigth——>e=" + e.toString());
        }
        return status;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN outside the current page's two edit fields, the keyboard is hidden;
        // touches inside those fields keep it open. The event is always passed to super. If
        // anything throws, the error is logged and false is returned.
        boolean isPress = true;
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (loginViewPager.getCurrentItem() == 0) {
                    if (InputHelper.isTouchInViews(event.getRawX(), event.getRawY(), realAccountEdit, realPswEdit)) {
                        isPress = false;
                    }
                } else {
                    if (InputHelper.isTouchInViews(event.getRawX(), event.getRawY(), fastAccountEdit, fastPswEdit)) {
                        isPress = false;
                    }
                }
                if (isPress) {
                    StringUtils.hideKeyboard(realLoginText);
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            LogUtils.error(className, "dispatchTouchEvent——>e=" + e.toString());
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter, which matches the id set by setImeActionLabel, or Done logs in for the current
        // page. Returning false lets the default editor handling continue.
        if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            if (privacyCheckStatus()) {
                if (loginViewPager.getCurrentItem() == 0) {
                    doLogin(LOGIN_REAL);
                } else {
                    doLogin(LOGIN_FAST);
                }
            } else {
                ToastUtils.instance.showToast(this, R.string.login_privacy_toast);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity, and unregisters the receiver
        // that a failed update check may have registered.
        if (null != loginProgressDialog) {
            loginProgressDialog.dismiss();
        }
        EkwStudentApp.getInstance().unRegisterVersionReceiver(this);
        super.onDestroy();
    }

    @Override
    public void requestPermission(String... permission) {
        // If granted, the scan screen opens. If the permission is always denied, the settings
        // dialog is shown; any other denial only shows a toast.
        AndPermission.with(this).runtime().permission(permission).rationale(new PermissionRationaleHandler()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                startActivity(new Intent(LoginMainHDActivity.this, ScanActivity.class));
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(LoginMainHDActivity.this, permissions)) {
                    PermissionUtils.showSettingDialog(LoginMainHDActivity.this, permissions, null, null);
                } else {
                    ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.toast_camera_no_permission);
                }
            }
        }).start();
    }

    private void checkUpdate() {
        // The channel is read from the installed package, with a fixed fallback when it is empty.
        // The response arrives under request code 24030.
        String uuidVal = WalleChannelReader.getChannel(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("", "1.0");
        params.put("channel", TextUtils.isEmpty(uuidVal) ? "example_main" : uuidVal);
        params.put("", "android");
        params.put("app_type", "stuhd");
        params.put("product", "comm");
        reqPostNoV("https://mapi.app.example/comm/index/checkupdate/", params, 24030, this, false);
    }
}
