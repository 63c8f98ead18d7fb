/*
 * Describes one item of an assignment list with ids, titles, type codes, score, download state and
 * a mark result. Most setters turn null into "" on the way in, while the getters return fields as
 * stored, so a String field never set reads as null unless it has a default, as tk_biz,
 * item_description and vip_type do. The fields num and score are kept as text and parsed to int on
 * read. The downloaded flag depends on client and tk_biz, so those must be set before setDowned
 * for their override to take effect.
 */
package com.lanvifen.studentshd.entity;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.Serializable;

/**
 * 获取item列表属性值
 */
public class HwItemListBean implements Serializable {
    /**
     * isDowned is written only through setDowned, which can override the value it is given.
     */
    private boolean isDowned; //是否下载
    private String id;
    private String hw_id;
    private String tk_biz = "";
    private String tk_ids;
    private String tk_path;
    private String num;
    private String times;
    private String title;//当前题型标题
    private String group_name;//模块名称
    private String type_name;//类型名称
    private String type_code;//类型code
    private String hid;
    private String score;
    private String item_description = "";
    private String upProgress;//下载百分比
    private HwMarkBean mark;
    private String client;// 是否用H5下载
    /**
     * vip_type starts as "0", but setVip_type stores null as given, unlike most of the setters
     * below.
     */
    private String vip_type = "0";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * status is declared below its accessors but is an ordinary field; it starts null, and
     * setStatus stores null as given.
     */
    private String status;//作业完成状态

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(@NonNull String item_description) {
        this.item_description = item_description;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client == null ? "" : client;
    }

    public boolean isDowned() {
        return isDowned;
    }

    public void setDowned(boolean downed) {
        LogUtils.e("setDowned", "client--------0---->" + client);
        // Either condition forces isDowned to true and ignores the argument: client equal to "js",
        // or tk_biz equal to this fixed code. Example: with client "js", setDowned(false) still
        // leaves isDowned true. Because client and tk_biz are read only here, changing them after
        // setDowned does not change the stored flag.
        if ("js".equals(client) || "2020100024005".equals(tk_biz)) {
            LogUtils.e("setDowned", "client-----1------->" + client);
            isDowned = true;
        } else {
            isDowned = downed;
        }
    }

    public String getId() {
        return id;
    }

    public String getHw_id() {
        return hw_id;
    }

    public String getTk_biz() {
        return tk_biz;
    }

    public String getTk_ids() {
        return tk_ids;
    }

    public String getTk_path() {
        return tk_path;
    }

    /**
     * 1 is the fallback given to DataUtils.toInt, matching what setNum stores for blank or zero
     * input.
     */
    public int getNum() {
        return DataUtils.toInt(num, 1);
    }

    public String getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_code() {
        return type_code;
    }

    public String getHid() {
        return hid;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id == null ? "" : hw_id;
    }

    public void setTk_biz(String tk_biz) {
        this.tk_biz = tk_biz == null ? "" : tk_biz;
    }

    public void setTk_ids(String tk_ids) {
        this.tk_ids = tk_ids == null ? "" : tk_ids;
    }

    public void setTk_path(String tk_path) {
        this.tk_path = tk_path == null ? "" : tk_path;
    }

    public void setNum(String num) {
        // Null, "" and "0" are all stored as "1", so a count is never zero through this setter.
        // Example: setNum("0") stores "1" and getNum returns 1, while setNum("3") gives 3.
        if (num == null || "".equals(num) || "0".equals(num)) {
            num = "1";
        }
        this.num = num;
    }

    public void setTimes(String times) {
        this.times = times == null ? "" : times;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name == null ? "" : group_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name == null ? "" : type_name;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code == null ? "" : type_code;
    }

    public void setHid(String hid) {
        this.hid = hid == null ? "" : hid;
    }

    public int getScore() {
        // 0 is the fallback given to DataUtils.toInt; setScore already maps null and "" to "0", so
        // a blank score reads as 0.
        return DataUtils.toInt(score, 0);
    }

    public void setScore(String score) {
        this.score = score == null || "".equals(score) ? "0" : score;
    }

    public String getUpProgress() {
        return upProgress;
    }

    public void setUpProgress(String upProgress) {
        this.upProgress = upProgress == null ? "" : upProgress;
    }

    public HwMarkBean getMark() {
        return mark;
    }

    public void setMark(HwMarkBean mark) {
        // A null argument becomes a fresh HwMarkBean, so after any setMark call getMark is
        // non-null; before one, mark is still null.
        this.mark = mark == null ? new HwMarkBean() : mark;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
