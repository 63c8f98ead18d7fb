/*
 * Stand-in for the contrarywind WheelView (com.contrarywind:wheelview, not served): a wheel that
 * scrolls through its adapter's items and reports the one that stops in the middle. Own small
 * implementation of the members the app calls.
 */
package com.contrarywind.listener;

/** The wheel stopped with the item at index in the middle. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
