/*
 * Stores the app's settings in SharedPreferences files, mostly by forwarding to SharedPrefsUtils,
 * and owns the login record. The login record is kept as JSON in its own file. Its uid, token and
 * identity, though, always come from UserPrefs: getUserLogin overwrites them on each read, and
 * saveUserLogin writes them back there. Several settings live in files named after the current uid
 * (userFile, getClassName). After the uid changes, these methods read and write a different file.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 本地配置: the app's stored settings (SharedPrefsUtils) under the names these callers use, and the
 * login record: the account of each login kind with its saved password, kept beside UserPrefs'
 * uid, token and identity.
 */
public class AppPrefs extends SharedPrefsUtils {
    /**
     * File and key of the JSON login record; only getUserLogin and saveUserLogin touch them.
     */
    private static final String SP_LOGIN = "sp_user_login";
    private static final String KEY_LOGIN = "user_login";

    // ---- the login record ----

    /** The login record: the stored accounts, with the current uid, token and identity. */
    public static UserLoginEntity getUserLogin(Context context) {
        UserLoginEntity entity = null;
        String stored = context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE).getString(KEY_LOGIN, "");
        // An empty string means nothing has been saved yet, so parsing is skipped. A parse failure
        // is only logged, and it falls through to a blank entity.
        if (!stored.isEmpty()) {
            try {
                entity = JsonParser.parseObject(stored, UserLoginEntity.class);
            } catch (Exception e) {
                LogUtils.error("AppPrefs", "getUserLogin——>e=" + e);
            }
        }
        // Whichever path ran, the caller never gets null.
        if (entity == null) {
            entity = new UserLoginEntity();
        }
        UserPrefs prefs = UserPrefs.getInstance();
        // These three always come from UserPrefs, replacing whatever the stored JSON held.
        entity.setUid(String.valueOf(prefs.getUid()));
        entity.setToken(String.valueOf(prefs.getToken()));
        entity.setIdentity(String.valueOf(prefs.getIdentity()));
        return entity;
    }

    /**
     * Same record as getUserLogin.
     */
    public static UserLoginEntity getUser(Context context) {
        return getUserLogin(context);
    }

    /** Keeps the login record; logged says whether the pupil is now logged in. */
    public static void saveUserLogin(Context context, UserLoginEntity entity, boolean logged) {
        // apply makes the new JSON visible to the next read at once and writes it to disk in the
        // background. The three UserPrefs fields and the logged flag are then set to match it.
        context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGIN, JsonParser.toJson(entity)).apply();
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setUid(entity.getUid());
        prefs.setToken(entity.getToken());
        prefs.setIdentity(entity.getIdentity());
        prefs.setLogined(logged);
    }

    public static boolean isLoggedIn(Context context) {
        // The context is not read; the flag lives only in UserPrefs.
        return UserPrefs.getInstance().isLogined();
    }

    public static void setLoggedIn(Context context, boolean logged) {
        UserPrefs.getInstance().setLogined(logged);
    }

    /** The account of the quick login (a phone number after a password reset). */
    public static void setAccount(Context context, String account) {
        // This is read, change one field, write back. Passing isLoggedIn keeps the current logged
        // state, because saveUserLogin always sets it.
        UserLoginEntity entity = getUserLogin(context);
        entity.getFastLoginAccount().setAccount(account);
        saveUserLogin(context, entity, isLoggedIn(context));
    }

    /** The account of the school (real-name) login. */
    public static String getAccountRealName(Context context) {
        // Reads the whole record to return this one account.
        return getUserLogin(context).getRealLoginAccount().getAccount();
    }

    /**
     * The saved password: value (the password digest) encrypted for this device, with the typed
     * length (DesCipher).
     */
    public static String appendIndex(String value, int length) {
        // The result is Base64 text, then "#", then length; for length 6 it ends in "#6".
        // DesCipher returns "" when encryption fails.
        return DesCipher.encryptWithDeviceId(value, length);
    }

    /**
     * Same value as appendIndex.
     */
    public static String buildStoredPassword(String value, int length) {
        return appendIndex(value, length);
    }

    // ---- per-user values in named files ----

    public static String getUidPrefValue(Context context, String fileName, String key) {
        // The per-user file values here and below are handled entirely by SharedPrefsUtils.
        return getSpValueInFile(context, fileName, key);
    }

    public static void setUidPrefValue(Context context, String fileName, String key, String value) {
        setSpValueInFile(context, fileName, key, value);
    }

    public static String getCustomFileValue(Context context, String key) {
        return getCustomValue(context, key);
    }

    public static void setCustomFileValue(Context context, String key, String value) {
        setCustomValue(context, key, value);
    }

    /** A wisdom-class result kept by its key, or def. */
    public static String getWiseCntValue(Context context, String key, String def) {
        // An empty stored value counts as unset. For example, "" with def "0" returns "0".
        String value = getCntValue(context, key);
        return value.isEmpty() ? def : value;
    }

    public static void setWiseCntValue(Context context, String key, String value) {
        setCntValue(context, key, value);
    }

    // ---- school selection ----

    public static String getSchoolSelectValue(Context context, String key) {
        // Code values and their display texts are kept apart, under the same key, by separate
        // SharedPrefsUtils calls.
        return getSchoolSelect(context, key);
    }

    public static void setSchoolSelectValue(Context context, String key, String value) {
        putSchoolSelect(context, key, value);
    }

    public static String getSchoolSelectText(Context context, String key) {
        return getSchoolSelectEntry(context, key);
    }

    public static void setSchoolSelectText(Context context, String key, String value) {
        putSchoolSelectEntry(context, key, value);
    }

    public static String getLoginSelectSchoolId(Context context) {
        return getSelectedSchoolId(context);
    }

    public static void setLoginSelectSchoolId(Context context, String schoolId) {
        setSelectedSchoolId(context, schoolId);
    }

    public static void setAccountCityCode(Context context, String cityCode) {
        // City code and location are kept among the school-select values under fixed keys.
        putSchoolSelect(context, "ACCOUNT_CITYCODE", cityCode);
    }

    public static void setAccountLocation(Context context, String location) {
        putSchoolSelect(context, "ACCOUNT_LOCATION", location);
    }

    // ---- first-time flags ----

    public static boolean isFirstClass(Context context, String key) {
        // isFirstClass, isFirstConnectionSentence and isFirstFindRead all go through isFirstRun,
        // so they differ only by key. The same key in two of them shares one flag.
        return isFirstRun(context, key);
    }

    public static void setFirstClass(Context context, boolean first, String key) {
        setFirstRun(context, first, key);
    }

    public static boolean isFirstConnectionSentence(Context context, String key) {
        return isFirstRun(context, key);
    }

    public static void setFirstConnectionSentence(Context context, boolean first, String key) {
        setFirstRun(context, first, key);
    }

    public static boolean isFirstFindRead(Context context, String key) {
        return isFirstRun(context, key);
    }

    public static void setFirstFindRead(Context context, boolean first, String key) {
        setFirstRun(context, first, key);
    }

    public static boolean isGuideWord(Context context) {
        // The guide-word flag has its own SharedPrefsUtils pair.
        return isGuideWordHw(context);
    }

    public static void setGuideWord(Context context, boolean show) {
        setGuideWordHw(context, show);
    }

    /** Whether this version's new page (key) is still to be pointed out; true until marked seen. */
    public static boolean isVersionFirst(Context context, String key) {
        // The version name is appended to key, so each app version has its own flag. After an
        // update the flag reads as the default true again, until setVersionFirst stores false.
        return context.getSharedPreferences("SP_VERSION_FIRST", Context.MODE_PRIVATE)
                .getBoolean(key + DeviceInfoUtil.getVersionName(context), true);
    }

    public static void setVersionFirst(Context context, String key, boolean first) {
        context.getSharedPreferences("SP_VERSION_FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean(key + DeviceInfoUtil.getVersionName(context), first).apply();
    }

    // ---- other settings ----

    public static boolean isNewNotice(Context context, String key) {
        // New-notice flags are kept by SharedPrefsUtils under the caller's key.
        return getNewNotice(context, key);
    }

    public static boolean isIntellRefresh(Context context, String key) {
        // This flag defaults to false; AppPrefs has no setter for it.
        return context.getSharedPreferences("sp_intell_refresh", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static long getTouristExitTime(Context context) {
        // The tourist exit time is kept by SharedPrefsUtils.
        return getTouristExitValue(context);
    }

    /** The class (period) the pupil's screens show, as setUserClass stored it. */
    public static String getClassName(Context context) {
        // The file name includes the current uid, so each user has their own class. The result is
        // "" when none is stored.
        return context.getSharedPreferences("SP_GUIDE" + UserPrefs.getInstance().getUid(), Context.MODE_PRIVATE)
                .getString("USER_CLASS", "");
    }

    /** Whether the class description is still to be shown to this user (true until hidden). */
    public static boolean isShowClassDesc(Context context) {
        // This defaults to true, so a new user sees the description until setShowClassDesc(false).
        return userFile(context).getBoolean("SHOW_CLASS_DESC", true);
    }

    public static void setShowClassDesc(Context context, boolean show) {
        userFile(context).edit().putBoolean("SHOW_CLASS_DESC", show).apply();
    }

    /** Silent mode: no sounds in the app's screens. */
    public static boolean isSilentStatus(Context context) {
        // One file holds both the silent and bugtags switches, each defaulting to false. These
        // switches are not per user.
        return context.getSharedPreferences("lanvifen_switch", Context.MODE_PRIVATE).getBoolean("silent", false);
    }

    public static void setSilentStatus(Context context, boolean silent) {
        context.getSharedPreferences("lanvifen_switch", Context.MODE_PRIVATE).edit().putBoolean("silent", silent).apply();
    }

    /** Bug reporting by screenshot, switched on from the profile's service box. */
    public static void setBugtagsEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("lanvifen_switch", Context.MODE_PRIVATE).edit().putBoolean("bugtags", enabled).apply();
    }

    public static boolean isBugtagsEnabled(Context context) {
        return context.getSharedPreferences("lanvifen_switch", Context.MODE_PRIVATE).getBoolean("bugtags", false);
    }

    /** Unread customer-service messages. */
    public static int getXiaonengMsg(Context context) {
        // A per-user count; 0 when nothing is stored.
        return userFile(context).getInt("XIAONENG_MSG", 0);
    }

    public static void setXiaonengMsg(Context context, int count) {
        userFile(context).edit().putInt("XIAONENG_MSG", count).apply();
    }

    /** Whether the pupil's wisdom class (key) has ended. */
    public static void setEndClass(Context context, String key, boolean ended) {
        // key is used as the preference name itself in the user file. It must therefore differ
        // from the fixed names kept there, such as "SHOW_CLASS_DESC", "WISDOM_CLASS_ID",
        // "XIAONENG_MSG" and "PPT_MAP".
        userFile(context).edit().putBoolean(key, ended).apply();
    }

    public static boolean isEndClass(Context context, String key) {
        return userFile(context).getBoolean(key, false);
    }

    /** The wisdom class the pupil joined last. */
    public static String getWisdomClassId(Context context) {
        // "" when the user has joined none.
        return userFile(context).getString("WISDOM_CLASS_ID", "");
    }

    public static void setWisdomClassId(Context context, String classId) {
        userFile(context).edit().putString("WISDOM_CLASS_ID", classId).apply();
    }

    /** The pictures of the class's PPT pages (page number to file name). */
    public static SparseArray<String> getPptMap(Context context) {
        // The pages are stored as a JSON object with decimal page numbers as keys. For example,
        // {"1":"a.png","3":"c.png"} reads as 1→a.png and 3→c.png.
        SparseArray<String> pages = new SparseArray<>();
        try {
            JSONObject json = new JSONObject(userFile(context).getString("PPT_MAP", "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                pages.put(Integer.parseInt(key), json.getString(key));
            }
        } catch (Exception e) {
            LogUtils.error("AppPrefs", "getPptMap——>e=" + e);
        }
        return pages;
    }

    public static void setPptMap(Context context, SparseArray<String> pages) {
        JSONObject json = new JSONObject();
        try {
            // Each page number becomes its decimal string so that getPptMap can parse it back.
            for (int i = 0; i < pages.size(); i++) {
                json.put(String.valueOf(pages.keyAt(i)), pages.valueAt(i));
            }
        } catch (Exception e) {
            LogUtils.error("AppPrefs", "setPptMap——>e=" + e);
        }
        // This runs even after a failure, saving the entries added so far. An empty array is
        // stored as "{}", which reads back empty.
        userFile(context).edit().putString("PPT_MAP", json.toString()).apply();
    }

    private static SharedPreferences userFile(Context context) {
        // The name is "SP_USERINFO" plus the current uid. Switching users switches files, and
        // values saved under one uid are not seen under another.
        return context.getSharedPreferences("SP_USERINFO" + UserPrefs.getInstance().getUid(), Context.MODE_PRIVATE);
    }
}
