/*
 * Base lifecycle for the app's activities. Each instance is added to the app-wide activity list in
 * onCreate and removed in onDestroy. It keeps a Handler whose pending work is cleared at every
 * pause. Resume and pause are forwarded to the analytics and bug-report SDKs. StatusCallback and
 * refresh are no-op defaults for subclasses to override.
 */
package com.lanvifen.studentshd.main.activity.hdbase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mobstat.StatService;
import com.bugtags.library.Bugtags;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushHanderAct;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.StatusCallback;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseHdActivity extends AppCompatActivity implements StatusCallback {

    protected final String tag = getClass().getSimpleName();

    /**
     * True from onCreate until onDestroy, where it is cleared before super, so later callbacks can
     * check it before touching the UI.
     */
    protected boolean isAlive;

    protected Handler handler;
    protected Activity activity;
    protected String period;
    boolean useCache = false;

    //状态栏-公用
    protected ImmersionBar immersionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Log.e("ABCD", tag + " onCreate: " + savedInstanceState.toString());
        } else {
            Log.e("ABCD", tag + " onCreate: " + "null");
        }
        EkwStudentApp.getInstance().addActivity(this);
        handler = new Handler();
        activity = this;
        isAlive = true;
        this.getWindow().setWindowAnimations(R.style.ActivityAnimation);
        // Read once per creation, so a period change elsewhere is only seen after the activity is
        // recreated.
        period = EkwStudentApp.getInstance().getPeriod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        Bugtags.onResume(this);
        // Passes the same simple class name that tag holds.
        LanvifenPushHanderAct.checkPush(getClass().getSimpleName(), this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        Bugtags.onPause(this);
        // Passing null drops every pending runnable and message, including delayed ones, so
        // subclasses must post them again after resuming.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        EkwStudentApp.getInstance().removeActivity(this);
        isAlive = false;
        super.onDestroy();
        ToastManager.getInstance().releaseToasts();
        // Stays null unless a subclass assigns it, hence the check.
        if (null != immersionBar)
            immersionBar.destroy();
        Log.e("ABCD", tag + " onDestroy: " );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean getStatus(String type, String status, String jsonString) {
        // Returns false unless a subclass overrides it.
        return false;
    }

    public void refresh(UserInfoManager manager) {
    }

}
