package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One sentence-level question: stem and question audio, answer items, and the student's recording
 * with its scores. Most String getters replace null with "" and store it; getAudio does not.
 */
public class HwReadSentenceOneEntity implements Serializable {

    private String id;
    private String stem;
    private String stem_audio;
    private String question_audio;
    private String ask;
    private String sid;// 分句ID
    private String audio;
    private String start;// 分句开始播放时间
    private String duration;// 分句持续时间
    private String answer;
    private String pid;
    private String record_duration;
    private String real_txt;

    /**
     * Both flags start false on a new instance.
     */
    private boolean selected;
    private boolean right;
    private SpeechTempEntity speechEntity;
    private String recordPath; //录音各个路径
    private String score;
    private String text;

    private ArrayList<RecordResult.Fragment> errChars;
    private ArrayList<HwReadSentenceItemOneEntity> item;
    private RecordResult recordResult; // 评测评分结果json

    /**
     * 获取speechEntity成员变量
     *
     * @return 成员变量
     */
    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    /**
     * 设置speechEntity成员变量值
     *
     * @param speechEntity 成员变量值
     */
    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    /**
     * 获取recordResult成员变量
     *
     * @return 成员变量
     */
    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * 设置recordResult成员变量值
     *
     * @param recordResult 成员变量值
     */
    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    /**
     * 获取right成员变量
     *
     * @return 成员变量
     */
    public boolean isRight() {
        return right;
    }

    /**
     * 设置right成员变量值
     *
     * @param right 成员变量值
     */
    public void setRight(boolean right) {
        this.right = right;
    }

    /**
     * 获取selected成员变量
     *
     * @return 成员变量
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置selected成员变量值
     *
     * @param selected 成员变量值
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 获取text成员变量
     *
     * @return 成员变量
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        // Unlike HwReadSentenceBean.getText, the text comes back as stored, with no formatting
        // applied.
        return text;
    }

    /**
     * 设置text成员变量值
     *
     * @param text 成员变量值
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 获取recordPath成员变量
     *
     * @return 成员变量
     */
    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    /**
     * 设置recordPath成员变量值
     *
     * @param recordPath 成员变量值
     */
    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * 获取score成员变量
     *
     * @return 成员变量
     */
    public String getScore() {
        // Null becomes "" here, whereas HwReadSentenceBean.getScore returns null as stored, so
        // null checks behave differently across the two types.
        if (score == null) {
            score = "";
        }
        return score;
    }

    /**
     * 设置score成员变量值
     *
     * @param score 成员变量值
     */
    public void setScore(String score) {
        this.score = score;
    }

    /**
     * 获取errChars成员变量
     *
     * @return 成员变量
     */
    public ArrayList<RecordResult.Fragment> getErrChars() {
        // Only null is replaced. The new empty list is stored, so callers edit this entity's own
        // list.
        if (errChars == null) {
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    /**
     * 设置errChars成员变量值
     *
     * @param errChars 成员变量值
     */
    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    /**
     * 获取id成员变量
     *
     * @return 成员变量
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * 设置id成员变量值
     *
     * @param id 成员变量值
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取stem成员变量
     *
     * @return 成员变量
     */
    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    /**
     * 设置stem成员变量值
     *
     * @param stem 成员变量值
     */
    public void setStem(String stem) {
        this.stem = stem;
    }

    /**
     * 获取stem_audio成员变量
     *
     * @return 成员变量
     */
    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    /**
     * 设置stem_audio成员变量值
     *
     * @param stem_audio 成员变量值
     */
    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    /**
     * 获取question_audio成员变量
     *
     * @return 成员变量
     */
    public String getQuestion_audio() {
        if (question_audio == null) {
            question_audio = "";
        }
        return question_audio;
    }

    /**
     * 设置question_audio成员变量值
     *
     * @param question_audio 成员变量值
     */
    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

    /**
     * 获取sid成员变量
     *
     * @return 成员变量
     */
    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    /**
     * 设置sid成员变量值
     *
     * @param sid 成员变量值
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 获取answer成员变量
     *
     * @return 成员变量
     */
    public String getAnswer() {
        if (answer == null) {
            answer = "";
        }
        return answer;
    }

    /**
     * 设置answer成员变量值
     *
     * @param answer 成员变量值
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * 获取start成员变量
     *
     * @return 成员变量
     */
    public int getStart() {
        // start and duration stay strings and are parsed on every read with
        // DataUtils.convertToInt, passing 0 as the default.
        return DataUtils.convertToInt((Object) start, 0);
    }

    /**
     * 设置start成员变量值
     *
     * @param start 成员变量值
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * 获取duration成员变量
     *
     * @return 成员变量
     */
    public int getDuration() {
        return DataUtils.convertToInt((Object) duration, 0);
    }

    /**
     * 设置duration成员变量值
     *
     * @param duration 成员变量值
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 获取record_duration成员变量
     *
     * @return 成员变量
     */
    public int getRecord_duration() {
        // Parsed from the stored string on each call, with 0 as the default argument.
        return DataUtils.convertToInt((Object) record_duration, 0);
    }

    /**
     * 设置record_duration成员变量值
     *
     * @param record_duration 成员变量值
     */
    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    /**
     * 获取real_txt成员变量
     *
     * @return 成员变量
     */
    public String getReal_txt() {
        // A null or "" real_txt takes the current text and keeps it. A later setText does not
        // reach real_txt until real_txt is cleared to null or "" again.
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt;
    }

    /**
     * 设置real_txt成员变量值
     *
     * @param real_txt 成员变量值
     */
    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    /**
     * 获取pid成员变量
     *
     * @return 成员变量
     */
    public String getPid() {
        if (pid == null) {
            pid = "";
        }
        return pid;
    }

    /**
     * 设置pid成员变量值
     *
     * @param pid 成员变量值
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 获取ask成员变量
     *
     * @return 成员变量
     */
    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    /**
     * 设置ask成员变量值
     *
     * @param ask 成员变量值
     */
    public void setAsk(String ask) {
        this.ask = ask;
    }

    /**
     * 获取item成员变量
     *
     * @return 成员变量
     */
    public ArrayList<HwReadSentenceItemOneEntity> getItem() {
        // Created on first read if null and kept, so items callers add stay on the entity.
        if (item == null || "".equals(item)) {
            item = new ArrayList<>();
        }
        return item;
    }

    /**
     * 设置item成员变量值
     *
     * @param item 成员变量值
     */
    public void setItem(ArrayList<HwReadSentenceItemOneEntity> item) {
        this.item = item;
    }

    /**
     * 获取audio成员变量
     *
     * @return 成员变量
     */
    public String getAudio() {
        // Returned as stored, so this can be null, unlike the neighbouring String getters.
        return audio;
    }

    /**
     * 设置audio成员变量值
     *
     * @param audio 成员变量值
     */
    public void setAudio(String audio) {
        this.audio = audio;
    }
}
