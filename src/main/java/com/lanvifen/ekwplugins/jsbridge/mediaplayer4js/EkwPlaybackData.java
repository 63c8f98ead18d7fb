/*
 * Holds data exchanged with JavaScript: EkwPlaybackData is the payload the pool serializes with
 * JsonBuilder for each playing, paused, ended or error event, while EkwPlayData holds the fields
 * of a play request, with defaults.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

import java.io.Serializable;

public class EkwPlaybackData {
    public String status; //播放状态
    public String currentSrc; //原始url
    /**
     * In milliseconds, from MediaPlayer.getCurrentPosition.
     */
    public long progress; //播放进度
    /**
     * In milliseconds; the pool reports 0 when the MediaPlayer gives a negative duration.
     */
    public long duration; //音频时长

    /**
     * Progress and duration start at 0, and doError sends them unchanged.
     */
    public EkwPlaybackData(String status, String src) {
        this.status = status;
        this.currentSrc = src;
        this.duration = 0;
        this.progress = 0;
    }

    /**
     * Defaults: a new player, pausing other players, no seek (-1), no detailed reports, no looping
     * and remote playback.
     */
    public static class EkwPlayData implements Serializable {

        /**
         * 音频播放路径
         */
        public String src;
        /**
         * 播放控制
         */
        public String run = "pause";
        /**
         * 是否重新开始播放
         */
        public boolean newPlayer = true;
        /**
         * 播放新音频停止之前的音频
         */
        public boolean pauseOthers = true;
        /**
         * 播放起点 单位ms
         */
        public long seekTime = -1;
        /**
         * 需要详细上报
         */
        public boolean needDetails = false;
        /**
         * 播放回调函数
         */
        public String callBack;
        /**
         * 循环播放
         */
        public boolean loop = false;
        /**
         * 播放本地文件
         */
        public boolean playLocalFile = false;

    }
}
