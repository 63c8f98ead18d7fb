/*
 * Wraps one list of FlushBean under STU_ANDROID_FLUSH. The field starts null, and the setter
 * replaces a null argument with an empty ArrayList.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlushDataBean implements Serializable {

    private List<FlushBean> STU_ANDROID_FLUSH;

    public List<FlushBean> getSTU_ANDROID_FLUSH() {
        return STU_ANDROID_FLUSH;
    }

    public void setSTU_ANDROID_FLUSH(List<FlushBean> STU_ANDROID_FLUSH) {
        if (STU_ANDROID_FLUSH == null) {
            STU_ANDROID_FLUSH = new ArrayList<>();
        }
        this.STU_ANDROID_FLUSH = STU_ANDROID_FLUSH;
    }
}
