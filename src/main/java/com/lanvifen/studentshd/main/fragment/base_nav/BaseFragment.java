/*
 * Base for fragments that inflate the layout from getLayoutId, then run initView, initData and
 * initListener in that order once the view exists. The first global layout of the root view stores
 * the view's width, and its height plus 25 dp, in static fields shared by every instance, then
 * unregisters itself. Clicks routed through onClick are dropped if they come within 300 ms of the
 * last accepted click; the rest go to onViewClick.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.main.activity.base.BaseOnClickListener;

public abstract class BaseFragment extends Fragment implements BaseOnClickListener {
    /**
     * Static, so the first layout of each fragment's root view overwrites the value that every
     * instance reads; it stays zero until some layout happens.
     */
    public static int screenWidth;
    public static int screenHeight;
    //标识
    protected final String tag = this.getClass().getSimpleName();
    protected View rootView;
    protected FragmentActivity activity;
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = rootView.getWidth();
                screenHeight = rootView.getHeight() + ScreenUtil.dipToPx(getContext(), 25);
                LogUtils.error(tag, "pw=" + screenWidth + "——ph=" + screenHeight);
                // Removing the listener makes the measurement run once per inflated view instead
                // of on every relayout.
                BaseFragment.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override initData should call super, because BaseNetFragment creates its
        // dialog there.
        this.initView();
        this.initData();
        this.initListener();
    }

    /**
     * 获取当前布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
    }

    @SuppressWarnings({"unchecked"})
    protected <T extends View> T findView(int id) {
        // Returns null before onCreateView has run, and because the cast is unchecked, a wrong T
        // fails with ClassCastException at the caller's assignment.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean res;
        // lastClickTime moves only on accepted clicks: if a click is accepted at t, a click at
        // t+200 is dropped and one at t+350 is accepted, since both are measured from t.
        if (currentTimeMillis - lastClickTime < 300) {
            res = true;
        } else {
            res = false;
            lastClickTime = currentTimeMillis;
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick())
            onViewClick(v);
    }

    public void onViewClick(View v) {
    }


}
