package com.lanvifen.studentshd.global.customview;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

/**
 * The best evaluation kept so far for one item of a spoken exercise (see SpeechTempUtils): its
 * scores as text, where the recording went, and the engine's whole result.
 */
public class SpeechTempEntity implements Serializable {
    public String id;
    public String score;
    public String fluency;
    public String integrity;
    public String accuracy;
    public int stress = -1;
    public int tone = -1;
    public String audioUrl;
    public String record_id;
    public String record_path;
    public String _from;
    public RecordResult recordResult;
}
