/*
 * Holds one experience task as five strings: its id, title, award, status and level, each starting
 * empty. Unlike most of the entities alongside it, it does not implement Serializable, so it
 * cannot go through Java serialization as it stands.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

public class NewTaskEntity {

    private String  expId="" ;
    private String  exptitle="" ;
    private String  expAward="" ;
    /**
     * Kept as free text; nothing here restricts which values it may take.
     */
    private String  expStatus="" ;
    private String  expLevel = "";

    public String getExpId() {
        return expId;
    }

    public String getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(String expLevel) {
        this.expLevel = expLevel;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getExptitle() {
        return exptitle;
    }

    public void setExptitle(String exptitle) {
        this.exptitle = exptitle;
    }

    public String getExpAward() {
        return expAward;
    }

    public void setExpAward(String expAward) {
        this.expAward = expAward;
    }

    public String getExpStatus() {
        return expStatus;
    }

    public void setExpStatus(String expStatus) {
        this.expStatus = expStatus;
    }

}
