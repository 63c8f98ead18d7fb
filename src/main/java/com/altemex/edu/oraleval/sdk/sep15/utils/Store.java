package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The audio of the running session: what the online evaluators take in turn, and all of it for
 * the offline one.
 */
public class Store {

    public static Store instance;

    public final OnlineData onlineData = new OnlineData();
    public final OfflineData offlineData = new OfflineData();

    public Store() {
        instance = this;
    }

    public void release() {
        onlineData.frames.clear();
        onlineData.opusFrames.clear();
    }

    public static class OnlineData {
        public final List<byte[]> opusFrames = new ArrayList<>();
        final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        final ByteArrayOutputStream all = new ByteArrayOutputStream();

        public synchronized void append(byte[] pcm, RecognitionSession session) {
            all.write(pcm, 0, pcm.length);
            frames.add(pcm);
        }

        /**
         * The next frame not yet taken, waiting for one up to the given time; null if none came.
         */
        public byte[] next(long timeoutMs) throws InterruptedException {
            return frames.poll(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        public synchronized byte[] all() {
            return all.toByteArray();
        }

        public synchronized int size() {
            return all.size();
        }
    }

    public static class OfflineData {
        final ByteArrayOutputStream all = new ByteArrayOutputStream();

        public synchronized void append(byte[] pcm) {
            all.write(pcm, 0, pcm.length);
        }
    }
}
