/*
 * Holds an app's name, icon, describe text and scope as read-only strings that start empty, so the
 * getters return "" rather than null until the fields are filled.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class OAuthAppInfo implements Serializable {
    private String name = "";
    private String icon = "";
    private String describe = "";
    private String scope = "";

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescribe() {
        return describe;
    }

    public String getScope() {
        return scope;
    }
}
