/*
 * Holds a student's tutoring state: a grade string defaulting to "1", three int message counters,
 * the currently chosen book and the chapter list. The counters start at 0 because they are
 * primitive ints. getChapters creates its list on demand, and BookChose starts every field as "",
 * so a fresh object needs a null check only for book_chosen. That holds unless a setter stores
 * null.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorEntity implements Serializable {
    /**
     * New objects report grade "1" until setGrade replaces it.
     */
    private String grade = "1";

    private int achievement_news;
    private int classmate_news;
    private int oral_star_news;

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

    /**
     * 当前选中课本
     */
    public BookChose book_chosen;

    /**
     * 当前选中单元
     */
    public List<ChapterEntity> chapters;



    /**
     * Returns null when no book has been chosen. The field is also public, so code can assign it
     * without going through this setter.
     */
    public BookChose getBook_chosen() {
        return book_chosen;
    }

    public void setBook_chosen(BookChose book_chosen) {
        this.book_chosen = book_chosen;
    }

    /**
     * Creates and stores an empty list on first use, so the result is never null. Items added
     * through the returned list persist in this entity.
     */
    public List<ChapterEntity> getChapters() {
        if (chapters==null){
            chapters = new ArrayList<>();
        }
        return chapters;
    }

    public void setChapters(List<ChapterEntity> chapters) {
        this.chapters = chapters;
    }

    /**
     * BookChose is a non-static inner class, so building one needs an enclosing TutorEntity, as in
     * tutor.new BookChose().
     */
    public class BookChose implements Serializable {
        //  当前选中课本 Id
        private String book_id = "";
        //  当前选中课本名字
        private String book_title = "";
        //  当前选中课本最后一个单元章节 id
        private String chapter_id = "";
        /**
         * Starts as "" like the other BookChose fields, so getBiz returns "" rather than null on a
         * fresh object.
         */
        private String biz = "";

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getBook_title() {
            return book_title;
        }

        public void setBook_title(String book_title) {
            this.book_title = book_title;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getBiz() {
            return biz;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }
    }
}
