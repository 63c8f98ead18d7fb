/*
 * Empty checks for text, collections, maps, arrays and any object, each counting null as empty,
 * with negated and renamed forms that all end in these checks; a blank check and a "null"-text
 * check; whole-number parsing through DataUtils with 0 as default; and two view chores, dismissing
 * a dialog that is showing and hiding the soft keyboard, which several names share. Everything
 * else comes from StringUtils2.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串: the string helpers (StringUtils2), the empty checks and the small view chores under the
 * names these callers use.
 */
public class StringUtils extends StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Java picks the overload by the argument's declared type, so an empty list held in an Object
     * variable lands here and is tested by its toString: "[]" has length 2, so it counts as not
     * empty.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    /** Null, or nothing but spaces. */
    public static boolean isBlank(String text) {
        // Trim drops spaces and control characters at both ends, so "  " and "\n" are blank.
        return text == null || text.trim().length() == 0;
    }

    /** Null, blank, or the text "null". */
    public static boolean isTrimEmpty2Null(String text) {
        // isBlank runs first and returns true for null, so trim here never sees null; " NULL "
        // also counts, since the comparison ignores case after trimming.
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    /** The number in the text, or 0 when it holds none. */
    public static int toInt(String text) {
        return DataUtils.convertToInt(text, 0);
    }

    public static int parseInt(String text) {
        return DataUtils.convertToInt(text, 0);
    }

    public static void dismissDialog(Dialog dialog) {
        // A null dialog or one already hidden is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void release(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** Hides the soft keyboard and moves the focus to the given view, away from the inputs. */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The view is made focusable and takes the focus first, so the focus leaves any input
        // field; without this the field could keep its cursor once the keyboard is gone.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The token is the window the view is attached to, so pass a view shown in the same
            // window as the keyboard.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void clearFocus(View view) {
        hideSoftInput(view);
    }

    /**
     * Despite the name, this only moves the focus and hides the keyboard, as do clearFocus and
     * resetTextView.
     */
    public static void refreshButton(View view) {
        hideSoftInput(view);
    }

    public static void resetTextView(View view) {
        hideSoftInput(view);
    }

    /** Empties the field and hides the keyboard. */
    public static void clearText(TextView view) {
        if (view == null) {
            return;
        }
        // The text is emptied before the field gives up its focus.
        view.setText("");
        hideSoftInput(view);
    }
}
