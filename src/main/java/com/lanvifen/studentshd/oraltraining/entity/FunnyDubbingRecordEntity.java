/*
 * Serializable snapshot of one dubbing record split into three parts: Ans for the submitted
 * answer, Stu for the student, and Info, whose Text holds the source material. The outer object
 * creates all three eagerly and exposes them only through getters, so a new instance can be walked
 * down to any field without a null check except for Stu's vip_power and v_type. Each nested class
 * is a non-static inner class, so serializing one of them also serializes the enclosing record.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import com.lanvifen.studentshd.usercenter.entity.UserInfoVipPowerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunnyDubbingRecordEntity implements Serializable {
    private Ans ans  = new Ans();
    private Stu stu = new Stu();
    private Info info = new Info();

    public Ans getAns() {
        return ans;
    }

    public Info getInfo() {
        return info;
    }

    public Stu getStu() {
        return stu;
    }

    public class Stu implements Serializable{
        private String uid = "";
        private String username = "";
        private String nicename = "";
        private String school_name = "";
        /**
         * Unlike the other Stu fields, this starts as null, so callers must check it before
         * reading the VIP powers.
         */
        private UserInfoVipPowerEntity vip_power = null;
        private String logo_40 = "";
        /**
         * vip_status and vip start as false and v_type as null because they have no initializer.
         */
        private boolean vip_status;
        private String v_type;
        private boolean vip;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getNicename() {
            return nicename;
        }

        public String getSchool_name() {
            return school_name;
        }

        public UserInfoVipPowerEntity getVip_power() {
            return vip_power;
        }

        public String getLogo_40() {
            return logo_40;
        }

        public boolean isVip_status() {
            return vip_status;
        }

        public String getV_type() {
            return v_type;
        }

        public boolean isVip() {
            return vip;
        }
    }

    public class Ans implements Serializable{
        private String id = "";
        private String biz = "";
        private String path = "";
        private String book_id = "";
        private String unit_id = "";
        private String article_id = "";
        private String pk_id = "";
        /**
         * score, times and the other counts are kept as strings, so any arithmetic needs parsing
         * first.
         */
        private String score = "";
        private String times = "";
        private String nowTime = "";
        private String displaytimes = "";
        private String name = "";
        /**
         * The VIP flag is the string "0" here, while Stu holds booleans, so the two must be
         * compared in different ways.
         */
        private String isVip = "0";
        private String topic_name = "";
        private String shareUrl = "";
        private String users_uid ="";
        /**
         * Holds the same sentence type as Text.sentence, so answer sentences and source sentences
         * can be handled by the same code.
         */
        private List<VideoVoiceSentenceEntity> list = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getBiz() {
            return biz;
        }

        public String getPath() {
            return path;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getPk_id() {
            return pk_id;
        }

        public String getScore() {
            return score;
        }

        public String getTimes() {
            return times;
        }

        public String getNowTime() {
            return nowTime;
        }

        public String getDisplaytimes() {
            return displaytimes;
        }

        public String getName() {
            return name;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public List<VideoVoiceSentenceEntity> getList() {
            return list;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getUsers_uid() {
            return users_uid;
        }
    }

    public class Info implements Serializable{
        /**
         * Public and initialised, so getInfo().getText() never returns null on a new record,
         * although code can reassign the field directly.
         */
        public Text text = new Text();

        public Text getText() {
            return text;
        }
    }

    public class Text implements Serializable{
        public String audio = "";
        public String title = "";
        public String video_audio = "";
        public String video_img = "";
        /**
         * Starts empty rather than null, which lets callers iterate over it without a guard.
         */
        public List<VideoVoiceSentenceEntity> sentence = new ArrayList<>();

        public String getAudio() {
            return audio;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo_audio() {
            return video_audio;
        }

        public String getVideo_img() {
            return video_img;
        }

        public List<VideoVoiceSentenceEntity> getSentence() {
            return sentence;
        }
    }
}
