/*
 * Holds course-selection data: three selected ids as strings, and lists of stages, books,
 * categories and vendors whose element types are inner classes of this one. Every String getter
 * here and in the inner classes turns a null field into "" and stores it, so the object changes on
 * its first read. getStages and getBooks likewise store a new empty list. getCategories and
 * getVendors return whatever was set, null included. Book's stage_id, category_id and vendor_id
 * have the same names as the ids in StudySection, Categories and Vendors.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择课本
 *
 */
public class SelectCourseEntity implements Serializable {
    /**
     * The empty-string default applies only through the getter: a setter call with null stores
     * null again, and the next getter call turns it back into "".
     */
    private String selected_stage;
    private String selected_category;
    private String selected_vendor;
    /**
     * Setters store the caller's list itself, so later changes to that list show through the
     * getters.
     */
    private List<StudySection> stages;
    private List<Book> books;
    private List<Categories> categories;
    private List<Vendors> vendors;

    public String getSelected_stage() {
        if (selected_stage == null) {
            selected_stage = "";
        }
        return selected_stage;
    }

    public String getSelected_category() {
        if (selected_category == null) {
            selected_category = "";
        }
        return selected_category;
    }

    public String getSelected_vendor() {
        if (selected_vendor == null) {
            selected_vendor = "";
        }
        return selected_vendor;
    }

    /**
     * Replaces a null list with a new ArrayList and keeps it, so two calls on an unset object
     * return the same list and items added to it stay.
     */
    public List<StudySection> getStages() {
        if (stages == null || "".equals(stages)) {
            stages = new ArrayList<SelectCourseEntity.StudySection>();
        }
        return stages;
    }

    public List<Book> getBooks() {
        if (books == null || "".equals(books)) {
            books = new ArrayList<SelectCourseEntity.Book>();
        }
        return books;
    }

    /**
     * Unlike getStages and getBooks, returns null when no list was set, so callers must check
     * before iterating.
     */
    public List<Categories> getCategories() {
        return categories;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public List<Vendors> getVendors() {
        return vendors;
    }

    public void setVendors(List<Vendors> vendors) {
        this.vendors = vendors;
    }

    public void setSelected_stage(String selected_stage) {
        this.selected_stage = selected_stage;
    }

    public void setSelected_category(String selected_category) {
        this.selected_category = selected_category;
    }

    public void setSelected_vendor(String selected_vendor) {
        this.selected_vendor = selected_vendor;
    }

    public void setStages(List<StudySection> stages) {
        this.stages = stages;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }


    /**
     * Non-static inner class: each Book holds a reference to its enclosing SelectCourseEntity and
     * is created as outer.new Book(), so Java serialization of a Book also writes that enclosing
     * object.
     */
    public class Book implements Serializable {
        private String book_id;
        private String stage_id;
        private String category_id;
        private String vendor_id;
        private String book_title;
        private String book_icon;
        /**
         * Counts are kept as strings, and an unset value reads as "" rather than "0", so a numeric
         * parse of the getter's result has to handle the empty string.
         */
        private String chapter_count;
        private String chapter_read;

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }


        public void setStage_id(String stage_id) {
            this.stage_id = stage_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setVendor_id(String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public void setBook_title(String book_title) {
            this.book_title = book_title;
        }

        public void setBook_icon(String book_icon) {
            this.book_icon = book_icon;
        }

        /**
         * Follows the same null-to-"" rule as the outer getters; e.g. a Book given only
         * setBook_title returns "" from getBook_id() and keeps it.
         */
        public String getBook_id() {
            if (book_id == null) {
                book_id = "";
            }
            return book_id;
        }

        public String getStage_id() {
            if (stage_id == null) {
                stage_id = "";
            }
            return stage_id;
        }

        public String getCategory_id() {
            if (category_id == null) {
                category_id = "";
            }
            return category_id;
        }

        public String getVendor_id() {
            if (vendor_id == null) {
                vendor_id = "";
            }
            return vendor_id;
        }

        public String getBook_title() {
            if (book_title == null) {
                book_title = "";
            }
            return book_title;
        }

        public String getBook_icon() {
            if (book_icon == null) {
                book_icon = "";
            }
            return book_icon;
        }

        public String getChapter_count() {
            if (chapter_count == null) {
                chapter_count = "";
            }
            return chapter_count;
        }

        public void setChapter_count(String chapter_count) {
            this.chapter_count = chapter_count;
        }


        public String getChapter_read() {
            if (chapter_read == null) {
                chapter_read = "";
            }
            return chapter_read;
        }

        public void setChapter_read(String chapter_read) {
            this.chapter_read = chapter_read;
        }


    }

    /**
     * Pairs a stage id with its title; it is also a non-static inner class, so instances need an
     * enclosing SelectCourseEntity.
     */
    public class StudySection implements Serializable {
        private String stage_id;
        private String stage_title;

        public String getStage_id() {
            if (stage_id == null) {
                stage_id = "";
            }
            return stage_id;
        }

        public void setStage_id(String stage_id) {
            this.stage_id = stage_id;
        }

        public String getStage_title() {
            if (stage_title == null) {
                stage_title = "";
            }
            return stage_title;
        }

        public void setStage_title(String stage_title) {
            this.stage_title = stage_title;
        }

        /**
         * Reads the fields directly, not through the getters, so an id never set or read prints as
         * "StudySection [stage_id=null, ...]", while after getStage_id() it prints as empty.
         */
        @Override
        public String toString() {
            return "StudySection [stage_id=" + stage_id + ", stage_title="
                    + stage_title + "]";
        }
    }

    /**
     * Pairs a category id with its title; it is built and normalized the same way as StudySection.
     */
    public class Categories implements Serializable {
        private String category_id;
        private String category_title;

        public String getCategory_id() {
            if (category_id == null) {
                category_id = "";
            }
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_title() {
            if (category_title == null) {
                category_title = "";
            }
            return category_title;
        }

        public void setCategory_title(String category_title) {
            this.category_title = category_title;
        }

        /**
         * Like StudySection.toString, prints "null" for any field never set or read through its
         * getter.
         */
        @Override
        public String toString() {
            return "Categories [category_id=" + category_id
                    + ", category_title=" + category_title + "]";
        }

    }

    /**
     * Pairs a vendor id with its title, with the same null-to-"" getters and direct-field toString
     * as Categories.
     */
    public class Vendors implements Serializable {
        private String vendor_id;
        private String vendor_title;

        public String getVendor_id() {
            if (vendor_id == null) {
                vendor_id = "";
            }
            return vendor_id;
        }

        public void setVendor_id(String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public String getVendor_title() {
            if (vendor_title == null) {
                vendor_title = "";
            }
            return vendor_title;
        }

        public void setVendor_title(String vendor_title) {
            this.vendor_title = vendor_title;
        }

        @Override
        public String toString() {
            return "Vendors [vendor_id=" + vendor_id + ", vendor_title="
                    + vendor_title + "]";
        }
    }
}
