/*
 * Provides a base for overlays drawn inside an Activity's own content frame instead of in a
 * separate dialog window. The constructor inflates a backdrop layout, asks the subclass for its
 * content view and centers that view inside it. show adds the backdrop to the activity's content
 * frame and hide removes it, and the shown flag keeps the two calls paired.
 */
package com.lanvifen.studentshd.global.customview.loading;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.R;

public abstract class BaseOverlay {
    private final FrameLayout.LayoutParams contentParams;
    protected Activity activity;
    private ViewGroup decorView, overlay;
    private boolean shown;
    private View contentView;

    public BaseOverlay(Activity activity) {
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.activity = activity;
        // createContentView runs inside this superclass constructor, before subclass field
        // initializers. Any subclass field assigned there must not have an initializer, or it
        // would be reset afterward.
        initOverlay();
        attachContent();
        bindBackgroundClick();
    }

    protected abstract View createContentView();

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The activity's android.R.id.content frame, so the overlay covers the layout but not the
        // system bars.
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        overlay = (ViewGroup) inflater.inflate(R.layout.layout_dialog_bg, null, false);
    }

    private void attachContent() {
        contentView = createContentView();
        contentView.setLayoutParams(contentParams);
        overlay.addView(contentView);
    }

    // Consumes clicks on the background so they do not reach the views underneath
    protected void bindBackgroundClick() {
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void show() {
        // Adding a view that already has a parent throws, so a repeated show only logs.
        if (!shown) {
            decorView.addView(overlay);
            shown = true;
        } else {
            Log.d("BaseDialog", " view已经显示了, 不必重复点击显示...");
        }
    }

    public void hide() {
        if (shown) {
            decorView.removeView(overlay);
            shown = false;
        } else {
            Log.d("BaseDialog", " view还没有显示, 消失不了呀呀呀呀呀...");
        }
    }
}
