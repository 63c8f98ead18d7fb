/*
 * Holds two count strings and a list of WrongTopicBook entries; only getters exist, so the fields
 * stay null until something writes them by field access.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;
import java.util.List;

public class WrongTopicBookEntity implements Serializable {
    private String total_num;
    private String new_num;
    private List<WrongTopicBook> list;

    public String getTotal_num() {
        return total_num;
    }

    public String getNew_num() {
        return new_num;
    }

    public List<WrongTopicBook> getList() {
        return list;
    }

    /**
     * A non-static inner class: each instance keeps a reference to an enclosing
     * WrongTopicBookEntity, so creating one needs an outer instance, and serializing it also
     * serializes that outer object.
     */
    public class WrongTopicBook implements Serializable {

        public String new_num;
        public String type;
        public String num;
        public String title;
        public String icon_url;

        public String getNew_num() {
            return new_num;
        }

        public String getType() {
            return type;
        }

        public String getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }
}
