/*
 * Holds two strings, method and compid, both starting as "" so a new instance returns empty text
 * rather than null. EkMapTollGateBean keeps these beans in its methods list and in passBean.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class EkMapTollGateMethodsBean implements Serializable {
    private String method = "";
    private String compid = "";

    public String getMethod() {
        return method;
    }

    public void setMethod(@NonNull String method) {
        this.method = method;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(@NonNull String compid) {
        this.compid = compid;
    }
}
