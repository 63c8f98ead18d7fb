/*
 * Holds the result returned after an exercise is submitted: scores, counts, speech sub-scores,
 * experience, credit and a student summary, with nested TrainingInfoData and StuInfo types.
 * Numeric values that arrive as text are stored raw and converted on each read, some of them back
 * into String. Defaults differ per field: duration starts as "0", pk_id as "", stress and tone as
 * -1, stuInfo is created on first read, and data stays null until setData runs.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;

public class HwSubmitResultBean implements Serializable {

    private String duration = "0";
    private String score;
    private String total;
    private String better;
    private String bad;
    private String fluency;
    private String pronunciation;
    private String integrity;
    private int type;
    private int better_choice;
    private int bad_choice;

    private int exp;
    private String score_lvl;

    private int credit;
    private String pk_id = "";
    /**
     * The getters return -1 unchanged, so callers have to test for it before treating either value
     * as a score.
     */
    private int stress = -1, tone = -1;//值为 -1 不赋值

    private StuInfo stuInfo;
    private TrainingInfoData data;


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

    public int getPronunciation() {
        return DataUtils.toInt(pronunciation, 0);
    }

    public void setPronunciation(@NonNull String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getDuration() {
        return DataUtils.toInt(duration, 0);
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotal() {
        // The text goes through DataUtils.toInt and back through String.valueOf, so the result is
        // the decimal text of an int rather than the raw string; getBetter and getBad work the
        // same way.
        return String.valueOf(DataUtils.toInt(total, 0));
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBetter() {
        return String.valueOf(DataUtils.toInt(better, 0));
    }

    public void setBetter(String better) {
        this.better = better;
    }

    public String getBad() {
        return String.valueOf(DataUtils.toInt(bad, 0));
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public int getFluency() {
        return DataUtils.toInt(fluency, 0);
    }

    public int getIntegrity() {
        return DataUtils.toInt(integrity, 0);
    }

    public void setFluency(@NonNull String fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(@NonNull String integrity) {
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
        if (score_lvl == null)
            score_lvl = "";
        return score_lvl;
    }

    public void setScore_lvl(String score_lvl) {
        this.score_lvl = score_lvl;
    }

    public int getExp() {
        // Only -1 is mapped, to 0, and that 0 is stored: setExp(-1) then getExp() gives 0, while
        // setExp(-5) still gives -5.
        if (exp == -1)
            exp = 0;
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public StuInfo getStuInfo() {
        // Creates an empty StuInfo on the first read and keeps it, so later reads return the same
        // instance and changes made to it persist.
        if (stuInfo == null)
            stuInfo = new StuInfo();
        return stuInfo;
    }

    public void setStuInfo(StuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    public TrainingInfoData getData() {
        // Returned as stored, so this is null if setData has never been called.
        return data;
    }

    public void setData(TrainingInfoData data) {
        // A null argument is replaced by a fresh TrainingInfoData, so after any setData call
        // getData is not null.
        this.data = data == null ? new TrainingInfoData() : data;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to its enclosing
     * HwSubmitResultBean, which is serialized along with it; its getters return the fields as
     * stored, possibly null.
     */
    public class TrainingInfoData implements Serializable {

        private String unit_id, type, record_id, content_id;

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
     * Also non-static; its String getters store "" in place of null, while score is a plain int
     * that starts at 0.
     */
    public class StuInfo implements Serializable {

        private String uid;
        private String headurl;
        private String name;
        private int score;


        public String getUid() {
            if (uid == null)
                uid = "";
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHeadurl() {
            if (headurl == null)
                headurl = "";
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
            if (name == null)
                name = "";
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
