/*
 * Routes CustomVVP player callbacks back to the activity and player: back finishes the activity,
 * pause and play call pauseVideo and startVideo on the same player, and completion and errors are
 * ignored.
 */
package com.lanvifen.studentshd.global.player;

import android.app.Activity;

public class CustomVVPAdapter implements CustomVVP.PlayerCallback {
    private Activity activity;
    private CustomVVP videoPlayer;

    public CustomVVPAdapter(Activity activity, CustomVVP videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onBack() {
        activity.finish();
    }

    @Override
    public void onPause() {
        videoPlayer.pauseVideo();
    }

    @Override
    public void onPlay() {
        videoPlayer.startVideo();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError() {
    }
}
