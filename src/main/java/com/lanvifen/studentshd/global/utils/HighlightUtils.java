package com.lanvifen.studentshd.global.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 此类描述的是:文本高亮工具类
 *
 */
public class HighlightUtils {
    /**
     * Matching is case-sensitive against the upper-cased keyword, so only upper-case occurrences
     * in content get colored. The keyword is compiled as a regular expression. A null search
     * throws before the empty check.
     */
    public static SpannableString highlight(int highlightColor, String content, String search) {
        //文本高亮关键字转换成大写
        String keyword = search.toUpperCase();
        SpannableString ss = new SpannableString(content);
        if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(keyword)) {
            // Characters such as '.' or '(' in search keep their regex meaning here when the
            // search is a valid pattern; otherwise the search is matched literally.
            Pattern pattern;
            try {
                pattern = Pattern.compile(keyword);
            } catch (PatternSyntaxException e) {
                pattern = Pattern.compile(Pattern.quote(keyword));
            }
            Matcher matcher = pattern.matcher(ss);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
                //前后都不包括。
                ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
