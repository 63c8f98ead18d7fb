/*
 * Adds a fixed right and bottom gap, in pixels, after every item, including the last ones; left
 * and top offsets stay untouched.
 */
package com.lanvifen.worklib.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spaceRight: Int,private val spaceBottom: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.right = spaceRight
        outRect.bottom = spaceBottom
    }

}
