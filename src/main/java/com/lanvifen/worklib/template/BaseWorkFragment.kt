/*
 * Base for work screens built as support Fragments: it inflates the subclass's layout and swaps
 * sibling work fragments into the activity container. It also tracks resume state for visibility
 * checks and caches views found by id until the view is destroyed.
 */
package com.lanvifen.worklib.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvifen.worklib.R

abstract class BaseWorkFragment : Fragment() {

    /**
     * Created on the first findView call and cleared in onDestroyView, so views from a destroyed
     * hierarchy are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    val simpleName: String = javaClass.simpleName

    private var isResumed: Boolean = false

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    protected fun replaceFragment(fragment: BaseWorkFragment) {
        // Does nothing when the fragment is not attached to an activity.
        val act = activity ?: return
        val trans = act.supportFragmentManager.beginTransaction()
        trans.replace(R.id.wc_layout, fragment)
        trans.commit()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    val isFragmentVisible: Boolean
        get() = isResumed && userVisibleHint && isVisible

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun findView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // Only non-null lookups are cached, so a miss is looked up again on each call.
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }
}
