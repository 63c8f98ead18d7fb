/*
 * Wraps one homework detail response: page data, the list of task entries and the summary info.
 * The list starts as an empty ArrayList, so getList is non-null until setList replaces it, while
 * page and info stay null until set.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情数据
 */
public class HwDetailEntity implements Serializable {
    private HwPageEntity page;
    private List<HwDetailListEntity> list = new ArrayList<>();
    private HwDetailListInfoEntity info;

    public HwPageEntity getPage() {
        return page;
    }

    public List<HwDetailListEntity> getList() {
        return list;
    }

    public HwDetailListInfoEntity getInfo() {
        return info;
    }

    public void setPage(HwPageEntity page) {
        this.page = page;
    }

    public void setList(List<HwDetailListEntity> list) {
        this.list = list;
    }

    public void setInfo(HwDetailListInfoEntity info) {
        this.info = info;
    }
}
