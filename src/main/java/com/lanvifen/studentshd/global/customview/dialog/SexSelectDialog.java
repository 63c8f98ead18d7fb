/*
 * Offers a two-choice picker anchored to the bottom of the overlay from BaseOverlayDialog and
 * reports the choice through OnSexSelectedListener. The choice buttons do not close it; a tap on
 * the backdrop does.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvifen.studentshd.R;

/**
 * 性别选择对话弹窗
 */
public class SexSelectDialog extends BaseOverlayDialog {

    private View rootView;
    private OnSexSelectedListener listener;


    public SexSelectDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(activity, R.layout.dialog_sex_select_layout, null);
        rootView.findViewById(R.id.sex_man_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no listener is set; in either case the dialog stays open
                // until dismissed.
                if (listener != null) {
                    listener.onManSelected();
                }
            }
        });
        rootView.findViewById(R.id.sex_woman_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWomanSelected();
                }
            }
        });

        // Replacing contentParams works because the base applies them only after createContentView
        // returns; this anchors the content to the bottom instead of the centre.
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * 监听器设置
     */
    public void setOnSexSelectedListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }


    public interface OnSexSelectedListener {
        void onManSelected();

        void onWomanSelected();
    }

}
