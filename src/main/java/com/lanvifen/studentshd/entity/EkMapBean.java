/*
 * Describes one book map: string identifiers and titles for theme, grade, book and vendor, integer
 * current and total progress, level data, and the list of EkMapTollGateBean levels on the map.
 * String fields start as "", the progress ints start at 0, and the level list stays null until
 * setToll_gata is called. That setter stores null as given rather than replacing it.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class EkMapBean implements Serializable {

    private String themeid = "";
    private String grade_id = "";
    private String book_id = "";
    private String book_title = "";
    private String vendor_id = "";
    private String vendor_title = "";
    private int cur_progress;
    /**
     * Both progress counters default to 0. A percentage such as cur 3 of total 12, which gives
     * 25%, must check that total is not 0 before dividing integers.
     */
    private int total_progress;
    private String levels = "";
    private String level_name = "";
    private List<EkMapTollGateBean> toll_gata;

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(@NonNull String grade_id) {
        this.grade_id = grade_id;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(@NonNull String themeid) {
        this.themeid = themeid;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(@NonNull String book_id) {
        this.book_id = book_id;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(@NonNull String book_title) {
        this.book_title = book_title;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(@NonNull String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getVendor_title() {
        return vendor_title;
    }

    public void setVendor_title(@NonNull String vendor_title) {
        this.vendor_title = vendor_title;
    }

    public int getCur_progress() {
        return cur_progress;
    }

    public void setCur_progress(int cur_progress) {
        this.cur_progress = cur_progress;
    }

    public int getTotal_progress() {
        return total_progress;
    }

    public void setTotal_progress(int total_progress) {
        this.total_progress = total_progress;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(@NonNull String level_name) {
        this.level_name = level_name;
    }

    public List<EkMapTollGateBean> getToll_gata() {
        return toll_gata;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getToll_gata.
     */
    public void setToll_gata(List<EkMapTollGateBean> toll_gata) {
        this.toll_gata = toll_gata;
    }
}
