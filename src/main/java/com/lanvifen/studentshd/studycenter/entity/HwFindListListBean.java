/*
 * Describes one item of a find exercise: whether it was done, its correctness as text, the index
 * of the sentence being recorded, a count, its id and audio, and three lists of text pieces for
 * the item text, the available text and the sentences. The three list getters put a new empty
 * ArrayList in place of null and keep it, returning the live list, so callers fill them in place.
 * hasDo stays false and recordIndex and is_do_right_num stay 0 until set.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFindListListBean implements Serializable {

    private boolean hasDo;//是否已经完成
    /**
     * Correctness is kept as text, not a boolean; getRight turns null into empty text, so an unset
     * item reads as empty.
     */
    private String right;//是否正确
    private int recordIndex;//当前正在录的句子的index
    private int is_do_right_num;
    private String id;//题目 id
    private String audio;//音频
    private ArrayList<HwFindListTextBean> text;//题目文本

    /**
     * Read through getAvilable_text, which keeps this spelling; a rename must change the field,
     * getter and setter together.
     */
    private ArrayList<HwFindListTextBean> avilable_text;

    private ArrayList<HwFindListTextBean> sentence;


    public int getIs_do_right_num() {
        return is_do_right_num;
    }

    public void setIs_do_right_num(int is_do_right_num) {
        this.is_do_right_num = is_do_right_num;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public boolean isHasDo() {
        return hasDo;
    }

    public void setHasDo(boolean hasDo) {
        this.hasDo = hasDo;
    }


    /**
     * Puts a new empty list in the field when it is null, so later reads return the same list.
     */
    public ArrayList<HwFindListTextBean> getAvilable_text() {
        if (avilable_text == null || "".equals(avilable_text)) {
            avilable_text = new ArrayList<>();
        }
        return avilable_text;
    }

    public void setAvilable_text(ArrayList<HwFindListTextBean> avilable_text) {
        this.avilable_text = avilable_text;
    }

    public String getId() {
        id = (id == null) ? "" : id;
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRight() {
        right = (right == null) ? "" : right;
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public ArrayList<HwFindListTextBean> getText() {
        if (text == null || "".equals(text))
            text = new ArrayList<>();
        return text;
    }

    public void setText(ArrayList<HwFindListTextBean> text) {
        this.text = text;
    }

    /**
     * Unlike id and right, audio has no null default and can return null.
     */
    public String getAudio() {
        return audio;
    }

    /**
     * Same lazy default as the other list getters: null becomes a stored empty list.
     */
    public ArrayList<HwFindListTextBean> getSentence() {
        if (sentence == null || "".equals(sentence))
            sentence = new ArrayList<HwFindListTextBean>();
        return sentence;
    }

    public void setSentence(ArrayList<HwFindListTextBean> sentence) {
        this.sentence = sentence;
    }
}
