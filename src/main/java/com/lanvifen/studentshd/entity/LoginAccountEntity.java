/*
 * Pairs an account string with a stored password value, and the no-argument constructor leaves
 * both as "".
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.utils.AppPrefs;

public class LoginAccountEntity {
    private String account;
    private String loingPsw;

    public LoginAccountEntity() {
        account = "";
        loingPsw = "";
    }

    public LoginAccountEntity(String account, String pwd, int strLen) {
        this.account = account;
        // Stores the result of AppPrefs.appendIndex(pwd, strLen) rather than pwd as given, whereas
        // setLoingPsw stores its argument without that call.
        loingPsw = AppPrefs.appendIndex(pwd, strLen);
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
