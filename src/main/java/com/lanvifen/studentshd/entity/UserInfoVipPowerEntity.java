/*
 * Parses a vip power record by hand from a JSONObject. Top-level keys fill users_uid, lasttime,
 * is_try and vip_type, the "power" object is mapped to Power through JsonBuilder, and the "ext"
 * object is read field by field into Ext. Missing keys fall back to org.json's opt defaults (""
 * for strings, 0 and false), and a missing power or ext object leaves that field null.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONObject;

public class UserInfoVipPowerEntity implements Serializable {
    private String vip_type = "";//会员类型
    private String users_uid;
    private Ext ext;
    private boolean is_try;
    private Power power;
    private long lasttime;

    /**
     * power must be non-null, since its methods are called at once.
     */
    public UserInfoVipPowerEntity(JSONObject power) {
        users_uid = power.optString("users_uid");
        lasttime = power.optLong("lasttime");
        // The JSON key "isTry" differs from the field name is_try, so only this line ties the two
        // together.
        is_try = power.optBoolean("isTry");
        vip_type = power.optString("vip_type");
        LogUtils.e("viptype", "====UserInfoVipPowerEntity================>" + is_try);
        LogUtils.e("viptype", "====UserInfoVipPowerEntity================>" + is_try);
        JSONObject powerJson = power.optJSONObject("power");
        if (powerJson != null) {
            // A failed conversion is caught and printed, leaving power null just as when the key
            // is absent.
            try {
                this.power = JsonBuilder.toObject(powerJson.toString(), Power.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject extJson = power.optJSONObject("ext");
        if (extJson != null) {
            ext = new Ext();
            ext.ordertime = extJson.optLong("ordertime");
            JSONObject updateJson = extJson.optJSONObject("update_data");
            if (updateJson != null) {
                // only the first key of "update_data" is read; it holds the update time
                Iterator<String> iterator = updateJson.keys();
                if (iterator.hasNext()) {
                    // The key itself is the number: for {"42": {"time": 5, "productid": 3}},
                    // update_data becomes 42, time 5 and productid 3; a non-numeric key gives
                    // update_data 0.
                    String next = iterator.next();
                    try {
                        ext.update_data = Long.valueOf(next);
                    } catch (NumberFormatException e) {
                        ext.update_data = 0;
                    }
                    JSONObject jsonObject = updateJson.optJSONObject(next);
                    ext.time = jsonObject.optInt("time");
                    ext.productid = jsonObject.optInt("productid");
                }
            }
        }
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(@NonNull String vip_type) {
        this.vip_type = vip_type;
    }

    public String getUsers_uid() {
        return users_uid;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public boolean is_try() {
        return is_try;
    }

    public void setIs_try(boolean is_try) {
        this.is_try = is_try;
    }

    public Power getPower() {
        return power;
    }

    public void setPower(Power power) {
        this.power = power;
    }

    /**
     * Power and Ext are non-static inner classes, so each instance refers to an enclosing
     * UserInfoVipPowerEntity; Ext is created with new Ext() from inside the constructor, which
     * supplies that reference.
     */
    public class Power implements Serializable {
        public long homework;
        public long brush;
        public long college;
        public long yixueyuan;
        public long spoken;
        public long examtest;
        public long vip_power_comm;
    }

    public class Ext implements Serializable {
        public long ordertime;
        public long update_data;
        public int time;
        public int productid;
    }
}
