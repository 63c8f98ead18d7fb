/*
 * Changes the signed-in user's password through two chained requests. isFastClick checks the three
 * inputs and sends MD5 hashes of the old and new passwords under request code 24009. Success on
 * that code calls loginAfterModify, which logs in with the new password's hash under code 30096.
 * The newPassword field carries the typed password through both steps and into the success dialog.
 * A successful login shows a dialog whose button stores the returned uid and token, clears the
 * inputs, leaves the screen and sends the user to login; a failed login does the same but stores
 * nothing.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PwdPicDialog;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.InputViewUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.fragment.StudyCenterFragment;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UserSettingModifyPwdFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private EditText oldPwdEdit, newPwdEdit, repeatPwdEdit;
    private TextView titleText, finishText;
    private RelativeLayout backLayout;
    private ImageView oldPwdClear, newPwdClear, repeatPwdClear;
    private CheckBox oldPwdToggle, newPwdToggle, repeatPwdToggle;
    /**
     * newPassword is written by isFastClick and read later by loginAfterModify and the success
     * dialog; encryptedPassword holds its MD5 for the login request.
     */
    private String newPassword, encryptedPassword;
    /**
     * Created on the first successful login and reused; the isShowing check below keeps a repeated
     * success from refilling a dialog that is already open.
     */
    PwdPicDialog successDialog;

    /**
     * Binds the three inputs with their clear icons and visibility boxes, sending every click to
     * onViewClick.
     */
    @Override
    protected void initData() {
        titleText = findView(R.id.tv_title);

        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);

        oldPwdEdit = findView(R.id.edt_old_pwd);
        newPwdEdit = findView(R.id.edt_new_pwd);
        repeatPwdEdit = findView(R.id.edt_new_pwd_repeat);

        oldPwdClear = findView(R.id.iv_del_old_pwd);
        oldPwdClear.setOnClickListener(this);
        newPwdClear = findView(R.id.iv_del_new_pwd);
        newPwdClear.setOnClickListener(this);
        repeatPwdClear = findView(R.id.iv_del_new_pwd_repeat);
        repeatPwdClear.setOnClickListener(this);

        oldPwdToggle = findView(R.id.cb_old_pwd);
        oldPwdToggle.setOnClickListener(this);
        newPwdToggle = findView(R.id.cb_new_pwd);
        newPwdToggle.setOnClickListener(this);
        repeatPwdToggle = findView(R.id.cb_new_pwd_repeat);
        repeatPwdToggle.setOnClickListener(this);

        finishText = findView(R.id.tv_finish);
        finishText.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(finishText);
    }

    /**
     * Gives each input its own watcher from InputViewUtils, built from that input, its clear icon
     * and its visibility box.
     */
    @Override
    protected void initListener() {
        titleText.setText("修改密码");

        oldPwdEdit.addTextChangedListener(InputViewUtils.addClearWatcherWithBox(oldPwdEdit, oldPwdClear, oldPwdToggle));
        newPwdEdit.addTextChangedListener(InputViewUtils.addClearWatcherWithBox(newPwdEdit, newPwdClear, newPwdToggle));
        repeatPwdEdit.addTextChangedListener(InputViewUtils.addClearWatcherWithBox(repeatPwdEdit, repeatPwdClear, repeatPwdToggle));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(view).navigateUp();
                break;
            case R.id.tv_finish:
                // The finish button runs the checks and, if they pass, the password-change
                // request.
                isFastClick();
                break;
            case R.id.iv_del_old_pwd:
                InputViewUtils.resetInput(oldPwdEdit, oldPwdToggle);
                break;
            case R.id.iv_del_new_pwd:
                InputViewUtils.resetInput(newPwdEdit, newPwdToggle);
                break;
            case R.id.iv_del_new_pwd_repeat:
                InputViewUtils.resetInput(repeatPwdEdit, repeatPwdToggle);
                break;
            case R.id.cb_old_pwd:
                InputViewUtils.togglePasswordVisible(oldPwdToggle, oldPwdEdit);
                break;
            case R.id.cb_new_pwd:
                InputViewUtils.togglePasswordVisible(newPwdToggle, newPwdEdit);
                break;
            case R.id.cb_new_pwd_repeat:
                InputViewUtils.togglePasswordVisible(repeatPwdToggle, repeatPwdEdit);
                break;
        }
    }

    /**
     * Checks the trimmed inputs in this order: none empty, each 6 to 20 characters, both new
     * entries equal, and the new one mixing letters and digits. The first failing check shows its
     * toast and nothing is sent. Example: old abc123 with new abcdef entered twice passes length
     * and match, then fails the letter-and-digit check.
     */
    public void isFastClick() {
        String oldPassword = oldPwdEdit.getText().toString().trim();
        // Stored in a field rather than a local because loginAfterModify and the success dialog
        // read it after the response arrives.
        newPassword = newPwdEdit.getText().toString().trim();
        String newPasswordRepeat = repeatPwdEdit.getText().toString().trim();

        if ("".equals(newPassword)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_empty);
        } else if ("".equals(newPasswordRepeat)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_empty);
        } else if ("".equals(oldPassword)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_empty);
        } else if (oldPassword.length() < 6 || oldPassword.length() > 20) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_failure);
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_failure);
        } else if (newPasswordRepeat.length() < 6 || newPasswordRepeat.length() > 20) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_failure);
        } else if (!newPassword.equals(newPasswordRepeat)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.psw_not_same);
        } else {
            if (!StringUtils2.containsLetterAndDigit(newPasswordRepeat)) {
                ToastUtil.getInstance().showToastRes(activity, R.string.psw_combination_letters_number);
                return;
            }
            // Only MD5 hashes of the passwords are sent; the reply arrives in onSuccess or onError
            // under code 24009.
            HashMap<String, String> params = new HashMap<>();
            params.put("oldPass", Md5Utils.md5(oldPassword));
            params.put("newPass", Md5Utils.md5(newPassword));

            requestPut("https://api.studyapp.example/stuhd/user/uppwd",params,24009,this,true);
        }
    }

    /**
     * Code 24009 means the change worked and starts the follow-up login; code 30096 means that
     * login worked and shows the dialog, which keeps result for saving.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        LogUtils.error(tag, "onReqSuccess——>requestCode=" + requestCode);
        if (requestCode == 24009) {
            loginAfterModify();
        } else if (requestCode == 30096) {
            ToastUtil.getInstance().showToast(activity, "修改密码成功！");
            if (successDialog == null) {
                successDialog = new PwdPicDialog(activity);
            }
            if (!successDialog.isShowing()) {
                successDialog.fillUserInfo(newPassword);
                // The listener captures this login's result, so the uid and token it saves come
                // from the response that opened the dialog.
                successDialog.setReLoginListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login data is stored before logoutAndGoToLogin runs. navigateUp uses
                        // finishText because the clicked view belongs to the dialog, not to the
                        // navigation host.
                        saveLoginData(result);
                        clearInputs();
                        // 清空输入，返回上一页，强制重新登录
                        Navigation.findNavController(finishText).navigateUp();
                        DataUtils.logoutAndGoToLogin(activity);
                        successDialog.dismiss();
                        StudyCenterFragment.skipResume = false;
                    }
                });
                successDialog.show();
            }
        }
    }

    /**
     * A failed password change only reports the error and keeps the inputs; a failed follow-up
     * login, coming after the password has already changed, reports it and then clears the inputs,
     * leaves and logs out.
     */
    @Override
    public void onError(final int errorCode, final String msg, final int requestCode) {
        if (requestCode == 24009) {
            NetWorkUtil.handleRequestError(errorCode, activity, msg);
        } else if (requestCode == 30096) {
            // 密码已修改但登录失败，提示后强制重新登录
            NetWorkUtil.handleRequestError(errorCode, activity, msg);
            clearInputs();
            Navigation.findNavController(finishText).navigateUp();
            DataUtils.logoutAndGoToLogin(activity);
        }
    }

    /**
     * Builds the login request from device details, the current username and the newPassword
     * field, so it relies on isFastClick having stored that field.
     */
    private void loginAfterModify() {
        String verName = android.os.Build.VERSION.RELEASE;
        String modeName = Build.MODEL;
        String id = DeviceInfoUtil.getMacAddress(activity);
        String versionCode = DeviceInfoUtil.getVersionName(activity);

        // A null or empty MAC address falls back to a fixed device token.
        if (id == null || "".equals(id)) {
            id = "Android Ipad";
        }
        encryptedPassword = Md5Utils.md5(newPassword);
        String username = new UserInfoManager(activity).getUserInfo().getUsername();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", encryptedPassword);
        params.put("deviceToken", id);
        params.put("driverType", modeName);
        params.put("osv", verName);
        params.put("driverCode", versionCode);
        // Sends a fixed client version string, separate from the app version name sent as
        // driverCode.
        params.put("v", "1.6.1");

        requestPut("https://api.studyapp.example/stuhd/User/login",params,30096,this,false);
    }

    /**
     * Reads uid and token from the response, then sets a fixed identity and user type, empties
     * both stored passwords and marks the user logged in. If token is missing, the uid is already
     * stored, the remaining steps are skipped, and only a log entry records it.
     */
    private void saveLoginData(String result) {
        try {
            JSONObject dataObject = new JSONObject(result);
            UserPrefs.getInstance().setUid(dataObject.getString("uid"));
            UserPrefs.getInstance().setToken(dataObject.getString("token"));
            UserPrefs.getInstance().setIdentity("1");
            UserPrefs.getInstance().setUserType("normal");
            UserPrefs.getInstance().setFastPsw("");
            UserPrefs.getInstance().setRealPsw("");
            UserPrefs.getInstance().setLogined(true);
        } catch (JSONException e) {
            LogUtils.error(tag, "loginParcelData——>e=" + e.toString());
        }
    }

    /**
     * Empties all three inputs before leaving so the typed passwords do not remain in the fields.
     */
    private void clearInputs() {
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        repeatPwdEdit.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_psw;
    }
}
