/*
 * Serializable record of an id, a city_id and a name. All three start as "", so the getters return
 * non-null strings until a setter stores something else.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class LoginBoroughBean implements Serializable {
    private String id;
    private String city_id;
    private String name;

    public LoginBoroughBean() {
        id = city_id = name = "";
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(@NonNull String city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }
}
