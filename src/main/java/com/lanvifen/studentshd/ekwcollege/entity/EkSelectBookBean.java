/*
 * Holds the data for choosing a book: the currently selected book, grade and vendor as id strings,
 * and the full lists of grades, vendors and books to choose from. A Vendors entry carries a
 * grades_id, and a Book entry carries both a grades_id and a vendor_id. A caller can therefore
 * narrow vendors by grade, and books by grade and vendor, by comparing those strings. The three
 * nested types are non-static inner classes, so each instance needs an enclosing EkSelectBookBean.
 * Strings start empty, and the lists start null.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import java.io.Serializable;
import java.util.List;

public class EkSelectBookBean implements Serializable{

    /**
     * Each selection starts as an empty string. No setter here checks that a value matches an
     * entry in the corresponding list.
     */
    private String  selected_book="";
    private String  selected_grades="";
    private String  selected_vendor="";

    /**
     * None of these lists has an initializer, so each getter returns null until its setter runs.
     * The setters store null as given, without substituting an empty list.
     */
    private List<Grade> grades;
    private List<Vendors> vendors;
    private List<Book> books;

    public String getSelected_book() {
        return selected_book;
    }

    public void setSelected_book(String selected_book) {
        this.selected_book = selected_book;
    }

    public String getSelected_grades() {
        return selected_grades;
    }

    public void setSelected_grades(String selected_grades) {
        this.selected_grades = selected_grades;
    }

    public String getSelected_vendor() {
        return selected_vendor;
    }

    public void setSelected_vendor(String selected_vendor) {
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

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    /**
     *   年级
     */
    public class Grade implements Serializable{
         private String grades_id="";
         private String grades_title="";

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(String grades_id) {
            this.grades_id = grades_id;
        }

        public String getGrades_title() {
            return grades_title;
        }

        public void setGrades_title(String grades_title) {
            this.grades_title = grades_title;
        }
    }

    /**
     * 出版社
     */
    public class Vendors implements Serializable{
        private String vendor_id="";
        private String vendor_title="";
        private String grades_id="";

        public String getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public String getVendor_title() {
            return vendor_title;
        }

        public void setVendor_title(String vendor_title) {
            this.vendor_title = vendor_title;
        }

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(String grades_id) {
            this.grades_id = grades_id;
        }
    }

    public class Book implements Serializable {
        /**
         * Both chapter figures are strings, so a reading ratio such as 3 of 12 needs both parsed
         * first. A count of "0" must be handled before dividing.
         */
        private String  chapter_read="";
        private String  chapter_count="";
        private String  book_id="";
        private String  vendor_id="";
        private String  grades_id="";
        private String  book_title="";
        private String  book_icon="";
        private String  map_id="";
        /**
         * The only boolean in the bean. It stays false unless setFixed(true) is called, and
         * nothing in this class sets it.
         */
        private boolean fixed = false;

        public String getMap_id() {
            return map_id;
        }

        public void setMap_id(String map_id) {
            this.map_id = map_id;
        }

        public String getChapter_read() {
            return chapter_read;
        }

        public void setChapter_read(String chapter_read) {
            this.chapter_read = chapter_read;
        }

        public String getChapter_count() {
            return chapter_count;
        }

        public void setChapter_count(String chapter_count) {
            this.chapter_count = chapter_count;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getVendor_id() {
            return vendor_id;
        }

        public void setVendor_id(String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public String getGrades_id() {
            return grades_id;
        }

        public void setGrades_id(String grades_id) {
            this.grades_id = grades_id;
        }

        public String getBook_title() {
            return book_title;
        }

        public void setBook_title(String book_title) {
            this.book_title = book_title;
        }

        public String getBook_icon() {
            return book_icon;
        }

        public void setBook_icon(String book_icon) {
            this.book_icon = book_icon;
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }
    }
}
