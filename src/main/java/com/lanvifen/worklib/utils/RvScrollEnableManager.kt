/*
 * Linear layout manager whose scrollEnabled flag, when false, makes it report no scrolling in
 * either direction; when true, the usual orientation-based answer applies.
 */
package com.lanvifen.worklib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class RvScrollEnableManager constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    var scrollEnabled: Boolean = true

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnabled && super.canScrollHorizontally()
    }
}
