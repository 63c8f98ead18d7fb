// Stand-in for the enum CoreProvideTypeEnum of the SingSound evaluation SDK (vendor jar, not served by any registry).
package com.constraint;

public enum CoreProvideTypeEnum {
    AUTO("auto"), CLOUD("cloud"), NATIVE("native");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
