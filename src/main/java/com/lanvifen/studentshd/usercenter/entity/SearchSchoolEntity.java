/*
 * Holds one school from a search: its id, name and study section, plus the province, city and
 * county it belongs to. The province comes as a name only, while city and county come as both id
 * and name. Every field starts as an empty string and has a getter but no setter, so any value not
 * filled in reads as "" rather than null.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class SearchSchoolEntity implements Serializable {
    private String school_id = "";
    private String school_name = "";
    private String study_section = "";
    private String province_name = "";
    private String city_id = "";
    private String city_name = "";
    private String county_id = "";
    private String county_name = "";

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getStudy_section() {
        return study_section;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCounty_id() {
        return county_id;
    }

    public String getCounty_name() {
        return county_name;
    }
}
