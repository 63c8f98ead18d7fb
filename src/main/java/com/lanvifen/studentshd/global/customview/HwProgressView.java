/*
 * Shows a progress readout like HwProgressSmallView, with a row of pass counts that can be hidden.
 * The HwProgressBar attribute at index 0 decides whether that row starts shown. Constructors with
 * attributes must therefore run applyAttributes before initViews, which reads showBianshu right
 * after inflating. setBianshuVisble changes the row later, and init and its two aliases put the
 * counter and bar back to zero.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;

public class HwProgressView extends RelativeLayout {
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView maxText;
    private TextView numProgressText;//趟数
    private TextView lineText;
    private TextView numMaxText;
    private LinearLayout bianshuLayout;
    /**
     * Defaults to true when the attribute is absent. The one-argument constructor never reads
     * attributes, so there it stays false and the row starts hidden.
     */
    private boolean showBianshu;

    public HwProgressView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
        initViews(context);
    }

    public HwProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        initViews(context);
    }

    public HwProgressView(Context context){
        super(context);
        initViews(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性集合
        TypedArray a  = context.obtainStyledAttributes(attrs, R.styleable.HwProgressBar);
        //解析自定义属性的值
        showBianshu = a.getBoolean(0, true);
        LogUtils.error("moveImage", "======>iswhowbian:" + showBianshu);
        //释放资源
        a.recycle();

    }



    public void initViews(Context context) {
        View view = inflate(context, R.layout.view_hw_progress_layout, this);
        progressText = (TextView) view.findViewById(R.id.hw_progress);
        maxText = (TextView) view.findViewById(R.id.hw_max);
        numProgressText = (TextView) view.findViewById(R.id.hw_num_progress);
        lineText = (TextView) view.findViewById(R.id.hw_line);
        numMaxText = (TextView) view.findViewById(R.id.hw_num_max);
        progressBar = (ProgressBar) view.findViewById(R.id.hw_progressbar);
        // Looked up on this view, which holds the inflated layout, and hidden at once when
        // showBianshu is false.
        bianshuLayout = (LinearLayout) findViewById(R.id.hw_progress_bianshu_ll);
        if (!showBianshu) {
            bianshuLayout.setVisibility(View.GONE);
        }
    }

    public void setBianshuVisble(boolean isVisble) {
        if (isVisble) {
            bianshuLayout.setVisibility(View.VISIBLE);
        } else {
            bianshuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Displays and fills process + 1, so setProgress(4) shows 5. init, by contrast, writes 0
     * directly.
     */
    public void setProgress(int process){
        progressText.setText(String.valueOf(process + 1));
        progressBar.setProgress(process + 1);
    }

    public void setMax(int max){
        maxText.setText(String.valueOf(max));
        progressBar.setMax(max);
    }

    public void setNumProgress(int num){
        numProgressText.setText("第" + num + "遍");
    }

    public void setNumMax(int max){
        // Prefixes a slash, which the HwProgressSmallView version does not.
        numMaxText.setText("/共" + max + "遍");
    }

    /** Back to the start: nothing done yet, the bar empty. */
    public void init() {
        progressText.setText("0");
        progressBar.setProgress(0);
    }

    public void initProgress() {
        init();
    }

    public void initView() {
        init();
    }
}
