/*
 * Word or sentence scoring request data: the base class takes the app key, and a nested request
 * carries the core type, the reference text and fixed options.
 */
package com.lanvifen.studentshd.global.soundengine.chivox;

public class ChivoxWordSentenceData extends ChivoxDataBase {
    public SimpleReq request;

    public ChivoxWordSentenceData(String appKey, String coreType, String refText, boolean hasStress) {
        super(appKey);
        request = new SimpleReq(coreType, refText, hasStress);
    }

    private class SimpleReq {
        public String res;
        public String coreType;
        public int rubust;
        public String refText;
        public int attachAudioUrl;
        public int rank;
        public int use_contispeech;
        public SimpleReq(String coreType, String refText, boolean hasStress) {
            this.coreType = coreType;
            this.rubust = 0;
            this.refText = refText;
            this.attachAudioUrl = 1; //是否给服务器返回录音
            this.rank = 100;
            this.use_contispeech = 1;
            // Requesting stress switches use_contispeech from its default of 1 to 0.
            if (hasStress) {
                this.use_contispeech = 0;
            }
        }
    }
}
