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

    /**
     * Progress of a single pass: current is one-based and the bar is filled to current/total.
     * The pass texts are hidden.
     */
    public void setProgress(int total, int current) {
        allPassesText.setVisibility(View.GONE);
        prePassesText.setVisibility(View.GONE);
        showItems(total, current);
    }

    /**
     * Progress over several passes: requiredPasses passes are needed, finishedPasses are done,
     * and the current pass is at item current (one-based) of total.
     */
    public void setProgress(int requiredPasses, int finishedPasses, int total, int current) {
        allPassesText.setVisibility(View.VISIBLE);
        prePassesText.setVisibility(View.VISIBLE);
        allPassesText.setText("/" + Math.max(requiredPasses, 0) + "遍");
        // The pass being read is the one after the finished ones, but never past the last.
        int pass = Math.min(finishedPasses + 1, Math.max(requiredPasses, 1));
        prePassesText.setText("第" + pass);
        showItems(total, current);
    }

    /** Same as setProgress(total, current). */
    public void updateProgress(int total, int current) {
        setProgress(total, current);
    }

    /** Same as setProgress(requiredPasses, finishedPasses, total, current). */
    public void updateProgress(int requiredPasses, int finishedPasses, int total, int current) {
        setProgress(requiredPasses, finishedPasses, total, current);
    }

    /** Same as setProgress(total, current). */
    public void setProgressCount(int total, int current) {
        setProgress(total, current);
    }

    private void showItems(int total, int current) {
        int max = Math.max(total, 0);
        int pos = Math.max(0, Math.min(current, max));
        progressBar.setMax(Math.max(max, 1));
        progressBar.setProgress(pos);
        progressText.setText(String.valueOf(pos));
        allProgressText.setText("/" + max);
    }
}
