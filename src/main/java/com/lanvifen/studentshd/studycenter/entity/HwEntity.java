/*
 * Holds one page of the homework list: the paging data and the homework entries. Both fields start
 * null and get no defaults, so callers must check getList before iterating.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业页面的数据
 */
public class HwEntity implements Serializable {
    private HwPageEntity page;
    private List<HwListEntity> list;

    public HwPageEntity getPage() {
        return page;
    }

    public List<HwListEntity> getList() {
        return list;
    }

    public void setPage(HwPageEntity page) {
        this.page = page;
    }

    public void setList(List<HwListEntity> list) {
        this.list = list;
    }
}
