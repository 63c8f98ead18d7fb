/*
 * Receives a tapped item's view and its position, excluding any header row.
 */
package com.lanvifen.rvhelp.listener;

import android.view.View;

/**
 * @desc 条目单击事件接口
 */

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
