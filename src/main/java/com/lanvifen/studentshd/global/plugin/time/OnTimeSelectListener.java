package com.lanvifen.studentshd.global.plugin.time;

/**
 * 时间选择结果：日期为 yyyy-MM-dd。
 */
public interface OnTimeSelectListener {

    void onTimeSelect(String date);
}
