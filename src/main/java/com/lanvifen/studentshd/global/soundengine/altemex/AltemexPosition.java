/*
 * Holds a start offset and a length, used by the stress and tone markers.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

public class AltemexPosition {
    public int Start;
    public int Length;

    public AltemexPosition(int start, int length) {
        Start = start;
        Length = length;
    }
}
