package com.lanvifen.studentshd.global.utils;

/**
 * 文件路径: file names and local paths of resources (StringUtils2) under the name these callers use.
 */
public class PathUtils extends StringUtils2 {
}
