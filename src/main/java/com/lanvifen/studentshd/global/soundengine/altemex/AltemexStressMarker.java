/*
 * Sentence-stress marker with a fixed type tag and a position built from start and length.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

// 重音标记类
public class AltemexStressMarker {
    public String Type = "SentenceStress";
    public AltemexPosition Position;

    public AltemexStressMarker(int start, int length) {
        Position = new AltemexPosition(start, length);
    }
}
