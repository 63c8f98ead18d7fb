/*
 * Wraps a CustomVVKs video view in a frame layout with a cover image, a seek bar and current/total
 * time labels, all inflated from one layout by every constructor. setVideoPath shows a thumbnail
 * cover, reads the file's duration through a shared MediaMetadataRetriever to set the seek bar
 * maximum and the total-time label, then hands the path to the player. startPlayback hides the
 * cover and starts a handler loop that copies the player position into the bar and the
 * current-time label every 500 ms. Pausing, completion and seek-bar dragging stop that loop.
 * Completion and error events are forwarded to the PlayerCallback, which both listeners call
 * directly, so it needs to be set before playback events arrive.
 */
package com.lanvifen.studentshd.global.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CustomVVPKs —— 自定义视频播放器 (视频、动画)
 */
public class CustomVVPKs extends FrameLayout {

    // 控件设置常量
    ///////////////////////////////////////////////////////////////////////////

    private static final int MSG_UPDATE_PROGRESS = 1; // 刷新消息
    // 控件设置相关
    private Context context;
    private View rootView; // 最底层的控件名
    private CustomVVKs player; // 自定义播放器
    private ImageView cover; // 封面
    private SeekBar progressBar; // 进度条
    private TextView currentTimeText; // 当前时间
    private TextView totalTimeText; // 总时间
    /**
     * Static, so one retriever is shared by every instance of this view; getTotalPlayTime creates
     * it on first use and reuses it for each later path.
     */
    private static MediaMetadataRetriever retriever; // 多媒体检索器，用于获得视频总长度
    // 播放时长有关
    private int currentPosition = 0; // 当前进度
    // 听说播放有关
    private PlayerCallback callback; // 回调
    // 标记系统错误
    boolean hasError = false;

    /**
     * Receives the player's completion and error events after this view has updated its own state.
     */
    public interface PlayerCallback {
        void onCompleted();

        void onError();
    }

    // Handler用于更新进度条及当前时间
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message schedules the next one 500 ms later, so a single send starts a loop
            // that runs until removeMessages is called.
            if (msg.what == MSG_UPDATE_PROGRESS) { // 更新时间
                currentPosition = player.getCurrentPosition();
                updateTimeText(currentTimeText, currentPosition);
                // Progress is in milliseconds because setVideoPath set the bar maximum to the
                // duration in milliseconds.
                progressBar.setProgress(currentPosition);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
            }
        }
    };

    public CustomVVPKs(Context context) {
        super(context);
        initPlayer(context);
    }

    public CustomVVPKs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public CustomVVPKs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer(context);
    }

    // 初始化整个控件
    //////////////////////////////////////////////////////////
    private void initPlayer(Context context) {
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        // 最底层的父控件名称
        rootView = View.inflate(context, R.layout.custom_videoview_ks, this);
        player = (CustomVVKs) rootView.findViewById(R.id.vv_player); // 对应的是自定义的播放控件,恢复播放状态需要
        cover = (ImageView) rootView.findViewById(R.id.iv_cover); // 进入后用于显示封面用
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_time); // 1 二分控件，当前播放时间
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time); // 2 二分控件，总时长
        progressBar = (SeekBar) rootView.findViewById(R.id.sb_play); // 视频播放进度条
        progressBar.setThumb(null); // 除去小bar
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        /**
         * Stopping the loop first keeps the handler from moving the bar while the user drags it; a
         * paused player is also started here.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 移除刷新进度消息
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            if (!player.isPlaying()) {
                player.start(); // 拖动进度后Vv开始播放视频
            }
        }

        /**
         * One message is enough to restart the self-rescheduling 500 ms update cycle.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 发送刷新进度消息
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

        }

    }

    /**
     * 初始化回调事件
     */
    private void initListeners() {
        // 拖动进度条更改进度
        progressBar.setOnSeekBarChangeListener(new SeekListener());

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pauses, unmutes and stops the update loop before the callback is told that
                // playback ended.
                onPlaybackComplete(); // 视频播放结束
                callback.onCompleted();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // setVideoPath clears this flag when a new path is set. Until then,
                // getTotalPlayTime ignores every path.
                hasError = true;
                callback.onError();
                return false;
            }
        });
    }

    /**
     * 设置视频地址和封面
     */
    public void setVideoPath(String uri) {
        try {
            // The reset must come before getTotalPlayTime, which returns 0 while the flag is still
            // set.
            hasError = false;
            // For a null or empty uri nothing changes, and the player keeps its previous source.
            if (null != uri && !uri.equals("")) {
                setVideoCoverByThumbnailUtils(uri);
                int duration = getTotalPlayTime(uri);
                // A failed duration read returns 0, which still passes this check, so the bar
                // maximum becomes 0 and both labels read 00:00.
                if (duration >= 0) {
                    progressBar.setMax(duration);
                    updateTimeText(currentTimeText, 0); // 自定义方法，更新当前时间 0
                    updateTimeText(totalTimeText, duration); // 总时长
                }

                player.setVideoPath(uri); // 设置视频路径
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CustomVVPKs", "e——>" + e.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////// 对外提供调用的方法 /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置播放器中Overlay的参数
     */
    public void setPlayerChildVisible(View child, boolean show) {
        if (player != null) {
            player.setOverlay(child, show);
        }
    }

    /**
     * 设置Ui为播放状态并开始播放
     */
    public void startPlayback() {
        //隐藏封面
        if (cover.getVisibility() == VISIBLE) {
            cover.setVisibility(GONE);
        }
        player.start(); // 播放视频
        // 将进度条更新提上日程
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (player == null) {
            return;
        }
        // When the player cannot pause, neither the video nor the update loop is stopped.
        if (!player.canPause()) {
            return;
        }
        player.pause();
        if (handler.hasMessages(MSG_UPDATE_PROGRESS))
            handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * 用于设置封面/scale_0.3/test
     */
    public void setVideoCoverByUrl(String url) {
        // cover存在，即不可视时才设置
        if (cover != null & (!cover.isShown())) {
            cover.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(url, cover); // 加载网络图片作为封面
        }
    }

    /**
     * 用于设置封面 & test
     */
    public void setVideoCoverByThumbnailUtils(String url) {
        if (cover != null & (!cover.isShown())) { // cover存在且不可视时才设置图片
            Bitmap bitmap;
            bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // Scales to 300 px tall while keeping the aspect ratio; a 640x480 frame gives
                // 640*300/480 = 400, so 400x300. Multiplying before dividing keeps the integer
                // width from losing precision.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 300 / bitmap.getHeight(), 300, true);
            }
            // The cover is shown even when no thumbnail could be made, in which case it has no
            // image.
            cover.setVisibility(VISIBLE);
            cover.setImageBitmap(bitmap);
        }
    }

    /**
     * 视频是否静音
     */
    public void setSilence(boolean noVoice) {
        if (player == null) {
            return;
        }
        //noVoice=true，静音
        if (noVoice) {
            player.mute();
        } else {
            player.unmute();
        }
    }

    /**
     * 获取当前播放时长
     */
    public int getCurrentPlayTime() {
        // Without a player the last cached position is returned.
        if (player != null) {
            currentPosition = player.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * 获取视频文件时长——注意释放资源
     */
    public int getTotalPlayTime(String videoPath) {
        // 0 stands for an unknown duration here, the same value returned when the read fails.
        if (null == videoPath || videoPath.equals("") || hasError)
            return 0;
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a string of milliseconds; 0 is passed as the fallback for
            // the conversion.
            return DataUtils.toInt(duration, 0);
        } catch (Exception e) {
            LogUtils.e("CustomVVPKs", "getTotalPlayTime——>e=" + e.toString());
            return 0;
        }
    }

    /**
     * 播放结束后回调
     */
    private void onPlaybackComplete() {
        player.pause();
        // Unmuting here means the next playback starts with sound even if it was muted before.
        setSilence(false);
        if (handler.hasMessages(MSG_UPDATE_PROGRESS))
            handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * 视频播放完毕后回退到开始
     */
    public void resetPlayback() {
        // Only the video position and the bar are reset; the current-time label keeps its value
        // and the update loop is not restarted.
        player.seekTo(0);
        progressBar.setProgress(0);
    }


    private void updateTimeText(TextView textView, int duration) {
        // Integer division drops partial seconds, so 1999 ms shows as 00:01. For 3,725,000 ms:
        // 3725 s gives 1 h, 2 min, 5 s, shown as 01:02:05; 65,000 ms has zero hours and shows as
        // 01:05.
        int totalSeconds = duration / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String timeText;
        if (hours != 0) {
            timeText = String.format("%02d:%02d:%02d", hours,
                    minutes, seconds);
        } else {
            timeText = String.format("%02d:%02d", minutes, seconds);
        }
        textView.setText(timeText);
    }

    /**
     * 设置回调
     */
    public void setPlayerCallback(PlayerCallback callback) {
        // Null is ignored, so passing null cannot clear a callback that was set earlier.
        if (callback != null) {
            this.callback = callback;
        }
    }

}
