/*
 * Holds one ranking row as four strings, numb, pic, name and gread, each starting non-null, with
 * setters marked @NonNull; getGread hands back "0" in place of an empty gread.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class RankPartEntity implements Serializable {
    private String numb = "";
    private String pic = "";
    private String name = "";
    private String gread = "0";

    public String getNumb() {
        return numb;
    }

    public void setNumb(@NonNull String numb) {
        this.numb = numb;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(@NonNull String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getGread() {
        // The "0" is written back into the field, so every later read returns it without needing
        // the check again.
        if ("".equals(gread)) {
            gread = "0";
        }
        return gread;
    }

    public void setGread(@NonNull String gread) {
        this.gread = gread;
    }
}
