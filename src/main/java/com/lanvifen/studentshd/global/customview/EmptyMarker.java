/*
 * An activity whose only content is the newbie task dialog. Dismissing the dialog sets the result
 * and finishes the activity. onDestroy closes a dialog that is still showing after removing that
 * listener.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanvifen.studentshd.global.customview.dialog.NewbieTaskDialog;

/**
 * 新手任务页：一个透明页面，打开即显示新手任务弹窗（NewbieTaskDialog），弹窗关闭时带着
 * "isTaskClear"（任务是否全部完成）返回 RESULT_OK
 */
public class EmptyMarker extends Activity {

    private NewbieTaskDialog taskDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskDialog = new NewbieTaskDialog(this);
        taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent data = new Intent();
                // Read when the dialog is dismissed, so it reflects tasks completed while the
                // dialog was open.
                data.putExtra("isTaskClear", taskDialog.isAllTasksDone());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        taskDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (taskDialog != null && taskDialog.isShowing()) {
            // The listener is removed first, so a dismiss during destruction does not call
            // setResult or finish again.
            taskDialog.setOnDismissListener(null);
            taskDialog.dismiss();
        }
        super.onDestroy();
    }
}
