/*
 * Holds a user's profile built from a JSON string through CustomJsonBase. The String constructor
 * hands the text to handleString, then reads three nested objects from mJsonObj: it builds
 * vipPower by hand and builds classInfo and module through JsonBuilder. getExperience derives
 * experience and its total lazily from nextLevel, and setExperience depends on the total that
 * getExperience stored. getSystem_time fills an unset time from the device clock, while most other
 * getters return fields as they are and can return null.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.utils.DataUtils;

import org.json.JSONObject;

public class UserInfoEntity extends CustomJsonBase {
    private String avatar;
    private String username;
    private String token;
    private String level;
    private long hasFlower;
    private String levels;
    /**
     * nicename starts with a fixed non-empty value, and userPhone and parentPhone start as "", so
     * these read as non-null until a setter passes null.
     */
    private String nicename = "xxxx";
    private String sex;
    private String birthday;
    private String school;
    private String codePic;
    private String userEmail;
    private String userPhone = "";
    private String parentPhone = "";
    private long ebean = 0;
    private String grade;
    private UserInfoVipPowerEntity vipPower;
    private long system_time;
    private long term_flag = 0;
    private long month_flag = 0;
    private long total_experience;
    private ClassInfoEntity classInfo;
    private UserInfoCloudEntity module;
    private String nextLevel;
    private String first;
    private long experience = 0;
    private String school_period = "school_middle";

    public UserInfoCloudEntity getModule() {
        return module;
    }

    public UserInfoEntity() {
    }

    /**
     * handleString must run first because the lines below read mJsonObj. Each nested object is
     * built only when its key holds a JSON object; otherwise vipPower, classInfo and module stay
     * null.
     */
    public UserInfoEntity(String data) {
        handleString(data);
        JSONObject power = mJsonObj.optJSONObject("vipPower");
        if (power != null) {
            vipPower = new UserInfoVipPowerEntity(power);
        }
        // The JSON key is "class", not "classInfo"; the object is turned back into text and
        // re-parsed as a ClassInfoEntity.
        JSONObject classInfoObj = mJsonObj.optJSONObject("class");
        if (classInfoObj != null) {
            classInfo = JsonBuilder.toObject(classInfoObj.toString(), ClassInfoEntity.class);
        }
        JSONObject module = mJsonObj.optJSONObject("module");
        if (module != null) {
            this.module = JsonBuilder.toObject(module.toString(), UserInfoCloudEntity.class);
        }
    }

    /**
     * A positive experience is returned as cached. Otherwise a nextLevel of the form
     * "current/total" is split, e.g. "30/100" gives experience 30 and total_experience 100. With
     * no slash both stay unchanged, and a result of zero or less is parsed again on each call.
     */
    public long getExperience() {
        if (experience > 0) {
            return experience;
        }
        if (nextLevel != null && !"".equals(nextLevel)) {
            String[] split = nextLevel.split("/");
            if (split.length >= 2) {
                experience = DataUtils.toLong(split[0], 0L);
                total_experience = DataUtils.toLong(split[1], 0L);
            }
        } else {
            experience = 0L;
        }
        return experience;
    }

    /**
     * Subtracts total_experience when the new value reaches it: with a total of 100, 130 stores 30
     * and 100 stores 0, while 50 is kept. While total_experience is 0, values are stored
     * unchanged, and in this class only getExperience assigns it.
     */
    public void setExperience(long experience) {
        if (experience >= total_experience) {
            this.experience = experience - total_experience;
        } else {
            this.experience = experience;
        }
    }

    /**
     * Zero means unset: the first read then stores the device clock in seconds (milliseconds
     * divided by 1000) and keeps it, so later reads return that same moment rather than the
     * current time.
     */
    public long getSystem_time() {
        if (system_time == 0) {
            system_time = System.currentTimeMillis() / 1000;
        }
        return system_time;
    }

    public long getTerm_flag() {
        return term_flag;
    }

    public long getMonth_flag() {
        return month_flag;
    }

    public void setTerm_flag(long term_flag) {
        this.term_flag = term_flag;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public ClassInfoEntity getClassInfo() {
        return classInfo;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getHasFlower() {
        return hasFlower;
    }

    public void setHasFlower(long hasFlower) {
        this.hasFlower = hasFlower;
    }

    public void setUserPhone(@NonNull String userPhone) {
        this.userPhone = userPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public String getLevel() {
        return level;
    }

    public String getLevels() {
        return levels;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNicename() {
        return nicename;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * username and token turn null into "" and store it, unlike most getters here, which return
     * null for unset fields.
     */
    public String getUsername() {
        if (username == null){
            username = "";
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        if (token == null){
            token = "";
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCodePic() {
        return codePic;
    }

    public void setCodePic(String codePic) {
        this.codePic = codePic;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public long getEbean() {
        return ebean;
    }

    public void setEbean(long ebean) {
        this.ebean = ebean;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    private String method_from;

    public String getMethod_from() {
        return method_from;
    }

    public void setMethod_from(String method_from) {
        this.method_from = method_from;
    }

    public String getSchool_period() {
        return school_period;
    }

    public UserInfoVipPowerEntity getVipPower() {
        return vipPower;
    }

    private String classes;

    public String getClasses() {
        return classes;
    }
}
