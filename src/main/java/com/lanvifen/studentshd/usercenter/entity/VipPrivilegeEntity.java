/*
 * Holds one privilege's image, name and url, which the single constructor sets together; the class
 * declares no other methods.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class VipPrivilegeEntity implements Serializable {
    private String image = "";
    private String name = "";
    private String url = "";

    public VipPrivilegeEntity(String image, String name, String url) {
        this.image = image;
        this.name = name;
        this.url = url;
    }
}
