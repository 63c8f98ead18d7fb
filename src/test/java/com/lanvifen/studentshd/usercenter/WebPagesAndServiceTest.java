/*
 * Exercises the user-center pages that load web content and the entries that leave the tab, under
 * Robolectric at a tablet size. Each test logs student 70001 in through Student.logIn, opens the
 * tab with UserCenterHost.open and taps an entry. It then checks the page shown and the URL its
 * web view loaded, or the activity started next. The VIP test also launches the order-list
 * activity directly and follows its payment result to check that nothing becomes paid.
 */
package com.lanvifen.studentshd.usercenter;

import static com.lanvifen.studentshd.usercenter.UserCenterHost.nav;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.page;
import static com.lanvifen.studentshd.usercenter.UserCenterHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvifen.iappay.PayManager;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.wxapi.WXPayEntryActivity;
import com.lanvifen.studentshd.login.activity.ScanActivity;
import com.lanvifen.studentshd.usercenter.activity.UserVipOrdersListAct;
import com.lanvifen.studentshd.usercenter.fragment.UserClassDynamicWebFragment;
import com.m7.imkfsdk.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The class-dynamics and VIP-center pages, buying VIP (unpaid), customer service and the code scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a tablet, as the HD app runs on
public class WebPagesAndServiceTest {

    @Test
    public void theClassNewsBadgeCountsUnseenNoticesUntilTheClassDynamicsPageIsOpened() throws Exception {
        StandInServer server = StandIn.server();
        Student.logIn(server, "70001");
        AppCompatActivity host = UserCenterHost.open();
        TextView badge = host.findViewById(R.id.tv_class_desc);
        // The count arrives only after the tab's request completes, so the test waits for the
        // badge to appear.
        StandIn.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The store holds one notice the student has not seen.
        assertEquals("1", badge.getText().toString());

        tap(host.findViewById(R.id.rl_class));
        assertTrue(page(host) instanceof UserClassDynamicWebFragment);
        assertTrue(shadowOf((WebView) page(host).getView().findViewById(R.id.common_wv)).getLastLoadedUrl()
                .startsWith("https://mapi.app.example/stuhd/message/getclassdynamic?"));
        // Opening the class dynamics page hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        // the page reports the time the student refreshed it
        ((UserClassDynamicWebFragment) page(host)).customizedLocalEvent("classtrends_refreshTime", "{\"nowTime\":\"1797400000000\"}");
        // The time is kept per uid in seconds: 1797400000000 ms divided by 1000 gives 1797400000.
        assertEquals("1797400000", SharedPrefsUtils.getClassLastTime(host, "70001"));
    }

    @Test
    public void theVipCenterPageOpensAndBuyingEndsUnpaidWithoutVip() throws Exception {
        Student.logIn(StandIn.server(), "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_vip));
        assertEquals(R.id.user_h5_fragment, nav(host).getCurrentDestination().getId());
        assertTrue(shadowOf((WebView) page(host).getView().findViewById(R.id.common_wv)).getLastLoadedUrl()
                .startsWith("https://mapi.app.example/stuhd/Crm/getUserMeal?"));

        // Resetting the pay manager keeps state from earlier payments out of this order.
        PayManager.getInstance().resetState();
        UserVipOrdersListAct orders = Robolectric.buildActivity(UserVipOrdersListAct.class).setup().get();
        orders.handlePay(201, "vip_12", "12个月VIP", 198f);
        // The payment ends by starting an activity, which may happen later, so the test waits
        // until one is queued.
        StandIn.idleUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent result = shadowOf(orders).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // The result intent is replayed into the pay-result screen to see what it shows.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();

        // The screen reports a failed payment, with the user cancelling as the reason.
        assertEquals("支付失败", ((TextView) pay.findViewById(R.id.pay_result_text)).getText().toString());
        assertEquals("失败原因：用户取消支付", ((TextView) pay.findViewById(R.id.pay_result_detail)).getText().toString());
        // The student's VIP type stays the ordinary one after the failed payment.
        assertEquals(VipDataManager.VIPType.mNommal, EkwStudentApp.getInstance().getVipDataManager().getVipPower().type);
        // The order named by the result's ret_orderid is not recorded as paid.
        assertFalse(PayManager.getInstance().isOrderPaid(pay, result.getStringExtra("ret_orderid")));
    }

    @Test
    public void customerServiceOpensTheChatAndTheScanEntryTheScanner() throws Exception {
        Student.logIn(StandIn.server(), "70001");
        AppCompatActivity host = UserCenterHost.open();
        tap(host.findViewById(R.id.rl_service));
        assertTrue(shadowOf((WebView) page(host).getView().findViewById(R.id.common_wv)).getLastLoadedUrl()
                .startsWith("https://mapi.edu-service.example/stuhd/help/online"));
        // The online-service entry lives in the service page, so it is tapped by id there.
        tap(host, R.id.layout_service_online);
        assertEquals(ChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The camera permission is granted before the tap, and the test expects the scanner to
        // start directly.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(host.findViewById(R.id.rl_scan));
        assertEquals(ScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
