package com.lanvifen.rvhelp.siderbar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @des 条目的索引字：条目名称（getName()，没有则 toString()）的第一个字，字母取大写，
 * 数字与空名为 "#"。分组标题、分组分割线和侧边索引栏都按它分组。
 */
public final class IndexKey {

    private IndexKey() {
    }

    public static String of(Object item) {
        if (item == null) {
            return "#";
        }
        String name = null;
        try {
            Method getter = item.getClass().getMethod("getName");
            getter.setAccessible(true);
            Object value = getter.invoke(item);
            name = value == null ? null : value.toString();
        } catch (Exception e) {
            name = item.toString();
        }
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        String first = name.trim().substring(0, name.trim().offsetByCodePoints(0, 1));
        char c = first.charAt(0);
        if (Character.isDigit(c)) {
            return "#";
        }
        return first.toUpperCase(Locale.ROOT);
    }

    /** The keys of the list in order of first appearance, each once. */
    public static List<String> keysOf(List<?> data) {
        List<String> keys = new ArrayList<>();
        if (data != null) {
            for (Object item : data) {
                String key = of(item);
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /** Whether the data item at index starts a new group (its key differs from the one before). */
    public static boolean startsGroup(List<?> data, int index) {
        if (data == null || index < 0 || index >= data.size()) {
            return false;
        }
        return index == 0 || !of(data.get(index)).equals(of(data.get(index - 1)));
    }
}
