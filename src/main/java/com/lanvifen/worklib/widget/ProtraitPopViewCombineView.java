/*
 * A selectable row that inflates its layout into this LinearLayout and holds a title, a selected
 * icon, a VIP label and a divider line. The two-argument and three-argument constructors bind the
 * child views first, then apply the title and divider visibility from XML. showNormalState,
 * showSelectedState and showVipState switch the look by toggling the icon and label visibility and
 * the title color.
 */
package com.lanvifen.worklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.worklib.R;

public class ProtraitPopViewCombineView extends LinearLayout {

    private TextView titleView;
    private ImageView selectedIcon;
    private TextView vipView;
    private View lineView;


    private Context context;

    public ProtraitPopViewCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // bindViews must run first, because applyAttributes writes to titleView and lineView.
        bindViews(context);
        applyAttributes(context, attrs);
    }

    public ProtraitPopViewCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindViews(context);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombineView);
        String title = typedArray.getString(R.styleable.CombineView_item_title);
        String lineState = typedArray.getString(R.styleable.CombineView_item_line);
        // item_line "0" hides the divider and "1" shows it; any other value, or no value, leaves
        // the visibility the layout defines.
        if ("0".equals(lineState)) {//不显示
            lineView.setVisibility(GONE);
        } else if ("1".equals(lineState)) {
            lineView.setVisibility(VISIBLE);
        }
        // When the title attribute is absent, getString returns null and that null goes straight
        // to setText.
        setTitle(title);
        typedArray.recycle();
    }

    public void hideLine() {
        if (lineView != null) {
            lineView.setVisibility(GONE);
        }
    }


    public ProtraitPopViewCombineView(Context context) {
        super(context);
        this.context = context;
        // This constructor applies no attributes, so the title and divider stay as the layout
        // defines them.
        bindViews(context);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void showVipState() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(VISIBLE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }

    /**
     * Only the selected state uses the highlight title color; the normal and VIP states share the
     * default color.
     */
    public void showSelectedState() {
        selectedIcon.setVisibility(VISIBLE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_ffaa00));
    }

    public void showNormalState() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }

    private void bindViews(Context context) {
        // With this view passed as the root, the inflated layout is attached as its child, and the
        // lookups below search that subtree.
        View view = View.inflate(context, R.layout.work_view_mode_combine, this);
        this.titleView = view.findViewById(R.id.item_title_tv);
        this.selectedIcon = view.findViewById(R.id.item_selected_iv);
        this.vipView = view.findViewById(R.id.item_vip_tv);
        this.lineView = view.findViewById(R.id.item_line);
    }
}
