/*
 * Supplies the dialogs a work screen shows, each built as a DialogView for a given Context.
 * Subclasses must build the exit, finish and retry dialogs, while the pause-answer, go-back hint
 * and commit-confirm dialogs default to MessageDialog layouts and can be overridden.
 */
package com.lanvifen.worklib.plugin.audio

import android.content.Context
import com.lanvifen.worklib.R
import com.lanvifen.worklib.widget.dialog.MessageDialog

abstract class DialogProvider {

    abstract fun createExitDialog(ctx: Context): DialogView
    abstract fun createFinishDialog(ctx: Context): DialogView
    abstract fun createRetryDialog(ctx: Context): DialogView

    open fun createPauseAnswerDialog(context: Context): DialogView =
        MessageDialog.Builder(context, R.layout.dialog_pause_answer).build()
    open fun createGobackHintDialog(context: Context): DialogView =
        MessageDialog.Builder(context, R.layout.dialog_goback_hint).build()
    open fun createCommitConfirmDialog(context: Context): DialogView =
        MessageDialog.Builder(context, R.layout.dialog_commit_confirm).build()
}
