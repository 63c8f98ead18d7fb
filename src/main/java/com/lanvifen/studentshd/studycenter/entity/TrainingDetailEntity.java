/*
 * Holds one course entry for the training page: ids, a title, book and type names, completion and
 * VIP flags, a TrainingContent and a list of TrainingListsEntity. The String getters replace a
 * null field with "" and store it. The list and content getters create and store an empty object
 * when the field is null. Because of that, these getters never return null, and later reads return
 * the same stored instance. A setter can still put null back, and the next get replaces it again.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 训练页面课程列表实体类
 */
public class TrainingDetailEntity implements Serializable {
    private String          id;             // 课程id
    private String          title;          // 名称（包含版本、年级、命题）
    private String          book_id;        // 书本id
    private String          type_name;      // 类型名称
    private String          book_name;      // 书名
    private boolean         is_finish;      // 是否完成作业
    /**
     * Created and stored by getText_info the first time it is read while null.
     */
    private TrainingContent text_info;
    private ArrayList<TrainingListsEntity> sub_list;   // 课程列表
    /**
     * Plain flag with no lazy default; it reads false until set.
     */
    private boolean is_vip;

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getId() {
        // The "" is written back into the field, so a later serialization of this object also sees
        // "" rather than null.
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

    public ArrayList<TrainingListsEntity> getSub_list() {
        // The empty list is kept in the field, so items a caller adds to the returned list stay in
        // this entity.
        if (sub_list == null) {
            sub_list = new ArrayList<TrainingListsEntity>();
        }
        return sub_list;
    }

    public void setSub_list(ArrayList<TrainingListsEntity> sub_list) {
        this.sub_list = sub_list;
    }

    public TrainingContent getText_info() {
        // Needs TrainingContent's no-argument constructor; the new object is stored, so edits made
        // through the returned reference persist.
        if (text_info == null) {
            text_info = new TrainingContent();
        }
        return text_info;
    }

    public void setText_info(TrainingContent text_info) {
        this.text_info = text_info;
    }
}
