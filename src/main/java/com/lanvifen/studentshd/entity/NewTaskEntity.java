/*
 * Holds five strings (expId, exptitle, expAward, expStatus and expLevel), each starting as "",
 * with plain getters and setters.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

public class NewTaskEntity {
    private String expId;
    private String exptitle;
    private String expAward;
    private String expStatus;
    private String expLevel;

    public NewTaskEntity() {
        // The chained assignment gives all five fields "", so no getter returns null unless a
        // setter was passed null.
        expId = exptitle = expAward = expStatus = expLevel = "";
    }

    public String getExpId() {
        return expId;
    }

    public String getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(@NonNull String expLevel) {
        this.expLevel = expLevel;
    }

    public void setExpId(@NonNull String expId) {
        this.expId = expId;
    }

    public String getExptitle() {
        return exptitle;
    }

    public void setExptitle(@NonNull String exptitle) {
        this.exptitle = exptitle;
    }

    public String getExpAward() {
        return expAward;
    }

    public void setExpAward(@NonNull String expAward) {
        this.expAward = expAward;
    }

    public String getExpStatus() {
        return expStatus;
    }

    public void setExpStatus(@NonNull String expStatus) {
        this.expStatus = expStatus;
    }
}
