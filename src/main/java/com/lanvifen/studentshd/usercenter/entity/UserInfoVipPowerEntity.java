/*
 * Holds a user's VIP state, read field by field from a JSONObject, with a nested Power object of
 * per-feature values parsed through JsonParser.
 */
package com.lanvifen.studentshd.usercenter.entity;

import com.lanvifen.dataparser.json.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoVipPowerEntity implements Serializable {

  private Power power;
  private boolean vipStatus;
  private String vip_type = "";
  private String users_uid;

  /**
   * Missing keys give "" for the strings and false for vipStatus under org.json's opt* methods. If
   * "power" is absent or its parsing throws, the trace is printed and power stays null.
   */
  public UserInfoVipPowerEntity(final JSONObject jsonObject) {
    users_uid = jsonObject.optString("users_uid");
    vip_type = jsonObject.optString("vip_type");
    vipStatus = jsonObject.optBoolean("vipStatus");
    final JSONObject jsonObject1 = jsonObject.optJSONObject("power");
    if (jsonObject1 != null) {
      try {
        power = JsonParser.parseObject(jsonObject1.toString(), Power.class);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  public String getVip_type() {
    return vip_type;
  }

  public void setVip_type(final String vip_type) {
    this.vip_type = vip_type;
  }

  public String getUsers_uid() {
    return users_uid;
  }

  public void setUsers_uid(final String users_uid) {
    this.users_uid = users_uid;
  }

  /**
   * Non-static inner class with one public long per feature; the values are filled only by
   * JsonParser from the "power" object.
   */
  public class Power implements Serializable {

    public long homework;
    public long spoken;
    public long bt;
    public long train;
    public long wise;
    public long vip_power_comm;
    public long college;
    public long special;
    public long race;
  }

  public Power getPower() {
    return power;
  }

  public void setPower(final Power power) {
    this.power = power;
  }

  public boolean isVipStatus() {
    return vipStatus;
  }

  public void setVipStatus(final boolean vipStatus) {
    this.vipStatus = vipStatus;
  }
}
