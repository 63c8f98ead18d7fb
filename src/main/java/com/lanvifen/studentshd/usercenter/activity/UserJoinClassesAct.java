/*
 * Runs the screen where a student enters a teacher's account and searches for that teacher's
 * classes. searchTeacher checks the network and the typed account, then posts request 40302, and
 * onReqSuccess opens UserTeacherClassesAct with the parsed result. When a request fails with error
 * 110001, showErrorDialog shows the server message in submitDialog. The dialog's service button
 * posts request 24038, and that answer opens UserServiceH5Act with the returned url and the
 * userInfo loaded in initData. The request codes tie each answer in onReqSuccess to the call that
 * sent it.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.customview.CenteredDialog;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the click listener for its views and as the result listener for every
 * request it posts.
 */
public class UserJoinClassesAct extends NetWorkAct implements View.OnClickListener,
        NetWorkAct.ReqResultListener {

    /**
     * Holds the last parsed search answer, and is null when the newest 40302 response could not be
     * parsed.
     */
    private TeacherClassesBean teacherClasses;
    private CenteredDialog submitDialog;
    private TextView searchTeacherTv;
    private EditText teacherNumberEt;
    private ImageView deleteErrorNumberIv;
    private ImageView titleLeftIv;
    /**
     * Set from the trimmed input on each search and then sent as search_str.
     */
    private String teacherAccount;
    /**
     * Read once in initData; while it is null, a service-url answer (24038) opens nothing.
     */
    private UserInfoEntity userInfo;

    /**
     * Passed to DigitsKeyListener in initViews, so only these characters can be typed into the
     * account field.
     */
    private final String allowedChars = "0123456789" +
            "abcdefghijklmnopqrstuvwxyz" +
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            ".-*:&=+()@#!~;<.>%^_$`{}'" +
            "'[]|";

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // 40302 answers the class search from searchTeacher, and 24038 answers the service-url
        // request sent from the error dialog; any other code is ignored.
        switch (requestCode) {
            case 40302:
                LogUtils.log(tag, "------result-------->" + result);
                try {
                    teacherClasses = JsonBuilder.toObject(result, TeacherClassesBean.class);
                } catch (Exception e) {
                    // an unparsable response clears the previous result
                    teacherClasses = null;
                }
                // This check passes only when the current response parsed.
                if (teacherClasses != null) {
                    // The bean goes to the next screen under the key "classBean".
                    Intent intent = new Intent(this, UserTeacherClassesAct.class);
                    intent.putExtra("classBean", teacherClasses);
                    startActivity(intent);
                }
                break;
            // This response comes from the service button in the dialog that showErrorDialog
            // builds.
            case 24038:
                LogUtils.e(tag, "在线客服--------》" + result);
                try {
                    JSONObject outJson = new JSONObject(result);
                    // A missing "url" key, or a body that is not JSON, opens nothing; a bad body
                    // only prints its stack trace.
                    if (outJson.has("url")) {
                        if (userInfo != null) {
                            String urlStr = outJson.getString("url");
                            Intent intent = new Intent(this, UserServiceH5Act.class);
                            intent.putExtra("url", urlStr);
                            intent.putExtra("userid", userInfo.getUsername());
                            // Joins nickname and school with an underscore, e.g. nickname "A" and
                            // school "B" give "A_B".
                            intent.putExtra("username", userInfo.getNicename() + "_" +
                                    userInfo.getSchool());
                            intent.putExtra("newJsType", false);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorNo, String msg, int requestCode) {
        // Only error 110001 gets the custom dialog with a service button; every other error goes
        // to the shared error display with its extra flag set to true.
        if (errorNo == 110001) {
            showErrorDialog(msg);
        } else {
            NetWorkUtil.showRequestError(errorNo, activity, msg, true);
        }
    }

    /**
     * Inflates a fresh dialog body on every call and fills it into the one submitDialog made in
     * onCreate.
     */
    private void showErrorDialog(String message) {
        View dialogView = View.inflate(
                getApplicationContext(), R.layout.submit_dialog_layout, null);
        submitDialog.showContent(dialogView, new CenteredDialog.LayoutCallback() {

            // Filled in onViewAttached and read in onShow, so onShow depends on onViewAttached
            // having run first.
            private TextView openTv;
            private TextView closeTv;

            @Override
            public void onShow() {
                // The button labelled "我知道了" only closes the dialog.
                openTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitDialog.dismiss();
                    }
                });
                closeTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button labelled "在线客服" closes the dialog before requesting the
                        // service url, so the dialog is gone even when there is no network and
                        // only a toast shows.
                        submitDialog.dismiss();
                        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", "custom_service");
                            reqPostParams("https://mapi.school-app.example/stuhd/url/get", params,
                                    24038, UserJoinClassesAct.this, true);
                        } else {
                            ToastManager.getInstance().showResourceToast(getApplicationContext(),
                                    R.string.no_net_hint, true);
                        }
                    }
                });
            }

            @Override
            public void onViewAttached(View rootView) {
                // Finds both buttons, the message and the title in the inflated layout and sets
                // their texts; the server message goes into the message view.
                openTv = rootView.findViewById(R.id.submit_open_tv);
                closeTv = rootView.findViewById(R.id.submit_close_tv);
                TextView messageTv = rootView.findViewById(R.id.submit_message_tv);
                TextView titleTv = rootView.findViewById(R.id.name_tv);
                closeTv.setText("在线客服");
                messageTv.setText(message);
                titleTv.setText("提醒");
                openTv.setText("我知道了");
            }

        });

        submitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_join_classes);
        // The dialog must exist before any request can fail, because showErrorDialog calls it
        // without a null check.
        submitDialog = new CenteredDialog(activity);
        // Views must be bound before initData and before the scaling wrap runs over the laid-out
        // content.
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initViews() {
        searchTeacherTv = (TextView) findViewById(R.id.tv_search_teacher);
        teacherNumberEt = (EditText) findViewById(R.id.user_teacher_number);
        deleteErrorNumberIv = (ImageView) findViewById(R.id.delete_error_number);
        titleLeftIv = (ImageView) findViewById(R.id.title_iv_left);
        // Ties the clear icon to the account field; the third argument is null here.
        InputFieldUtils.bindClearButton(teacherNumberEt, deleteErrorNumberIv, null);
        searchTeacherTv.setOnClickListener(this);
        teacherNumberEt.setKeyListener(DigitsKeyListener.getInstance(allowedChars));
        // Shows the cursor again on the first touch after a search has hidden it; returning false
        // lets the field still handle the touch itself.
        teacherNumberEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    teacherNumberEt.setCursorVisible(true);
                }
                return false;
            }
        });
        ScaleTouchUtils.applyScaleTouch(searchTeacherTv);
        titleLeftIv.setOnClickListener(this);
    }

    protected void initData() {
        initTitleBar();
        // Read once when the screen is created; later changes to the stored user are not seen
        // here.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    }

    private void initTitleBar() {
        setTitleText(true, "加入班级");
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_teacher:
                // The keyboard is hidden and the cursor turned off before the request, so the
                // field looks idle while the search runs.
                hideSoftInputMethod(this);
                teacherNumberEt.setCursorVisible(false);
                searchTeacher();
                break;
            case R.id.title_iv_left:
                onBack();
                break;

            default:
                break;
        }
    }

    /**
     * 这是加入班级
     * 隐藏键盘
     */
    public static void hideSoftInputMethod(Activity activity) {
        // Gets the decor view, not the focused view, because any view in the window gives the
        // window token; peekDecorView returns null before the window has a decor, and then nothing
        // is done.
        View currentFocus = activity.getWindow().peekDecorView();
        if (null != currentFocus) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity
                            .getSystemService(INPUT_METHOD_SERVICE);
            // The flag 0 hides the keyboard however it was opened.
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(), 0);
        }
    }

    private void searchTeacher() {
        // The network is checked first, so with no network the input is not even validated.
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceToast(
                    getApplicationContext(), R.string.no_net_hint, true);
            return;
        }
        teacherAccount = teacherNumberEt.getText().toString().trim();
        // Trimmed input must have 8 to 11 characters and at least one digit, e.g. "abc1234" (7
        // characters) is rejected, while "t12345678" (9 characters, with digits) is sent.
        if (StringUtils.isEmpty(teacherAccount)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(),
                    R.string.teacher_account_empty, true);
            return;
        } else if (teacherAccount.length() > 11 || teacherAccount.length() < 8
                || !TextHelper.containsDigit(teacherAccount)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(),
                    R.string.teacher_account_error, true);
            return;
        }
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("search_str", teacherAccount);
        // The answer comes back to onReqSuccess or onReqFailure under code 40302.
        reqPostParams("https://mapi.school-app.example/stuhd/class/searchteacherclass", postParams,
                40302, this, true);

    }

    /**
     * Closes this screen; it is reached from the title bar's left icon.
     */
    public void onBack() {
        finish();
    }

}
