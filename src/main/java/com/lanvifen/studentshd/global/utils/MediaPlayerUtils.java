/*
 * Wraps one shared MediaPlayer and reports playback events to the caller's Handler as message
 * codes. Each play method resets the player and picks a source: a bare name under
 * StoragePaths.soundDir, or for an http URL a saved copy found by its file name, else the URL
 * itself. It then prepares asynchronously and starts in onPrepared or after a seek. A segment is
 * bounded by positionWatcher and its polling thread, and an answer clip by stopTask and the
 * finished flag; recordings, whole sounds and network audio run to completion. Listeners set by
 * one method stay on the player until a later method replaces or clears them, and on illegal-state
 * errors resetPlayer swaps in a new player.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;

public class MediaPlayerUtils {

    /**
     * This is the caller's Handler. It receives every status message from the shared player and
     * runs the posted runnables.
     */
    private Handler handler;
    /**
     * resetPlayer replaces this and destroy nulls it, so a reference read from this public field
     * can go stale.
     */
    public MediaPlayer mediaPlayer;
    private Context context;
    private TextView durationText, positionText;
    private ProgressBar progressBar;
    private Thread playThread;
    /**
     * These give the segment watcher its bound: polling stops once the position reaches
     * startPosition + keepDuration, both in ms.
     */
    private int startPosition, keepDuration;
    /**
     * It is volatile because the watcher thread reads it in its loop while stop and destroy clear
     * it from another thread.
     */
    private volatile boolean playing;
    /**
     * Only the constructor's errorListener reads it, sending 118 with arg1 10 in record mode.
     */
    private boolean recordMode = false;//是否是录音播放模式
    /**
     * This is the delay in ms from seek completion to stopTask in playAnswerVoice. A value of 0
     * posts no timer and makes onPrepared seek to 10 instead of start.
     */
    private int keepTime;//结束倒计时
    /**
     * This flag lets 117 go out once per answer clip, from whichever of stopTask, completion or
     * error comes first. playAnswerVoice resets it.
     */
    private boolean finished = false;
    private boolean answerPlaying = false;//正在播放答案
    private boolean unusedFlag = false;
    private boolean showHint = true;//出错时是否显示提示
    /**
     * It is kept so resetPlayer can attach it to each new player.
     */
    private MediaPlayer.OnErrorListener errorListener;

    //单句播放
    public void playSegment(final String rawPath, final int start, final int keep) {
        LogUtils.error("MediaUtils", "play=====================================");
        LogUtils.error("MediaUtils", "play------------------------>path:" + rawPath + "  ----start:" + start + "  =====keep:" + keep);
        try {
            recordMode = false;
            mediaPlayer.reset();//重置播放器
            // These clear listeners left by other play methods. Otherwise playAnswerVoice's seek
            // listener would fire on this seek, call start again and send 133, and an older
            // completion listener would send its own message when the segment ends.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            String path = rawPath;
            if (!path.contains("http")) {
                LogUtils.error("MediaUtils", "play3333333333-------------------------->" + path);
                mediaPlayer.setDataSource(StoragePaths.soundDir + path);//设置音频文件
            } else {
                String voiceName = FileUtils.getFileNameFromUrl(path);
                LogUtils.error("MediaUtils", "voiceName============================>" + voiceName);
                boolean seekingOk = LocalFileUtil.isSavedFileExists(voiceName);
                if (seekingOk) {
                    LogUtils.error("MediaUtils", "本地--true-->" + LocalFileUtil.isSavedFileExists(voiceName));
                    mediaPlayer.setDataSource(StoragePaths.soundDir + voiceName);//设置音频文件
                } else {
                    LogUtils.error("MediaUtils", "本地--false-->" + LocalFileUtil.isSavedFileExists(path));
                    mediaPlayer.setDataSource(path);//设置音频文件
                }
            }
            mediaPlayer.prepareAsync();//加载音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {//音频加载完成,开始播放
                    // A negative start plays from the beginning and leaves startPosition and
                    // keepDuration at their previous values, which the watcher then uses.
                    if (start >= 0) {
                        mediaPlayer.seekTo(start);
                        keepDuration = keep;
                        startPosition = start;
                        LogUtils.debug("MediaUtils", "start=============>" + start + " current=" + mediaPlayer.getCurrentPosition());
                    }
                    if (keep > 0) {//传0表示无限播放,直到结束
                        LogUtils.debug("MediaUtils", "start postdelay=============>" + keep);
                        // The watcher is posted 600 ms before the window ends and then polls. For
                        // example, start 2000 and keep 3000 post it 2400 ms after preparation, and
                        // playback stops at position 5000. A keep under 600 gives a negative
                        // delay, which Handler treats as 0.
                        handler.postDelayed(positionWatcher, keep - 600);
                    }
                    // This must be true before the watcher runs, because its thread loops only
                    // while it stays true.
                    playing = true;
                    mediaPlayer.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放答案语音的音频片段
    public void playAnswerVoice(final String rawPath, final int start, final int keep) {
        // A timer left from an earlier clip would otherwise stop this one.
        handler.removeCallbacks(stopTask);
        answerPlaying = false;
        finished = false;
        // keep becomes keepTime, the stopTask delay.
        setKeepTime(keep);
        LogUtils.error("MediaUtils", "playAnsVoice------------------------->path:" + rawPath + "----start:" + start + "=====keep:" + keep);
        try {
            mediaPlayer.reset();//重置播放器
            String path = rawPath;
            if (!path.contains("http")) {
                LogUtils.error("MediaUtils", "play3333333333-------------------------->" + path);
                mediaPlayer.setDataSource(StoragePaths.soundDir + path);//设置音频文件
            } else {
                String voiceName = FileUtils.getFileNameFromUrl(path);
                LogUtils.error("MediaUtils", "VOICEnAME============================>" + voiceName);
                boolean seekingOk = LocalFileUtil.isSavedFileExists(voiceName);
                if (seekingOk) {
                    LogUtils.error("MediaUtils", "本地--true-->" + StoragePaths.soundDir + voiceName);
                    mediaPlayer.setDataSource(StoragePaths.soundDir + voiceName);//设置音频文件
                } else {
                    LogUtils.error("MediaUtils", "网络--false-->" + LocalFileUtil.isSavedFileExists(path));
                    mediaPlayer.setDataSource(path);//设置音频文件
                }
            }
            mediaPlayer.prepareAsync();//加载音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {//音频加载完成,开始播放
                    // With keepTime 0 the clip runs from 10 ms to the end whatever start is. Some
                    // seek is always made, because playback begins only in onSeekComplete.
                    if (start >= 0 && keepTime != 0) {
                        mediaPlayer.seekTo(start);
                    } else {
                        mediaPlayer.seekTo(10);
                    }
                }
            });
            // Playback starts only after the seek lands, so audio begins at the target. 133
            // carries keep in arg1, and with a non-zero keepTime stopTask fires keepTime ms after the start.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mediaPlayer.start();
                    LogUtils.error("MediaUtils", "play3333333333------000-------------------->");
                    LogUtils.error("MediaUtils", "play3333333333------1111-------------------->");
                    Message msgone = Message.obtain();
                    msgone.what = 133;
                    msgone.arg1 = keep;
                    handler.sendMessage(msgone);
                    if (keepTime != 0) {
                        handler.postDelayed(stopTask, keepTime);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.error("MediaUtils", "onfinish=============>" + rawPath);
                    // A stop by stopTask or an error may already have sent 117.
                    if (!finished) {
                        finished = true;
                        handler.sendEmptyMessage(117);
                    }
                }
            });
            // This replaces the constructor's error listener on the same player, so the toast,
            // 20019 and record-mode 118 are no longer sent. Returning false lets MediaPlayer also
            // call onCompletion, which sends nothing more because finished is already set.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (!finished) {
                        finished = true;
                        handler.sendEmptyMessage(117);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("aaaa", "----");
        }
    }

    //取消定时结束播放
    public void cancelStopTask() {
        handler.removeCallbacks(stopTask);
    }

    //播放手机录音，播放完抛出完成消息
    public void playRecord(String record) {
        try {
            // In record mode, errors caught by the constructor's listener also send 118 with arg1
            // 10.
            recordMode = true;
            mediaPlayer.reset();//重置播放器
            // Only URLs look for a saved copy. Any other record string is used as given, not under
            // soundDir.
            if (record.contains("http")) {
                String voiceName = StringUtils2.getFileName(record);
                boolean seekingOk = LocalFileUtil.isSavedFileExists(voiceName);
                if (seekingOk) {
                    LogUtils.error("MediaUtils", "本地--true-->" + LocalFileUtil.isSavedFileExists(voiceName));
                    mediaPlayer.setDataSource(StoragePaths.soundDir + voiceName);//设置音频文件
                } else {
                    LogUtils.error("MediaUtils", "网络--true-->" + LocalFileUtil.isSavedFileExists(record));
                    mediaPlayer.setDataSource(record);//设置音频文件
                }
            } else {
                LogUtils.error("MediaUtils", "playyzsRecord：path-->" + record);
                mediaPlayer.setDataSource(record);
            }
            mediaPlayer.prepareAsync();//加载音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {//音频加载完成,开始播放
                    mediaPlayer.start();
                    Message notify = Message.obtain();
                    notify.what = 118;
                    // arg1 carries the duration in ms; the failure paths send 118 with arg1 10
                    // instead.
                    notify.arg1 = mediaPlayer.getDuration();
                    handler.sendMessage(notify);
                    LogUtils.error("MediaUtils", "playyzsRecord：setOnPreparedListener---------------->");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(665);
                    LogUtils.error("MediaUtils", "playyzsRecord：setOnCompletionListener---------------->");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a setDataSource failure is reported, in the same way as the record-mode error
            // listener. Other exceptions are only logged and the caller gets no 118.
            if (e.getMessage() != null && e.getMessage().contains("setDataSource failed")) {
                Message notify = Message.obtain();
                notify.what = 118;
                notify.arg1 = 10;
                handler.sendMessage(notify);
            }
            LogUtils.error("MediaUtils", "playyzsRecord：Exception-->" + e.toString());
        }
    }

    /**
     * 播放语音
     */
    public void playSound(final String rawPath) {
        LogUtils.error("MediaUtils", "play================>" + rawPath);
        try {
            recordMode = false;
            mediaPlayer.reset();//重置播放器
            if (rawPath.contains("http")) {
                String voiceName = FileUtils.getFileNameFromUrl(rawPath);
                boolean seekingOk = LocalFileUtil.isSavedFileExists(voiceName);
                if (seekingOk) {
                    LogUtils.error("MediaUtils", "本地--true-->" + LocalFileUtil.isSavedFileExists(voiceName));
                    mediaPlayer.setDataSource(StoragePaths.soundDir + voiceName);//设置音频文件
                } else {
                    LogUtils.error("MediaUtils", "网络--false-->" + LocalFileUtil.isSavedFileExists(rawPath));
                    mediaPlayer.setDataSource(rawPath);//设置音频文件
                }
            } else {
                mediaPlayer.setDataSource(StoragePaths.soundDir + rawPath);//设置音频文件
            }

            mediaPlayer.prepareAsync();//加载音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {//音频加载完成,开始播放
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(666);
                } //播放完成事件
            });
        } catch (Exception e) {
            // A setup failure still sends 666. Because the error listeners here return false,
            // playback errors also reach onCompletion and send 666.
            e.printStackTrace();
            if (mediaPlayer != null) {
                handler.sendEmptyMessage(666);
            }
        }

    }

    //套题播放网络语音的函数,特殊
    public void playNetworkAudio(final Handler handler, String url) {
        // Messages go to the handler passed in, not the field. A url without "http" leaves the
        // player idle, so prepareAsync throws IllegalStateException, which is only logged, and no
        // listener is set.
        LogUtils.error("MediaUtils", "播放网络音频===========>" + mediaPlayer);
        try {
            mediaPlayer.reset();//重置播放器
            if (url.contains("http")) {
                mediaPlayer.setDataSource(url);//设置音频文件
            }
            mediaPlayer.prepareAsync();//加载音频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {//音频加载完成,开始播放
                    // 语音数据准备完毕，开始播放
                    try {
                        // If start throws, the exception is swallowed and 56 is not sent.
                        mediaPlayer.start();
                        handler.sendEmptyMessage(56);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(55);
                }
            });//播放完成事件
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // isPlaying or pause can throw IllegalStateException in some player states; the player is
        // then replaced.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                LogUtils.error("MediaUtils", "pause——>over");
            }
        } catch (Exception e) {
            resetPlayer();
            LogUtils.error("MediaUtils", "pause——>asynCode");
        }

    }

    /**
     * 获取播放状态
     */
    public boolean isPlaying() {
        try {
            return (mediaPlayer != null && mediaPlayer.isPlaying());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Clearing the flag ends the watcher thread's loop at its next check, within about 50 ms.
        // Dropping playThread below does not interrupt the thread. A posted stopTask is left in
        // place; cancelStopTask removes it.
        playing = false;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                resetPlayer();
            }
            // This removes a watcher that has not run yet, so no polling thread starts later.
            handler.removeCallbacks(positionWatcher);
            handler.sendEmptyMessage(116);
        }
        if (playThread != null) {
            playThread = null;
        }
    }

    /**
     * Unlike stop, this leaves playing set and positionWatcher posted, so a pending segment
     * watcher can still start its thread.
     */
    public void stopIfPlaying() {
        if (mediaPlayer != null) { //先停止播放
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                resetPlayer();
            }
            handler.sendEmptyMessage(116);
        }
    }

    public void forceStop() {
        if (mediaPlayer != null) { //先停止播放
            try {
                // stop is called whatever the state; an illegal-state exception leads to a fresh
                // player.
                mediaPlayer.stop();
            } catch (Exception e) {
                resetPlayer();
            }
            handler.sendEmptyMessage(116);
        }
    }

    /**
     * 当出现异常时重置播放器
     */
    private void resetPlayer() {
        // Only the constructor's errorListener goes onto the new player. Completion, prepared and
        // seek listeners, and playAnswerVoice's error listener, are gone until the next play
        // method sets them.
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(errorListener);
    }

    public void destroy() {
        LogUtils.error("MediaUtils", "destory=====================================");
        try {
            playing = false;
            if (handler != null) {
                // Passing null drops every pending callback and message on the caller's handler,
                // including ones this class did not post.
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(progressTask);
                handler.removeCallbacks(positionWatcher);
            }
            if (mediaPlayer != null) {
                try {
                    // stop can throw in some states; the exception is logged and release still
                    // runs.
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playThread != null) {
                playThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MediaPlayerUtils(Handler handler, Context context) {
        LogUtils.error("MediaUtils", "init=====================================");
        // A null context returns before handler and mediaPlayer are set, leaving both null.
        if (context == null) {
            return;
        }
        try {
            this.handler = handler;
            this.context = context;
            //实例化媒体播放器
            try {
                this.mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                this.mediaPlayer = new MediaPlayer();
            }
            // The toast appears only when showHint is set, but 20019 is sent on every error.
            // Returning false makes MediaPlayer then call the current OnCompletionListener.
            errorListener = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.error("MediaUtils", "playyzsRecord：setOnErrorListener---------------->");
                    try {
                        if (showHint) {
                            LogUtils.error("MediaUtils", "mIshint——>" + showHint);
                            ToastUtil.getInstance().showToastRes(context, R.string.no_voice);
                        }
                        if (recordMode) {
                            Message notify = Message.obtain();
                            notify.what = 118;
                            notify.arg1 = 10;
                            handler.sendMessage(notify);
                        }
                        handler.sendEmptyMessage(20019);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            mediaPlayer.setOnErrorListener(errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //单句播放的时候使用，需要限制播放的区间
    Runnable positionWatcher = new Runnable() {
        @Override
        public void run() {
            try {
                // This runs once on the handler's thread. If the player is not playing at that
                // moment, no thread starts and the segment plays on with no bound.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtils.error("MediaUtils", "playThread---------0-------------->");
                            try {
                                // The loop polls every 50 ms and stops the player at or past the
                                // window end, then sends 567. An exception, such as an
                                // illegal-state error after the player is released, ends the
                                // thread with only a log line.
                                while (playing) {
                                    int currentPosi = mediaPlayer.getCurrentPosition();
                                    LogUtils.error("MediaUtils", "playThread---------1-----------currentPosi-->" + currentPosi);
                                    if (currentPosi < startPosition + keepDuration) {
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mediaPlayer.stop();
                                        playing = false;
                                        handler.sendEmptyMessage(567);
                                        LogUtils.error("MediaUtils", "playThread---------stop---------------->");
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.error("MediaUtils", "playThread——>e=" + e);
                            }
                        }
                    };
                    playThread.start();
                }
            } catch (Exception e) {
                LogUtils.error("MediaUtils", "=====================================26==>" + e.toString());
                LogUtils.error("MediaUtils", e.toString());
            }

        }
    };

    //到时结束播放
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The task skips when the clip already finished through completion or error, when
                // nothing is playing, or while answerPlaying is set.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !answerPlaying) {
                    if (!finished) {
                        finished = true;
                        mediaPlayer.stop();
                        handler.sendEmptyMessage(117);
                        LogUtils.error("MediaUtils", "run=end============>" + keepTime);
                    }
                }
            } catch (Exception e) {
                LogUtils.error("MediaUtils", e.toString());
            }
        }
    };

    Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            try {
                LogUtils.error("MediaUtils", "mediaPlayer--------------------------->" + mediaPlayer);
                LogUtils.error("MediaUtils", "pb--------------------------->" + progressBar);
                // The task reposts itself every 100 ms while mediaPlayer and progressBar are
                // non-null. Any exception ends the cycle silently, because the repost is then
                // skipped.
                if (mediaPlayer != null && progressBar != null) {
                    progressBar.setMax(mediaPlayer.getDuration());
                    durationText.setText(DateUtil.formatDuration(mediaPlayer.getDuration()));
                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                    positionText.setText(DateUtil.formatDuration(mediaPlayer.getCurrentPosition()));
                    LogUtils.error("MediaUtils", "MediaUtils.mediaPlayer.getDuration()==================play========================>" + mediaPlayer.getDuration());
                    handler.postDelayed(progressTask, 100);
                }
            } catch (Exception e) {

            }
        }
    };

    // ---- the same playback under the names its callers use ----

    public void stopOriginal() {
        stop();
    }

    public void stopOriginalPlay() {
        stop();
    }

    public void stopPlayOriginal() {
        stop();
    }

    public void stopPlay() {
        stop();
    }

    public void stopPlayRecord() {
        stop();
    }

    public void stopRecordPlay() {
        stop();
    }

    public void resetPlay() {
        stop();
    }

    public void release() {
        destroy();
    }

    public void cancelStop() {
        cancelStopTask();
    }

    /** Plays a recording (reports 665 when it is done). */
    public void play(String recordPath) {
        playRecord(recordPath);
    }

    public void playAndReport(String recordPath) {
        playRecord(recordPath);
    }

    /** The original from start for keep ms (reports 567 at its end). */
    public void playOriginal(String path, int start, int keep) {
        playSegment(path, start, keep);
    }

    public void preparePlay(String path, int start, int keep) {
        playSegment(path, start, keep);
    }

    /** A whole original (reports 666 when it is done). */
    public void playOriginal(String path) {
        playSound(path);
    }

    /** An answer's clip from start for keep ms (reports 117 when it is done). */
    public void playAnswer(String path, int start, int keep) {
        playAnswerVoice(path, start, keep);
    }

    /** A short sound of the app's own (such as the "ding" before recording), beside any playback. */
    public void playRaw(Context context, int rawId) {
        try {
            // MediaPlayer.create returns an already prepared player or null, so no prepareAsync is
            // needed. This player releases itself in onCompletion, sends no handler message and
            // leaves the shared player untouched.
            MediaPlayer sound = MediaPlayer.create(context, rawId);
            if (sound == null) {
                return;
            }
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            sound.start();
        } catch (Exception e) {
            LogUtils.error("MediaUtils", "playRaw——>e=" + e);
        }
    }

    public void play(Context context, int rawId) {
        playRaw(context, rawId);
    }

    /**
     * This overloads playSound(String) by parameter types: a raw resource id plays on its own
     * player, while a String goes through the shared one.
     */
    public void playSound(Context context, int rawId) {
        playRaw(context, rawId);
    }
}
