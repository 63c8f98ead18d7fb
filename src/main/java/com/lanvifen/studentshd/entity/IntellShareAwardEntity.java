/*
 * Holds the award reply for passing a smart-practice round: an error number and message, the
 * user's own award and a list of AwardEntity entries. Nothing is defaulted, so each getter,
 * getAward included, may return null.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.intellexercise.entity.AwardEntity;

import java.util.List;

/**
 * description ：智能巩固过关 界面奖励信息
 */
public class IntellShareAwardEntity {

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

    public static class SelfAwardEntity {
        /**
         * Kept as text, with no conversion and no default for null.
         */
        private String ekdou;

        public String getEkdou() {
            return ekdou;
        }

        public void setEkdou(String ekdou) {
            this.ekdou = ekdou;
        }
    }

}
