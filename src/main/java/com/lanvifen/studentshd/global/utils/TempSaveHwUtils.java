package com.lanvifen.studentshd.global.utils;

/**
 * 作业临时保存: the speech results kept for a homework in progress (SpeechTempUtils) under the name
 * these callers use.
 */
public class TempSaveHwUtils extends SpeechTempUtils {
}
