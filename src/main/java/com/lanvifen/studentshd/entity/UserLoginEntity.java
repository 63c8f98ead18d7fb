/*
 * Holds the sign-in data of one account: uid, token, pmm and identity, plus a boolean login-type
 * flag and two nested LoginAccountEntity records, one for a fast login account and one for a real
 * one. The string fields start as empty strings, with identity starting as "1". Their setters are
 * marked @NonNull, so readers can normally skip null checks. The two account getters build an
 * empty LoginAccountEntity on demand, so they never return null, even after a setter has stored
 * null.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

/**
 * Account oriented entities, can distinguish between actual account and fast account.
 */
public class UserLoginEntity {

    private String uid = "";
    private String token = "";
    private String pmm = "";
    private String identity = "1";
    private boolean loginType;
    private LoginAccountEntity fastLoginAccount;//  快速登录账号实体类
    private LoginAccountEntity realLoginAccount;//  真实登录账号实体类

    public UserLoginEntity() {

    }

    public boolean isLoginType() {
        return loginType;
    }

    public void setLoginType(boolean loginType) {
        this.loginType = loginType;
    }

    public LoginAccountEntity getFastLoginAccount() {
        // The account is created on first access and then reused, so edits made through the
        // returned object are kept. getRealLoginAccount works the same way.
        if (fastLoginAccount == null) {
            fastLoginAccount = new LoginAccountEntity();
        }
        return fastLoginAccount;
    }

    public void setFastLoginAccount(LoginAccountEntity fastLoginAccount) {
        this.fastLoginAccount = fastLoginAccount;
    }

    public LoginAccountEntity getRealLoginAccount() {
        if (realLoginAccount == null) {
            realLoginAccount = new LoginAccountEntity();
        }
        return realLoginAccount;
    }

    public void setRealLoginAccount(LoginAccountEntity realLoginAccount) {
        this.realLoginAccount = realLoginAccount;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(@NonNull String identity) {
        this.identity = identity;
    }

    public String getPmm() {
        return pmm;
    }

    public void setPmm(@NonNull String pmm) {
        this.pmm = pmm;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(@NonNull String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Only the four strings are printed; the login-type flag and both nested accounts are left
        // out.
        return "UserLoginEntity{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", pmm='" + pmm + '\'' +
                ", identity='" + identity + '\'' +
                '}';
    }
}
