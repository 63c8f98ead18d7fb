/*
 * Styles a TextView as a button whose background and text color both change while it is pressed.
 * Each of the three styles builds a pressed and a normal RoundCornerDrawable in a
 * StateListDrawable, builds a ColorStateList from two color resources, and makes the view
 * clickable so the pressed state can occur. The styles differ only in how the rounded shape is
 * built: one radius, four radii, or one radius plus a border. The apply methods pass their
 * arguments unchanged to these styles.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvifen.studentshd.global.customview.RoundCornerDrawable;

public class TextButtonStyler {
    /*  四周一样的圆角  */
    public static void setRoundStyle(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float cornerRadius) {
        RoundCornerDrawable rcPressDrawable = new RoundCornerDrawable(context, btnPressColor, cornerRadius);
        RoundCornerDrawable rcNormalDrawable = new RoundCornerDrawable(context, btnColor, cornerRadius);
        // The pressed entry comes first because StateListDrawable uses the first matching entry,
        // and a pressed view is normally enabled too; with the enabled entry first, the pressed
        // drawable would never show.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, rcPressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, rcNormalDrawable);
        v.setBackgroundDrawable(stateDrawable);
        // textColor and textPressColor are resolved as color resource IDs here; the order matches
        // the states array below, pressed first for the same first-match reason.
        int[] colors = new int[]{ContextCompat.getColor(context, textPressColor), ContextCompat.getColor(context, textColor)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        v.setTextColor(new ColorStateList(states, colors));
        // A view that is not clickable never enters the pressed state, so the pressed background
        // and text color would never appear.
        if (!v.isClickable()) v.setClickable(true);
    }

    /*  左上，右上，左下，右下四个角的的圆角   */
    public static void setCornerStyle(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        // The same four radii are passed to both drawables, so only the fill color changes on
        // press.
        RoundCornerDrawable rcPressDrawable = new RoundCornerDrawable(context, btnPressColor, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
        RoundCornerDrawable rcNormalDrawable = new RoundCornerDrawable(context, btnColor, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, rcPressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, rcNormalDrawable);
        v.setBackgroundDrawable(stateDrawable);
        int[] colors = new int[]{ContextCompat.getColor(context, textPressColor), ContextCompat.getColor(context, textColor)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        v.setTextColor(new ColorStateList(states, colors));
        if (!v.isClickable()) v.setClickable(true);
    }

    /*  带描边的圆角  */
    public static void setStrokeStyle(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float cornerRadius, int strokeWidth, int strokeColor, int strokePressColor) {
        // Pressed and normal drawables share the radius and stroke width but take separate fill
        // and stroke colors.
        RoundCornerDrawable rcPressDrawable = new RoundCornerDrawable(context, btnPressColor, cornerRadius, strokeWidth, strokePressColor);
        RoundCornerDrawable rcNormalDrawable = new RoundCornerDrawable(context, btnColor, cornerRadius, strokeWidth, strokeColor);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, rcPressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, rcNormalDrawable);
        v.setBackgroundDrawable(stateDrawable);
        int[] colors = new int[]{ContextCompat.getColor(context, textPressColor), ContextCompat.getColor(context, textColor)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_enabled};
        v.setTextColor(new ColorStateList(states, colors));
        if (!v.isClickable()) v.setClickable(true);
    }

    // the same styles under the names the tutor screens use

    /** Same corner radius all round (setRoundStyle). */
    public static void applyTextButtonStyle(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float cornerRadius) {
        setRoundStyle(context, v, textColor, textPressColor, btnColor, btnPressColor, cornerRadius);
    }

    /** Rounded with a border (setStrokeStyle). */
    public static void applyTextButtonStyleColors(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float cornerRadius, int strokeWidth, int strokeColor, int strokePressColor) {
        setStrokeStyle(context, v, textColor, textPressColor, btnColor, btnPressColor, cornerRadius, strokeWidth, strokeColor, strokePressColor);
    }

    /** A radius per corner: left top, right top, left bottom, right bottom (setCornerStyle). */
    public static void applyTextButtonStyleRadii(Context context, TextView v, int textColor, int textPressColor, int btnColor, int btnPressColor, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        setCornerStyle(context, v, textColor, textPressColor, btnColor, btnPressColor, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
    }
}
