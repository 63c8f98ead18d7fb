/*
 * Holds one snapshot of the main screen data: sign-in and self-study status as strings, plus a
 * list of word checkpoint entries and a list of task entries. The string fields start as empty
 * strings. The two list fields start as null and only become non-null once their setters run. The
 * nested checkpoint class is an inner class, so its instances are created through an existing
 * EkMainEntity.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkMainEntity implements Serializable {

    /**
     * 每日签到
     */
    private String sign_status="";
    /**
     * 专项自主学习
     */
    private String specia_selfstudy="";
    /**
     * 单词闯关
     */
    private List<EkWordCheckPointEntity> word_checkPoint;
    /**
     * 每日任务和中期任务
     */
    private List<EkTaskEntity> task;

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public String getSpecia_selfstudy() {
        return specia_selfstudy;
    }

    public void setSpecia_selfstudy(String specia_selfstudy) {
        this.specia_selfstudy = specia_selfstudy;
    }


    /**
     * Returns null if setWord_checkPoint has never been called, because the field has no
     * initializer.
     */
    public List<EkWordCheckPointEntity> getWord_checkPoint() {
        return word_checkPoint;
    }

    /**
     * A null argument is replaced by a new empty ArrayList, so after any call the getter returns a
     * list. A non-null list is stored directly, not copied, so later changes to it show up here.
     */
    public void setWord_checkPoint(List<EkWordCheckPointEntity> word_checkPoint) {
        this.word_checkPoint = word_checkPoint==null?new ArrayList<>():word_checkPoint;
    }




    /**
     * Like getWord_checkPoint, returns null until setTask has run at least once.
     */
    public List<EkTaskEntity> getTask() {
        return task;
    }

    public void setTask(List<EkTaskEntity> task) {
        this.task = task==null?new ArrayList<>():task;;
    }


    /**
     * Non-static inner class, so creating one needs an enclosing instance, e.g. main.new
     * EkWordCheckPointEntity(). The word total and the progress count are kept as strings, so a
     * caller that wants a completion ratio must parse both first.
     */
    public class EkWordCheckPointEntity implements Serializable {
        /**
         * 闯关类型
         */
        private String word_checkPoint_type="";
        /**
         * 闯关名称
         */
        private String word_checkPoint_name="";
        /**
         * 闯关单词总数
         */
        private String word_checkPoint_total="";
        /**
         * 完成单词总数
         */
        private String word_checkPoint_progress="";
        /**
         * 配图
         */
        private String word_checkPoint_img="";

        public String getWord_checkPoint_type() {
            return word_checkPoint_type;
        }

        public void setWord_checkPoint_type(String word_checkPoint_type) {
            this.word_checkPoint_type = word_checkPoint_type;
        }

        public String getWord_checkPoint_name() {
            return word_checkPoint_name;
        }

        public void setWord_checkPoint_name(String word_checkPoint_name) {
            this.word_checkPoint_name = word_checkPoint_name;
        }

        public String getWord_checkPoint_total() {
            return word_checkPoint_total;
        }

        public void setWord_checkPoint_total(String word_checkPoint_total) {
            this.word_checkPoint_total = word_checkPoint_total;
        }

        public String getWord_checkPoint_progress() {
            return word_checkPoint_progress;
        }

        public void setWord_checkPoint_progress(String word_checkPoint_progress) {
            this.word_checkPoint_progress = word_checkPoint_progress;
        }

        public String getWord_checkPoint_img() {
            return word_checkPoint_img;
        }

        public void setWord_checkPoint_img(String word_checkPoint_img) {
            this.word_checkPoint_img = word_checkPoint_img;
        }
    }

}
