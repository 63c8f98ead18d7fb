/*
 * Holds an account name and a password value for login. The no-argument constructor starts both as
 * empty strings, while the three-argument constructor stores the password only after passing it,
 * together with the type, through SharedPrefsUtils.buildSuffixKey.
 */
package com.lanvifen.studentshd.login.entity;

import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

public class LoginAccountEntity {
    private String account;
    private String loingPsw;

    public LoginAccountEntity() {
        this.account = "";
        this.loingPsw = "";
    }

    public LoginAccountEntity(String account, String loingPsw, int type) {
        this.account = account;
        this.loingPsw = SharedPrefsUtils.buildSuffixKey(loingPsw, type);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoingPsw() {
        return loingPsw;
    }

    public void setLoingPsw(String loingPsw) {
        this.loingPsw = loingPsw;
    }
}
