/*
 * Describes one theme level: theme ids, names and picture, progress and count figures, a level
 * label, a status, a theme file attribute, a local URL, and a list of ThemeEntity entries. Several
 * fields that look numeric are stored as raw strings but read back through DataUtils.convertToInt
 * with 0 as the second argument. Those getters therefore return re-rendered number text instead of
 * the string the setter stored. The theme list getter never returns null.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LevelEntity implements Serializable{


    private String  themeid="";
    private String  themeName="";
    private String  themeNameEng = "";
    private String  themePic="";
    private String  totals="";
    private String  curProgress="";
    private String  levels=""; // 等级
    private String  aveGread="";
    private String  themeStues="";
    private String attribute = "";//主题文件
    private String progress = "0";//主题进度
    private String count = "";
    private String locaUrl = "";

    private List<ThemeEntity> themees = new ArrayList<>();

    public String getLocaUrl() {
        return locaUrl;
    }

    public void setLocaUrl(String locaUrl) {
        this.locaUrl = locaUrl;
    }

    /**
     * Returns String.valueOf of the int that DataUtils.convertToInt gives for the raw text.
     * Casting to Object picks the convertToInt overload that takes an Object.
     */
    public String getProgress() {
        return String.valueOf(DataUtils.convertToInt((Object) progress,0));
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Converts the same way as getProgress. Note that count starts as an empty string, while
     * progress starts as "0".
     */
    public String getCount() {
        return String.valueOf(DataUtils.convertToInt((Object) count,0));
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Replaces a null list, which setThemees can store, with a new empty one, so callers can add
     * to the result without a null check. The returned list is the stored one, so changes to it
     * show up in this entity.
     */
    public List<ThemeEntity> getThemees() {
        if(themees == null){
            themees = new ArrayList<>();
        }
        return themees;
    }

    public void setThemees(List<ThemeEntity> themees) {
        this.themees = themees;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeNameEng() {
        return themeNameEng;
    }

    public void setThemeNameEng(String themeNameEng) {
        this.themeNameEng = themeNameEng;
    }

    public String getThemePic() {
        return themePic;
    }

    public void setThemePic(String themePic) {
        this.themePic = themePic;
    }

    /**
     * totals, curProgress and aveGread are read back through the same int conversion as progress
     * and count.
     */
    public String getTotals() {
        return String.valueOf(DataUtils.convertToInt((Object) totals,0));
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public String getCurProgress() {
        return String.valueOf(DataUtils.convertToInt((Object) curProgress,0));
    }

    public void setCurProgress(String curProgress) {
        this.curProgress = curProgress;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getAveGread() {
        return String.valueOf(DataUtils.convertToInt((Object) aveGread,0));
    }

    public void setAveGread(String aveGread) {
        this.aveGread = aveGread;
    }

    public String getThemeStues() {
        return themeStues;
    }

    public void setThemeStues(String themeStues) {
        this.themeStues = themeStues;
    }

}
