/*
 * A TabHost that counts the tabs added to it and, when animation is switched on, animates the
 * change of tab. The XML constructor loads the four slide animations once. setCurrentTab picks an
 * exit animation for the old view, lets TabHost switch, and then picks an entry animation for the
 * new view. The direction comes from comparing the new index with the old one, and
 * animationOrientation chooses between the slide set and the default set.
 */
package com.lanvifen.studentshd.main.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.lanvifen.studentshd.R;

/**
 * 自定义切换的时候带动画效果的tabHost
 *
 */
public class AnimationTabHost extends TabHost {

    /**
     * Raised only in addTab and never lowered in this class, so it counts every tab ever added.
     */
    private int tabCount;

    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    // 未赋值，始终为 null，此时不播放动画
    private Animation defaultInRight;
    private Animation defaultOutRight;
    private Animation defaultInLeft;
    private Animation defaultOutLeft;

    // 动画方向，1 时使用左右滑动动画
    private int animationOrientation;

    // 打开动画开关
    private boolean openAnimation = false;

    /**
     * This two-argument constructor is the only one, so instances are built from layout
     * attributes. The four slide animations are loaded here once and reused on every switch.
     */
    public AnimationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
    }

    public void setOpenAnimation(boolean isopen) {
        openAnimation = isopen;
    }

    public void setAnimationOritation(int oritation) {
        animationOrientation = oritation;
    }

    public int getTabCount() {
        return tabCount;
    }

    // 每添加一个tab对象，tabcount+1
    @Override
    public void addTab(TabSpec tabSpec) {
        tabCount += 1;
        super.addTab(tabSpec);
    }

    /**
     * 重写切换tab方法，进行切换动画的添加
     */
    @Override
    public void setCurrentTab(int newTab) {
        int oldTab = getCurrentTab();
        View oldview = getCurrentView();
        Animation anim_in = null;
        Animation anim_out = null;
        // The exit animation has to start before super.setCurrentTab, because after that call
        // getCurrentView returns the new tab's view. Example: going from tab 2 to tab 0 with
        // orientation 1, the old view gets slideRightOut. Equal indices pick no animation.
        if (oldview != null && openAnimation) {
            if (newTab > oldTab) {
                if (animationOrientation == 1) {
                    anim_out = slideLeftOut;
                } else {
                    anim_out = defaultOutLeft;
                }
            } else if (newTab < oldTab) {
                if (animationOrientation == 1) {
                    anim_out = slideRightOut;
                } else {
                    anim_out = defaultOutRight;
                }
            }
            if (anim_out != null)
                getCurrentView().startAnimation(anim_out);
        }
        super.setCurrentTab(newTab);
        // This checks oldview, which was captured before the switch. So the first switch, when
        // there is no previous view, and re-selecting the current tab play no entry animation.
        if (openAnimation && oldview != null) {
            if (newTab > oldTab) {
                if (animationOrientation == 1) {
                    anim_in = slideLeftIn;
                } else {
                    anim_in = defaultInLeft;
                }
            } else if (newTab < oldTab) {
                if (animationOrientation == 1) {
                    anim_in = slideRightIn;
                } else {
                    anim_in = defaultInRight;
                }
            }
            if (anim_in != null)
                getCurrentView().startAnimation(anim_in);
        }

    }
}
