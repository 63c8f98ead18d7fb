/*
 * Holds the wrong-topic book summary: a total count, a new count, and the categories as
 * WrongTopicBook entries with a type, title and count each. The counts are strings;
 * WrongTopicRecyclerviewAdapter shows a blank entry count as "0".
 */
package com.lanvifen.studentshd.wrongtopicbook.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WrongBookEntity implements Serializable {
    private String total_num = "";
    private String new_num = "";
    private List<WrongTopicBook> list = new ArrayList<>();

    public String getTotal_num() {
        return total_num;
    }

    public String getNew_num() {
        return new_num;
    }

    public List<WrongTopicBook> getList() {
        return list;
    }

    public static class WrongTopicBook implements Serializable {
        private String type = "";
        private String title = "";
        private String num = "";

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }
    }
}
