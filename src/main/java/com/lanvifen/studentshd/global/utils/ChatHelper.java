/*
 * Opens the customer-service chat for the signed-in student and asks that service how many
 * messages are unread. Both methods read the uid and token from UserPrefs and the profile from the
 * app's user-info manager. From these they derive the same visitor name and visitor ID, so the
 * unread query names the visitor that startChat registered. startChat also packs device and
 * student details into a JSON object and hands it to the SDK through the static
 * Constants.otherParams before it starts the session. The unread count lives in a static field
 * that an SDK callback fills in.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.constant.Constants;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.utils.MoorUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {
    public static String chatTag = "";
    /**
     * Holds the last count delivered by the unread-query callback; it is static and written from
     * that callback, so a read sees whatever the most recent reply set.
     */
    private static int unreadCount;

    // 打开在线客服会话，并把设备与学生信息作为自定义字段传给客服
    public static void startChat(Activity mActivity) {
        // A missing or finishing activity cannot host the chat screen, so the call returns before
        // touching the SDK.
        if (mActivity == null || mActivity.isFinishing()) return;
        // May be null when the profile has not been loaded; the later uses check userInfo for null
        // first.
        UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfoEntity();
        KfStartHelper kfStartHelper = new KfStartHelper(mActivity);
        kfStartHelper.closeLog();
        kfStartHelper.setOpenBrowser(false);

        // 用户ID
        String userId = UserPrefs.getInstance().getUid();
        // Token
        String userToken = UserPrefs.getInstance().getToken();

        // Device fields are always put here; student fields are added below only for a logged-in
        // user with a loaded profile. A JSONException is logged and the chat still opens with
        // whatever fields were put so far.
        JSONObject jsonObject = new JSONObject();
        JSONObject temp = null;
        try {
            jsonObject.put("身份", "学生");
            jsonObject.put("设备信息", "AndroidHD");
            jsonObject.put("设备厂商", DeviceInfoUtil.getBrand());
            jsonObject.put("设备型号", DeviceInfoUtil.getModel());
            jsonObject.put("Android版本", DeviceInfoUtil.getOsVersion());
            jsonObject.put("APP版本", DeviceInfoUtil.getVersionName(mActivity));
            jsonObject.put("渠道", DeviceInfoUtil.getChannel(mActivity));
        } catch (JSONException e1) {
            LogUtils.error("OnlineServieUtils", "startChat——>e1=" + e1.toString());
        }
        /**
         * 访客名字
         * 格式为 学段_学校_昵称
         */
        String userName;
        /**
         * 访客头像
         * 如无头像，传default
         */
        String userIcon;
        /**
         *  访客ID
         *  游客时传default
         */
        String courseID;
        // An empty token means a guest: name, icon and ID all take fixed values and no student
        // fields are added.
        if ("".equals(userToken)) {//token为空 设为游客取默认头像
            userName = "游客";
            userIcon = "default";
            courseID = "default";
        } else {//设为头像名字
            if ("".equals(userId))
                userId = "default";//用户id为空 取default
            courseID = userId;
            // Nickname and school period are both needed to build the name; otherwise the generic
            // student name is used. Example: period school_high, school SchoolA and nickname nick
            // give 高中_SchoolA_nick, and an unknown period such as school_college is shown as 初中.
            if (userInfo != null && userInfo.getNicename() != null && userInfo.getSchool_period() != null) {//判断用户信息是否返回
                String schoolStage;
                String str = userInfo.getSchool_period();
                //学段
                switch (str) {
                    case "school_primary":
                        schoolStage = "小学";
                        break;
                    case "school_middle":
                        schoolStage = "初中";
                        break;
                    case "school_high":
                        schoolStage = "高中";
                        break;
                    default:
                        // 匹配不到学段按照初中处理
                        schoolStage = "初中";
                        break;
                }
                userName = schoolStage + "_" + userInfo.getSchool() + "_" + userInfo.getNicename();
                try {
                    jsonObject.put("学校", userInfo.getSchool());
                    jsonObject.put("姓名", userInfo.getNicename());
                    jsonObject.put("学段", schoolStage);
                    jsonObject.put("班级", userInfo.getClasses());
                    jsonObject.put("性别", userInfo.getSex());
                    jsonObject.put("学生电话", userInfo.getUserPhone());
                    jsonObject.put("家长电话", userInfo.getParentPhone());
                    jsonObject.put("翼课号", userInfo.getUsername());
                    jsonObject.put("UID", userId);
                    jsonObject.put("是否是Vip", userInfo.getVipPower().isVipStatus() ? "是" : "否");
                    jsonObject.put("vip类型", userInfo.getVipPower().getVip_type());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                userName = "同学";
            }
            // The avatar is used whenever the profile exists, even when the nickname check above
            // failed.
            if (userInfo != null && userInfo.getAvatar() != null)
                userIcon = userInfo.getAvatar();
            else userIcon = "default";
        }

        // The whole field map is serialized, URL-encoded and wrapped under the customField key. It
        // is set before initSdkChat is called, and because the field is static it stays in place
        // for later chats until it is overwritten.
        try {
            temp = new JSONObject();
            temp.put("customField", URLEncoder.encode(jsonObject.toString()));
            Constants.otherParams = temp.toString();
        } catch (JSONException e) {
            LogUtils.error("OnlineServieUtils", "startChat——>e2=" + e.toString());
        }
        kfStartHelper.setIsHDApp(true);
        kfStartHelper.setUserIcon(userIcon);
        // 客服接入ID
        String groupId = "YOUR_ACCESS_ID";
        // Starts the SDK session with the access ID, the visitor name and the visitor ID built
        // above.
        kfStartHelper.initSdkChat(groupId, userName, courseID);
    }


    // 获取客服未读消息数，查询是异步的，返回的是上一次取到的数量
    public static int getUnreadCount(Context context) {
        UserInfoEntity userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfoEntity();

        // 用户ID
        String userId = UserPrefs.getInstance().getUid();
        // Token
        String userToken = UserPrefs.getInstance().getToken();

        /**
         * 访客名字
         * 格式为 学段_学校_昵称
         */
        String userName;
        /**
         *  访客ID
         *  游客时传default
         */
        String courseID;

        // Same guest and name rules as startChat, without the avatar, so the query uses the same
        // visitor name and ID.
        if ("".equals(userToken)) {//token为空 设为游客
            userName = "游客";
            courseID = "default";
        } else {
            if ("".equals(userId))
                userId = "default";//用户id为空 取default
            courseID = userId;
            if (userInfo != null && userInfo.getNicename() != null && userInfo.getSchool_period() != null) {//判断用户信息是否返回
                String schoolStage;
                String str = userInfo.getSchool_period();
                //学段
                switch (str) {
                    case "school_primary":
                        schoolStage = "小学";
                        break;
                    case "school_high":
                        schoolStage = "高中";
                        break;
                    // school_middle and any unrecognized period share the 初中 branch, which matches
                    // the default in startChat.
                    case "school_middle":
                    default:
                        // 匹配不到学段按照初中处理
                        schoolStage = "初中";
                        break;
                }
                userName = schoolStage + "_" + userInfo.getSchool() + "_" + userInfo.getNicename();
            } else {
                userName = "同学";
            }
        }
        // 已初始化时才向服务端查询未读数
        if(MoorUtils.isInitForUnread(context)) {
            // The reply only updates the static field through the listener, so the first call
            // after startup returns 0 unless an earlier reply has already arrived.
            IMChatManager.getInstance().getMsgUnReadCountFromService("YOUR_ACCESS_ID", userName, courseID, new IMChatManager.HttpUnReadListen() {
                @Override
                public void getUnRead(int i) {
                    unreadCount = i;
                }
            });
        }else
        {
            // Without initialization the cached count is reset, so a later initialized call starts
            // from 0 rather than from an old total.
            unreadCount=0;
        }
        return unreadCount;
    }
}
