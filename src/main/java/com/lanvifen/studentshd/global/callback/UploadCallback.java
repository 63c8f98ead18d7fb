package com.lanvifen.studentshd.global.callback;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;

/**
 * 上传文件回调
 */
public interface UploadCallback extends OSSFileUploadCallback {
}
