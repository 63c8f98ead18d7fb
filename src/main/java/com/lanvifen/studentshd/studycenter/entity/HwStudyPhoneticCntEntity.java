/*
 * Holds content for a phonetic-practice lesson: title, unit, book and biz identifiers, one
 * StudyPhoneticCntText with its rule text, audio, sentences and words to read after, plus resume
 * state (cached step, position and time) and a map of upload results. Each
 * StudyPhoneticReadContent entry carries one line's text, audio timing and the learner's recording
 * and evaluation result. String fields start as "", so their getters return non-null unless a
 * setter stores null, while the lists, text, score and evaluation objects start null. None of the
 * three classes here implements Serializable.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwStudyPhoneticCntEntity {
    private String title = "", unit_id = "";
    private String biz = "";
    private String book_id = "";
    private StudyPhoneticCntText text;
    /**
     * The three cache fields default to 0 and change only through their setters; this class does
     * not interpret them.
     */
    private int cacheCurrentStep;
    private int cacheCurrentPosition;
    private int cacheTime;
    /**
     * Starts as an empty HashMap so getUploadResult is non-null on a fresh object; the getter
     * returns the live map, so puts by callers change this entity, and setUploadResult may swap in
     * another map or null.
     */
    private Map<String, String> uploadResult = new HashMap<>();

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    public int getCacheCurrentStep() {
        return cacheCurrentStep;
    }

    public void setCacheCurrentStep(int cacheCurrentStep) {
        this.cacheCurrentStep = cacheCurrentStep;
    }

    public int getCacheCurrentPosition() {
        return cacheCurrentPosition;
    }

    public void setCacheCurrentPosition(int cacheCurrentPosition) {
        this.cacheCurrentPosition = cacheCurrentPosition;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBiz() {
        return biz;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setText(StudyPhoneticCntText text) {
        this.text = text;
    }

    public StudyPhoneticCntText getText() {
        return text;
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing
     * HwStudyPhoneticCntEntity, and code outside the outer class needs an outer instance
     * (outer.new StudyPhoneticCntText()) to create one.
     */
    public class StudyPhoneticCntText {
        private String id = "";
        private String text = "";
        private String title = "";
        private String guize = "";//规则
        private String director = "";
        private String audio = "";
        private String duration = "";
        /**
         * sentence and words have no initial list, so getSentence and getWords return null until
         * set and callers must check before iterating.
         */
        private List<StudyPhoneticReadContent> sentence;//跟读句子
        private List<StudyPhoneticReadContent> words;//跟仿读单词
        private String recordPath = "";//最后录音
        private String phonetic = "";//音标

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setGuize(String guize) {
            this.guize = guize;
        }

        public String getGuize() {
            return guize;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getDirector() {
            return director;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getAudio() {
            return audio;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDuration() {
            return duration;
        }

        public void setSentence(List<StudyPhoneticReadContent> sentence) {
            this.sentence = sentence;
        }

        public List<StudyPhoneticReadContent> getSentence() {
            return sentence;
        }

        public void setWords(List<StudyPhoneticReadContent> words) {
            this.words = words;
        }

        public List<StudyPhoneticReadContent> getWords() {
            return words;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One read-after entry with its text forms, translation, phonetic, audio timing and the
     * learner's recording and evaluation; also a non-static inner class, so creating it needs an
     * enclosing HwStudyPhoneticCntEntity.
     */
    public class StudyPhoneticReadContent {

        private String id = "", text = "", realtext = "", translation = "", word_type = "", phonetic = "";
        /**
         * start defaults to "0" so getStart gives 0 on a fresh object, while duration and
         * record_duration default to "" and their getters raise the parsed fallback to 2000; score
         * is left null.
         */
        private String audio = "", start = "0", duration = "", record_duration = "", score;
        private RecordResult recordResult;//语音评测 结果评测对象
        /**
         * Null until setRecordAudio, unlike the String fields above that start as "".
         */
        private String recordAudio;
        private SpeechTempEntity speechEntity;//通用的数据信息本地缓存数据包装类


        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public String getRealtext() {
            return realtext;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public String getTranslation() {
            return translation;
        }

        public void setWord_type(String word_type) {
            this.word_type = word_type;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getAudio() {
            return audio;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * The parsed value is raised to at least 2000: a duration of "1500" reads as 2000 and
         * "3200" as 3200. The setter takes a String while this getter returns an int.
         */
        public int getDuration() {
            int durationInt = DataUtils.converToInteger((Object) duration, 0);
            if (durationInt < 2000) {
                durationInt = 2000;
            }
            return durationInt;
        }

        /**
         * Same 2000 floor as getDuration, applied to record_duration: "800" reads as 2000, "2500"
         * as 2500.
         */
        public int getRecord_duration() {
            int record_durationInt = DataUtils.converToInteger((Object) record_duration, 0);
            if (record_durationInt < 2000) {
                record_durationInt = 2000;
            }
            return record_durationInt;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRecordAudio() {
            return recordAudio;
        }

        public void setRecordAudio(String recordAudio) {
            this.recordAudio = recordAudio;
        }

        public RecordResult getRecordResult() {
            return recordResult;
        }

        public void setRecordResult(RecordResult recordResult) {
            this.recordResult = recordResult;
        }

        /**
         * No floor here: start goes through converToInteger unchanged, so the default "0" gives 0.
         */
        public int getStart() {
            return DataUtils.converToInteger((Object) start, 0);
        }

        public void setStart(String start) {
            this.start = start;
        }

        public SpeechTempEntity getSpeechEntity() {
            return speechEntity;
        }

        public void setSpeechEntity(SpeechTempEntity speechEntity) {
            this.speechEntity = speechEntity;
        }
    }
}
