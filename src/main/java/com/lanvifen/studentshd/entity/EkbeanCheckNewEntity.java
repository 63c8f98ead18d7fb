/*
 * Carries one flag, has_new, which is read through isHasNew and is false until set.
 */
package com.lanvifen.studentshd.entity;

/**
 * 检测是否有新书
 */
public class EkbeanCheckNewEntity {

    private boolean has_new;

    public boolean isHasNew() {
        return has_new;
    }

    public void setHasNew(boolean hasNew) {
        this.has_new = hasNew;
    }
}
