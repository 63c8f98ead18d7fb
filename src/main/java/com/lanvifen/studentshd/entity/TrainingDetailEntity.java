/*
 * Holds the details of one training item: its text, book and type names, finish and vip flags, a
 * list of TrainingListsEntity entries and a TrainingContent body. Each getter for an object field
 * turns null into a default (an empty string, an empty ArrayList or a new TrainingContent). It
 * stores that default in the field and returns it, so callers never get null and repeated reads
 * return the same object.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.TrainingListsEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes sub_list's elements and text_info, so those types
 * must be serializable whenever they are non-null.
 */
public class TrainingDetailEntity implements Serializable{
    private String id;
    private String title;
    private String type_name;
    private String book_name;
    private String book_id;
    private boolean is_finish;
    private boolean is_vip;
    private ArrayList<TrainingListsEntity> sub_list;
    private TrainingContent text_info;

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBook_id() {
        if (book_id == null) {
            book_id = "";
        }
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getType_name() {
        if (type_name == null) {
            type_name = "";
        }
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBook_name() {
        if (book_name == null) {
            book_name = "";
        }
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    /**
     * Returns the stored list itself, not a copy, so items a caller adds here become part of this
     * entity; a setter call with null is undone at the next read.
     */
    public ArrayList<TrainingListsEntity> getSub_list() {
        if (sub_list == null) {
            sub_list = new ArrayList<>();
        }
        return sub_list;
    }

    public void setSub_list(ArrayList<TrainingListsEntity> sub_list) {
        this.sub_list = sub_list;
    }

    public TrainingContent getText_info() {
        if (text_info == null) {
            text_info = new TrainingContent();
        }
        return text_info;
    }

    public void setText_info(TrainingContent text_info) {
        this.text_info = text_info;
    }
}
