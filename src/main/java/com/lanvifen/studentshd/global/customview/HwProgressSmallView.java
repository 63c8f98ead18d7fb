/*
 * Shows a compact progress readout: a current count and a total beside a ProgressBar, plus text
 * for the current pass and the total passes. The layout is inflated once in initViews, and each
 * setter writes one part of it without reading the others.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class HwProgressSmallView extends RelativeLayout {
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView maxText;
    private TextView numProgressText;//趟数
    private TextView lineText;
    private TextView numMaxText;

    public HwProgressSmallView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
        initViews(context);
    }

    public HwProgressSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        initViews(context);
    }

    public HwProgressSmallView(Context context){
        super(context);
        initViews(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
    }



    /**
     * Public, and called by every constructor; calling it again inflates a second copy of the
     * layout into this view and repoints the fields at that copy.
     */
    public void initViews(Context context) {
        View view = inflate(context, R.layout.view_hw_progress_layout_small, this);
        progressText = (TextView) view.findViewById(R.id.hw_progress);
        maxText = (TextView) view.findViewById(R.id.hw_max);
        numProgressText = (TextView) view.findViewById(R.id.hw_num_progress);
        lineText = (TextView) view.findViewById(R.id.hw_line);
        numMaxText = (TextView) view.findViewById(R.id.hw_num_max);
        progressBar = (ProgressBar) view.findViewById(R.id.hw_progressbar);
    }


    /**
     * Shows and sets process + 1, so 0 reads as 1 and fills one unit. ProgressBar clamps the value
     * to its current max, so call setMax first when the new value would pass the old max.
     */
    public void setProgress(int process){
        progressText.setText(String.valueOf(process + 1));
        progressBar.setProgress(process + 1);
    }
    public void setMax(int max){
        maxText.setText(String.valueOf(max));
        progressBar.setMax(max);
    }
    /**
     * Wraps num in fixed text, so 3 becomes 第3遍. setNumMax does the same with the total.
     */
    public void setNumProgress(int num){
        numProgressText.setText("第" + num + "遍");
    }
    public void setNumMax(int max){
        numMaxText.setText("共" + max + "遍");
    }
}
