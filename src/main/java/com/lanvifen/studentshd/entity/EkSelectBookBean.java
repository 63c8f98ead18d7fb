/*
 * Holds the choices offered when adding a book: the selected book, grade and vendor ids, plus
 * lists of grades, vendors and books. These items are linked only by string ids. Each vendor
 * carries a grades_id, and each book carries a vendor_id and a grades_id. Narrowing vendors by
 * grade, or books by vendor and grade, is left to callers, who must compare those strings. All
 * three lists start null, and their setters store whatever reference is given, null included.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * 选择加入的新书
 */
public class EkSelectBookBean implements Serializable {
    private String selected_book = "";
    private String selected_grades = "";
    private String selected_vendor = "";
    /**
     * Grade, Vendors and Book are non-static inner classes, so elements built in code need an
     * enclosing EkSelectBookBean, as in bean.new Grade().
     */
    private List<Grade> grades;
    private List<Vendors> vendors;
    private List<Book> books;

    public String getSelected_book() {
        return selected_book;
    }

    public void setSelected_book(@NonNull String selected_book) {
        this.selected_book = selected_book;
    }

    public String getSelected_grades() {
        return selected_grades;
    }

    public void setSelected_grades(@NonNull String selected_grades) {
        this.selected_grades = selected_grades;
    }

    public String getSelected_vendor() {
        return selected_vendor;
    }

    public void setSelected_vendor(@NonNull String selected_vendor) {
        this.selected_vendor = selected_vendor;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public List<Vendors> getVendors() {
        return vendors;
    }

    public void setVendors(List<Vendors> vendors) {
        this.vendors = vendors;
    }

    public List<Book> getBooks() {
        return books;
    }

    /**
     * Stores the given reference, null included, so getBooks returns null when no list was
     * supplied.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
    }

    /**
     * One selectable book, tied to a grade and a vendor by grades_id and vendor_id, and carrying
     * its own map_id.
     */
    public class Book implements Serializable {
        private String chapter_read = "";
        /**
         * Read and total chapter counts are strings, so showing progress such as 3 of 12 chapters
         * means parsing both; the empty defaults are not numbers.
         */
        private String chapter_count = "";
        private String book_id = "";
        private String vendor_id = "";
        private String grades_id = "";
        private String book_title = "";
        private String book_icon = "";
        private String map_id = "";

        public String getMap_id() {
            return map_id;
        }

        public void setMap_id(@NonNull String map_id) {
            this.map_id = map_id;
        }

        public String getChapter_read() {
            return chapter_read;
        }

        public void setChapter_read(@NonNull String chapter_read) {
            this.chapter_read = chapter_read;
        }

        public String getChapter_count() {
            return chapter_count;
        }

        public void setChapter_count(@NonNull String chapter_count) {
            this.chapter_count = chapter_count;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(@NonNull String book_id) {
            this.book_id = book_id;
        }

        public String getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(@NonNull String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }

        public String getBook_title() {
            return book_title;
        }

        public void setBook_title(@NonNull String book_title) {
            this.book_title = book_title;
        }

        public String getBook_icon() {
            return book_icon;
        }

        public void setBook_icon(@NonNull String book_icon) {
            this.book_icon = book_icon;
        }
    }

    /**
     * A grade option; its grades_id is the value that Vendors.grades_id and Book.grades_id must
     * equal to belong to it.
     */
    public class Grade implements Serializable {
        private String grades_id = "";
        private String grades_title = "";

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }

        public String getGrades_title() {
            return grades_title;
        }

        public void setGrades_title(@NonNull String grades_title) {
            this.grades_title = grades_title;
        }
    }

    public class Vendors implements Serializable {
        private String vendor_id = "";
        private String vendor_title = "";
        /**
         * Holds a single grade id, so a vendor tied to several grades would appear as one entry
         * per grade.
         */
        private String grades_id = "";

        public String getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(@NonNull String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public String getVendor_title() {
            return vendor_title;
        }

        public void setVendor_title(@NonNull String vendor_title) {
            this.vendor_title = vendor_title;
        }

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }
    }
}
