package com.lanvifen.studentshd.global.callback;

import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;

/**
 * 多文件上传回调
 */
public interface BatchFileListener extends NetworkBatchFileCallBack {
}
