/*
 * Carries a version string and a text string, and lets them pass between Android components as a
 * Parcelable. writeToParcel writes version and then text, and the Parcel constructor reads them
 * back in that same order, so the two must stay in step.
 */
package com.lanvifen.studentshd.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivacyBean implements Parcelable {
    private String version;
    private String text;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field has to go at
     * the same position in both methods.
     */
    protected PrivacyBean(Parcel in) {
        version = in.readString();
        text = in.readString();
    }

    public static final Creator<PrivacyBean> CREATOR = new Creator<PrivacyBean>() {
        @Override
        public PrivacyBean createFromParcel(Parcel in) {
            return new PrivacyBean(in);
        }

        @Override
        public PrivacyBean[] newArray(int size) {
            return new PrivacyBean[size];
        }
    };

    public PrivacyBean() {
        this.version = "";
        this.text = "";
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "PrivacyBean{" +
                "version='" + version + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(text);
    }
}
