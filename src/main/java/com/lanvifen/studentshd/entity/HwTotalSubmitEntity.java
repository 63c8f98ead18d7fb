/*
 * Holds the totals shown after a whole homework is submitted, with every field kept as text that
 * starts as "0". Experience, credit and exceed are returned raw, flower, score, ranking and
 * error_note_num are converted to int through DataUtils.toInt with fallback 0, and duration is
 * parsed into a Long.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwTotalSubmitEntity implements Serializable {
    private String experience = "0";// 经验值
    private String flower = "0";// 获得花朵
    private String credit = "0";// 获得贴纸
    private String exceed = "0";// 超过百分比
    private String duration = "0";// 时长
    private String score = "0";//得分
    private String ranking = "0";// 排名
    private String error_note_num = "0";

    public String getExperience() {
        return experience;
    }

    public void setExperience(@NonNull String experience) {
        this.experience = experience;
    }

    public int getFlower() {
        return DataUtils.toInt(flower, 0);
    }

    public void setFlower(@NonNull String flower) {
        this.flower = flower;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(@NonNull String credit) {
        this.credit = credit;
    }

    public String getExceed() {
        return exceed;
    }

    public void setExceed(@NonNull String exceed) {
        this.exceed = exceed;
    }

    public Long getDuration() {
        // Parsed with Long.parseLong: "90" gives 90, while any NumberFormatException, including
        // the one thrown for null or for text such as "12.5", leaves the result at 0. The value is
        // returned boxed as a Long.
        long durationInt = 0;
        try {
            durationInt = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            // not a number: keep 0
        }
        return durationInt;
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public int getScore() {
        return DataUtils.toInt(score, 0);
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public int getRanking() {
        return DataUtils.toInt(ranking, 0);
    }

    public void setRanking(@NonNull String ranking) {
        this.ranking = ranking;
    }

    public int getError_note_num() {
        return DataUtils.toInt(error_note_num, 0);
    }

    public void setError_note_num(@NonNull String error_note_num) {
        this.error_note_num = error_note_num;
    }
}
