package com.lanvifen.studentshd.global.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The reference text that the speech engines score against: digits written out as words, each number where it stands. */
public class NumberToWordsTest {

    @Test
    public void eachNumberOfASentenceBecomesItsOwnWords() {
        assertEquals("Read page one of eleven.", NumberToWords.convertDigitsInText("Read page 1 of 11."));
        assertEquals("Call one two or one one two.", NumberToWords.convertDigitsInText("Call 1-2 or 11-2."));
    }
}
