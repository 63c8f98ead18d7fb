package com.lanvifen.studentshd.global.utils;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字符串: the string helpers (StringUtils2) under the names these callers use.
 */
public class TextHelper extends StringUtils2 {

    /** The file extension of a path (after its last "."), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /** A shuffled copy of the list (the list itself is left as it was). */
    public static <T> List<T> shuffle(List<T> list) {
        List<T> copy = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        Collections.shuffle(copy);
        return copy;
    }

    /** Letters and digits both present, as passwords need. */
    public static boolean isAlphanumeric(String text) {
        return text != null && containsLetterAndDigit(text);
    }

    /** A sentence as the speech engine and the screens show it (formatText). */
    public static String formatSpeechText(String text) {
        return formatText(text);
    }

    /** Digits written as English words, for the speech engines' reference text. */
    public static String processWords(String text) {
        return NumberToWords.replaceNumbers(text);
    }

    /** A phone number shown as "138 1234 5678". */
    public static void formatPhoneNumber(String phone, TextView view) {
        if (phone == null) {
            phone = "";
        }
        setFormattedText(phone, view);
    }

    /** Groups a phone number being typed as "3 4 4". */
    public static void formatGroupedInput(String text, EditText editText) {
        spaceEditText(text, editText);
    }

    public static String appendQueryParams(String url, String[] keys, String[] values) {
        return appendParams(url, keys, values);
    }
}
