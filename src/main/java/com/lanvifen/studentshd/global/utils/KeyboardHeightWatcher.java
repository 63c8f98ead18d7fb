package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.view.View;

/**
 * 软键盘高度: the keyboard observer (KeyboardHeightObserver) of an activity's content, reporting
 * each change to one callback, under the names these callers use.
 */
public class KeyboardHeightWatcher extends KeyboardHeightObserver {
    private final View content;
    private KeyboardListener relay;

    /** The keyboard showed (true, with its height) or hid (false). */
    public interface HeightCallback {
        void onKeyboardChanged(boolean show, int height);
    }

    public KeyboardHeightWatcher(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    private KeyboardHeightWatcher(View content) {
        super(content);
        this.content = content;
    }

    public void setCallback(final HeightCallback callback) {
        if (relay != null) {
            removeListener(relay);
        }
        relay = new KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                callback.onKeyboardChanged(true, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                callback.onKeyboardChanged(false, 0);
            }
        };
        addListener(relay);
    }

    /** Stops watching (the screen is going). */
    public void unregisterListener() {
        if (relay != null) {
            removeListener(relay);
            relay = null;
        }
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
