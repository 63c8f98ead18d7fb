/*
 * Serializable record of one saved login: login type, account, the stored psd_md5 value and
 * psd_length, school login details, uid and the user's profile. Each value has a plain getter and
 * setter, with no checks. Serializing it also writes the referenced LoginSchoolBean and
 * UserInfoEntity objects.
 */
package com.lanvifen.studentshd.usercenter.entity;

import com.lanvifen.studentshd.login.entity.LoginSchoolBean;

import java.io.Serializable;

public class UserAccountBean implements Serializable{
    /**
     * Only 0 and 1 are described; the setter accepts any int without checking.
     */
    private int loginType;//0账户登录 1学校登录
    private String account;//手机号或学校的用户ID
    /**
     * No field has an initializer, so the strings and objects are null and the ints 0 until set.
     */
    private String psd_md5;
    private int psd_length;

    private LoginSchoolBean loginSchoolBean;
    private String uid;
    private UserInfoEntity userInfoEntity;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsd_md5() {
        return psd_md5;
    }

    public void setPsd_md5(String psd_md5) {
        this.psd_md5 = psd_md5;
    }

    public int getPsd_length() {
        return psd_length;
    }

    public void setPsd_length(int psd_length) {
        this.psd_length = psd_length;
    }

    public LoginSchoolBean getLoginSchoolBean() {
        return loginSchoolBean;
    }

    public void setLoginSchoolBean(LoginSchoolBean loginSchoolBean) {
        this.loginSchoolBean = loginSchoolBean;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }
}
