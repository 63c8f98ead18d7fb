/*
 * Carries the main-screen payload: a sign-in status code, a special self-study count, a list of
 * word check-point progress entries and a list of EkTaskEntity tasks. The scalar fields start as
 * "", while both lists stay null until their setters run. Each list setter turns a null argument
 * into an empty ArrayList. Check-point entries are instances of a non-static inner class, so each
 * one belongs to an enclosing EkMainEntity.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.EkTaskEntity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面数据
 */
public class EkMainEntity implements Serializable {
    private String sign_status = "";//	签到状态    0：签到   1：补签  3：已签(不需要点击任何内容)
    /**
     * The count is kept as a string, so checking for none means comparing with "0" or parsing the
     * value; the empty default matches neither "0" nor a count.
     */
    private String specia_selfstudy = ""; //0:无专项自学  非0:专项自学次数
    //用户走关闯关进度
    private List<EkWordCheckPointEntity> word_checkPoint;
    //精进任务
    private List<EkTaskEntity> task;

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(@NonNull String sign_status) {
        this.sign_status = sign_status;
    }

    public String getSpecia_selfstudy() {
        return specia_selfstudy;
    }

    public void setSpecia_selfstudy(@NonNull String specia_selfstudy) {
        this.specia_selfstudy = specia_selfstudy;
    }

    /**
     * Returns null on an instance whose setter was never called, because the field has no
     * initializer.
     */
    public List<EkWordCheckPointEntity> getWord_checkPoint() {
        return word_checkPoint;
    }

    public void setWord_checkPoint(List<EkWordCheckPointEntity> word_checkPoint) {
        // A null list is swapped for a new empty ArrayList, so callers reading after this setter
        // can iterate without a null check.
        if (word_checkPoint == null) {
            word_checkPoint = new ArrayList<>();
        }
        this.word_checkPoint = word_checkPoint;
    }

    public List<EkTaskEntity> getTask() {
        return task;
    }

    public void setTask(List<EkTaskEntity> task) {
        if (task == null) {
            task = new ArrayList<>();
        }
        this.task = task;
    }

    /**
     * Because this is a non-static inner class, creating one needs an enclosing EkMainEntity, as
     * in outer.new EkWordCheckPointEntity(). Serializing it also writes that outer object.
     */
    public class EkWordCheckPointEntity implements Serializable {
        private String word_checkPoint_type = "";//	走关闯关进度类型（早自习，早反馈，午听力，晚反馈，摸底测）
        private String word_checkPoint_name = "";//	任务区域（早自习：xxx;早反馈：xxx）
        /**
         * Total and progress are both strings, so a ratio such as progress 12 of total 40, which
         * is 30%, needs both values parsed first.
         */
        private String word_checkPoint_total = "";//	关卡题目总数
        private String word_checkPoint_progress = "";//	关卡进度
        private String word_checkPoint_img = "";//		图片地址

        public String getWord_checkPoint_type() {
            return word_checkPoint_type;
        }

        public void setWord_checkPoint_type(@NonNull String word_checkPoint_type) {
            this.word_checkPoint_type = word_checkPoint_type;
        }

        public String getWord_checkPoint_name() {
            return word_checkPoint_name;
        }

        public void setWord_checkPoint_name(@NonNull String word_checkPoint_name) {
            this.word_checkPoint_name = word_checkPoint_name;
        }

        public String getWord_checkPoint_total() {
            return word_checkPoint_total;
        }

        public void setWord_checkPoint_total(@NonNull String word_checkPoint_total) {
            this.word_checkPoint_total = word_checkPoint_total;
        }

        public String getWord_checkPoint_progress() {
            return word_checkPoint_progress;
        }

        public void setWord_checkPoint_progress(@NonNull String word_checkPoint_progress) {
            this.word_checkPoint_progress = word_checkPoint_progress;
        }

        public String getWord_checkPoint_img() {
            return word_checkPoint_img;
        }

        public void setWord_checkPoint_img(@NonNull String word_checkPoint_img) {
            this.word_checkPoint_img = word_checkPoint_img;
        }
    }
}
