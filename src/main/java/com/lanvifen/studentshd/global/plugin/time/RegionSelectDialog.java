/*
 * Builds a dialog in code, anchored to the bottom of the screen, with a cancel/confirm row above
 * one or two WheelViews that show entity names through SingleWheelAdapter. setPicker must load the
 * data before wheel positions mean anything. With linkage on, turning the first wheel reloads the
 * second wheel from the matching inner list and resets it to the top. Confirm reports only wheel
 * positions, so the listener indexes into its own lists. setSelectOptions comes after setPicker,
 * because positions are clamped to the item counts already loaded.
 */
package com.lanvifen.studentshd.global.plugin.time;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择弹窗：省一个滚轮，或省、市两个联动滚轮（市随省变化），确定时把所选位置交给 OnOptionsSelectListener。
 */
public class RegionSelectDialog extends Dialog {

    private final WheelView firstWheel;
    private final WheelView secondWheel;
    private ArrayList<SelectItemEntity> firstItems = new ArrayList<>();
    /**
     * Null means single-wheel mode: the second wheel stays hidden and confirm reports 0 as the
     * second position.
     */
    private ArrayList<ArrayList<SelectItemEntity>> secondItems;
    /**
     * When false, the second wheel keeps whatever list setPicker gave it, however the first wheel
     * turns.
     */
    private boolean linkage;
    private OptionsPopupWindow.OnOptionsSelectListener listener;

    public RegionSelectDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Integer division runs first, so a 1920-pixel screen gives 19 * 3 = 57, while a 700-pixel
        // screen gives 7 * 3 = 21, which the floor lifts to 24.
        int textSize = Math.max(new ScreenInfo(activity).getHeight() / 100 * 3, 24);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(activity, android.R.string.cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        TextView confirm = button(activity, android.R.string.ok, Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        firstWheel = wheel(activity, textSize);
        secondWheel = wheel(activity, textSize);
        // Hidden until setPicker receives a non-null second list.
        secondWheel.setVisibility(View.GONE);
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        setContentView(root);

        firstWheel.setOnItemChangedListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int oldItem, int newItem) {
                if (linkage) {
                    fillSecond(newItem);
                    // The old position may lie past the end of the new list or point at an
                    // unrelated entry, so the second wheel restarts at its first row.
                    secondWheel.setCurrentItem(0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The third position is 0 here, because this dialog has no third wheel.
                    listener.onOptionsSelect(firstWheel.getCurrentItem(),
                            secondItems != null ? secondWheel.getCurrentItem() : 0, 0);
                }
                dismiss();
            }
        });

        // Window attributes are changed only after setContentView, so the dialog spans the full
        // width and sits at the bottom edge.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private static TextView button(Activity activity, int textRes, int gravity) {
        TextView view = new TextView(activity);
        view.setText(textRes);
        view.setGravity(gravity);
        // 12 dp converted to pixels, so a density of 2.0 gives 24 px of padding on each side.
        int pad = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xff05c3f9);
        return view;
    }

    private static WheelView wheel(Activity activity, int textSize) {
        WheelView wheel = new WheelView(activity);
        wheel.TEXT_SIZE = textSize;
        wheel.setCustomSelectedColor(0xff05c3f9);
        wheel.setVisibleItems(5);
        return wheel;
    }

    /**
     * The names of the entities.
     */
    private static SingleWheelAdapter names(List<SelectItemEntity> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (SelectItemEntity item : items) {
                // A null entity becomes an empty row, so row indexes stay aligned with the entity
                // list the listener reads.
                names.add(item == null ? "" : item.getName());
            }
        }
        return new SingleWheelAdapter(names, 0);
    }

    private void fillSecond(int firstIndex) {
        // An index outside the outer list, or no second lists at all, gives an empty adapter and a
        // blank second wheel rather than an exception.
        ArrayList<SelectItemEntity> items = secondItems != null && firstIndex >= 0 && firstIndex < secondItems.size()
                ? secondItems.get(firstIndex) : null;
        secondWheel.setAdapter(names(items));
    }

    /**
     * One wheel.
     */
    public void setPicker(ArrayList<SelectItemEntity> items) {
        setPicker(items, null, false);
    }

    /**
     * Two wheels; with linkage the second shows the list of the item picked on the first.
     */
    public void setPicker(ArrayList<SelectItemEntity> items, ArrayList<ArrayList<SelectItemEntity>> second, boolean linkage) {
        // A null first list becomes an empty one, so the first wheel shows nothing and confirm
        // reports position 0.
        this.firstItems = items != null ? items : new ArrayList<SelectItemEntity>();
        this.secondItems = second;
        this.linkage = linkage;
        firstWheel.setAdapter(names(firstItems));
        secondWheel.setVisibility(second != null ? View.VISIBLE : View.GONE);
        if (second != null) {
            // Uses the first wheel's current position, which setAdapter has already clamped into
            // the new list.
            fillSecond(firstWheel.getCurrentItem());
        }
    }

    public void setSelectOptions(int first) {
        // In linkage mode, a change of position here also refills the second wheel through the
        // item-changed listener.
        firstWheel.setCurrentItem(first);
    }

    public void setSelectOptions(int first, int second) {
        firstWheel.setCurrentItem(first);
        if (secondItems != null) {
            // The refill is called directly because the listener runs only with linkage and only
            // when the index changes. The second index is then clamped to the refilled list.
            fillSecond(firstWheel.getCurrentItem());
            secondWheel.setCurrentItem(second);
        }
    }

    public void setOnoptionsSelectListener(OptionsPopupWindow.OnOptionsSelectListener listener) {
        // The listener receives (first position, second position or 0, 0).
        this.listener = listener;
    }
}
