/*
 * Replacement for the input filter helper of the older school search (com.text.input.filter, not
 * served): a school name may hold Chinese (Han) characters, Latin letters and digits.
 */
package com.text.input.filter;

public class CharValidator {
    private CharValidator() {
    }

    public static boolean isAllowedChar(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
                || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
