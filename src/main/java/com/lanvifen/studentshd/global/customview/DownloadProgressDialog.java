/*
 * Adds nothing to its parent; it only forwards the context to the parent constructor.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;

/**
 * 文件下载进度弹窗（即 DownLoadProgressDialog）：圆环进度加中间的进度文字
 */
public class DownloadProgressDialog extends DownLoadProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
    }
}
