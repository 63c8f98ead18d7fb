/*
 * Customer service screen built on a web view: it loads the online help page, styles the title
 * bar, and offers an online chat row and a phone row. onResume shows the unread chat count and
 * clears LaunchFlags.clickGuard. customizedLocalEvent sets that guard when a "center_service"
 * event from the page opens a help detail page, so only one such page opens per resume.
 * startLoadTimeout places the call to the number in R.string.call_phone, and cancelLoadTimeout
 * sets up the title bar and the chat row.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.ChatHelper;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseWebViewFragment;

public class UserServiceFragment extends BaseWebViewFragment {


    private RelativeLayout onlineServiceLayout, phoneLayout;
    private TextView rightTitleView;
    private TextView responseNumView;


    @Override
    protected void initData() {
        super.initData();
        rightTitleView = findView(R.id.title_tv_rigth);
        rightTitleView.setOnClickListener(this);

        onlineServiceLayout = findView(R.id.layout_service_online);
        onlineServiceLayout.setOnClickListener(this);
        phoneLayout = findView(R.id.layout_phone);
        phoneLayout.setOnClickListener(this);
        responseNumView = findView(R.id.tv_response_num);
    }

    @Override
    protected void initListener() {
        // After the optional load below, cancelLoadTimeout runs every time; it needs
        // onlineServiceLayout from initData.
        super.initListener();
        // The help page is built and loaded only when no URL is set yet, so an existing loadUrl is
        // kept.
        if (loadUrl == null) {
            loadUrl = buildUrl("https://mapi.edu-service.example/stuhd/help/online", null);
            loadPageUrl();
        }
        cancelLoadTimeout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until initData has run.
        if (responseNumView != null) {
            // Reopens the guard, so a "center_service" event can open a page again after returning
            // here.
            LaunchFlags.clickGuard = false;
            int num = ChatHelper.getUnreadCount(getContext());
            // Zero hides the badge; 3 unread messages show it with the text "3".
            if (num == 0) {
                responseNumView.setVisibility(View.GONE);
            } else {
                responseNumView.setVisibility(View.VISIBLE);
                responseNumView.setText(String.valueOf(num));
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        LogUtils.error("commonDefaultParam", "type:" + type + " ======json:" + json);
        // Only "center_service" is handled here. Every type, that one included, also goes to the
        // base class, whose result is returned.
        switch (type) {
            case "center_service":
                if (!LaunchFlags.clickGuard) {
                    // The guard is set before the json check, so an empty payload still blocks
                    // later events until the next onResume.
                    LaunchFlags.clickGuard = true;
                    if (!TextUtils.isEmpty(json)) {
                        DataUtils.openWebPage(activity, "user_service_help_detail", JsonParseUtil.parseH5Path(json), false, false);
                    }
                }
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.layout_service_online:
                ZhugeUtils.trackEventWithMap("student_customerService_customerServiceBtn", null);
                ChatHelper.startChat(activity);
                break;
            case R.id.layout_phone:
                ZhugeUtils.trackEventWithMap("student_customerService_hotlineBtn", null);
                // Dials the service number through startLoadTimeout.
                startLoadTimeout();
                break;

        }
    }

    private void cancelLoadTimeout() {
        titleTvRight.setVisibility(View.INVISIBLE);
        titleTvRight.setText(R.string.user_setting_suggest);
        // getDimension returns the size already converted to pixels, hence COMPLEX_UNIT_PX.
        titleTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_18));
        titleTvRight.setTextColor(getResources().getColor(R.color.text_gray_color));
        titleTvTitle.setText(R.string.user_service);
        titleTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_20));
        titleTvTitle.setTextColor(getResources().getColor(R.color.text_gray_color));
        setTitleBarColor(getResources().getColor(R.color.content_bg_color));
        titleTvTitle.setVisibility(View.VISIBLE);
        String channManager = DeviceInfoUtil.getChannel(activity);
        // The "lanvifen_white" and "lanvifen_custom" channels hide online chat. INVISIBLE keeps the
        // row's space, so the layout does not shift.
        if (channManager.equals("lanvifen_white") || channManager.equals("lanvifen_custom")) {
            onlineServiceLayout.setVisibility(View.INVISIBLE);
        } else {
            onlineServiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拨打客服电话
     */
    public void startLoadTimeout() {
        DeviceInfoUtil.callPhone(activity, getResources().getString(R.string.call_phone));
    }
}
