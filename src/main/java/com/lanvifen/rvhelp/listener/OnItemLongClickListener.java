/*
 * Receives a long-pressed item's view and its position, excluding any header row.
 */
package com.lanvifen.rvhelp.listener;

import android.view.View;

/**
 * @des 条目长按事件接口
 */

public interface OnItemLongClickListener {

    void onItemLongClick(View view, int position);
}
