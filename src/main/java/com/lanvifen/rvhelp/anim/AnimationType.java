/*
 * Five constants naming item entrance animations; no fields or behaviour.
 */
package com.lanvifen.rvhelp.anim;

/**
 * @des 条目出现时的动画类型（AnimationBuilder 按类型播放）
 */
public enum AnimationType {
    ALPHA, SLIDE_FROM_RIGHT, SLIDE_FROM_LEFT, SLIDE_FROM_BOTTOM, SCALE
}
