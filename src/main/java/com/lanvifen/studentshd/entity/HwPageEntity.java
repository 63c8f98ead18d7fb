/*
 * Holds paging state for an item list: current page, total pages, page size, a next marker and an
 * archive id. per defaults to 10, while currentPage and totalPage start at 0. The setters store
 * values without checks, so a zero or negative page size is accepted as given.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * 列表-page对象
 */

public class HwPageEntity implements Serializable {
    private int currentPage;     // 当前页
    private int totalPage;    // 总页数
    private int per = 10;         // 每页条目数
    /**
     * next is a String, not a page number, and starts null.
     */
    private String next;
    private String archiveId;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPer() {
        return per;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPer(int per) {
        this.per = per;
    }
}
