package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

/**
 * One place picked in a region list: its own name, the ids of the province, city and county
 * above it, and the names of the whole path.
 */
public class SelectItemEntity implements Serializable {
    public String provinceId = "";
    public String cityId = "";
    public String countyId = "";
    public String name = "";
    public String names = "";

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }
}
