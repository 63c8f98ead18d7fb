/*
 * Holds one user's profile as parsed from a server JSON string. The String constructor first calls
 * handleString, then reads the nested "vipPower", "class" and "module" objects from mJsonObj into
 * child entities; reading "module" also writes its is_cloud flag into shared preferences. Most
 * accessors return fields as stored. getUsername and getToken replace null with an empty string.
 * getExperience fills experience and total_experience from nextLevel on demand. getSystem_time
 * falls back to the current time in seconds.
 */
package com.lanvifen.studentshd.usercenter.entity;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * 功能:用户个人信息实体类
 */
public class UserInfoEntity extends CustomJsonBase {

  private String avatar;
  private String nicename = "xxxx"; //昵称
  private String sex;
  private String level;//等级
  private String classes;//班级
  private String school;//学校
  private String nextLevel;//下一等级升级信息
  private String levels;//等级
  /**
   * 用户账号
   */
  private String username;
  /**
   * 用户token
   */
  private String token;
  /**
   * 生日
   */
  private String birthday;

  private String codePic;

  private String userEmail;

  private String userPhone = "";

  private String parentPhone = "";

  private long ebean = 0;

  private String grade;

  private String method_from;

  private String first;

  private long term_flag = 0;

  private long month_flag = 0;

  private long system_time;

  private String environment_all;

  private String environment_term;

  private ClassInfoEntity classInfo;

  private UserInfoVipPowerEntity vipPower;

  private String school_period = "school_middle";

  private long hasFlower;

  /**
   * experience and total_experience are shared by getExperience, which fills them from nextLevel,
   * and setExperience, which subtracts total_experience from the value it is given.
   */
  private long experience = 0L;
  private long total_experience;
  private UserInfoCloudEntity module;

  public UserInfoCloudEntity getModule() {
    return module;
  }

  /**
   * A positive cached value is returned as is. Otherwise nextLevel "120/500" yields experience 120
   * and total_experience 500, with 0 for any part that is not a number. With fewer than two parts
   * the fields keep their values. A result of 0 is parsed again on the next call.
   */
  public long getExperience() {
    if (experience > 0) {
      return experience;
    }
    // nextLevel 形如 "当前经验/总经验"
    if (nextLevel != null && !"".equals(nextLevel)) {
      String[] parts = nextLevel.split("/");
      if (parts.length >= 2) {
        experience = DataUtils.convertToLong(parts[0], 0L);
        total_experience = DataUtils.convertToLong(parts[1], 0L);
      }
    } else {
      experience = 0;
    }
    return experience;
  }

  /**
   * The subtraction happens at most once. With total_experience 500, 620 stores 120, 1100 stores
   * 600 and 300 stores 300. While total_experience is still 0, any non-negative value is stored
   * unchanged.
   */
  public void setExperience(long experience) {
    if (experience >= total_experience) {
      this.experience = experience - total_experience;
    } else {
      this.experience = experience;
    }
  }

  /**
   * The value is in seconds. The first call on a zero value stores the current time, so later
   * calls return that same instant until setSystem_time replaces it.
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

  public UserInfoEntity() {

  }

  /**
   * mJsonObj is read only after handleString(jsonStr), so all three nested lookups depend on that
   * call having filled it. A missing key leaves the matching field null.
   */
  public UserInfoEntity(final String jsonStr) {
    handleString(jsonStr);
    final JSONObject vipPowerObj = mJsonObj.optJSONObject("vipPower");
    if (vipPowerObj != null) {
      vipPower = new UserInfoVipPowerEntity(vipPowerObj);
    }
    final JSONObject classObj = mJsonObj.optJSONObject("class");
    if (classObj != null) {
      classInfo = JsonParser.parseObject(classObj.toString(), ClassInfoEntity.class);
    }
    final JSONObject moduleObj = mJsonObj.optJSONObject("module");
    if (moduleObj != null) {
      module = JsonParser.parseObject(moduleObj.toString(), UserInfoCloudEntity.class);
      // This preference is written every time an entity is built from a string that contains
      // "module", before any caller sees the object.
      SharedPrefsUtils.setUserIsCloud(EkwStudentApp.getInstance().getmAppCtx(), module.is_cloud);
    }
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

  public void setUserPhone(String userPhone) {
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

  public String getUsername() {
    // The empty string is stored as well as returned, so later calls skip this check.
    if (username == null) {
      this.username = "";
    }
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getToken() {
    // The same null-to-empty rule as getUsername, also stored back into the field.
    if (token == null) {
      this.token = "";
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

  public String getMethod_from() {
    return method_from;
  }

  public void setMethod_from(String method_from) {
    this.method_from = method_from;
  }

  public String getSchool_period() {
    return school_period;
  }

  public String getEnvironment_all() {
    return environment_all;
  }

  public void setEnvironment_all(String environment_all) {
    this.environment_all = environment_all;
  }

  public String getEnvironment_term() {
    return environment_term;
  }

  public void setEnvironment_term(String environment_term) {
    this.environment_term = environment_term;
  }

  public UserInfoVipPowerEntity getVipPower() {
    return vipPower;
  }

  public String getClasses() {
    return classes;
  }
}
