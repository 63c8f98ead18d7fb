package com.lanvifen.studentshd.global.utils;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

/**
 * 评测结果: a sentence's kept speech result (SpeechTempUtils) under the name these callers use.
 */
public class SpeechEntityUtil extends SpeechTempUtils {

    public static SpeechTempEntity buildSpeechEntity(String recordPath, RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntityWithPath(recordPath, result, id, existing);
    }
}
