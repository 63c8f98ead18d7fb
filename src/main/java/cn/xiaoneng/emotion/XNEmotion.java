package cn.xiaoneng.emotion;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Turns a message's text into what the chat row shows. Emotion codes such as "[微笑]" would become
 * their pictures, but the project holds no emotion pictures, so the codes stay as typed.
 */
public class XNEmotion {
    private static XNEmotion instance;

    public static synchronized XNEmotion getInstance() {
        if (instance == null) {
            instance = new XNEmotion();
        }
        return instance;
    }

    public SpannableStringBuilder getExpressionString(Context context, String text, String matchstr) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }

    public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder text) {
        return text;
    }
}
