package com.lanvifen.studentshd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.login.StartSteps;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.NavigationActivity;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.main.activity.LoadingAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its Android host would, under Robolectric, and walks the start path as a user does: the
 * Application from the manifest, the launcher activity with its privacy consent (accepted), the guide pages of
 * a first start, the login screen, a login with an account of the backend stand-in, and the main screen once
 * LoadingAct has loaded the student. Prints each screen it reaches (and its open dialog) with the texts of its
 * visible views. Run by the README's start command (not a test of the suite).
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws Exception {
            // the backend stand-in first, on a free port, and the app's setting pointed at it
            System.out.println("Backend stand-in: " + StandIn.server().url());
            Context ctx = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            ResolveInfo launcher = ctx.getPackageManager().resolveActivity(intent, 0);
            System.out.println("Application: " + ctx.getClass().getName() + ", launcher: " + launcher.activityInfo.name);

            WelAct wel = Robolectric.buildActivity(WelAct.class, intent).setup().get();
            // the consent dialog follows the answer to /stuhd/user/privacy
            StartSteps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            show(wel);
            System.out.println("-> the privacy consent is accepted");
            StartSteps.acceptPrivacy(wel);
            Intent guide = StartSteps.leaveWelcome(wel);

            NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
            show(navigation);
            System.out.println("-> the guide's enter button");
            navigation.findViewById(R.id.nav_image_btn).performClick();
            LoginMainHDActivity login = Robolectric.buildActivity(LoginMainHDActivity.class,
                    shadowOf(navigation).getNextStartedActivity()).setup().get();
            StartSteps.idle(300);
            show(login);
            System.out.println("-> log in with the stand-in's account liming / 123456");
            StartSteps.typeAndLogin(login, false, "liming", "123456");
            MainHDActivity main = Robolectric.buildActivity(MainHDActivity.class,
                    StartSteps.nextStarted(login, MainHDActivity.class)).setup().get();
            Intent loading;
            do { // the screen's permission request starts its bridge for a result too
                loading = shadowOf(main).getNextStartedActivityForResult().intent;
            } while (!LoadingAct.class.getName().equals(loading.getComponent().getClassName()));
            LoadingAct wait = Robolectric.buildActivity(LoadingAct.class, loading).setup().get();
            System.out.println("Screen: " + LoadingAct.class.getName() + " (while the student's data and the configuration load)");
            StartSteps.until(wait::isFinishing);
            shadowOf(main).receiveResult(loading, Activity.RESULT_OK, null);
            StartSteps.idle(300);
            show(main);
        }

        private static void show(Activity screen) {
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("  " + StartSteps.texts(screen.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && shownBy(dialog.getContext(), screen)) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                System.out.println("  " + StartSteps.texts(dialog.getWindow().getDecorView()));
            }
        }

        /** A dialog made by the screen keeps the screen under its themed context (it has no owner activity). */
        private static boolean shownBy(Context context, Activity screen) {
            while (context != screen && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == screen;
        }
    }
}
