/*
 * Holds four strings for one week entry: days, weeks, status and times. The no-arg constructor
 * keeps each at an empty string, and toString prints all four.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

public class WeekBean {
    private String days = "";
    private String weeks = "";
    private String status = "";
	private String times = "";
    public WeekBean() {
        super();
    }

    public WeekBean(String days, String weeks, String status, String times) {
		super();
		this.days = days;
        this.weeks = weeks;
        this.status = status;
		this.times = times;
    }

	public String getTimes() {
		return times;
	}

	public void setTimes(@NonNull String times) {
		this.times = times;
	}

    public String getDays() {
        return days;
    }

    public void setDays(@NonNull String days) {
        this.days = days;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(@NonNull String weeks) {
        this.weeks = weeks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WeekBean [days=" + days + ", weeks=" + weeks + ", status="
                + status + ", times=" + times + "]";
    }

}
