package com.lanvifen.studentshd.global.utils.oral;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.utils.DataUtils;

import java.util.ArrayList;

/**
 * 分数显示: the score badge of the oral homework screens (green, red at or below the low-score
 * line, like ScoreDisplayHelper) and the colouring of the word or its phonetic after scoring.
 */
public class ScoreDisplay {

    /**
     * Puts score on the badge view in its colour. The view's visibility is left alone: the
     * scoring animation that follows reveals it. speech (the pupil may see scores) shows the
     * number; without it the badge shows the finished label.
     */
    public static void show(TextView view, int score, Context context, boolean speech) {
        if (view == null || context == null) {
            return;
        }
        if (!speech) {
            view.setText(R.string.hw_score_finish);
            view.setBackgroundResource(R.drawable.small_score_bg);
            view.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
            return;
        }
        view.setText(String.valueOf(score));
        if (score <= LaunchFlags.lowScoreThreshold) {
            view.setBackgroundResource(R.drawable.small_score_red_bg);
            view.setTextColor(context.getResources().getColor(R.color.hw_common_red));
        } else {
            view.setBackgroundResource(R.drawable.small_score_green_bg);
            view.setTextColor(context.getResources().getColor(R.color.hw_common_green));
        }
    }

    public static void show(TextView view, String score, Context context, boolean speech) {
        show(view, DataUtils.convertToInt(score, 0), context, speech);
    }

    public static void showScore(TextView view, int score, Context context, boolean speech) {
        show(view, score, context, speech);
    }

    public static void showScore(TextView view, String score, Context context, boolean speech) {
        show(view, score, context, speech);
    }

    /**
     * Shows the phonetic with its weak sounds in red (between slashes when the text used them,
     * otherwise in brackets). With no sound results the whole phonetic is red when score is under
     * standard, green otherwise.
     */
    public static void colorSymbols(CustomTextView view, String score, ArrayList<RecordResult.Symbols> symbols,
                                    Context context, int standard, boolean speech) {
        if (view == null || context == null) {
            return;
        }
        int green = context.getResources().getColor(R.color.hw_common_green);
        int red = context.getResources().getColor(R.color.hw_common_red);
        view.setVisibility(View.VISIBLE);
        if (symbols == null || symbols.isEmpty() || !speech) {
            view.setTextColor(DataUtils.convertToInt(score, 0) < standard ? red : green);
            return;
        }
        int type = view.getText() != null && view.getText().toString().contains("/") ? 1 : 0;
        view.setTextColor(green);
        view.showPhonetic(symbols, red, type);
    }

    /**
     * Colours the word from its result: weak words in red (with the stress and rising-tone marks);
     * a result without word details colours the whole word, red under standard and green
     * otherwise.
     */
    public static void colorWord(CustomTextView view, RecordResult result, Context context, int standard, boolean speech) {
        if (view == null || context == null) {
            return;
        }
        int green = context.getResources().getColor(R.color.hw_common_green);
        int red = context.getResources().getColor(R.color.hw_common_red);
        view.setVisibility(View.VISIBLE);
        if (result == null) {
            view.setTextColor(green);
            return;
        }
        if (!speech || result.words == null || result.words.isEmpty()) {
            view.setTextColor(result.score < standard ? red : green);
            return;
        }
        view.setTextColor(green);
        view.markWords(context, result, red);
    }
}
