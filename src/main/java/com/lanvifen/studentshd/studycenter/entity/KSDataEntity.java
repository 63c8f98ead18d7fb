/*
 * One page of a paged list: the page number, total_page and that page's KSListEntity entries, the
 * list starting empty and both numbers at 0.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KSDataEntity implements Serializable {
    private int page;
    private int total_page;
    private List<KSListEntity> list = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<KSListEntity> getList() {
        return list;
    }
}
