/*
 * Rewrites the digits in a text as English words in two passes. First, digit runs joined by '-',
 * optionally led by '+', are spelled digit by digit. Then each remaining digit run is read as one
 * number: below ten million it is spelled with "hundred", "thousand" and "million", and from ten
 * million up it is spelled digit by digit.
 */
package com.lanvifen.studentshd.global.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberToWords {
    private final static String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
    private final static String[] TEENS = {"ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    private final static String[] TENS = {"twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
    private final static String[] SCALES = {"thousand", "million"};

    private static Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    /**
     * "+86-10" and "12-34" match, but a lone "12" does not, since at least one "-digits" group is
     * required.
     */
    private static Pattern SIGNED_RANGE_PATTERN = Pattern.compile("(\\+)?[0-9]+(-[0-9]+)+");

    public static String replaceNumbers(String str) {
        Matcher groupMatcher = SIGNED_RANGE_PATTERN.matcher(str);
        StringBuffer groupBuffer = new StringBuffer();
        // Special cases.
        while (groupMatcher.find()) {
            String rangeStr = groupMatcher.group(0);
            if (rangeStr.indexOf('-') < 0 && rangeStr.indexOf('+') < 0) {
                continue;
            }

            // For example, "+86-10" becomes "eight six one zero".
            String wordsStr = signedDigitsToWords(rangeStr);
            // Only the matched text itself is rewritten, at its own position.
            groupMatcher.appendReplacement(groupBuffer, Matcher.quoteReplacement(wordsStr));
        }
        groupMatcher.appendTail(groupBuffer);
        str = groupBuffer.toString();

        // The first pass leaves no digits in its words, so this pass sees only the runs it did not
        // match.
        Matcher digitsMatcher = DIGITS_PATTERN.matcher(str);
        StringBuffer digitsBuffer = new StringBuffer();
        while (digitsMatcher.find()) {
            String value = digitsMatcher.group(0);
            try {
                // Leading zeros vanish here, so "007" becomes "seven".
                String words = numberToWords(Long.parseLong(value));
                digitsMatcher.appendReplacement(digitsBuffer, Matcher.quoteReplacement(words));
            } catch (NumberFormatException ne) {
                // Long.parseLong fails beyond 19 digits. Breaking leaves that run and all later
                // text unchanged, because appendTail copies from the last replacement.
                break;
            }
        }
        digitsMatcher.appendTail(digitsBuffer);
        str = digitsBuffer.toString();
        return str;
    }

    private static String signedDigitsToWords(String str) {
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // 这里要处理 符号的问题
            if (c == '-' || c == '+') {
                continue;
            }
            // c - '0' indexes ONES; the pattern lets only digits and signs reach this point.
            sb.append(ONES[c - '0'] + " ");
        }
        return sb.toString().trim();
    }

    private static String numberToWords(long number) {
        if (number < 10) {
            return ONES[(int) number];
        } else if (number < 20) {
            return TEENS[(int) (number - 10)];
        } else if (number < 100) {
            int ones = (int) (number % 10);
            if (ones > 0) {
                return TENS[(int) (number / 10 - 2)] + " " + numberToWords(ones);
            }
            return TENS[(int) (number / 10 - 2)];
        } else if (number < 1000) {
            // For example, 305 gives "three hundred and five" and 300 gives "three hundred".
            int tens = (int) (number % 100);
            if (tens > 0) {
                return ONES[(int) (number / 100)] + " hundred and " + numberToWords(tens);
            }
            return ONES[(int) (number / 100)] + " hundred";
        } else if (number < 1000000) {
            int num = (int) number;
            String words = numberToWords(num / 1000) + " " + SCALES[0];
            int rem = num % 1000;
            // For example, 1250 gives "one thousand two hundred and fifty", while 1100 has a
            // remainder of exactly 100 and gives "one thousand and one hundred".
            if (rem > 0) {
                if (rem > 100) {
                    words += " " + numberToWords(rem);
                } else {
                    words += " and " + numberToWords(rem);
                }
            }
            return words;
        } else if (number < 10000000) {
            int num = (int) number;
            String words = numberToWords(num / 1000000) + " " + SCALES[1];
            int rem = num % 1000000;
            // For example, 2000005 gives "two million five".
            if (rem > 0) {
                words += " " + numberToWords(rem);
            }
            return words;
        } else {
            return largeNumberToWords(number);
        }
    }

    /**
     * The digits are peeled from the right and each earlier digit is inserted in front, so
     * 12345678 gives "one two three four five six seven eight".
     */
    private static String largeNumberToWords(long number) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        while (number >= 10) {
            int num = (int) (number % 10);
            number = number / 10;
            if (first) {
                stringBuilder.append(ONES[num]);
                first = false;
            } else {
                // 注意添加空格
                stringBuilder.insert(0, ONES[num] + " ");
            }
        }
        if (first) {
            stringBuilder.append(ONES[(int) number]);
        } else {
            // 注意添加空格
            stringBuilder.insert(0, ONES[(int) number] + " ");
        }
        return stringBuilder.toString();
    }

    public static String convertDigitsInText(String str) {
        return replaceNumbers(str);
    }
}
