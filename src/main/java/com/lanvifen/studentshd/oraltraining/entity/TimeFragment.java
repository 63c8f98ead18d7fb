package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

/**
 * A stretch of a video or an audio, in milliseconds from its start.
 */
public class TimeFragment implements Serializable {
    private int start;
    private int end;

    public TimeFragment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
