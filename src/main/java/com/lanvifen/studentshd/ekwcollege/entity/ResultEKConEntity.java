/*
 * Groups a result into addExp plus two nested parts, read and scoreDetail, each reached only
 * through getters. Both nested references start null while every string starts as "", so a missing
 * part shows up as null rather than as an empty object.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;

public class ResultEKConEntity implements Serializable {
    private String addExp = "";
    private ReadEntity read;
    private ScoreDetailEntity scoreDetail;

    public String getAddExp() {
        return addExp;
    }

    public ReadEntity getRead() {
        return read;
    }

    public ScoreDetailEntity getScoreDetail() {
        return scoreDetail;
    }

    /**
     * Static nested, so an instance carries no reference to an outer result and can be built and
     * serialized on its own.
     */
    public static class ReadEntity implements Serializable {
        private String evaluate = "";
        private String durationRead = "";
        private String durationDo = "";
        private String WPM = "";

        public String getEvaluate() {
            return evaluate;
        }

        public String getDurationRead() {
            return durationRead;
        }

        public String getDurationDo() {
            return durationDo;
        }

        public String getWPM() {
            return WPM;
        }
    }

    public static class ScoreDetailEntity implements Serializable {
        private String score = "";

        public String getScore() {
            return score;
        }
    }
}
