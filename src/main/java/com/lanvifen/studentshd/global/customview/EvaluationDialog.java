package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.view.View;

/**
 * 居中显示调用方内容视图的弹窗（同 CenteredDialog）。放入视图后依次回调 initView（取控件）和
 * initListener（设监听）；回调也可以用 onViewCreated / onInitListener 这两个名字实现。
 */
public class EvaluationDialog extends CenteredDialog {

    /**
     * Callers override one name of each step: the view step is initView, onViewCreated or
     * initViews; the listener step is initListener, onInitListener, onBindListener or
     * bindActions. The view step runs first.
     */
    public interface DialogViewCallback {
        default void initView(View view) {
            onViewCreated(view);
        }

        default void initListener() {
            onInitListener();
        }

        default void onViewCreated(View view) {
            initViews(view);
        }

        default void initViews(View view) {
        }

        default void onInitListener() {
            onBindListener();
        }

        default void onBindListener() {
            bindActions();
        }

        default void bindActions() {
        }
    }

    public EvaluationDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view, final DialogViewCallback callback) {
        showContent(view, new LayoutCallback() {
            @Override
            public void onViewAttached(View layout) {
                if (callback != null) {
                    callback.initView(layout);
                    callback.initListener();
                }
            }

            @Override
            public void onShow() {
            }
        });
    }

    public void setDialogView(View view, DialogViewCallback callback) {
        setCustomView(view, callback);
    }

    public void initDialog(View view, DialogViewCallback callback) {
        setCustomView(view, callback);
    }
}
