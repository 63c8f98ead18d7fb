/*
 * Declares how plain toasts and error toasts are shown, from text or from a string resource id.
 */
package com.lanvifen.worklib.plugin.toast

import android.content.Context

/**
 * Plugin interface for toast display.
 */
interface ToastHelper {
    fun showToast(mContext: Context, text: CharSequence)
    fun showErrorToast(mContext: Context, text: CharSequence)
    fun showToastRes(mContext: Context, resId: Int)
}
