/*
 * Maps lowercase phoneme codes to IPA symbols and holds the stress mark and regex patterns used to
 * clean reference text. RecordEngineImp.parse uses the three patterns to turn stress and tone
 * markers into positions.
 */
package com.lanvifen.studentshd.global.soundengine;

import java.util.HashMap;

public class PhoneticSymbol {
    /**
     * Keys cover single vowels, diphthongs and consonants. Several keys share a symbol: "oh" and
     * "oo" both give "ɒ", "ia" and "ir" both give "ɪə", and "ea" and "ar" both give "eə". A symbol
     * therefore cannot always be turned back into one code.
     */
    public static final HashMap SYMBOL_PHONEME = new HashMap<String, String>() {
        {
            put("ih", "ɪ");
            put("ax", "ə");
            put("oh", "ɒ");
            put("uh", "ʊ");
            put("ah", "ʌ");
            put("eh", "e");
            put("ae", "æ");
            put("iy", "iː");
            put("er", "ɜː");
            put("axr", "ɚ");
            put("ao", "ɔː");
            put("uw", "uː");
            put("readme", "ɑː");

            put("ey", "eɪ");
            put("ay", "aɪ");
            put("oy", "ɔɪ");
            put("aw", "aʊ");
            put("ow", "əʊ");

            put("ia", "ɪə");
            put("ea", "eə");
            put("ua", "ʊə");

            put("p", "p");
            put("b", "b");
            put("t", "t");
            put("d", "d");
            put("k", "k");
            put("g", "g");
            put("f", "f");
            put("v", "v");
            put("th", "θ");
            put("dh", "ð");
            put("s", "s");
            put("z", "z");
            put("sh", "ʃ");
            put("zh", "ʒ");
            put("ch", "tʃ");
            put("jh", "dʒ");
            put("hh", "h");
            put("m", "m");
            put("n", "n");
            put("ng", "ŋ");
            put("l", "l");
            put("r", "r");
            put("y", "j");
            put("w", "w");
            put("oo", "ɒ");

            // Keys with a space join two codes into one symbol string, for example "y uw" gives
            // "juː" and "ao r" gives "ɔːr".
            put("ao r", "ɔːr");
            put("y uw", "juː");
            put("readme r", "ɑːr");
            put("ir", "ɪə");
            put("ih r", "ɪr");
            put("ar", "eə");
            put("eh r", "ɛr");
            put("ur", "ʊə");
            put("uh r", "ʊr");
        }
    };

    public static final String STRESS_QUOTE = "ˈ";
    /**
     * Matches runs of plain spaces, which parse collapses to one space. Tabs and non-breaking
     * spaces are not matched.
     */
    public static String SPACE_PATTERN = "[ ]+";
    /**
     * Matches whitespace just before "(". Parse removes it, so "like (s:2)" becomes "like(s:2)"
     * and the marker sits right after its word.
     */
    public static String BRACKET_PATTERN = "\\s+\\(";
    /**
     * Matches one marker such as "(s:2)", "(t:1)" or "(s:1 t:2)", meaning "(" then s or t, a
     * colon, at least one non-")" character and ")".
     */
    public static String STRESS_TONE_PATTERN = "\\([st]:[^\\)]+\\)";
}
