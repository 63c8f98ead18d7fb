package com.lanvifen.studentshd.global.soundengine.chivox;

/**
 * The common part of a Chivox start request: cloud scoring, the app it is made for and the audio
 * format (16 kHz 16-bit mono WAV); subclasses add the request itself.
 */
public class ChivoxDataBase {
    public String coreProvideType = "cloud";
    public App app;
    public Audio audio;

    public ChivoxDataBase(String appKey) {
        app = new App(appKey);
        audio = new Audio();
    }

    public class App {
        public String applicationId;

        App(String applicationId) {
            this.applicationId = applicationId;
        }
    }

    public class Audio {
        public String audioType = "wav";
        public int sampleRate = 16000;
        public int sampleBytes = 2;
        public int channel = 1;
    }
}
