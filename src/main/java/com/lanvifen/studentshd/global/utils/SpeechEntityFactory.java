package com.lanvifen.studentshd.global.utils;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

/**
 * 评测结果: a sentence's kept speech result (SpeechTempUtils) under the names these callers use. The
 * kept result is replaced only by a strictly higher score.
 */
public class SpeechEntityFactory extends SpeechTempUtils {

    public static SpeechTempEntity create(RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntity(result, id, existing);
    }

    /** The same, keeping a copy of the recording with the score appended to its name. */
    public static SpeechTempEntity create(String recordPath, RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntityWithPath(recordPath, result, id, existing);
    }

    public static SpeechTempEntity build(RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntity(result, id, existing);
    }

    public static SpeechTempEntity buildSpeechEntity(String recordPath, RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntityWithPath(recordPath, result, id, existing);
    }

    /** The default result (90 everywhere) given when the engine's error should not stop the homework. */
    public static RecordResult getRecordResult(String id) {
        return createDefaultRecordResult(id);
    }
}
