/*
 * Shows a modal panel inside the activity's own content view rather than in a separate window. The
 * constructor inflates a backdrop layout, sizes its container to the screen dimensions kept in
 * BaseFragment, then asks the subclass for its content through createContentView and adds it to
 * the container using contentParams, which centre it unless a subclass replaces them. show
 * attaches the backdrop to the activity's content frame and plays an in animation. dismiss plays
 * an out animation and detaches the backdrop once it ends. The shared isShowing flag turns a
 * repeated show or dismiss into a no-op.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseFragment;

/**
 * 基础dialog 对话框
 */
public abstract class BaseOverlayDialog {
    protected Activity activity;
    protected FrameLayout containerLayout;
    protected ViewGroup backgroundLayout;

    protected FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    protected View contentView;
    protected boolean isShowing = false;
    protected ViewGroup contentParent;

    /**
     * Order matters: the container must exist before attachContentView, because subclasses reach
     * containerLayout from createContentView. createContentView runs here, inside the super
     * constructor and before any subclass field initializers, so a subclass field it assigns must
     * have no initializer or Java resets it afterwards.
     */
    public BaseOverlayDialog(Activity activity) {
        this.activity = activity;

        initContainer();
        attachContentView();
    }

    /**
     * 初始化最外面的容器
     */
    private void initContainer() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        contentParent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with no parent, so nothing is on screen until show adds it to contentParent.
        backgroundLayout = (ViewGroup) inflater.inflate(R.layout.layout_dialog_fragment_bg, null, false);
        containerLayout = backgroundLayout.findViewById(R.id.ll_root_view);
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        // The container takes the full screen size from BaseFragment, so it covers the activity
        // whatever size the backdrop layout declares.
        layoutParams.width = BaseFragment.screenWidth;
        layoutParams.height = BaseFragment.screenHeight;
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * 添加内容部分，实现由子类实现
     */
    private void attachContentView() {
        contentView = createContentView();
        // contentParams is read only after createContentView returns, so a subclass may replace it
        // inside that method, as SexSelectDialog does.
        contentView.setLayoutParams(contentParams);
        containerLayout.addView(contentView);
    }


    /**
     * 创建内容部分
     */
    protected abstract View createContentView();

    /**
     * 展示对话框
     */
    public void show() {
        if (isShowing) {
            return;
        }
        // The view may still be attached while a previous out animation has not yet ended.
        if (backgroundLayout.getParent() == null) {
            contentParent.addView(backgroundLayout);
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.photo_dialog_in_anim_new);
        contentView.startAnimation(animation);
        isShowing = true;

    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        if (!isShowing) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.photo_dialog_out_anim_new);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isShowing is false here unless show was called again while the out animation
                // ran; in that case the backdrop stays attached and the new in animation keeps it
                // visible.
                if (!isShowing) {
                    contentParent.removeView(backgroundLayout);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);

        // Cleared at once rather than when the animation ends, so a show during the out animation
        // is accepted and reuses the still-attached backdrop.
        isShowing = false;
    }


}
