/*
 * Shows the app's dialogs the way their callers do: a plain Activity, a web page through its
 * script bridge, or a direct show(). It then checks their texts, the views they hide and what each
 * button does: closing the dialog, starting MainHDActivity or finishing the screen. Every step is
 * followed by idle(), which runs the main-looper tasks due now, so a dialog is shown or dismissed
 * before it is checked. ShadowDialog.getLatestDialog() finds the dialog that was opened, and the
 * web-page tests reach the app's handlers through the bridge registered as "jscomm".
 */
package com.lanvifen.studentshd.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwJsInterface;
import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

/** The app's dialogs as their callers show them: their texts, and what the pressed button does. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Before
    public void server() throws Exception {
        // Sets up the server before every test.
        StandIn.server();
    }

    private static void idle() {
        // Runs only the tasks due now on the paused main looper; the clock does not move forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A web page of the app (AllH5WebAct) and the bridge object its script calls. */
    private static EkwJsInterface page(Class<? extends Activity> screen, Activity[] opened) {
        // The page's address goes in the extra under EkwWebBaseAct.KEY_URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(EkwWebBaseAct.KEY_URL, "https://h5.example/user/privacy.html");
        // The screen is passed back through the array because the method already returns the
        // bridge.
        opened[0] = Robolectric.buildActivity(screen, intent).setup().get();
        // The bridge is the object the page's WebView registered under "jscomm", as a script on
        // that page would call it.
        return (EkwJsInterface) shadowOf((android.webkit.WebView) opened[0].findViewById(R.id.common_wv))
                .getJavascriptInterface("jscomm");
    }

    @Test
    public void homeworkResultDialogShowsItsTextAndItsButtonGoesHome() {
        Activity work = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog carries the text passed here.
        DialogUtil.showHwResultDialog(work, 50001, "老师已撤回该作业", false, 0);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("老师已撤回该作业", text(dialog, R.id.custom_content1_tv));
        assertEquals("我知道了", text(dialog, R.id.custom_confirm_tv));
        // Only the confirm button is left, because the cancel one is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_cancle_tv).getVisibility());

        dialog.findViewById(R.id.custom_confirm_tv).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(MainHDActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
        // Confirming both opens the home screen and finishes the screen that showed the dialog.
        assertTrue(work.isFinishing());
    }

    @Test
    public void aSecondResultDialogIsDroppedWhileOneIsOpen() {
        Activity work = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showHwResultDialog(work, 50001, "第一条", false, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtil.showHwResultDialog(work, 50002, "第二条", false, 0);
        // The second call shows nothing: the latest dialog is still the first one, with its own
        // text.
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertEquals("第一条", text(first, R.id.custom_content1_tv));
        first.findViewById(R.id.custom_confirm_tv).performClick();
    }

    @Test
    public void loadingDialogShowsItsMessageAndBackClosesIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(screen, "正在提交");
        loading.show();
        idle();
        View shown = screen.findViewById(R.id.tv_loadingmsg);
        assertEquals("正在提交", ((TextView) shown).getText().toString());
        assertTrue(loading.isShowing());

        // The key goes to the focused view in the loading dialog's window, so it reaches the
        // dialog and not the activity.
        View root = shown.getRootView().findFocus();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the press are sent; a DOWN on its own is not a complete key press.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void theBackKeyClosesTheBannerAndLeavesTheScreenOpen() {
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen size is set before the banner is built, as on the screen below.
        DeviceInfoUtil.initScreenSize(study);
        BannerDialog banner = new BannerDialog(study);
        banner.show();
        idle();
        // the key goes to the window that has the focus, as on a device
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(banner.isShowing());
        // The back key closed only the banner; the screen under it stays open.
        assertFalse(study.isFinishing());
    }

    @Test
    public void theLevelUpRipplesGrowFromFrameToFrame() {
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfoUtil.initScreenSize(center); // as the app's screens do at their start
        LevelUpDialog.show(center, 3);
        idle();
        Dialog rise = ShadowDialog.getLatestDialog();
        assertTrue(rise instanceof LevelUpDialog && rise.isShowing());

        View ripple = rise.findViewById(R.id.wv);
        Canvas canvas = new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        // Two draws of the ripple view stand for two frames.
        ripple.draw(canvas);
        ripple.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Each frame grows the circle by 10 px: a first radius of 20 would give 30, within 0.1.
        assertEquals(drawn.getDrawnCircle(0).radius + 10, drawn.getDrawnCircle(1).radius, 0.1f);
        rise.findViewById(R.id.ek_rise_ok).performClick();
        idle();
        assertFalse(rise.isShowing());
    }

    @Test
    public void aBonusOfNoExperienceClosesOnATapAfterItsRibbons() {
        Activity college = Robolectric.buildActivity(Activity.class).setup().get();
        // A bonus of zero experience.
        ObtainBonusDialog bonus = new ObtainBonusDialog(college, 0, 0);
        bonus.show();
        // idled only after the taps: until a tap stops it, the hand loops without end
        bonus.findViewById(R.id.cl_anim_dialog_root).performClick();
        bonus.findViewById(R.id.cl_anim_dialog_root).performClick();
        // Two taps close it.
        assertFalse(bonus.isShowing());
        idle();
    }

    @Test
    public void vipDialogFromAPageShowsTheOfferAndUpgradeOpensTheVipCenter() {
        Activity[] screen = new Activity[1];
        // A "vipPop" event from the page, with an empty JSON object, makes the screen show the VIP
        // dialog.
        page(AllH5WebAct.class, screen).toLocalEvent("vipPop", "{}");
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipPowerDialog && dialog.isShowing());
        assertEquals(screen[0].getString(R.string.hw_vip_content), text(dialog, R.id.tv_content));

        dialog.findViewById(R.id.tv_kaitongtequan).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(MainHDActivity.class.getName(), next.getComponent().getClassName());
        // The extra for the home screen carries the path of the user's meal page.
        assertTrue(next.getStringExtra("push_json").contains("stuhd/Crm/getUserMeal"));
    }

    @Test
    public void privacyRevokeFromAPageAsksAndSureRevokes() {
        Activity[] screen = new Activity[1];
        EkwJsInterface page = page(AllH5WebAct.class, screen);
        // The flag is cleared first, so that revoking can be seen setting it back.
        SharedPrefsUtils.setStartViewShown(screen[0], false);

        page.toLocalEvent("ek_privacy_back", "{}");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.tv_content).contains("撤回同意"));
        assertEquals("取消", text(dialog, R.id.tv_cancle));

        dialog.findViewById(R.id.tv_cancle).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel leaves the consent flag as it was.
        assertFalse(SharedPrefsUtils.isStartViewShown(screen[0]));

        page.toLocalEvent("ek_privacy_back", "{}");
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_sure).performClick();
        idle();
        assertFalse(again.isShowing());
        // Sure sets the start-view flag and finishes the page's screen.
        assertTrue(SharedPrefsUtils.isStartViewShown(screen[0]));
        assertTrue(screen[0].isFinishing());
    }
}
