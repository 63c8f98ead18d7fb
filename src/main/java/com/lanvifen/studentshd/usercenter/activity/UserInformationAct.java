/*
 * Profile screen that shows the signed-in user's account, nickname, school, class, sex and
 * birthday from the cached UserInfoEntity, and lets the user change sex and birthday.
 * SexSelectDialog is handed the UserInfoHandler, whose messages 24015 and 24016 set the birthday
 * and sex text. TimeSelectDialog reports a chosen date through onTimeSelect. Leaving by the back
 * icon or back key calls setSave, which compares the on-screen text with the cached entity. It
 * either closes the screen or posts an update with code 24017, and a successful update writes the
 * values back and closes. Ten quick taps on the account row fetch a report into a dialog, and ten
 * title taps reveal a field whose key text turns Bugtags screenshots on.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.customview.SexSelectDialog;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.plugin.time.OnTimeSelectListener;
import com.lanvifen.studentshd.global.plugin.time.TimeSelectDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.SubmitDataUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UserInformationAct extends NetWorkAct implements DialogInterface.OnDismissListener, View.OnClickListener, OnTimeSelectListener, NetWorkAct.ReqResultListener {
    private TextView accountTv;// 用户帐号
    private TextView nameTv;// 用户昵称
    private TextView schoolTv;// 学校和班级
    private TextView classTv;// 学校和班级
    private TextView classDescTv;// 班级名称描述
    private TextView sexTv;// 性别
    private TextView birthdayTv;// 生日

    private RelativeLayout classLayout;

    private SexSelectDialog sexDialog;// 性别选择
    private TimeSelectDialog timeDialog;// 时间选择
    private RelativeLayout selectSexLayout, selectTimeLayout;// 获取某项的触摸控件
    private UserInfoEntity userInfo;// 获取的用户信息
    /**
     * sex starts as "man" and keeps its previous value when the sex text is neither 男 nor 女.
     * birthday is captured in setSave and reused by onReqSuccess.
     */
    private String birthday, sex = "man";// 生日、性别，上传服务器使用
    private String userId;
    private TextView titleTv;
    private ImageView leftIv;
    private RelativeLayout serviceLayout;
    private EditText serviceEt;
    /**
     * Counts title taps for onTitleClicked and is never reset in this class, so that path shows
     * the service field at most once per activity instance.
     */
    private int titleClickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_information);
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initViews() {
        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        serviceEt = (EditText) findViewById(R.id.et_service);
        accountTv = (TextView) findViewById(R.id.tv_user_account);
        nameTv = (TextView) findViewById(R.id.tv_user_name);
        schoolTv = (TextView) findViewById(R.id.tv_user_school);
        classTv = (TextView) findViewById(R.id.tv_user_class);
        selectSexLayout = (RelativeLayout) findViewById(R.id.information_select_sex);
        selectSexLayout.setOnClickListener(this);
        sexTv = (TextView) findViewById(R.id.information_tv_sex);
        classDescTv = (TextView) findViewById(R.id.tv_user_class_desc);
        selectTimeLayout = (RelativeLayout) findViewById(R.id.information_select_time);
        selectTimeLayout.setOnClickListener(this);

        classLayout = (RelativeLayout) findViewById(R.id.information_class);
        classLayout.setOnClickListener(this);

        birthdayTv = (TextView) findViewById(R.id.information_tv_birthday);

        titleTv = (TextView) findViewById(R.id.title_tv_title);
        titleTv.setOnClickListener(this);
        leftIv = (ImageView) findViewById(R.id.title_iv_left);
        leftIv.setOnClickListener(this);

        findViewById(R.id.rl_user_account).setOnClickListener(this);
        findViewById(R.id.rl_user_school).setOnClickListener(this);
        serviceEt.setHint(activity.getResources().getString(R.string.service_open_bugtags_hint));
        serviceEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these three ids triggers the key check; other editor actions are ignored.
                if ((actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Only an exact match with the service_open_bugtags_key string turns
                    // screenshots on. On a match the field is hidden and the enabled state is
                    // saved in AppPrefs.
                    if (v.getText().toString().equals(activity.getResources().getString(R.string.service_open_bugtags_key))) {
                        serviceLayout.setVisibility(View.GONE);
                        AppPrefs.setBugtagsEnabled(activity, true);
                        // bugtags截图
                        Bugtags.setInvocationEvent(2);
                        StringUtils.clearText(serviceEt);
                    } else {
                        ToastManager.getInstance().showResourceMessage(activity, R.string.service_open_bugtags_error_hint);
                        serviceEt.setText("");
                    }
                }
                // Returning false lets the editor's default action handling still run after the
                // check.
                return false;
            }
        });
    }

    // handler 用于更新生日和性别
    private void initHandler() {
        // Created in onCreate on the main thread, so runnables posted from onClick run there. It
        // must exist before any dialog or click uses handler.
        handler = new UserInfoHandler(this);
    }

    private int clickCount;// 连续点击的次数

    // 初始化本地数据
    protected void initData() {
        // 刷新用户信息
        EkwStudentApp.getInstance().refreshUserInfo();

        initHandler();
        initTitleBar();
        clickCount = 0;
        userInfo = new UserInfoEntity();

        // 这里使用用户id
        userId = AppPrefs.getUser(getApplicationContext()).getUid();
        // Replaces the empty entity created above. If this returns null, the views keep their
        // layout text.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo != null) {
            if (userInfo.getUsername() != null && !"".equals(userInfo.getUsername())) {
                accountTv.setText(userInfo.getUsername());
            } else {
                accountTv.setText("");
            }
            nameTv.setText(userInfo.getNicename());
            schoolTv.setText(userInfo.getSchool());
            // A class name saved in AppPrefs overrides the entity's class, and onResume applies
            // the same rule again.
            if (TextUtils.isEmpty(AppPrefs.getClassName(activity))) {
                classTv.setText(userInfo.getClasses());
            } else {
                classTv.setText(AppPrefs.getClassName(activity));
            }
            // An empty sex string is shown as 男, which setSave then maps to "man".
            if ("".equals(userInfo.getSex())) {
                sexTv.setText("男");
            } else {
                sexTv.setText(userInfo.getSex());
            }
            birthdayTv.setText(userInfo.getBirthday());
        }
        // Built once and reused; the chosen date arrives in onTimeSelect, and onDismiss does
        // nothing.
        timeDialog = new TimeSelectDialog(this, TimeSelectDialog.Type.YEAR_MONTH_DAY);//年月日
        timeDialog.setCyclic(true);
        timeDialog.setOnTimeSelectListener(this);
        timeDialog.setOnDismissListener(this);
    }

    private void initTitleBar() {
        setTitleTextRes(true, R.string.user_information);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    /**
     * 选择改变性别
     */
    public void onSelectedSex() {
        sexDialog = new SexSelectDialog(this, handler);
        sexDialog.show();
    }

    /**
     * 选择修改生日
     */
    public void onSelectedTime() {
        // Opens the picker seeded from the birthday text view; the chosen date comes back through
        // onTimeSelect.
        timeDialog.showTime(birthdayTv);
    }

    /**
     * 保存生日和性别
     */
    public void setSave() {
        // The activity closes when nothing changed, after a successful 24017 reply, or when
        // anything in here throws, in which case no update is sent.
        try {
            // The displayed text decides what is saved: 男 becomes "man" and 女 becomes "woman".
            String sexTag = sexTv.getText().toString().trim();
            if ("男".equals(sexTag)) {
                sex = "man";
            } else if ("女".equals(sexTag)) {
                sex = "woman";
            }
            birthday = birthdayTv.getText().toString();
            // 将生日转换为毫秒
            long ms = DateTimeUtils.parseDateToMillis(birthday);
            // Unchanged means both texts equal the cached values, so nothing is sent. Example:
            // cached 男 with the same birthday on screen closes at once, while switching only the
            // sex to 女 sends an update.
            if (userInfo.getBirthday().equals(birthday) && userInfo.getSex().equals(sexTag)) {
                finish();
            } else {
                HashMap<String, String> paramsGet = new HashMap<String, String>();
                paramsGet.put("uid", userId);
                // dob is sent in whole seconds; for example, 1262304000000 ms becomes
                // "1262304000".
                paramsGet.put("dob", ms / 1000 + "");
                paramsGet.put("gender", sex);
                // Code 24017 routes the reply to onReqSuccess. The screen stays open until that
                // reply succeeds; a failure only shows an error.
                reqPostParams("https://mapi.service.example/stuhd/user/updateuserinfo", paramsGet, 24017, this, false);
            }
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * 点击返回按钮，保存生日
     */
    public void onBack() {
        setSave();
        birthday = birthdayTv.getText().toString();
        sexTv.getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 设置点击的之后返回的手机的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key saves, or closes, through setSave exactly as the back icon does.
            setSave();
        }
        return false;
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 24017:
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_update_infomation_success);
                try {

                    String sexTag = sexTv.getText().toString().trim();
                    // birthday is the value captured in setSave. The sex is re-read as the display
                    // string (男 or 女), not the "man"/"woman" value sent to the server, which
                    // matches what setSave compares against next time.
                    userInfo.setBirthday(birthday);
                    userInfo.setSex(sexTag);
                    EkwStudentApp.getInstance().getUserInfoManager().setUserInfo(userInfo);
                    finish();
                } catch (Exception ex) {

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int statusCode, String error_msg, int requestCode) {
        // Shows the error and leaves the screen open; no cached values change.
        NetWorkUtil.showRequestError(statusCode, getApplicationContext(), error_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_user_account://帐号

                // Taps must come within 300 ms of each other: every tap below ten reschedules
                // resetClickRunnable, which zeroes the count.
                clickCount++;
                if (clickCount < 10) {
                    handler.removeCallbacks(this.resetClickRunnable);
                    handler.postDelayed(this.resetClickRunnable, 300);
                } else if (clickCount == 10) {
                    // Cannot be cancelled by the user; it stays up until the report callback
                    // dismisses it.
                    final LoadingDialog dialog = new LoadingDialog(this);
                    dialog.setCancelable(false);
                    dialog.show();
                    EkwStudentApp.getInstance().getSubmitDataUtils().requestReport(new SubmitDataUtils.ReportCallback() {
                        @Override
                        public void onReport(final String str) {
                            dialog.dismiss();
                            // The report dialog is built inside handler.post, so it runs on the
                            // main thread where the handler was created.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TextView textView = new TextView(UserInformationAct.this);
                                    textView.setText(str);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInformationAct.this);
                                    builder.setView(textView);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });
                        }
                    });
                }

                break;
            case R.id.information_class:
                // 班级信息
                if (classDescTv.isShown()) {
                    classDescTv.setVisibility(View.GONE);
                    AppPrefs.setShowClassDesc(getApplicationContext(), false);
                }
                // Opens the class screen only when cached user info exists, passing the class
                // under the "class" extra.
                openClassesInfo();

                break;
            //触摸性别栏
            case R.id.information_select_sex:
                onSelectedSex();
                break;
            //触摸时间
            case R.id.information_select_time:
                onSelectedTime();
                break;
            case R.id.title_iv_left:
                // 左侧返回
                onBack();
                break;
            case R.id.title_tv_title:
                onTitleClicked();
                break;
            default:
                break;
        }
    }

    /**
     * bugtag截图
     */
    private void onTitleClicked() {

        // Invocation event 2 is the value set when the service key is accepted. While it is
        // active, a first uncounted tap turns screenshots off and stores that in AppPrefs. Once
        // any tap has been counted, this branch no longer runs in this activity instance.
        if (Bugtags.currentInvocationEvent() == 2 && titleClickCount == 0) {
            // 需要关闭bugtags截图
            AppPrefs.setBugtagsEnabled(this, false);
            Bugtags.setInvocationEvent(0);
            return;
        }
        titleClickCount++;
        // Only the tenth counted tap shows the field; later taps keep counting with no effect.
        if (titleClickCount == 10) {
            serviceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开班级信息
     */
    private void openClassesInfo() {
        if (userInfo != null) {
            Intent intent = new Intent(UserInformationAct.this, UserClassesInfoAct.class);
            intent.putExtra("class", userInfo.getClasses());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so the hint and class name reflect changes made while
        // another screen was open.
        if (AppPrefs.isShowClassDesc(getApplicationContext())) {
            classDescTv.setVisibility(View.VISIBLE);
        } else {
            classDescTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppPrefs.getClassName(activity))) {
            classTv.setText(AppPrefs.getClassName(activity));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posted with a 300 ms delay from onClick; running it ends the current tap streak.
     */
    private Runnable resetClickRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onTimeSelect(String date) {
        // Any date whose millis are not before now is replaced with today's date from
        // DateTimeUtils, so the birthday shown is never in the future.
        if (DateTimeUtils.parseDateToMillis(date) >= System.currentTimeMillis()) {
            String dateNow = DateTimeUtils.formatDateFromLong(System.currentTimeMillis());
            birthdayTv.setText(dateNow);
        } else {
            birthdayTv.setText(date);
        }
    }

    @Override
    public void onTimeOpen() {
        LogUtils.e("ontime", "=onTimeOpen===============>");
    }

    @Override
    public void onTimeClose() {
        LogUtils.e("ontime", "=onTimeClose===============>");
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is gone are dropped.
     */
    static class UserInfoHandler extends Handler {
        WeakReference<UserInformationAct> activityRef;

        public UserInfoHandler(UserInformationAct activity) {
            activityRef = new WeakReference<UserInformationAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInformationAct act = activityRef.get();
            if (act != null) {
                String data = null;
                switch (msg.what) {
                    // 获取生日信息
                    case 24015:
                        data = (String) msg.obj;
                        if (DateTimeUtils.parseDateToMillis(data) >= System.currentTimeMillis()) {
                            String dateNow = DateTimeUtils.formatDateFromLong(System.currentTimeMillis());
                            act.birthdayTv.setText(dateNow);
                        } else {
                            act.birthdayTv.setText(data);
                        }
                        break;
                    // 获取性别信息
                    case 24016:
                        data = (String) msg.obj;
                        // The sex text is set as given; setSave later maps it to the value sent to
                        // the server.
                        act.sexTv.setText(data);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
