/*
 * Wraps a list of DataBeanX entries, each with biz, word, exp and status strings and an untyped
 * data payload; the outer list starts empty.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideTaskListEntityNew implements Serializable {
    private List<DataBeanX> data = new ArrayList<>();

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private String biz = "";
        private String word = "";
        private String exp = "";
        private String status = "";
        /**
         * Declared as Object, so callers must check and cast its runtime type before use; it stays
         * null when nothing sets it.
         */
        private Object data;

        public String getBiz() {
            return biz;
        }

        public String getWord() {
            return word;
        }

        public String getExp() {
            return exp;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getData() {
            return data;
        }
    }
}
