/*
 * Copies the array into a new, independently resizable ArrayList.
 */
package com.lanvifen.worklib.utils

fun <T> Array<T>.asSafeList() = ArrayList<T>(this.asList())
