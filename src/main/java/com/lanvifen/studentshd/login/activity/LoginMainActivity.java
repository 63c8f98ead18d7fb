/*
 * Runs the login screen for three kinds of login: a real-name school account (pager page 0), an
 * independent account (page 1) and a tourist login. onCreate reads the launch extras, inflates
 * both pages into the ViewPager, wires the listeners, and then prefills fields from stored
 * preferences according to the "type" extra. The login button or the Enter key calls doLogin with
 * 0 or 1 depending on the current page, and the tourist entry uses 2. doLogin checks the input and
 * posts a request tagged 106, 103 or 102. onRequestStart, onReqSuccess and onReqFailure then
 * branch on that same tag. The fields account, realAccount and password keep the values that were
 * sent, so the response handlers can pass them on.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ViewListPagerAdapter;
import com.lanvifen.studentshd.login.entity.LoginRepeatNameBean;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DensityUtils;
import com.lanvifen.studentshd.global.utils.DesCipher;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.EncryptUtils;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.KeyboardHeightWatcher;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.lanvifen.studentshd.usercenter.activity.UserSelectSameNameAct;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses location, locationType, activity and isAlive without declaring them, so they are inherited
 * from the superclass chain. The type of request and its response handling are matched through the
 * integer flag passed to the request calls.
 */
public class LoginMainActivity extends UserBaseNoLoginAct implements View.OnClickListener, TextView.OnEditorActionListener,NetWorkAct.ReqResultListener{
    /**
     * The four TYPE_FROM_* values are compared with the "type" launch extra in initLoginState.
     * TYPE_FROM_NORMAL shares the default branch, so any unknown or empty type is handled the same
     * way as normal.
     */
    public static final String TYPE_FROM_NORMAL = "3";
    public static final String TYPE_FROM_PSW = "4";
    public static final String TYPE_FROM_REAL_ZONE = "5";
    public static final String TYPE_FROM_TROUIST = "6";//游客
    private RadioGroup loginTypeGroup;
    private TextView touristText;//游客体验
    private ViewPager loginPager;
    /**
     * The order in which pages are added sets the pager indices that the rest of the class relies
     * on: index 0 is the real-name page and index 1 is the independent page.
     */
    private List<View> pageViews = new ArrayList<>();
    private ImageView cartoonLeftImage;//左侧卡通
    private ImageView cartoonRightImage;//右侧卡通
    private ImageView closeImage;//关闭
    private TextView selectSchoolText;//选择学校
    private TextView changeSchoolText;//更换学校
    private LinearLayout schoolLayout;
    private TextView realSchoolText;
    private RelativeLayout rootLayout;
    /**
     * Created in initListeners and unregistered in onDestroy.
     */
    private KeyboardHeightWatcher keyboardWatcher;
    //选择学校相关
    private LoginSchoolBean selectedSchool;
    //真实账号相关view
    private EditText realAccountEdit;
    private EditText realPswEdit;
    private ImageView realDelAccountImage;//清除账号
    private ImageView realDelPswImage;//清除密码
    private CheckBox realPswMonitor;//密码监护
    private TextView realForgetPswText;//忘记密码
    private TextView realLoginText;//登录
    //独立账号相关view
    private EditText fastAccountEdit;
    private EditText fastPswEdit;
    private ImageView fastDelAccountImage;//清除账号
    private ImageView fastDelPswImage;//清除密码
    private CheckBox fastPswMonitor;//密码监护
    private TextView fastForgetPswText;//忘记密码
    private TextView fastLoginText;//登录
    //loading
    private LoadingDialog loadingDialog;
    //独立账号登录数据
    private String account;
    private String realAccount;
    /**
     * Shared by all three login types. onReqSuccess reads whatever the most recent doLogin call
     * stored here, including the tourist constant.
     */
    private String password;
    /**
     * Starts as an empty string, but readIntentExtras can set it to null, which initLoginState
     * turns back into "" before the switch.
     */
    private String loginType="";
    private UserLoginEntity loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        // Must run before initLoginState, because the branch taken there and the school shown both
        // depend on the extras read here.
        readIntentExtras();//接收当前页面信息
        initViews();
        initListeners();
        // Runs last because it writes into the views that initViews looks up and initListeners has
        // already wired.
        initLoginState();//初始化登录页面
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null){
            loginType= intent.getStringExtra("type");
            account =intent.getStringExtra("account");
            // Only the TYPE_FROM_REAL_ZONE branch keeps this value. The other branches replace
            // selectedSchool with a stored or locally built school.
            selectedSchool = (LoginSchoolBean) intent.getSerializableExtra("region");
            // initLoginState later replaces this with the location stored in preferences.
            location = intent.getParcelableExtra("bdLocation");
            locationType = intent.getIntExtra("lockType",0);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout=findViewById(R.id.layout_login_main);
        //关闭
        closeImage = findViewById(R.id.close_iv);
        //登录方式切换
        loginTypeGroup = findViewById(R.id.radio_group_login);
        //左侧卡通
        cartoonLeftImage = findViewById(R.id.image_cartoon_left);
        //右侧卡通
        cartoonRightImage = findViewById(R.id.image_cartoon_right);
        //游客
        touristText = findViewById(R.id.tv_tourist);
        //viewPager
        loginPager = findViewById(R.id.view_pager_login);
        //装填真实账号、独立账号页面
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ViewListPagerAdapter places the views in the pager.
        View loginRealView = inflater.inflate(R.layout.layout_login_real, null);
        View loginFastView = inflater.inflate(R.layout.layout_login_fast, null);
        pageViews.add(loginRealView);
        pageViews.add(loginFastView);
        //设置adapter
        loginPager.setAdapter(new ViewListPagerAdapter(pageViews));
        //添加监听
        loginPager.addOnPageChangeListener(new PageChangeListener());
        //选择学校
        selectSchoolText = loginRealView.findViewById(R.id.tv_select_school);
        //学校布局
        schoolLayout = loginRealView.findViewById(R.id.layout_login_school);
        //学校
        realSchoolText = loginRealView.findViewById(R.id.tv_real_school);
        // Handled together with selectSchoolText in onClick, so changing the school goes through
        // the same picker logic.
        changeSchoolText = loginRealView.findViewById(R.id.tv_change_school);
        //真实账号
        realAccountEdit = loginRealView.findViewById(R.id.et_login_account);
        // The real-name account field takes name-style text, while the independent account field
        // below uses email-style text.
        realAccountEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PERSON_NAME | EditorInfo.TYPE_CLASS_TEXT);
        realPswEdit = loginRealView.findViewById(R.id.et_login_psw);
        //清除账号密码
        realDelAccountImage = loginRealView.findViewById(R.id.image_del_account);
        realDelPswImage = loginRealView.findViewById(R.id.image_del_psw);
        realPswMonitor = loginRealView.findViewById(R.id.check_psw_monitor);
        //忘记密码
        realForgetPswText = loginRealView.findViewById(R.id.tv_forget_psw);
        //登录
        realLoginText = loginRealView.findViewById(R.id.tv_login);
        //独立账号
        fastAccountEdit = loginFastView.findViewById(R.id.et_login_account);
        fastAccountEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | EditorInfo.TYPE_CLASS_TEXT);
        fastAccountEdit.setHint(getResources().getString(R.string.login_et_account_hint));
        fastPswEdit = loginFastView.findViewById(R.id.et_login_psw);
        //清除账号密码
        fastDelAccountImage = loginFastView.findViewById(R.id.image_del_account);
        fastDelPswImage = loginFastView.findViewById(R.id.image_del_psw);
        fastPswMonitor = loginFastView.findViewById(R.id.check_psw_monitor);
        //忘记密码
        fastForgetPswText = loginFastView.findViewById(R.id.tv_forget_psw);
        //登录
        fastLoginText = loginFastView.findViewById(R.id.tv_login);

        setTitleBarColor(Color.rgb(176,236,255));
        // INVISIBLE rather than GONE, so the hidden entries keep their space and the layout does
        // not shift.
        if (FlagConfig.hideForgotAndVisitor) {//隐藏忘记密码、游客入口
            fastForgetPswText.setVisibility(View.INVISIBLE);
            realForgetPswText.setVisibility(View.INVISIBLE);
            touristText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化状态，使用登录方式等
     */
    private void initLoginState() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("登录中...");
        // Replaces any location read from the intent, so all later picker and login calls use the
        // stored location.
        location = JsonBuilder.toObject(AppPrefs.getAccountLocation(activity), BDLocation.class);
        if (loginType == null) {
            loginType = "";
        }

        // TYPE_FROM_NORMAL and default fall into the same block. It restores the last-used page
        // and both saved accounts. The other three branches always start on page 0 and fill only
        // the real-name account from preferences.
        switch (loginType) {
            case TYPE_FROM_NORMAL:
            default:
                loginInfo = AppPrefs.getUserLogin(activity);
                // A stored login of the independent type opens page 1; otherwise page 0 opens.
                if (loginInfo.isLoginType()) {
                    loginPager.setCurrentItem(1);
                } else {
                    loginPager.setCurrentItem(0);
                }
                // loadRealSchool tries three sources in turn and returns null when none has a
                // school. In that case the "select school" prompt is shown instead of the school
                // row.
                selectedSchool = loadRealSchool();
                if (selectedSchool != null) {
                    schoolLayout.setVisibility(View.VISIBLE);
                    selectSchoolText.setVisibility(View.GONE);
                    realSchoolText.setText(selectedSchool.getName());
                    // The saved real-name account and password are restored only when a school was
                    // found, since a real-name login cannot be sent without one.
                    String realAccuntValue = loginInfo.getRealLoginAccount().getAccount();
                    if (!TextUtils.isEmpty(realAccuntValue)) {
                        realAccountEdit.setText(realAccuntValue);
                    }
                    String realPswValue = loginInfo.getRealLoginAccount().getLoingPsw();
                    if (!TextUtils.isEmpty(realPswValue)) {
                        // Stored passwords are kept encrypted with the device ID and decrypted
                        // only for display. The tag is set only when a stored password was
                        // restored.
                        realPswEdit.setText(DesCipher.decryptWithDeviceId(realPswValue));
                        realPswEdit.setTag("real");
                    }
                } else {
                    schoolLayout.setVisibility(View.GONE);
                    selectSchoolText.setVisibility(View.VISIBLE);
                }
                //独立账号
                account = loginInfo.getFastLoginAccount().getAccount();
                String loginPswValue = loginInfo.getFastLoginAccount().getLoingPsw();
                if (!TextUtils.isEmpty(account)) {
                    fastAccountEdit.setText(account);
                }
                if (!TextUtils.isEmpty(loginPswValue)) {
                    fastPswEdit.setText(DesCipher.decryptWithDeviceId(loginPswValue));
                    fastPswEdit.setTag("fast");
                }
                break;
            // Uses the school passed in the "region" extra, then fills only the account name from
            // preferences, never a password.
            case TYPE_FROM_REAL_ZONE:
                loginPager.setCurrentItem(0);
                if (selectedSchool != null) {
                    schoolLayout.setVisibility(View.VISIBLE);
                    selectSchoolText.setVisibility(View.GONE);
                    realSchoolText.setText(selectedSchool.getName());
                    String realAccuntValue = AppPrefs.getAccountRealName(activity);
                    if (!TextUtils.isEmpty(realAccuntValue)) {
                        realAccountEdit.setText(realAccuntValue);
                    }
                } else {
                    schoolLayout.setVisibility(View.GONE);
                    selectSchoolText.setVisibility(View.VISIBLE);
                }
                break;
            // Opens page 0 but puts the "account" extra into the independent account field on page
            // 1. It then restores the real-name school from the saved selection.
            case TYPE_FROM_PSW:
                loginPager.setCurrentItem(0);
                if (!TextUtils.isEmpty(account)) {
                    fastAccountEdit.setText(account);
                }
                // Looks up the saved selected school first, then falls back to the school built
                // from province, name and id preferences.
                selectedSchool = JsonBuilder.toObject(AppPrefs.getSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL"),
                        LoginSchoolBean.class);
                if (selectedSchool == null) {
                    selectedSchool = getLocalSchool();
                }
                if (selectedSchool != null) {
                    schoolLayout.setVisibility(View.VISIBLE);
                    selectSchoolText.setVisibility(View.GONE);
                    realSchoolText.setText(selectedSchool.getName());
                    String realAccuntValue = AppPrefs.getAccountRealName(activity);
                    if (!TextUtils.isEmpty(realAccuntValue)) {
                        realAccountEdit.setText(realAccuntValue);
                    }
                } else {
                    schoolLayout.setVisibility(View.GONE);
                    selectSchoolText.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the close button, which calls finish in onClick, and hides the tourist entry.
            // The school is then restored the same way as in TYPE_FROM_PSW.
            case TYPE_FROM_TROUIST://游客
                closeImage.setVisibility(View.VISIBLE);
                touristText.setVisibility(View.GONE);
                loginPager.setCurrentItem(0);
                selectedSchool = JsonBuilder.toObject(AppPrefs.getSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL"),
                        LoginSchoolBean.class);
                if (selectedSchool == null) {
                    selectedSchool = getLocalSchool();
                }
                if (selectedSchool != null) {
                    schoolLayout.setVisibility(View.VISIBLE);
                    selectSchoolText.setVisibility(View.GONE);
                    realSchoolText.setText(selectedSchool.getName());
                    String realAccuntValue = AppPrefs.getAccountRealName(activity);
                    if (!TextUtils.isEmpty(realAccuntValue)) {
                        realAccountEdit.setText(realAccuntValue);
                    }
                } else {
                    schoolLayout.setVisibility(View.GONE);
                    selectSchoolText.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Called at the end of every branch, after the views have their content.
        initImmersionBar();
    }

    private void initImmersionBar(){
        try{
            // Applied only below API 23. On newer releases the title bar colour set in initViews
            // is the only styling used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下沉浸式状态栏
                ImmersionBar immersionBar = ImmersionBar.with(this);
                immersionBar.statusBarColor(R.color.login_title_bg).titleBarMarginTop(R.id.login_bg_rl).init();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Source order: the school saved after a real-name login (REAL_BIND_SCHOOLS), then the last
     * selected school, then getLocalSchool. An empty first string skips parsing and goes straight
     * to the second source.
     */
    private LoginSchoolBean loadRealSchool() {
        String jsonText = AppPrefs.getSchoolSelectText(activity, "REAL_BIND_SCHOOLS");
        LoginSchoolBean schoolBean = null;
        if (!TextUtils.isEmpty(jsonText)) {
            schoolBean = JsonBuilder.toObject(jsonText, LoginSchoolBean.class);
        }
        if (schoolBean == null) {
            schoolBean =JsonBuilder.toObject(AppPrefs.getSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL"), LoginSchoolBean.class);
        }
        if (schoolBean == null) {
            schoolBean = getLocalSchool();
        }
        return schoolBean;
    }

    /**
     * Builds a school only when province id, school name and school id are all non-empty. The
     * province id is stored as the zone, and no county id is set, so a school from here always
     * leads onClick to the county picker.
     */
    private LoginSchoolBean getLocalSchool() {
        String proviceId = AppPrefs.getSelectProvince(getApplicationContext());
        String name = AppPrefs.getSchoolName(getApplicationContext());
        String schoolId = AppPrefs.getLoginSelectSchoolId(getApplicationContext());
        LoginSchoolBean schoolBean = null;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(schoolId)  && !TextUtils.isEmpty(proviceId)) {
            schoolBean = new LoginSchoolBean();
            schoolBean.setId(schoolId);
            schoolBean.setName(name);
            schoolBean.setZone(proviceId);
        }
        return schoolBean;
    }

    private void initListeners() {
        //关闭
        closeImage.setOnClickListener(this);
        //左侧卡通
        cartoonLeftImage.setOnClickListener(this);
        //右侧卡通
        cartoonRightImage.setOnClickListener(this);
        //游客
        touristText.setOnClickListener(this);
        //选择区域
        selectSchoolText.setOnClickListener(this);
        changeSchoolText.setOnClickListener(this);
        //真实账号忘记密码
        realForgetPswText.setOnClickListener(this);
        //真实账号登录
        realLoginText.setOnClickListener(this);
        //独立账号忘记密码
        fastForgetPswText.setOnClickListener(this);
        //独立账号登录
        fastLoginText.setOnClickListener(this);
        //回车登录
        fastAccountEdit.setOnEditorActionListener(this);
        realAccountEdit.setOnEditorActionListener(this);
        fastPswEdit.setOnEditorActionListener(this);
        realPswEdit.setOnEditorActionListener(this);

        fastAccountEdit.setImeActionLabel("登录", KeyEvent.KEYCODE_ENTER);
        realAccountEdit.setImeActionLabel("登录", KeyEvent.KEYCODE_ENTER);
        realPswEdit.setImeActionLabel("登录", KeyEvent.KEYCODE_ENTER);
        fastPswEdit.setImeActionLabel("登录", KeyEvent.KEYCODE_ENTER);

        ScaleTouchUtils.applyScaleTouch(realLoginText);
        ScaleTouchUtils.applyScaleTouch(fastLoginText);

        // Works together with PageChangeListener. Checking a radio button moves the pager, and
        // swiping the pager checks the matching radio button, so the two stay in sync from either
        // side. Only this path toggles which cartoon image is shown.
        loginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_login_real:
                        loginPager.setCurrentItem(0);
                        cartoonLeftImage.setVisibility(View.VISIBLE);
                        cartoonRightImage.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radio_login_fast:
                        loginPager.setCurrentItem(1);
                        cartoonLeftImage.setVisibility(View.INVISIBLE);
                        cartoonRightImage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Account fields get only a clear button. Password fields also get their monitor checkbox,
        // which bindPasswordMonitor then links to the field.
        InputFieldUtils.bindInputField(realAccountEdit, realDelAccountImage, null);
        InputFieldUtils.bindInputField(fastAccountEdit, fastDelAccountImage, null);
        InputFieldUtils.bindInputField(realPswEdit, realDelPswImage, realPswMonitor);
        InputFieldUtils.bindInputField(fastPswEdit, fastDelPswImage, fastPswMonitor);

        InputFieldUtils.bindPasswordMonitor(realPswEdit, realPswMonitor);
        InputFieldUtils.bindPasswordMonitor(fastPswEdit, fastPswMonitor);
        //初始化软键盘监听
        keyboardWatcher = new KeyboardHeightWatcher(this);
        // While the soft keyboard is open, the root scrolls up by 43dp and the pager loses its top
        // margin. When the keyboard closes, the scroll returns to 0 and the margin is set back to
        // 35dp. This assumes the pager's layout params are RelativeLayout ones.
        keyboardWatcher.setCallback(new KeyboardHeightWatcher.HeightCallback() {
            @Override
            public void onKeyboardChanged(boolean show, int height) {
                if (show){
                    rootLayout.scrollTo(0, DensityUtils.dpToPx(activity,43));
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)loginPager.getLayoutParams();
                    lp.topMargin = 0;
                    loginPager.setLayoutParams(lp);
                }else {
                    rootLayout.scrollTo(0, 0);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)loginPager.getLayoutParams();
                    lp.topMargin = DensityUtils.dpToPx(activity,35);
                    loginPager.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * 点击事件处理
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Both pages use the same ids for forget-password and login, so one case serves both. The
        // tv_login case picks the login type from the current page.
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.image_cartoon_left:
                loginPager.setCurrentItem(0);
                break;
            case R.id.image_cartoon_right:
                loginPager.setCurrentItem(1);
                break;
            case R.id.tv_tourist:
                // Tourist login skips all input checks (see doLogin type 2).
                doLogin(2);
                break;
            case R.id.tv_select_school:
            case R.id.tv_change_school:
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode206);
                //根据缓存城市，判断定位城市是否一致，更换定位城市，修改为选择城市，选择学校
                String cityCode = AppPrefs.getAccountCityCode(activity);
                // Without a location, the city comparison is skipped. For example, a stored school
                // with county id "X" opens the school picker directly.
                if (location == null) {
                    if (selectedSchool == null || TextUtils.isEmpty(selectedSchool.getCountyId())) {
                        openSelectCounty();
                    } else {
                        openSelectSchool();
                    }
                } else {
                    if (selectedSchool == null || location == null ||  TextUtils.isEmpty(selectedSchool.getCountyId())
                            || !cityCode.equals(location.getCityCode())) {
                        openSelectCounty();
                    } else {
                        openSelectSchool();
                    }
                }
                break;
            case R.id.tv_forget_psw:
                //忘记密码
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode205);
                Intent intent = new Intent(activity, ForgetPswActivity.class);
                if (location != null) {
                    intent.putExtra("bdLocation", location);
                }
                intent.putExtra("type", loginType);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // Page 0 sends a real-name login, and any other page sends an independent login.
                if (loginPager.getCurrentItem() == 0) {
                    doLogin(0);
                } else {
                    doLogin(1);
                }
                break;
        }
    }

    /**
     * 选择学校
     */
    private void openSelectSchool(){
        // Requires selectedSchool to be non-null with a county id. Both onClick paths into this
        // method guarantee that.
        Intent intent = new Intent(this, SelectSchoolActivity.class);
        intent.putExtra("countyId",selectedSchool.getCountyId());
        intent.putExtra("zone",selectedSchool.getZone());
        intent.putExtra("location", location);
        intent.putExtra("lockType",locationType);
        intent.putExtra("type", loginType);
        startActivity(intent);
    }

    /**
     * 选择区域
     */
    private void openSelectCounty(){
        // Passes the location only when there is one. The launch type goes along so the picker
        // flow keeps the same mode.
        Intent intent = new Intent(activity, SelectCountyHDActivity.class);
        if (location != null) {
            intent.putExtra("bdLocation", location);
        }
        intent.putExtra("lockType", locationType);
        intent.putExtra("type", loginType);
        startActivity(intent);
    }

    /**
     * 做登录操作 type=0:用真实账号      1：用独立账号    2：游客
     */
    public void doLogin(int type) {
        // The analytics event is recorded before the network check, so it counts attempts made
        // while offline too.
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode204);
        // With no network, a toast is shown and no request is sent. No loading dialog appears,
        // because onRequestStart is never reached.
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {//无网络
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.no_net_hint, true);
            return;
        }
        String version = DeviceUtils.getSystemVersion();
        String pushToken = DeviceUtils.getDeviceModel();
        String devToken = DeviceUtils.getMacAddress(getApplicationContext());
        String driverCode = DeviceUtils.getVersionName(getApplicationContext());
        // Null or empty MAC values are replaced by a fixed label, so the deviceToken parameter is
        // never empty.
        if (null == devToken || "".equals(devToken)) {
            devToken = "Android Ipad";
        }

        // Real-name login needs a selected school first. Its id and name are sent along with the
        // credentials.
        if (type == 0) {//真实账号登录
            MobclickAgent.onEvent(activity, "ykxs002");
            if (selectedSchool == null) {
                ToastManager.getInstance().showToast(getApplicationContext(), "请先选择省市区、学校~", true);
                return;
            }
            String schoolId = selectedSchool.getId();
            String schoolName = selectedSchool.getName();
            // Both fields are trimmed before checks and sending, so surrounding spaces never reach
            // the server.
            realAccount = realAccountEdit.getText().toString().trim();
            password = realPswEdit.getText().toString().trim();
            if (StringUtils.isBlank(realAccount)) {
                ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.account_true_empty, true);
                return;
            }
            // isPasswordInvalid returns true when the password is rejected, after it has already
            // shown its toast, so the caller only has to return.
            if (isPasswordInvalid(password)) return;
            //申请/User/loginschool接口
            reqPostUnTreatedResult("https://api.school.example/stuhd/User/loginschool",
                    new String[]{"os",  "nicename", "pwd",  "deviceToken", "osv", "driverCode", "driverType", "schoolId", "schoolName", "v"},
                    new String[]{"Android", realAccount, EncryptUtils.encrypt(password), devToken, version, driverCode, pushToken, schoolId, schoolName, "1.0"},
                    106, this, false);
        } else if (type == 1) {//独立账号登录
            // Independent login needs no school. It posts the username and encrypted password with
            // flag 103.
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode203);
            account = fastAccountEdit.getText().toString().trim();
            password = fastPswEdit.getText().toString().trim();
            if (StringUtils.isBlank(account)) {
                ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.account_empty, true);
                return;
            }
            if (isPasswordInvalid(password)) return;
            //申请/User/login接口
            this.reqPost("https://api.school.example/stuhd/User/login", new String[]{"username", "password",  "deviceToken", "driverType", "os", "osv", "driverCode", "v"},
                    new String[]{account, EncryptUtils.encrypt(password), devToken, pushToken, "Android", version, driverCode, "1.0"},
                    103, this, false);
        } else {//游客登录
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode202);
            // The tourist path sets password to a constant, which the 102 handler passes on. No
            // loading dialog is shown, because onRequestStart reacts only to 103 and 106.
            password = "TOURIST_PASSWORD";
            reqPostParams("https://api.school.example/stuhd/User/login", new String[]{"username", "password", "deviceToken", "driverType",  "os",  "osv", "driverCode", "v"},
                    new String[]{"TOURIST_ACCOUNT", EncryptUtils.encrypt(password), devToken, pushToken, "Android", version, driverCode, "1.0"},
                    102, this, true);
        }
    }

    /**
     * 验证密码
     */
    private boolean isPasswordInvalid(String password) {
        // The blank check comes first, so an all-space entry gets the empty-password toast.
        // Otherwise lengths 6 to 20 pass. For example, "abc" (3 characters) or a 21-character
        // password gets the failure toast.
        if (StringUtils.isBlank(password)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_login_empty, true);
            return true;
        } else if (password.length() > 20 || password.length() < 6) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_failure, true);
            return true;
        }
        return false;
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        // Each case matches the flag given to the request in doLogin: 102 tourist, 103
        // independent, 106 real-name.
        switch (flag) {
            case 102://游客登录
                try {
                    // Any exception while handling the tourist result is printed and swallowed.
                    DataUtils.handleLoginResult(activity, password, 0, result, LoginMainHDActivity.LOGIN_TOURIST, "TOURIST_ACCOUNT", loginType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103://独立账号登录
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The result goes through whole. The account saved afterwards is read again from
                // the field, not taken from the account field of this class.
                DataUtils.handleLoginResult(activity, password, 0, result, LoginMainHDActivity.LOGIN_FAST, account, loginType);
                AppPrefs.setAccount(getApplicationContext(), fastAccountEdit.getText().toString().trim());
                // Runs after every 103 response, whatever the outcome inside handleLoginResult.
                AppPrefs.clearTutorDubbing(getApplicationContext());
                break;
            case 106://真实账号  学校登录
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The school is saved as REAL_BIND_SCHOOLS before the status is checked, so
                // loadRealSchool offers it next time even if this login failed.
                if (selectedSchool != null) {
                    AppPrefs.setSchoolSelectText(activity, "REAL_BIND_SCHOOLS", JsonBuilder.toJsonString(selectedSchool));
                }
                // Only a status of "0" counts as success, and then only the "data" string is
                // passed on. If "data" is missing, nothing further happens.
                if (isStatusZero(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("data")) {
                            String data = json.getString("data");
                            DataUtils.handleLoginResult(activity, password, 0, data, LoginMainHDActivity.LOGIN_REAL, realAccount, loginType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//处理同名
                    // On a non-zero status, the data object is inspected. Only the intent code
                    // "10001" leads to the same-name flow. Any other intent shows the server error
                    // and returns. With no data key, the bean stays null and nothing is shown.
                    LoginRepeatNameBean loginRepeatNameBean = null;
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("data")) {
                            String data = json.getString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("intent") && "10001".equals(jsonObject.getString("intent"))) {
                                loginRepeatNameBean = JsonBuilder.toObject(data, LoginRepeatNameBean.class);
                            } else {
                                NetWorkUtil.showServerError(result, activity);
                                return;
                            }
                        }
                        // Navigates only when the overname list has at least one entry. The user
                        // then picks an identity on the same-name screen, using the account and
                        // password just sent.
                        if (loginRepeatNameBean != null && loginRepeatNameBean.getOvername() != null && loginRepeatNameBean.getOvername().size() > 0) {
                            if ("10001".equals(loginRepeatNameBean.getIntent())) {
                                //Toast提示后转入同名界面
                                ToastManager.getInstance().showToast(getApplicationContext(), loginRepeatNameBean.getErrlog(), true);
                                Intent intent = new Intent(activity, UserSelectSameNameAct.class);
                                intent.putExtra("account", realAccount);
                                intent.putExtra("psw", password);
                                intent.putExtra("type", loginType);
                                intent.putExtra("result", loginRepeatNameBean.getOvername());
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String error, int flag) {
        // The error is shown for every flag. The dialog is dismissed only for the two flags that
        // opened it in onRequestStart.
        NetWorkUtil.showRequestError(code, getApplicationContext(), error, true);
        if (flag == 103 || flag == 106) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onRequestStart(int requestCode) {
        // Skipped while the activity is not alive, so the dialog is never shown on a screen that
        // is going away.
        if (!isAlive) {
            return;
        }
        if (requestCode == 103 || requestCode == 106) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    //判断返回数据的status是否为0
    private boolean isStatusZero(String result) {
        // Returns true only when "status" exists and reads as "0". Because getString also turns
        // the number 0 into "0", {"status":0} gives true, while {"status":"1"}, a missing status,
        // invalid JSON or null give false.
        if (result == null)
            return false;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("status")) {//状态
                if (!"1".equals(json.getString("status"))) {
                    if ("0".equals(json.getString("status"))) {//状态
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only while the activity is visible. onStop stops them before the
        // superclass stops.
        startLocation();
    }

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
    }

    /**
     * 监听用户的触摸事件 作用：当落点不在当前页的输入框内时处理登录按钮
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside both input fields of the current page, resetTextView is
        // applied to realLoginText, on either page. The event is always passed on to the
        // superclass, and false is returned only if an exception was caught.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                boolean isHit;
                if(loginPager.getCurrentItem()==0){
                    isHit = InputFieldUtils.isTouchInsideInputs(ev.getRawX(), ev.getRawY(), realAccountEdit, realPswEdit);
                }else{
                    isHit = InputFieldUtils.isTouchInsideInputs(ev.getRawX(), ev.getRawY(), fastAccountEdit, fastPswEdit);
                }
                if (!isHit) {
                    StringUtils.resetTextView(realLoginText);
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // KEYCODE_ENTER is accepted as an action id because the fields were given that id through
        // setImeActionLabel. IME_ACTION_DONE also triggers a login for the current page. Returning
        // false leaves the default editor handling in place.
        if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            if (loginPager.getCurrentItem() == 0) {
                doLogin(0);
            } else {
                doLogin(1);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and removes the keyboard listener before the superclass tears down
        // the window.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (keyboardWatcher != null) {
            keyboardWatcher.unregisterListener();
        }
        super.onDestroy();
    }

    //滑动修改选中指示
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageSelected(int index) {
            // Index 0 checks the real-name radio button and any other index checks the independent
            // one. That in turn fires the group listener, which updates the cartoon images.
            if(index==0){
                loginTypeGroup.check(R.id.radio_login_real);
            }else{
                loginTypeGroup.check(R.id.radio_login_fast);
            }
        }
    }
}
