package com.lanvifen.studentshd.global.utils;

/**
 * 打开网页: opening a link in the system browser (BrowserUtils) under the name these callers use.
 */
public class UrlOpener extends BrowserUtils {
}
