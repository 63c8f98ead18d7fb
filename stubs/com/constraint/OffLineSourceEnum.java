// Stand-in for the enum OffLineSourceEnum of the SingSound evaluation SDK (vendor jar, not served by any registry).
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN("en"), SOURCE_CH("cn"), SOURCE_BOTN("both");

    private final String value;

    OffLineSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
