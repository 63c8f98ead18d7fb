/*
 * Privacy settings menu: five rows each open a web page by navigating with action_to_h5 and a
 * "url" argument, and the back icon navigates to user_setting_fragment. The fragment registers
 * itself as click listener on all six views, and onViewClick picks the target by view id. No
 * request is sent, so the result callbacks only pass errors on to NetWorkUtil.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;

public class UserPrivacyFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private ImageView backIv;
    private RelativeLayout privacyLayout, childPrivacyLayout, personalInfoLayout, thirdListLayout, collectListLayout;

    @Override
    protected void initData() {
        backIv = findView(R.id.title_iv_left);
        privacyLayout = findView(R.id.rl_privacy);
        childPrivacyLayout = findView(R.id.rl_child_privacy);
        personalInfoLayout = findView(R.id.rl_personal_info);
        thirdListLayout = findView(R.id.rl_third_list);
        collectListLayout = findView(R.id.rl_collect_list);

        // Every view registered here needs a matching case in onViewClick; an id without one falls
        // through the switch and gets only the base handling.
        backIv.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        childPrivacyLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        thirdListLayout.setOnClickListener(this);
        collectListLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onViewClick(View view) {
        // Base handling runs before the switch for every click.
        super.onViewClick(view);
        // Each case builds a fresh Bundle, so no argument carries over from one destination to
        // another.
        Bundle args;
        switch (view.getId()) {
            case R.id.title_iv_left:
                // Navigates forward to the settings destination by id instead of popping the back
                // stack.
                Navigation.findNavController(view).navigate(R.id.user_setting_fragment);
                break;
            case R.id.rl_privacy:
                args = new Bundle();
                // The first three pages get a back=1 query parameter; the third-party and
                // collection list pages are opened without it.
                args.putString("url", "https://mapi.edu-service.example/stuhd/user/privacypolicy?back=1");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, args);
                break;
            case R.id.rl_child_privacy:
                args = new Bundle();
                args.putString("url", "https://mapi.edu-service.example/stuhd/user/childrenprivacypolicy?back=1");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, args);
                break;
            case R.id.rl_personal_info:
                args = new Bundle();
                args.putString("url", "https://mapi.edu-service.example/stuhd/user/privacysendemail?back=1");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, args);
                break;
            case R.id.rl_third_list:
                args = new Bundle();
                args.putString("url", "https://mapi.edu-service.example/stuhd/user/thirdpartysdk");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, args);
                break;
            case R.id.rl_collect_list:
                args = new Bundle();
                args.putString("url", "https://mapi.edu-service.example/stuhd/user/collectpersonalinfolist");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, args);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_privacy_home;
    }

    /**
     * Left empty because this screen never issues a request.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onError(int httpCode, String result, int requestCode) {
        NetWorkUtil.handleRequestError(httpCode, activity, result);
    }
}
