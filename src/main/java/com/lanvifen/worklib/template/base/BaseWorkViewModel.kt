/*
 * BaseWorkViewModel<T> is another name for WorkViewModel<T>, with the same type parameter.
 */
package com.lanvifen.worklib.template.base

typealias BaseWorkViewModel<T> = WorkViewModel<T>
