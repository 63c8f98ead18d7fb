package com.lanvifen.studentshd.login.entity;

import java.io.Serializable;

public class BDLocationUseEntity implements Serializable {
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private double latitude;
    private double longitude;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
