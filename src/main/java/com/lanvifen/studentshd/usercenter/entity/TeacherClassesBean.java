/*
 * Holds one teacher's profile (id, name, avatar image, phone, city, school, subject) together with
 * one class id and name and a list of ClassesBean entries. The strings start empty and the list
 * starts as an empty ArrayList, so readers get "" or an empty list rather than null unless null is
 * stored later.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherClassesBean implements Serializable {
    private String teaId = "";
    private String teaName = "";
    private String headerImage = "";
    private String phone = "";
    private String city = "";
    private String school = "";
    private String subject = "";
    private String classId = "";
    private String className = "";
    private List<ClassesBean> classInfo = new ArrayList<>();

    public String getTeaId() {
        return teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getSchool() {
        return school;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this bean's contents.
     */
    public List<ClassesBean> getClassInfo() {
        return classInfo;
    }
}
