/*
 * Links the CustomVideoHD play button to the view itself: onPause and onPlay call pausePlayback
 * and startPlayback on the same view, and completion and error callbacks do nothing.
 */
package com.lanvifen.studentshd.global.player;

import android.app.Activity;

public class CustomVideoHDAdapter implements CustomVideoHD.PlaybackCallback {

    private Activity activity;
    private CustomVideoHD videoHD;

    public CustomVideoHDAdapter(Activity activity, CustomVideoHD videoPlayer) {
        this.activity = activity;
        this.videoHD = videoPlayer;
    }

    @Override
    public void onPause() {
        videoHD.pausePlayback();
    }

    @Override
    public void onPlay() {
        videoHD.startPlayback();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {

    }
}
