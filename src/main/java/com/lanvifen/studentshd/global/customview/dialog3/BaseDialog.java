/*
 * Draws a dialog as an overlay inside the activity's own window rather than in a separate window.
 * The constructor inflates a background layout, asks the subclass for its content view through
 * createContentView, centres that view inside the background, and makes the background swallow
 * clicks. show attaches the background to the activity's android.R.id.content container and
 * dismiss removes it again. The isShowing flag keeps repeated show or dismiss calls from adding or
 * removing it twice.
 */
package com.lanvifen.studentshd.global.customview.dialog3;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.R;

public abstract class BaseDialog {
    /**
     * Wrap-content size with centre gravity, so the subclass view sits in the middle of the
     * full-size background whatever its own size.
     */
    private final FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

    private boolean isShowing;
    protected Activity activity;
    private View contentView;
    private ViewGroup rootLayout;
    private ViewGroup contentContainer;

    /**
     * The three steps must run in this order, because initContentView and consumeBackgroundClicks
     * both use rootLayout. createContentView therefore runs inside this superclass constructor,
     * before any subclass constructor body.
     */
    public BaseDialog(Activity activity) {
        this.activity = activity;
        initRootLayout();
        initContentView();
        consumeBackgroundClicks();
    }

    /**
     * 初始化内部的rootLayout
     */
    private void initRootLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        //contentContainer来自Activity的Window角度的最底层根布局
        contentContainer = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        //加载rootLayout布局(就是自定义的dialog_bg的背景layout)
        rootLayout = (ViewGroup) layoutInflater.inflate(R.layout.layout_dialog_bg, null, false);
    }

    /**
     * 初始化内部的 rootLayout的View
     */
    private void initContentView() {
        //交给子弹窗去实现内部的contentView
        contentView = createContentView();
        // createContentView must return a non-null view, because its layout params are set here
        // straight away.
        contentView.setLayoutParams(contentLayoutParams);
        rootLayout.addView(contentView);
    }

    /**
     * 将触摸事件拦截掉
     */
    protected void consumeBackgroundClicks() {
        // Setting any listener makes rootLayout clickable, so taps on the dimmed background stop
        // here instead of reaching the activity views underneath.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //啥都不干就把你拦截了，事件被消耗了嘛，还往下传递个基儿啊那没事儿了
            }
        });
    }

    /**
     * A view can have only one parent, so adding rootLayout a second time would throw; the flag
     * turns a repeat call into a log line.
     */
    public void show() {
        if (!isShowing) {
            //往Activity的decorView最底层根布局单元写入这个背景布局
            contentContainer.addView(rootLayout);
            isShowing = true;
        } else {
            Log.d("BaseDialog", " view已经显示了, 不必重复点击显示...");
        }
    }

    public void dismiss() {
        if (isShowing) {
            contentContainer.removeView(rootLayout);
            isShowing = false;
        } else {
            Log.d("BaseDialog", " view还没有显示, 消失不了呀呀呀呀呀...");
        }
    }

    /**
     * Called exactly once, from the BaseDialog constructor.
     */
    protected abstract View createContentView();
}
