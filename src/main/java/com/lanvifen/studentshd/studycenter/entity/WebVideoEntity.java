/*
 * Describes a video by its audio, video, background and first-frame image locations plus a list of
 * subtitle sentences. The top-level strings and the list start non-null. The fields of each
 * sentence start null.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.util.ArrayList;

public class WebVideoEntity {
    public String id ="";
    /**
     * Compared as text: "2" and "1" are strings, not numbers.
     */
    public String type = "1";//是否新数据   2是新数据  1旧数据
    public String compoundAudio = "";//清晰音频地址
    public String compoundVideo = "";//清晰视频地址
    public String videoBg = "";//背景
    public String video = "";//饱含音画
    public String videoImg = "";      // 视频第一帧图片
    public ArrayList<AudioRecord> sentence = new ArrayList<AudioRecord>();

    /**
     * Non-static inner class, so creating one needs an enclosing instance, as in video.new
     * AudioRecord().
     */
    public class AudioRecord {
        public String text;          //字幕
        public String start;            //开始位置
        public String duration;       //读时长
        public String id;
        public String audioUrl;         //合成音动地址
        public String localAudio;
    }
}
