/*
 * Tone marker with a fixed "Tone" type tag, a position built from start and length, and an integer
 * tone value.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

// 语调类
public class AltemexToneMarker {
    public String Type = "Tone";

    public AltemexPosition Position;
    public int Value;

    public AltemexToneMarker(int start, int length, int value) {
        Position = new AltemexPosition(start, length);
        Value = value;
    }
}
