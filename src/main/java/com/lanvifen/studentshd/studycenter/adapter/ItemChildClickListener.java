/*
 * Callback taking a row position and the clicked child view within that row.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.view.View;

public interface ItemChildClickListener {
    void onItemChildClick(int position, View view);
}
