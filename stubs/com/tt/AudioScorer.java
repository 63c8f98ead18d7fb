// Part of the stand-in for the speech-evaluation SDKs (com.tt SSound/SkEgn and the other vendor
// engines, native libraries with a cloud service behind them; no registry serves them): scores
// 16-bit little-endian mono PCM against the words of a reference text. The audio is cut into 20 ms
// frames; a frame whose RMS passes a threshold is voiced. The voiced stretch (first to last voiced
// frame) is shared among the words in proportion to their letters, and each word scores the share
// of voiced frames in its part. A loose score adjust (0..10) lifts scores toward 100.
package com.tt;

public class AudioScorer {

    static final int VOICE_RMS = 500;

    public static class Result {
        public String[] words;
        public int[] wordScores;
        public int[] starts;
        public int[] ends;
        public int overall;
        public int pronunciation;
        public int fluency;
        public int integrity;
        public int durationMs;
    }

    /**
     * Returns null when no frame is voiced.
     */
    public static Result score(String refText, byte[] pcm, int sampleRate, int adjust) {
        int frameBytes = sampleRate / 50 * 2;
        int frames = pcm.length / frameBytes;
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1;
        for (int f = 0; f < frames; f++) {
            voiced[f] = rms(pcm, f * frameBytes, frameBytes) > VOICE_RMS;
            if (voiced[f]) {
                if (first < 0) {
                    first = f;
                }
                last = f;
            }
        }
        if (first < 0) {
            return null;
        }
        String cleaned = refText.replaceAll("[^\\p{L}\\p{N}' ]", " ").trim();
        String[] words = cleaned.isEmpty() ? new String[]{refText.trim()} : cleaned.split("\\s+");
        int letters = 0;
        for (String w : words) {
            letters += Math.max(1, w.length());
        }
        Result r = new Result();
        r.words = words;
        r.wordScores = new int[words.length];
        r.starts = new int[words.length];
        r.ends = new int[words.length];
        int span = last - first + 1;
        int at = 0, sum = 0, spoken = 0, voicedInSpan = 0;
        for (int f = first; f <= last; f++) {
            if (voiced[f]) {
                voicedInSpan++;
            }
        }
        for (int i = 0; i < words.length; i++) {
            at += Math.max(1, words[i].length());
            int from = first + (int) ((long) span * (at - Math.max(1, words[i].length())) / letters);
            int to = Math.max(from + 1, first + (int) ((long) span * at / letters));
            int v = 0;
            for (int f = from; f < to; f++) {
                if (voiced[f]) {
                    v++;
                }
            }
            int raw = 100 * v / (to - from);
            r.wordScores[i] = adjusted(raw, adjust);
            r.starts[i] = from * 20;
            r.ends[i] = to * 20;
            sum += r.wordScores[i];
            if (v > 0) {
                spoken++;
            }
        }
        r.overall = sum / words.length;
        r.pronunciation = r.overall;
        r.fluency = adjusted(100 * voicedInSpan / span, adjust);
        r.integrity = 100 * spoken / words.length;
        r.durationMs = frames * 20;
        return r;
    }

    /**
     * Loudness of a buffer, 0..100.
     */
    public static int volume(byte[] pcm, int size) {
        return (int) Math.min(100, rms(pcm, 0, size) * 100 / 8000);
    }

    private static int adjusted(int raw, int adjust) {
        int a = Math.max(0, Math.min(10, adjust));
        return raw + (100 - raw) * a / 20;
    }

    private static double rms(byte[] pcm, int offset, int len) {
        long sum = 0;
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
            sum += (long) s * s;
        }
        return n == 0 ? 0 : Math.sqrt((double) sum / n);
    }
}
