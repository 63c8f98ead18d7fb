/*
 * Holds a list of HwListItemBean plus an HwPageBean for one list response. Both getters create an
 * empty value when the field is null, so reads never return null, while setters accept null and
 * leave the replacement to the next read.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.util.ArrayList;
import java.util.List;

public class HwListDataEntity {

    private List<HwListItemBean> list;
    private HwPageBean page;

    public List<HwListItemBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public HwPageBean getPage() {
        if (page == null) {
            page = new HwPageBean();
        }
        return page;
    }

    public void setList(List<HwListItemBean> list) {
        this.list = list;
    }

    public void setPage(HwPageBean page) {
        this.page = page;
    }
}
