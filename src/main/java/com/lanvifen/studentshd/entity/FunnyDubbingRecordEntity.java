/*
 * Holds one dubbing record as three parts: the answer (Ans), the student (Stu) and the dubbing
 * content (Info, which wraps Text). Each part is created when the record is built, so getAns,
 * getStu and getInfo never return null. The nested classes are non-static inner classes, so every
 * Ans, Stu, Info or Text holds a hidden reference to its enclosing record, and creating one
 * elsewhere needs an outer instance. There are no setters: values change only through the public
 * Text and Info fields or by writing fields directly, for example by reflection.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunnyDubbingRecordEntity implements Serializable {


    //作答信息
    private Ans ans = new Ans();
    //用户信息
    private Stu stu = new Stu();
    //配音基本信息
    private Info info = new Info();

    public FunnyDubbingRecordEntity() {
    }

    public Ans getAns() {
        return ans;
    }

    public Info getInfo() {
        return info;
    }

    public Stu getStu() {
        return stu;
    }

    /**
     * 配音基本信息
     */
    public class Info implements Serializable {
        /**
         * Created eagerly, so getInfo().getText() can be chained without a null check, as long as
         * nobody assigns null to this public field.
         */
        public Text text = new Text();

        public Text getText() {
            return text;
        }

    }

    /**
     * 作业内容
     */
    public class Text implements Serializable {
        public String audio = "";
        public String title = "";
        public String video_audio = "";
        public String video_img = "";
        /**
         * Starts as an empty list, and getSentence hands out this same list, so anything a caller
         * adds or removes changes the record itself.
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

    /**
     * 学生信息
     */

    public class Stu implements Serializable {
        private String uid = "";
        private String username = "";
        private String nicename = "";
        private String school_name = "";
        /**
         * The only Stu field that starts as null instead of "", so callers must check it before
         * using it.
         */
        private UserInfoVipPowerEntity vip_power = null;
        private String logo_40 = "";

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
    }

    public class Ans implements Serializable {

        private String id = "";
        private String biz = "";
        private String path = "";
        private String book_id = "";
        private String unit_id = "";
        private String article_id = "";
        private String pk_id = "";
        private String score = "";
        private String times = "";
        private String nowTime = "";
        private String displaytimes = "";
        private String name = "";
        /**
         * Defaults to "0", not "", so an answer that never received a VIP flag reads as the "0"
         * value.
         */
        private String isVip = "0";
        private String topic_name = "";
        private String shareUrl = "";
        private String users_uid = "";
        /**
         * Like Text.sentence, this list starts empty and getList returns it directly, so callers
         * share it and can change it.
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
}
