/*
 * Inflates a test layout and, when one rectangle is tapped, reads the window coordinates of a
 * target view, the fragment's root view and the tapped view, logging the first two. All lookups go
 * through findCachedView, which lazily creates an id-to-view map and fills it from the root view.
 * onDestroyView empties that map so a later view does not get stale views.
 */
package com.lanvifen.worklib.animation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvifen.worklib.R

class AnimationFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.test_frag_animation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView(R.id.test_anim_rect)!!.setOnClickListener {
            val endPos = intArrayOf(0, 0)
            findCachedView(R.id.test_target_rect)!!.getLocationInWindow(endPos)

            val parent = intArrayOf(0, 0)
            view.getLocationInWindow(parent)

            val source = intArrayOf(0, 0)
            it.getLocationInWindow(source)

            Log.e("qwert", "target[0]=${endPos[0]}, target[1]=${endPos[1]}")
            Log.e("qwert", "parent[0]=${parent[0]}, parent[1]=${parent[1]}")
        }
    }


    // Finds a view in the fragment's root view and caches it by id
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        // Nothing is cached while the root view is null. An id not found is stored as null, so it
        // is looked up again on the next call.
        if (v == null && view != null) {
            v = view!!.findViewById(id)
            viewCache!![id] = v
        }

        return v
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the view is torn down, so a recreated view fills the map afresh.
        clearViewCache()
    }
}
