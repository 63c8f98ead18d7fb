/*
 * Subclasses the chat SDK's TouchImageView without adding behaviour, so layouts can use it from
 * this package; both constructors only pass through.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放、拖动的图片（即客服聊天里的 TouchImageView）
 */
public class TouchImageView extends com.m7.imkfsdk.view.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
