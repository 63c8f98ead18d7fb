/*
 * Replacement for the input filter helper of the school search (com.input.text.filter, not
 * served): a school name may hold Chinese (Han) characters, Latin letters and digits.
 */
package com.input.text.filter;

public class CharChecker {
    private CharChecker() {
    }

    public static boolean isAllowed(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
                || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
