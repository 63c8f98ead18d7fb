/*
 * Describes one homework item as a plain serializable holder. Most String setters turn null into
 * "", so a getter returns non-null once its setter has run. setNum and setScore also map blank
 * input to "1" and "0", and getNum and getScore parse those strings to int through DataUtils.
 * setDowned reads client and tk_biz to decide whether to force the downloaded flag, so those two
 * must already be set when it is called.
 */
package com.lanvifen.studentshd.studycenter.entity;

import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.Serializable;

public class HwItemListBean implements Serializable {


    private String id;
    private String hw_id;
    private String tk_biz="";
    private String item_description="";
    private String tk_ids;
    private String tk_path;
    private String num;
    private String times;
    private String title;
    private String group_name;
    private String type_name;
    private String type_code;
    private String hid;
    private String upProgress;
    private String status;
    private String score;
    private boolean isDowned;
    private HwMarkBean mark;
    private String client;
    private String vip_type="0";//是否vip作业


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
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

    /**
     * Reads client and tk_biz as they stand now, so call setClient and setTk_biz first; if either
     * is set afterwards, the flag is not recomputed. Example: client "js" with downed false still
     * stores true.
     */
    public void setDowned(boolean downed) {
        LogUtils.error("setDowned","client--------0---->"+client);
        // js items and this tk_biz are always treated as downloaded
        if ("js".equals(client) || "2020100024005".equals(tk_biz)) {
            LogUtils.error("setDowned","client-----1------->"+client);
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
     * Parses num with 1 passed to DataUtils.convertToInt as the second argument; a field never set
     * stays null, because setNum's mapping applies only when setNum is called.
     */
    public int getNum() {
        return DataUtils.convertToInt((Object) num, 1);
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

    /**
     * Null, "" and "0" all become "1"; e.g. setNum("0") followed by getNum() parses "1" and
     * returns 1, not 0.
     */
    public void setNum(String num) {
        this.num = num == null || "".equals(num) || "0".equals(num) ? "1" : num;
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

    /**
     * Converts the stored string with 0 passed to DataUtils.convertToInt as the second argument;
     * setScore has already mapped null and "" to "0".
     */
    public int getScore() {
        return DataUtils.convertToInt((Object) score, 0);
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

    /**
     * A null argument is replaced by a fresh HwMarkBean, so after this setter runs getMark returns
     * non-null; before any call it can still return null.
     */
    public void setMark(HwMarkBean mark) {
        this.mark = mark == null ? new HwMarkBean() : mark;
    }

    public String getVip_type() {
        return vip_type;
    }

    /**
     * Unlike the other setters, this keeps null as given, replacing the "0" default.
     */
    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
