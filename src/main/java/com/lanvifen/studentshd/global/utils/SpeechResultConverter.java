package com.lanvifen.studentshd.global.utils;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

/**
 * 评测结果: an item's kept speech result (SpeechTempUtils) under the names these callers use.
 */
public class SpeechResultConverter extends SpeechTempUtils {

    /** The new result, unless the kept one scores at least as high. */
    public static SpeechTempEntity selectBetterResult(RecordResult result, String id, SpeechTempEntity existing) {
        return toSpeechTempEntity(result, id, existing);
    }

    public static RecordResult createDefaultResult(String id) {
        return createDefaultRecordResult(id);
    }
}
