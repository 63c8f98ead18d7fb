/*
 * Builds a dialog in code, anchored to the bottom of the screen, with cancel/confirm buttons above
 * three NumberAdapter wheels for year, month and day. The year runs from START_YEAR to the year
 * the dialog was created. A change on the year or month wheel rebuilds the day wheel to that
 * month's length through updateDays. showTime positions all three wheels from a date text before
 * showing the dialog, and confirm maps the wheel indexes back to a date string. Dialog start and
 * stop are forwarded to the listener as open and close events.
 */
package com.lanvifen.studentshd.global.plugin.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择弹窗：年、月、日三个滚轮，确定时以 yyyy-MM-dd 交给 OnTimeSelectListener。
 * showTime starts from the date the given view shows (a TextView holding yyyy-MM-dd), else today.
 */
public class TimeSelectDialog extends Dialog {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private static final int START_YEAR = 1950;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final int endYear;
    private OnTimeSelectListener listener;

    public TimeSelectDialog(Context context, Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fixed when the dialog is constructed, so a dialog kept alive across a new year does not
        // gain a wheel row for that year.
        endYear = Calendar.getInstance().get(Calendar.YEAR);
        // Integer division runs before the multiply. The minimum of 24 is applied later, in
        // wheel().
        int textSize = context.getResources().getDisplayMetrics().heightPixels / 100 * 3;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, android.R.string.cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        TextView confirm = button(context, android.R.string.ok, Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = wheel(context, textSize, new NumberAdapter(START_YEAR, endYear));
        monthWheel = wheel(context, textSize, new NumberAdapter(1, 12));
        dayWheel = wheel(context, textSize, new NumberAdapter(1, 31));
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        setContentView(root);

        // One shared listener, because the month length depends on both the year (leap years) and
        // the month.
        WheelView.OnItemChangedListener monthLength = new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int oldItem, int newItem) {
                updateDays();
            }
        };
        yearWheel.setOnItemChangedListener(monthLength);
        monthWheel.setOnItemChangedListener(monthLength);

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
                    // Indexes map back to values: year index i is START_YEAR + i, and month and
                    // day indexes are one less than their numbers. %02d pads single digits, so
                    // month index 2 is written "03".
                    listener.onTimeSelect(String.format(Locale.US, "%04d-%02d-%02d",
                            START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1));
                }
                dismiss();
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private static TextView button(Context context, int textRes, int gravity) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setGravity(gravity);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xff05c3f9);
        return view;
    }

    private static WheelView wheel(Context context, int textSize, WheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.TEXT_SIZE = Math.max(textSize, 24);
        wheel.setCustomSelectedColor(0xff05c3f9);
        wheel.setVisibleItems(5);
        wheel.setAdapter(adapter);
        return wheel;
    }

    /**
     * The day wheel holds the days of the picked month.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, so only the year, month and day set next count.
        calendar.clear();
        // Calendar months are zero-based, the same as the month wheel's index, so no offset is
        // needed. February of a leap year gives 29.
        calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day index is read before the adapter is replaced, so the chosen day survives
        // whenever the new month is long enough.
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(new NumberAdapter(1, days));
        // Clamps into the new month: index 30 (day 31) moving to a 30-day month becomes index 29.
        dayWheel.setCurrentItem(Math.min(day, days - 1));
    }

    public void setCyclic(boolean cyclic) {
        // Cyclic wheels wrap their index on drag and in setCurrentItem instead of stopping at the
        // ends.
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            // Fires on every show, including each showTime call.
            listener.onTimeOpen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            // Fires when the dialog stops, whether through cancel, confirm or any other dismissal.
            listener.onTimeClose();
        }
    }

    /**
     * Shows the dialog at the date the view shows (yyyy-MM-dd), or today.
     */
    public void showTime(View view) {
        Calendar calendar = Calendar.getInstance();
        // A null view or a view that is not a TextView leaves the calendar at today.
        if (view instanceof TextView) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(((TextView) view).getText().toString()));
            } catch (ParseException ignored) {
                // not a date yet: today
            }
        }
        // Clamps the year into the wheel's range, so a parsed year of 1900 lands on index 0. The
        // parsed month and day are kept unchanged.
        int year = Math.max(START_YEAR, Math.min(calendar.get(Calendar.YEAR), endYear));
        // Moving the year or month fires updateDays only if the index changes. The direct call
        // below covers the case where neither changes, so the day wheel has the right length
        // before the day is set.
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        updateDays();
        // DAY_OF_MONTH is 1-based, so day 1 is index 0.
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        show();
    }

    /**
     * The numbers from min to max.
     */
    private static class NumberAdapter implements WheelAdapter {
        private final int min;
        private final int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // Both ends are included: 1 to 12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes give null, which WheelView skips when drawing.
            return index < 0 || index >= getItemsCount() ? null : String.format(Locale.US, "%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            // The number of digits in max, such as 2 for 12, which WheelView uses as a width
            // estimate.
            return String.valueOf(max).length();
        }
    }
}
