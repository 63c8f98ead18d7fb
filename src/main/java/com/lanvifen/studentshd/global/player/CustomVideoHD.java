/*
 * Wraps an ijk video view in a FrameLayout with a cover image, a tap-toggled controller (play
 * button, time labels, seek bar) and a download indicator, and plays either a whole video or a
 * clip with separate guide and recorded audio. The constructors load the native libraries and wire
 * the listeners, and setVideoPath then loads the cover, the duration and the source. uiHandler
 * runs a 500 ms progress loop that updates the labels and seek bar, mutes the video inside each
 * TimeFragment and treats the last second as completion. A Timer stops clip playback at its end
 * time. The play button acts only through the PlaybackCallback, and release must be the last call.
 */
package com.lanvifen.studentshd.global.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CircleProgressBarTutor;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.MediaUtilsAnother;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.studycenter.adapter.DubbingAnswerParseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CustomVideoHD extends FrameLayout {
    private View rootView;
    private Activity activity;
    private CustomVVIJK videoView;
    private ImageView coverView;

    private RelativeLayout controllerLayout;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressSeekBar;
    protected MediaPlayerUtils audioPlayer;
    protected MediaUtilsAnother mediaUtils;
    private PlaybackCallback playerCallback;

    /**
     * Last known playback position in ms; the progress loop and getCurrentPlayTime refresh it, and
     * restorePosition seeks back to it.
     */
    private int currentPosition = 0;
    /**
     * Duration in ms from the file metadata; it is the seek bar maximum, so seek bar progress is
     * also in ms.
     */
    private int durationMs;
    private String videoPath;
    /**
     * True while the progress loop may look for a fragment to enter; it turns false inside a
     * fragment until that fragment's end, and playVideoWithAudio sets it false so no fragment
     * muting happens.
     */
    boolean followingFragments = true;
    private List<TimeFragment> timeFragments = null;
    private DubbingAnswerParseAdapter answerAdapter = null;

    private MediaMetadataRetriever metadataRetriever;

    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;

    private ImageView downloadResultView;
    private CircleProgressBarTutor downloadProgressBar;

    public CustomVideoHD(Context context) {
        super(context);
        setup(context);
    }

    public CustomVideoHD(Context context, AttributeSet attribute) {
        super(context, attribute);
        setup(context);
    }

    public CustomVideoHD(Context context, AttributeSet attribute, int defaultStyle) {
        super(context, attribute, defaultStyle);
        setup(context);
    }

    private void setup(Context context) {
        // The context must be an Activity, or this cast throws; the activity is later used for
        // runOnUiThread and for inflation.
        activity = (Activity) context;
        // Library loading failures are only logged, so the view is still built even if native
        // playback later fails.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            LogUtils.error("CustomVVP", "loadLibraries error——>" + e.toString());
        }
        findViews();
        // Must run before bindListeners, which hands these listener fields to the video view; in
        // the other order it would receive null.
        createListeners();
        bindListeners();
    }

    private void findViews() {
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        rootView = View.inflate(activity, R.layout.custom_videoview_ijk_hd, this);
        videoView = rootView.findViewById(R.id.vv_player);
        coverView = rootView.findViewById(R.id.iv_cover);

        downloadProgressBar = rootView.findViewById(R.id.progressbar_download);
        downloadResultView = rootView.findViewById(R.id.iv_download_result);

        controllerLayout = rootView.findViewById(R.id.rl_controller);
        playButton = rootView.findViewById(R.id.iv_play);
        currentTimeView = rootView.findViewById(R.id.tv_current_time);
        totalTimeView = rootView.findViewById(R.id.tv_total_time);
        progressSeekBar = rootView.findViewById(R.id.sb_play);

        // uiHandler is a field initializer, so it is already set when setup runs after the super
        // constructor.
        audioPlayer = new MediaPlayerUtils(uiHandler, activity);
        mediaUtils = new MediaUtilsAnother(activity);
    }

    private void createListeners() {
        completionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                resetPlayback();
                if (null != playerCallback) {
                    playerCallback.onComplete();
                }
            }
        };
        errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                resetPlayback();
                if (null != playerCallback) {
                    playerCallback.onError();
                }
                // Returning true reports the error as handled after the view has been reset and
                // the callback told.
                return true;
            }
        };
    }

    private void bindListeners() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                togglePlayPause();
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener());

        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture toggles the controller and hides the download
                // result icon; returning true keeps the rest of the gesture here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (downloadResultView.getVisibility() == VISIBLE) {
                        downloadResultView.setVisibility(GONE);
                    }
                    toggleController();
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
    }

    public void setVideoPath(String videoPath) {
        try {
            // A null or empty path leaves the previous source, cover and duration in place.
            if (videoPath == null || videoPath.equals("")) {
                return;
            }
            this.videoPath = videoPath;
            setVideoCoverByThumbnailUtils(this.videoPath);
            durationMs = getVideoDuration(this.videoPath);
            // The seek bar range is set before the source so progress values and seekTo positions
            // share the same ms scale.
            progressSeekBar.setMax(durationMs);
            formatTime(currentTimeView, 0);
            formatTime(totalTimeView, durationMs);
            videoView.setVideoPath(this.videoPath);
        } catch (Exception e) {
            LogUtils.error("CustomVVP", "setVideoPath——>e=" + e.toString());
        }
    }

    /**
     * Plays from startTime and stops at stopTime; the video file must exist locally, since
     * fileExists checks the file system. The guide audio starts at the same offset, and audioPath
     * is played as a separate recording.
     */
    public void playVideoWithAudio(String videoPath, final int startTime, final int stopTime, boolean silent, String audioPath, String audioGuidePath) {
        if (videoView == null || !fileExists(videoPath)) {
            return;
        }
        if (audioGuidePath != null) {
            mediaUtils.playFrom(audioGuidePath,startTime);
        }
        if (audioPath != null) {
            setAudioPath(audioPath);
        }
        coverView.setVisibility(GONE);
        setSilence(silent);
        // Pausing first also cancels any previous clip timer and stops the progress loop before
        // playback restarts below.
        if (videoView.isPlaying()) pausePlayback();
        if (startTime >= 0) {
            videoView.seekTo(startTime);
        }
        // Clip playback without fragments, so the progress loop will not mute the video.
        followingFragments = false;
        startPlayback();
        startProgressTimer(startTime, stopTime);
    }


    public void setAudioSource(String videoPath) {
        if (!StringUtils.isEmpty(videoPath)) {
            mediaUtils.setSource(videoPath);
        }
    }

    /**
     * Like playVideoWithAudio but without a recording or mute option: the video keeps its sound
     * except inside the given fragments, where the loop mutes it and highlights the matching
     * answer row.
     */
    public void playFragments(String videoPath, final int startTime, final int stopTime, String audioGuidePath, List<TimeFragment> fragments, DubbingAnswerParseAdapter answerAdapter) {
        if (videoView == null || !fileExists(videoPath)) {
            return;
        }
        if (audioGuidePath != null) {
            mediaUtils.playFrom(audioGuidePath, startTime);
        }
        coverView.setVisibility(GONE);
        if (videoView.isPlaying()) pausePlayback();
        if (startTime >= 0) {
            videoView.seekTo(startTime);
        }
        timeFragments = fragments;
        if (answerAdapter != null) {
            this.answerAdapter = answerAdapter;
        } else {
            this.answerAdapter = null;
        }
        followingFragments = true;
        startPlayback();
        startProgressTimer(startTime, stopTime);
    }

    /**
     * Schedules a check that first runs end - start ms later, when playback begun at start should
     * be near end, then every 10 ms. For start 2000 and end 5000 the first check is at 3000 ms; a
     * position of 4995 is within 10 ms, so playback stops. After 100 further ticks, about one
     * second, it stops anyway.
     */
    private void startProgressTimer(final int start, final int end) {
        // A negative start or an empty or reversed range leaves playback running with no automatic
        // stop.
        if (start < 0 || end <= start) {
            return;
        }
        try {
            timerTicks = 0;
            cancelTimer();
            positionTimer = new Timer();
            positionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTicks++;
                    // Runs on the Timer thread, so the stop itself is posted to the UI thread
                    // below.
                    final int time = videoView.getCurrentPosition();
                    if (end - time < 10 || timerTicks > 100) {
                        cancel();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopPlayback();
                            }
                        });
                    }
                }
            }, end - start, 10L);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private Timer positionTimer;
    private int timerTicks;

    private void cancelTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    public void setAudioPath(String audioPath) {
        audioPlayer.playRecord(audioPath);
    }

    public void setVideoCoverByUrl(String url) {
        // Only loads the image when the cover is currently gone; a visible cover keeps its old
        // picture.
        boolean visible = null != coverView & coverView.getVisibility() == View.GONE;
        if (visible) {
            coverView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(url, coverView);
        }
    }

    /**
     * Shows a thumbnail taken from the video file, or a placeholder drawable when the path is
     * empty; like setVideoCoverByUrl it does nothing unless the cover is gone.
     */
    public void setVideoCoverByThumbnailUtils(String url) {
        boolean visible = null != coverView & coverView.getVisibility() == View.GONE;
        if (visible) {
            if (url == null || url.isEmpty()) {
                coverView.setVisibility(VISIBLE);
                coverView.setImageResource(R.drawable.flash_bg);
            } else {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, 1);
                int heightMax = 300;
                if (bitmap != null) {
                    // Scales to a height of 300 px keeping the aspect ratio: a 1280x720 frame
                    // becomes 1280*300/720 = 533 px wide. A null thumbnail is passed on below and
                    // leaves the cover empty.
                    int widthMax = (bitmap.getWidth() * heightMax) / bitmap.getHeight();
                    bitmap = Bitmap.createScaledBitmap(bitmap, widthMax, heightMax, true);
                }

                coverView.setVisibility(VISIBLE);
                coverView.setImageBitmap(bitmap);
            }
        }

    }

    public void setControlsEnabled(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        progressSeekBar.setEnabled(enabled);
        playButton.setVisibility(playBtnShow ? View.VISIBLE : View.GONE);
        // A null thumb removes the drag handle from the seek bar.
        progressSeekBar.setThumb(thumbEnabled ? getResources().getDrawable(R.drawable.biz_video_progress_thumb) : null);
    }

    public boolean fileExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return new File(url).exists();
    }

    public void setCover(boolean show) {
        if (coverView != null) {
            coverView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setSilence(boolean silent) {
        if (videoView == null) {
            return;
        }
        try {
            if (silent) {
                videoView.mute();
            } else {
                videoView.unmute();
            }
        } catch (Exception e) {
            LogUtils.error("CustomVVP", e.toString());
        }
    }

    private void toggleController() {
        if (controllerLayout.getVisibility() == VISIBLE) {
            hideController();
        } else {
            showControllerTimed();
        }
    }

    /**
     * Removing the pending message 2 keeps an earlier timed hide from firing later; INVISIBLE
     * keeps the controller's space in the layout.
     */
    public void hideController() {
        if (uiHandler != null) {
            if (uiHandler.hasMessages(2)) {
                uiHandler.removeMessages(2);
            }
        }
        controllerLayout.setVisibility(INVISIBLE);
    }

    public void showController() {
        controllerLayout.setVisibility(VISIBLE);
    }

    private void showControllerTimed() {
        controllerLayout.setVisibility(VISIBLE);
        // Message 2 is handled by uiHandler, which calls hideController after 3000 ms unless a
        // manual hide removes it first.
        uiHandler.sendEmptyMessageDelayed(2, 3000);//三秒后隐藏控制面板
    }

    /**
     * Only reports the intent; without a PlaybackCallback the play button does nothing, and
     * CustomVideoHDAdapter turns these calls into pausePlayback and startPlayback.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            if (null != playerCallback) {
                playerCallback.onPause();
            }
        } else {
            if (null != playerCallback) {
                playerCallback.onPlay();
            }
        }
    }

    public int getCurrentPlayTime() {
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Returns 30 if the metadata retriever throws; otherwise it returns what
     * DataUtils.convertToInt gives for the duration string, with 0 as its fallback argument. The
     * retriever is created once, reused, and freed in release.
     */
    public int getVideoDuration(String filePath) {
        int duration = 30;
        try {
            if (null == metadataRetriever) {
                metadataRetriever = new MediaMetadataRetriever();
            }
            metadataRetriever.setDataSource(filePath);
            duration = DataUtils.convertToInt((Object) metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public void startPlayback() {
        if (coverView.getVisibility() == VISIBLE) {
            coverView.setVisibility(GONE);
        }
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            controllerLayout.setVisibility(INVISIBLE);
        }
        videoView.start();
        playButton.setImageResource(R.drawable.mp_pause);
        // Starts the progress loop; each message 1 reschedules itself every 500 ms until paused,
        // reset or released.
        uiHandler.sendEmptyMessage(1);//更新播放进度
    }

    /**
     * Does nothing unless the view can pause, so in that case a running clip timer also stays
     * active. The pause itself is posted to the UI thread, while the timer cancel, position cache
     * and loop stop happen at once.
     */
    public void pausePlayback() {
        if (videoView != null && videoView.canPause()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.video_big_play_normal);
                }
            });
            try {
                if (positionTimer != null) {
                    positionTimer.purge();
                    positionTimer.cancel();
                    positionTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Caches the position so restorePosition can return to it later.
            getCurrentPlayTime();
            if (uiHandler != null) {
                if (uiHandler.hasMessages(1)) {
                    uiHandler.removeMessages(1);//停止播放进度更新
                }
            }
        }
    }

    /**
     * A lighter pause run directly on the calling thread: unlike pausePlayback it keeps the clip
     * timer and does not cache the position.
     */
    public void pauseVideo() {
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            playButton.setImageResource(R.drawable.video_big_play_normal);
            if (uiHandler.hasMessages(1)) {
                uiHandler.removeMessages(1);//停止播放进度更新
            }
        }
    }

    /**
     * Stops the video and both separate audio sources; the clip timer calls this when a clip
     * reaches its end.
     */
    public void stopPlayback() {
        pausePlayback();
        if (null != audioPlayer) {
            audioPlayer.stopIfPlaying();
        }
        if (null != mediaUtils) {
            mediaUtils.stop();
        }
    }

    public void restorePosition() {
        if (videoView.canSeekForward()) {
            videoView.seekTo(currentPosition);
        }
    }

    /**
     * Shared by the completion listener, the error listener and the near-end check in the progress
     * loop: rewinds to 0, unmutes, shows the cover again and stops the loop and both audio
     * players.
     */
    private void resetPlayback() {
        playButton.setImageResource(R.drawable.video_big_play_normal);
        setVideoCoverByThumbnailUtils(videoPath);
        if (videoView != null) {
            videoView.seekTo(0);
        }
        if (null != progressSeekBar) {
            progressSeekBar.setProgress(0);
        }
        setSilence(false);
        formatTime(currentTimeView, 0);
        videoView.pause();
        if (uiHandler != null) {
            if (uiHandler.hasMessages(1)) {
                uiHandler.removeMessages(1);
            }
        }
        if (null != audioPlayer) {
            audioPlayer.stopIfPlaying();
        }
        if (null != mediaUtils) {
            mediaUtils.stop();
        }
    }

    /**
     * Converts ms to a clock label with truncating division: 65000 gives 01:05, 3725000 gives 3725
     * s, so 01:02:05; the hour field appears only when nonzero.
     */
    private void formatTime(TextView timer, int time) {
        time /= 1000;
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour != 0) {
            timer.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        } else {
            timer.setText(String.format("%02d:%02d", minute, second));
        }
    }

    private class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic updates from the progress loop are ignored here, so only user drags
            // seek the video.
            if (fromUser) {
                if (coverView.getVisibility() == VISIBLE) {
                    coverView.setVisibility(GONE);
                }
                videoView.seekTo(progress);
                formatTime(currentTimeView, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the progress loop while dragging so it does not move the thumb back under the
            // finger.
            if (uiHandler != null) {
                if (uiHandler.hasMessages(1)) {
                    uiHandler.removeMessages(1);
                }
            }
            // Dragging a paused video starts it, so the new position is shown while scrubbing.
            if (!videoView.isPlaying()) {
                playButton.setImageResource(R.drawable.mp_pause);
                videoView.start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the progress loop that onStartTrackingTouch stopped.
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created on the thread that builds the view, normally the main thread, so the progress loop
     * and the controller hide run there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    currentPosition = videoView.getCurrentPosition();
                    formatTime(currentTimeView, currentPosition);
                    progressSeekBar.setProgress(currentPosition);
                    // Looks for a fragment whose open interval (start, end) contains the position;
                    // for fragment 4000–7000 at position 4500 it mutes, highlights row i and
                    // restores after 7000 - 4500 = 2500 ms.
                    if (followingFragments && timeFragments != null && timeFragments.size() > 0) {
                        for (int i = 0; i < timeFragments.size(); i++) {
                            int start = timeFragments.get(i).getStart();
                            int end = timeFragments.get(i).getEnd();
                            if (followingFragments && currentPosition > start && currentPosition < end) {
                                // Clearing the flag stops later fragments from matching in this
                                // pass and in later passes until the restore runs.
                                followingFragments = false;
                                setSilence(true);
                                if (answerAdapter != null) {
                                    answerAdapter.setPlayingPosition(i);
                                }
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores sound and clears the highlight when the fragment
                                        // ends, also after a pause or reset, unless the view is
                                        // released.
                                        if (uiHandler != null) {
                                            followingFragments = true;
                                            setSilence(false);
                                            if (answerAdapter != null) {
                                                answerAdapter.setPlayingPosition(-1);
                                            }
                                        }
                                    }
                                }, end - currentPosition);
                            }
                        }
                    }
                    // Within one second of the end counts as finished: the loop resets and reports
                    // completion instead of rescheduling, so this can fire before the player's own
                    // completion listener.
                    if (Math.abs(durationMs - currentPosition) < 1000) {
                        resetPlayback();
                        if (null != playerCallback) {
                            playerCallback.onComplete();
                        }
                        break;
                    }
                    uiHandler.sendEmptyMessageDelayed(1, 500L);//更新播放进度
                    break;
                case 2:
                    hideController();
                    break;
            }
        }
    };

    /**
     * Updates the time label but not the seek bar, which follows on the next progress tick if the
     * loop is running.
     */
    public void setSeekTo(int time) {
        videoView.seekTo(time);
        formatTime(currentTimeView, time);
    }

    public void setVideoCoverShowByUrl(String url) {
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(url, this.coverView);
        }
    }

    public void setProgressbarDownloadVisible(boolean visible) {
        if (null != downloadProgressBar) {
            downloadProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Safe to call from a background thread, since the update is posted to the UI thread; the
     * fraction is truncated, so 42.9 shows as 42.
     */
    public void setDownloadProgress(float progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != downloadProgressBar) {
                    downloadProgressBar.setProgress((int) progress);
                }
            }
        });
    }

    /**
     * 设置下载后的icon是否显示
     */
    public void setIvDownloadResultVisible(boolean visible) {
        if (null != downloadResultView) {
            downloadResultView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置图片显示效果
     */
    public void setIvDownloadResultRes(boolean isSeccess) {
        downloadResultView.setImageResource(isSeccess ? R.drawable.ic_dubbing_down_success : R.drawable.ic_dubbing_down_falure);
    }

    /**
     * A null callback is ignored, so an existing callback cannot be cleared this way.
     */
    public void setPlayerCallback(PlaybackCallback callback) {
        if (callback != null) {
            this.playerCallback = callback;
        }
    }

    public interface PlaybackCallback {

        void onPause();

        void onPlay();

        void onComplete();

        void onError();
    }

    /**
     * Frees the timer, player, audio and metadata retriever. uiHandler becomes null, so methods
     * that use it without a check, such as startPlayback, must not be called afterwards.
     */
    public void release() {
        cancelTimer();
        videoView.stopPlayback();
        if (null != uiHandler) {
            if (uiHandler.hasMessages(1)) {
                uiHandler.removeMessages(1);
            }
            uiHandler = null;
        }
        if (null != mediaUtils) {
            mediaUtils.release();
        }
        if (null != audioPlayer) {
            audioPlayer.release();
        }
        if (null != metadataRetriever) {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            metadataRetriever = null;
        }
    }

    public void restartVideoView() {
        videoView.release(true);
    }

    /** Whether path is the video already set. */
    public boolean isVideoPathSet(String path) {
        // False for null; otherwise an exact string match against the path last accepted by
        // setVideoPath.
        return path != null && path.equals(videoPath);
    }

    /** The controller's parts (setControlsEnabled). */
    public void configure(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }

    /**
     * Same effect as setControlsEnabled, as are the other controller methods below.
     */
    public void configureControls(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }

    public void setControlFlags(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }

    public void setControlVisibility(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }

    public void setControllerOptions(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }

    public void setControls(boolean enabled, boolean playBtnShow, boolean thumbEnabled) {
        setControlsEnabled(enabled, playBtnShow, thumbEnabled);
    }
}
