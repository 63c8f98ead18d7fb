/*
 * Nudges a RecyclerView so that a clipped child becomes fully visible, judging the clipping by the
 * child's visible rectangle in its own coordinates; null arguments do nothing.
 */
package com.lanvifen.worklib.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewScrollHelper {

    companion object {

        fun scrollToShowView(recyclerView: RecyclerView?, view: View?, recyclerViewHeight: Int) {
            if(recyclerView == null || view==null) {
                return
            }

            val rect = Rect()
            view.getLocalVisibleRect(rect)
            // recyclerViewHeight is matched against the visible bottom: top 40 and bottom 200 with
            // 200 passed scrolls by -40, and top 0 with bottom 150 scrolls by 50.
            if(rect.top>0&&rect.left==0&&rect.bottom==recyclerViewHeight){
                //当前接口的item超出父布局顶部
                recyclerView.scrollBy(0, -rect.top)
            }else if(rect.top ==0&&rect.left==0&&rect.bottom<recyclerViewHeight){
                //当前接口的item超出父布局底部
                recyclerView.scrollBy(0, recyclerViewHeight-rect.bottom)
            }

        }

    }

}
