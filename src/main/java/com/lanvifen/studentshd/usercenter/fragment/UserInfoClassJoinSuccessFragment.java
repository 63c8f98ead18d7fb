/*
 * Confirmation screen shown after a join application. The title-bar back area and the back text
 * both do the same thing. They pop the navigation stack back to userinfo_home_fragment, keeping
 * that screen, and then open the class list, so pressing back from the class list skips the join
 * and search screens.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseFragment;

/**
 * 申请加入班级 成功提交申请 或 已申请成功
 */
public class UserInfoClassJoinSuccessFragment extends BaseFragment {

    private RelativeLayout backLayout;
    private TextView backText;
    private TextView tvTitle;

    @Override
    protected void initData() {
        backLayout = findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
        tvTitle= findView(R.id.tv_title);
        tvTitle.setText("加入班级");
        backText = findView(R.id.tv_back);
        TouchScaleUtils.addTouchScale(backText);
        backText.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.tv_back:
                // setPopUpTo with inclusive false removes every destination above
                // userinfo_home_fragment but keeps that one; action_to_class then pushes the class
                // list on top of it.
                NavOptions clearNavOptions = new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, false).build();
                Navigation.findNavController(v).navigate(R.id.action_to_class, null, clearNavOptions);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_class_success;
    }
}
