/*
 * Base for the app's fragments. It holds the host activity, the period read from the application
 * in onCreate, a uid, a reload listener and a content container. setUid calls the onUidChanged
 * hook at once only while the fragment is attached to an activity.
 */
package com.lanvifen.studentshd.main.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.EkwStudentApp;

/**
 * @description Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onCreate runs, so subclasses should not use it from constructors or setters
     * called before then.
     */
    protected Activity activity;
    protected String uid, period;
    // 页面重新加载事件
    protected ReloadListener reloadListener;
    // 每个Fragment连接复用视图的布局容器
    protected FrameLayout contentLayout;
    // 每个Fragment的字符串标签
    protected final String tag = this.getClass().getSimpleName();
    // 是否已附加到Activity
    private boolean isAttached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // While this is true, setUid calls onUidChanged at once.
        isAttached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Read once per creation, so a later change in the application's period is only seen after
        // the fragment is created again.
        period = EkwStudentApp.getInstance().getPeriod();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that setUid on a detached fragment only stores the uid.
        isAttached = false;
    }

    /**
     * Fragment重新配置
     */
    public interface ReloadListener {
        void onReload();
    }

    /**
     * 最高级别的布局容器
     */
    public void setContentLayout(FrameLayout frameLayout) {
        // HttpFragment passes this to its loading panel in onCreate, so it should be set before
        // the fragment is created.
        contentLayout = frameLayout;
    }

    /**
     * 设置uid，已附加到Activity时立即回调onUidChanged()
     */
    public void setUid(String uid) {
        this.uid = uid;
        // When the fragment is detached, the uid is stored but no callback runs, so subclasses
        // should also read uid when they next build their views.
        if (isAttached) onUidChanged();
    }

    /**
     * uid变化后的回调，子类按需重写
     */
    protected void onUidChanged() {

    }

    /**
     * 重新配置Fragment监听器
     */
    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

}
