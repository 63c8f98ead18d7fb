/*
 * Shows a bottom overlay with year, month and day wheels, limited to a date range, and returns the
 * chosen date through OnDateSelectListener. The constructor stores the bounds and the starting
 * date. createContentView inflates the panel, wires the finish and cancel buttons and calls
 * initContainer, which fills the three wheels for the starting date and attaches the year and
 * month listeners. Changing the year rebuilds the month wheel and then the day wheel; changing the
 * month rebuilds only the day wheel through updateDayWheel. The listeners share the current year
 * through selectedYear, and how a wheel index maps to a value depends on whether the first year or
 * month of the range is selected.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.wheel.DayWheelAdapter;
import com.lanvifen.studentshd.global.customview.dialog.wheel.MonthWheelAdapter;
import com.lanvifen.studentshd.global.customview.dialog.wheel.YearWheelAdapter;
import com.lanvifen.studentshd.global.utils.DateUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * describe:选择时间
 */

public class DatePickerDialog extends BaseOverlayDialog {

    /**
     * Root of the inflated panel; initContainer looks up the wheels in it, so it must be set
     * before that method runs.
     */
    private View contentView2;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int minYear;                        //最小年份
    private int maxYear;                        //最大年份
    /**
     * Month bounds are 1-based (1 to 12) and are compared with Calendar.MONTH + 1. minMonth
     * applies only in minYear and maxMonth only in maxYear.
     */
    private int minMonth;                       //最小月份
    private int maxMonth;                       //最大月份
    private int minDay;                       //最小日
    /**
     * maxDay applies in the last month of the range; initContainer may lower this field to that
     * month's length.
     */
    private int maxDay;                      //最大日
    /**
     * Null means the current moment; initContainer replaces it with that moment.
     */
    private Date selectedDate;                  //设置日期
    /**
     * Year shown on the year wheel; initContainer and the year listener set it, and the month
     * listener reads it to pick the month offset and the day bounds.
     */
    private int selectedYear;
    private OnDateSelectListener listener;

    @Override
    protected View createContentView() {
        contentView2 = View.inflate(activity, R.layout.pickerview_custom_time, null);
        contentView2.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month wheel starts at minMonth only in minYear, and the day wheel starts at
                // minDay only in that year's minMonth; otherwise both start at 1. For example,
                // minYear 2015 with year index 3 gives "2018-..."; "yyyy-M-d" accepts unpadded
                // parts such as "2018-3-7".
                int yearNum = yearWheel.getCurrentItem() + minYear;
                int monthNum = monthWheel.getCurrentItem() + (yearNum == minYear ? minMonth : 1);
                int dayNum = dayWheel.getCurrentItem() + (yearNum == minYear && monthNum == minMonth ? minDay : 1);
                Date date = DateUtil.parseDate("yyyy-M-d", yearNum + "-" + monthNum + "-" + dayNum);
                // Without a listener the panel still closes.
                if (null != listener) {
                    listener.onDateSelected(date);
                }
                dismiss();
            }
        });
        contentView2.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // contentParams and containerLayout are inherited; the panel keeps its own size and sits
        // at the bottom of the container.
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Clicks on the container dismiss the panel without calling the listener.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // initContainer runs now and again after 100 ms on this thread's looper; the second run
        // re-reads the fields and rebuilds all three wheels and their listeners, resetting them to
        // selectedDate. new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initContainer();
            }
        }, 100);
        initContainer();
        return contentView2;
    }

    private void initContainer() {
        // Storing the default means a later run of this method reuses the same date.
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is why the code below adds 1 before
        // comparing it with the bounds.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.selectedYear = year;
        // 年
        yearWheel = (WheelView) contentView2.findViewById(R.id.year);
        yearWheel.setTextXOffset(20);
        yearWheel.setGravity(Gravity.CENTER);
        yearWheel.setTextSize(20);
        yearWheel.setTextColorCenter(Color.parseColor("#828d93"));
        yearWheel.setTextColorOut(Color.parseColor("#a1adb4"));
        // Placeholder listener; it is replaced at the end of this method.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        YearWheelAdapter yearAdapter = new YearWheelAdapter(minYear, maxYear);
        yearWheel.setAdapter(yearAdapter);// 设置"年"的显示数据
        // Index counts from minYear; for example, 2018 with minYear 2015 is item 3.
        yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据
        yearWheel.setGravity(Gravity.CENTER);
        yearWheel.setCyclic(false);
        // 月
        monthWheel = (WheelView) contentView2.findViewById(R.id.month);
        monthWheel.setTextXOffset(0);
        monthWheel.setGravity(Gravity.CENTER);
        monthWheel.setTextSize(20);
        monthWheel.setTextColorCenter(Color.parseColor("#828d93"));
        monthWheel.setTextColorOut(Color.parseColor("#a1adb4"));
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        monthWheel.setCyclic(false);
        // 日
        dayWheel = (WheelView) contentView2.findViewById(R.id.day);
        dayWheel.setTextXOffset(-20);
        dayWheel.setGravity(Gravity.CENTER);
        dayWheel.setTextSize(20);
        dayWheel.setTextColorCenter(Color.parseColor("#828d93"));
        dayWheel.setTextColorOut(Color.parseColor("#a1adb4"));
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        dayWheel.setCyclic(false);
        // 判断大小月及是否闰年,用来确定"日"的数据
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        List<String> list_big = Arrays.asList(months_big);
        List<String> list_little = Arrays.asList(months_little);
        // 月
        if (minYear == maxYear) {//同一年
            MonthWheelAdapter monthAdapter = new MonthWheelAdapter(minMonth, maxMonth);
            monthWheel.setAdapter(monthAdapter);// 设置"月"的显示数据
            // For example, Calendar month 4 (May) with minMonth 3 gives item 2, which shows 5.
            monthWheel.setCurrentItem(month + 1 - minMonth);// 初始化时显示的数据
        } else {
            if (year == minYear) {
                MonthWheelAdapter monthAdapter = new MonthWheelAdapter(minMonth, 12);
                monthWheel.setAdapter(monthAdapter);// 设置"月"的显示数据
                monthWheel.setCurrentItem(month + 1 - minMonth);// 初始化时显示的数据
            } else if (year == maxYear) {
                MonthWheelAdapter monthAdapter = new MonthWheelAdapter(1, maxMonth);
                monthWheel.setAdapter(monthAdapter);// 设置"月"的显示数据
                // In ranges that start at 1, the zero-based Calendar month is the item index; for
                // example, 4 selects "5".
                monthWheel.setCurrentItem(month);// 初始化时显示的数据
            } else {
                MonthWheelAdapter monthAdapter = new MonthWheelAdapter(1, 12);
                monthWheel.setAdapter(monthAdapter);// 设置"月"的显示数据
                monthWheel.setCurrentItem(month);// 初始化时显示的数据
            }
        }
        monthWheel.setGravity(Gravity.CENTER);
        // 日
        if (minYear == maxYear && minMonth == maxMonth) {
            if (list_big.contains(String.valueOf(month + 1))) {
                if (maxDay > 31) {
                    maxDay = 31;
                }
                DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                dayWheel.setAdapter(dayAdapter);
            } else if (list_little.contains(String.valueOf(month + 1))) {
                if (maxDay > 30) {
                    maxDay = 30;
                }
                DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                dayWheel.setAdapter(dayAdapter);
            } else {
                // 闰年
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    if (maxDay > 29) {
                        maxDay = 29;
                    }
                    DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                    dayWheel.setAdapter(dayAdapter);
                } else {
                    if (maxDay > 28) {
                        maxDay = 28;
                    }
                    DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                    dayWheel.setAdapter(dayAdapter);
                }
            }
            // For example, day 10 with minDay 5 is item 5.
            dayWheel.setCurrentItem(day - minDay);
        } else {
            // The first month of the first year starts at minDay and runs to the month's full
            // length.
            if (year == minYear && (month + 1) == minMonth) {
                if (list_big.contains(String.valueOf(month + 1))) {
                    DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, 31);
                    dayWheel.setAdapter(dayAdapter);
                } else if (list_little.contains(String.valueOf(month + 1))) {
                    DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, 30);
                    dayWheel.setAdapter(dayAdapter);
                } else {
                    // 闰年
                    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, 29);
                        dayWheel.setAdapter(dayAdapter);
                    } else {
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, 28);
                        dayWheel.setAdapter(dayAdapter);
                    }
                }
                dayWheel.setCurrentItem(day - minDay);
            } else {
                // The last month of the last year ends at maxDay, capped to the month length and
                // written back to the field.
                if (year == maxYear && (month + 1) == maxMonth) {
                    if (list_big.contains(String.valueOf(month + 1))) {
                        if (maxDay > 31) {
                            maxDay = 31;
                        }
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(1, maxDay);
                        dayWheel.setAdapter(dayAdapter);
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        if (maxDay > 30) {
                            maxDay = 30;
                        }
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(1, maxDay);
                        dayWheel.setAdapter(dayAdapter);
                    } else {
                        // 闰年
                        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                            if (maxDay > 29) {
                                maxDay = 29;
                            }
                            DayWheelAdapter dayAdapter = new DayWheelAdapter(1, maxDay);
                            dayWheel.setAdapter(dayAdapter);
                        } else {
                            if (maxDay > 28) {
                                maxDay = 28;
                            }
                            DayWheelAdapter dayAdapter = new DayWheelAdapter(1, maxDay);
                            dayWheel.setAdapter(dayAdapter);
                        }
                    }
                    dayWheel.setCurrentItem(day - 1);
                } else {
                    // Months strictly inside the range show every day of the month.
                    if (list_big.contains(String.valueOf(month + 1))) {
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(1, 31);
                        dayWheel.setAdapter(dayAdapter);
                    } else if (list_little.contains(String.valueOf(month + 1))) {
                        DayWheelAdapter dayAdapter = new DayWheelAdapter(1, 30);
                        dayWheel.setAdapter(dayAdapter);
                    } else {
                        // 闰年
                        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                            DayWheelAdapter dayAdapter = new DayWheelAdapter(1, 29);
                            dayWheel.setAdapter(dayAdapter);
                        } else {
                            DayWheelAdapter dayAdapter = new DayWheelAdapter(1, 28);
                            dayWheel.setAdapter(dayAdapter);
                        }
                    }
                    dayWheel.setCurrentItem(day - 1);
                }

            }
        }
        dayWheel.setGravity(Gravity.CENTER);
        /**
         * @描述 添加"年"监听
         */
        OnItemSelectedListener yearWheelListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year_num = index + minYear;
                selectedYear = year_num;
                // The previous month position is kept so the same slot stays selected when the new
                // range still has it.
                int currentMonthItem = monthWheel.getCurrentItem();//记录上一次的item位置
                if (minYear == maxYear) {//同一年
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    monthWheel.setAdapter(new MonthWheelAdapter(minMonth, maxMonth));
                    //原位置超出新数据范围时，移到最后一项
                    if (currentMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                        currentMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                        monthWheel.setCurrentItem(currentMonthItem);
                    }
                    // In a range starting at minMonth, item 2 with minMonth 3 is month 5. Days
                    // start at minDay only in minMonth and end at maxDay only in maxMonth; 31 is
                    // then capped by updateDayWheel.
                    int monthNum = currentMonthItem + minMonth;
                    if (minMonth == maxMonth) {
                        updateDayWheel(year_num, monthNum, minDay, maxDay, list_big, list_little);
                    } else if (monthNum == minMonth) {
                        updateDayWheel(year_num, monthNum, minDay, 31, list_big, list_little);
                    } else if (monthNum == maxMonth) {
                        updateDayWheel(year_num, monthNum, 1, maxDay, list_big, list_little);
                    } else {
                        updateDayWheel(year_num, monthNum, 1, 31, list_big, list_little);
                    }
                } else {
                    if (year_num == minYear) {
                        monthWheel.setAdapter(new MonthWheelAdapter(minMonth, 12));
                        if (currentMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                            currentMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                            monthWheel.setCurrentItem(currentMonthItem);
                        }
                        int monthNum = currentMonthItem + minMonth;
                        if (monthNum == minMonth) {
                            updateDayWheel(year_num, monthNum, minDay, 31, list_big, list_little);
                        } else {
                            updateDayWheel(year_num, monthNum, 1, 31, list_big, list_little);
                        }
                    } else if (year_num == maxYear) {
                        // For example, with maxMonth 6 and a previous item 9, the six-item range
                        // clamps the index to 5, giving month 6, so days run from 1 to maxDay.
                        monthWheel.setAdapter(new MonthWheelAdapter(1, maxMonth));
                        if (currentMonthItem > monthWheel.getAdapter().getItemsCount() - 1) {
                            currentMonthItem = monthWheel.getAdapter().getItemsCount() - 1;
                            monthWheel.setCurrentItem(currentMonthItem);
                        }
                        int monthNum = currentMonthItem + 1;
                        if (monthNum == maxMonth) {
                            updateDayWheel(year_num, monthNum, 1, maxDay, list_big, list_little);
                        } else {
                            updateDayWheel(year_num, monthNum, 1, 31, list_big, list_little);
                        }
                    } else {
                        // Twelve months fit any previous index, so no clamp is needed; the current
                        // item + 1 is the month number.
                        monthWheel.setAdapter(new MonthWheelAdapter(1, 12));
                        updateDayWheel(year_num, monthWheel.getCurrentItem() + 1, 1, 31, list_big, list_little);
                    }
                }
            }
        };
        /**
         * @描述 添加"月"监听
         */
        OnItemSelectedListener monthWheelListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // month_num is the 1-based position; for ranges starting at minMonth it shifts, so
                // minMonth 3 and index 2 give month_num 3 and monthNum 5.
                int month_num = index + 1;
                if (minYear == maxYear) {
                    int monthNum = month_num + minMonth - 1;
                    if (minMonth == maxMonth) {
                        updateDayWheel(selectedYear, monthNum, minDay, maxDay, list_big, list_little);
                    } else if (minMonth == monthNum) {
                        updateDayWheel(selectedYear, monthNum, minDay, 31, list_big, list_little);
                    } else if (maxMonth == monthNum) {
                        updateDayWheel(selectedYear, monthNum, 1, maxDay, list_big, list_little);
                    } else {
                        updateDayWheel(selectedYear, monthNum, 1, 31, list_big, list_little);
                    }
                } else {
                    // Relies on selectedYear matching the year wheel, which the year listener
                    // keeps up to date.
                    if (selectedYear == minYear) {
                        int monthNum = month_num + minMonth - 1;
                        if (monthNum == minMonth) {
                            updateDayWheel(selectedYear, monthNum, minDay, 31, list_big, list_little);
                        } else {
                            updateDayWheel(selectedYear, monthNum, 1, 31, list_big, list_little);
                        }
                    } else if (selectedYear == maxYear) {
                        int monthNum = month_num;
                        if (monthNum == maxMonth) {
                            // This range starts at 1, so the current item + 1 equals the month
                            // number.
                            updateDayWheel(selectedYear, monthWheel.getCurrentItem() + 1, 1, maxDay, list_big, list_little);
                        } else {
                            updateDayWheel(selectedYear, monthWheel.getCurrentItem() + 1, 1, 31, list_big, list_little);
                        }
                    } else {
                        updateDayWheel(selectedYear, month_num, 1, 31, list_big, list_little);
                    }
                }
            }
        };
        // Replaces the placeholders; each run of initContainer installs new listeners that close
        // over that run's month lists.
        yearWheel.setOnItemSelectedListener(yearWheelListener);
        monthWheel.setOnItemSelectedListener(monthWheelListener);
    }

    /**
     * Rebuilds the day wheel from minDay to maxDay, capped to the month's length, and keeps the
     * previous index when it still fits. The cap changes only this parameter, not the field of the
     * same name.
     */
    private void updateDayWheel(int year, int month, int minDay, int maxDay, List<String> list_big, List<String> list_little) {
        int currentItem = dayWheel.getCurrentItem();//记录上一次的item位置
        // For example, month 4 is "4", found in the short-month list, so days are capped at 30.
        if (list_big.contains(String.valueOf(month))) {
            if (maxDay > 31) {
                maxDay = 31;
            }
            DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
            dayWheel.setAdapter(dayAdapter);
        } else if (list_little.contains(String.valueOf(month))) {
            if (maxDay > 30) {
                maxDay = 30;
            }
            DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
            dayWheel.setAdapter(dayAdapter);
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                if (maxDay > 29) {
                    maxDay = 29;
                }
                DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                dayWheel.setAdapter(dayAdapter);
            } else {
                if (maxDay > 28) {
                    maxDay = 28;
                }
                DayWheelAdapter dayAdapter = new DayWheelAdapter(minDay, maxDay);
                dayWheel.setAdapter(dayAdapter);
            }
        }
        //原位置超出新数据范围时，移到最后一项
        if (currentItem > dayWheel.getAdapter().getItemsCount() - 1) {
            // For example, index 30 (the 31st) moved to a non-leap February (1 to 28) clamps to
            // index 27. The index is kept rather than the day number, so with an offset range the
            // day shown can change.
            currentItem = dayWheel.getAdapter().getItemsCount() - 1;
            dayWheel.setCurrentItem(currentItem);
        }
    }

    /**
     * The bounds are read by the second initContainer run, 100 ms after the wheels are built.
     */
    public DatePickerDialog(Activity activity, int minYear, int maxYear, int minMonth, int maxMonth, int minDay, int maxDay, Date selectedDate, OnDateSelectListener listener) {
        // Stores the range and the starting date after the base constructor returns; month and day
        // bounds use 1-based numbers.
        super(activity);
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.minMonth = minMonth;
        this.maxMonth = maxMonth;
        this.minDay = minDay;
        this.maxDay = maxDay;
        this.selectedDate = selectedDate;
        this.listener = listener;
    }

    /**
     * Receives the date parsed from the wheels when the finish button is pressed.
     */
    public interface OnDateSelectListener {
        void onDateSelected(Date date);
    }
}
