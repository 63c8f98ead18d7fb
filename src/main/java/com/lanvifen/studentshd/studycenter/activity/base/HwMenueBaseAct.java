/*
 * Abstract activity base that shows and hides a floating menu: a HwDetailFragment built lazily
 * from hwId, hwType and hwList is added into R.id.fragment_menue on first show and only shown or
 * hidden after that. menuContainer and the optional menuLayout follow its visibility. Subclasses
 * must assign menuContainer before either call, and set the three hw fields before the first show,
 * since the fragment takes them once.
 */
package com.lanvifen.studentshd.studycenter.activity.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.fragment.HwDetailFragment;

/**
 * 描述  提供页面浮标菜单功能
 */
public abstract class HwMenueBaseAct extends NetWorkAct {

    protected HwListEntity hwList;//作业列表
    protected int hwType;//作业类型
    protected int hwId;//作业ID

    //浮标选项的页面
    HwDetailFragment menuFragment;
    //容器
    protected FrameLayout menuContainer;

    //浮标布局
    protected RelativeLayout menuLayout;
    protected View menuMask;

    public void hideMenue() {
        // Does nothing before the first showMenue, because the fragment does not exist yet; this
        // transaction uses no custom animation.
        if (menuFragment == null) return;

        FragmentTransaction fragmentTransation = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransation.hide(menuFragment);
        fragmentTransation.commit();

        menuContainer.setVisibility(View.GONE);

        if (menuLayout != null) menuLayout.setVisibility(View.GONE);

    }

    protected void showMenue() {
        menuContainer.setVisibility(View.VISIBLE);
        if (menuLayout != null) menuLayout.setVisibility(View.VISIBLE);
        if (menuFragment == null) {
            menuFragment = HwDetailFragment.newInstance(hwId, hwType, hwList, false, "HwMenueBaseAct");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        // Adding again would attach a second copy, so once added the fragment is only shown.
        if (menuFragment.isAdded()) {
            transaction.show(menuFragment);
        } else {
            transaction.add(R.id.fragment_menue, menuFragment);
        }
        transaction.commit();
    }
}
