/*
 * Builds one bottom-bar tab in code: a centered column with the icon above the label, plus a small
 * badge drawn over the frame. All three constructors end in init, which stores both icon resources
 * and builds the child views once. Later, setSelected swaps the icon and the label color between
 * the two looks, setTabPosition records the index and selects tab zero, and showBadge and
 * hideBadge toggle the overlay.
 */
package com.lanvifen.studentshd.global.customview.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class BottomBarItem extends FrameLayout {
    /**
     * Stays -1 until setTabPosition is called, which separates a tab that was never placed from
     * index zero.
     */
    private int tabPosition = -1;
    private Context context;

    private int selectedIconRes;
    private int normalIconRes;
    private TextView label;
    private ImageView icon, badge;

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr, int selectedIconRes, int normalIconRes, CharSequence title) {
        super(context, attrs, defStyleAttr);
        init(context, selectedIconRes, normalIconRes, title);
    }

    public BottomBarItem(Context context, @DrawableRes int selectedIcon, @DrawableRes int normalIcon, CharSequence title) {
        // Passes null attributes to the five-argument constructor, which then passes defStyleAttr
        // 0 to the full constructor.
        this(context, null, selectedIcon, normalIcon, title);
    }


    public BottomBarItem(Context context, AttributeSet attrs, int selectedIcon, int normalIcon, CharSequence title) {
        this(context, attrs, 0, selectedIcon, normalIcon, title);
    }


    private void init(Context context, int selectedIconRes, int normalIconRes, CharSequence title) {
        this.context = context;
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;

        // Takes the borderless selectable background from the theme so the tab gets touch
        // feedback; the TypedArray is recycled as soon as the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        this.setBackgroundDrawable(a.getDrawable(0));
        a.recycle();

        // The column wraps its content and is centered in the frame, so the icon and label stay
        // centered whatever size the parent gives this item.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);

        icon = new ImageView(context);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged because getDimension
        // already yields pixels; the int cast then drops any fraction, so 43.6 becomes 43.
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m44px), getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tab starts in the unselected look, and the selected icon appears only after
        // setSelected(true) runs.
        icon.setImageResource(normalIconRes);
        icon.setLayoutParams(iconParams);
        linearLayout.addView(icon);

        label = new TextView(context);
        label.setText(title);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m8px), getResources().getDisplayMetrics());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m18px));
        label.setTextColor(ContextCompat.getColor(context, R.color.text_gray_color));
        label.setLayoutParams(labelParams);
        linearLayout.addView(label);

        addView(linearLayout);

        // Added after the column so it draws on top of it. Its margins place it from the frame's
        // top-left corner, and it stays GONE until showBadge is called.
        badge = new ImageView(context);
        int badgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m15px), getResources().getDisplayMetrics());
        LayoutParams badgeParams = new LayoutParams(badgeWidth, badgeWidth);
        badgeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m26px), getResources().getDisplayMetrics());
        badgeParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m116px), getResources().getDisplayMetrics());
        badge.setBackgroundResource(R.drawable.bg_msg_bubble);
        badge.setLayoutParams(badgeParams);
        badge.setVisibility(GONE);
        addView(badge);
    }

    /**
     * Calls super first so the view keeps its selected state, then swaps the icon resource and
     * switches the label between a fixed parsed color and the gray color resource that init uses.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            icon.setImageResource(selectedIconRes);
            label.setTextColor(Color.parseColor("#69dfff"));
        } else {
            icon.setImageResource(normalIconRes);
            label.setTextColor(ContextCompat.getColor(context, R.color.text_gray_color));
        }
    }

    public void setTabPosition(int position) {
        tabPosition = position;
        // Only index zero triggers selection; any other position leaves the selected state as it
        // is.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void showBadge() {
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        // Hiding sets INVISIBLE, while init starts the badge as GONE; in both states it is not
        // drawn.
        badge.setVisibility(View.INVISIBLE);
    }
}
