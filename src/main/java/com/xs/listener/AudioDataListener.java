package com.xs.listener;

/**
 * Audio that the engine sends back (binary messages); an empty message ends it.
 */
public interface AudioDataListener {

    void onAudioData(byte[] data, int size);

    void onAudioEnd();
}
