package com.lanvifen.studentshd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanvifen.http.common.Config;
import com.lanvifen.standin.StandInServer;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its Android host would, under Robolectric: the Application from the manifest,
 * then the launcher activity, following the screens it starts; prints the screen it reaches and the
 * texts of its visible views. Run by the README's start command (not a test of the suite).
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        // the backend stand-in first, on a free port, and the app's setting pointed at it
        StandInServer server = StandInServer.start();
        Config.setServer(server.url());
        System.out.println("Backend stand-in: " + server.url());
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(ctx.getPackageName());
            ResolveInfo launcher = ctx.getPackageManager().resolveActivity(intent, 0);
            Activity screen = null;
            for (int hop = 0; hop < 5 && intent != null; hop++) {
                String cls = intent.getComponent() != null ? intent.getComponent().getClassName()
                        : launcher.activityInfo.name;
                screen = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent)
                        .setup().get();
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                intent = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView());
            }
        }

        private static void print(View v) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
