/*
 * Pairs a SelectItemEntity with a selection flag; RegionAdapter creates each item with the flag
 * off and switches it on taps.
 */
package com.lanvifen.studentshd.login.dialog;

import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

public class RegionItem {

    boolean selected;

    SelectItemEntity entity;

    public RegionItem(boolean selected, SelectItemEntity entity) {
        this.selected = selected;
        this.entity = entity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectItemEntity getEntity() {
        return entity;
    }
}
