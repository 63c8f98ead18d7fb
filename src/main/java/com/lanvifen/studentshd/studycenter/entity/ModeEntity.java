/*
 * A mode string paired with a name, both readable and writable and starting as empty strings;
 * neither setter checks its input, so null can be stored.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class ModeEntity implements Serializable {
    private String mode = "";
    private String name = "";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
