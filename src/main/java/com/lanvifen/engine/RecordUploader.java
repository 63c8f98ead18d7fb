/*
 * Sends record files to one folder through an OSSFileUploaderService that reports to the callback
 * given at construction.
 */
package com.lanvifen.engine;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

public class RecordUploader {

    private OSSFileUploaderService service;

    private String folder;

    public RecordUploader(String folder, OSSFileUploadCallback callback) {
        service = new OSSFileUploaderService(callback);
        this.folder = folder;
    }

    public void upload(String recordId, String path, int isOpti) {
        // Does nothing when no folder was given; otherwise the folder is passed for both folder
        // arguments.
        if (folder != null && service != null) {
            service.upload(folder, folder, false, null, recordId, path,
                    2, isOpti);
        }
    }
}
