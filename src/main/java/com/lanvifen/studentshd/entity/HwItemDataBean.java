/*
 * Wraps one page of item results: the item list, its paging data and an info block with counts.
 * Each getter creates and stores an empty list, HwPageEntity or HwInfo when the field is null, so
 * a response missing any of them still reads as empty values rather than null.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item列表-data对象
 */
public class HwItemDataBean implements Serializable {
    private List<HwItemListBean> list; // 获取item列表属性列表
    private HwPageEntity page; // 分页
    private HwInfo info; // 题目info

    public List<HwItemListBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public HwPageEntity getPage() {
        if (page == null) {
            page = new HwPageEntity();
        }
        return page;
    }

    public void setList(List<HwItemListBean> list) {
        this.list = list;
    }

    public void setPage(HwPageEntity page) {
        this.page = page;
    }

    public HwInfo getInfo() {
        if (info == null) {
            info = new HwInfo();
        }
        return info;
    }

    public void setInfo(HwInfo info) {
        this.info = info;
    }
}
