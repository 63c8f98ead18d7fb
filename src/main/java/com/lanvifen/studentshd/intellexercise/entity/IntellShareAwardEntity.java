/*
 * Holds an error number and message as Strings, a nested SelfAwardEntity and a list of AwardEntity
 * items, each set and read directly with no checks.
 */
package com.lanvifen.studentshd.intellexercise.entity;

import java.util.List;

public class IntellShareAwardEntity {

    /**
     * The error number is a String, so any comparison against it has to be a string comparison.
     */
    private String err_no;
    private String err_mess;
    private SelfAwardEntity self_award;
    private List<AwardEntity> award;

    public String getErr_no() {
        return err_no;
    }

    public void setErr_no(String err_no) {
        this.err_no = err_no;
    }

    public String getErr_mess() {
        return err_mess;
    }

    public void setErr_mess(String err_mess) {
        this.err_mess = err_mess;
    }

    public SelfAwardEntity getSelf_award() {
        return self_award;
    }

    public void setSelf_award(SelfAwardEntity self_award) {
        this.self_award = self_award;
    }

    public List<AwardEntity> getAward() {
        return award;
    }

    public void setAward(List<AwardEntity> award) {
        this.award = award;
    }

    /**
     * Wraps a single String field, ekdou, with a plain getter and setter; an absent value stays
     * null.
     */
    public static class SelfAwardEntity {

        private String ekdou;

        public String getEkdou() {
            return ekdou;
        }

        public void setEkdou(String ekdou) {
            this.ekdou = ekdou;
        }
    }

}
