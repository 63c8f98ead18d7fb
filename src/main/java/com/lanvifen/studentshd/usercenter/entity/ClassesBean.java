/*
 * One class entry: its classId, className, status and isEntity, all strings that start empty and
 * are read through getters only; isEntity holds text rather than a boolean.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class ClassesBean implements Serializable {
    private String classId = "";
    private String className = "";
    private String status = "";
    private String isEntity = "";

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getStatus() {
        return status;
    }

    public String getIsEntity() {
        return isEntity;
    }
}
