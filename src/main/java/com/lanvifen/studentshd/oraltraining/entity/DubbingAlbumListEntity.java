/*
 * Serializable record of a dubbing album whose fields all start non-null: empty strings, except
 * album_new, which starts as "0", and readNum, which starts as "9527". Only finish and album_new
 * have setters, so those are the only two values that code using these methods can change.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;

public class DubbingAlbumListEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String img_url = "";
    private String total = "";
    private String finish = "";
    private String period = "";
    /**
     * Stored as the string "0" rather than as a boolean or a number, so callers compare strings.
     */
    private String album_new = "0";
    private String description = "";
    private String readNum = "9527";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTotal() {
        return total;
    }

    public String getFinish() {
        return finish;
    }

    public String getPeriod() {
        return period;
    }

    public String getAlbum_new() {
        return album_new;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setAlbum_new(String album_new) {
        this.album_new = album_new;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getDescription() {
        return description;
    }
}
