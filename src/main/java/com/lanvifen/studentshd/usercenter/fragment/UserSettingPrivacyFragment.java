/*
 * Shows the privacy policy in the base web view with a titled header and a back row that navigates
 * up; the page address is built and loaded only when the base class holds none yet.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseWebViewFragment;

/**
 * 隐私政策页获取
 */
public class UserSettingPrivacyFragment extends BaseWebViewFragment {
    private RelativeLayout backLayout;
    private TextView titleText;
    @Override
    protected void initData() {
        super.initData();
        titleText = findView(R.id.tv_title);
        titleText.setText("隐私政策");
        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Loads only while loadUrl is null, so an address set earlier is kept; the built address
        // is stored in loadUrl before loadPageUrl is called.
        if (null == loadUrl) {
            loadUrl = buildUrl("https://api.studyapp.example/stuhd/user/privacypolicy", null);
            loadPageUrl();
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(view).navigateUp();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_privacy;
    }
}
