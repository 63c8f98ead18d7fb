/*
 * Holds one letter-evaluation request as public fields, each set once in the constructor and never
 * checked or changed here.
 */
package com.lanvifen.engine.singsound;

/**
 * Request of a letter evaluation, with the same detail flags as SingsoundStringData.
 */
public class SingsoundAlphaStringData {

    public String coreType;
    public String refText;
    public int scoreAdjust;
    public int wordDetail;
    public int stressDetail;
    public int phonemeDetail;

    public SingsoundAlphaStringData(String coreType, String refText, int scoreAdjust,
                                    int wordDetail, int stressDetail, int phonemeDetail) {
        this.coreType = coreType;
        this.refText = refText;
        this.scoreAdjust = scoreAdjust;
        this.wordDetail = wordDetail;
        this.stressDetail = stressDetail;
        this.phonemeDetail = phonemeDetail;
    }

    @Override
    public String toString() {
        // Gives only the core type and the reference text, e.g. "a:b" for coreType "a" and refText
        // "b"; the score adjust and the detail flags are left out.
        return coreType + ":" + refText;
    }
}
