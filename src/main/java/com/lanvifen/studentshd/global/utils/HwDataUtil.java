package com.lanvifen.studentshd.global.utils;

import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.List;

/**
 * 作业数据解析: the homework parsers (HwDataUtils) under the name these callers use.
 */
public class HwDataUtil extends HwDataUtils {

    public static List<CommonHwEntity> parse(String content, int type) {
        return parseHwByType(content, type);
    }
}
