/*
 * Builds the payload that AltemexEngine turns into JSON for the evaluation SDK. The
 * single-sentence constructor sets DisplayText and collects stress and tone markers from the first
 * StressToneSentence. The list constructor clears Language, DisplayText and Markers, then fills
 * Grammar with a "#enumerate" header and one sentence per line.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;

import java.util.ArrayList;
import java.util.List;

public class AltemexData {
    public int Version = 1;
    public String Grammar = "";
    public String GrammarWeight = "";
    public String Language = "en"; // 默认English
    public List<Object> Markers = new ArrayList<>();
    public String DisplayText;

    public AltemexData(String sentence, List<RecordEngineImp.StressToneSentence> list) {
        handleString(sentence, list);
    }

    public AltemexData(ArrayList<String> list, List<RecordEngineImp.StressToneSentence> paList) {
        Language = null;
        DisplayText = "";
        Markers = null;
        handleArray(list, paList);
    }

    private void handleString(String sentence, List<RecordEngineImp.StressToneSentence> list) {
        if (list != null && list.size() > 0) {
            RecordEngineImp.StressToneSentence paSentence = list.get(0);
            DisplayText = paSentence.sentence;
            // Only entries with z > 0 become markers: stress markers keep x and y, tone markers
            // also keep z, and an entry with z = 0 is skipped.
            for (RecordEngineImp.XYZ s : paSentence.stressArray) {
                if (s.z > 0)
                    Markers.add(new AltemexStressMarker(s.x, s.y));
            }
            for (RecordEngineImp.XYZ t : paSentence.toneArray) {
                if (t.z > 0)
                    Markers.add(new AltemexToneMarker(t.x, t.y, t.z));
            }
        } else
            DisplayText = sentence;
    }

    private void handleArray(List<String> list, List<RecordEngineImp.StressToneSentence> paList) {
        StringBuilder sb = new StringBuilder();
        sb.append("#enumerate \n");
        // When paList has entries, its sentences replace list entirely and are not trimmed;
        // otherwise list entries are trimmed, so [" a ", "b"] gives "#enumerate \na\nb\n".
        if (paList != null && paList.size() > 0) {
            for (RecordEngineImp.StressToneSentence s : paList) {
                sb.append(s.sentence);
                sb.append("\n");
            }
        } else {
            for (String s : list) {
                sb.append(s.trim());
                sb.append("\n");
            }
        }
        Grammar = sb.toString();
    }
}
