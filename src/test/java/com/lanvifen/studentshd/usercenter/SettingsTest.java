package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.nav;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.toast;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings: the password, the privacy pages, switching to another account of this device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet, as the HD app runs on
public class SettingsTest {

    @Test
    public void aNewPasswordReplacesTheOldOneOnTheAccountAndTheAppLogsInWithIt() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_setting));
        tap(host, R.id.layout_change_password);
        type(host, R.id.edt_old_pwd, "123456");
        type(host, R.id.edt_new_pwd, "abc12345");
        type(host, R.id.edt_new_pwd_repeat, "abc12345");
        tap(host, R.id.tv_finish);
        // the page logs in again with the new password: the login accepts it
        StandIn.idleUntil(() -> "修改密码成功！".equals(toast()));

        assertEquals(Md5Utils.md5("abc12345"), Student.account(server, "70001").get("password_md5").getAsString());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheAccountKeepsItsPassword() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70002");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_setting));
        tap(host, R.id.layout_change_password);
        type(host, R.id.edt_old_pwd, "111111");
        type(host, R.id.edt_new_pwd, "abc12345");
        type(host, R.id.edt_new_pwd_repeat, "abc12345");
        tap(host, R.id.tv_finish);
        StandIn.idleUntil(() -> "原密码错误".equals(toast()));

        assertEquals("原密码错误", toast());
        assertFalse(Student.account(server, "70002").has("password_md5"));
    }

    @Test
    public void thePrivacyPagesOpenFromTheSettingsAndFromAPush() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_setting));
        tap(host, R.id.layout_privacy);
        tap(host, R.id.rl_child_privacy);
        assertEquals(R.id.user_h5_fragment, nav(host).getCurrentDestination().getId());
        assertTrue(shadowOf((WebView) page(host).getView().findViewById(R.id.common_wv)).getLastLoadedUrl()
                .startsWith("https://mapi.edu-service.example/stuhd/user/childrenprivacypolicy?back=1&uid=70001"));

        // a push naming the old privacy-policy screen opens the policy page; its back key leaves it
        UserCenterFragment tab = (UserCenterFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        tab.setTitle("{\"data\":{\"intentData\":{\"className_android\":\"com.lanvifen.students.activity.webpage.CustomWebAct\"}}}");
        tab.onResume();
        UserCenterHost.idle();
        assertEquals(R.id.user_setting_rules_fragment, nav(host).getCurrentDestination().getId());
        assertTrue(shadowOf((WebView) page(host).getView().findViewById(R.id.common_wv)).getLastLoadedUrl()
                .startsWith("https://api.studyapp.example/stuhd/user/privacypolicy"));
        tap(host, R.id.rl_back);
        assertEquals(R.id.user_h5_fragment, nav(host).getCurrentDestination().getId());
    }

    @Test
    public void anotherAccountOfThisDeviceIsPickedForTheLoginScreen() throws Exception {
        StandInServer server = StandIn.server();
        UserInfoEntity zhang = Student.logIn(server, "70002");
        UserAccountManager.getInstance().saveUser(false, 1, "zhangxue", Md5Utils.md5("654321"), 6, "70002", zhang, null);
        UserInfoEntity li = Student.logIn(server, "70001");
        UserAccountManager.getInstance().saveUser(false, 1, "liming", Md5Utils.md5("123456"), 6, "70001", li, null);
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_setting));
        tap(host, R.id.layout_switch_account);
        RecyclerView list = page(host).getView().findViewById(R.id.rv_account);
        UserCenterHost.idle();
        assertEquals(2, list.getChildCount());

        tap(list.getChildAt(0));
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginMainHDActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("9", login.getStringExtra("type"));
        assertEquals("70002", UserAccountManager.getInstance().getCurrentUser().getUid());
    }
}
