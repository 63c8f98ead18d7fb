/*
 * Drives LoginMainHDActivity through StartSteps against the server from StandIn.server(); before
 * each test the server is fetched and the privacy policy accepted, so every test starts with
 * consent given. Three tests start from withSchool() and type a name and password. They check
 * where the app goes: to MainHDActivity with the issued token saved, to a toast with nothing
 * started, or to UserSelectSameNameAct listing the students who share the name. The fourth
 * switches to a saved account while the update check fails, then clears the current user and
 * registers the core routes again.
 */
package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.lanvifen.standin.Reply;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.standin.routes.CoreRoutes;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.datamanager.UserAccountManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.Md5Utils;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.UserSelectSameNameAct;
import com.lanvifen.studentshd.login.entity.LoginAccountBean;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging in on LoginMainHDActivity: school, name and password; a wrong password; a name several students share; a switch to a saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void consent() throws Exception {
        server = StandIn.server();
        StartSteps.acceptPrivacy();
    }

    /** The login screen as the school picker returns to it, with 朝阳实验小学 chosen. */
    private LoginMainHDActivity withSchool() throws Exception {
        // The chosen school travels in the "region" extra, the way the school picker hands it
        // back; county id and zone go with its id and name.
        LoginSchoolBean school = new LoginSchoolBean();
        school.setId("1001");
        school.setName("朝阳实验小学");
        school.setCountyId("110105");
        school.setZone("北京-北京市-朝阳区");
        LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent(LoginMainHDActivity.TYPE_FROM_REAL_ZONE)
                .putExtra("region", school));
        // Gives the screen's work after startup time to run before anything is typed.
        StartSteps.idle(100);
        return login;
    }

    @Test
    public void schoolNameAndPasswordLogTheStudentInToTheMainScreen() throws Exception {
        LoginMainHDActivity login = withSchool();
        StartSteps.typeAndLogin(login, true, "liming", "123456");

        Intent main = StartSteps.nextStarted(login, MainHDActivity.class);
        StartSteps.assertNextScreen(main, MainHDActivity.class);
        UserPrefs user = UserPrefs.getInstance();
        assertEquals(true, user.isLogined());
        assertEquals("70001", user.getUid());
        // The saved token must be exactly the one the server keeps in its sessions map for uid
        // 70001.
        assertEquals(server.store.getAsJsonObject("sessions").get("70001").getAsString(), user.getToken());
        assertEquals("liming", user.getRealAccount());
        // Name-and-password entry is stored as LOGIN_REAL, while the switch test below uses
        // LOGIN_FAST.
        assertEquals(LoginMainHDActivity.LOGIN_REAL, user.getLoginType());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() throws Exception {
        LoginMainHDActivity login = withSchool();
        StartSteps.typeAndLogin(login, true, "liming", "654321");

        // The toast shows the server's own message, which arrives only after the reply, so the
        // test waits for it.
        StartSteps.until(() -> "密码错误，请重新输入".equals(StartSteps.toast()));
        assertEquals("密码错误，请重新输入", StartSteps.toast());
        // A null from nextStarted means no main screen was started.
        assertNull(StartSteps.nextStarted(login, MainHDActivity.class));
        assertEquals(false, UserPrefs.getInstance().isLogined());
    }

    @Test
    public void aNameSharedBySeveralStudentsLeadsToTheChoiceWhereOneIsPicked() throws Exception {
        LoginMainHDActivity login = withSchool();
        StartSteps.typeAndLogin(login, true, "李明", "abc123");

        Intent choice = StartSteps.nextStarted(login, UserSelectSameNameAct.class);
        StartSteps.assertNextScreen(choice, UserSelectSameNameAct.class);
        // The students arrive as a serialized ArrayList extra, so the cast back to the list type
        // is unchecked.
        @SuppressWarnings("unchecked")
        ArrayList<LoginAccountBean> students = (ArrayList<LoginAccountBean>) choice.getSerializableExtra("result");
        assertEquals(2, students.size());
        // The list keeps the server's order, with the first student's class shown first.
        assertEquals("三年级二班", students.get(0).getClassname());

        UserSelectSameNameAct same = Robolectric.buildActivity(UserSelectSameNameAct.class, choice).setup().get();
        GridView grid = same.findViewById(R.id.same_name_lv);
        StartSteps.idle(50);
        // Position 1 is the second student of the grid; clicking it picks that account, whose uid
        // 70003 and fast account are checked below.
        assertEquals("liming08", ((LoginAccountBean) grid.getItemAtPosition(1)).getUsername());
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // Picking a student logs in directly and starts the main screen from the choice screen.
        StartSteps.assertNextScreen(StartSteps.nextStarted(same, MainHDActivity.class), MainHDActivity.class);
        assertEquals("70003", UserPrefs.getInstance().getUid());
        assertEquals("liming08", UserPrefs.getInstance().getFastAccount());
    }

    @Test
    public void aFailedUpdateCheckWhileSwitchingAccountsOffersNoRemovalOfTheAccount() throws Exception {
        UserAccountBean saved = new UserAccountBean();
        saved.setUid("70001");
        saved.setAccount("liming");
        saved.setPsd_md5(Md5Utils.md5("123456") + "_6");
        saved.setLoginType(LoginMainHDActivity.LOGIN_FAST);
        // With a current user saved, opening the login screen as a switch logs in without typing
        // and goes straight on to the main screen.
        UserAccountManager.getInstance().setCurrentUser(saved);
        // Clearing the log makes the request count below include only calls made in this test.
        server.log.clear();
        // Every update check in this test gets a 500 reply.
        server.on("/comm/index/checkupdate/", request -> Reply.status(500, "update service down"));
        try {
            LoginMainHDActivity login = StartSteps.loginScreen(StartSteps.loginIntent(LoginMainHDActivity.TYPE_FROM_SWITCH));
            StartSteps.assertNextScreen(StartSteps.nextStarted(login, MainHDActivity.class), MainHDActivity.class);
            // The wait ends only once the check has been requested and no call is still running,
            // so any dialog its failure might open has had its chance.
            StartSteps.until(() -> StartSteps.requested("/comm/index/checkupdate/") > 0 && StandIn.noCallRuns());
            StartSteps.idle(100);
            // Dialogs that were shown and later closed are allowed; only a removal dialog still
            // showing fails the test.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof OrdinaryDialogOne && dialog.isShowing());
            }
        } finally {
            // Clearing the current user and registering the core routes again runs even if an
            // assertion fails, over the 500 handler set above.
            UserAccountManager.getInstance().setCurrentUser(null);
            new CoreRoutes().register(server);
        }
    }
}
