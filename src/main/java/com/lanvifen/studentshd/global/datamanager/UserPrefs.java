/*
 * Singleton over the private preferences file "sp_user_provider" that holds login state: uid,
 * token, login type, logged-in flag, the account names and passwords last entered, identity and
 * user type. When a key is missing the getters return defaults (identity "1", user type "normal",
 * empty strings, 0, false), so a fresh install reads as a logged-out normal user. Setters use
 * apply(), which updates memory at once and writes to disk in the background. The three mode
 * checks each combine identity with user type in their own way, so more than one can be true at
 * the same time.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;

public class UserPrefs {
    /**
     * volatile means a thread that sees instance non-null also sees prefs, which is assigned
     * before it inside the lock.
     */
    private static volatile UserPrefs instance;
    private static SharedPreferences prefs;
    public static UserPrefs getInstance(){
        // Double-checked locking: only the first calls enter the lock, and the inner check stops a
        // second thread from creating another instance.
        if(instance == null){
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    prefs = EkwStudentApp.getInstance()
                            .getmAppCtx()
                            .getSharedPreferences("sp_user_provider", Context.MODE_PRIVATE);
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * 是否是游客登录模式
     * @return false-游客模式
     */
    public boolean isNotVisitor(){
        String loginIdentity = prefs.getString("sp_login_identity", "1");
        String usertype = prefs.getString("sp_login_usertype", "normal");
        // Both must hold. For example, user type "normal" with identity "0" still returns false.
        boolean b = !("visitor".equals(usertype)) && !("0".equals(loginIdentity));
        return b;
    }

    /**
     * 是否是体验账号模式
     * @return false-非体验账号模式
     */
    public boolean isExperience(){
        String loginIdentity = prefs.getString("sp_login_identity", "1");
        String usertype = prefs.getString("sp_login_usertype", "normal");
        // Either is enough. For example, identity "2" with the default user type returns true.
        boolean b = "experience".equals(usertype) || "2".equals(loginIdentity);
        return b;
    }

    /**
     * 是否是普通模式模式
     * @return false-非普通模式
     */
    public boolean isNormal(){
        String loginIdentity = prefs.getString("sp_login_identity", "1");
        String usertype = prefs.getString("sp_login_usertype", "normal");
        // Either is enough, so the defaults return true. User type "visitor" with identity "1" is
        // also true, while isNotVisitor returns false for it.
        boolean b = "normal".equals(usertype) || "1".equals(loginIdentity);
        return b;
    }

    public String getUid(){
        return prefs.getString("sp_user_uid", "");
    }
    public void setUid(String uid){
        prefs.edit().putString("sp_user_uid",uid).apply();
    }

    public String getToken(){
        return prefs.getString("sp_user_token", "");
    }
    public void setToken(String token){
        prefs.edit().putString("sp_user_token",token).apply();
    }

    public int getLoginType(){
        return prefs.getInt("sp_login_type", 0);
    }
    public void setLoginType(int loginType){
        prefs.edit().putInt("sp_login_type",loginType).apply();
    }

    public boolean isLogined(){
        return prefs.getBoolean("sp_is_logined", false);
    }
    public void setLogined(boolean isLogined){
        prefs.edit().putBoolean("sp_is_logined",isLogined).apply();
    }

    public String getFastAccount(){
        return prefs.getString("sp_login_fast_account", "");
    }
    public void setFastAccount(String fastAccount){
        prefs.edit().putString("sp_login_fast_account", fastAccount).apply();
    }

    public String getFastPsw(){
        return prefs.getString("sp_login_fast_psw", "");
    }
    public void setFastPsw(String fastPsw){
        prefs.edit().putString("sp_login_fast_psw", fastPsw).apply();
    }

    public String getRealAccount(){
        return prefs.getString("sp_login_real_account", "");
    }
    public void setRealAccount(String realAccount){
        prefs.edit().putString("sp_login_real_account", realAccount).apply();
    }

    public String getRealPsw(){
        return prefs.getString("sp_login_real_psw", "");
    }
    public void setRealPsw(String realPsw){
        prefs.edit().putString("sp_login_real_psw", realPsw).apply();
    }

    public String getIdentity(){
        return prefs.getString("sp_login_identity", "1");
    }
    public void setIdentity(String identity){
        prefs.edit().putString("sp_login_identity", identity).apply();
    }

    public String getUserType(){
        return prefs.getString("sp_login_usertype", "normal");
    }
    public void setUserType(String userType){
        prefs.edit().putString("sp_login_usertype", userType).apply();
    }

    public int getFirstLogin(){
        return prefs.getInt("sp_login_is_firstlogin", 0);
    }
    public void setFirstLogin(int isFirstLogin){
        prefs.edit().putInt("sp_login_is_firstlogin", isFirstLogin).apply();
    }

    /**
     * 获取绑定真实学校
     */
    public LoginSchoolBean getRealBindSchool() {
        // Tries the bound-school entry first and falls back to the selected school when that entry
        // is empty or does not parse. The fallback string is parsed without an emptiness check,
        // and its result is returned as is.
        String realBindSchoolStr = SharedPrefsUtils.getSchoolSelectEntry(EkwStudentApp.getInstance().getmAppCtx(), "REAL_BIND_SCHOOLS");
        LoginSchoolBean realBindSchoolBean = null;
        if (!TextUtils.isEmpty(realBindSchoolStr)) {
            realBindSchoolBean = JsonParser.parseObject(realBindSchoolStr, LoginSchoolBean.class);
        }
        if (realBindSchoolBean == null) {
            realBindSchoolStr = SharedPrefsUtils.getSchoolSelect(EkwStudentApp.getInstance().getmAppCtx(), "REAL_SELECTED_SCHOOL");
            realBindSchoolBean = JsonParser.parseObject(realBindSchoolStr, LoginSchoolBean.class);
        }
        return realBindSchoolBean;
    }

    // ---- the same values under the names their callers use ----

    public boolean isLogin() {
        // These forwarders read and write the same keys, with the same defaults, as the methods
        // they call.
        return isLogined();
    }

    /** Which login page was used last (school or independent account). */
    public int getLoginMode() {
        return getLoginType();
    }

    public void setLoginMode(int loginMode) {
        setLoginType(loginMode);
    }

    public String getFastPassword() {
        return getFastPsw();
    }

    public String getRealPassword() {
        return getRealPsw();
    }
}
