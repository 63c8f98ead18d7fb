/*
 * Maps integer question or queue type ids to fixed name strings through a single lazily created
 * instance. The constructor fills the HashMap once and nothing in the class changes it later, so
 * getTypeName is a plain lookup. getInstance uses double-checked locking on the class, so only one
 * instance is built even when it is first called from several threads.
 */
package com.lanvifen.studentshd.global.utils;

import java.util.HashMap;

/**
 * 题型、队列得名称组件
 */
public class QuestionTypeNames {
    /**
     * volatile means a thread that skips the lock in getInstance sees the instance only after its
     * constructor, and so the filled map, has finished.
     */
    private static volatile QuestionTypeNames instance;

    private HashMap<Integer, String> typeNames;

    private QuestionTypeNames() {
        typeNames = new HashMap<Integer, String>();
        this.initTypeNames();
    }

    /**
     * Several ids share a name: 1 and 500 both map to trSpeakText, and 21 and 22 both map to
     * trVideoClip. A name therefore does not identify a single id.
     */
    private void initTypeNames() {
        typeNames.put(-1, "none");
        typeNames.put(101, "hwSpeakWord");
        typeNames.put(102, "hwSpeakText");
        typeNames.put(103, "hwSpeakTalk");
        typeNames.put(104, "hwHtmlWeb");
        typeNames.put(105, "hwWriteIntoSentence");
        typeNames.put(106, "hwSectionRead");
        typeNames.put(107, "hwAskWork1");
        typeNames.put(108, "hwAskWork2");
        typeNames.put(109, "hwAskWork3");
        typeNames.put(110, "hwReadSentence1");
        typeNames.put(111, "hwReadSentence2");
        typeNames.put(113, "hwScenceDialogue");
        typeNames.put(114, "hwReplayQuestion");
        typeNames.put(116, "hwFindTarget");
        typeNames.put(117, "hwAskSentence");
        typeNames.put(118, "hwLearnSentence");
        typeNames.put(119, "hwSpeakTarget");
        typeNames.put(124, "hwVideoDub");
        typeNames.put(1, "trSpeakText");
        typeNames.put(500, "trSpeakText");
        typeNames.put(41, "trSpeakTalk");
        typeNames.put(600, "trSpeakTalk");
        typeNames.put(40, "trVideoDub");
        typeNames.put(2, "trWordRead");
        typeNames.put(44, "trPhonetic");
        typeNames.put(21, "trVideoClip");
        typeNames.put(22, "trVideoClip");
        typeNames.put(121, "trHtmlWeb");
        typeNames.put(120, "examHtmlWeb");
        typeNames.put(1022, "hoVideoDub");
        typeNames.put(1023, "hoVideoRead");
        typeNames.put(1024, "hoTextRead");
        typeNames.put(1025, "hoWordRead");
        typeNames.put(112, "hsSpeakText");
        typeNames.put(115, "hsSpeakTalk");
        typeNames.put(125, "hsVideoDub");
        typeNames.put(4001, "ekSpeakWord");
    }

    public String getTypeName(int id) {
        try {
            // An unknown id returns null from the map, not "none". Only -1 is stored as "none".
            return typeNames.get(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "none";
        }
    }

    public static QuestionTypeNames getInstance() {
        if (instance == null) {
            synchronized (QuestionTypeNames.class) {
                if (instance == null) {
                    instance = new QuestionTypeNames();
                }
            }
        }
        return instance;
    }
}
