/*
 * Lays out a vertical strip of index keys and maps touches on it to list scrolls. setData and
 * setMode rebuild the key list, onDraw splits the padded height into equal cells, one per key, and
 * onTouchEvent maps a finger's y back to a cell. A new cell calls select, which shows the hint and
 * scrolls the LinearLayoutManager to the first data item with that key, shifted by headerCount.
 * The bar keeps the passed data list by reference, so later changes to that list only reach the
 * keys after setData or setMode is called again.
 */
package com.lanvifen.rvhelp.siderbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.rvhelp.siderbar.IndexKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @des 侧边索引栏：竖排索引字，按住或滑过某个字时列表滚到该组（IndexKey）的第一个条目，
 * 并在提示视图里显示这个字，松手后提示消失。MODE_ALPHABET（0）显示 A-Z 和 #，
 * MODE_DATA（1）只显示数据里出现的索引字。列表前 headerCount 行（默认 1，即
 * RefreshRecyclerView 的刷新头）不属于数据。
 */
public class SuperSideBar extends View {

    public static final int MODE_ALPHABET = 0;
    public static final int MODE_DATA = 1;
    private static final List<String> ALPHABET = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * Kept by reference; never null, because setData swaps null for an empty list.
     */
    private List<?> data = new ArrayList<>();
    /**
     * The keys drawn top to bottom; in MODE_DATA their order follows the data, not the alphabet.
     */
    private List<String> indexes = new ArrayList<>(ALPHABET);
    private int mode = MODE_ALPHABET;
    /**
     * Added to a data index to get the adapter position, since the list's first rows are not data.
     */
    private int headerCount = 1;
    private View hintView;
    private boolean hintEnabled = true;
    private LinearLayoutManager layoutManager;
    /**
     * The cell under the finger, or -1 when nothing is pressed; it also picks the highlight colour
     * in onDraw.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperSideBar(Context context) {
        this(context, null);
    }

    public SuperSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the keys follow the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public SuperSideBar setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        updateIndexes();
        return this;
    }

    public SuperSideBar setMode(int mode) {
        this.mode = mode;
        updateIndexes();
        return this;
    }

    private void updateIndexes() {
        // Any mode other than MODE_DATA falls back to the full alphabet; invalidate redraws with
        // the new cell count.
        indexes = mode == MODE_DATA ? IndexKey.keysOf(data) : new ArrayList<>(ALPHABET);
        invalidate();
    }

    public SuperSideBar setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    public SuperSideBar setHintView(View hintView) {
        this.hintView = hintView;
        if (hintView != null) {
            // Starts hidden; select shows it and lifting the finger hides it again.
            hintView.setVisibility(GONE);
        }
        return this;
    }

    public SuperSideBar setHintTextView(TextView hintTextView) {
        return setHintView(hintTextView);
    }

    public SuperSideBar setHintEnabled(boolean hintEnabled) {
        // Only gates showing the hint in select; a hint that is already visible is not hidden
        // here.
        this.hintEnabled = hintEnabled;
        return this;
    }

    public SuperSideBar setNeedShowHint(boolean needShowHint) {
        return setHintEnabled(needShowHint);
    }

    public SuperSideBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public List<String> getIndexes() {
        return indexes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) {
            return;
        }
        // Equal cells over the padded height; for example 540 px with no padding and 27 keys gives
        // 20 px per key.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(i == touchedIndex ? 0xFF73D5F2 : 0xFF828D93);
            // Subtracting half of ascent plus descent (ascent is negative) centres the glyphs on
            // the cell's middle, because drawText takes a baseline.
            float y = getPaddingTop() + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no keys lets the touch pass to views underneath.
        if (indexes.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
                // Same cell size as onDraw: with 20 px cells, y = 45 gives cell 2, the "C" key in
                // alphabet mode.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                // A finger dragged above or below the bar is clamped to the first or last key.
                index = Math.max(0, Math.min(index, indexes.size() - 1));
                // Scrolls only when the cell changes, so a move within one cell does not call
                // select again.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    select(indexes.get(index));
                    invalidate();
                }
                return true;
            }
            // Up, cancel and any other action end the press: the highlight clears and the hint
            // hides.
            default:
                touchedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
    }

    /** Shows key in the hint and scrolls the list to its group's first item, if the data holds one. */
    public void select(String key) {
        if (hintEnabled && hintView != null) {
            if (hintView instanceof TextView) {
                ((TextView) hintView).setText(key);
            }
            hintView.setVisibility(VISIBLE);
        }
        // Linear scan for the first item whose key matches; a key missing from the data (possible
        // in alphabet mode) shows the hint but does not scroll.
        for (int i = 0; i < data.size(); i++) {
            if (key.equals(IndexKey.of(data.get(i)))) {
                if (layoutManager != null) {
                    // For example, the first "C" item at data index 3 with one header row goes to
                    // adapter position 4, placed at the top.
                    layoutManager.scrollToPositionWithOffset(i + headerCount, 0);
                }
                break;
            }
        }
    }
}
