package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a voice message's playing state. The chat rows only find it by id in their layouts.
 */
public class VoiceAnimImageView extends ImageView {
    public VoiceAnimImageView(Context context) {
        super(context);
    }

    public VoiceAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
