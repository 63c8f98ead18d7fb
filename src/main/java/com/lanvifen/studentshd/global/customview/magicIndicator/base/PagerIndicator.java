package com.lanvifen.studentshd.global.customview.magicIndicator.base;

import com.lanvifen.studentshd.global.customview.magicIndicator.contract.PagerTitleListener;

/**
 * 标题下方的指示器：接收标题的位置和页面事件
 */
public interface PagerIndicator extends PagerTitleListener {
}
