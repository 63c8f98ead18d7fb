/*
 * Serializable province record holding an id and a name. Each is empty by default and has only a
 * getter.
 */
package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;

public class LoginProvinceBean implements Serializable {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
