/*
 * Serializable county record holding an id and a name. Both are empty strings by default and are
 * read through getters.
 */
package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;

public class LoginCountyEntity implements Serializable {
    private String county_id = "";
    private String name = "";

    public String getCounty_id() {
        return county_id;
    }

    public String getName() {
        return name;
    }
}
