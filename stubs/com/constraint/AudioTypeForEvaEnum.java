// Stand-in for the enum AudioTypeForEvaEnum of the SingSound evaluation SDK (vendor jar, not served by any registry).
package com.constraint;

public enum AudioTypeForEvaEnum {
    WAV("wav"), MP3("mp3");

    private final String value;

    AudioTypeForEvaEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
