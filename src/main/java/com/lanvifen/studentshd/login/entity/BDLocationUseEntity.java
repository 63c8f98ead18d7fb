/*
 * Holds a located place (province, city, city code, latitude and longitude). writeToParcel
 * flattens it into a Parcel, and the protected Parcel constructor, called through CREATOR,
 * rebuilds it.
 */
package com.lanvifen.studentshd.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place the student was located at: passed between the login screens as a Parcelable extra
 * and kept in the account preferences as JSON.
 */
public class BDLocationUseEntity implements Parcelable {
    /**
     * The no-argument constructor leaves the strings empty and the coordinates at 0.0. There are
     * no setters, so other values come from the parcel constructor or from reflection-based
     * deserialization.
     */
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private double latitude;
    private double longitude;

    public BDLocationUseEntity() {
    }

    /**
     * Reads three strings and then two doubles, in exactly the order writeToParcel writes them. If
     * either method changes its order without the other, the fields are filled with each other's
     * values.
     */
    protected BDLocationUseEntity(Parcel in) {
        province = in.readString();
        city = in.readString();
        cityCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<BDLocationUseEntity> CREATOR = new Creator<BDLocationUseEntity>() {
        @Override
        public BDLocationUseEntity createFromParcel(Parcel in) {
            return new BDLocationUseEntity(in);
        }

        @Override
        public BDLocationUseEntity[] newArray(int size) {
            // Per the Parcelable contract, this returns an array of the requested size whose slots
            // are all null.
            return new BDLocationUseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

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
