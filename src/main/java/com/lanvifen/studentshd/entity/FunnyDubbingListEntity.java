/*
 * Describes one item in a dubbing list: ids for business, unit, item, article and topic, a path,
 * name, duration, VIP and done values, a grade, counts, and a nested unit with a book id and extra
 * video and image fields. Only done has a setter, so every other value can only be read through
 * this class.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class FunnyDubbingListEntity implements Serializable {
    private String biz = "";

    private String unit_id = "";

    private String id = "";

    private String article_id = "";

    private String path = "";

    private String name = "";

    private String duration = "";

    private int isVip = 0;

    /**
     * grade and readNum start with non-empty values, 6 and "9527", so unlike the other fields they
     * never read as zero or empty on a fresh instance.
     */
    private int grade = 6;

    private String topic_id = "";

    private String topic_name = "";

    private int done = 0; //0没有做过，1做过

    private String num = "";

    private String readNum = "9527";

    /**
     * UnitEntity and its ExtEntity are created along with their fields, so
     * getUnit().getExt().getChap_video() yields "" rather than null on a fresh instance.
     */
    private UnitEntity unit = new UnitEntity();

    public String getBiz() {
        return biz;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getId() {
        return id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getGrade() {
        return grade;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getPath() {
        return path;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public String getNum() {
        return num;
    }

    public String getReadNum() {
        return readNum;
    }

    public UnitEntity getUnit() {
        return unit;
    }

    /**
     * Its fields are public as well as exposed by getters, so other code can assign them directly.
     */
    public class UnitEntity implements Serializable {
        public String book_id = "";
        public ExtEntity ext = new ExtEntity();

        public String getBook_id() {
            return book_id;
        }

        public ExtEntity getExt() {
            return ext;
        }
    }

    public class ExtEntity implements Serializable {
        public String chap_video = "";
        public String chap_img = "";

        public String getChap_video() {
            return chap_video;
        }

        public String getChap_img() {
            return chap_img;
        }
    }
}
