package com.lanvifen.studentshd.global.plugin.time;

/**
 * 时间选择结果：日期为 yyyy-MM-dd。
 */
public interface OnTimeSelectListener {

    void onTimeSelect(String date);

    /** The picker was shown. */
    void onTimeOpen();

    /** The picker was closed (picked or cancelled). */
    void onTimeClose();
}
