package cn.xiaoneng.emotion;

import android.text.SpannableString;

import cn.xiaoneng.entity.ChatEmojiBody;

import java.util.ArrayList;
import java.util.List;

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

    /** The pages of the emotion panel: none, as the project holds no emotion pictures. */
    public List<List<ChatEmojiBody>> emojiLists = new ArrayList<List<ChatEmojiBody>>();

    /** The emotion as the text box shows it: its code. */
    public SpannableString addFace(Context context, int imgId, String character) {
        return new SpannableString(character);
    }

    public SpannableStringBuilder getExpressionString(Context context, String text) {
        return getExpressionString(context, text, null);
    }

    public SpannableStringBuilder getExpressionString(Context context, String text, String matchstr) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }

    public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder text) {
        return text;
    }
}
