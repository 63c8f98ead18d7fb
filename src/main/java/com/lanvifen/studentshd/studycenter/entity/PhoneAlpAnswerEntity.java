/*
 * Carries answer data for sentence items and word items, each with its text, reference audio, a
 * recording id, a score and durations. The outer record adds id, self_id and times and holds one
 * list of each item type. Both item types are non-static inner classes, so every item is bound to
 * an outer PhoneAlpAnswerEntity instance. Almost all values are kept as strings, and only duration
 * is turned into an int, when it is read. No getter here substitutes a default, so unset strings
 * and lists come back as null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PhoneAlpAnswerEntity implements Serializable {

    private String id;
    private String self_id;
    private String times;
    /**
     * Both lists are handed out by reference through their getters, so callers that add or remove
     * items change this entity directly. Unlike several sibling entities, a null list is not
     * replaced with an empty one here.
     */
    private ArrayList<SentenceAnsBean> sentence_ans;
    private ArrayList<WordsAnsBean> words_ans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public void setSelf_id(String self_id) {
        this.self_id = self_id;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public ArrayList<SentenceAnsBean> getSentence_ans() {
        return sentence_ans;
    }

    public void setSentence_ans(ArrayList<SentenceAnsBean> sentence_ans) {
        this.sentence_ans = sentence_ans;
    }

    public ArrayList<WordsAnsBean> getWords_ans() {
        return words_ans;
    }

    public void setWords_ans(ArrayList<WordsAnsBean> words_ans) {
        this.words_ans = words_ans;
    }

    /**
     * As a non-static inner class, an instance can only be created through an enclosing
     * PhoneAlpAnswerEntity, as in outer.new SentenceAnsBean(). It keeps a hidden reference to that
     * instance, which Java serialization writes out together with the bean.
     */
    public class SentenceAnsBean implements Serializable {

        private String id;
        private String text;
        private String realtext;
        private String translation;
        private String audio;
        /**
         * Stored as text but read back as an int through getDuration, so the setter and getter
         * types differ. record_duration, by contrast, stays a plain string in both directions.
         */
        private String duration;
        private String original_audio;
        private String record_id;
        /**
         * Kept and returned as a string, so any numeric comparison has to parse it at the call
         * site.
         */
        private String score;
        private String record_duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getRealtext() {
            return realtext;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Converts the stored text on every call through DataUtils.convertToInt, passing 0 as the
         * second argument. Nothing is cached, so a later setDuration takes effect at once.
         */
        public int getDuration() {
            return DataUtils.convertToInt((Object) duration, 0);
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getOriginal_audio() {
            return original_audio;
        }

        public void setOriginal_audio(String original_audio) {
            this.original_audio = original_audio;
        }

        public String getRecord_id() {
            return record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }
    }

    /**
     * Has the same fields as SentenceAnsBean plus root, phonetic, pic, wnums and word_type. It is
     * likewise a non-static inner class tied to an outer instance.
     */
    public class WordsAnsBean implements Serializable {

        private String id;
        private String text;
        private String realtext;
        private String audio;
        private String duration;
        private String root;
        private String phonetic;
        private String pic;
        private String wnums;
        private String translation;
        private String word_type;
        private String original_audio;
        private String record_id;
        private String score;
        private String record_duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getRealtext() {
            return realtext;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setWord_type(String word_type) {
            this.word_type = word_type;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Uses the same conversion as the sentence version: the string is parsed on each read,
         * with 0 passed to DataUtils.convertToInt. score and record_duration are still returned as
         * raw strings.
         */
        public int getDuration() {
            return DataUtils.convertToInt((Object) duration, 0);
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRoot() {
            return root;
        }

        public void setRoot(String root) {
            this.root = root;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getWnums() {
            return wnums;
        }

        public void setWnums(String wnums) {
            this.wnums = wnums;
        }

        public String getOriginal_audio() {
            return original_audio;
        }

        public void setOriginal_audio(String original_audio) {
            this.original_audio = original_audio;
        }

        public String getRecord_id() {
            return record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }
    }
}
