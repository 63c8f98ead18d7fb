package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class CustomProgressBar extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView allPassesText,prePassesText,allProgressText,progressText;
    private View contentView;
    public CustomProgressBar(Context context) {
        this(context,null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null parent, the XML root's layout params are dropped; addView supplies
        // WRAP_CONTENT for both dimensions instead.
        contentView = View.inflate(context,R.layout.progress_bar_layout,null);
        addView(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    /**
     * This needs contentView already inflated; calling it again rebinds the same views.
     */
    public void bindViews(){
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_show);
        allPassesText = (TextView) contentView.findViewById(R.id.tv_all_passes);
        prePassesText = (TextView) contentView.findViewById(R.id.tv_pre_passes);
        allProgressText = (TextView) contentView.findViewById(R.id.tv_all_progress);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
    }
}
