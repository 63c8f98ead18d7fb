/*
 * Carries the settings a web page screen needs. From pageType the constructor picks the title from
 * string resources, a refresh flag and, for two cases, a load_type tag. From the prefix of htmlUrl
 * it picks whether the content is loaded as a URL or as HTML text. A null context falls back to
 * the application context, but pageType and htmlUrl must not be null: calling startsWith on a null
 * htmlUrl, or switching on a null String, throws NullPointerException. setTitle and setUser adjust
 * the result after construction.
 */
package com.lanvifen.studentshd.entity;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;

import java.io.Serializable;

public class HtmlTransmitEntity implements Serializable {
    //除了默认加载类型定义
    private static final int PAGE_URL = 0;
    private static final int PAGE_HTML = 1;
    //页面类型，标题以及页面是否需要刷新，页面加载方式（URL，or HTML）
    public String pageType;
    public String title;
    public boolean isNeedFlush;
    public String hid = "";
    public int pageLoadWay;
    //链接（URL or 富文本内容）
    public String htmlUrl;
    public String nicename = "";
    public String username = "";
    //老师留言除外的加载标识，若需扩展可用
    public String load_type = "";

    public HtmlTransmitEntity(Context context, String pageType, String htmlUrl) {
        if (context == null) {
            context = EkwStudentApp.getInstance().getApplicationContext();
        }
        this.pageType = pageType;
        this.pageLoadWay = htmlUrl.startsWith("http") ? PAGE_URL : PAGE_HTML;
        this.htmlUrl = htmlUrl;
        switch (pageType) {
            case "user_pay_help":
                this.title = context.getString(R.string.user_pay_help);
                this.isNeedFlush = false;
                break;
            case "user_code":
                this.title = context.getString(R.string.user_qrcord);
                this.isNeedFlush = false;
                break;
            case "user_vip_privilege":
                this.isNeedFlush = false;
                this.title = context.getString(R.string.user_vip_privilege);
                break;
            case "user_vip_service":
                this.isNeedFlush = false;
                this.title = context.getString(R.string.user_vip_service_terms);
                break;
            case "lanvifen_official_notice":
                this.title = context.getString(R.string.active_detail);
                this.isNeedFlush = false;
                break;
            // The default label sits in the middle of the switch, but Java matches case labels by
            // value and not by position. So the later cases such as "hw_getrank" still match, and
            // only unknown keys and these two keys get the default title.
            case "user_semester_report":
            case "user_banner_details":
            default:
                this.title = context.getString(R.string.default_title);
                this.isNeedFlush = false;
                break;
            case "user_center_help":
                this.isNeedFlush = false;
                this.title = context.getString(R.string.user_user_help);
                break;
            // This and the following cases up to "user_what_parent" do not assign isNeedFlush, so
            // the boolean keeps its default of false. "hw_getrank" is the only page type that sets
            // it to true.
            case "user_center_rules":
                this.title = context.getString(R.string.user_user_rules);
                break;
            case "user_center_ebean":
                this.title = context.getString(R.string.user_bean);
                break;
            case "user_center_level":
                this.title = context.getString(R.string.user_level);
                break;
            case "user_online_service":
                this.title = context.getString(R.string.user_service);
                break;
            case "user_service_help_detail":
                this.title = context.getString(R.string.user_service_detail);
                break;
            //老师留言
            case "user_what_flag":
                this.title = context.getString(R.string.user_what_flag);
                this.load_type = "flag_intro";
                break;
            //以下老师留言
            case "user_what_parent":
                this.title = context.getString(R.string.user_parent_load);
                this.load_type = "parents_load";
                break;
            case "hw_getrank":
                this.title = context.getString(R.string.hw_rank_list);
                this.isNeedFlush = true;
                break;
            case "hw_rank_help":
                this.title = context.getString(R.string.hw_rank_help);
                this.isNeedFlush = false;
                break;
        }
    }

    //设置用户信息
    public void setUser(String uname, String nname) {
        this.nicename = nname;
        this.username = uname;
    }

    //某些界面需要自定义标题
    public HtmlTransmitEntity setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

}
