/*
 * Builds one bottom-bar tab on the theme's borderless selectable background: a centred icon above
 * a title, plus a badge image that starts hidden. The selected state swaps the icon between the
 * two given drawables and the title between an accent colour and the gray text colour. BottomBar
 * assigns the tab's position, and the tab given position 0 selects itself.
 */
package com.lanvifen.studentshd.global.customview.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvifen.studentshd.R;

public class TabView extends FrameLayout {

    private Context context;
    private ImageView icon;
    private TextView title;
    private int selectedIconRes;
    private int normalIconRes;

    public TabView(Context context, int selectedIconRes, int normalIconRes, CharSequence title) {
        this(context, null, selectedIconRes, normalIconRes, title);
    }

    public TabView(Context context, AttributeSet attrs, int selectedIconRes, int normalIconRes, CharSequence title) {
        this(context, attrs, 0, selectedIconRes, normalIconRes, title);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle, int selectedIconRes, int normalIconRes, CharSequence title) {
        super(context, attrs, defStyle);
        setup(context, selectedIconRes, normalIconRes, title);
    }

    /**
     * Sizes come from dimension resources. getDimension already returns pixels, and applyDimension
     * with COMPLEX_UNIT_PX passes them through unchanged before they are cut to int.
     */
    private void setup(Context context, int selectedIconRes, int normalIconRes, CharSequence title) {
        this.context = context;
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
        int[] attrs = new int[]{
                R.attr.selectableItemBackgroundBorderless
        };
        // Reads the theme attribute into a TypedArray, which is recycled once the drawable has
        // been taken from it.
        TypedArray a = context.obtainStyledAttributes(attrs);
        setBackgroundDrawable(a.getDrawable(0));
        a.recycle();

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linear.setLayoutParams(params);

        icon = new ImageView(context);
        final float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_30), getResources()
                .getDisplayMetrics());
        final LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams((int) iconSize, (int) iconSize);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(normalIconRes);
        icon.setLayoutParams(iconLp);
        linear.addView(icon);

        this.title = new TextView(context);
        this.title.setText(title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float titleTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_5), getResources()
                .getDisplayMetrics());
        lp.topMargin = (int) titleTopMargin;
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_12));
        this.title.setTextColor(ContextCompat.getColor(context, R.color.text_gray_color));
        this.title.setLayoutParams(lp);

        linear.addView(this.title);

        this.addView(linear);
        // The badge sits in this FrameLayout at fixed top and left margins, layered over the icon
        // and title block rather than placed beside it.
        badge = new ImageView(context);
        final float badgeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_10), getResources()
                .getDisplayMetrics());
        final LayoutParams badgeLp = new LayoutParams((int) badgeSize, (int) badgeSize);
        final float badgeTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_18), getResources()
                .getDisplayMetrics());
        badgeLp.topMargin = (int) badgeTopMargin;
        final float badgeLeftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_77), getResources()
                .getDisplayMetrics());
        badgeLp.leftMargin = (int) badgeLeftMargin;
        badge.setBackgroundResource(R.drawable.bg_msg_bubble);
        badge.setLayoutParams(badgeLp);
        // Starts GONE; showBadge and hideBadge switch it later.
        badge.setVisibility(GONE);
        addView(badge);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The icon resource is set again on every call, even when the state does not change.
        if (selected) {
            icon.setImageResource(selectedIconRes);
            title.setTextColor(Color.parseColor("#69dfff"));
        } else {
            icon.setImageResource(normalIconRes);
            title.setTextColor(ContextCompat.getColor(context, R.color.text_gray_color));
        }
    }

    private int position = -1;//标识着自身在整个container中的位置

    public void setTabPosition(int position) {
        this.position = position;
        // Matches BottomBar's initial selectedPosition of 0.
        if (position == 0) {//第一个默认选中
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return position;
    }

    private ImageView badge;

    public void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        // Hides with INVISIBLE, which keeps the badge's space in layout, unlike the initial GONE.
        badge.setVisibility(INVISIBLE);
    }

}
