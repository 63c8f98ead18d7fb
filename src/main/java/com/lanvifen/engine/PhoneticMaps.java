/*
 * Holds shared phonetic lookup data: three regex strings and two HashMaps that convert between
 * lowercase ARPAbet-style codes and IPA strings. Both maps are built once, in the static
 * initializer, when the class is first used. They are public mutable HashMaps, so a caller that
 * puts into one changes the lookup for every other user. The reverse map is not the exact inverse
 * of the forward one, because it adds extra IPA spellings that collapse onto codes already in use.
 */
package com.lanvifen.engine;

import java.util.HashMap;

/**
 * 音标Map类
 */
public class PhoneticMaps {

    /**
     * 匹配 (s:...) 或 (t:...) 形式的标注
     */
    public static String tagPattern = "\\([st]:[^\\)]+\\)";
    /**
     * Matches one or more literal space characters only, not tabs or newlines, unlike the \s in
     * spaceBeforeParenPattern.
     */
    public static String spacePattern = "[ ]+";
    /**
     * Matches a run of whitespace directly followed by an opening parenthesis, such as the gap
     * before a (s:...) tag.
     */
    public static String spaceBeforeParenPattern = "\\s+\\(";

    /**
     * ARPAbet 音标 -> IPA 音标
     */
    public static final HashMap<String, String> arpaToIpa;

    /**
     * IPA 音标 -> ARPAbet 音标
     */
    public static final HashMap<String, String> ipaToArpa;

    static {
        // Double-brace initialization: an anonymous HashMap subclass whose instance initializer
        // runs the put calls below. Long vowels are written with an ASCII colon rather than the
        // IPA length mark, and lookups are case-sensitive, so keys must be lowercase.
        arpaToIpa = new HashMap<String, String>() {
            {
                put("aa", "\u0251:");
                put("ao", "\u0254:");
                put("er", "\u025c:");
                put("iy", "i:");
                put("uw", "u:");

                put("ah", "\u028c");
                put("ax", "\u0259");
                put("oo", "\u0252");

                put("ih", "\u026a");
                put("uh", "\u028a");
                put("eh", "e");
                put("ae", "æ");
                put("ay", "a\u026a");
                put("ey", "e\u026a");
                put("oy", "\u0254\u026a");

                put("ir", "\u026a\u0259");
                put("ar", "e\u0259");
                put("ur", "\u028a\u0259");
                put("ow", "\u0259\u028a");
                put("aw", "a\u028a");

                put("p", "p");
                put("t", "t");
                put("k", "k");
                put("f", "f");
                put("th", "\u03b8");
                put("s", "s");
                put("sh", "\u0283");
                put("hh", "h");
                put("ts", "ts");
                put("ch", "t\u0283");
                put("tr", "tr");

                put("b", "b");
                put("d", "d");
                put("g", "g");
                put("v", "v");
                put("dh", "ð");
                put("z", "z");
                put("zh", "\u0292");
                put("r", "r");
                put("dz", "dz");
                put("jh", "d\u0292");

                put("dr", "dr");//(d r)

                put("m", "m");
                put("n", "n");
                put("ng", "\u014b");
                put("y", "j");
                put("w", "w");
                put("l", "l");


                put("ao r", "\u0254:r");//(ao r)
                put("aa r", "\u0251:r");//(aa r)
                put("ih r", "\u026ar");//(ih r)
                put("eh r", "\u025br");//(eh r)
                put("y uw", "ju:");//(y uw)
                put("uh r", "\u028ar");//(uh r)
            }
        };
        ipaToArpa = new HashMap<String, String>() {
            {
                put("\u0251:", "aa");
                put("\u0254:", "ao");
                put("\u025c:", "er");

                put("i:", "iy");
                put("u:", "uw");

                put("\u028c", "ah");
                put("\u0259", "ax");
                put("\u0252", "oo");
                put("\u026a", "ih");

                put("\u028a", "uh");
                put("e", "eh");
                put("æ", "ae");

                put("a\u026a", "ay");
                put("e\u026a", "ey");
                put("\u0254\u026a", "oy");
                put("\u026a\u0259", "ir");
                put("e\u0259", "ar");
                put("\u028a\u0259", "ur");
                put("\u0259\u028a", "ow");
                put("a\u028a", "aw");

                //辅音
                put("p", "p");
                put("t", "t");
                put("k", "k");
                put("f", "f");
                put("\u03b8", "th");
                put("s", "s");
                put("\u0283", "sh");

                put("h", "hh");

                put("ts", "ts");
                put("t\u0283", "ch");
                put("tr", "tr");

                put("b", "b");
                put("d", "d");
                put("g", "g");
                put("v", "v");
                put("\u00f0", "dh");
                put("z", "z");
                put("\u0292", "zh");
                put("r", "r");
                put("dz", "dz");
                put("d\u0292", "jh");

                put("dr", "dr");//(d r)

                put("m", "m");
                put("n", "n");
                put("\u014b", "ng");
                put("j", "y");
                put("w", "w");
                put("l", "l");

                //美音音标
                put("\u025d", "er");
                put("\u0251", "aa");
                put("\u0279", "r");
                put("\u025a", "er");
                put("\u026ar", "ir");
                put("\u025br", "ar");
                put("\u028ar", "ur");
                put("i", "iy");
                put("\u025b", "eh");
                put("o", "ow");
                put("\u0254", "ao");
                put("u", "uw");
                put("\u0251\u028a", "aw");

                put("\u04d9:", "er");
                put("i\u04d9", "ir");
                put("\u025b\u04d9", "ar");
                put("u\u04d9", "ur");
                put("o\u028a", "ow");
            }
        };
    }
}
