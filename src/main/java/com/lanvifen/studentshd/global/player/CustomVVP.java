/*
 * A composite player view that inflates a layout holding an ijk video view, a cover image,
 * download indicators and a controller bar, and drives them all from one Handler. Starting
 * playback begins a chain of UPDATE_PROGRESS ticks every 500 ms. Each tick moves the time text and
 * seek bar, mutes the video inside supplied time fragments, and resets the player when it is near
 * the end. HIDE_CONTROLS messages auto-hide the controller, and a Timer pauses video and companion
 * audio once a requested clip length has passed. Two audio helpers play background and student
 * audio alongside the video, and a PlayerCallback receives back presses, play/pause requests,
 * completion and errors.
 */
package com.lanvifen.studentshd.global.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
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

public class CustomVVP extends FrameLayout {

    /**
     * Message codes for mHandler. HIDE_CONTROLS hides the controller bar, and UPDATE_PROGRESS runs
     * one tick of the progress loop.
     */
    private static final int HIDE_CONTROLS = 2;//隐藏控制面板
    private static final int UPDATE_PROGRESS = 1;//更新进度条
    /**
     * 子View
     */
    private Activity activity;
    private View rootView;
    private ImageView mCoverImage;//封面
    /**
     * The customized ijk view whose mute and unmute are used by setSilence.
     */
    private CustomVVIJK videoView;
    private CircleProgressBarTutor mProgressbarDownload;
    private ImageView mIvDownloadResult;

    //状态提示层容器
    private ImageView mBackImg;
    private ImageView mBackImg2;
    private RelativeLayout mControllerLayout;
    private TextView mTitle;
    private ImageView mMpplay;
    private TextView startTime;
    private TextView endTime;
    private SeekBar mSeekBar;
    private ImageView mIvScreen;
    /**
     * Duration in milliseconds read from the file's metadata. It is the seek bar's maximum and the
     * reference for the near-end check.
     */
    private int totalDuration;//当前视频总时间
    /**
     * Last read playback position in ms, refreshed on each progress tick and by
     * getCurrentPlayTime. restorePosition seeks back to it.
     */
    private int currentPosition = 0;// 上次播放位置
    private String videoPath;   // 当前播放视频地址
    /**
     * 播放标点时间段使用
     */
    boolean isPlayingByTime = true;
    /**
     * The adapter's highlighted row follows the time fragment currently being muted, and -1 clears
     * the highlight.
     */
    private DubbingAnswerParseAdapter adapterParse = null;
    /**
     * 后台音乐播放器ijkplay 新
     */
    protected MediaPlayerUtils audioPlayer; //用于播放音频文件
    /**
     * 后台音乐播放器ijkplay
     */
    protected MediaUtilsAnother auxAudioPlayer; //用于播放辅助音频文件

    //工具类
    private MediaMetadataRetriever mediaDataRetriever;
    /**
     * The Handler is created with the view, so its messages and posted runnables run on the thread
     * that built it. Each UPDATE_PROGRESS tick reposts itself after 500 ms, except when the
     * near-end branch resets the player.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PROGRESS: //更新时间和进度条
                    currentPosition = videoView.getCurrentPosition();
                    updateTimeText(startTime, currentPosition);
                    mSeekBar.setProgress(currentPosition);
                    //根据时间点切换暂停
                    if (isPlayingByTime) {
                        // Fragment check: the first fragment with start < position < end (both
                        // comparisons strict, in ms) mutes the video until that fragment ends. For
                        // example, with a fragment of 2000–4000 and a tick at 2300, the video
                        // mutes now and the unmute is posted 1700 ms later. Setting the flag to
                        // false stops later ticks from matching again until that runnable runs.
                        if (timePeriodLists != null && timePeriodLists.size() > 0) {
                            for (int j = 0; j < timePeriodLists.size(); j++) {
                                final int iTPStart = timePeriodLists.get(j).getStart();
                                final int iTPEnd = timePeriodLists.get(j).getEnd();
                                if (isPlayingByTime && currentPosition > iTPStart && currentPosition < iTPEnd) {//是否在标点时间段内
                                    isPlayingByTime = false;
                                    setSilence(true);

                                    //播放哪个标点，刷新播放标点背景
                                    if (adapterParse != null) {
                                        adapterParse.setPlayingPosition(j);
                                    }
                                    // 标点时间段结束后恢复声音
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Sound and flag come back when the fragment ends,
                                            // also after a pause or reset, unless the view is
                                            // destroyed.
                                            if (mHandler != null) {
                                                isPlayingByTime = true;
                                                setSilence(false);

                                                if (adapterParse != null) {
                                                    adapterParse.setPlayingPosition(-1);
                                                }
                                            }
                                        }
                                    }, iTPEnd - currentPosition);
                                    // Only the first matching fragment is handled per tick.
                                    break;
                                }
                            }
                        }
                    }


                    // 距离结尾不足1秒时视为播放完毕，重置播放器
                    if (Math.abs(totalDuration - currentPosition) < 1000) {
                        resetPlayer();
                        //通知播放完毕
                        if (playerCallback != null) {
                            playerCallback.onComplete();
                        }
                        // Leaves the switch without reposting, which ends the tick chain.
                        break;
                    }
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
                    break;
                case HIDE_CONTROLS: // 控制面板的隐藏
                    hideControls();
                    break;
            }
        }
    };// 更新播放时间的handler
    /**
     * Receives back presses, play/pause requests, completion and errors. It can only be set to a
     * non-null value.
     */
    private PlayerCallback playerCallback;
    /**
     * Fragments passed to startTimedPlayback and compared against the position in ms. They stay in
     * place until the next startTimedPlayback call.
     */
    private List<TimeFragment> timePeriodLists = null;
    //成员变量
    boolean isHide = false;
    /**
     * The pending end-of-clip timer. At most one exists, because scheduling, pausing and
     * destroying all cancel the old one.
     */
    private Timer playTimer;
    /**
     * Built in initListener and attached to the video view in setListener, so initListener has to
     * run first.
     */
    private IMediaPlayer.OnCompletionListener completeListener;
    private IMediaPlayer.OnErrorListener errorListener;

    /**
     * 构造器
     *
     * @param context
     */
    public CustomVVP(Context context) {
        super(context);
        init(context);
    }

    public CustomVVP(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public CustomVVP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The context must be an Activity, because the cast throws for any other context. The
        // activity is used for inflating and for posting work to the UI thread.
        this.activity = (Activity) context;
        // Native library failures are logged and swallowed, so construction continues even if ijk
        // cannot load.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable t) {
            LogUtils.error("CustomVVP", "loadLibraries error——>" + t.toString());
        }
        // Views must exist before listeners attach to them, and the listener objects must exist
        // before they are set on the video view.
        findViews();
        initListener();
        setListener();
    }

    private void findViews() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout.
        rootView = View.inflate(activity, R.layout.custom_videoview_ijk, this);
        videoView = rootView.findViewById(R.id.vv_player);
        mCoverImage = rootView.findViewById(R.id.iv_cover);
        mProgressbarDownload = rootView.findViewById(R.id.progressbar_download);
        mIvDownloadResult = rootView.findViewById(R.id.iv_download_result);
        mBackImg = rootView.findViewById(R.id.iv_back);
        mBackImg2 = rootView.findViewById(R.id.iv_back2);
        mControllerLayout = rootView.findViewById(R.id.rl_controller);
        mTitle = rootView.findViewById(R.id.tv_title);
        mMpplay = (ImageView) rootView.findViewById(R.id.iv_play);
        startTime = (TextView) rootView.findViewById(R.id.tv_current_time);
        endTime = (TextView) rootView.findViewById(R.id.tv_total_time);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.sb_play);
        mIvScreen = (ImageView) rootView.findViewById(R.id.iv_screen_switch);
        // mHandler is already assigned at this point, because field initializers run before the
        // constructor body calls init.
        audioPlayer = new MediaPlayerUtils(mHandler, activity);
        auxAudioPlayer = new MediaUtilsAnother(activity);
    }


    private void initListener() {
        completeListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                // Both completion and error rewind to the start and show the cover before
                // notifying the callback.
                resetPlayer();

                if (playerCallback != null) {
                    playerCallback.onComplete();
                }
            }
        };

        errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                resetPlayer();
                if (playerCallback != null) {
                    playerCallback.onError();
                }
                // Returning true marks the error as handled.
                return true;
            }
        };
    }

    private void setListener() {


        mMpplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports to the callback; actually starting or pausing is left to the
                // receiver.
                togglePlayPause(); // 播放/暂停切换
            }
        });

        mBackImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBackImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // 点击显示或隐藏控制面板
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press also dismisses the download result icon. Returning true consumes every
                // touch on the video view.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIvDownloadResult.getVisibility() == VISIBLE) {
                        mIvDownloadResult.setVisibility(View.GONE);
                    }
                    toggleControls();
                }
                return true;
            }
        });

        videoView.setOnCompletionListener(completeListener);
        videoView.setOnErrorListener(errorListener);
    }

    /**
     * Prepares a file for playback without starting it: sets the cover, duration and time labels,
     * then hands the path to the video view. A null or empty path changes nothing, and exceptions
     * are only logged.
     */
    public void setVideoPath(String videoPath) {
        try {
            if (videoPath == null || videoPath.equals("")) { //无路径，直接返回
                return;
            }
            this.videoPath = videoPath;
            setVideoCoverByThumbnailUtils(videoPath); // 加载视频封面，使用原生控件
            // The duration comes from metadata rather than from the player, so it is known before
            // preparation.
            totalDuration = getVideoDuration(videoPath);
            mSeekBar.setMax(totalDuration);
            updateTimeText(startTime, 0);
            updateTimeText(endTime, totalDuration);
            videoView.setVideoPath(videoPath);
        } catch (Exception e) {
            LogUtils.error("CustomVVP", "setVideoPath——>" + "e=" + e.toString());
        }
    }

    public ImageView getIvCover() {
        return mCoverImage != null ? mCoverImage : null;
    }

    /**
     * 播放状态
     *
     * @return
     */
    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Wall-clock timer: sTime 2000, eTime 5000 runs onPlaybackEnd on the UI thread after 3000
     * ms, whatever the actual position. A negative start, or an end not after the start, schedules
     * nothing.
     */
    private void scheduleEndTimer(int sTime, int eTime) {
        // Cancels any earlier timer first, so a new call replaces the previous end time even when
        // its own arguments are rejected.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (sTime < 0 || eTime <= sTime)//非接受参数
            return;
        try {
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the pause is moved onto the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPlaybackEnd();
                        }
                    });
                }
            }, eTime - sTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路径播放视频
     *
     * @param videoPath  视频的路径
     * @param sTime      开始时间 (时间起点)
     * @param eTime      结束时间 (时间终点)
     * @param isSilence  isSilence 是否有声音  true 无声音 false 有声音
     * @param mBgAudioUrl 本地路径
     */
    public void startPlayback(String videoPath, int sTime, int eTime, boolean isSilence, String mBgAudioUrl, String MstuSoundUrl) {

        // Only paths that exist as files pass. A null, empty or missing path returns before any
        // audio or video starts.
        if (videoView == null || !isVideoFileExists(videoPath))//无路径，直接返回
            return;

        // The student recording starts from the same offset as the video, while the background
        // audio is given no offset.
        if (MstuSoundUrl != null) {
            auxAudioPlayer.playFrom(MstuSoundUrl, sTime);

        }

        if (mBgAudioUrl != null) {
            playAudio(mBgAudioUrl);
        }

        mCoverImage.setVisibility(View.GONE);

        // The mute state is applied before starting, so the clip begins silent when requested.
        setSilence(isSilence);
        // A running video is paused first, which also cancels the previous end timer and the
        // progress ticks.
        if (videoView.isPlaying())
            pauseVideo();
        // A negative start skips the seek here and the timer in scheduleEndTimer, so the video
        // plays on from wherever it is.
        if (sTime >= 0)
            videoView.seekTo(sTime);
        // Turns off fragment muting for this playback, even if fragments remain from an earlier
        // startTimedPlayback.
        isPlayingByTime = false;
        startVideo();

        // For example, sTime 2000 and eTime 5000 seeks to 2000 and pauses video and audio about
        // 3000 ms later.
        scheduleEndTimer(sTime, eTime);
    }

    /**
     * Empty URLs are ignored.
     */
    public void setAudioSource(String url) {
        if (!StringUtils.isEmpty(url)) {
            auxAudioPlayer.setSource(url);
        }
    }


    /**
     * 根据路径播放视频
     *
     * @param videoPath         视频的路径
     * @param sTime             开始时间 (时间起点)
     * @param eTime             结束时间 (时间终点)
     * @param MstuSoundUrl
     * @param timePeriodList    标点时间内容
     * @param dubbingAnswerParse 标点列表的适配器
     */
    public void startTimedPlayback(String videoPath, int sTime, int eTime, String MstuSoundUrl, List<TimeFragment> timePeriodList, DubbingAnswerParseAdapter dubbingAnswerParse) {
        // Uses the same path check and start sequence as startPlayback, but leaves the mute state
        // as it is and switches fragment muting on.
        if (videoView == null || !isVideoFileExists(videoPath))//无路径，直接返回
            return;
        if (MstuSoundUrl != null) {
            auxAudioPlayer.playFrom(MstuSoundUrl, sTime);

        }

        mCoverImage.setVisibility(View.GONE);

        if (videoView.isPlaying())
            pauseVideo();
        if (sTime >= 0)
            videoView.seekTo(sTime);
        // Replaces the fragments and the adapter; a null adapter leaves nothing to highlight.
        this.timePeriodLists = timePeriodList;
        if (dubbingAnswerParse != null)
            this.adapterParse = dubbingAnswerParse;
        else
            this.adapterParse = null;
        // Enables the fragment check in the UPDATE_PROGRESS ticks that startVideo begins.
        isPlayingByTime = true;
        startVideo();
        scheduleEndTimer(sTime, eTime);
    }

    public void playAudio(String url) {
        audioPlayer.playRecord(url);
    }

    /**
     * 根据图片链接设置视频封面
     *
     * @param coverUrl
     */
    public void setVideoCoverByUrl(String coverUrl) {
        // Acts only while the cover is hidden; a visible cover keeps its current image.
        if (mCoverImage != null & mCoverImage.getVisibility() == View.GONE) {
            mCoverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(coverUrl, mCoverImage);
        }
    }

    /**
     * 使用原生控件加载视频封面
     *
     * @param resUrlPath
     */
    public void setVideoCoverByThumbnailUtils(String resUrlPath) {
        // Only fills a hidden cover, so resetPlayer does not rebuild a cover that is already
        // showing. Creating the thumbnail is synchronous on the calling thread.
        if (mCoverImage != null & mCoverImage.getVisibility() == View.GONE) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(resUrlPath, Thumbnails.MINI_KIND);
            // 根据设定的高度，按照实际的高宽比 设定宽度
            int height2 = 300;
            if (bitmap != null) {
                int realHeight = bitmap.getHeight();
                int realWidth = bitmap.getWidth();
                // Scales to 300 px high while keeping the aspect ratio, using integer division.
                // For example, a 640×360 frame becomes 533×300.
                int width2 = (realWidth * height2) / realHeight;
                bitmap = Bitmap.createScaledBitmap(bitmap, width2, height2, true);
            }
            // When no thumbnail could be made, the cover is still shown, just without an image.
            mCoverImage.setVisibility(View.VISIBLE);
            mCoverImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置控制面板的启用/禁用
     *
     * @param seekBarEnabled    进度拖动条
     * @param iconEnabled       播放按钮
     * @param fullScreenEnabled
     */
    public void setControlsEnabled(boolean seekBarEnabled, boolean iconEnabled, boolean fullScreenEnabled, boolean showThumb, boolean showTitle) {
        // The play button is hidden rather than disabled, and a null thumb removes the seek bar's
        // handle.
        mSeekBar.setEnabled(seekBarEnabled);
        mMpplay.setVisibility(iconEnabled ? View.VISIBLE : View.GONE);
        mSeekBar.setThumb(showThumb ? getResources().getDrawable(R.drawable.biz_video_progress_thumb) : null);
        mTitle.setVisibility(showTitle ? VISIBLE : GONE);
    }

    /**
     * Checks the local file system only; a null or empty path returns false.
     */
    public boolean isVideoFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 设置返回键的显示和隐藏
     *
     * @param display
     */
    public void setImgBackVisible(boolean display) {
        if (display) {
            mBackImg.setVisibility(VISIBLE);
        } else {
            mBackImg.setVisibility(GONE);
        }
    }

    /**
     * Also stored in isHide, which decides whether hiding the controller brings back the first
     * back button.
     */
    public void setImgBack2Hide(boolean isHide) {
        this.isHide = isHide;
        if (isHide) {
            mBackImg2.setVisibility(GONE);
        } else {
            mBackImg2.setVisibility(VISIBLE);
        }
    }

    /**
     * 调用返回键回调接口
     */
    public void onBackPressed() {
        // With no callback set, the back buttons do nothing.
        if (playerCallback != null) {
            playerCallback.onBack();
        }
    }

    /**
     * 是否展示封面
     *
     * @param display
     */
    public void setCover(boolean display) {
        if (mCoverImage != null) {
            mCoverImage.setVisibility(display ? VISIBLE : GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * @param silence
     */
    public void setSilence(boolean silence) {
        // Exceptions from the player are logged rather than thrown.
        if (videoView == null) {
            return;
        }
        try {
            if (silence) {
                videoView.mute();
            } else {
                videoView.unmute();
            }
        } catch (Exception e) {
            LogUtils.error("CustomVVP", e.toString());
        }
    }

    /**
     * 控制面板的显示/隐藏
     */
    public void toggleControls() {
        // If the bar is visible it hides at once. If it is hidden or invisible, the bar is shown
        // and a hide is queued for 3000 ms later.
        if (mControllerLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            // 显示控制面板，并在指定事件后隐藏
            showControlsDelayed();
        }
    }

    /**
     * 隐藏控制面板
     */
    public void hideControls() {
        // Drops any pending auto-hide so it cannot fire later. INVISIBLE keeps the bar's layout
        // space.
        if (mHandler != null && mHandler.hasMessages(HIDE_CONTROLS))
            mHandler.removeMessages(HIDE_CONTROLS);
        mControllerLayout.setVisibility(View.INVISIBLE);
        if (!isHide) {
            mBackImg.setVisibility(VISIBLE);//点击别处的时候，如果顶部隐藏则显示
        }
    }

    /**
     * 显示控制面板
     */
    public void showControls() {
        // The first back button and the controller bar alternate: one is hidden while the other is
        // shown.
        mControllerLayout.setVisibility(View.VISIBLE);
        mBackImg.setVisibility(View.GONE);
    }

    /**
     * 显示控制面板几秒钟回调
     */
    private void showControlsDelayed() {
        showControls();
        if (mHandler != null) {
            // After destroy, mHandler is null, so the auto-hide is not queued.
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 3000);
        }
    }

    /**
     * Play/Pause切换
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            if (playerCallback != null) {
                playerCallback.onPause();
            }
        } else {
            if (playerCallback != null) {
                playerCallback.onPlay();
            }
        }
    }


    /**
     * 获取当前播放时间
     *
     * @return
     */
    public int getCurrentPlayTime() {
        // The position is cached so that restorePosition can seek back to it later.
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * 使用工具类获取视频的总时长
     *
     * @param url
     * @return
     */
    public int getVideoDuration(String url) {
        // Returns 30 if the retriever throws. Otherwise, the metadata string in milliseconds goes
        // through DataUtils.convertToInt with 0 as its default.
        int truedurationl = 30;
        try {
            // One retriever is reused for every call and released in destroy.
            if (mediaDataRetriever == null)
                mediaDataRetriever = new MediaMetadataRetriever();
            mediaDataRetriever.setDataSource(url);
            String duration = mediaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            truedurationl = DataUtils.convertToInt((Object) duration, 0);
        } catch (Exception e) {
            e.printStackTrace();
            truedurationl = 30;
        }
        return truedurationl;
    }


    /**
     * 启动播放视频
     */
    public void startVideo() {
        // Hides the cover and controller the same way hideControls does, but leaves any queued
        // auto-hide message in place.
        if (mCoverImage.getVisibility() == View.VISIBLE) { // 隐藏缩略图
            mCoverImage.setVisibility(View.GONE);
        }
        if (mControllerLayout.getVisibility() == View.VISIBLE) { // 隐藏控制面板
            mControllerLayout.setVisibility(View.INVISIBLE);
            if (!isHide) {
                mBackImg.setVisibility(VISIBLE);//点击别处的时候，如果顶部隐藏则显示
            }
        }

        videoView.start();
        mMpplay.setImageResource(R.drawable.mp_pause);
        // Starts the progress tick chain; this is skipped after destroy.
        if (mHandler != null)
            mHandler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        // When the player cannot pause, nothing happens, so the timer and ticks are also left as
        // they are.
        if (videoView != null && videoView.canPause()) {
            // On the UI thread this runs at once. From another thread it is queued and may run
            // after the lines below.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.pause(); // 暂停
                    // 切换播放按钮显示
                    mMpplay.setImageResource(R.drawable.video_big_play_normal);
                }
            });
            try {
                // Cancels the pending end timer so it cannot pause again later.
                if (playTimer != null) {
                    playTimer.purge();
                    playTimer.cancel();
                    playTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saves the position for restorePosition.
            getCurrentPlayTime();
            if (mHandler != null) {
                if (mHandler.hasMessages(UPDATE_PROGRESS))// 清除handler中的更新信息
                    mHandler.removeMessages(UPDATE_PROGRESS);
            }
        }
    }

    //切换播放状态回调-播放结束或者播放停止
    public void onPlaybackEnd() {
        // Runs on the UI thread when the end time is reached.
        pauseVideo();
        // Besides pausing the video, this stops both audio players rather than pausing them,
        // unlike onActivityPause.
        if (audioPlayer != null) {
            audioPlayer.stopIfPlaying();
        }
        if (auxAudioPlayer != null) {
            auxAudioPlayer.stop();
        }
    }

    /**
     * 立刻暂停视频和辅助音频
     */
    public void onActivityPause() {
        // Pauses the audio players rather than stopping them, unlike onPlaybackEnd.
        pauseVideo();
        if (audioPlayer != null) {
            audioPlayer.pause();

        }
        if (auxAudioPlayer != null) {
            auxAudioPlayer.pause();
        }

    }

    // 恢复视频播放位置
    public void restorePosition() {
        // Seeks to the position saved by the last tick, pause or getCurrentPlayTime. It is skipped
        // when the player cannot seek forward.
        if (videoView.canSeekForward()) {
            videoView.seekTo(currentPosition);
        }
    }

    /**
     * 回到开头并停止播放
     */
    private void resetPlayer() {
        // Reached from completion, error and the near-end tick. It leaves the view paused at 0
        // with sound on, the play icon and cover shown, no progress ticks running, and both audio
        // players stopped.
        mMpplay.setImageResource(R.drawable.video_big_play_normal);
        setVideoCoverByThumbnailUtils(videoPath); // 加载视频封面
        if (videoView != null) {
            videoView.seekTo(0);
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        setSilence(false);
        updateTimeText(startTime, 0);
        videoView.pause();
        if (mHandler != null) {
            if (mHandler.hasMessages(UPDATE_PROGRESS)) // 清除handler中的更新信息
                mHandler.removeMessages(UPDATE_PROGRESS);
        }
        if (audioPlayer != null) {
            audioPlayer.stopIfPlaying();
        }
        if (auxAudioPlayer != null) {
            auxAudioPlayer.stop();
        }
    }

    /**
     * 更新时间文本
     *
     * @param textView
     * @param time
     */
    private void updateTimeText(TextView textView, int time) {
        // For example, 3725000 ms becomes 3725 s, which is 1 h 2 min 5 s and shows as "01:02:05";
        // 65000 ms shows as "01:05". Fractions of a second are dropped.
        time /= 1000;
        int hour = time / 3600;
        int min = time % 3600 / 60;
        int sec = time % 60;
        String strTime;
        if (hour == 0) {
            strTime = String.format("%02d:%02d", min, sec);
        } else {
            strTime = String.format("%02d:%02d:%02d", hour, min, sec);
        }
        textView.setText(strTime);
    }

    /**
     * 设置当前播放进度
     *
     * @param position
     */
    public void setSeekTo(int position) {
        // Moves only the video and the time label. The seek bar catches up on the next progress
        // tick, if ticks are running.
        videoView.seekTo(position);
        updateTimeText(startTime, position);
    }

    public void rewind() {
        // Leaves the time label unchanged.
        videoView.seekTo(0);
        mSeekBar.setProgress(0);
    }

    public void setVideoCoverShowByUrl(String url) {
        // Unlike setVideoCoverByUrl, this shows and loads the image even when the cover is already
        // visible.
        if (mCoverImage != null) {
            mCoverImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(url, mCoverImage);
        }
    }

    public void setProgressbarDownloadVisible(boolean show) {
        if (mProgressbarDownload != null)
            mProgressbarDownload.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDownloadProgress(final float progress) {
        // Posted to the UI thread so it can be called from a download thread. The float is
        // truncated, so 42.9 shows as 42.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressbarDownload != null) {
                    mProgressbarDownload.setProgress((int) progress);
                }
            }
        });

    }

    public void setIvDownloadResultVisible(boolean show) {
        if (mIvDownloadResult != null) {
            mIvDownloadResult.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setIvDownloadResultRes(boolean isOK) {
        // Only changes the icon; its visibility is set by setIvDownloadResultVisible.
        mIvDownloadResult.setImageResource(isOK ? R.drawable.ic_dubbing_down_success : R.drawable.ic_dubbing_down_falure);
    }

    /**
     * 播放进度拖动条的拖动监听器
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, so setProgress calls from the tick loop do not feed back into
            // the player.
            if (fromUser) {
                if (mCoverImage.getVisibility() == View.VISIBLE) { // 隐藏缩略图
                    mCoverImage.setVisibility(View.GONE);
                }
                // Seeks on every change during a drag, not just on release.
                videoView.seekTo(progress); // 设置当前视频的播放位置
                updateTimeText(startTime, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the tick loop so it does not move the thumb during the drag, and starts
            // playback if the video was paused.
            if (mHandler != null && mHandler.hasMessages(UPDATE_PROGRESS)) // 清除handler中的更新信息
                mHandler.removeMessages(UPDATE_PROGRESS);
            if (!videoView.isPlaying()) {
                mMpplay.setImageResource(R.drawable.mp_pause);
                videoView.start(); // 开始播放
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the progress ticks after a drag.
            mHandler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    }

    /**
     * 视频播放状态的回调接口
     */
    public interface PlayerCallback {
        /**
         * 返回按钮的回调
         */
        void onBack();

        /**
         * onPause and onPlay come from the play button: onPause while the video is playing, onPlay
         * otherwise.
         */
        void onPause();

        void onPlay();

        /**
         * Sent after resetPlayer, by the completion listener and by the near-end tick.
         */
        void onComplete();

        /**
         * Sent after resetPlayer when the video view reports an error.
         */
        void onError();
    }

    /**
     * 设置视频播放状态回调
     *
     * @param cb
     */
    public void setPlayerCallback(PlayerCallback cb) {
        // Null is ignored, so a callback that has been set cannot be cleared.
        if (cb != null) {
            playerCallback = cb;
        }
    }

    /**
     * 释放Video
     */
    public void releasePlayer(boolean bIsAtOnce) {
        // Hands the release to the video view; the audio helpers, timer and handler are left
        // untouched.
        videoView.releaseVideo();
    }

    /**
     * 清楚Video所有内容
     */
    public void destroy() {
        // Cancels the timer and progress ticks, releases the aux audio player and the retriever,
        // and nulls mHandler. After that, code that tests mHandler skips its messages, and pending
        // fragment-restore runnables do nothing.
        videoView.destroyVideo();
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(UPDATE_PROGRESS)) {
                mHandler.removeMessages(UPDATE_PROGRESS);
            }
            mHandler = null;
        }

        if (auxAudioPlayer != null) {
            auxAudioPlayer.release();
        }
        if (mediaDataRetriever != null) {
            try {
                mediaDataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaDataRetriever = null;
        }

    }

    /**
     * 停止视频播放
     *
     */
    public void stop() {
        // Delegates to the video view; the audio players and timer are left as they are.
        videoView.stopVideo(true);
    }

    /** The end of a played clip (onPlaybackEnd). */
    public void onPlaybackFinished() {
        onPlaybackEnd();
    }

    /**
     * Same as pauseVideo, as is pausePlayback below.
     */
    public void pausePlay() {
        pauseVideo();
    }

    public void pausePlayback() {
        pauseVideo();
    }

    /** Plays the clip with its background audio and the student's recording (startPlayback). */
    public void playWithAudio(String videoPath, int sTime, int eTime, boolean isSilence, String bgAudioUrl, String stuSoundUrl) {
        startPlayback(videoPath, sTime, eTime, isSilence, bgAudioUrl, stuSoundUrl);
    }

    /** The controller's parts (setControlsEnabled). */
    public void setControllerOptions(boolean seekBarEnabled, boolean iconEnabled, boolean fullScreenEnabled, boolean showThumb, boolean showTitle) {
        setControlsEnabled(seekBarEnabled, iconEnabled, fullScreenEnabled, showThumb, showTitle);
    }

    /**
     * Forwards to setControlsEnabled, as does setPlayerOptions below.
     */
    public void setControlsVisible(boolean seekBarEnabled, boolean iconEnabled, boolean fullScreenEnabled, boolean showThumb, boolean showTitle) {
        setControlsEnabled(seekBarEnabled, iconEnabled, fullScreenEnabled, showThumb, showTitle);
    }

    public void setPlayerOptions(boolean seekBarEnabled, boolean iconEnabled, boolean fullScreenEnabled, boolean showThumb, boolean showTitle) {
        setControlsEnabled(seekBarEnabled, iconEnabled, fullScreenEnabled, showThumb, showTitle);
    }

    /**
     * The five-flag form sets the controller's parts like setControlsEnabled; it does not
     * release anything.
     */
    public void releasePlayer(boolean seekBarEnabled, boolean iconEnabled, boolean fullScreenEnabled, boolean showThumb, boolean showTitle) {
        setControlsEnabled(seekBarEnabled, iconEnabled, fullScreenEnabled, showThumb, showTitle);
    }
}
