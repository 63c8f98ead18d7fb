package com.lanvifen.studentshd.global.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports keyboard show and hide transitions on the given view to its listeners. It registers
 * itself on the view tree observer in the constructor.
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean keyboardShown;
    private final View view;

    private final List<KeyboardListener> listeners = new LinkedList<>();

    private int keyboardHeight;

    public KeyboardHeightObserver(View view) {
        this(view, false);
    }

    public KeyboardHeightObserver(View view, boolean isAddKeyListener) {
        this.view = view;
        // isAddKeyListener sets the starting state. With true, the first layout with a small
        // difference reports hidden instead of waiting for a shown event.
        keyboardShown = isAddKeyListener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Detects keyboard show/hide from the visible display frame height
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        view.getWindowVisibleDisplayFrame(r);

        // Root height minus visible frame height, e.g. 1600 - 900 = 700, which crosses the
        // threshold. This difference is the height passed to listeners.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        LogUtils.error("onLayoutChange", "=heightDiff=======:" + heightDiff);
        // Callbacks fire only on a state change, not on every layout pass.
        if (!keyboardShown && heightDiff >= 200) {
            // if 200 pixels or more, its probably a keyboard...
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 200) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Add a new keyboard listener
     *
     * @param listener KeyboardListener instance
     */
    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove an added keyboard listener
     *
     * @param listener KeyboardListener instance
     */
    public void removeListener(KeyboardListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        // Callbacks must not add or remove listeners; the for-each iterator would throw
        // ConcurrentModificationException. Null entries are skipped.
        for (KeyboardListener listener : listeners)
            if (null != listener) {
                listener.onKeyboardShown(keyboardHeight);
            }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * Implement this interface to be notified of keyboard state changes.
     */
    public interface KeyboardListener {
        /**
         * Called when the keyboard is displayed.
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         * Called when the keyboard is hidden (not necessarily closed, though).
         */
        void onKeyboardHidden();
    }
}
