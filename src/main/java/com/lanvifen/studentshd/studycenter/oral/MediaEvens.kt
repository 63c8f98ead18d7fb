/*
 * Names the stages of a media player's life: initialization, source set, preparing, seeking,
 * playing, pausing, completion and a source error. There is no logic here.
 */
package com.lanvifen.studentshd.studycenter.oral

class MediaEvens {
    /**
     * Media事件
     */
    enum class State {
        /**
         * 播放器初始化完成
         */
        IDLE,
        /**
         * 设置播放链接
         */
        SOURCE_SET,
        /**
         * 准备中
         */
        PREPARING,
        /**
         * 准备结束（播放中——播放/暂停）
         */
        PREPARED,
        /**
         * 正在拖动进度条
         */
        SEEKING,
        /**
         * 拖动进度条结束
         */
        SEEK_END,
        /**
         * 播放中（进度条移动）
         */
        PLAYING,
        /**
         * 暂停（停止）
         */
        PAUSED,
        /**
         * 播放结束
         */
        PLAY_END,
        /**
         * 链接失败（错误）
         */
        SOURCE_ERR
    }
}
