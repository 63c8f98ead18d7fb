package com.lanvifen.studentshd.global.utils;

/**
 * 网络状态: the network checks and request-error messages (NetWorkUtil) under the names these
 * callers use.
 */
public class NetworkUtils2 extends NetWorkUtil {
}
