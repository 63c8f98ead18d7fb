package com.lanvifen.studentshd.global.utils.oral;

/**
 * 分数显示.
 */
public class ScoreDisplay {
}
