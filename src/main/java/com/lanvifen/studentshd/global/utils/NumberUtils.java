package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ThemeEntity;

import java.util.List;

/**
 * 学院关卡: the college levels' numbering, the level to open at, and their star rows.
 */
public class NumberUtils {
    /** Stars in a level's row. */
    public static final int STAR_COUNT = 3;

    /** How many levels are unlocked ("0" is unlocked); the gallery opens at the last of them. */
    public static int findCurrentIndex(List<ThemeEntity> themes) {
        int count = 0;
        if (themes != null) {
            for (ThemeEntity theme : themes) {
                if ("0".equals(theme.getIsLocked())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getCurrentLevel(List<ThemeEntity> themes) {
        return findCurrentIndex(themes);
    }

    /** 1 as "一", 12 as "十二", 105 as "一百零五". */
    public static String toChineseNumber(int number) {
        String text = StringUtils2.toChineseNumber(String.valueOf(number));
        // "一十二" is said "十二".
        if (number >= 10 && number < 20 && text.startsWith("一十")) {
            text = text.substring(1);
        }
        if (text.length() > 1 && text.endsWith("零")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    public static String formatLevelNumber(int number) {
        return toChineseNumber(number);
    }

    /**
     * Fills the row with STAR_COUNT stars, the first ones solid: levelave is the level's stars (0 to
     * 3), or its average score (above 3, one star a third of 100).
     */
    public static void setStarLevel(Context context, LinearLayout layout, String levelave) {
        if (layout == null) {
            return;
        }
        float value = DataUtils.convertToFloat(levelave, 0f);
        int solid = value <= STAR_COUNT ? Math.round(value) : Math.min(STAR_COUNT, (int) (value * STAR_COUNT / 100f));
        layout.removeAllViews();
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(i < solid ? R.drawable.hw_solid_star : R.drawable.hw_hollow_star);
            layout.addView(star);
        }
    }

    public static void showStars(Context context, LinearLayout layout, String levelave) {
        setStarLevel(context, layout, levelave);
    }
}
