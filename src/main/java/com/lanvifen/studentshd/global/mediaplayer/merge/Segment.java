package com.lanvifen.studentshd.global.mediaplayer.merge;

public class Segment {
    // The audio file that should be inserted in the track
    public String path;
    // Position in the track where the audio is inserted, in milliseconds
    public int start;
    // Duration of the inserted audio in milliseconds; negative means the whole file
    public int length;

    /**
     * at is stored as start; SegmentMerger sorts by start and turns both values into bytes at 32
     * per millisecond.
     */
    public Segment(String path, int at, int length) {
        super();
        this.path = path;
        this.start = at;
        this.length = length;
    }
}
