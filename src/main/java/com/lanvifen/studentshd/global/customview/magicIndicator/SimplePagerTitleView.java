/*
 * Switches a single-line, centred text between two colours as the navigator reports transitions,
 * with no blending between them. It also reports the bounds of its text, so an indicator in
 * WRAP_CONTENT mode can match the text width.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerNavigator;

/**
 * 文字标题：选中时用选中色（默认取布局里的文字颜色），未选中时用普通色；滑过一半时换色
 */
public class SimplePagerTitleView extends AppCompatTextView implements PagerNavigator {

    /**
     * Taken from the text colour present after the superclass constructor, so a colour set in XML
     * becomes the selected colour.
     */
    protected int selectedColor;
    protected int normalColor = 0xFF828D93;

    public SimplePagerTitleView(Context context) {
        this(context, null);
    }

    public SimplePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Views inflated from XML keep their own padding; only views built in code get 10dp on
        // each side.
        if (attrs == null) {
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Applies from the next transition; the colour on screen is not repainted now.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Unlike setSelectedColor, this also paints the text at once.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    /** IndicatorScrollDispatcher enters a title into the unselected state (1: all the way) ... */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Switches to the normal colour once enterPercent reaches 0.5; below that the text still
        // shows the selected colour.
        setTextColor(enterPercent >= 0.5f ? normalColor : selectedColor);
    }

    /** ... and leaves that state towards the selected one. */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Switches to the selected colour once leavePercent reaches 0.5; below that the text keeps
        // the normal colour.
        setTextColor(leavePercent >= 0.5f ? selectedColor : normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /**
     * Measures the tight ink bounds of the current text. Null text counts as empty and gives 0.
     */
    private int textWidth() {
        Rect bound = new Rect();
        String text = getText() == null ? "" : getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }

    @Override
    public int getContentLeft() {
        // Centres the text width in the view, in the parent's coordinates: left 100, width 120 and
        // text width 60 give 130 here and 190 for the right edge.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Returns a band one font line tall, centred on the view: height 40 with fm.bottom -
        // fm.top of 20 gives 10 to 30.
        return (int) (getHeight() / 2 - (fm.bottom - fm.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (fm.bottom - fm.top) / 2);
    }
}
