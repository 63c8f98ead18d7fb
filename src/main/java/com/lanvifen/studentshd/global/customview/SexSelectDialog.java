package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 性别选择弹窗：选中后把 "男"/"女" 以消息 24016 发给调用方的 handler，并关闭弹窗
 */
public class SexSelectDialog extends com.lanvifen.studentshd.global.customview.dialog.SexSelectDialog {

    public static final int MSG_SEX_SELECTED = 24016;

    public SexSelectDialog(Activity activity, final Handler handler) {
        super(activity);
        setOnSexSelectedListener(new OnSexSelectedListener() {
            @Override
            public void onManSelected() {
                send(handler, "男");
            }

            @Override
            public void onWomanSelected() {
                send(handler, "女");
            }
        });
    }

    private void send(Handler handler, String sex) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_SEX_SELECTED, sex);
            handler.sendMessage(msg);
        }
        dismiss();
    }
}
