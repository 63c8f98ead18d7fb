package com.lanvifen.studentshd.global.utils;

/**
 * 学院: the college's response parsers (JsonParseUtil) under the name these callers use.
 */
public class EkwCollegeUtils extends JsonParseUtil {
}
