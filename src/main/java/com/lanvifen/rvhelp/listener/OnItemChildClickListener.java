package com.lanvifen.rvhelp.listener;

import android.view.View;

import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

/**
 * @des 条目内部控件点击事件接口
 */

public interface OnItemChildClickListener {

    /**
     * view 被点击的View
     * ,position 被点击的位置
     */
    void onItemChildClick(RecyclerBaseAdapter adapter, View view, int position);
}
