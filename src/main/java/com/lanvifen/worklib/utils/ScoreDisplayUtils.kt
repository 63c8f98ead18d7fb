/*
 * Turns spoken-answer scores into TextView styling: score badges, a big result score, and
 * reference text or phonetic symbols marked up with spans from an EngineRecordResult. The
 * setScore* entry points style the score view first. When scored is true they fill the content or
 * phonetic view through buildHighlightedText, applyScoreSpans or setPhoneticSpans; otherwise they
 * show the submit label in blue tones. Word positions come from each word's slice in the first
 * refText entry, shifted by an offset that grows as markers and digits are inserted. Other helpers
 * turn two-character marks into images, restyle HTML bold, or append a tenth-scale score.
 */
package com.lanvifen.worklib.utils

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.view.View
import android.widget.TextView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.model.EngineRecordResult
import com.lanvifen.worklib.model.OralSymbols
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

object ScoreDisplayUtils {

    /**
     * Value of phoneticType that makes setPhoneticSpans wrap the symbols in slashes; any other
     * value gives square brackets.
     */
    private const val PHONETIC_SLASH = 1

    /**
     * Rebuilds view's text from the first refText entry. It puts a stress image before each word
     * whose stressRef is set, a subscript digit (score / 10) after every word, and a rising-tone
     * image after words with toneRef 1, then colors the low and middle bands with the two given
     * colors. An exception stops the loop, but the partly built text is still shown.
     */
    private fun applyScoreSpans(
        view: TextView,
        ctx: Context,
        record: EngineRecordResult?,
        scoreColorLow: Int,
        scoreColorMid: Int
    ) {
        // Line spacing and bottom padding are set in every case, even when the text is left plain.
        view.setLineSpacing(4f, 1f)
        view.setPadding(0, 0, 0, 12)
        // Needs at least one refText entry and one word; otherwise the else branch keeps the
        // current characters but drops their spans.
        if (record != null && record.refText.isNotEmpty() && record.words != null && record.words.isNotEmpty()) {
            val text = record.refText[0]
            val spannableStringBuilder = SpannableStringBuilder(text)
            val words = record.words
            try {
                if (words != null && words.isNotEmpty()) {
                    // Counts the chars inserted so far. Slice positions index the unmodified
                    // refText, so every builder index is a slice position plus offset.
                    var offset = 0
                    for (i in 0 until words.size) {
                        val scoreSpan = ForegroundColorSpan(scoreColorLow)
                        val scoreSpanMid = ForegroundColorSpan(scoreColorMid)
                        val scoreSpanLow = ForegroundColorSpan(withAlpha(0.8f, scoreColorLow))
                        val scoreSpanMidLow = ForegroundColorSpan(withAlpha(0.8f, scoreColorMid))
                        val colorSpan = ForegroundColorSpan(withAlpha(0.8f, view.currentTextColor))
                        val oralWordResult = words[i]
                        // Score on a 0–10 scale via NumberUtils.divideScaled at scale 0, e.g. 70
                        // gives the digit 7; this digit, not the raw score, picks the color band
                        // below.
                        val s = NumberUtils.divideScaled(oralWordResult.score.toDouble(), 10.0, 0).toInt()
                        val text1 = s.toString()

                        // stressRef -1 means no stress mark for this word. Otherwise the mark is
                        // green only when stress and stressRef are both 1, and red in every other
                        // case, including stressRef 0.
                        if (oralWordResult.stressRef != -1) {
                            val imageSpan: ImageSpan
                            if (oralWordResult.stress == 1 && oralWordResult.stress == oralWordResult.stressRef) {
                                imageSpan =
                                    ImageSpan(ctx, R.drawable.importsss_diao_green, ImageSpan.ALIGN_BASELINE)
                            } else {
                                imageSpan =
                                    ImageSpan(ctx, R.drawable.importsss_diao_red, ImageSpan.ALIGN_BASELINE)
                            }
                            // Two spaces go in one char before the word (at 0 for a word at the
                            // very start), and the image covers start+offset+1. E.g. refText "the
                            // cat" with cat at slice 4..7 and offset 0: the spaces land at 3 and
                            // 4, the original space moves to 5 and carries the image, and cat
                            // shifts to 6..9.
                            spannableStringBuilder.insert(
                                if (oralWordResult.slice.start + offset == 0) 0 else oralWordResult.slice.start + offset - 1,
                                "  "
                            )
                            spannableStringBuilder.setSpan(
                                imageSpan,
                                oralWordResult.slice.start + offset + 1,
                                oralWordResult.slice.start + offset + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // Must follow both the insert and the setSpan, which use the offset
                            // from before the insert.
                            offset += 2
                        }

                        // The digit goes right after the word's last char; the subscript and 0.8
                        // size spans cover exactly its length.
                        spannableStringBuilder.insert(oralWordResult.slice.end + offset, text1)
                        spannableStringBuilder.setSpan(
                            SubscriptSpan(),
                            oralWordResult.slice.end + offset,
                            oralWordResult.slice.end + offset + text1.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableStringBuilder.setSpan(
                            RelativeSizeSpan(0.8f),
                            oralWordResult.slice.end + offset,
                            oralWordResult.slice.end + offset + text1.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // From here slice.end + offset points past the digit, which is why the
                        // color ranges below subtract text1.length.
                        offset += text1.length

                        var toneGap = 0
                        // The first test is implied by the second; only toneRef 1 adds a
                        // rising-tone mark, green when tone is also 1 and red otherwise.
                        if (oralWordResult.toneRef != -1 && oralWordResult.toneRef == 1) {
                            val imageSpan: ImageSpan
                            if (oralWordResult.tone == 1) {
                                imageSpan = ImageSpan(ctx, R.drawable.up_diao_green, ImageSpan.ALIGN_BASELINE)
                            } else {
                                imageSpan = ImageSpan(ctx, R.drawable.up_diao_red, ImageSpan.ALIGN_BASELINE)
                            }
                            // Two spaces are inserted after the digit and the image sits on the
                            // first. Offset is not advanced yet, so the color ranges below still
                            // line up with the word and the digit.
                            spannableStringBuilder.insert(oralWordResult.slice.end + offset, "  ")
                            spannableStringBuilder.setSpan(
                                imageSpan,
                                oralWordResult.slice.end + offset,
                                oralWordResult.slice.end + offset + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // Added to offset only at the end of the iteration.
                            toneGap = 2
                        }

                        // Bands on the 0–10 digit: up to 5 uses scoreColorLow and 6–7 uses
                        // scoreColorMid, each on the word, with an 80% alpha version on the digit.
                        // 8 and above leaves the word in the view's color and only fades the
                        // digit.
                        if (s <= 5) {
                            spannableStringBuilder.setSpan(
                                scoreSpan,
                                oralWordResult.slice.start + offset - text1.length,
                                oralWordResult.slice.end + offset - text1.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannableStringBuilder.setSpan(
                                scoreSpanLow,
                                oralWordResult.slice.end + offset - text1.length,
                                oralWordResult.slice.end + offset,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else if (s <= 7) {
                            spannableStringBuilder.setSpan(
                                scoreSpanMid,
                                oralWordResult.slice.start + offset - text1.length,
                                oralWordResult.slice.end + offset - text1.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannableStringBuilder.setSpan(
                                scoreSpanMidLow,
                                oralWordResult.slice.end + offset - text1.length,
                                oralWordResult.slice.end + offset,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            spannableStringBuilder.setSpan(
                                colorSpan,
                                oralWordResult.slice.end + offset - text1.length,
                                oralWordResult.slice.end + offset,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        offset += toneGap
                    }
                }
            } catch (e: Exception) {
                // Errors such as an out-of-range slice end the loop; spans set before the failure
                // stay in the text assigned below.
                e.printStackTrace()
            }
            view.text = spannableStringBuilder
        } else {
            // Copying through toString() removes any spans the view had, such as those from
            // buildHighlightedText.
            view.text = SpannableStringBuilder(view.text.toString())
        }
    }

    /**
     * Replaces color's alpha byte with alpha × 255, clamped to 0..255, and keeps the RGB. E.g.
     * 0.8f gives 204 (0xCC), so 0xFFFF0000 becomes 0xCCFF0000. Adding a and rgb equals OR-ing
     * them, because their bits never overlap.
     */
    fun withAlpha(alpha: Float, color: Int): Int {
        var a = min(255, max(0, (alpha * 255).toInt())) shl 24
        var rgb = 0x00ffffff and color // 清除 alpha 位
        return a + rgb
    }

    /**
     * 显示带分数和文本内容的样式
     */
    fun setScoreWithContent(
        scoretv: TextView,
        contenttv: TextView,
        score: Int,
        record: EngineRecordResult?,
        scored: Boolean
    ) {
        // The badge starts green with the raw score; the branches below override it for low scores
        // or unscored items.
        scoretv.text = "$score"
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg)
        scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_FF4AD26B))
        scoretv.visibility = View.VISIBLE
        if (scored) {
            contenttv.setTextColor(scoretv.context.resources.getColor(R.color.color_FF4AD26B))
            contenttv.text =
                buildHighlightedText(
                    scoretv.context,
                    record,
                    scoretv.context.resources.getColor(R.color.color_ff7575)
                )

            // Reassigns contenttv.text from the record, so the spans from buildHighlightedText
            // above are replaced. If the record is unusable, it keeps that text's characters
            // without spans.
            applyScoreSpans(
                contenttv,
                contenttv.context,
                record,
                contenttv.context.resources.getColor(R.color.hw_common_red),
                contenttv.context.resources.getColor(R.color.hw_common_yellow)
            );
            // 59 and below counts as failing and turns the badge red.
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg)
                scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_ff7575))
            }
        } else {
            scoretv.setBackgroundResource(R.drawable.oral_small_score_bg)
            scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_05c3f9))
            // Unscored items show the submit label instead of the number, at a smaller text size.
            scoretv.setText(R.string.oral_submit)
            scoretv.textSize = 13f
            contenttv.setTextColor(scoretv.context.resources.getColor(R.color.color_18b6f7))
        }
    }

    /**
     * 显示带分数和高亮文本内容的样式，不追加单词分数
     */
    fun setScoreWithHighlightedContent(
        scoretv: TextView,
        contenttv: TextView,
        score: Int,
        record: EngineRecordResult?,
        scored: Boolean
    ) {
        scoretv.text = score.toString()
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg)
        scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_FF4AD26B))
        scoretv.visibility = View.VISIBLE
        if (scored) {
            contenttv.setTextColor(scoretv.context.resources.getColor(R.color.color_FF4AD26B))
            // Unlike setScoreWithContent, only buildHighlightedText runs here, so no per-word
            // score digits are appended.
            contenttv.text =
                buildHighlightedText(
                    scoretv.context,
                    record,
                    scoretv.context.resources.getColor(R.color.color_ff7575)
                )
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg)
                scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_ff7575))
            }
        } else {
            scoretv.setBackgroundResource(R.drawable.oral_small_score_bg)
            scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_05c3f9))
            scoretv.setText(R.string.oral_submit)
            scoretv.textSize = 13f
            contenttv.setTextColor(scoretv.context.resources.getColor(R.color.color_18b6f7))
        }
    }


    /**
     * 结果页最上方的大分数
     */
    fun setBigScore(stv: TextView, score: Int, scored: Boolean) {
        // Scored shows the number at 45sp, red at 59 or below and green above; unscored shows the
        // fixed label at 30sp in blue.
        if (scored) {
            stv.text = score.toString()
            if (score <= 59) {
                stv.setTextColor(stv.context.resources.getColor(R.color.hw_common_red))
            } else {
                stv.setTextColor(stv.context.resources.getColor(R.color.hw_common_green))
            }
            stv.textSize = 45f
        } else {
            stv.setTextColor(stv.context.resources.getColor(R.color.hw_common_blue))
            stv.text = "完成"
            stv.textSize = 30f
        }
    }

    /**
     * 按分数设置文字颜色
     */
    fun setScoreColor(tv: TextView, score: Int, scored: Boolean) {
        // Uses the same 59 threshold as the badges; unscored text is blue.
        if (scored) {
            if (score <= 59) {
                tv.setTextColor(tv.context.resources.getColor(R.color.hw_common_red))
            } else {
                tv.setTextColor(tv.context.resources.getColor(R.color.hw_common_green))
            }
        } else {
            tv.setTextColor(tv.context.resources.getColor(R.color.hw_common_blue))
        }
    }

    /**
     * 显示带分数和音标内容的样式
     */
    fun setScoreWithPhonetic(
        scoreTv: TextView,
        contentTv: TextView, phoneticTv: TextView,
        score: Int,
        record: EngineRecordResult?,
        scored: Boolean
    ) {
        scoreTv.text = score.toString()
        scoreTv.setBackgroundResource(R.drawable.oral_small_score_green_bg)
        scoreTv.setTextColor(scoreTv.context.resources.getColor(R.color.color_FF4AD26B))
        scoreTv.visibility = View.VISIBLE
        if (scored) {

            // The slash style is chosen when phoneticTv already shows a slash, so its text must be
            // set before this call.
            var phoneticType = 0
            if (phoneticTv.text != null && phoneticTv.text.toString().contains("/")) {
                phoneticType = PHONETIC_SLASH
            }
            // When scored is true, record must be non-null with at least one word, or the !! and
            // words[0] throw. Only the first word's phonetics are shown.
            if (record!!.words[0].phonetics != null && record!!.words[0].phonetics!!.size > 0) {
                phoneticTv.setTextColor(phoneticTv.context.resources.getColor(R.color.hw_common_green))
                setPhoneticSpans(
                    phoneticTv,
                    record!!.words[0].phonetics!!,
                    contentTv.context.resources.getColor(R.color.hw_common_red),
                    phoneticType
                )
            } else {
                contentTv.setTextColor(phoneticTv.context.resources.getColor(R.color.hw_common_green))
                // Falls back to highlighted content text. That call also resets scoreTv's text,
                // background and color, and the score check below then overrides them for low
                // scores.
                setScoreWithHighlightedContent(scoreTv, contentTv, score, record, scored);
            }

            if (score <= 59) {
                scoreTv.setBackgroundResource(R.drawable.oral_small_score_red_bg)
                scoreTv.setTextColor(scoreTv.context.resources.getColor(R.color.color_ff7575))
            }
        } else {
            scoreTv.setBackgroundResource(R.drawable.oral_small_score_bg)
            scoreTv.setText(R.string.oral_submit)
            scoreTv.textSize = 13f
            phoneticTv.setTextColor(scoreTv.context.resources.getColor(R.color.hw_common_blue))
            scoreTv.setTextColor(scoreTv.context.resources.getColor(R.color.hw_common_blue))
        }
    }

    /**
     * Builds the phonetic line as opening mark, each symbol's text, then closing mark, coloring
     * symbols that score under 60 with color. E.g. symbols k(80), æ(40), t(90) in slash style give
     * /kæt/ with only æ colored; the others keep phoneticTv's text color.
     */
    fun setPhoneticSpans(
        phoneticTv: TextView,
        fs: ArrayList<OralSymbols>,
        color: Int,
        phoneticType: Int
    ) {
        var builder = SpannableStringBuilder();
        if (phoneticType == PHONETIC_SLASH) {
            builder.append("/")
        } else {
            builder.append("[")
        }
        // -0x1000000 is 0xFF000000, opaque black, so the delimiters stay black whatever the view's
        // text color is.
        builder.setSpan(
            ForegroundColorSpan(-0x1000000),
            0,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        fs.forEach {
            builder.append(it.text)
            // The span starts text.length back from the end, so it covers only the symbol just
            // appended; scores of 60 and above get no span.
            if (it.score < 60) {
                builder.setSpan(
                    ForegroundColorSpan(color),
                    builder.length - it.text.length,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (phoneticType == PHONETIC_SLASH) {
            builder.append("/")
        } else {
            builder.append("]")
        }
        // Covers only the single closing delimiter char.
        builder.setSpan(
            ForegroundColorSpan(-0x1000000),
            builder.length - 1,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        phoneticTv.text = builder
    }

    /**
     * 显示只有分数的样式
     */
    fun setScoreOnly(scoretv: TextView, score: Int, scored: Boolean) {
        // Same badge rules as setScoreWithContent, without touching any content view.
        scoretv.text = score.toString()
        scoretv.setBackgroundResource(R.drawable.oral_small_score_green_bg)
        scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_FF4AD26B))
        scoretv.visibility = View.VISIBLE
        if (scored) {
            if (score <= 59) {
                scoretv.setBackgroundResource(R.drawable.oral_small_score_red_bg)
                scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_ff7575))
            }
        } else {
            scoretv.setBackgroundResource(R.drawable.oral_small_score_bg)
            scoretv.setTextColor(scoretv.context.resources.getColor(R.color.color_05c3f9))
            scoretv.setText(R.string.oral_submit)
            scoretv.textSize = 13f
        }
    }

    /**
     * 构建带重音、升调标记的文本，低于60分的单词高亮
     */
    fun buildHighlightedText(
        ctx: Context?,
        record: EngineRecordResult?,
        color: Int
    ): SpannableStringBuilder {

        // Null or empty refText or words give the literal text ERROR instead of throwing.
        if (record == null || record.refText == null || record.refText!!.size <= 0 || record.words == null || record.words!!.size <= 0) {
            return SpannableStringBuilder("ERROR")
        }
        val text = record.refText!![0].toString()
        val spannableStringBuilder = SpannableStringBuilder(text)
        val words = record.words
        try {
            if (words != null && words.isNotEmpty()) {
                // Counts the tilde chars inserted so far, one per marker. Each marker rewrites the
                // word as its text plus a tilde, so this relies on text having the slice's length.
                var offset = 0
                for (i in 0 until words.size) {
                    val scoreSpan = ForegroundColorSpan(color)
                    val oralWordResult = words[i]
                    // stressRef -1 skips the stress mark. Stress and stressRef both at 1 pick
                    // green; anything else picks red.
                    if (oralWordResult == null || oralWordResult.stressRef != -1) {
                        val imageSpan: ImageSpan
                        if (oralWordResult != null && oralWordResult.stress == 1 && oralWordResult.stress == oralWordResult.stressRef) {
                            imageSpan = ImageSpan(
                                ctx!!,
                                R.drawable.oral_importsss_diao_green,
                                ImageSpan.ALIGN_BASELINE
                            )
                        } else {
                            imageSpan = ImageSpan(
                                ctx!!,
                                R.drawable.oral_importsss_diao_red,
                                ImageSpan.ALIGN_BASELINE
                            )
                        }
                        spannableStringBuilder.replace(
                            oralWordResult?.slice?.start!! + offset,
                            oralWordResult.slice.end + offset,
                            "~" + oralWordResult.text
                        )
                        spannableStringBuilder.setSpan(
                            imageSpan,
                            oralWordResult.slice.start + offset,
                            oralWordResult.slice.start + offset + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        offset = offset + 1
                    }
                    var toneGap = 0
                    // The condition reduces to a non-null word with toneRef 1; tone 1 picks the
                    // green rising mark, otherwise red.
                    if ((oralWordResult == null || oralWordResult.toneRef != -1) && oralWordResult != null && oralWordResult.toneRef == 1) {
                        val imageSpan: ImageSpan
                        if (oralWordResult.tone == 1) {
                            imageSpan = ImageSpan(
                                ctx!!,
                                R.drawable.oral_up_diao_green,
                                ImageSpan.ALIGN_BASELINE
                            )
                        } else {
                            imageSpan = ImageSpan(
                                ctx!!,
                                R.drawable.oral_up_diao_red,
                                ImageSpan.ALIGN_BASELINE
                            )
                        }
                        // Appends a tilde after the word for the image. toneGap is added only at
                        // the end, so the low-score span below still covers just the word.
                        spannableStringBuilder.replace(
                            oralWordResult.slice.start + offset,
                            oralWordResult.slice.end + offset,
                            oralWordResult.text + "~"
                        )
                        spannableStringBuilder.setSpan(
                            imageSpan,
                            oralWordResult.slice.end + offset,
                            oralWordResult.slice.end + offset + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        toneGap = 1
                    }

                    // Words under 60 take color over their text only, not over the tilde marks.
                    if (oralWordResult?.score!! < 60) {
                        spannableStringBuilder.setSpan(
                            scoreSpan,
                            oralWordResult!!.slice.start + offset,
                            oralWordResult.slice.end + offset,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    offset = offset + toneGap
                }
            }
        } catch (e: Exception) {
            // ctx is required once any image is needed. A null ctx or a bad slice throws inside
            // the loop, and the partly built text is returned.
            e.printStackTrace()
        }
        return spannableStringBuilder
    }

    /**
     * 拆解字符串，其中\\设为透明，//代表升调符号的图，``代表 importsss_diao 图
     */
    fun setSourceWithMarks(tv: TextView, context: Context, source: String) {
        val spannableString = SpannableString(source)
        // Scans every overlapping pair of chars; strings shorter than two give an empty range. A
        // run of three identical marks sets two overlapping spans.
        for (i in 0 until source.length - 1) {
            val src = source.substring(i, i + 2)
            when (src) {
                "\\\\" -> {
                    // "\\\\" in Kotlin is two backslashes. Both chars are made fully transparent
                    // rather than removed, so they still take up space.
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#00000000")),
                        i,
                        i + 2,
                        0
                    )
                }
                "``" -> {
                    // The ImageSpan draws the drawable in place of the two backtick chars.
                    val imageSpan = ImageSpan(context, R.drawable.importsss_diao, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(imageSpan, i, i + 2, 0)
                }
                "//" -> {
                    val imageSpan =
                        ImageSpan(context, R.drawable.oral_worklib_up_diao, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(imageSpan, i, i + 2, 0)
                }
            }
        }
        tv.text = spannableString
        tv.setTextColor(context.resources.getColor(R.color.color_333333))
    }

    /**
     * 拆解字符串，其中\\代表下降符号的图，//代表升调符号的图，``代表水平箭头
     */
    fun setSourceWithArrows(context: Context, tv: TextView, source: String) {
        val spannableString = SpannableString(source)
        // Same pair scan as setSourceWithMarks, but backslash pairs become a falling-tone image
        // instead of transparent text.
        for (i in 0 until source.length - 1) {
            val src = source.substring(i, i + 2)
            when (src) {
                "\\\\" -> {
                    val imageSpan = ImageSpan(context, R.drawable.down_diao, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(imageSpan, i, i + 2, 0)
                }
                "``" -> {
                    val imageSpan =
                        ImageSpan(context, R.drawable.importsss_diao_horiz, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(imageSpan, i, i + 2, 0)
                }
                "//" -> {
                    val imageSpan = ImageSpan(context, R.drawable.up_diao, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(imageSpan, i, i + 2, 0)
                }
            }
        }
        tv.text = spannableString
        tv.setTextColor(context.resources.getColor(R.color.color_828D93))
    }

    /**
     *
     * 设置Html富文本内容
     */
    fun setHtmlText(tv: TextView, ask: String) {
        // The match is case-sensitive: only lowercase <b> and </b> become underlined bold dark
        // text. The tags must be balanced so that the nested font and strong tags close.
        var ask = ask.replace("<b>", "<u><strong><font color=\"#333333\">", false);
        ask = ask.replace("</b>", "</font></strong></u>", false);
        // Any other HTML tags already in ask are interpreted by Html.fromHtml as well.
        val html = Html.fromHtml(ask);
        tv.text = html;
    }


    /**
     * 在文本后追加缩小十倍的分数下标，并按分数着色
     */
    fun setScoreSuffix(tv: TextView, score: Int, scored: Boolean) {
        // Rebuilds from tv.text.toString(), so existing spans on tv are dropped, then appends the
        // tenth-scale score as a subscript.
        if (scored) {
            tv.setLineSpacing(4f, 1f)
            tv.setPadding(6, 2, 6, 12)
            val text = tv.text.toString()
            val spannableStringBuilder = SpannableStringBuilder(text)
            // E.g. score 60 gives 6, which falls in the 6–7 band: the text turns yellow and the
            // digit an 80% alpha yellow.
            val numericScore = NumberUtils.divideScaled(score.toDouble(), 10.0, 0).toInt()
            val s = numericScore.toString()
            spannableStringBuilder.insert(text.length, s)
            spannableStringBuilder.setSpan(
                SubscriptSpan(),
                text.length,
                text.length + s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.setSpan(
                RelativeSizeSpan(0.8f),
                text.length,
                text.length + s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val defaultLow = tv.context.resources.getColor(R.color.hw_common_red)
            val defaultMid = tv.context.resources.getColor(R.color.hw_common_yellow)
            val defaultHigh = tv.context.resources.getColor(R.color.color_FF4AD26B)

            val scoreSpanLow = ForegroundColorSpan(defaultLow)
            val scoreSpanMid = ForegroundColorSpan(defaultMid)
            val scoreSpanHigh = ForegroundColorSpan(defaultHigh)

            val scoreSpanLowLow = ForegroundColorSpan(withAlpha(0.8f, defaultLow))
            val scoreSpanMidLow = ForegroundColorSpan(withAlpha(0.8f, defaultMid))
            val scoreSpanHighLow = ForegroundColorSpan(withAlpha(0.8f, defaultHigh))

            // Same bands as applyScoreSpans, except that 8 and above colors the text green instead
            // of leaving it unchanged.
            if (numericScore <= 5) {
                spannableStringBuilder.setSpan(
                    scoreSpanLow,
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    scoreSpanLowLow,
                    text.length,
                    text.length + s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (numericScore <= 7) {
                spannableStringBuilder.setSpan(
                    scoreSpanMid,
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    scoreSpanMidLow,
                    text.length,
                    text.length + s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                spannableStringBuilder.setSpan(
                    scoreSpanHigh,
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    scoreSpanHighLow,
                    text.length,
                    text.length + s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            tv.text = spannableStringBuilder
        } else {
            // Unscored leaves the text as it is and only changes its color.
            tv.setTextColor(tv.context.resources.getColor(R.color.color_18b6f7))
        }
    }

    fun highlightText(contenttv: TextView, content: String, highContent: String) {
        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(content)
        // Only the first occurrence is highlighted; indexOf returns -1 when highContent is absent,
        // which the check below relies on.
        val start = content.indexOf(highContent)
        val end = start + highContent.length
        val color = contenttv.context.resources.getColor(R.color.color_59CFF0)
        // 找不到要高亮的内容时只显示原文
        if (start >= 0) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        contenttv.text = spannableStringBuilder
    }
}
