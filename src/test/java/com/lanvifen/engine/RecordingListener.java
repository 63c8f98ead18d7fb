/*
 * Stands in for the engine listener in engine tests, turning callbacks into latches a test thread
 * can wait on. Before each recording, expectNext replaces the latches for end of audio and for the
 * outcome, so one listener can serve several sessions in turn.
 */
package com.lanvifen.engine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects what an engine reports: ready, end of the microphone's audio, a result or an error.
 */
class RecordingListener implements RecordEngineListener {

    final CountDownLatch ready = new CountDownLatch(1);
    volatile CountDownLatch stopped = new CountDownLatch(1);
    volatile CountDownLatch done = new CountDownLatch(1);
    volatile RecordResult result;
    /** The engine's thread that gave the last result. */
    volatile Thread resultThread;
    final java.util.List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    volatile int errorCode;
    volatile String errorMsg;

    /**
     * Call this before the next recording starts, so counts on the old latches cannot release the
     * new ones. It clears result and errorCode but leaves errorMsg and uploads as they are.
     */
    void expectNext() {
        stopped = new CountDownLatch(1);
        done = new CountDownLatch(1);
        result = null;
        errorCode = 0;
    }

    static void await(CountDownLatch latch, String what) throws InterruptedException {
        if (!latch.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no " + what);
        }
    }

    @Override
    public void onVolume(int volume) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Errors reach the tests through this callback rather than onError. Its phid and time become
     * errorMsg and errorCode, and it releases done just as a result does.
     */
    @Override
    public void onProgress(String phid, int time, RecordEngineFactory.RecordEngineType fromType, int total) {
        errorMsg = phid;
        errorCode = time;
        done.countDown();
    }

    /**
     * Any status change counts as the end of the microphone's audio, whatever isWakeStatus is.
     */
    @Override
    public void onStatusChanged(String phid, boolean isWakeStatus) {
        stopped.countDown();
    }

    @Override
    public void onSentenceResult(RecordResult result, String hasResult, String json, long start, long end) {
        // A non-null json is recorded as a failure of that upload.
        uploads.add(hasResult + (json == null ? "" : " failed: " + json));
    }

    @Override
    public void onWordResult(RecordResult result, String hasResult, String json, String word, int index) {
        this.result = result;
        resultThread = Thread.currentThread();
        done.countDown();
    }

    @Override
    public void onError(int i, String errorMsg, String json) {
    }

    /**
     * An engine switch is taken as the engine being ready.
     */
    @Override
    public void onEngineSwitch(RecordEngineFactory.RecordEngineType from, long timeError) {
        ready.countDown();
    }
}
