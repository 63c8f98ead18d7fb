/*
 * Holds the result of a playback-status query (source, whether it is playing, and duration in ms),
 * with the nested EkwPlayStatusReq carrying a query's source and callback name.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

/**
 * @function 查询音频播放状态
 */
public class EkwPlayStatusData {
    private boolean isPlaying;//播放状态
    private int duration;//音频时长ms
    private String src;

    public EkwPlayStatusData(String src, boolean isPlaying, int duration) {
        this.src = src;
        this.isPlaying = isPlaying;
        this.duration = duration;
    }

    public class EkwPlayStatusReq {
        public String src;
        public String callBack;
    }
}
