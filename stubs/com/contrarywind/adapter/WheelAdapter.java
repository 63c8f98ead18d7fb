/*
 * Stand-in for the contrarywind WheelView (com.contrarywind:wheelview, not served): a wheel that
 * scrolls through its adapter's items and reports the one that stops in the middle. Own small
 * implementation of the members the app calls.
 */
package com.contrarywind.adapter;

/** The wheel's items. */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
