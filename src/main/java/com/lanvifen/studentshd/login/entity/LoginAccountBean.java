/*
 * Serializable account summary holding a username, a class name and a header image URL. Each
 * defaults to an empty string and is exposed only through a getter.
 */
package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;

public class LoginAccountBean implements Serializable {
    private String username = "";
    private String classname = "";
    private String headerUrl = "";

    public String getUsername() {
        return username;
    }

    public String getClassname() {
        return classname;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }
}
