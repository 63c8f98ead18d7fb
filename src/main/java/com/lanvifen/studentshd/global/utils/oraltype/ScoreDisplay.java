package com.lanvifen.studentshd.global.utils.oraltype;

/**
 * 分数显示.
 */
public class ScoreDisplay extends com.lanvifen.studentshd.global.utils.oral.ScoreDisplay {
}
