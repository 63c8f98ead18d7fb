/*
 * Takes a class number typed by the student, looks up that class on the server and opens the class
 * detail destination with the result. A tap on search hides the keyboard and cursor; isFastClick
 * then validates the trimmed text and sends the search. onSuccess passes the parsed
 * TeacherClassesBean to the next destination as a Serializable argument. onError shows a dialog
 * for one specific error code and otherwise falls back to the shared error handler.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.InputHelper;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ThemeUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.TeacherClassesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加入新班级主页
 */
public class UserInfoClassJoinFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private RelativeLayout backLayout;
    private TextView searchTeacherView;
    private EditText teacherNumberEdit;
    private ImageView clearIcon;
    private String teacherNumber;
    /**
     * The characters the edit field accepts; the DigitsKeyListener installed in initData filters
     * out everything else.
     */
    private final String keyChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.-*:&=+()@#!~;<.>%^_$`{}''[]|";
    private OrdinaryDialogOne dialog;
    private List<TeacherClassesBean> teacherClassList = new ArrayList<>();
    private TextView tvTitle;


    @Override
    protected void initData() {
        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
        tvTitle = findView(R.id.tv_title);
        tvTitle.setText("加入班级");
        clearIcon = findView(R.id.iv_del_error);
        searchTeacherView = findView(R.id.tv_search_teacher);
        searchTeacherView.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(searchTeacherView);
        teacherNumberEdit = findView(R.id.edt_teacher_number);
        teacherNumberEdit.setKeyListener(DigitsKeyListener.getInstance(keyChars));
        // Shows the cursor again on touch after a search hid it. Returning false lets the EditText
        // still handle the touch itself, for focus and caret placement.
        teacherNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    teacherNumberEdit.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });
        InputHelper.setupClearButton(teacherNumberEdit, clearIcon, null);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.tv_search_teacher:
                // The keyboard and cursor are hidden before validation, so they stay hidden even
                // when a toast rejects the input.
                hideSoftKeyboard(activity);
                teacherNumberEdit.setCursorVisible(false);
                isFastClick();
                break;
        }
    }

    /**
     * 隐藏软键盘的方法
     */
    public static void hideSoftKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no decor yet; in that case nothing is
        // hidden and no call is made on the input method manager.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void isFastClick() {
        // trim() turns an entry of only spaces into an empty string, which gets the empty-account
        // toast; leading and trailing spaces are never sent.
        teacherNumber = teacherNumberEdit.getText().toString().trim();
        if (StringUtils.isEmpty(teacherNumber)) {
            ToastUtil.getInstance().showCustomToastRes(activity, R.string.class_account_empty, true);
            return;
        }
        // An entry that fails StringUtils2.containsDigit gets the class_account_error toast, and
        // no request is sent.
        if (!StringUtils2.containsDigit(teacherNumber)) {
            ToastUtil.getInstance().showCustomToastRes(activity, R.string.class_account_error, true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The trimmed input is sent as class_id. 40304 is the flag onSuccess checks.
        params.put("class_id", teacherNumber);
        requestPut("https://api.school.example/stuhd/class/searchclass", params, 40304, this, true);
    }

    @Override
    public void onSuccess(String json, int flags) {
        if (flags == 40304) {
            // A null parse result ends silently, with no navigation or message. tvTitle serves as
            // the anchor view for finding the NavController because this callback has no clicked
            // view.
            TeacherClassesBean teacherClasses = JsonParser.parseObject(json, TeacherClassesBean.class);
            if (teacherClasses != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("teacherBean", teacherClasses);
                Navigation.findNavController(tvTitle).navigate(R.id.action_to_teacher_class, bundle);
            }
        }
    }

    @Override
    public void onError(int errorCode, String msg, int flags) {
        // Code 110001 gets a dialog carrying the server's message. Every other code goes to the
        // shared handler with the extra true argument.
        if (errorCode == 110001) {
            showErrorDialog(msg);
        } else {
            NetWorkUtil.handleRequestError(errorCode, activity, msg, true);
        }
    }


    private void showErrorDialog(final String msg) {
        // The dialog is created lazily and reused, but its listeners, text and buttons are set
        // again on every call, so it always shows the latest message.
        if (dialog == null)
            dialog = new OrdinaryDialogOne(activity);
        dialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // This listener dismisses the dialog and then opens the user service destination;
                // the second listener only dismisses.
                Navigation.findNavController(tvTitle).navigate(R.id.user_service_fragment);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentAndSecond(false, msg, "");
        // White or custom themes get hideCancelForMode(1). Other themes label the cancel button
        // 在线客服.
        if (ThemeUtils2.isWhiteOrCustomTheme(getActivity())) {
            dialog.hideCancelForMode(1);
        } else {
            dialog.setCancelText("在线客服");
        }
        dialog.setConfirmText("我知道了");
        dialog.show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_join_classes;
    }
}
