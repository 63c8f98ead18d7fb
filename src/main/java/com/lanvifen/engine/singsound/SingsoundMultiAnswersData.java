/*
 * Holds one request with several accepted answers as public fields. The shorter constructor passes
 * null for otherLang and hands every other value to the full one, so both paths set the same
 * fields.
 */
package com.lanvifen.engine.singsound;

import java.util.List;

/**
 * Request of a question with several accepted answers, their key words and, optionally, answers
 * in another language.
 */
public class SingsoundMultiAnswersData {

    public String coreType;
    public List<String> refTexts;
    public List<String> keywords;
    public List<String> otherLang;
    public int scoreAdjust;
    public float rateScale;

    public SingsoundMultiAnswersData(String coreType, List<String> refTexts, List<String> keywords,
                                     int scoreAdjust, float rateScale) {
        // otherLang stays null here, for questions that have no answers in another language.
        this(coreType, refTexts, keywords, null, scoreAdjust, rateScale);
    }

    public SingsoundMultiAnswersData(String coreType, List<String> refTexts, List<String> keywords,
                                     List<String> otherLang, int scoreAdjust, float rateScale) {
        this.coreType = coreType;
        // The lists are stored as passed, not copied, so later changes the caller makes to them
        // show through these fields.
        this.refTexts = refTexts;
        this.keywords = keywords;
        this.otherLang = otherLang;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
    }
}
