package com.lanvifen.studentshd.studycenter.adapter;

import android.view.View;

/**
 * Click on a row of a homework list, or on one of the row's controls (original, record, replay):
 * the row's position and the view that was tapped (its id tells which).
 */
public interface OnRvItemClickListener {
    void onRvItemClick(int position, View view);
}
