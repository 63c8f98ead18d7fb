/*
 * Fragment base for work pages that caches views found by id and clears the cache in
 * onDestroyView. A lookup returns null when no view exists, and only non-null results are cached.
 */
package com.lanvifen.worklib.template

import android.view.View
import androidx.fragment.app.Fragment

abstract class ViewCacheFragment : Fragment(), WorkPage {

    private var viewCache: HashMap<Int, View?>? = null

    open fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    open fun findView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }
}
