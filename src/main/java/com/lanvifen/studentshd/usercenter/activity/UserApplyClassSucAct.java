/*
 * Confirms that a request to join a class was sent. The title back arrow and the button both leave
 * through onBack, which also closes the join page.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

/**
 * 申请加班级成功页面
 */
public class UserApplyClassSucAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.RequestListener {
    private ImageView backIv;
    private TextView titleTv;

    @Override
    public void onReqSuccess(String response, int reqCode) {

    }

    @Override
    public void onReqFailure(int state, String messge, int reqCode) {
        NetWorkUtil.showRequestError(state,activity,messge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_class_success);
        // Here initViews runs before applyTitleStyle. It assigns the views and click
        // handlers, and applyTitleStyle only styles the title bar.
        initViews();
        applyTitleStyle();
        wrapContentForScaling();
    }

    protected void initViews() {
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        titleTv = (TextView) findViewById(R.id.apply_suc_back);
        // The button gets the scale-on-touch effect used elsewhere.
        ScaleTouchUtils.applyScaleTouch(titleTv);
        titleTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same exit, so the arrow and the button behave the same.
        switch (v.getId()) {
            case R.id.title_iv_left:
                onBack();
                break;
            case R.id.apply_suc_back:
                onBack();
                break;
        }
    }
    private void applyTitleStyle() {
        setTitleText(true, "提交成功");
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    /**
     * Finishes UserJoinClassesAct through the app instance before closing this screen, so going
     * back skips the join screen instead of returning to it.
     */
    public void onBack() {
        EkwStudentApp.getInstance().finishActivity(UserJoinClassesAct.class);
        this.finish();
    }
}
