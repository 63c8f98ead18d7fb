package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.util.List;

/**
 * 配音合成：把各段录音按插入位置混进原音轨，写成 16kHz 单声道 WAV
 */
public class MediaComposer {

    private MediaComposer() {
    }

    /**
     * @param segments   要插入的录音段（会按插入位置排序）
     * @param trackPath  原音轨（WAV、MP3 或原始 PCM；打不开时当作静音）
     * @param outputPath 输出文件
     * @return 输出是否写成
     */
    public static boolean compose(List<Segment> segments, String trackPath, String outputPath) {
        if (segments == null || outputPath == null) {
            return false;
        }
        InputSource source = SourceFactory.openSource(trackPath);
        return new SegmentMerger(segments, source, outputPath).merge();
    }
}
