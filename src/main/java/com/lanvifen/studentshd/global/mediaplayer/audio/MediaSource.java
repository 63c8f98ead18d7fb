/*
 * A recording segment for the mixed track, passing path, start and duration to Segment unchanged.
 */
package com.lanvifen.studentshd.global.mediaplayer.audio;

import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;

/**
 * 一段要合成进音轨的录音：文件路径、插入位置（毫秒）和时长（毫秒，负数表示整个文件）
 */
public class MediaSource extends Segment {

    public MediaSource(String path, int start, int duration) {
        super(path, start, duration);
    }
}
