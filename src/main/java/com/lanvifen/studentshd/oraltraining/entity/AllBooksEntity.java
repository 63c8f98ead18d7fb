/*
 * Holds two book lists, cogradient books and continuation books, whose items share the fields of
 * BooksBean. A cogradient item adds one grade string, and a continuation item adds a list of
 * grades. Every field starts non-null, as empty strings and empty lists, and progress starts at
 * -1. Only title, progress, checked and fixed have setters, so the other fields keep their
 * defaults unless they are written by other means.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllBooksEntity implements Serializable {
    private List<CogradientBooksBean> cogradientBooks = new ArrayList<>();
    private List<ContinuationBooksBean> continuationBooks = new ArrayList<>();

    /**
     * Returns the held list itself, so callers who add or remove books change this entity.
     */
    public List<CogradientBooksBean> getCogradientBooks() {
        return cogradientBooks;
    }

    public List<ContinuationBooksBean> getContinuationBooks() {
        return continuationBooks;
    }

    public static class BooksBean implements Serializable {
        private String bookId = "";
        private String bookTitle = "";
        private String bookIcon = "";
        private String stageId = "";
        private String categoryId = "";
        /**
         * Starts at -1 rather than 0, so a book never given a progress can be told from one at 0.
         */
        private int progress = -1;
        /**
         * Both flags default to false and change only through their setters.
         */
        private boolean checked;
        private boolean fixed;

        public String getBookId() {
            return bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getBookIcon() {
            return bookIcon;
        }

        public String getStageId() {
            return stageId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }
    }

    public static class CogradientBooksBean extends BooksBean {
        private String grade = "";

        public String getGrade() {
            return grade;
        }
    }

    public static class ContinuationBooksBean extends BooksBean {
        /**
         * Starts as an empty list, not null, so it can be iterated before any grade is added.
         */
        private List<String> gradeArr = new ArrayList<>();

        public List<String> getGradeArr() {
            return gradeArr;
        }
    }
}
