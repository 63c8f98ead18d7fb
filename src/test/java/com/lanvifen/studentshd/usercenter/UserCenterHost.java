package com.lanvifen.studentshd.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.UserCenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Test helper: the user-center tab as the main screen shows it, and taps on its pages. */
final class UserCenterHost {
    private UserCenterHost() {
    }

    /** The user-center tab, added to a screen as MainHDActivity adds it when its entry is tapped. */
    static AppCompatActivity open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserCenterFragment()).commitNow();
        idle();
        return host;
    }

    static NavController nav(Activity host) {
        return Navigation.findNavController(host, R.id.fragment_host_usercenter);
    }

    /** The page the tab's navigation host shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(AppCompatActivity host) {
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.fragment_host_usercenter)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static long lastTap;

    /** Taps view as a user does: after the pages' guard against double taps (300 ms of the wall clock). */
    static void tap(View view) {
        long wait = 310 - (System.currentTimeMillis() - lastTap);
        try {
            Thread.sleep(Math.max(0, wait));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        lastTap = System.currentTimeMillis();
        idle();
    }

    static void tap(AppCompatActivity host, int id) {
        tap(page(host).getView().findViewById(id));
    }

    /** The text of the app's toast shown last (ToastUtil's own view), "" before any. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    static void type(AppCompatActivity host, int id, String text) {
        ((EditText) page(host).getView().findViewById(id)).setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
