/*
 * Keeps the accounts that have logged in on this device as one JSON list in a shared-preferences
 * file, along with an in-memory current user. Each change reads the whole list, edits it and
 * writes it all back, so the last writer wins. saveUser and updateUserInfo act only when
 * UserPrefs.isNormal is true. New accounts go to the end and the list holds at most five, the
 * oldest being dropped first. The methods at the end forward to these under other names.
 */
package com.lanvifen.studentshd.global.datamanager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.usercenter.entity.UserAccountBean;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/*
  管理已保存的用户账号
 */
public class UserAccountManager {
    /**
     * Created eagerly when the class loads. currentUser lives only in memory and is not written to
     * preferences.
     */
    private static UserAccountManager instance = new UserAccountManager();
    private UserAccountBean currentUser = null;
    public static UserAccountManager getInstance() {
        return instance;
    }

    private UserAccountManager() {

    }
    // 获取用户
    public UserAccountBean getCurrentUser() {
        return currentUser;
    }

    // 设置当前用户
    public void setCurrentUser(UserAccountBean user) {
        this.currentUser = user;
    }

    // 保存用户账号list列表
    public void saveUserList(List<UserAccountBean> list) {
        // The whole list is serialized into a single key, replacing whatever was stored there.
        SharedPrefsUtils.setSpValueByFile(AppContext.getContext(), "USER_UPDATE_MODE", "USER_UPDATE_MODE_KEY", JsonParser.toJson(list));
    }

    // 获取用户账号list列表
    public List<UserAccountBean> getUserList() {
        String json = SharedPrefsUtils.getSpValueByFile(AppContext.getContext(), "USER_UPDATE_MODE", "USER_UPDATE_MODE_KEY");
        // Callers must handle a null result; getAccountList turns null into an empty list.
        return JsonParser.parseList(json, UserAccountBean.class);
    }

    // 保存用户（若以前用户有账号信息，则修改，没有，则增加）
    public void saveUser(boolean isLoginSchool, int loginTypeCode, String account, String psw_md5, int psw_length,
                         String uid, UserInfoEntity mUserInfoEntity, LoginSchoolBean loginSchoolBean) {
        if (UserPrefs.getInstance().isNormal()) {
            List<UserAccountBean> list = UserAccountManager.getInstance().getUserList();
            UserAccountBean userAccountBean = buildUser(isLoginSchool, loginTypeCode, account, psw_md5, psw_length, uid, mUserInfoEntity, loginSchoolBean);
            boolean isAdd = false;
            if (list == null || list.size() < 1) {
                list = new ArrayList<>();
                list.add(userAccountBean);
            } else {
                int len = list.size();
                // Each stored entry whose uid matches is overwritten in place, so a known account
                // keeps its position.
                for (int i = 0; i < len; i++) {
                    if (list.get(i).getUid().equals(uid)) {
                        list.set(i, userAccountBean);
                        isAdd = true;
                    }
                }
                if (!isAdd) {
                    // Example: with five accounts stored and a new uid, entry 0 (the oldest) is
                    // removed and the new one appended, so five remain.
                    if (list.size() >= 5) {
                        list.remove(0);
                    }
                    list.add(userAccountBean);
                }
            }
            UserAccountManager.getInstance().saveUserList(list);
        }
    }

    // 更新用户基本信息
    public void updateUserInfo(String uid, UserInfoEntity mUserInfoEntity) {
        // Changes only the user info of matching entries and keeps the stored credentials.
        if (UserPrefs.getInstance().isNormal()) {
            List<UserAccountBean> list = UserAccountManager.getInstance().getUserList();
            if (list != null && list.size() >= 1) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (list.get(i).getUid().equals(uid)) {
                        list.get(i).setUserInfoEntity(mUserInfoEntity);
                    }
                }
            }
            UserAccountManager.getInstance().saveUserList(list);
        }
    }

    // 移除用户信息
    public void removeUser(UserAccountBean user) {
        // Writes back the list without the entry whose uid matches the given user's uid.
        List<UserAccountBean> list = UserAccountManager.getInstance().getUserList();
        List<UserAccountBean> newList = new ArrayList<>();
        newList.addAll(list);
        if (list != null && list.size() >= 1) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (list.get(i).getUid().equals(user.getUid())) {
                    newList.remove(i);
                }
            }
        }
        UserAccountManager.getInstance().saveUserList(newList);
    }

    /**
     * 构造用户账号信息
     */
    private UserAccountBean buildUser(boolean isLoginSchool, int loginTypeCode, String account, String psw_md5, int psw_length,
                                      String uid, UserInfoEntity mUserInfoEntity, LoginSchoolBean loginSchoolBean) {
        UserAccountBean userAccountBean = new UserAccountBean();
        userAccountBean.setAccount(account);
        userAccountBean.setPsd_md5(psw_md5);
        userAccountBean.setPsd_length(psw_length);
        // The school bean is attached only for school logins and is otherwise left unset.
        if (isLoginSchool) {
            userAccountBean.setLoginSchoolBean(loginSchoolBean);
        }
        userAccountBean.setUid(uid);
        userAccountBean.setLoginType(loginTypeCode);
        userAccountBean.setUserInfoEntity(mUserInfoEntity);
        return userAccountBean;
    }

    // ---- the accounts of this device under the names their callers use ----

    /** The accounts that logged in on this device (at most five), empty when none. */
    public List<UserAccountBean> getAccountList() {
        // The empty list is only returned and is not stored.
        List<UserAccountBean> list = getUserList();
        return list == null ? new ArrayList<UserAccountBean>() : list;
    }

    public void removeAccount(UserAccountBean user) {
        removeUser(user);
    }

    /** The account to log in with next (null: none chosen). */
    public void setSwitchAccount(UserAccountBean user) {
        // Only replaces the in-memory current user; nothing is saved.
        setCurrentUser(user);
    }
}
