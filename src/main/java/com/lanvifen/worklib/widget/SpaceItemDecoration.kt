/*
 * Gives every RecyclerView item the same fixed top and bottom offset.
 */
package com.lanvifen.worklib.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val topSpacing: Int, private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring items get bottomSpacing plus topSpacing between them, e.g. 8 + 8 = 16.
        outRect.top = topSpacing
        outRect.bottom = bottomSpacing
    }
}
