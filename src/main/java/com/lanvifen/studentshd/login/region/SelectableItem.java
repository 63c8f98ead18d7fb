/*
 * Pairs a SelectItemEntity with a selected flag that RegionAdapter sets on clicks, while row
 * colors follow the adapter's selectedPosition instead.
 */
package com.lanvifen.studentshd.login.region;

import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

/**
 * 可被选中项
 */
public class SelectableItem {
    boolean selected;
    SelectItemEntity item;

    public SelectableItem(boolean selected, SelectItemEntity item) {
        this.selected = selected;
        this.item = item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectItemEntity getItem() {
        return item;
    }
}
