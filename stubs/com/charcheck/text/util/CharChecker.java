/*
 * Replacement for the char-check helper of the school search (com.charcheck.text.util, not
 * served): whether a character is a Chinese (Han) character.
 */
package com.charcheck.text.util;

public class CharChecker {
    private CharChecker() {
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
