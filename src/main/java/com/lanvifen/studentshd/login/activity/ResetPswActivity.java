/*
 * Lets a user who is not logged in set a new password: the screen reads phone, pass id, code and
 * type from the starting Intent, checks the two password fields locally, then posts the code,
 * encrypted new password, pass id and phone in one request. Request code 112 links the post in
 * doNext to the branch in onReqSuccess, which saves the phone as the account, opens the login
 * screen and calls the app's finishRealLogin. Failed requests go to the shared error display.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.EncryptUtils;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;

/**
 * 重置密码
 */
public class ResetPswActivity extends UserBaseNoLoginAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private ImageView backButton;
    private ImageView clearFirstPswButton;
    private ImageView clearSecondPswButton;
    private TextView nextText;
    private TextView hintText;
    private TextView titleText;
    private EditText firstPswEdit;
    private CheckBox firstPswToggle;
    private EditText secondPswEdit;
    private CheckBox secondPswToggle;
    /**
     * These four values are filled only from the Intent extras; if there is no Intent or an extra
     * is absent they stay null and are sent as null in the request.
     */
    private String phone;
    private String passId;
    private String code;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        // Extras are read first, and initListeners and initData rely on the views that initViews
        // has already found.
        readIntentExtras();
        initViews();
        initListeners();
        initData();

    }

    private void readIntentExtras() {
        Intent i = getIntent();
        if (i!=null) {
            phone =i.getStringExtra("phone");
            passId = i.getStringExtra("passid");
            code=i.getStringExtra("code");
            type = i.getStringExtra("type");
        }
    }

    private void initViews() {
        backButton=(ImageView) findViewById(R.id.image_top_left);
        titleText=(TextView) findViewById(R.id.tv_top_title);
        View firstInclude=  findViewById(R.id.include_psw_first);
        View secondInclude=  findViewById(R.id.include_psw_sceond);
        // Both included layouts reuse the same child ids, so each lookup goes through its own
        // include view rather than the activity.
        firstPswEdit=(EditText) firstInclude.findViewById(R.id.et_login_psw);
        secondPswEdit=(EditText) secondInclude.findViewById(R.id.et_login_psw);
        firstPswEdit.setHint("请输入新密码");
        secondPswEdit.setHint("请再次输入新密码");
        clearFirstPswButton=(ImageView) firstInclude.findViewById(R.id.image_del_psw);
        clearSecondPswButton=(ImageView) secondInclude.findViewById(R.id.image_del_psw);
        firstPswToggle  = (CheckBox) firstInclude.findViewById(R.id.check_psw_monitor);
        secondPswToggle=(CheckBox) secondInclude.findViewById(R.id.check_psw_monitor);
        hintText=(TextView) findViewById(R.id.tv_hint);
        nextText=(TextView) findViewById(R.id.tv_next);
        setStatusBarColor(Color.rgb(176, 236, 255));
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);//next

        InputFieldUtils.bind(secondPswEdit, clearSecondPswButton, secondPswToggle);
        InputFieldUtils.bind(firstPswEdit, clearFirstPswButton, firstPswToggle);
        InputFieldUtils.bindPasswordToggle(secondPswEdit, secondPswToggle);
        InputFieldUtils.bindPasswordToggle(firstPswEdit, firstPswToggle);

        ScaleTouchUtils.applyScaleTouch(nextText);
    }

    private void initData() {
        titleText.setText("重置密码");
        hintText.setText("6-20位，必须包含字母和数字");
        firstPswEdit.setFocusableInTouchMode(true);
        // The second field starts unable to take focus in touch mode; the listener below restores
        // that on its first touch.
        secondPswEdit.setFocusableInTouchMode(false);
        secondPswEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                secondPswEdit.setFocusableInTouchMode(true);
                // Returning false lets the EditText's own touch handling run after focusability is
                // restored, so the same touch can still place the cursor.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top_left://返回
                finish();
                break;
            case R.id.tv_next://下一步
                doNext();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast. For example, a
     * first entry "abc12" (5 chars) with a second entry "abc123" fails the length check with
     * psw_failure before the mismatch check is reached.
     */
    public void doNext() {
        String psw0 = String.valueOf(firstPswEdit.getText());
        String psw1 = String.valueOf(secondPswEdit.getText());

        /* 密码非空，6~20位，两次密码相同 */
        if (StringUtils.isEmpty(psw0))
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_forget_empty, true);
        }
        else if (StringUtils.isEmpty(psw1))
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_forget_re_empty, true);
        }
        else if (psw0.length() < 6 || psw0.length() > 20)
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_failure, true);
        }
        else if (psw1.length() < 6 || psw1.length() > 20)
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_failure, true);
        }
        else if (!psw0.equals(psw1))
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_not_same, true);
        }
        /* 密码不是字母数字组合 */
        else if (!TextHelper.isAlphanumeric(psw1))
        {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.psw_combination_letters_number, true);
        }
        else
        {
            String mBaseUrl = "https://api.edustar.example/stuhd/user/forgetverify";
            // Names and values pair by index, so code goes with "code", the encrypted password
            // with "newpass", passId with "sid" and phone with "phone"; 112 is the request code
            // matched in onReqSuccess.
            reqPost(mBaseUrl, new String[]{"code","newpass","sid","phone"}, new String[]{code,
                    EncryptUtils.encrypt(psw0),passId,phone}, 112,
                    this, true);
        }
    }

    @Override
    public void onReqSuccess(String reqJson, int what) {
        LogUtils.error(tag, "===>" + reqJson);
        switch (what) {
            case 112:
                // Only request 112 is handled; any other code is logged and ignored.
                ToastManager.getInstance().showPasswordModifiedToast(getApplicationContext());

                AppPrefs.setAccount(getApplicationContext(),phone);

                Intent intent = new Intent(activity, LoginMainHDActivity.class);
                intent.putExtra("account", phone);
                // Type "6" is passed through unchanged; any other value, null included, is sent to
                // the login screen as "4".
                if ("6".equals(type)) {
                    intent.putExtra("type", type);
                } else {
                    intent.putExtra("type", "4");
                }
                startActivity(intent);

                // Called after startActivity so the login screen is already launched before the
                // app-level finish routine runs.
                EkwStudentApp.getInstance().finishRealLogin();
                break;
        }
    }


    @Override
    public void onReqFailure(int httpcode, String reqResult, int what) {
        NetWorkUtil.showRequestError(httpcode, getApplicationContext(), reqResult, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a finger-down outside both password fields the next button is refreshed; the event is
        // always passed on to the normal dispatch afterwards.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
        boolean touched= InputFieldUtils.isTouchInViews(event.getRawX(),event.getRawY(),firstPswEdit,secondPswEdit);
        if(!touched){
           StringUtils.refreshButton(nextText);
        }
        }
        return super.dispatchTouchEvent(event);
    }
}
