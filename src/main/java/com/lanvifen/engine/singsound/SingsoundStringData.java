package com.lanvifen.engine.singsound;

/**
 * Request of a one-text SingSound evaluation (word, sentence or passage), sent as JSON. The three
 * flags ask for word details, stress details and phoneme details.
 */
public class SingsoundStringData {

    public String coreType;
    public String refText;
    public int scoreAdjust;
    public float rateScale;
    public int wordDetail;
    public int stressDetail;
    public int phonemeDetail;

    public SingsoundStringData(String coreType, String refText, int scoreAdjust, float rateScale,
                               int wordDetail, int stressDetail, int phonemeDetail) {
        this.coreType = coreType;
        this.refText = refText;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
        this.wordDetail = wordDetail;
        this.stressDetail = stressDetail;
        this.phonemeDetail = phonemeDetail;
    }
}
