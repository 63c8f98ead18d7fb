/*
 * Carries one book's reading progress: the total and read chapter counts and the book id, all as
 * strings. Gson @SerializedName maps them from the snake_case keys chapter_count, chapter_read and
 * book_id.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import com.google.gson.annotations.SerializedName;

/**指定书的完成度*/
public class TutorBookProgressEntity{

    /**章节总数*/
    @SerializedName("chapter_count")
    private String chapterCount;

    /**已经学习的章节个数*/
    @SerializedName("chapter_read")
    private String chapterRead;

    /**该课本的书id*/
    @SerializedName("book_id")
    private String bookId;

    /**
     * There is no null fallback here: a key missing from the JSON leaves the field null, and the
     * value must be parsed before use.
     */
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
