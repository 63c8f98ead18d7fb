/*
 * Holds the result of a submitted exercise: overall and per-aspect scores, counts, experience and
 * credit, a score level, the student's info, training parameters and word and sentence counts.
 * Values that arrive as Strings are parsed by DataUtils.converToInteger with fallback 0, some
 * getters returning the int and some turning it back into a String. StuInfo, TrainingInfoData and
 * ExtEntity are non-static inner classes, so each instance keeps a reference to its enclosing
 * HwSubmitResultBean, and because that outer class is Serializable the reference is serialized
 * along with them.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwSubmitResultBean implements Serializable {

    /**
     * total, better and bad stay as raw Strings, but their getters return the parsed int rendered
     * back as text, so "12" reads as "12" and an unset value as the fallback "0"; score gets no
     * such handling and may be null.
     */
    private String score, total, better, bad, fluency, pk_id = "", integrity, announce_answer = "", score_lvl;
    /**
     * stress and tone start at -1 and their getters return it unchanged, so a fresh object reports
     * -1 for them; type, the choice counts, exp and credit start at 0.
     */
    private int type, better_choice, bad_choice, exp, stress = -1, tone = -1, credit;
    /**
     * Null until setData is called; setData itself never stores null.
     */
    private TrainingInfoData data;//训练跳转参数
    private StuInfo stuInfo;
    private String duration = "0";
    private ExtEntity ext;

    public String getAnnounce_answer() {
        return announce_answer;
    }

    public void setAnnounce_answer(String announce_answer) {
        this.announce_answer = announce_answer;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getStress() {
        return stress;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    /**
     * Declared apart from the other fields; stored as a String and read as an int through
     * converToInteger with fallback 0.
     */
    private String pronunciation;

    public int getPronunciation() {
        return DataUtils.converToInteger((Object) pronunciation, 0);
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getDuration() {
        return DataUtils.converToInteger((Object) duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotal() {
        return String.valueOf(DataUtils.converToInteger((Object) total, 0));
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBetter() {
        return String.valueOf(DataUtils.converToInteger((Object) better, 0));
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public String getBad() {
        return String.valueOf(DataUtils.converToInteger((Object) bad, 0));
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public int getFluency() {
        return DataUtils.converToInteger((Object) fluency, 0);
    }

    public int getIntegrity() {
        return DataUtils.converToInteger((Object) integrity, 0);
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBetter_choice() {
        return better_choice;
    }

    public int getBad_choice() {
        return bad_choice;
    }

    public void setBetter_choice(int better_choice) {
        this.better_choice = better_choice;
    }

    public void setBad_choice(int bad_choice) {
        this.bad_choice = bad_choice;
    }

    public String getScore_lvl() {
        if (score_lvl == null) {
            score_lvl = "";
        }
        return score_lvl;
    }

    public void setScore_lvl(String score_lvl) {
        this.score_lvl = score_lvl;
    }

    public int getExp() {
        // Only exactly -1 is mapped to 0, and that 0 is written back; other negative values are
        // returned as they are, and a fresh object already holds 0.
        if (exp == -1) {
            exp = 0;
        }
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public StuInfo getStuInfo() {
        // Creates and stores an empty StuInfo, with this object as its enclosing instance, on
        // first read, so callers never get null and changes to the returned object stay on this
        // result.
        if (stuInfo == null) {
            stuInfo = new StuInfo();
        }
        return stuInfo;
    }

    public void setStuInfo(StuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    /**
     * Student attached to the result: uid, headurl, name and an int score; its String getters
     * replace null with "" and store it.
     */
    public class StuInfo implements Serializable {
        private String uid;
        private String headurl;
        private String name;
        private int score;

        public String getUid() {
            if (uid == null) {
                uid = "";
            }
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHeadurl() {
            if (headurl == null) {
                headurl = "";
            }
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * May return null when setData was never called; only setData replaces a null argument with a
     * new TrainingInfoData.
     */
    public TrainingInfoData getData() {
        return data;
    }

    public void setData(TrainingInfoData data) {
        this.data = data == null ? new TrainingInfoData() : data;
    }

    /**
     * Its four String fields have no defaults and no null guards, so each getter may return null.
     */
    public class TrainingInfoData implements Serializable {

        private String content_id;
        private String type;//训练类型
        private String unit_id;
        private String record_id;

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRecord_id() {
            return record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }
    }

    /**
     * Public fields read directly, both 0 unless assigned; getExt returns null until setExt is
     * called.
     */
    public class ExtEntity implements Serializable {
        public int wordNum, sentenceNum;

    }

    public ExtEntity getExt() {
        return ext;
    }

    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }
}
