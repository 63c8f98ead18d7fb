package com.lanvifen.ocr;

import android.app.Activity;

/**
 * One scan for text: where recognition is asked for, and who hears the result. Made by
 * RecognizeManager.obtainRequest, started with start().
 */
public class RecognizeRequest {

    public enum H5PageType {
        USAGE, ERROR_HINT
    }

    public interface RecognizeCallback {
        void onSuccess(RecognizeResult result);

        void onError(int code, String message);
    }

    public interface H5Interface {
        void showPage(H5PageType pageType);
    }

    private final Activity activity;
    private String url;
    private String version;
    private RecognizeCallback callback;
    private H5Interface h5Interface;

    RecognizeRequest(Activity activity) {
        this.activity = activity;
    }

    public RecognizeRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public RecognizeRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public RecognizeRequest setCallback(RecognizeCallback callback) {
        this.callback = callback;
        return this;
    }

    public RecognizeRequest setH5Interface(H5Interface h5Interface) {
        this.h5Interface = h5Interface;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public RecognizeCallback getCallback() {
        return callback;
    }

    public H5Interface getH5Interface() {
        return h5Interface;
    }

    /** Opens the camera; the result reaches the callback once the picture is cropped and read. */
    public void start() {
        RecognizeManager.getInstance().start(activity, this);
    }
}
