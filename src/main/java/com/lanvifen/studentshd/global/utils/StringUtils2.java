/*
 * String helpers for speech text and request addresses. formatText tidies punctuation spacing and
 * line breaks, while normalize and the predicates compare or test text, and fullWidthToHalfWidth
 * folds full-width characters. buildRequestUrl and appendParams join query parameters onto an
 * address; the former also adds the user's token and uid from UserPrefs plus fixed product and
 * version fields. The phone helpers group digits as 3-4-4 in a text view or edit box.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 * @ClassName: StringUtils2
 * @Package: com.lanvifen.studentshd.global.utils
 */

public class StringUtils2 {

    private static Random random = new Random();

    /**
     * 获取文件名
     *
     * @param url url
     * @return 文件名
     */

    public static String getFileName(String url) {
        return FileUtils.getFileNameFromUrl(url);
    }

    /**
     * 格式化文本
     *
     * @param text 文本
     * @return
     */
    public static String formatText(String text) {

        String contentText = "";
        if (text != null) {
            // Each of , . ? ! gets a space after it, so words stuck to punctuation come apart; the
            // double spaces this creates are collapsed below.
            text = text.replaceAll(",", ", ").
                    replaceAll("\\.", ". ").
                    replaceAll("\\?", "? ").
                    replaceAll("\\!", "! ");

            Pattern pattern = Pattern.compile("\n|\r");
            Matcher matcher = pattern.matcher(text);
            // Each line-break character becomes one space, so "\r\n" first turns into two spaces.
            contentText = matcher.replaceAll(" ");

            // The possessive " ++" collapses any run of spaces to one, so "Hi,Tom.\r\nOk" ends as
            // "Hi, Tom. Ok". A trailing space after final punctuation, as in "end. ", is kept.
            contentText = contentText.replaceAll(" ++", " ");
        }

        // A null input reaches here as "" and so returns "".
        return removeQuotes(contentText);
    }

    /**
     * 移除引号
     *
     * @param text 文本
     * @return
     */
    public static String removeQuotes(String text) {
        return text.replaceAll("\"", "");
    }

    /**
     * 标准化
     *
     * @param text 文本
     * @return
     */
    public static String normalize(String text) {

        // Only plain spaces are removed, not tabs or line breaks, and null gives "".
        return text != null ? text.replaceAll(" ", "").toLowerCase() : "";
    }

    /**
     * 判断一个字符串为空或null或null字符串
     *
     * @param text 文本
     * @return
     */
    public static boolean isEmptyOrNull(String text) {
        // The literal text "null" in any letter case, such as "NULL", also counts as empty.
        return null == text || "".equals(text) || "null".equals(text.toLowerCase());
    }

    public static boolean containsLetterAndDigit(String text) {
        // True only when the text holds at least one ASCII letter and at least one digit, so "abc"
        // or "123" alone gives false.
        return text.matches(".*[a-zA-Z]+.*") && text.matches(".*\\d+.*");
    }

    /**
     * 全角转半角
     *
     * @param text 文本
     * @return
     */
    public static String fullWidthToHalfWidth(String text) {
        char[] c =
                text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space (U+3000) and maps to the ASCII space 32.
            if (c[i] == 12288) {                              //全角空格
                c[i] = (char) 32;
            } else {
                // Full-width forms 65281 to 65374 sit 65248 above ASCII 33 to 126, so 'Ａ' (65313)
                // becomes 'A' (65). Other characters pass through unchanged.
                if (c[i] > 65280 && c[i] < 65375) {           //全角字符
                    c[i] = (char) (c[i] - 65248);
                }
            }
        }
        return new String(c);
    }

    /**
     * 构建资源文件地址
     *
     * @param url
     * @return
     */
    public static String buildFileUrl(String url) {
        // The local path is soundDir plus the file name taken from the URL, so the same URL always
        // maps to the same local file.
        return StoragePaths.soundDir + StringUtils2.getFileName(url);

    }

    /**
     * 构建请求连接地址(通用)
     *
     * @param domain
     * @param keys
     * @param values
     * @return
     */
    public static String buildRequestUrl(Context context, String domain, String[] keys, String[] values) {

        if (domain == null || "".equals(domain)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        String uid = UserPrefs.getInstance().getUid();
        sb.append(domain);

        // The common fields open the query with "?" unless the domain already has one, in which
        // case they are joined with "&".
        if (!domain.contains("?")) {
            sb.append("?product=stuhd&os=Android&driverCode=" + DeviceInfoUtil.getVersionName(context));
        } else {
            sb.append("&product=stuhd&os=Android&driverCode=" + DeviceInfoUtil.getVersionName(context));
        }

        sb.append("&v=1.6.1");
        sb.append("&token=" + UserPrefs.getInstance().getToken());
        sb.append("&uid=" + uid);
        sb.append("&is_http=1");
        sb.append("&author_id=" + uid);

        // Extra pairs are added only when both arrays are non-null, non-empty and the same length.
        // Otherwise they are dropped silently and only the common fields remain. Values are
        // appended exactly as given.
        if (values != null && keys != null && keys.length > 0 && keys.length == values.length) {

            for (int i = 0; i < keys.length; i++) {
                sb.append("&" + keys[i] + "=" + values[i]);
            }
        }

        return sb.toString();
    }

    /**
     * 拼接url请求参数
     *
     * @param domain
     * @param keys
     * @param values
     * @return
     */
    public static String appendParams(String domain, String[] keys, String[] values) {

        if (domain == null || "".equals(domain)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append(domain);

        if (values != null && keys != null && keys.length > 0 && keys.length == values.length) {

            for (int i = 0; i < keys.length; i++) {
                // The separator depends on what has been built so far. "path" with k1 and k2 gives
                // "path?k1=v1&k2=v2", and "path?" gives the same result with no stray "&".
                if (sb.toString().contains("?")) {
                    if (sb.toString().endsWith("?")) {
                        sb.append(keys[i] + "=" + values[i]);
                    } else {
                        sb.append("&" + keys[i] + "=" + values[i]);
                    }
                } else {
                    sb.append("?" + keys[i] + "=" + values[i]);
                }
            }
        }

        return sb.toString();
    }


    public static String toChineseNumber(String num) {

        String[] charDigit = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};// 0-9 所对应的汉字
        String[] charName = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};// 数字位所对应的汉字
        String result = "";
        int n = num.length();
        // Each digit gets its character, and every non-zero digit except the last also gets the
        // place name for its position, charName[n-2-i]. For example, "305" gives 三百, 零, 五, which
        // is "三百零五". charName holds 11 places, so the input must be at most 12 characters, all
        // 0-9.
        for (int i = 0; i < n; i++) {
            int num1 = num.charAt(i) - '0';// 取出每一位数字
            if (i != n - 1 && num1 != 0)
                result += charDigit[num1] + charName[n - 2 - i];// 非最后一位且num1不为0的情况
            else
                result += charDigit[num1];
        }
        LogUtils.error("StringUtil", "toChinese: result---------------->" + result);
        return result;

    }

    /**
     * 判断是否包含数字
     *
     * @param content
     * @return
     */
    public static boolean containsDigit(String content) {
        String regex = "\\w*\\d+\\w*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        // matches() needs the whole text to be word characters with a digit among them, so "a1" is
        // true but "a 1" is false because of the space.
        return matcher.matches();
    }

    /**
     * 手机号分空格
     */
    public static void spaceEditText(String s, EditText et) {

        int length = s.length();
        // At length 4, a trailing space is dropped, so "123 " becomes "123". Otherwise a space is
        // inserted after the first three characters, so "1234" becomes "123 4". The cursor is then
        // moved to the end.
        if (length == 4) {
            if (s.substring(3).equals(" ")) {
                String substring = s.substring(0, 3);//"abc"
                et.setText(substring);
                et.setSelection(substring.length());//将光标追踪到内容的最后

            } else {
                String substring = s.substring(0, 3) + " " + s.substring(3);//"abc d"
                et.setText(substring);
                et.setSelection(substring.length());//将光标追踪到内容的最后
            }
        } else if (length == 9) {
            if (s.substring(8).equals(" ")) {
                String substring = s.substring(0, 8);
                et.setText(substring);
                et.setSelection(substring.length());//将光标追踪到内容的最后
            } else {
                String substring = s.substring(0, 8) + " " + s.substring(8);
                et.setText(substring);
                et.setSelection(substring.length());//将光标追踪到内容的最后
            }
        }
    }

    /**
     * 手机号分空格
     */
    public static void setFormattedText(String s, TextView tv) {

        // The split reads characters 0 to 11, so it relies on isPhoneNumber having accepted at
        // least 11 characters; "12345678901" shows as "123 4567 8901".
        if (DeviceInfoUtil.isPhoneNumber(s)) {
            tv.setText(s.substring(0, 3) + " "
                    + s.substring(3, 7) + " "
                    + s.substring(7, 11));
        } else {
            tv.setText(s);
        }
    }


    /** The address with the app's common parameters and the given ones (buildRequestUrl). */
    public static String appendParams(Context context, String domain, String[] keys, String[] values) {
        return buildRequestUrl(context, domain, keys, values);
    }
}
