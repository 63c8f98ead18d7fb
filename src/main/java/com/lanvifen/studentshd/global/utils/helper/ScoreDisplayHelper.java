/*
 * Styles a score badge and, optionally, the scored text from one recording result. The badge first
 * gets green defaults with the raw score string. While an item in a mode other than 1 is not done,
 * the badge turns blue and shows a finish label, and the text turns blue without error marks.
 * Otherwise the text turns green, with errors in red, either through word marking or through
 * error-character highlighting. A score at or under LaunchFlags.lowScoreThreshold turns the badge
 * red.
 */
package com.lanvifen.studentshd.global.utils.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.utils.DataUtils;

public class ScoreDisplayHelper {
    public static void applyScoreStyle(
            boolean useMarkWords,
            TextView tvScore,
            CustomTextView contentText,
            String scoreStr,
            String resultStr,
            RecordResult recordResult,
            Context context,
            int mode,
            boolean isDone) {

        // A score string that cannot be converted counts as 0 in the threshold check.
        int e_score = DataUtils.convertToInt((Object) scoreStr, 0);

        // Green is the default that each branch below may override.
        tvScore.setText(String.valueOf(scoreStr));
        tvScore.setBackgroundResource(R.drawable.small_score_green_bg);
        tvScore.setTextColor(context.getResources().getColor(R.color.hw_common_green));
        tvScore.setVisibility(View.VISIBLE);

        // In mode 1 the scored view always shows, whatever isDone is.
        if (mode != 1 && !isDone) {
            tvScore.setBackgroundResource(R.drawable.small_score_bg);
            tvScore.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
            tvScore.setText(R.string.hw_score_finish);
            tvScore.setTextSize(13);

            if (contentText != null) {
                contentText.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
            }
        } else {
            if (contentText != null) {
                contentText.setTextColor(context.getResources().getColor(R.color.hw_common_green));

                // useMarkWords picks between the two error renderings, and both use the red color.
                if (useMarkWords) {
                    contentText.markWords(
                            context,
                            recordResult,
                            context.getResources().getColor(R.color.hw_common_red));
                } else {
                    contentText.highlightErrChars(
                            recordResult, context.getResources().getColor(R.color.hw_common_red));
                }
            }

            // The comparison is inclusive: with a threshold of 60, a score of 60 turns red and 61
            // stays green.
            if (e_score <= LaunchFlags.lowScoreThreshold) {
                tvScore.setBackgroundResource(R.drawable.small_score_red_bg);
                tvScore.setTextColor(context.getResources().getColor(R.color.hw_common_red));
            }
        }
    }
}
