package com.lanvifen.studentshd.global.customview.pauseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * Mode panel: the mode chosen in setChoose is coloured color_59CFF0, the other two color_828D93,
 * and the bottom text changes to match.
 */
public class TypeAndCustom extends RelativeLayout {
    private LinearLayout typeLayout;
    private LinearLayout bottomLayout;
    private ImageView showImage;
    private TextView errorCorrectionText,readingText,speedReadingText,correctionText;
    private int chosenMode = -1;
    private Context context;
    TypeAndCustom self = this;
    public TypeAndCustom(Context context) {
       this(context,null);
    }

    public TypeAndCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with this as root, so initViews can find its children and must
        // run after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_poup_show, this);
        initViews();
    }

    public void setChoose(String type) {
        // A null type throws in the string switch. An unknown type leaves every view unchanged.
        switch (type) {
            case "HW_MODE_FAST_READ":
                correctionText.setText(R.string.sudu_error);
                readingText.setTextColor(getResources().getColor(R.color.color_828D93));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_828D93));
                break;
            case "HW_MODE_MODIFY_ERROR":
                correctionText.setText(R.string.correction_error);
                readingText.setTextColor(getResources().getColor(R.color.color_828D93));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_828D93));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                break;
            case "HW_MODE_FOLLOW":
                readingText.setTextColor(getResources().getColor(R.color.color_59CFF0));
                speedReadingText.setTextColor(getResources().getColor(R.color.color_828D93));
                errorCorrectionText.setTextColor(getResources().getColor(R.color.color_828D93));
                correctionText.setText(R.string.lingdu_error);
                break;
        }
    }

    private void initViews() {
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_botom);
        showImage = (ImageView) findViewById(R.id.iv_show_content);
        errorCorrectionText = (TextView) findViewById(R.id.tv_error_correction);
        readingText = (TextView) findViewById(R.id.tv_reading);
        speedReadingText = (TextView)findViewById(R.id.tv_spead_reading);
        correctionText = (TextView) findViewById(R.id.tv_correction);

        // This clears the ll_type background that was set in the layout.
        typeLayout.setBackground(null);
    }

    /**
     * value must be a string resource id; setText(int) looks it up as a resource and throws if it
     * does not exist.
     */
    public void setBtnText(int value){
        correctionText.setText(value);
    }
}
