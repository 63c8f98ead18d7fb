/*
 * Single-method callback that builds an Animator for one item view.
 */
package com.lanvifen.rvhelp.anim;

import android.animation.Animator;
import android.view.View;

/**
 * @des 自定义条目动画：为给定的条目视图生成动画，由适配器设置时长并启动
 */
public interface ViewAnimatorHolder {

    Animator animate(View itemView);
}
