/*
 * Holds paging state for homework item lists: current and total page numbers, a next marker and an
 * archive id as text, and a page size, per, that defaults to 10 while the page numbers start at 0.
 * Every accessor reads or writes its field directly.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwPageEntity implements Serializable {
    private String next;
    private String archiveId;
    private int currentPage;
    private int totalPage;
    private int per = 10;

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
