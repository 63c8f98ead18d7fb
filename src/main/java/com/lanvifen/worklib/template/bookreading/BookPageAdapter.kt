/*
 * Pager adapter over a fixed list of prebuilt page views. Each page object is the view itself: it
 * is added to the container when the page is instantiated and removed when it is destroyed, so the
 * same view instances are reused across swipes.
 */
package com.lanvifen.worklib.template.bookreading

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BookPageAdapter constructor(private val views: ArrayList<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * Identity comparison works because instantiateItem returns the view itself as the page key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        container.removeView(`object` as View)

    /**
     * Titles are one-based, so position 0 is titled "1".
     */
    override fun getPageTitle(position: Int): CharSequence {
        return (position + 1).toString()
    }
}
