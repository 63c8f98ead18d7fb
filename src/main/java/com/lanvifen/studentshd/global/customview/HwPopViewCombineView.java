/*
 * Builds one row of a pop-up list from an inflated layout that holds a title, a check icon, a VIP
 * label and a divider line. Constructors given attributes inflate the children first and only then
 * read the title and divider setting, because applyAttributes writes into those children. Each
 * show*State method sets the icon and label visibility and the title colour together, so the last
 * one called decides which of the three looks the row has. The set*State methods only forward to
 * them.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class HwPopViewCombineView extends LinearLayout {

    /**
     * Kept so the state methods can resolve colour resources.
     */
    private Context context;
    private ImageView selectedIcon;
    private TextView titleText;
    private TextView vipText;
    private View lineView;

    public HwPopViewCombineView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);
    }

    public HwPopViewCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);

    }

    /**
     * Reads CombineView index 1 as the title and index 0 as a string for the divider. "0" hides
     * the divider and "1" shows it. Any other value, or no value, leaves the visibility the layout
     * gave it.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        //获取自定义属性集合
        TypedArray a  = context.obtainStyledAttributes(attrs, R.styleable.CombineView);
        //解析自定义属性的值
        String title = a.getString(1);
        String lineVisibility = a.getString(0);

        if ("0".equals(lineVisibility)) {
            lineView.setVisibility(View.GONE);
        } else if ("1".equals(lineVisibility)) {
            lineView.setVisibility(View.VISIBLE);
        }

        setTitle(title);

        //释放资源
        a.recycle();

    }

    /**
     * Skips applyAttributes, so the title and divider keep the layout's defaults.
     */
    public HwPopViewCombineView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    private void setTitle(String title){
        titleText.setText(title);
    }

    /**
     * Must run before applyAttributes or any state method, since those dereference the fields
     * found here.
     */
    private void initViews(Context context) {
        View view = inflate(context, R.layout.view_mode_combine, this);
        titleText = (TextView) view.findViewById(R.id.item_title_tv);
        selectedIcon = (ImageView) view.findViewById(R.id.item_selected_iv);
        vipText = (TextView) view.findViewById(R.id.item_vip_tv);
        lineView = view.findViewById(R.id.item_line);
    }
    /**
     *  显示VIP模式界面
     */
    public void showVipState() {
        selectedIcon.setVisibility(View.GONE);
        vipText.setVisibility(View.VISIBLE);
        titleText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
    }
    /**
     * 显示选中模式界面
     */
    public void showSelectedState() {
        selectedIcon.setVisibility(View.VISIBLE);
        vipText.setVisibility(View.GONE);
        titleText.setTextColor(context.getResources().getColor(R.color.hw_pop_selected));
    }
    /**
     * 显示正常普通界面
     */
    public void showNormalState() {
        // The VIP and normal looks use the same title colour; only the selected look switches to
        // hw_pop_selected.
        selectedIcon.setVisibility(View.GONE);
        vipText.setVisibility(View.GONE);
        titleText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
    }

    /** Locked behind membership: the VIP marker shows. */
    public void setLockedState() {
        showVipState();
    }

    public void setSelectedState() {
        showSelectedState();
    }

    public void setNormalState() {
        showNormalState();
    }
}
