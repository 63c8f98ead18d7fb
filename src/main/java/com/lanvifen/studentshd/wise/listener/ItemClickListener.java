/*
 * Callback that the lesson dialogs set on their adapters; it receives the tapped row's position,
 * which the dialogs use to index their lists.
 */
package com.lanvifen.studentshd.wise.listener;

public interface ItemClickListener {
    public void onItemClick(int position);
}
