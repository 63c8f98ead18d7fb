package com.lanvifen.utils;

import com.lanvifen.engine.RecordEngineFactory;

import java.util.Locale;

/**
 * Text helpers of the speech engines: number parsing, reference-text clean-up, engine names and
 * the keys the evaluation SDKs are created with.
 */
public class SpeechTextUtils {

    public static int toIntOrDefault(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toIntOrDefault(long value, int def) {
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? def : (int) value;
    }

    public static int parseIntOrZero(String value) {
        return toIntOrDefault(value, 0);
    }

    /**
     * Reference text as the engines take it: typographic quotes and dashes made plain, line breaks
     * and repeated blanks made one space, outer blanks dropped.
     */
    public static String normalizeSentence(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\u2019', '\'').replace('\u2018', '\'')
                .replace('\u201c', '"').replace('\u201d', '"')
                .replace('\u2013', '-').replace('\u2014', '-')
                .replaceAll("\\s+", " ").trim();
    }

    /**
     * The letter that the alphabet evaluation takes: the text's letters in lower case.
     */
    public static String lookupEngineCode(String text) {
        return normalizeSentence(text).replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ENGLISH);
    }

    public static String getEngineName(RecordEngineFactory.RecordEngineType engineType) {
        switch (engineType) {
            case kAltemex:
                return "altemex";
            case kSkegn:
            case kSkegn_lan:
                return "skegn";
            case kSingSound:
            case kSingSoundOffline:
            case kSingSoundLan:
                return "singsound";
            case kSelrarelSound:
            case kSelrarelSoundOffline:
                return "selrarel";
            case kChivox:
                return "chivox";
            default:
                return "none";
        }
    }

    /**
     * Whether the type scores online (the deprecated types run as the online SingSound engine);
     * the offline and LAN types are not.
     */
    public static boolean isSupportedEngine(RecordEngineFactory.RecordEngineType engineType) {
        switch (engineType) {
            case kSingSoundLan:
            case kSingSoundOffline:
            case kSelrarelSoundOffline:
            case kEngineCt:
                return false;
            default:
                return true;
        }
    }

    /**
     * Keys of the Selrarel evaluation SDK, in the placeholder form the other engines use.
     */
    public static String getSdkKey(boolean productEnv) {
        return productEnv ? "YOUR_SDK_KEY" : "YOUR_TEST_SDK_KEY";
    }

    public static String getSecretKey(boolean productEnv) {
        return productEnv ? "YOUR_SECRET_KEY" : "YOUR_TEST_SECRET_KEY";
    }
}
