/*
 * Holds the totals for a whole submitted assignment: experience, flowers, credit, exceed
 * percentage, time taken, overall score, ranking, error-note count and a check-in link. Every
 * field starts as "0", dt_url as "", so no getter returns null unless a setter stored null.
 * experience, credit and exceed come back as raw Strings, while flower, score, ranking and
 * error_note_num are parsed to int with fallback 0.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwTotalSubmitEntity implements Serializable {
    private String experience = "0";//经验值
    private String flower = "0";//小红花节点
    private String credit = "0";//完成作业获得的鸭蛋数
    private String exceed = "0";//百分之多少学生
    private String duration = "0";//作业实际完成时间
    private String  score = "0";//综合分数
    private String ranking = "0";//排名
    private String error_note_num = "0";//错题本数量
    private String dt_url = "";//学生打卡

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getFlower() {
        return DataUtils.converToInteger((Object) flower, 0);
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getExceed() {
        return exceed;
    }

    public void setExceed(String exceed) {
        this.exceed = exceed;
    }

    /**
     * Parses with Long.parseLong, which throws NumberFormatException for null, empty or
     * non-numeric text, and that case yields 0; the result is a boxed Long, e.g. "3600" gives
     * 3600.
     */
    public Long getDuration() {
        long lTime = 0L;
        try {
            lTime = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            lTime = 0;
        }
        return lTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getScore() {
        return DataUtils.converToInteger((Object) score, 0);
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRanking() {
        return DataUtils.converToInteger((Object) ranking, 0);
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public int getError_note_num() {
        return DataUtils.converToInteger((Object) error_note_num, 0);
    }

    public void setError_note_num(String error_note_num) {
        this.error_note_num = error_note_num;
    }

    public String getDt_url() {
        return dt_url;
    }

    public void setDt_url(String dt_url) {
        this.dt_url = dt_url;
    }
}
