/*
 * Serializable school record holding an id, name, zone, county id, city id, st_id and url. All of
 * them are empty strings by default.
 */
package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;

public class LoginSchoolBean implements Serializable {
    private String id = "";
    private String name = "";
    private String zone = "";
    private String countyId = "";
    /**
     * city_id and url can be set, but this class has no getter for either, so their values are not
     * readable through it.
     */
    private String city_id = "";
    private String st_id = "";
    private String url = "";

    public String getId() {
        return id;
    }

    /**
     * The setters store whatever they are given, so passing null replaces the empty-string default
     * with null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
