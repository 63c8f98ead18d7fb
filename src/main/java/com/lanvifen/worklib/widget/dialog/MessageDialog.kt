/*
 * Builds a two-button confirm dialog from a Builder that supplies the layout, theme, cancel rules,
 * gravity and the view ids to use. The constructor inflates the layout, applies the window
 * settings and adds touch scaling to both buttons. Callers then wire clicks through setOnConfirm
 * and setOnCancel and fill in text through the DialogView methods. The Builder is kept as a field,
 * so its ids are read again on every later call.
 */
package com.lanvifen.worklib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.lanvifen.worklib.R
import com.lanvifen.worklib.plugin.audio.DialogView
import com.lanvifen.worklib.utils.TouchScaleHelper

/**
 * 两个按钮确认框，支持回调监听
 */

class MessageDialog(private val builder: Builder) : Dialog(builder.context, builder.styleResId),
    DialogView {

    init {
        // Must come before any findViewById, which finds nothing until the layout is set.
        setContentView(builder.layoutResId)

        applyWindowConfig(builder)

        TouchScaleHelper.setScaleOnTouch(findViewById(builder.confirmResId))
        TouchScaleHelper.setScaleOnTouch(findViewById(builder.cancelResId))
    }

    fun setTextById(@IdRes id: Int, text: CharSequence) {
        findView<TextView>(id)?.text = text
    }

    private fun applyWindowConfig(config: Builder) {
        this.setCancelable(config.cancelable)
        this.setCanceledOnTouchOutside(config.canceledOnTouchOutside)

        // Gravity is set only when the window exists, and no other window attribute is changed
        // here.
        window?.attributes?.gravity = config.gravity

    }

    fun <T : View?> findView(@IdRes id: Int): T? = findViewById(id)

    override fun dismiss2() = dismiss()

    override fun isShowing2(): Boolean = isShowing

    override fun show2() = show()

    override fun setOnConfirm(listener: (v: View, d: DialogView) -> Unit) {
        // Each call replaces the previous click listener, and the dialog is passed along so the
        // listener can close it through dismiss2.
        findView<View?>(builder.confirmResId)?.setOnClickListener {
            listener(it, this)
        }
    }

    override fun setOnCancel(listener: (v: View, d: DialogView) -> Unit) {
        findView<View?>(builder.cancelResId)?.setOnClickListener {
            listener(it, this)
        }
    }

    override fun setText(text: String) {
        setTextById(builder.contentResId, text)
    }

    override fun setHint(text: String) {
        // Writes into the view with the confirm id, so the text appears on the confirm button.
        setTextById(builder.confirmResId, text)
    }

    class Builder(
        val context: Context,
        @LayoutRes val layoutResId: Int
    ) {
        @StyleRes
        var styleResId: Int = R.style.CommonDialog
        var canceledOnTouchOutside: Boolean = false
        var cancelable: Boolean = false
        var gravity: Int = Gravity.CENTER

        @IdRes
        var titleResId: Int = R.id.tv_dialog_title

        @IdRes
        var contentResId: Int = R.id.tv_dialog_content

        @IdRes
        var confirmResId: Int = R.id.tv_dialog_confirm

        @IdRes
        var cancelResId: Int = R.id.tv_dialog_cancel

        fun build(): MessageDialog = MessageDialog(this)
    }

    companion object

}
