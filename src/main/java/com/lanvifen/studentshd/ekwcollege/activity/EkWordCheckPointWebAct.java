/*
 * A web-view screen that reloads its page when resumed after opening another activity, and clears
 * mIsAppDo before the base class handles each key press.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.view.KeyEvent;

import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;

public class EkWordCheckPointWebAct extends BaseLanvifenWebViewAct {

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so later resumes without a new activity do not
        // reload again.
        if (mHasOpenNewActivity) {
            mWebView.reload();
            mHasOpenNewActivity = false;
        }
    }

    @Override
    public boolean customizedLocalEvent(String fullPath, String jsonStr) {
        return super.customizedLocalEvent(fullPath, jsonStr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mIsAppDo = false;
        return super.onKeyDown(keyCode, event);
    }
}
