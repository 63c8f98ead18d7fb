package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;

import java.util.List;

/**
 * 学院关卡: the college parts' numbering, the part to open at, and their star rows (NumberUtils)
 * under the names these callers use.
 */
public class ThemeUtils extends NumberUtils {

    public static int getUnlockedCount(List<ThemeEntity> themes) {
        return findCurrentIndex(themes);
    }

    public static int findSelectedIndex(List<ThemeEntity> themes) {
        return findCurrentIndex(themes);
    }

    public static String formatSectionNumber(int number) {
        return toChineseNumber(number);
    }

    public static void setStars(Context context, LinearLayout layout, String levelave) {
        setStarLevel(context, layout, levelave);
    }
}
