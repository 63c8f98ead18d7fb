/*
 * Adds only configure, which starts the countdown by calling the parent's playCountdown.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.os.Handler;

/**
 * 3、2、1 倒计时弹窗（即 CountdownDialog），结束后向 handler 发送消息 20018
 */
public class CountDownDialog extends CountdownDialog {

    public CountDownDialog(Handler handler, Context context) {
        super(handler, context);
    }

    /**
     * 开始倒计时；needCheckVoice 为 true 时结束后先检查音量，且不显示"领读结束"提示
     */
    public void configure(boolean needCheckVoice) {
        // The flag is passed through unchanged.
        playCountdown(needCheckVoice);
    }
}
