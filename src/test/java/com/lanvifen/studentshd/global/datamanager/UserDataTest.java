package com.lanvifen.studentshd.global.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The logged-in student, the accounts of the device and the settings are kept, and read back when the app starts
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    /** The student as DataUtils.handleLoginResult keeps one after a school login. */
    public static void logIn(String uid) {
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setLogined(true);
        prefs.setUid(uid);
        prefs.setToken("token-" + uid);
        prefs.setUserType("normal");
        prefs.setIdentity("1");
        prefs.setRealAccount("zhangxue");
        prefs.setRealPsw(SharedPrefsUtils.buildSuffixKey("c33367701511b4f6020ec61ded352059", 6));
        prefs.setLoginType(0);
    }

    @Test
    public void theStudentTheAccountsAndTheSettingsAreThereAfterARestart() throws Exception {
        StandIn.server();
        final EkwStudentApp app = EkwStudentApp.getInstance();
        logIn("70002");
        // MainHDActivity, once logged in: the student's data and the app's settings come from the server.
        app.setUid("70002", null);
        final File saved = new File(app.getFilesDir(), "UserInfoEntity.bin");
        StandIn.idleUntil(() -> saved.isFile() && app.getConfigMgr().getConfig().timeouts == 15);
        // MainHDActivity.switchAccount: the account joins the device's list.
        UserAccountManager.getInstance().saveUser(true, 0, UserPrefs.getInstance().getRealAccount(),
                UserPrefs.getInstance().getRealPsw(), 6, "70002", app.getUserInfoManager().getUserInfo(), null);
        SharedPrefsUtils.setEyeProtect(app, true);

        // The app starts again: EkwStudentApp.initCore builds its managers over what was kept.
        VipDataManager vip = new VipDataManager(app);
        app.setVipDataManager(vip);
        ConfigDataManager config = new ConfigDataManager(app);
        UserInfoManager users = new UserInfoManager(app);

        assertEquals("70002", UserPrefs.getInstance().getUid());
        assertTrue(UserPrefs.getInstance().isLogined());
        assertEquals("张雪", users.getUserInfo().getNicename());
        assertEquals("海淀第一中学", users.getUserInfo().getSchool());
        assertEquals("初一(1)班", users.getUserInfo().getClasses());
        assertEquals(40, users.getUserInfo().getExperience());
        assertEquals(15, config.getConfig().timeouts);
        assertEquals("F", config.getConfig().getSharePlatform().getSinaweibo());
        assertTrue(SharedPrefsUtils.isEyeProtect(app));
        List<UserAccountBean> accounts = UserAccountManager.getInstance().getAccountList();
        assertEquals(1, accounts.size());
        assertEquals("zhangxue", accounts.get(0).getAccount());
        assertEquals("张雪", accounts.get(0).getUserInfoEntity().getNicename());
        // A cloud school's modules, and no VIP rights: the student pays for none.
        CloudModuleManager cloud = new CloudModuleManager();
        assertTrue(cloud.isCloud());
        assertTrue(cloud.isCollegeModuleShown());
        assertTrue(cloud.isModuleHidden("wise"));
        assertEquals(VipDataManager.VIPType.mNommal, vip.getVipPower().type);
        assertFalse(vip.getVipPower().hw_again_do);
    }
}
