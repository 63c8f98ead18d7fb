/*
 * Carries one book's reading progress as Gson maps it: each @SerializedName ties a camelCase field
 * to its snake_case JSON key, so fields can be renamed without changing the key. Counts stay
 * strings, and absent keys leave getters returning null.
 */
package com.lanvifen.studentshd.entity;

import com.google.gson.annotations.SerializedName;

public class TutorBookProgressEntity {
    @SerializedName("chapter_count")
    private String chapterCount;
    @SerializedName("chapter_read")
    private String chapterRead;
    @SerializedName("book_id")
    private String bookId;

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getChapterRead() {
        return chapterRead;
    }

    public void setChapterRead(String chapterRead) {
        this.chapterRead = chapterRead;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

}
