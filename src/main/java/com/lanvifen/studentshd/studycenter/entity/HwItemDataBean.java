/*
 * Holds one page of homework item results: a list of HwItemListBean, paging data and an HwInfo.
 * Each getter creates an empty value when its field is null, so callers can chain getters without
 * null checks. Setters store whatever they are given, including null, and the next getter replaces
 * it.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表Bean
 */
public class HwItemDataBean implements Serializable {

    private List<HwItemListBean> list;
    private HwPageEntity page;
    private HwInfo info;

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
        if (null == info){
            info = new HwInfo();
        }
        return info;
    }

    public void setInfo(HwInfo info) {
        this.info = info;
    }
}
