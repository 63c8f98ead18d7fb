// Stand-in for the enum AudioTypeEnum of the SingSound evaluation SDK (vendor jar, not served by any registry).
package com.constraint;

public enum AudioTypeEnum {
    WAV("wav");

    private final String value;

    AudioTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
