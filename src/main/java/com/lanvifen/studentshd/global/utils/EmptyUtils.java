/*
 * Treats a value as empty when it is null or a zero-length text, collection, map or array; every
 * other object, such as 0, false or a blank string " ", counts as not empty.
 */
package com.lanvifen.studentshd.global.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空: null, or an empty text, collection, map or array.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Reflection also catches primitive arrays like new int[0], which no Object[] test would.
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
