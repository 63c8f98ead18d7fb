package com.lanvifen.studentshd.global.plugin.time;

/**
 * 联动选项选择器的回调。
 */
public final class OptionsPopupWindow {

    private OptionsPopupWindow() {
    }

    /**
     * The positions picked on the first, second and third wheel (0 where a wheel is not shown).
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int option3);
    }
}
