package com.lanvifen.studentshd.global.soundengine.skegn;

/**
 * The start request of a Skegn session: offline or cloud, the user, the audio format (16 kHz 16-bit
 * mono WAV) and what to score (the core type, the reference text or answers joined by '|', the
 * score adjust and the app's question type).
 */
public class SkegnSimpleReqData {
    private String coreProvideType;
    private App app;
    private Audio audio;
    private Request request;

    public SkegnSimpleReqData(String refText, float scoreAdjust, String coreType, String userId, int questionType,
                              boolean offline) {
        this.coreProvideType = offline ? "native" : "cloud";
        this.app = new App(userId);
        this.audio = new Audio();
        this.request = new Request(coreType, refText, scoreAdjust, questionType);
    }

    private class App {
        public String userId;

        App(String userId) {
            this.userId = userId;
        }
    }

    private class Audio {
        public String audioType = "wav";
        public int sampleRate = 16000;
        public int sampleBytes = 2;
        public int channel = 1;
    }

    private class Request {
        public String coreType;
        public String refText;
        public float scoreAdjust;
        public int questionType;
        public int attachAudioUrl = 1;

        Request(String coreType, String refText, float scoreAdjust, int questionType) {
            this.coreType = coreType;
            this.refText = refText;
            this.scoreAdjust = scoreAdjust;
            this.questionType = questionType;
        }
    }
}
