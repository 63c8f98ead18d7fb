/*
 * Holds a news count kept as a string, with a setter and a getter.
 */
package com.lanvifen.studentshd.usercenter.entity;

public class ClassMsgBean {

    private String newsNum;

    public void setNewsNum(String newsNum) {
        this.newsNum = newsNum;
    }

    public String getNewsNum() {
        return newsNum;
    }

}
