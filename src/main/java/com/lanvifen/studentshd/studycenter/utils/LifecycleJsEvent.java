package com.lanvifen.studentshd.studycenter.utils;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;

/**
 * A web page's event that the hosting screen hands on (handleEvent), and that may go on after it
 * through the screen's lifecycle: the screen passes on its key events and activity results.
 */
public abstract class LifecycleJsEvent {

    /**
     * Handles the page's event {@code method} with its JSON {@code params}, on the screen that
     * shows the page; true when the event was taken.
     */
    public abstract boolean handleEvent(String method, ComponentActivity activity, EkwWebViewBase webView,
                                        EkwJsBridge jsBridge, String params);

    /** A result for the screen that this event started; an event that starts none ignores it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A key event of the screen; true when the event used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
