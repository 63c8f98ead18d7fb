/*
 * Checks that sharing from the share row reaches the screen's result listener, and that WeChat
 * Moments parameters built by ShareParamsFactory are what ShareSDK receives. setUp initialises
 * sharing, registers the WeChat package as installed, and creates five bare layouts carrying the
 * share row's ids. It binds them with a callback that shares one fixed page and records each
 * result in heard. Each test clicks one button and idles the main looper, so results posted to it
 * arrive before the assertions. The QQ button, whose app is not registered, is expected to end in
 * a toast instead.
 */
package com.lanvifen.studentshd.global.utils.multimedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ShareParamsFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Sharing a page: the result reaches the listener of the screen that shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity activity;
    private LinearLayout qq, qzone, wechat, moments, weibo;
    /**
     * Results in arrival order, as "success " or "failure " followed by the platform value handed
     * to the callback; the first test shows this value equals the clicked button's view id.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // What EkwStudentApp.initMOB does once the privacy policy is accepted.
        com.lanvifen.share.ShareHelper.init(RuntimeEnvironment.getApplication());
        // A package under WeChat's name is added to the shadow package manager so the device
        // reports WeChat as installed; no other sharing app is added.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The activity must exist before the buttons, because each layout is created with it as
        // its context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        qq = button(R.id.layout_share_qq);
        qzone = button(R.id.layout_share_qzone);
        wechat = button(R.id.layout_share_wechat);
        moments = button(R.id.layout_share_wechat_friend);
        weibo = button(R.id.layout_share_weibo);
        // The page every button shares: a one-element title list, a description and the page URL.
        final ShareDataEntity page = new ShareDataEntity();
        page.setTitle(Arrays.asList("我的配音"));
        page.setDescript("听听我读的课文");
        page.setPageurl("https://share.example/dubbing/42");
        // TutorSubmitResultActivity: the share row, and the share of the chosen platform.
        ShareHelper.getInstance().bindShareButtons(activity, qq, qzone, wechat, moments, weibo,
                platform -> ShareHelper.getInstance().share(platform, page, new ShareHelper.ShareResultListener() {
                    @Override
                    public void onShareSuccess() {
                        // The callback closes over the platform value of the click that started
                        // this share, so each entry names the button that was pressed.
                        heard.add("success " + platform);
                    }

                    @Override
                    public void onShareFailure() {
                        heard.add("failure " + platform);
                    }
                }));
    }

    /**
     * A layout built here, with the share row's id, is not attached to the activity's view tree;
     * bindShareButtons gets it directly and clicks are made on it.
     */
    private LinearLayout button(int id) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(id);
        return layout;
    }

    @Test
    public void aPageSharedToWechatReachesTheListenerWithWhatWasShared() {
        wechat.performClick();
        // Runs whatever the share posted to the main looper, so the listener has been called
        // before heard is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList("success " + R.id.layout_share_wechat), heard);

        // A web page's share (BaseLanvifenWebViewAct's sharePage), its fields as ShareParamsFactory builds them.
        final HashMap<String, Object> shared = new HashMap<>();
        Platform timeline = ShareSDK.getPlatform(WechatMoments.NAME);
        // The listener is set before share is called; only onComplete records anything, so an
        // error or a cancel leaves shared empty and the assertions below fail.
        timeline.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The result map holds the fields the platform was asked to share, and the
                // assertions read title, url and shareType from it.
                shared.putAll(result);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        timeline.share(ShareParamsFactory.buildWechatMomentsParams("周报", "https://share.example/week/7",
                "https://img.example/7.png", "本周学习报告"));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("周报", shared.get("title"));
        assertEquals("https://share.example/week/7", shared.get("url"));
        // Moments parameters from the factory share a web page, not an image or plain text.
        assertEquals(Platform.SHARE_WEBPAGE, shared.get("shareType"));
    }

    @Test
    public void aPlatformWithoutItsAppIsNotSharedTo() {
        qq.performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from the toast_msg view inside it
        // rather than from the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals(activity.getString(R.string.share_platform_invalid), toast.getText().toString());
        // No result reaches the listener when the platform's app is missing.
        assertEquals(0, heard.size());
    }
}
