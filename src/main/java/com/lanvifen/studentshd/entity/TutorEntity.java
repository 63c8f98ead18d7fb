/*
 * Holds a chosen book (as a BookChose), a list of ChapterEntity items, a grade string that starts
 * as "1" and three int message counters that start at 0. BookChose's fields start as "", but
 * book_chosen itself has no default and can be null. getChapters creates and stores an empty list
 * on its first read of a null field.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorEntity implements Serializable {

    /**
     * book_chosen and chapters are public, so code that reads the fields directly skips
     * getChapters' null-to-empty-list default.
     */
    public BookChose book_chosen;
    public List<ChapterEntity> chapters;
    /**
     * grade : 1
     */

    private String grade = "1";
    private int achievement_news;//成就消息
    private int classmate_news;//同学消息
    private int oral_star_news;//口语之星消息
    /**
     * BookChose is a non-static inner class, so each instance holds a reference to its enclosing
     * TutorEntity and is created with outerInstance.new BookChose(); serializing it also
     * serializes that TutorEntity.
     */
    public class BookChose implements Serializable {
        private String book_id = "";
        private String book_title = "";
        private String chapter_id = "";
        private String biz = "";

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(@NonNull String book_id) {
            this.book_id = book_id;
        }

        public String getBook_title() {
            return book_title;
        }

        public void setBook_title(@NonNull String book_title) {
            this.book_title = book_title;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(@NonNull String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getBiz() {
            return biz;
        }

        public void setBiz(@NonNull String biz) {
            this.biz = biz;
        }
    }


    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getAchievement_news() {
        return achievement_news;
    }

    public void setAchievement_news(int achievement_news) {
        this.achievement_news = achievement_news;
    }

    public int getClassmate_news() {
        return classmate_news;
    }

    public void setClassmate_news(int classmate_news) {
        this.classmate_news = classmate_news;
    }

    public int getOral_star_news() {
        return oral_star_news;
    }

    public void setOral_star_news(int oral_star_news) {
        this.oral_star_news = oral_star_news;
    }

    public BookChose getBook_chosen() {
        return book_chosen;
    }

    public void setBook_chosen(BookChose book_chosen) {
        this.book_chosen = book_chosen;
    }

    public List<ChapterEntity> getChapters() {
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        return chapters;
    }

    public void setChapters(List<ChapterEntity> chapters) {
        this.chapters = chapters;
    }

}
