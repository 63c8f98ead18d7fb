/*
 * Static helpers that persist small app values through Android SharedPreferences. Each method
 * opens a named file in MODE_PRIVATE and reads or writes one key with a fixed default, or a
 * default the caller supplies. Many file names end with the current UserPrefs uid, so each
 * signed-in user gets a separate file, while files such as lanvifen_switch, SP_SCHOOL_SELECT and
 * SP_SETTING_FIRST are shared by every user of the device; SP_SETTING instead keeps the uid in the
 * key. The class holds no state: the uid and the preferences are fetched again on every call, so a
 * getter and its setter agree only when they use the same file name and key. Writes use apply,
 * which returns before the disk write, except saveVersionCode.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;
import com.lanvifen.studentshd.oraltraining.entity.VoiceBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

public class SharedPrefsUtils {

    /**
     * START_STATE, WTB_DESC_STATE, SP_TABS and SP_OAUTH are whole file names; TUTOR_INDEX_DUBBING,
     * SP_TUTORINFO and TUTOR_GRADE are file-name prefixes that get the uid appended;
     * TOURIST_EXIT_VALUE, NET_REMIND, EYE_PROTECT and GUIDE_WORD_HW are keys inside files;
     * TUTOR_GRADE serves as both prefix and key.
     */
    private static final String START_STATE = "start_state";
    private static final String WTB_DESC_STATE = "wtb_desc_state";
    private static final String TUTOR_INDEX_DUBBING = "sp_tutor_index_dubbing";
    private static final String SP_TABS = "sptab";
    private static final String TUTOR_GRADE = "tutor_grade";
    private static final String SP_OAUTH = "sp_oauth_login";
    private static final String SP_TUTORINFO = "sp_tutorinfo";
    private static final String TOURIST_EXIT_VALUE = "tourist_exit_value";
    private static final String NET_REMIND = "netremind";
    private static final String EYE_PROTECT = "eyeprotect";
    private static final String GUIDE_WORD_HW = "GUIDE_WORD_HW";

    /**
     * Joins key and suffix with an underscore, so ("score", 3) gives "score_3" and ("score", -2)
     * gives "score_-2". It returns "" when the key is null or empty or the suffix is 0, which
     * tells the caller that no key could be built.
     */
    public static String buildSuffixKey(String key, int suffix) {
        return (!TextUtils.isEmpty(key) && (0 != suffix)) ? (key + "_" + suffix) : "";
    }

    /**
     * The key carries the app version name, so a flag stored for one version is not seen by
     * another. A new version reads the default true until setStartViewShown stores a value under
     * its own name. Keys for older versions stay in the file.
     */
    public static boolean isStartViewShown(Context context) {
        String versionName = DeviceInfoUtil.getVersionName(context);
        SharedPreferences shares = context.getSharedPreferences(START_STATE,
                Context.MODE_PRIVATE);
        return shares.getBoolean("start_view_state" + versionName, true);
    }

    public static void setStartViewShown(Context context, boolean shown) {
        String versionName = DeviceInfoUtil.getVersionName(context);
        SharedPreferences shares = context.getSharedPreferences(START_STATE,
                Context.MODE_PRIVATE);
        shares.edit().putBoolean("start_view_state" + versionName, shown).apply();
    }

    /**
     * Returns "0" until setPrivacyVersion stores a value. The value shares the START_STATE file
     * with the per-version start-view flags, but its key never starts with "start_view_state", so
     * the two cannot collide.
     */
    public static String getPrivacyVersion(Context context) {
        SharedPreferences shares = context.getSharedPreferences(START_STATE,
                Context.MODE_PRIVATE);
        return shares.getString("privacy_version_state", "0");
    }

    public static void setPrivacyVersion(Context context, String versionName) {
        SharedPreferences shares = context.getSharedPreferences(START_STATE,
                Context.MODE_PRIVATE);
        shares.edit().putString("privacy_version_state", versionName).apply();
    }


    /**
     * The name is appended to the prefix with no separator, so name "home" reads key
     * "SP_CNT_KEYhome". The file is device-wide, and an unset key gives "".
     */
    public static String getCntValue(Context context, String name) {
        SharedPreferences shares = context.getSharedPreferences("SP_CNT_FILE",
                Context.MODE_PRIVATE);
        return shares.getString("SP_CNT_KEY" + name, "");
    }

    public static void setCntValue(Context context, String name, String value) {
        SharedPreferences shares = context.getSharedPreferences("SP_CNT_FILE",
                Context.MODE_PRIVATE);
        shares.edit().putString("SP_CNT_KEY" + name, value).apply();
    }

    /**
     * 获取封闭的退出值
     */
    public static long getTouristExitValue(Context context) {
        // A null context returns 0, the same value as an unset entry, so callers cannot tell the
        // two apart.
        if (null == context) {
            return 0;
        }
        // This file name has no uid, so it is a different file from the per-user
        // "SP_CUSTOM_FILE"+uid used by getCustomValue, getWindowsVipTime and getVipRemindTime.
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE",
                Context.MODE_PRIVATE);
        return shares.getLong(TOURIST_EXIT_VALUE, 0);
    }

    /**
     * 设置封闭的退出值
     */
    public static void setTouristExitValue(Context context, long exitValue) {
        if (null == context) {
            return;
        }
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE",
                Context.MODE_PRIVATE);
        shares.edit().putLong(TOURIST_EXIT_VALUE, exitValue).apply();
    }

    public static String getTab(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SP_TABS, Context.MODE_PRIVATE);
        // A fresh install, or a cleared file, reads as the "homework" tab until setTab stores
        // another type.
        return prefs.getString("tab", "homework");
    }

    public static void setTab(Context context, String type) {
        SharedPreferences prefs = context.getSharedPreferences(SP_TABS, Context.MODE_PRIVATE);
        prefs.edit().putString("tab", type).apply();
    }

    public static void setPublicNotice(Context context, String key, String notice) {
        if (context == null)
            return;
        // The file name is resolved from the uid at call time, so after a user switch the same key
        // goes to the new user's file. The stored key is key+"notice", so key "exam" becomes
        // "examnotice".
        SharedPreferences shares = context.getSharedPreferences("public_notice" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString(key + "notice", notice).apply();
        shares = context.getSharedPreferences("public_notice" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString(key + "notice", notice).apply();
    }

    public static String getPublicNotice(Context context, String key) {
        if (context == null)
            return "";
        // Returns "" both for a null context and for a notice that was never stored.
        SharedPreferences shares = context.getSharedPreferences("public_notice" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getString(key + "notice", "");
    }

    /**
     * The Boolean parameter is unboxed by putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setNewNotice(Context context, String key, Boolean bool) {
        if (context == null)
            return;
        // This uses the same key+"notice" scheme as the public notice but a "new_notice" file, so
        // a shared key does not overwrite the other value.
        SharedPreferences shares = context.getSharedPreferences("new_notice" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putBoolean(key + "notice", bool).apply();
    }

    public static Boolean getNewNotice(Context context, String key) {
        if (context == null)
            return false;
        SharedPreferences shares = context.getSharedPreferences("new_notice" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getBoolean(key + "notice", false);
    }

    public static void setPushValue(Context context, String message, int push) {
        if (context == null) {
            return;
        }
        // The stored int sits under message+"PUSH" in a per-user file, and getPushValue returns 0
        // for a message that was never stored.
        SharedPreferences shares = context.getSharedPreferences("SP_PUSH" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putInt(message + "PUSH", push).apply();
    }

    public static int getPushValue(Context context, String message) {
        if (context == null) {
            return 0;
        }
        SharedPreferences shares = context.getSharedPreferences("SP_PUSH" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getInt(message + "PUSH", 0);
    }

    public static int getLoginCount(Context context) {
        if (context == null)
            return 0;
        // No increment helper exists here. Changing the count means reading it with getLoginCount
        // and writing the new absolute value with setLoginCount, and these two calls are not
        // atomic.
        SharedPreferences shares = context.getSharedPreferences("SP_LOGIN_COUNT" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getInt("LOGIN_COUNT", 0);
    }

    public static void setLoginCount(Context context, int count) {
        if (context == null)
            return;
        SharedPreferences shares = context.getSharedPreferences("SP_LOGIN_COUNT" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putInt("LOGIN_COUNT", count).apply();
    }

    /*配音标签列表持久化*/
    public static void setDubbingLabelList(Context context, String labsList) {
        // The per-user SP_DUBBING file holds three separate keys: the label list, the school
        // period and the level. Of these, only the label list has a getter in this class.
        SharedPreferences shares = context.getSharedPreferences("SP_DUBBING" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString("DUBBING_LABEL_LIST", labsList).apply();
    }

    public static String getDubbingLabelList(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_DUBBING" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getString("DUBBING_LABEL_LIST", "");
    }

    public static void setDubbingSchoolPeriod(Context context, int PeriodId) {
        // The value goes under DUBBING_LABEL_SCHOOLPERIOD in the same per-user file as the label
        // list.
        SharedPreferences shares = context.getSharedPreferences("SP_DUBBING" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putInt("DUBBING_LABEL_SCHOOLPERIOD", PeriodId).apply();
    }

    /*年级持久化**/
    public static void setDubbingLevel(Context context, int LevelId) {
        SharedPreferences shares = context.getSharedPreferences("SP_DUBBING" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putInt("DUBBING_LABEL_LEVEL", LevelId).apply();
    }

    /*背默词本引导语持久化*/
    public static void setGuideWordHw(Context context, boolean remind) {
        // Guide flags are kept per user, so a newly signed-in user reads the default true again.
        SharedPreferences shares = context.getSharedPreferences("SP_GUIDE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putBoolean(GUIDE_WORD_HW, remind).apply();
    }

    public static boolean isGuideWordHw(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_GUIDE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // The default true holds until setGuideWordHw stores false for this uid.
        return shares.getBoolean(GUIDE_WORD_HW, true);
    }

    /*设置班级类型*/
    public static void setUserClass(Context context, String PeriodId) {
        // USER_CLASS shares the per-user SP_GUIDE file with the word-guide flag, but it is stored
        // as a string.
        SharedPreferences shares = context.getSharedPreferences("SP_GUIDE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString("USER_CLASS", PeriodId).apply();
    }

    /*持久化云课班属性*/
    public static void setUserIsCloud(Context context, boolean isCloud) {
        SharedPreferences shares = context.getSharedPreferences("SP_USERINFO" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putBoolean("USER_IS_CLOUD", isCloud).apply();
    }


    public static boolean isUserCloud(Context context) {
        // Reads false until setUserIsCloud stores a value for the current uid.
        SharedPreferences shares = context.getSharedPreferences("SP_USERINFO" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getBoolean("USER_IS_CLOUD", false);
    }

    public static void setSelectedSchoolId(Context context, String schoolId) {
        // SP_SCHOOL_SELECT is device-wide and holds several entries: school id, school name,
        // province, account city code and location, and the APK download URL, plus any key written
        // through putSchoolSelect or putSchoolSelectEntry. A generic key with one of these names
        // overwrites that entry.
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        shares.edit().putString("LOGIN_SELECT_SCHOOL_ID", schoolId).apply();
    }

    public static String getSelectedSchoolId(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        return shares.getString("LOGIN_SELECT_SCHOOL_ID", "");
    }

    public static void setSchoolName(Context context, String str) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        shares.edit().putString("SCHOOL_NAME", str).apply();
    }

    public static String getSchoolName(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        return shares.getString("SCHOOL_NAME", "");
    }


    public static void setSelectProvince(Context context, String provinceCode) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        shares.edit().putString("SELECT_PROVINCE", provinceCode).apply();
    }

    public static String getSelectProvince(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        return shares.getString("SELECT_PROVINCE", "");
    }

    public static String getAccountCityCode(Context context) {
        // No setter for ACCOUNT_CITYCODE or ACCOUNT_LOCATION exists in this class. A
        // putSchoolSelect call with the same key name writes the entry that these getters read.
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        return shares.getString("ACCOUNT_CITYCODE", "");
    }

    public static String getAccountLocation(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        return shares.getString("ACCOUNT_LOCATION", "");
    }

    public static boolean isFirstRun(Context context, String pageTag) {
        // Each page tag gets its own flag in a per-user file. The flag reads true until
        // setFirstRun stores false for that tag, and a different uid starts again from true.
        SharedPreferences shares = context.getSharedPreferences("lanvifen_isfirst" + UserPrefs.getInstance().getUid(), Context.MODE_PRIVATE);
        return shares.getBoolean(pageTag, true);
    }

    public static void setFirstRun(Context context, boolean isFirstRun, String pageTag) {
        SharedPreferences shares = context.getSharedPreferences("lanvifen_isfirst" + UserPrefs.getInstance().getUid(), Context.MODE_PRIVATE);
        shares.edit().putBoolean(pageTag, isFirstRun).apply();
    }

    public static void setSpValueInFile(Context context, String fileName, String key, String value) {
        if (context == null)
            return;
        // The uid is appended directly to the file name, so fileName "draft" with uid 42 writes
        // the file "draft42". A null context makes this call do nothing.
        SharedPreferences shares = context.getSharedPreferences(fileName + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString(key, value).apply();
    }

    public static String getSpValueInFile(Context context, String fileName, String key) {
        SharedPreferences shares = context.getSharedPreferences(fileName + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // The default here is null, not "", so callers must check for null. This method has no
        // null-context guard, so the context must not be null.
        return shares.getString(key, null);
    }

    public static String getCustomValue(Context context, String key) {
        if (context == null)
            return "";
        // SP_CUSTOM_FILE+uid also holds long entries (SP_WINDOWS_VIP_TIME, SP_VIP_REMIND_TIME).
        // Reading one of those keys here throws a ClassCastException, because getString fails on a
        // non-string value.
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getString(key, "");
    }

    public static void setCustomValue(Context context, String key, String value) {
        if (context == null)
            return;
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putString(key, value).apply();
    }

    public static void setNetRemind(Context context, boolean isTrue) {
        // NET_REMIND and EYE_PROTECT share the "lanvifen_switch" file, which is not per user. Net
        // remind defaults to true.
        SharedPreferences shares = context.getSharedPreferences("lanvifen_switch",
                Context.MODE_PRIVATE);
        shares.edit().putBoolean(NET_REMIND, isTrue).apply();
    }

    public static boolean isNetRemind(Context context) {
        SharedPreferences shares = context.getSharedPreferences("lanvifen_switch",
                Context.MODE_PRIVATE);
        // Read through isMobileNetTipEnabled as well.
        return shares.getBoolean(NET_REMIND, true);
    }

    /**
     * 设置护眼模式
     */
    public static void setEyeProtect(Context context, boolean isTrue) {
        SharedPreferences shares = context.getSharedPreferences("lanvifen_switch",
                Context.MODE_PRIVATE);
        // EYE_PROTECT is device-wide and reads false until it is set.
        shares.edit().putBoolean(EYE_PROTECT, isTrue).apply();
    }

    public static boolean isEyeProtect(Context context) {
        SharedPreferences shares = context.getSharedPreferences("lanvifen_switch",
                Context.MODE_PRIVATE);
        return shares.getBoolean(EYE_PROTECT, false);
    }

    /*************口语评测*********************************************************/
    public static TutorEntity getTutorInfo(Context context) {
        SharedPreferences share = context.getSharedPreferences(SP_TUTORINFO + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // The JSON sits under "sp_spoken". An empty string, whether never stored or written by
        // setTutorInfo(null), skips parsing and makes the method return null.
        String data = share.getString("sp_spoken", "");
        TutorEntity tutorEntity = null;
        if (!TextUtils.isEmpty(data)) {
            tutorEntity = JsonParser.parseObject(data,TutorEntity.class);
        }
        return tutorEntity;
    }

    public static void setTutorInfo(Context context, TutorEntity tutorEntity) {
        if (context == null)
            return;
        SharedPreferences share = context.getSharedPreferences(SP_TUTORINFO + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // For a non-null entity, the editor clears the per-user file and then writes the JSON.
        // SharedPreferences applies the clear before the puts of the same edit, so the new value
        // survives. For null, only "sp_spoken" is blanked to "", and getTutorInfo turns that back
        // into null.
        if (tutorEntity != null) {
            String data = JsonParser.toJson(tutorEntity);
            editor.clear();
            editor.putString("sp_spoken", data);
            editor.apply();
        } else {
            editor.putString("sp_spoken", "");
            editor.apply();
        }
    }

    public static void setTutorGrade(Context context, int grade) {
        SharedPreferences share = context.getSharedPreferences(TUTOR_GRADE + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // The grade is stored under the key TUTOR_GRADE inside the file TUTOR_GRADE+uid.
        share.edit().putInt(TUTOR_GRADE, grade).apply();
    }

    public static int getTutorGrade(Context context) {
        SharedPreferences share = context.getSharedPreferences(TUTOR_GRADE + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // -1 is what an unset grade reads as. It lies outside the values callers normally store,
        // so it can mark "no grade yet".
        int status = share.getInt(TUTOR_GRADE, -1);
        return status;
    }

    public static List<VoiceBean> getTutorDubbingList(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(TUTOR_INDEX_DUBBING + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // Each key holds its own JSON list of VoiceBean. A missing or empty entry returns null
        // rather than an empty list.
        String data = share.getString(key, "");
        List<VoiceBean> dubbinginfos = null;
        if (!TextUtils.isEmpty(data)) {
            dubbinginfos = JsonParser.parseList(data,VoiceBean.class);
        }
        return dubbinginfos;
    }

    public static void setTutorDubbing(Context context, String dubbinginfos, String key) {
        if (context == null)
            return;
        SharedPreferences share = context.getSharedPreferences(TUTOR_INDEX_DUBBING + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // A value that is null, empty or only whitespace is stored as "", not removed, and
        // getTutorDubbingList reads it back as null. Other strings are stored unchanged, so they
        // must be a JSON VoiceBean list for the getter to parse them.
        if (dubbinginfos != null && !dubbinginfos.trim().equals("")) {
            editor.putString(key, dubbinginfos);
            editor.apply();
        } else {
            editor.putString(key, "");
            editor.apply();
        }
    }

    public static void clearTutorDubbing(Context context) {
        SharedPreferences share = context.getSharedPreferences(TUTOR_INDEX_DUBBING + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // This clears every key in the current user's dubbing file, but no other user's file or
        // other tutor data.
        editor.clear().apply();
    }

    public static boolean isContinuePlay(Context context) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        // SP_SETTING is a single device-wide file. The uid goes into the key instead, so
        // "SP_CONTINUE_PLAY"+uid keeps a separate value for each user, with a default of true.
        return share.getBoolean("SP_CONTINUE_PLAY" + UserPrefs.getInstance().getUid(), true);
    }

    public static void setContinuePlay(Context context, boolean on) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        share.edit().putBoolean("SP_CONTINUE_PLAY" + UserPrefs.getInstance().getUid(), on).apply();
    }

    public static boolean isCorrectNote(Context context) {
        // The VIP power entity is read before the preference, so getVipPowerEntity must return a
        // non-null value even when a stored setting exists.
        CommonVIPPowerEntity vipInfo = EkwStudentApp.getInstance().getVipDataManager().getVipPowerEntity();
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        // Until setCorrectNote stores a value, the result follows the current VIP data's
        // hw_entrance_error_note. Once a value is stored, it takes precedence.
        return share.getBoolean("SP_CORRECT" + UserPrefs.getInstance().getUid(),vipInfo.hw_entrance_error_note );
    }

    public static void setCorrectNote(Context context, boolean on) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        share.edit().putBoolean("SP_CORRECT" + UserPrefs.getInstance().getUid(), on).apply();
    }

    public static boolean isFirstSetting(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING_FIRST", Context.MODE_PRIVATE);
        // This file is device-wide and its default is false, the opposite of isFirstRun's default
        // of true.
        return share.getBoolean(key, false);
    }

    public static void setFirstSetting(Context context, String key,boolean bool) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING_FIRST", Context.MODE_PRIVATE);
        share.edit().putBoolean(key, bool).apply();
    }

    public static boolean isWtbDescFirst(Context context) {
        String versionName = DeviceInfoUtil.getVersionName(context);
        SharedPreferences share = context.getSharedPreferences(WTB_DESC_STATE, Context.MODE_PRIVATE);
        // Like the start view, the flag is keyed by version name, so each new version name reads
        // true again until setWtbDescFirst stores false.
        return share.getBoolean("wtb_desc_first_state" + versionName, true);
    }

    public static void setWtbDescFirst(Context context, boolean isFirst) {
        String versionName = DeviceInfoUtil.getVersionName(context);
        SharedPreferences share = context.getSharedPreferences(WTB_DESC_STATE, Context.MODE_PRIVATE);
        share.edit().putBoolean("wtb_desc_first_state" + versionName, isFirst).apply();
    }
    /*
           * PC 的 windows 会员到期时间
           * */
    public static long getWindowsVipTime(Context context) {
        // A null context returns 0, the same value as "never set".
        if (context == null) {
            return 0;
        }
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        return shares.getLong("SP_WINDOWS_VIP_TIME", 0);
    }

    public static void setWindowsVipTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putLong("SP_WINDOWS_VIP_TIME", time).apply();
    }

    public static int getTutorGoalScore(Context context) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        // Per-user key in the shared SP_SETTING file; 60 when nothing is stored.
        int goalScore = share.getInt("SP_TUTOR_GOALSCORE" + UserPrefs.getInstance().getUid(), 60);
        return goalScore;
    }

    public static void setTutorGoalScore(Context context, int score) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        share.edit().putInt("SP_TUTOR_GOALSCORE" + UserPrefs.getInstance().getUid(), score).apply();
    }

    public static int getTutorSpeed(Context context) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        // Per-user key in SP_SETTING; 1 when nothing is stored. The prompt setting below follows
        // the same scheme.
        int speed = share.getInt("SP_TUTOR_SPEED" + UserPrefs.getInstance().getUid(), 1);
        return speed;
    }

    public static void setTutorSpeed(Context context, int speed) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        share.edit().putInt("SP_TUTOR_SPEED" + UserPrefs.getInstance().getUid(), speed).apply();
    }

    public static int getTutorPrompt(Context context) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        int prompt = share.getInt("SP_TUTOR_PROMPT" + UserPrefs.getInstance().getUid(), 1);
        return prompt;
    }

    public static void setTutorPrompt(Context context, int prompt) {
        SharedPreferences share = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        share.edit().putInt("SP_TUTOR_PROMPT" + UserPrefs.getInstance().getUid(), prompt).apply();
    }

    public static void setConfigKey(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("SP_CONFIG",
                Context.MODE_PRIVATE);
        // A single device-wide string that reads "" when unset.
        share.edit().putString("SP_CONFIG_KEY", key).apply();
    }

    public static String getConfigKey(Context context) {
        SharedPreferences share = context.getSharedPreferences("SP_CONFIG",
                Context.MODE_PRIVATE);
        return share.getString("SP_CONFIG_KEY", "");
    }

    public static boolean getPushFlag(Context context, String key, boolean def) {
        SharedPreferences share = context.getSharedPreferences("sp_push_file",
                Context.MODE_PRIVATE);
        // The caller supplies the default. The file holds both booleans and strings, and reading a
        // key with the wrong type throws a ClassCastException, so a key must keep one type.
        return share.getBoolean(key, def);
    }

    public static void setPushFlag(Context context, String key, boolean value) {
        SharedPreferences share = context.getSharedPreferences("sp_push_file",
                Context.MODE_PRIVATE);
        share.edit().putBoolean(key, value).apply();
    }

    public static String getPushString(Context context, String key, String def) {
        SharedPreferences share = context.getSharedPreferences("sp_push_file",
                Context.MODE_PRIVATE);
        return share.getString(key, def);
    }

    public static void setPushString(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences("sp_push_file",
                Context.MODE_PRIVATE);
        share.edit().putString(key, value).apply();
    }

    public static void putSchoolSelect(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences("SP_SCHOOL_SELECT",
                Context.MODE_PRIVATE);
        // This writes the same file as putSchoolSelectEntry, and the two getters read it the same
        // way, so either pair sees the other's keys.
        share.edit().putString(key, value).apply();
    }

    public static String getSchoolSelect(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("SP_SCHOOL_SELECT",
                Context.MODE_PRIVATE);
        return share.getString(key, "");
    }
    public static void putSchoolSelectEntry(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences("SP_SCHOOL_SELECT",
                Context.MODE_PRIVATE);
        share.edit().putString(key, value).apply();
    }

    public static String getSchoolSelectEntry(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences("SP_SCHOOL_SELECT",
                Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    /*
    智能刷新
    */
    public static void setIntellRefresh(Context context, String key, boolean refresh) {
        // One boolean per caller-supplied key, in a device-wide file.
        SharedPreferences share = context.getSharedPreferences("sp_intell_refresh",
                Context.MODE_PRIVATE);
        share.edit().putBoolean(key, refresh).apply();
    }

    public static void setExpandBookHint(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("expand_book_hint", Context.MODE_PRIVATE);
        sp.edit().putBoolean("expand_book_hint", value).apply();
    }

    public static boolean isExpandBookHint(Context context) {
        SharedPreferences sp = context.getSharedPreferences("expand_book_hint", Context.MODE_PRIVATE);
        // The file and the key have the same name, and the flag reads true until setExpandBookHint
        // stores a value.
        return sp.getBoolean("expand_book_hint", true);
    }

    /*存储班级最新的一次时间*/
    public static void setClassLastTime(Context context, String classId, long lastTime) {
        // The value is zero-padded to ten characters, so 1234567 gives "0001234567" and -5 gives
        // "-000000005". Values with more than ten digits, such as 1700000000000, are not padded
        // and stay longer.
        String time = String.format("%010d", lastTime);
        SharedPreferences sp = context.getSharedPreferences("class_last_time", Context.MODE_PRIVATE);
        sp.edit().putString(classId, time).apply();
    }

    public static String getClassLastTime(Context context, String classId) {
        SharedPreferences sp = context.getSharedPreferences("class_last_time", Context.MODE_PRIVATE);
        // A class with no stored time reads "".
        return sp.getString(classId, "");
    }

    /*消息红点数字存储*/
    public static void setClassInfoNumber(Context context, String classId, String number) {
        if (context == null)
            return;
        SharedPreferences sp = context.getSharedPreferences("class_info_number", Context.MODE_PRIVATE);
        // The count is stored as a string per class id, and an unset class reads "0".
        sp.edit().putString(classId, number).apply();
    }

    public static String getClassInfoNumber(Context context, String classId) {
        SharedPreferences sp = context.getSharedPreferences("class_info_number", Context.MODE_PRIVATE);
        return sp.getString(classId, "0");
    }

    /** 存储授权时的oauth */
    public static void setOauthCode(Context context, String oauth) {
        SharedPreferences shares = context.getSharedPreferences(SP_OAUTH, Context.MODE_PRIVATE);
        shares.edit().putString("key_oauth_code", oauth).apply();
    }

    public static String getOauthCode(Context context, String defaultValue) {
        SharedPreferences shares = context.getSharedPreferences(SP_OAUTH, Context.MODE_PRIVATE);
        // The caller chooses the default, which is returned when no code was stored.
        return shares.getString("key_oauth_code", defaultValue);
    }

    /** 设置下载地址*/
    public static void setDownloadApkUrl(Context context, String url) {
        SharedPreferences shares = context.getSharedPreferences("SP_SCHOOL_SELECT", Context.MODE_PRIVATE);
        // No dedicated getter exists, but getSchoolSelect(context, "DOWNLOAD_APK_URL") reads this
        // entry.
        shares.edit().putString("DOWNLOAD_APK_URL", url).apply();
    }

    /** 设置更新状态*/
    public static void setUpdateState(Context context, boolean state) {
        SharedPreferences shares = context.getSharedPreferences("SP_NEED_UPDATE", Context.MODE_PRIVATE);
        shares.edit().putBoolean("UPDATE_STATE", state).apply();
    }

    /*历史版本*/
    public static String getVersionCode(Context context) {
        SharedPreferences share = context.getSharedPreferences("version_code", Context.MODE_PRIVATE);
        // Reads "0" before the first saveVersionCode. The same file also holds "updated_version",
        // under a different key.
        return share.getString("version_code", "0");
    }

    /*使用 commit 方法同步保存*/
    public static void saveVersionCode(Context context) {
        SharedPreferences share = context.getSharedPreferences("version_code", Context.MODE_PRIVATE);
        // commit writes to disk before returning, unlike the apply calls elsewhere, so the version
        // is stored once this method ends.
        share.edit().putString("version_code", EkwStudentApp.getInstance().getVersion()).commit();
    }

    public static void setOcrFirst(Context context, boolean state) {
        // A null context is ignored, and isOcrFirst reads false until a value is set.
        if (context == null) return;
        SharedPreferences share = context.getSharedPreferences("OCR_FIRST", Context.MODE_PRIVATE);
        share.edit().putBoolean("ocr_first", state).apply();
    }

    public static boolean isOcrFirst(Context context) {
        SharedPreferences share = context.getSharedPreferences("OCR_FIRST", Context.MODE_PRIVATE);
        return share.getBoolean("ocr_first", false);
    }

    public static void setSpValueByFile(Context context, String fileName, String key, String value) {
        if (context == null) return;
        // The file name is used as given, so the file is device-wide. The "InFile" pair appends
        // the uid instead.
        SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        share.edit().putString(key, value).apply();
    }

    public static String getSpValueByFile(Context context, String fileName, String key) {
        SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An unset key reads "", where getSpValueInFile returns null.
        return share.getString(key, "");
    }

    /** A per-user value of the named file (fileName + uid), or null when unset. */
    public static String getString(Context context, String fileName, String key) {
        return getSpValueInFile(context, fileName, key);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        // Delegates to setSpValueInFile, which does nothing for a null context.
        setSpValueInFile(context, fileName, key, value);
    }

    /** A value of the common settings file, "" when unset. */
    public static String getString(Context context, String key) {
        // Overload order matters. A three-argument getString(ctx, "a", "b") is the per-user lookup
        // of key "b" in file "a"+uid, not key "a" with a default.
        return getSpValueByFile(context, "SP_COMMON", key);
    }

    public static void putString(Context context, String key, String value) {
        // A four-argument putString writes the per-user file; this three-argument form writes key
        // to the device-wide SP_COMMON file.
        setSpValueByFile(context, "SP_COMMON", key, value);
    }

    public static String readString(Context context, String key) {
        // Same value as the two-argument getString, read from SP_COMMON.
        return getString(context, key);
    }

    public static void writeString(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** The app version whose update notice the study center showed last ("" before the first). */
    public static String getDeviceUpdatedVersion(Context context) {
        // This shares the version_code file with saveVersionCode, but under its own key, so
        // neither overwrites the other.
        return getSpValueByFile(context, "version_code", "updated_version");
    }

    public static void saveDeviceUpdatedVersion(Context context) {
        // Stored through apply, not commit, unlike saveVersionCode.
        setSpValueByFile(context, "version_code", "updated_version", EkwStudentApp.getInstance().getVersion());
    }

    /** Until when (ms) the VIP-expiry window is asked for again; 0 when never set. */
    public static long getVipRemindTime(Context context) {
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        // Per-user long in SP_CUSTOM_FILE+uid. Reading it through getCustomValue would throw a
        // ClassCastException.
        return shares.getLong("SP_VIP_REMIND_TIME", 0);
    }

    public static void setVipRemindTime(Context context, long time) {
        // No null-context guard exists here, so the context must not be null.
        SharedPreferences shares = context.getSharedPreferences("SP_CUSTOM_FILE" + UserPrefs.getInstance().getUid(),
                Context.MODE_PRIVATE);
        shares.edit().putLong("SP_VIP_REMIND_TIME", time).apply();
    }

    /** The net reminder (ask before downloading on mobile data); on by default. */
    public static boolean isMobileNetTipEnabled(Context context) {
        return isNetRemind(context);
    }
}
