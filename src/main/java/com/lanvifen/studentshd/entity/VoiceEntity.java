/*
 * Two public ints, both 0 until set; nothing keeps currentVoice within max.
 */
package com.lanvifen.studentshd.entity;

public class VoiceEntity {
    public int currentVoice;
    public int max;
    // 当前音量，当前音乐在最大音量的哪个阶段

}
