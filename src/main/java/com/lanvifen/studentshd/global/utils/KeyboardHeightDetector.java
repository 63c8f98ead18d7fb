package com.lanvifen.studentshd.global.utils;

import android.view.View;

/**
 * 软键盘高度: the keyboard observer (KeyboardHeightObserver) under the names these callers use.
 */
public class KeyboardHeightDetector extends KeyboardHeightObserver {

    /** The keyboard showed (with its height) or hid. */
    public interface KeyboardStateListener extends KeyboardListener {
    }

    public KeyboardHeightDetector(View view) {
        super(view);
    }
}
