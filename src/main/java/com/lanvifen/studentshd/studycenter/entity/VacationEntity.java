/*
 * Holds a visibility flag plus a title, a description and an image string for a vacation item. The
 * strings start as "" and the flag starts as false. Setters accept null, so a getter returns null
 * only after null has been set.
 */
package com.lanvifen.studentshd.studycenter.entity;

public class VacationEntity{
    private boolean vacationVisible;
    /**
     * The "" default lasts only until a setter overwrites it; the getters add no null check.
     */
    private String vacationTitle="";
    private String vacationDescribe="";
    private String vacationImage="";

    public boolean isVacationVisible() {
        return vacationVisible;
    }

    public void setVacationVisible(boolean vacationVisible) {
        this.vacationVisible = vacationVisible;
    }

    public String getVacationTitle() {
        return vacationTitle;
    }

    public void setVacationTitle(String vacationTitle) {
        this.vacationTitle = vacationTitle;
    }

    public String getVacationDescribe() {
        return vacationDescribe;
    }

    public void setVacationDescribe(String vacationDescribe) {
        this.vacationDescribe = vacationDescribe;
    }

    public String getVacationImage() {
        return vacationImage;
    }

    public void setVacationImage(String vacationImage) {
        this.vacationImage = vacationImage;
    }
}
