/*
 * Renders speech-evaluation results as styled text by copying a reference or current text into a
 * SpannableStringBuilder, adding colour, subscript, size and image spans, and then calling
 * setText. The sentence methods take a RecordResult whose fragment start and end indexes point
 * into the first reference text. Where a method inserts score digits, spaces or placeholder
 * characters, a running offset shifts every later index. The tone-mark methods swap two-character
 * marks for drawable icons. withAlpha and divide2 are static helpers for faded score colours and
 * for dividing a word score by ten with rounding.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the text from its plain string, so spans already shown are dropped, then colours
     * each fragment's start-to-end range. An out-of-range index makes setSpan throw; the catch
     * keeps the spans set before that fragment and the text is still set.
     */
    public void highlightFragments(ArrayList<RecordResult.Fragment> fragmentList, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getText().toString());
        try {
            if (fragmentList != null && fragmentList.size() > 0) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(color);
                    RecordResult.Fragment fragment = fragmentList.get(i);
                    builder.setSpan(highlightSpan, fragment.start, fragment.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(builder);
    }

    /**
     * 高亮显示句子中的错误句子
     */
    public void highlightErrChars(RecordResult r, int color) {
        // With nothing to mark, the current text is reset to its plain string. Otherwise the first
        // reference text replaces whatever was shown.
        if (r == null || r.errChars == null || r.refText == null || r.refText.size() <= 0) {
            setText(new SpannableStringBuilder(getText().toString()));
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(r.refText.get(0).toString());
        ArrayList<RecordResult.Fragment> errChars = r.errChars;
        try {
            if (errChars != null && errChars.size() > 0) {
                for (int i = 0; i < errChars.size(); i++) {
                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(color);
                    RecordResult.Fragment fragment = errChars.get(i);
                    builder.setSpan(highlightSpan, fragment.start, fragment.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(builder);
    }

    /**
     * Writes the first reference text with each word's rounded score as a small subscript after
     * it, the word and score coloured by that score, a stress icon before words with a stress
     * reference and a rising-tone icon after words with toneRef 1. Line spacing and bottom padding
     * are set first so subscripts and icons have room. Words must come in text order, because
     * offset only grows.
     */
    public void showScoreResult(Context context, RecordResult result, int lowScoreColor, int midScoreColor) {
        this.setLineSpacing(4, 1);
        setPadding(0, 0, 0, 14);

        if (result == null || result.refText == null || result.refText.size() <= 0 || result.words == null || result.words.size() <= 0) {
            setText(new SpannableStringBuilder(getText().toString()));
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(result.refText.get(0));
        Logger.info("SingSoundEngine", "onResult:---builder1-------> "+builder.toString());
        Logger.info("SingSoundEngine", "onResult:---builder1-------> "+builder.length());

        // Characters inserted so far; fragment indexes refer to the unmodified reference text, so
        // every position below adds offset.
        int offset = 0;
        ArrayList<RecordResult.WordResult> words = result.words;
        try {
            if (words != null && words.size() > 0) {
                for (int i = 0; i < words.size(); i++) {
                    ForegroundColorSpan sLowText = new ForegroundColorSpan(lowScoreColor);
                    ForegroundColorSpan sMidText = new ForegroundColorSpan(midScoreColor);
                    ForegroundColorSpan sLowBackText = new ForegroundColorSpan(withAlpha(0.8f, lowScoreColor));
                    ForegroundColorSpan sMidBackText = new ForegroundColorSpan(withAlpha(0.8f, midScoreColor));
                    ForegroundColorSpan sHighBackText = new ForegroundColorSpan(withAlpha(0.8f, getCurrentTextColor()));

                    RecordResult.WordResult word = words.get(i);

                    // Score divided by ten, rounded half up: 76 gives 7.6 and then "8", and 55
                    // gives 5.5 and then "6".
                    String score = String.valueOf((int) divide2(word.score, 10, 0));
                    ImageSpan importantSpan;
                    // The green icon needs stress 1 matching the reference; every other stressRef
                    // except -1 gets the red icon.
                    if (word.stressRef != -1) {
                        if (word.stress == 1 && word.stress == word.stressRef) {
                            importantSpan = new ImageSpan(context, R.drawable.importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                        } else {
                            importantSpan = new ImageSpan(context, R.drawable.importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                        }
                        // Two spaces go in one place before the word, or at index 0 when the
                        // shifted start is 0, moving the word two places right. Example: a word at
                        // 4 with offset 0 inserts at 3, the icon covers index 5, and the word now
                        // starts at 6.
                        builder.insert((word.fragment.start + offset == 0) ? 0 : word.fragment.start + offset - 1, "  ");
                        builder.setSpan(importantSpan, word.fragment.start + offset + 1, word.fragment.start + offset + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset = offset + 2;
                    }

                    // When the word's range ends in . ! ? or , and a non-space character follows
                    // directly, a space is inserted there first, so the score lands after that
                    // space.
                    if (word.fragment.end + offset < builder.length()) {
                        char now = builder.charAt(word.fragment.end + offset);
                        char before = builder.charAt(word.fragment.end + offset - 1);
                        if (now != ' ' && (before == '.' || before == '!' || before == '?' || before == ',')) {
                            builder.insert(word.fragment.end + offset, " ");
                            offset++;
                        }
                    }
                    // Digits go right after the word and any added space, shown as a 0.8-size
                    // subscript; offset then grows by their length.
                    builder.insert(word.fragment.end + offset, score);
                    builder.setSpan(new SubscriptSpan(), word.fragment.end + offset, word.fragment.end + offset + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.8f), word.fragment.end + offset, word.fragment.end + offset + score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    offset += score.length();
                    // Bands use the rounded score: up to 5 colours word and digits with the low
                    // colour, up to 7 with the mid colour, the digits at 80% alpha (alpha byte
                    // 204). Above 7 only the digits are tinted, with the current text colour at
                    // 80%. Subtracting score.length() recovers the word's own position.
                    if ((int) divide2(word.score, 10, 0) <= 5) {
                        builder.setSpan(sLowText, word.fragment.start + offset - score.length(), word.fragment.end + offset - score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(sLowBackText, word.fragment.end + offset - score.length(), word.fragment.end + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ((int) divide2(word.score, 10, 0) <= 7) {
                        builder.setSpan(sMidText, word.fragment.start + offset - score.length(), word.fragment.end + offset - score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(sMidBackText, word.fragment.end + offset - score.length(), word.fragment.end + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(sHighBackText, word.fragment.end + offset - score.length(), word.fragment.end + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ImageSpan toneSpan;
                    // Rising-tone icon only when the reference tone is 1; green when the read tone
                    // is also 1. Two spaces go after the score and the icon covers the first.
                    if (word.toneRef != -1 && word.toneRef == 1) {
                        if (word.tone == 1) {
                            toneSpan = new ImageSpan(context, R.drawable.up_diao_green, ImageSpan.ALIGN_BASELINE);
                        } else {
                            toneSpan = new ImageSpan(context, R.drawable.up_diao_red, ImageSpan.ALIGN_BASELINE);
                        }
                        builder.insert(word.fragment.end + offset, "  ");
                        builder.setSpan(toneSpan, word.fragment.end + offset, word.fragment.end + offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset = offset + 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(builder);
    }

    //显示音标，低分音素用指定颜色标出
    public void showPhonetic(ArrayList<RecordResult.Symbols> phonesInfo, int lowScoreColor, int type) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (type == 1) {
            builder.append("/");
        } else {
            builder.append("[");
        }
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < phonesInfo.size(); i++) {
            RecordResult.Symbols phoneme = phonesInfo.get(i);
            builder.append(phoneme.text);
            if (phoneme.score < 60) {
                builder.setSpan(new ForegroundColorSpan(lowScoreColor), builder.length() - phoneme.text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (type == 1) {
            builder.append("/");
        } else {
            builder.append("]");
        }
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    //显示单词的重音图片
    public void showTones(Context context, String tonesText) {
        SpannableString ss = new SpannableString(tonesText);
        ImageSpan span;
        // Every adjacent pair is checked: two backslashes become the falling icon, two backticks
        // the stress icon, two slashes the rising icon, each image covering both characters. Text
        // shorter than two characters gets no icons.
        for (int i = 0; i < tonesText.length() - 1; i++) {
            String next = tonesText.substring(i, i + 2);
            if ("\\\\".equals(next)) {
                span = new ImageSpan(context, R.drawable.down_diao, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            } else if ("``".equals(next)) {
                span = new ImageSpan(context, R.drawable.importsss_diao, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            } else if ("//".equals(next)) {
                span = new ImageSpan(context, R.drawable.up_diao, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            }
        }
        setText(ss);
        setTextColor(context.getResources().getColor(R.color.color_828D93));
    }

    /**
     * Shows text with its tone marks drawn as icons, in the grey of showTones. Null shows an
     * empty text.
     */
    public void setMarkedText(android.app.Activity activity, String text) {
        showTones(activity, text == null ? "" : text);
    }

    //显示单词的重音图片（重音对错）
    public void showTonesWithColor(Context context, String tonesText, int score) {
        // Same scan as showTones, but icons and text colour are green only when score is strictly
        // above LaunchFlags.passLine; a score equal to it shows red.
        SpannableString ss = new SpannableString(tonesText);
        ImageSpan span;
        for (int i = 0; i < tonesText.length() - 1; i++) {
            String next = tonesText.substring(i, i + 2);
            if ("\\\\".equals(next)) {
                span = new ImageSpan(context, score > LaunchFlags.passLine ? R.drawable.down_diao_green : R.drawable.down_diao_red, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            } else if ("``".equals(next)) {
                span = new ImageSpan(context, score > LaunchFlags.passLine ? R.drawable.importsss_diao_green : R.drawable.importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            } else if ("//".equals(next)) {
                span = new ImageSpan(context, score > LaunchFlags.passLine ? R.drawable.up_diao_green : R.drawable.up_diao_red, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, i, i + 2, 0);
            }
        }
        setText(ss);
        if (score > LaunchFlags.passLine) {
            setTextColor(context.getResources().getColor(R.color.hw_common_green));
        } else {
            setTextColor(context.getResources().getColor(R.color.hw_common_red));
        }
    }

    //标记低分单词及重音、升调是否读对
    public void markWords(Context context, RecordResult r, int lowScoreColor) {
        if (r == null || r.refText == null || r.refText.size() <= 0 || r.words == null || r.words.size() <= 0) {
            setText(new SpannableStringBuilder(getText().toString()));
            return;
        }
        // Unlike showScoreResult, one placeholder character is added per icon and only words
        // scoring under 60 are coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(r.refText.get(0).toString());
        int offset = 0;
        ArrayList<RecordResult.WordResult> words = r.words;
        try {
            if (words != null && words.size() > 0) {
                for (int i = 0; i < words.size(); i++) {
                    LogUtils.error("CustomTextView", "setRecordColor: fs---------i--------->" + i + "---------------->" + builder.toString());
                    ForegroundColorSpan sLowText = new ForegroundColorSpan(lowScoreColor);
                    ImageSpan importantSpan;
                    RecordResult.WordResult word = words.get(i);
                    if (word.stressRef != -1) {
                        if (word.stress == 1 && word.stress == word.stressRef) {
                            importantSpan = new ImageSpan(context, R.drawable.importsss_diao_green, ImageSpan.ALIGN_BASELINE);
                        } else {
                            importantSpan = new ImageSpan(context, R.drawable.importsss_diao_red, ImageSpan.ALIGN_BASELINE);
                        }
                        // The word's range becomes a placeholder plus word.text, so the icon sits
                        // on the placeholder. This expects word.text to match the fragment's
                        // length, or later indexes drift.
                        builder.replace(word.fragment.start + offset, word.fragment.end + offset, "~" + word.text);
                        builder.setSpan(importantSpan, word.fragment.start + offset, word.fragment.start + offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset++;
                    }
                    if (word.toneRef != -1 && word.toneRef == 1) {
                        ImageSpan toneSpan;

                        if (word.tone == 1) {
                            toneSpan = new ImageSpan(context, R.drawable.up_diao_green, ImageSpan.ALIGN_BASELINE);
                        } else {
                            toneSpan = new ImageSpan(context, R.drawable.up_diao_red, ImageSpan.ALIGN_BASELINE);
                        }
                        // The word is rewritten with a trailing placeholder that carries the tone
                        // icon at the shifted end index.
                        builder.replace(word.fragment.start + offset, word.fragment.end + offset, word.text + "~");
                        builder.setSpan(toneSpan, word.fragment.end + offset, word.fragment.end + offset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset++;
                    }
                    if (word.score < 60) {
                        // After a tone placeholder, offset already counts the character after the
                        // word, so one is taken back. Example: a five-letter word at 0 with stress
                        // and tone becomes ~hello~ with offset 2, and the colour covers indexes 1
                        // to 6.
                        int wordOffset = word.toneRef == 1 ? offset - 1 : offset;
                        builder.setSpan(sLowText, word.fragment.start + wordOffset, word.fragment.end + wordOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(builder);
    }

    /**
     * Colours from index 2 up to 8 characters before the end, only for text of 11 or more
     * characters; shorter text is left unchanged. Example: 15 characters gives the range 2 to 7.
     */
    public void setStringText(int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        String str = getText().toString();
        int len = str.length();
        LogUtils.error("text", "length------------>" + len);
        if (len >= 11) {
            builder.setSpan(foregroundColorSpan, 2, len - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        }
    }

    /**
     * Replaces the alpha byte of an ARGB colour. The scaled alpha is clamped to 0–255, so 0.8
     * gives 204 and 1.5 gives 255; the RGB bits are masked, so adding the shifted alpha cannot
     * carry into them.
     */
    public static int withAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }


    /**
     * Divides the decimal string forms of both doubles, so 0.1 is taken as exactly 0.1, then
     * rounds half up to digit places. A negative digit throws, and a zero divisor makes BigDecimal
     * throw ArithmeticException.
     */
    public static double divide2(double num1, double num2, int digit) {
        if (digit < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal b1 = new BigDecimal(Double.toString(num1));
            BigDecimal b2 = new BigDecimal(Double.toString(num2));
            return b1.divide(b2, digit, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

}
