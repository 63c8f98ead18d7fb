/*
 * Shows a modal-looking overlay inside an activity's own content view instead of in a separate
 * window. The constructor inflates a background layout, asks the subclass for its content view and
 * centers that view in the container. show and dismiss then add or remove the whole background
 * tree under the activity's android.R.id.content view, and isShowing makes repeated calls
 * harmless.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.R;

/**
 * 全局使用的dialog
 * 整个background ， 但是弹窗内容自定义
 */

public abstract class BaseDialogFragment {

    protected Activity activity;
    protected ViewGroup contentParent;
    protected ViewGroup rootView;
    protected FrameLayout rootContainer;
    protected View contentView;
    /**
     * Wrap-content and centered. Field initializers run before the constructor body, so these
     * params already exist when attachContentView applies them.
     */
    protected FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    protected boolean isShowing = false;

    /**
     * createContentView is called from here, before any subclass constructor body or field
     * initializer has run, so subclass fields are still at their default values inside it.
     */
    public BaseDialogFragment(Activity activity) {
        this.activity = activity;
        initViews();
        attachContentView();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentParent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_dialog_fragment_bg, null, false);
        // 拦截背景上的触摸事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootContainer = (FrameLayout) rootView.findViewById(R.id.ll_root_view);
    }

    private void attachContentView() {
        contentView = createContentView();
        contentView.setLayoutParams(contentParams);
        rootContainer.addView(contentView);
    }

    protected abstract View createContentView();

    /**
     * The isShowing guard matters because adding a view that already has a parent throws
     * IllegalStateException.
     */
    public void show() {
        if (isShowing) {
            return;
        }

        contentParent.addView(rootView);
        isShowing = true;
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        contentParent.removeView(rootView);
        isShowing = false;
    }
}
