package com.lanvifen.studentshd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.login.dialog.PrivacyDialog;
import com.lanvifen.studentshd.main.activity.MainHDActivity;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the steps of the start part that other tests begin with, taken as the user takes them. */
public final class StartSteps {
    private StartSteps() {
    }

    /** Starts the app at its launcher, accepts the privacy consent the dialog asks for; returns the launcher screen. */
    public static WelAct acceptPrivacy() throws Exception {
        StandIn.server();
        // a fresh install: UserPrefs keeps its preferences in a static field, which outlives one test's app
        UserPrefs user = UserPrefs.getInstance();
        user.setLogined(false);
        user.setUid("");
        user.setToken("");
        user.setFastAccount("");
        user.setFastPsw("");
        user.setRealAccount("");
        user.setRealPsw("");
        return acceptPrivacy(Robolectric.buildActivity(WelAct.class).setup().get());
    }

    /** Accepts the privacy consent that the launcher screen asks for. */
    public static WelAct acceptPrivacy(WelAct wel) throws Exception {
        // the policy version comes first: its answer after the consent would ask again
        until(() -> requested("/stuhd/user/privacy") > 0);
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        return wel;
    }

    /** Lets the WelAct's banner request answer and its welcome timer run out; returns the screen it opened. */
    public static Intent leaveWelcome(WelAct wel) throws Exception {
        until(() -> requested("/comm/index/getbanner") > 0);
        idle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(wel).getNextStartedActivity();
    }

    /** The login screen as the welcome screen opens it. */
    public static LoginMainHDActivity loginScreen(Intent intent) {
        return Robolectric.buildActivity(LoginMainHDActivity.class, intent).setup().get();
    }

    public static Intent loginIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), LoginMainHDActivity.class).putExtra("type", type);
    }

    /** One of the login screen's two pages: the school login (true) or the account login. */
    public static View page(Activity login, boolean school) {
        ViewPager pager = login.findViewById(R.id.view_pager_login);
        pager.setCurrentItem(school ? 0 : 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.rl_select_school) != null) == school) {
                return page;
            }
        }
        throw new AssertionError("no login page");
    }

    /** Types the account and password on a page, agrees to the terms and taps login (as the student does). */
    public static void typeAndLogin(Activity login, boolean school, String account, String password) {
        View page = page(login, school);
        // a remembered account and password are cleared first, with the fields' clear buttons
        page.findViewById(R.id.image_del_account).performClick();
        page.findViewById(R.id.image_del_psw).performClick();
        ((TextView) page.findViewById(R.id.et_login_account)).setText(account);
        ((TextView) page.findViewById(R.id.et_login_psw)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_pri)).setChecked(true);
        page.findViewById(R.id.tv_login).performClick();
    }

    /** Logs a student in on the account page of the login screen; returns the main screen's intent. */
    public static Intent logIn(String account, String password) throws Exception {
        LoginMainHDActivity login = loginScreen(loginIntent(LoginMainHDActivity.TYPE_FROM_NORMAL));
        idle(100);
        typeAndLogin(login, false, account, password);
        Intent main = nextStarted(login, MainHDActivity.class);
        assertNotNull("no main screen after the login (toast: " + toast() + ", requests: " + StandIn.server().log + ")", main);
        return main;
    }

    /** Runs the looper until the screen starts an activity of the class (10 s at most); null if it starts none. */
    public static Intent nextStarted(Activity screen, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the looper, its clock going on with the real time (layouts and frames too), until done holds (10 s at most). */
    public static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(20);
        }
    }

    /** The text of the app's latest toast (ToastUtil's own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.toast_msg);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for background answers for ms and runs what they posted. */
    public static void idle(long ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** All visible texts under a view, joined by "|". */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** How many requests of the path the stand-in has had (since its log was last cleared). */
    public static long requested(String path) throws Exception {
        List<String> log = StandIn.server().log;
        synchronized (log) {
            return log.stream().filter(r -> r.contains(path)).count();
        }
    }

    /** The stand-in's account of uid. */
    public static com.google.gson.JsonObject accountByUid(StandInServer server, String uid) {
        for (com.google.gson.JsonElement a : server.store.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no account " + uid);
    }

    public static void assertNextScreen(Intent intent, Class<?> cls) {
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
