package com.lanvifen.engine.singsound;

import java.util.List;

/**
 * Request of an open answer scored against several reference texts (retelling, picture talk).
 */
public class SingsoundMultiLongData {

    public String coreType;
    public List<String> refTexts;
    public int scoreAdjust;
    public float rateScale;

    public SingsoundMultiLongData(String coreType, List<String> refTexts, int scoreAdjust, float rateScale) {
        this.coreType = coreType;
        this.refTexts = refTexts;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
    }
}
