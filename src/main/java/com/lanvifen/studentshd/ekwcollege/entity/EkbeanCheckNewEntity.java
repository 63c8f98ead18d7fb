/*
 * Carries one flag, has_new, which stays false until setHasNew(true) runs.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

public class EkbeanCheckNewEntity {
    private boolean has_new;

    public boolean isHasNew() {
        return has_new;
    }

    public void setHasNew(boolean hasNew) {
        this.has_new = hasNew;
    }
}
