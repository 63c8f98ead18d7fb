/*
 * Holds at most one child, the adapter's view for currentPage. showPage rebuilds that child
 * whenever the adapter, the page or the data changes, and passes the old child back as
 * convertView. onInterceptTouchEvent takes over a drag once it moves more than FLIP_DISTANCE px
 * from the down point. onTouchEvent then chooses the flip direction when the finger lifts. flipTo
 * tells the flip listener; jumpToPage and setCurrentPage do not.
 */
package com.lanvifen.worklib.widget.flipview

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ListAdapter

/**
 * A book of pages from a ListAdapter, one shown at a time. A horizontal swipe of more than
 * FLIP_DISTANCE px turns to the next or previous page; a swipe past either end is reported as an
 * over-flip instead.
 */
open class FlipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    fun interface OnFlipListener {
        fun onPageFlipped(view: FlipView, page: Int, id: Long)
    }

    fun interface OnOverFlipListener {
        fun onOverFlip(view: FlipView, mode: OverFlipMode, isOverFlippingPrevious: Boolean, distance: Float, flipDistancePerPage: Float)
    }

    var adapter: ListAdapter? = null
        set(value) {
            // Unregisters the old adapter so its data changes no longer redraw this view. Every
            // new adapter starts at page 0.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            currentPage = 0
            showPage()
        }
    var currentPage = 0
        private set
    var overFlipMode = OverFlipMode.GLOW
    private var flipEnabled = true
    private var flipListener: OnFlipListener? = null
    private var overFlipListener: OnOverFlipListener? = null
    private var downX = 0f
    /**
     * Only onChanged is handled; invalidation leaves the shown page as it is.
     */
    private val observer = object : DataSetObserver() {
        override fun onChanged() = showPage()
    }

    val pageCount: Int get() = adapter?.count ?: 0

    open fun setFlipEnabled(flippingEnabled: Boolean) {
        flipEnabled = flippingEnabled
    }

    fun setOnFlipListener(listener: OnFlipListener) {
        flipListener = listener
    }

    fun setOnOverFlipListener(listener: OnOverFlipListener) {
        overFlipListener = listener
    }

    /** Shows the page; the flip listener hears of it like of a swipe. */
    fun flipTo(page: Int) {
        // Pages out of range are ignored silently, so with no adapter, or an empty one, every call
        // does nothing.
        if (page < 0 || page >= pageCount) return
        currentPage = page
        showPage()
        // The range check proves pageCount > 0, so adapter is non-null here.
        flipListener?.onPageFlipped(this, page, adapter!!.getItemId(page))
    }

    /** Shows the page without telling the flip listener. */
    fun jumpToPage(page: Int) {
        if (page < 0 || page >= pageCount) return
        currentPage = page
        showPage()
    }

    fun setCurrentPage(page: Int) = jumpToPage(page)

    private fun showPage() {
        val a = adapter
        // The old child is kept before removal so the adapter can reuse it.
        val old = if (childCount > 0) getChildAt(0) else null
        removeAllViews()
        if (a == null || a.count == 0) return
        // Keeps the page in range after the data shrinks. For example, page 4 with the count
        // dropping to 3 shows page 2.
        currentPage = currentPage.coerceIn(0, a.count - 1)
        addView(a.getView(currentPage, old, this))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) downX = ev.x
        // Taps and short drags stay with the children. After interception the rest of the gesture
        // reaches onTouchEvent without a DOWN, so the downX stored here is what it measures from.
        return flipEnabled && ev.action == MotionEvent.ACTION_MOVE && Math.abs(ev.x - downX) > FLIP_DISTANCE
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_UP -> if (flipEnabled) {
                val dx = ev.x - downX
                if (Math.abs(dx) > FLIP_DISTANCE) {
                    // A leftward swipe moves forward. For example, down at x=300 and up at x=150
                    // gives dx=-150, past 120, so the target is currentPage + 1.
                    val target = if (dx < 0) currentPage + 1 else currentPage - 1
                    if (target in 0 until pageCount) flipTo(target)
                    else overFlipListener?.onOverFlip(this, overFlipMode, dx > 0, Math.abs(dx), width.toFloat())
                }
            }
        }
        // Always claims the event so the rest of the gesture keeps arriving.
        return true
    }

    private companion object {
        const val FLIP_DISTANCE = 120
    }
}
