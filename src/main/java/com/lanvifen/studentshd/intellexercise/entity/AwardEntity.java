/*
 * Serializable award record holding an id, a type and a nested ExtInfoEntity with three more
 * strings. Every field is read only through getters, and each string defaults to empty.
 */
package com.lanvifen.studentshd.intellexercise.entity;

import java.io.Serializable;

public class AwardEntity implements Serializable {
    private String id = "";
    private String type = "";
    /**
     * ext_info has no default value, so getExt_info returns null unless a value has been assigned.
     */
    private ExtInfoEntity ext_info;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public ExtInfoEntity getExt_info() {
        return ext_info;
    }

    public static class ExtInfoEntity implements Serializable {
        private String day_num = "";
        private String rank = "";
        private String ekdou = "";

        public String getDay_num() {
            return day_num;
        }

        public String getRank() {
            return rank;
        }

        public String getEkdou() {
            return ekdou;
        }
    }
}
