/*
 * Holds one page of homework list results: the item list and its paging data as an HwPageBean.
 * Both getters create and store an empty value when the field is null. This class does not
 * implement Serializable.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.HwPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表-data对象
 */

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
