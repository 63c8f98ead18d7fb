/*
 * Static helpers shared across the student app: lenient text-to-number conversion with defaults,
 * sentence and answer text cleanup, decimal rounding, and mapping of codes to grade, stage,
 * charge, VIP and engine labels. A second group drives account state. Login results are written
 * into UserPrefs around a call to cleanAppData, which resets cached config, user data and the
 * database. Logout runs notify, clean and session-clear in that order, then closes the activity
 * stack. Other helpers build Intents for the web, picture preview, login, parent-app and browser
 * screens, register the push receiver, and keep exam answers keyed by module id; the only shared
 * state is one Random and the last list built by getAvailableFindList.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkSubmitEnitity;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.global.db.BinaryFileStore;
import com.lanvifen.studentshd.global.provider.EkwContentProvider;
import com.lanvifen.studentshd.login.activity.AuthorInfoActivity;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.login.activity.oauth.OAuthConfirmAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.webpage.CustomWebAct;
import com.lanvifen.studentshd.studycenter.activity.UserNoticeFilesFlipAct;
import com.lanvifen.studentshd.studycenter.entity.HwFindListTextBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so nothing here needs an instance, and the two static fields are shared
 * by every caller.
 */
public class DataUtils {

    /**
     * Draws each element once from a shrinking LinkedList at a random index, so every order of the
     * input is possible and nothing repeats or is lost. For {"a","b","c"}: nextInt(3) gives 1 and
     * takes "b", leaving [a,c]; nextInt(2) gives 0 and takes "a"; nextInt(1) is always 0 and takes
     * "c", giving [b,a,c]. An empty array yields an empty list, and a null array throws at
     * array.length.
     */
    public static ArrayList<String> shuffleArray(String[] array) {
        List<String> arr = new ArrayList<>();
        int count = array.length;
        int index;
        LinkedList<String> list = new LinkedList<>();
        for (String string : array) {
            list.add(string);
        }
        for (int i = 0; i < count; i++) {
            // count - i is the number of items still in list, so index is always a valid position
            // in it.
            index = random.nextInt(count - i);
            arr.add(list.get(index));
            list.remove(index);
        }
        // The cast holds because arr was created as an ArrayList.
        return (ArrayList<String>) arr;
    }

    /**
     * @param info 去除空格并转换为小写
     */
    public static String removeSpacesLower(String info) {
        // Only the plain space character is removed; tabs and other whitespace stay, and
        // lower-casing uses the device's default locale. Null input gives "".
        if (info != null) {
            info = info.replaceAll(" ", "").toLowerCase();
            return info;
        } else {
            return "";
        }
    }

    /**
     * 公用格式化输入文本
     */
    public static String formatSentence(String info) {
        // Puts a space after each comma, full stop, question mark and exclamation mark, turns CR
        // and LF into spaces, then collapses runs of spaces into one. For "Hi,you.\nOk?" the steps
        // give "Hi, you. \nOk? ", then "Hi, you.  Ok? ", and finally "Hi, you. Ok? ", with the
        // trailing space kept. Null input becomes "", so removeQuotes never receives null from
        // here.
        if (info != null) {
            info = info.replaceAll(",", ", ");
            // The dot, ? and ! are escaped because replaceAll takes a regular expression, where an
            // unescaped dot would match every character.
            info = info.replaceAll("\\.", ". ");
            info = info.replaceAll("\\?", "? ");
            info = info.replaceAll("\\!", "! ");
            String regex = "\n|\r";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(info);
            // " ++" is a possessive one-or-more match, so any run of spaces, including spaces just
            // added next to existing ones, shrinks to a single space.
            info = matcher.replaceAll(" ").replaceAll(" ++", " ");
        } else {
            info = "";
        }
        // Quotes are stripped after spacing is settled, so removing one can leave two spaces side
        // by side: 'a " b' becomes "a  b".
        return removeQuotes(info);
    }

    /**
     * Removes every double quote; a null content throws, so callers other than formatSentence must
     * pass a string.
     */
    public static String removeQuotes(String content) {
        return content.replaceAll("\"", "");
    }

    /**
     * Holds the list built by the latest getAvailableFindList call. Each call assigns a fresh
     * list, so lists returned earlier are not changed by later calls.
     */
    private static ArrayList<HwFindListTextBean> availableFindList;
    /**
     * One generator shared by every shuffleArray call.
     */
    private static Random random = new Random();

    /**
     * Beans marked is_true "1" pass through untouched. Any other bean whose text holds line breaks
     * is split on "\r\n", or on "\n" when no CRLF is present, into one new bean per non-empty
     * line; each new bean carries the source's id, duration, record duration and start. A bean
     * without line breaks is kept with real_text set to its text, which changes the caller's bean.
     * For text "A\r\n\r\nB" the split gives "A", "" and "B", so two beans are produced.
     */
    public static ArrayList<HwFindListTextBean> getAvailableFindList(ArrayList<HwFindListTextBean> findList) {
        try {
            availableFindList = new ArrayList<>();
            for (HwFindListTextBean bean : findList) {
                // is_true is compared as the text "1", so a null flag counts as not true.
                if ("1".equals(bean.getIs_true())) {
                    availableFindList.add(bean);
                } else {
                    String info = bean.getText();
                    // CRLF is tested first because splitting such text on "\n" alone would leave a
                    // "\r" at the end of each line.
                    if (info.contains("\r\n")) {
                        String[] items = info.split("\r\n");
                        for (int i = 0; i < items.length; i++) {
                            if (!items[i].isEmpty()) {
                                HwFindListTextBean item = new HwFindListTextBean();
                                item.setId(bean.getId());
                                item.setDuration("" + bean.getDuration());
                                item.setIs_true(bean.getIs_true());
                                item.setReal_text(items[i]);
                                item.setRecord_duration("" + bean.getRecord_duration());
                                item.setStart("" + bean.getStart());
                                item.setText(items[i]);
                                availableFindList.add(item);
                            }
                        }
                    } else if (info.contains("\n")) {
                        String[] items = info.split("\n");
                        for (int i = 0; i < items.length; i++) {
                            if (!items[i].isEmpty()) {
                                HwFindListTextBean item = new HwFindListTextBean();
                                item.setId(bean.getId());
                                item.setDuration("" + bean.getDuration());
                                item.setIs_true(bean.getIs_true());
                                item.setReal_text(items[i]);
                                item.setRecord_duration("" + bean.getRecord_duration());
                                item.setStart("" + bean.getStart());
                                item.setText(items[i]);
                                availableFindList.add(item);
                            }
                        }
                    } else {
                        bean.setReal_text(bean.getText());
                        availableFindList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a bean with null text reaching contains, discards the beans
            // gathered so far and returns an empty list.
            LogUtils.error("DataUtils", "getAvailableFindlists——>e=" + e.toString());
            availableFindList = new ArrayList<>();
        }
        return availableFindList;
    }

    /**
     * Resolves the homework mode from the saved HW_MODE_CHOICE preference, the code and isRepair.
     * With nothing saved, code 106 gives follow; otherwise isRepair picks modify-error over
     * follow. A saved modify-error is decided again the same way unless code is 106. Saved
     * fast-read and oral-answer modes are kept, and a saved follow with code 119 becomes
     * fast-read, or modify-error when repairing. Every other case gives follow. Example: saved
     * follow, code 119 and isRepair false give fast-read with the fast label.
     */
    public static ModeEntity getHwModeEntity(Context context, boolean isRepair, int code) {
        String mode = SharedPrefsUtils.getCustomValue(context, "HW_MODE_CHOICE");
        String name = "";
        ModeEntity entity = new ModeEntity();
        if ("".equals(mode)) {
            if (106 == code) {
                mode = "HW_MODE_FOLLOW";
                name = context.getString(R.string.hw_mode_lead);
            } else {
                if (!isRepair) {
                    mode = "HW_MODE_FOLLOW";
                    name = context.getString(R.string.hw_mode_lead);
                } else {
                    mode = "HW_MODE_MODIFY_ERROR";
                    name = context.getString(R.string.hw_mode_error);
                }
            }
        } else {
            // With code 106 a saved modify-error skips this branch, matches none of the ones
            // below, and ends in follow.
            if ("HW_MODE_MODIFY_ERROR".equals(mode) && 106 != code) {
                if (!isRepair) {
                    mode = "HW_MODE_FOLLOW";
                    name = context.getString(R.string.hw_mode_lead);
                } else {
                    mode = "HW_MODE_MODIFY_ERROR";
                    name = context.getString(R.string.hw_mode_error);
                }
            } else if ("HW_MODE_FAST_READ".equals(mode)) {
                name = context.getString(R.string.hw_mode_fast);
            } else if ("HW_MODE_ORAL_ANSWER_QUESION".equals(mode)) {
                // The oral-answer mode leaves name as "", so callers get an empty display name for
                // it.
                mode = "HW_MODE_ORAL_ANSWER_QUESION";
            } else if ("HW_MODE_FOLLOW".equals(mode) && 119 == code) {
                if (!isRepair) {
                    mode = "HW_MODE_FAST_READ";
                    name = context.getString(R.string.hw_mode_fast);
                } else {
                    mode = "HW_MODE_MODIFY_ERROR";
                    name = context.getString(R.string.hw_mode_error);
                }
            } else {
                mode = "HW_MODE_FOLLOW";
                name = context.getString(R.string.hw_mode_lead);
            }
        }
        entity.setMode(mode);
        entity.setName(name);
        return entity;
    }

    /**
     * 利用BigDecimal类的divide函数
     */
    public static double divideDouble(double num, double num1, int scale) {
        // A negative scale is refused here; BigDecimal itself would accept one and round to the
        // left of the decimal point.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Going through Double.toString divides the shortest decimal text of each double rather
        // than its exact binary value, so 0.1 is divided as 0.1. Dividing by 0 throws
        // ArithmeticException, and NaN or infinite inputs throw NumberFormatException from the
        // BigDecimal constructor.
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString(num1));
        // Example: 2 / 3 at scale 2 gives 0.67 under HALF_UP, and 1 / 8 at scale 2 gives 0.13
        // because the tie .125 rounds up.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Rounds by dividing by one at the wanted scale, with the same rules as divideDouble. 2.345 at
     * scale 2 gives 2.35 because Double.toString yields "2.345"; rounding the raw binary value,
     * which lies just below 2.345, would give 2.34.
     */
    public static double roundDouble(double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal("1");
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param info   被转换信息
     * @param defStr 默认信息
     * @return 转换后信息
     */
    public static String convertToString(Object info, String defStr) {
        // Gives the trimmed text of info, or defStr when info is null or only whitespace; defStr
        // is returned as given, null included.
        String resultStr = defStr;
        if (info != null && !"".equals(info.toString().trim())) {
            try {
                resultStr = info.toString().trim();
            } catch (Exception e) {
                LogUtils.error("DataUtils", "convertToString——>e=" + e.toString());
            }
        }
        return resultStr;
    }

    /**
     * @param info   被转换信息
     * @param defNum 默认信息
     * @return 转换后信息
     */
    public static int convertToInt(Object info, int defNum) {
        int result = defNum;
        // Null and blank inputs skip parsing and keep defNum; text that does not parse is logged
        // and also yields defNum.
        if (info != null && !"".equals(info.toString().trim())) {
            try {
                // Parsing as a double first lets decimal text through: "3.9" gives 3 and "-2.7"
                // gives -2, since the cast truncates toward zero. Values past the int range clamp
                // to Integer.MAX_VALUE or MIN_VALUE, and "NaN" becomes 0.
                result = (int) Double.parseDouble(info.toString().trim());
            } catch (Exception e) {
                LogUtils.error("DataUtils", "convertToInt——>e=" + e.toString());
            }
        }
        return result;
    }

    /**
     * @param info   被转换信息
     * @param defNum 默认信息
     * @return 转换后信息
     */
    public static long convertToLong(Object info, long defNum) {
        long result = defNum;
        if (info != null && !"".equals(info.toString().trim())) {
            try {
                // Same truncating path as convertToInt. Because the text passes through a double,
                // numbers with more than about 15 to 17 significant digits lose their low digits:
                // "9007199254740993" comes back as 9007199254740992.
                result = (long) Double.parseDouble(info.toString().trim());
            } catch (Exception e) {
                LogUtils.error("DataUtils", "convertToLong——>e=" + e.toString());
            }
        }
        return result;
    }

    /**
     * @param info   被转换信息
     * @param defNum 默认信息
     * @return 转换后信息
     */
    public static float convertToFloat(Object info, float defNum) {
        float result = defNum;
        if (info != null && !"".equals(info.toString().trim())) {
            try {
                // Parses straight to float, so exponents work ("1e3" gives 1000.0), and "NaN" or
                // "Infinity" come back as those values rather than the default.
                result = Float.parseFloat(info.toString().trim());
            } catch (Exception e) {
                LogUtils.error("DataUtils", "convertToFloat——>e=" + e.toString());
            }
        }
        return result;
    }

    /**
     * toInt, converToInteger and parseInt are alternate names that behave exactly like
     * convertToInt.
     */
    public static int toInt(Object info, int defNum) {
        return convertToInt(info, defNum);
    }

    public static int converToInteger(Object info, int defNum) {
        return convertToInt(info, defNum);
    }

    public static int parseInt(Object info, int defNum) {
        return convertToInt(info, defNum);
    }

    /**
     * toLong, toFloat and parseFloat likewise forward to their convert methods unchanged.
     */
    public static long toLong(Object info, long defNum) {
        return convertToLong(info, defNum);
    }

    public static float toFloat(Object info, float defNum) {
        return convertToFloat(info, defNum);
    }

    public static float parseFloat(Object info, float defNum) {
        return convertToFloat(info, defNum);
    }

    /**
     * 切换账号或者退出账号的时候的操作
     */
    public static void cleanAppData(Context context) {
        // 清除token等
        EkwStudentApp.getInstance().resetToken();
        // 重置
        SharedPrefsUtils.setTab(context, "homework");
        // 重新加载配置文件
        // 清除用户数据缓存文件
        try {
            // Both calls sit inside the try so that a null config or user-info manager is logged
            // instead of stopping the clean-up; the database reset and label clear below still
            // run.
            EkwStudentApp.getInstance().getConfigMgr().reload();
            EkwStudentApp.getInstance().getUserInfoManager().clear();
        } catch (NullPointerException e) {
            LogUtils.error("DataUtils", "cleanAppData——>e=" + e.toString());
        }
        // handleLoginResult calls this method before it stores the new uid and token, so anything
        // reset here starts empty for the incoming session until it is written again.
        LanviFenDataBaseOpenHelper.resetDatabase();
        SharedPrefsUtils.setDubbingLabelList(context, "");
    }

    /**
     * 清除用户相关的本地缓存
     */
    private static void clearUserSession(Context context) {
        // 设置外部状态
        UserPrefs.getInstance().setLogined(false);
        // 清除用户信息缓存
        DataCleanManager.clearUserInfoCache(context);
        // 清楚userInfo文件缓存
        BinaryFileStore.delete(context, UserInfoEntity.class);
    }

    /**
     * 退出登录，未安装 launcher 时跳转到登录界面
     */
    public static void logoutAndGoToLogin(Context context) {
        // Logout runs first so that the login screen opens on cleared state. When the package
        // named here is installed, only the logout happens.
        logout(context);
        if (!EkwStudentApp.getInstance().isInstallSomeApp("com.lanvifen.launcher")) {
            Intent intent = new Intent(context, LoginMainHDActivity.class);
            intent.putExtra("type", "3");
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start
            // the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 账号退出操作
     */
    public static void logout(Context context) {
        // The logged-out flag is set before observers are notified, so anyone reading UserPrefs in
        // response already sees the new state. The steps then run in order: notify, cleanAppData,
        // clearUserSession, and finally closing all activities unless LaunchFlags.forceRefresh is
        // set.
        UserPrefs.getInstance().setLogined(false);
        // 通知一下
        EkwContentProvider.notifyUserChange(context);
        LogUtils.error("DataUtils", "tt—1—通知已登出");
        // 清除token等
        cleanAppData(context);
        // 清除本地缓存
        clearUserSession(context);
        if (!LaunchFlags.forceRefresh) {
            EkwStudentApp.getInstance().finishAll();
        }
    }

    /**
     * Forwards to logout with no extra steps.
     */
    public static void logoutQuick(Context context) {
        logout(context);
    }

    /**
     * 每次登录操作之后，都要做的处理
     */
    public static void handleLoginResult(Activity context, String statusCode, int bindType, String loginParcelData, int un_bind_wx, String realName, String specialAccount) {
        // Applies a login response, where loginParcelData must be JSON; an "error" key shows a
        // failure toast and stops before any user state is written. Otherwise the user is marked
        // logged in and old caches are cleared. Next, uid, token, user type and identity are
        // stored, and the account and key are saved under the slot chosen by un_bind_wx. Finally
        // the next screen is opened. A JSONException part-way is only logged, leaving whatever was
        // already written.
        try {
            // Observers are notified before the response is parsed, so they also hear about failed
            // logins.
            EkwContentProvider.notifyUserChange(context);
            LogUtils.error("DataUtils", "tt—1—通知已登录");
            JSONObject loginData = new JSONObject(loginParcelData);
            if (loginData.has("error")) {
                ToastUtil.getInstance().showToastRes(context, R.string.result_failure);
                return;
            }
            UserPrefs.getInstance().setLogined(true);
            // 登录之前先清除掉上次的缓存
            cleanAppData(context);
            if (loginData.has("uid")) {
                UserPrefs.getInstance().setUid(loginData.getString("uid"));
            }
            if (loginData.has("token")) {
                UserPrefs.getInstance().setToken(loginData.getString("token"));
                LogUtils.error("DataUtils", "tt—2—loginParcelData=" + loginData.getString("token"));
            }
            // A response without userType is treated as "normal".
            String strUserType = "normal";
            if (loginData.has("userType")) {
                strUserType = loginData.getString("userType");
            }
            UserPrefs.getInstance().setUserType(strUserType);
            // For a non-visitor whose uid is not the one excluded here, identity becomes "2" for
            // experience accounts and "1" otherwise. Visitors and that uid instead record the
            // current time as the tourist exit value.
            if (UserPrefs.getInstance().isNotVisitor() && !"2807072".equals(UserPrefs.getInstance().getUid())) {
                UserPrefs.getInstance().setIdentity("experience".equals(strUserType) ? "2" : "1");
            } else {
                SharedPrefsUtils.setTouristExitValue(context, System.currentTimeMillis());
            }
            // un_bind_wx picks the slot. 0 stores realName and the key built from statusCode and
            // bindType as the real account, 1 stores them as the fast account, and any other value
            // empties all four fields.
            if (un_bind_wx == 0) {
                UserPrefs.getInstance().setRealAccount(realName);
                UserPrefs.getInstance().setRealPsw(SharedPrefsUtils.buildSuffixKey(statusCode, bindType));
            } else if (un_bind_wx == 1) {
                UserPrefs.getInstance().setFastAccount(realName);
                UserPrefs.getInstance().setFastPsw(SharedPrefsUtils.buildSuffixKey(statusCode, bindType));
            } else {
                UserPrefs.getInstance().setFastAccount("");
                UserPrefs.getInstance().setFastPsw("");
                UserPrefs.getInstance().setRealAccount("");
                UserPrefs.getInstance().setRealPsw("");
            }
            // 记录当前账号的登录方式
            UserPrefs.getInstance().setLoginType(un_bind_wx);
            /*
             * 特殊登录处理
             */
            if ("7".equals(specialAccount)) {
                // specialAccount "7" takes its own route. The main screen is finished, then
                // isFirstLogin, uname and password are read, and either the profile form (first
                // login) or the main screen opens. The login activity finishes and the method
                // returns, skipping finishRealName.
                EkwStudentApp.getInstance().finishMain();
                String uname = "";
                String password = "";
                if (loginData.has("isFirstLogin")) {
                    UserPrefs.getInstance().setFirstLogin(loginData.getInt("isFirstLogin"));
                }
                if (loginData.has("uname")) {
                    uname = loginData.getString("uname");
                }
                if (loginData.has("password")) {
                    password = loginData.getString("password");
                }
                // When the response has no isFirstLogin, the value already held in UserPrefs
                // decides which screen opens.
                if (UserPrefs.getInstance().getFirstLogin() == 1) {
                    // 首次登陆填写姓名等个人基本信息
                    Intent intent = new Intent(context, AuthorInfoActivity.class);
                    intent.putExtra("uname", uname);
                    intent.putExtra("password", password);
                    context.startActivity(intent);
                    context.finish();
                    return;
                } else {
                    // 已经完善过信息
                    Intent intent = new Intent(context, MainHDActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    context.finish();
                    return;
                }
            } else if ("6".equals(specialAccount) || "9".equals(specialAccount) || "8".equals(specialAccount)) {
                // For "6", "8" and "9" the main screen is finished too, then the common path below
                // starts the next screen.
                EkwStudentApp.getInstance().finishMain();
            }
            Intent intent;
            // With LaunchFlags.forceRefresh the OAuth confirm screen opens instead of the main
            // screen; unlike the "7" path, the calling activity is not finished here.
            if (LaunchFlags.forceRefresh) {
                intent = new Intent(context, OAuthConfirmAct.class);
            } else {
                intent = new Intent(context, MainHDActivity.class);
                // SINGLE_TOP reuses a main screen already on top of the stack instead of stacking
                // a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            context.startActivity(intent);
            // 关闭所有的实名认证页面
            EkwStudentApp.getInstance().finishRealName();
        } catch (JSONException e) {
            LogUtils.error("DataUtils", "loginParcelData——>e=" + e.toString());
        }
    }

    /**
     * 注册推送收到服务器推送的回调
     */
    public static void registerPushReceiver(Context context) {
        // The two channels named here register no receiver at all; for every other channel each
        // call passes a new receiver to MobPush.
        String channel = DeviceInfoUtil.getChannel(context);
        if (channel.equals("lanvifen_white") || channel.equals("lanvifen_custom")) {
            LogUtils.error("Push", "custom b不注册push");
        } else {
            MobPush.addPushReceiver(new MobPushReceiver() {
                @Override
                public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                    // Custom messages, received notifications, tag and alias callbacks are only
                    // logged; only an opened notification changes stored state.
                    LogUtils.error("Push", "onCustomMessageReceive ： mobPushCustomMessage = " + JsonParser.toJson(mobPushCustomMessage));
                }

                @Override
                public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                    LogUtils.error("Push", "onNotifyMessageReceive：mobPushNotifyMessage = " + JsonParser.toJson(mobPushNotifyMessage));
                }

                @Override
                public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                    LogUtils.error("Push", "onNotifyMessageReceive : mobPushNotifyMessage = " + JsonParser.toJson(mobPushNotifyMessage));
                    // Only the first opened notification is stored: once isClickPushMsg is true,
                    // later opens are ignored until that flag is set false again.
                    if (!SharedPrefsUtils.getPushFlag(context, "isClickPushMsg", false)) {
                        String link = (String) mobPushNotifyMessage.getExtrasMap().get("mobpush_link_k");
                        if (link == null) {
                            return;
                        }
                        Uri uri = Uri.parse(link);
                        // The "data" query parameter of the link is decoded and saved as pushMsg.
                        // The flag is set only when that data exists, so a link without data
                        // leaves the next open free to try again.
                        String strData = uri.getQueryParameter("data");
                        strData = Uri.decode(strData);
                        LogUtils.error("Push", "onNotifyMessageReceive data = " + strData);
                        if (strData != null) {
                            SharedPrefsUtils.setPushFlag(context, "isClickPushMsg", true);
                            SharedPrefsUtils.setPushString(context, "pushMsg", strData);
                        }
                    }
                }

                @Override
                public void onTagsCallback(Context context, String[] strings, int i, int i1) {
                    LogUtils.error("Push", "onTagsCallback : strings = " + JsonParser.toJson(strings));
                }

                @Override
                public void onAliasCallback(Context context, String s, int i, int i1) {
                    LogUtils.error("Push", "onAliasCallback : s = " + s);
                }
            });
        }
    }

    /**
     * 解析json中的图片地址和位置，打开图片预览
     */
    public static void openPicPreviewFromJson(Context context, String info, int type) {
        // Expects JSON such as {"url":"[\"a.png\",\"b.png\"]","position":1}. "url" is read as text
        // and parsed again as an array, so it may be either a real array or a string holding one.
        // Empty entries are dropped, position defaults to 0, and malformed input is logged and
        // opens nothing.
        ArrayList<String> urls = new ArrayList<>();
        int position = 0;
        try {
            JSONObject object = new JSONObject(info);
            if (object.has("url")) {
                String url = object.getString("url");
                JSONArray jsonArray = new JSONArray(url);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getString(i) != null && !"".equals(jsonArray.getString(i))) {
                            urls.add(jsonArray.getString(i));
                        }
                    }
                }
            }
            if (object.has("position")) {
                position = object.getInt("position");
            }
            // startPicPreview opens nothing when no usable url was found, so an absent or empty
            // "url" ends silently.
            startPicPreview(context, urls, position, type);
        } catch (Exception e) {
            LogUtils.error("DataUtils", "getPicUrls——>e=" + e.toString());
        }
    }


    /**
     * 启动查看照片的界面
     *
     * @param context
     * @param imgMixUrl
     * @param picIndex  所要看的是第几张图片
     */
    public static void startPicPreview(Context context, ArrayList<String> imgMixUrl, int picIndex, int type) {
        // A null or empty list starts nothing. The list travels as a Serializable under "imgs",
        // with "position" and "type" beside it; picIndex is passed on without a range check.
        if (imgMixUrl != null && imgMixUrl.size() > 0) {
            Intent intent = new Intent(context, UserNoticeFilesFlipAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", picIndex);
            bundle.putSerializable("imgs", imgMixUrl);
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Looks at the first ?, ! and . in turn; if any of them exists somewhere other than the last
     * character, the text counts as several sentences. "Hello." and "Why?" give false, while "Hi.
     * Bye." gives true because its first dot is at index 2, not 7. "Yes!!" also gives true, since
     * only the first ! is checked. Null and "" give false.
     */
    public static boolean isManySentence(String content) {
        if (content == null || "".equals(content)) {
            return false;
        }
        try {
            // Because of the nesting, false is returned only when all three marks are absent or
            // sit at the end; leaving any outer if reaches the final return true.
            if (!content.contains("?") || content.indexOf("?") == content.length() - 1) {
                if (!content.contains("!") || content.indexOf("!") == content.length() - 1) {
                    if (!content.contains(".") || content.indexOf(".") == content.length() - 1) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("DataUtils", "judgeManySentence——>e=" + e.toString());
            return false;
        }
        return true;
    }

    public static EkSubmitEnitity buildSubmitEntity(WordsBean wd, RecordResult data) {
        // The entity held in wd's temp save is updated in place when present, so repeated attempts
        // accumulate on one object. Id, audio url and text always take the latest attempt. The
        // scoring fields are replaced only when the new score is at least the stored one, so ties
        // go to the newer attempt. Example: stored 80 and new 75 keep the 80 details but the url
        // of the 75 attempt.
        EkSubmitEnitity item = wd.getTempSave();
        if (item == null) {
            item = new EkSubmitEnitity();
        }
        item.setId(wd.getId());
        item.setUrl(data.audioUrl);
        item.setText(wd.getRetext());
        // 选前面分数高的
        if (data.score >= item.getScore()) {
            item.setDetails(data.getWords());
            item.setAccuracy(String.valueOf(data.pronunciation));
            item.setFluency(String.valueOf(data.fluency));
            item.setIntegrity(String.valueOf(data.integrity));
            item.setScore(String.valueOf(data.score));
            item.setRecord_id(data.id);
        }
        return item;
    }

    /**
     * Returns a result with id "error", an empty audio url, and 90 for pronunciation, integrity,
     * fluency and score; all other fields keep their RecordResult defaults.
     */
    public static RecordResult createErrorRecordResult() {
        // 当评测结果出现异常时，假造一个分数超绝的假数据，让其通过
        RecordResult mResult = new RecordResult();
        mResult.id = "error";
        mResult.audioUrl = "";
        mResult.pronunciation = 90;
        mResult.integrity = 90;
        mResult.fluency = 90;
        mResult.score = 90;
        return mResult;
    }

    /**
     * exp is parsed by convertToLong, so "12.5" adds 12 and unparsable or empty text adds 0. Only
     * the cached UserInfoEntity object is changed and nothing here saves it; with no cached user
     * the call does nothing.
     */
    public static void updateUserReward(String exp, int flower) {
        UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (user != null) {
            user.setExperience(user.getExperience() + convertToLong(exp, 0l));
            user.setHasFlower(user.getHasFlower() + flower);
        }
    }

    public static ArrayList<String> parseJsonStringList(String content) {
        ArrayList<String> result = new ArrayList<>();
        // The bracket check skips parsing for text that cannot be an array and returns an empty
        // list. Text that has brackets but is not an array, such as {"a":[1]}, fails in the
        // JSONArray constructor and also returns empty. Elements are taken with getString, so
        // [1,true] gives "1" and "true".
        if (content != null && !"".equals(content) && content.contains("[") && content.contains("]")) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.getString(i));
                }
            } catch (Exception e) {
                LogUtils.error("DataUtils", "judgeIsExamSpeech——>e=" + e.toString());
            }
        }
        return result;
    }

    /**
     * Only checks that {"status":1 and "} both occur somewhere; their order is not compared, and a
     * longer number such as "status":10 also matches. Null content throws inside the try and
     * yields false.
     */
    public static boolean isStatusOk(String content) {
        try {
            int isOkDataIndex = content.indexOf("{\"status\":1");
            int isOkDataLastIndex = content.lastIndexOf("\"}");
            if (isOkDataIndex != -1 && isOkDataLastIndex != -1) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error("DataUtils", "judgeIsError——>e=" + e.toString());
        }
        return false;
    }

    /**
     * Cuts the text from the first {"status":1 through the last "} and parses that slice as JSON.
     * A top-level error_msg wins; otherwise data.error_msg is used, and data.errlog overrides it
     * when present. If the markers are missing or out of order, or the slice is not valid JSON,
     * the default message stays.
     */
    public static String getH5ErrorMessage(String content) {
        String msg = "加载失败，请稍候再试~";
        try {
            int isOkDataIndex = content.indexOf("{\"status\":1");
            int isOkDataLastIndex = content.lastIndexOf("\"}");
            if (isOkDataIndex != -1 && isOkDataLastIndex != -1) {
                // + 2 keeps the closing quote and brace inside the slice; if the last "} comes
                // before the start, substring throws and the default stays.
                String msgData = content.substring(isOkDataIndex, isOkDataLastIndex + 2);
                JSONObject json = new JSONObject(msgData);
                if (json.has("error_msg")) {
                    msg = json.getString("error_msg");
                } else if (json.has("data")) {
                    json = json.getJSONObject("data");
                    if (json.has("error_msg")) {
                        msg = json.getString("error_msg");
                    }
                    if (json.has("errlog")) {
                        msg = json.getString("errlog");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("DataUtils", "getH5Message——>e=" + e.toString());
        }
        return msg;
    }

    public static void writeTextToFile(String filePath, String text) {
        // The name is joined directly onto StoragePaths.errorDir, so any separator must already be
        // in one of the two. Missing parent folders are not created: createNewFile then fails and
        // the method returns without writing.
        File file = new File(StoragePaths.errorDir + filePath);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.error("DataUtils", "updateLastFile—1—>e=" + e.toString());
            }
        }
        if (!file.exists()) {
            return;
        }
        OutputStream os = null;
        try {
            // FileOutputStream without append truncates, so each call replaces the file's
            // contents; getBytes uses the platform default charset.
            os = new FileOutputStream(file);
            os.write(text.getBytes());
        } catch (Exception e) {
            LogUtils.error("DataUtils", "updateLastFile—2—>e=" + e.toString());
        } finally {
            // The stream is closed in finally so that a failed write does not leave it open; a
            // failure while closing is only logged.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogUtils.error("DataUtils", "updateLastFile—3—>e=" + e.toString());
                }
            }
        }
    }

    /**
     * Maps server user-type text to a VIPType. is_vip, is_svip, is_not_vip and is_try map
     * directly, while is_cloud gives the cloud VIP type when isLocalType is true and the cloud
     * non-VIP type otherwise. Null, empty or unrecognised text gives mNommal.
     */
    public static VipDataManager.VIPType parseVipType(String userType, boolean isLocalType) {
        VipDataManager.VIPType type = VipDataManager.VIPType.mNommal;
        if (userType != null && !userType.equals("")) {
            try {
                // The null-and-empty guard above is needed because switching on a null String
                // would throw.
                switch (userType) {
                    case "is_vip":
                        type = VipDataManager.VIPType.mCommonVIP;
                        break;
                    case "is_svip":
                        type = VipDataManager.VIPType.mSVIP;
                        break;
                    case "is_not_vip":
                        type = VipDataManager.VIPType.mNommal;
                        break;
                    case "is_try":
                        type = VipDataManager.VIPType.mExperienceVIP;
                        break;
                    case "is_cloud":
                        if (isLocalType) {
                            type = VipDataManager.VIPType.mCloudVIP;
                            break;
                        } else {
                            type = VipDataManager.VIPType.mCloudNonVIP;
                            break;
                        }
                }
            } catch (Exception e) {
                LogUtils.error("DataUtils", "getOtherUserVip——>e=" + e.toString());
                type = VipDataManager.VIPType.mNommal;
            }
        }
        return type;
    }

    /**
     * Sets the diamond icon for the common, normal and experience types, and the non-VIP icon for
     * a null type. Cloud types hide the view but keep its space, while mSVIP and any other type
     * reach default and leave the view as it was. Nothing here sets the view visible again.
     */
    public static void setVipIcon(VipDataManager.VIPType type, ImageView imageView) {
        if (type != null) {
            switch (type) {
                case mCommonVIP:
                    imageView.setImageResource(R.drawable.diamonds_vip_selector);
                    break;
                case mNommal:
                    imageView.setImageResource(R.drawable.diamonds_nonvip_selector);
                    break;
                case mExperienceVIP:
                    imageView.setImageResource(R.drawable.diamonds_foretaste_selector);
                    break;
                case mCloudNonVIP:
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                case mCloudVIP:
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            imageView.setImageResource(R.drawable.diamonds_nonvip_selector);
        }
    }

    /**
     * Passes an empty title and keeps the caller's portrait and JS-type flags.
     */
    public static void openWebPage(Context context, String type, String url, boolean isPortrait, boolean newJsType) {
        if (url != null && !"".equals(url) && context != null) {
            openWebPage(context, type, url, "", isPortrait, newJsType);
        }
    }

    /** A help or rules page in the app's landscape web screen (as the other callers open them). */
    public static void openWebPage(Context context, String type, String url) {
        // Goes through the four-argument form, which also sets newJsType to true.
        openWebPage(context, type, url, false);
    }

    /**
     * Uses an empty title and newJsType true; the three-argument form lands here with isPortrait
     * false.
     */
    public static void openWebPage(Context context, String type, String url, boolean isPortrait) {
        if (url != null && !"".equals(url) && context != null) {
            openWebPage(context, type, url, "", isPortrait, true);
        }
    }

    public static void openWebPage(Context context, String type, String url, String title, boolean isPortrait, boolean newJsType) {
        // Every overload ends here, and the repeated guard means a null context or empty url
        // starts nothing, whatever the entry point. The five values travel as extras under type,
        // url, title, newJsType and isPortrait.
        if (url != null && !"".equals(url) && context != null) {
            Intent intent = new Intent(context, CustomWebAct.class);
            intent.putExtra("type", type);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("newJsType", newJsType);
            intent.putExtra("isPortrait", isPortrait);
            context.startActivity(intent);
        }
    }

    /**
     * Several engine variants share one family name: both skegn variants give skegn, the three
     * singsound variants give singsound, and both selrarel variants give selrarel. Anything
     * unlisted gives "none", while a null engineType throws, since a switch on an enum
     * dereferences it.
     */
    public static String getEngineName(RecordEngineFactory.RecordEngineType engineType) {
        String name = "none";
        switch (engineType) {
            case kAltemex:
                name = "altemex";
                break;
            case kSkegn:
                name = "skegn";
                break;
            case kSkegn_lan:
                name = "skegn";
                break;
            case kSingSound:
                name = "singsound";
                break;
            case kSingSoundOffline:
                name = "singsound";
                break;
            case kSingSoundLan:
                name = "singsound";
                break;
            case kSelrarelSound:
                name = "selrarel";
                break;
            case kSelrarelSoundOffline:
                name = "selrarel";
                break;
            case kChivox:
                name = "chivox";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Accepts only https links whose host is the app's domain itself or one of its subdomains. A
     * url that contains the CDN host anywhere, even in its path or query, is rejected before
     * parsing. The host is lower-cased with Locale.ROOT so the check does not depend on the device
     * language. The suffix check includes the leading dot, so a host that only ends in the same
     * letters without a dot before them does not match.
     */
    public static boolean isLanvifenHttpsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("cdn-oss.eduapp.example")) {
            return false;
        }
        // The url is trimmed before parsing so surrounding spaces do not hide the scheme; a url
        // with no scheme or no host is refused.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null || !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("eduapp.example") || host.endsWith(".eduapp.example");
    }

    /**
     * 点击家长端应用按钮，跳转到家长端app,没有安装家长端app，则跳转h5页面
     */
    public static void jumpToParentsApp(Context context, String params) {
        // Looks up the launch intent for the parent app's package and starts it. Any exception
        // from the lookup or the start is logged and sends the user to jumpToSystemBrowser with
        // the same params.
        try {
            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            Intent intent = new Intent();// 创建Intent对象
            intent = packageManager.getLaunchIntentForPackage("com.lanvifen.flyparents");// 获取包名为packageName的安装包
            context.startActivity(intent);// 打开APP
        } catch (Exception e) {
            LogUtils.error("DataUtils", "jumpParents——>e=" + e.toString());
            jumpToSystemBrowser(context, params);
        }
    }


    /**
     * 利用系统自带的浏览器打开网页
     */
    public static void jumpToSystemBrowser(Context context, String params) {
        // The two channels named here only get a toast. Others open the "url" from params in an
        // ACTION_VIEW intent, falling back to the built-in parent download page when params is not
        // JSON or has no url.
        String channel = DeviceInfoUtil.getChannel(context);
        if (channel.equals("lanvifen_white") || channel.equals("lanvifen_custom")) {
            ToastUtil.getInstance().showToast(context, "你未安装该应用");
        } else {
            String url = "https://www.eduapp.example/load/parentphone";
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
            } catch (Exception e) {
                LogUtils.error("DataUtils", "jumpSystem——>e=" + e.toString());
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Any exception, including one from null or invalid json, gives "", as does a missing key.
     * getString turns non-string values into text, so {"n":5} gives "5".
     */
    public static String getJsonString(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 0, 1 and 2 map to the primary, junior and senior school names; any other value gives "".
     */
    public static String getSchoolStageName(int stageType) {
        String schoolStageName = "";
        if (stageType == 0) {
            schoolStageName = "小学";
        } else if (stageType == 1) {
            schoolStageName = "初中";
        } else if (stageType == 2) {
            schoolStageName = "高中";
        }
        return schoolStageName;
    }

    /**
     * Returns identity unchanged and does not use context; getErrorMessage passes errors through
     * it.
     */
    public static String identity(Context context, String identity) {
        return identity;
    }

    /**
     * true gives "1" and false gives "0".
     */
    public static String boolToFlag(boolean bool) {
        return bool ? "1" : "0";
    }

    /**
     * -1 is the "all" label, 1 to 9 are grades one to nine, 10 to 12 are the three senior years,
     * and 20 also maps to sixth grade; any other value gives "".
     */
    public static String getGradeName(int gradeType) {
        String gradeName = "";
        switch (gradeType) {
            case -1:
                gradeName = "全部";
                break;
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
            case 7:
                gradeName = "七年级";
                break;
            case 8:
                gradeName = "八年级";
                break;
            case 9:
                gradeName = "九年级";
                break;
            case 10:
                gradeName = "高一";
                break;
            case 11:
                gradeName = "高二";
                break;
            case 12:
                gradeName = "高三";
                break;
            case 20:
                gradeName = "六年级";
                break;
        }
        return gradeName;
    }

    /**
     * -1 gives "all", 0 gives "free" and 1 gives "VIP"; other values give "".
     */
    public static String getChargeTypeName(int type) {
        String chargeTypeName = "";
        if (type == -1) {
            chargeTypeName = "全部";
        } else if(type == 0){
            chargeTypeName = "免费";
        } else if(type == 1){
            chargeTypeName = "VIP";
        }
        return chargeTypeName;
    }

    // ---- names the callers use for the helpers above ----

    /** The answer in the form spoken answers are matched against (StringUtils2.normalize). */
    public static String convertAnswer(String answer) {
        return StringUtils2.normalize(answer);
    }

    /** The JS bridge's "postMsg": the picture list and position in json open the picture preview. */
    public static void postMessage(Context context, String json, int type) {
        openPicPreviewFromJson(context, json, type);
    }

    /** Opens the picture preview at picIndex (same as startPicPreview). */
    public static void openImageList(Context context, ArrayList<String> paths, int picIndex, int type) {
        startPicPreview(context, paths, picIndex, type);
    }

    /** Adds exp experience and flower flowers to the cached user (same as updateUserReward). */
    public static void addExperience(String exp, int flower) {
        updateUserReward(exp, flower);
    }

    /** Adds the rewards of a finished task (experience, e-beans and flowers) to the cached user. */
    public static void addUserRewards(String exp, String ebean, int flower) {
        // updateUserReward adds experience and flowers first. The user is then fetched again for
        // the e-bean count, which is parsed like exp, so invalid text adds 0. With no cached user
        // neither step changes anything.
        updateUserReward(exp, flower);
        UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (user != null) {
            user.setEbean(user.getEbean() + convertToLong(ebean, 0L));
        }
    }

    /** The ModeEntity for a homework of type code (same as getHwModeEntity). */
    public static ModeEntity buildHwMode(Context context, boolean isRepair, int code) {
        return getHwModeEntity(context, isRepair, code);
    }

    /** Opens the parent app (the caller checked it is installed); falls back to its download page. */
    public static void jumpToApp(Context context, String params) {
        jumpToParentsApp(context, params);
    }

    /** Opens the download page named by params' "url" in the system browser. */
    public static void jumpToDownload(Context context, String params) {
        jumpToSystemBrowser(context, params);
    }

    /** The page asked for a new login: logs out and opens the login screen. */
    public static void toLogin(Context context) {
        logoutAndGoToLogin(context);
    }

    /** Logs out (tourist time over, expired session, logout button) and goes back to the login screen. */
    public static void logoutAndRestart(Activity activity) {
        // logoutAndGoToLogin already runs logout, which may close all activities; the isFinishing
        // check avoids finishing this one a second time.
        logoutAndGoToLogin(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The message shown for a failed request: the error text as given. */
    public static String getErrorMessage(Context context, String error) {
        return identity(context, error);
    }

    /** The name stored as a record's "_from" for the scoring engine that produced it. */
    public static String engineTypeName(com.lanvifen.studentshd.global.soundengine.RecordEngineFactory.RecordEngineType type) {
        // Takes the soundengine package's RecordEngineType, not the one getEngineName takes. Only
        // four constants have names here; null and every other constant give "none".
        if (type == null) {
            return "none";
        }
        switch (type) {
            case kAltemex:
                return "altemex";
            case kChivox:
                return "chivox";
            case kSingSound:
                return "singsound";
            case kSkegn:
                return "skegn";
            default:
                return "none";
        }
    }

    /** True when the sentence has a ? ! or . before its end, i.e. holds more than one sentence. */
    public static boolean hasInnerPunctuation(String content) {
        return isManySentence(content);
    }

    /** The strings of a JSON array text; empty when the text is not an array. */
    public static ArrayList<String> parseStringArray(String content) {
        return parseJsonStringList(content);
    }

    /**
     * The pending answers with entity added: an earlier answer to the same module is replaced, so
     * each module is held once with its latest answer.
     */
    public static ArrayList<com.lanvifen.studentshd.entity.ExamSubmitEntity> addSubmitIfAbsent(
            ArrayList<com.lanvifen.studentshd.entity.ExamSubmitEntity> list,
            com.lanvifen.studentshd.entity.ExamSubmitEntity entity) {
        // A null list is replaced by a new one, so callers must keep the returned list. A match
        // keeps its position and a new module goes to the end. Example: modules [3,5] plus a new
        // answer for 5 give [3,5] with the new 5, and a new answer for 7 gives [3,5,7]. A null
        // entity returns the list unchanged.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (entity == null) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with the same module id is replaced, and the search stops
            // there.
            if (list.get(i).getModul_id() == entity.getModul_id()) {
                list.set(i, entity);
                return list;
            }
        }
        list.add(entity);
        return list;
    }

    /** The module ids of the pending answers as a JSON array, e.g. [3,5]. */
    public static String modulIdsToJson(List<com.lanvifen.studentshd.entity.ExamSubmitEntity> list) {
        // Ids appear in list order; a null or empty list gives "[]".
        JSONArray array = new JSONArray();
        if (list != null) {
            for (com.lanvifen.studentshd.entity.ExamSubmitEntity item : list) {
                array.put(item.getModul_id());
            }
        }
        return array.toString();
    }

    /**
     * The answer text held for the module at index of models, so the page can show it again; ""
     * when none is held.
     */
    public static String findSubmitText(List<com.lanvifen.studentshd.entity.ExamSubmitEntity> list,
                                        List<com.lanvifen.studentshd.studycenter.entity.ExamH5ModelEntity> models, int index) {
        // A null list or model list, or an index outside models, gives "". The model id is
        // converted with convertToInt, so an unparsable id becomes -1 and matches only an answer
        // stored under -1. The first matching answer's text is returned as stored.
        if (list == null || models == null || index < 0 || index >= models.size()) {
            return "";
        }
        int modelId = convertToInt(models.get(index).getModel_id(), -1);
        for (com.lanvifen.studentshd.entity.ExamSubmitEntity item : list) {
            if (item.getModul_id() == modelId) {
                return item.getText();
            }
        }
        return "";
    }

    /**
     * Whether the exam still has unfinished modules: nothing is reported done, or an answer held
     * here is for a module the page does not report as done.
     */
    public static boolean hasUnsubmittedModules(List<com.lanvifen.studentshd.entity.ExamSubmitEntity> list, List<String> doneIds) {
        // An empty or null done list counts as unfinished, even when no answers are held.
        // Otherwise ids are compared as decimal text: answers for 3 and 5 with done ["3"] give
        // true, with done ["3","5"] give false, and a null or empty answer list gives false.
        if (doneIds == null || doneIds.isEmpty()) {
            return true;
        }
        if (list != null) {
            for (com.lanvifen.studentshd.entity.ExamSubmitEntity item : list) {
                if (!doneIds.contains(String.valueOf(item.getModul_id()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The current user as JSON for bug reports and feedback (uid, name, phone, school, class ...). */
    public static JSONObject buildUserJson(Context context) {
        // Fields are added in groups: uid and channel only when context is given, the profile
        // fields only when a cached user exists. The uid comes from the login stored in AppPrefs,
        // not from UserPrefs. An exception part-way is logged and the partly filled object is
        // still returned.
        JSONObject json = new JSONObject();
        try {
            UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
            if (context != null) {
                com.lanvifen.studentshd.entity.UserLoginEntity login = AppPrefs.getUserLogin(context);
                json.put("uid", login == null ? "" : login.getUid());
                json.put("channel", DeviceInfoUtil.getChannel(context));
            }
            if (user != null) {
                json.put("userName", user.getUsername());
                json.put("nickName", user.getNicename());
                json.put("userPhone", user.getUserPhone());
                json.put("school", user.getSchool());
                json.put("grade", user.getGrade());
                json.put("classes", user.getClasses());
            }
        } catch (Exception e) {
            LogUtils.error("DataUtils", "buildUserJson——>e=" + e);
        }
        return json;
    }
}
