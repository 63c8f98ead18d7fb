/*
 * Plays audio for JavaScript running in a web view by keeping a list of Android MediaPlayer
 * wrappers. play resolves the source to a downloaded local file or a normalized URL, then either
 * creates a wrapper or reuses the wrapper with the same URL and event, falling back to the most
 * recent one. Each wrapper prepares asynchronously, and its prepared, seek-complete, completion
 * and error listeners move a State value and call doStart, doPause, doEnd or doError, which send
 * JSON to the named JS callback. Progress reports come from a self-reposting runnable on the
 * weakly held Handler, and mCallbackActivate marks whether it is scheduled. Most list access locks
 * the class object, so that lock is shared by every pool instance.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lanvifen.ekwplugins.http.EkwX5DownloadUtils;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.JsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * @function 音频播放池子 支持多音频同时播放，控制总音频并发数 单音频播放，同一路径暂停、缓冲功能
 */
public class EkwMediaPlayerPool {

    /**
     * Values for EkwPlaybackData.status: doPause sends paused, doProgress sends playing, doEnd
     * sends ended and doError sends error.
     */
    private static final String STATUS_PAUSED = "paused";
    private static final String STATUS_PLAYING = "playing";
    private static final String STATUS_ENDED = "ended";
    private static final String STATUS_ERR = "error";
    // 最大支持同时播放的音频数量
    private static final int MAX_PLAYER_CT = 4;
    /**
     * 播放进度上报间隔
     */
    private static final int PROGRESS_INTERVAL = 200;
    /**
     * playWithOldPlayer moves a reused player to the tail and falls back to getLast, so the tail
     * is the most recently used player.
     */
    private LinkedList<EkwMediaPlayer> mPlayers;
    private EkwWebViewBase mWebView;
    /**
     * Every use checks get() for null, and release sets the reference itself to null, after which
     * no progress runnable is scheduled again.
     */
    private WeakReference<Handler> mHandler;
    /**
     * Holds the last URL handed to setDataSource and prepareAsync by any wrapper; the error
     * listener clears it when it resets a player.
     */
    private String mLatestUrl;

    public EkwMediaPlayerPool(EkwWebViewBase webview, Handler handler) {
        mWebView = webview;
        mHandler = new WeakReference<>(handler);
        mPlayers = new LinkedList<>();
        mLatestUrl = null;
    }

    /**
     * Stops, releases and cancels progress for every player while holding the lock, and only
     * afterwards drops the handler, so the runnables can still be removed from it.
     */
    public void release() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (mPlayer.mState == State.PLAYING && mPlayer.mPlayer != null) {
                    mPlayer.mPlayer.stop();
                }
                if (mPlayer.mPlayer != null) {
                    mPlayer.mPlayer.release();
                }
                // stop progress reporting
                if (mPlayer.mCallbackActivate && mHandler != null && mHandler.get() != null) {
                    mHandler.get().removeCallbacks(mPlayer.mCallbackRunnable);
                    mPlayer.mCallbackActivate = false;
                }
            }
            mPlayers.clear();
        }
        mHandler = null;
    }

    /**
     * Pauses every active player with a null callback, so no JS message is sent.
     */
    public void pause() {
        handlePauseOthers();
    }

    /**
     * Restarts each player in PAUSED and re-posts its progress runnable after 200 ms, the same
     * delay as PROGRESS_INTERVAL, if details were requested.
     */
    public void resume() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (mPlayer.mState == State.PAUSED && mPlayer.mPlayer != null) {
                    mPlayer.mPlayer.start();
                    mPlayer.mState = State.PLAYING;
                    // restart progress reporting
                    if (mPlayer.mNeedDetails && !mPlayer.mCallbackActivate && mHandler != null && mHandler.get() != null) {
                        mHandler.get().postDelayed(mPlayer.mCallbackRunnable, 200);
                        mPlayer.mCallbackActivate = true;
                    }
                }
            }
        }
    }

    /**
     * 播放音频 开始播放并继续上次播放的音频 暂停当前正在播放的音频
     *
     * @param src          音频路径
     * @param seekTime     播放起点 单位ms
     * @param newOne       重启生成新的播放器实例
     * @param jsEvent      js回调方法名
     * @param pauseOthers  暂停当前播放音频
     * @param needDetails  上报进度细节
     * @param playLocal    播放本地文件
     * @param isLoop       循环播放
     */
    public void play(String src, int seekTime, boolean newOne, String jsEvent,
                     boolean pauseOthers, boolean needDetails, boolean isLoop, boolean playLocal) {
        // Sources shorter than four characters are ignored; for example "a.b" returns here without
        // pausing anything.
        if (src == null || src.length() < 4) {
            return;
        }
        if (pauseOthers) {
            handlePauseOthers();
        }

        String url = null;

        // With playLocal, src maps to a file name under the audio directory; if that file exists
        // its absolute path is played, otherwise the normalized remote URL is used.
        if (playLocal) {
            String fileName = EkwX5DownloadUtils.convertUrlToFileName(src);
            File outFile = new File(EkwJsBridge.getAudioPath(), fileName);
            if (outFile.isFile() && outFile.exists()) {
                url = outFile.getAbsolutePath();
            } else {
                url = checkAudioUrl(src);
            }
        } else {
            url = checkAudioUrl(src);
        }

        // newOne always adds another player, even when one already holds the same URL.
        if (newOne) {
            playWithNewPlayer(url, jsEvent, seekTime, needDetails, isLoop);
        } else {
            playWithOldPlayer(url, jsEvent, seekTime, needDetails, isLoop);
        }
    }

    /**
     * 暂停指定路径的音频
     *
     * @param src      音频路径
     * @param callBack 回调方法名
     */
    public boolean pause(String src, String callBack) {
        // A player matches by normalized URL or by the local file path, so one started from a
        // downloaded copy is found too; every matching player is paused and callBack fires once
        // for each.
        String url = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (url.equals(mPlayer.mUrl) || localAudioPath(src).equals(mPlayer.mUrl)) {
                    doPause(mPlayer, callBack);
                }
            }
        }
        return false;
    }

    /**
     * 获取音频纯时长
     */
    public int getDuration(String src) {
        // Returns the duration from the first matching player that has finished preparing; a
        // matching player that is still preparing is passed over in favor of the temporary player
        // below.
        String url = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (url.equals(mPlayer.mUrl) || localAudioPath(src).equals(mPlayer.mUrl)) {
                    // only a prepared player knows its duration
                    if (null != mPlayer.mLoadedUrl) {
                        return mPlayer.mPlayer.getDuration();
                    }
                }
            }
        }

        // 本地无实例，单开一个
        int audioDuration = 0;
        // prepare() is synchronous and blocks the calling thread until the source is read; only
        // IOException is caught and turned into 0.
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepare();
            audioDuration = mPlayer.getDuration();
            mPlayer.release();
        } catch (IOException e) {
            mPlayer.release();
            audioDuration = 0;
        }
        return audioDuration;
    }

    /**
     * 当前播放状态
     */
    public boolean isPlaying(String src) {
        // Reports the first matching player's MediaPlayer.isPlaying, or false if nothing matches.
        String url = checkAudioUrl(src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (url.equals(mPlayer.mUrl) || localAudioPath(src).equals(mPlayer.mUrl)) {
                    return mPlayer.mPlayer.isPlaying();
                }
            }
            return false;
        }
    }

    /**
     * Uses the same mapping that play applies when playLocal is set, and returns an empty string
     * for null.
     */
    private static String localAudioPath(String src) {
        if (null == src) {
            return "";
        }
        return new File(EkwJsBridge.getAudioPath(), EkwX5DownloadUtils.convertUrlToFileName(src)).getAbsolutePath();
    }

    /**
     * The constructor starts asynchronous preparation, and the listeners begin playback, so adding
     * the wrapper to the tail is all that is left to do.
     */
    private void playWithNewPlayer(String url, String jsEvent, int seekTime, boolean needDetails, boolean isLoop) {
        EkwMediaPlayer player = new EkwMediaPlayer(url, jsEvent, seekTime, needDetails, isLoop, EkwMediaPlayerPool.this);
        synchronized (EkwMediaPlayerPool.class) {
            mPlayers.add(player);
        }
    }

    /**
     * Picks the player with the same URL and event and moves it to the tail; otherwise it takes
     * the tail player whatever its URL; with an empty list it creates one.
     */
    private void playWithOldPlayer(String url, String jsEvent, int seekTime, boolean needDetails, boolean isLoop) {
        EkwMediaPlayer inPlay = null;
        synchronized (EkwMediaPlayerPool.class) {
            Iterator<EkwMediaPlayer> it = mPlayers.iterator();
            while (it.hasNext()) {
                EkwMediaPlayer play = it.next();
                // jsEvent must not be null here, since equals is called on it.
                if (url.equals(play.mUrl) && jsEvent.equals(play.mJsEvent)) {
                    inPlay = play;
                    break;
                }
            }
            // A tail player taken this way has a different URL, so the branch below switches its
            // source and its old audio stops.
            if (null == inPlay) {
                if (mPlayers.size() > 0) {
                    inPlay = mPlayers.getLast();
                }
            } else {
                mPlayers.remove(inPlay);
                mPlayers.add(inPlay);
            }
        }
        if (null == inPlay) {
            playWithNewPlayer(url, jsEvent, seekTime, needDetails, isLoop);
        } else {
            inPlay.mJsEvent = jsEvent;
            inPlay.mOffsetMs = seekTime;
            inPlay.mNeedDetails = needDetails;
            inPlay.mLoop = isLoop;
            inPlay.mPlayer.setLooping(isLoop);

            // 与最近加载的音频相同，复用已加载的数据源
            if (url.equals(mLatestUrl) && url.equals(inPlay.mUrl)) {
                // 从指定位置播放
                if (seekTime > 0) {
                    inPlay.mPlayer.seekTo(seekTime);
                    inPlay.mState = State.SEEKING;
                    inPlay.mPlayer.setOnSeekCompleteListener(inPlay.mCompleteCb);
                } else if (inPlay.mState == State.PAUSED || inPlay.mState == State.PLAY_END) {
                    // seektime==0 && (paused/already_playend)
                    doStart(inPlay);
                }
            } else {
                // 切换音频数据源，重新异步准备
                inPlay.mPlayer.reset();
                // Clearing mLoadedUrl makes doStart and doProgress skip the MediaPlayer until
                // onPrepared sets it again, and the old progress chain is cancelled.
                inPlay.mState = State.IDLE;
                inPlay.mLoadedUrl = null;// need load and getDuration
                if (mHandler != null && mHandler.get() != null && inPlay.mCallbackActivate) {
                    mHandler.get().removeCallbacks(inPlay.mCallbackRunnable);
                    inPlay.mCallbackActivate = false;
                }
                // onPrepared later reads the mOffsetMs set above to seek before starting.
                try {
                    inPlay.mUrl = url;
                    inPlay.mPlayer.setDataSource(url);
                    inPlay.mState = State.SOURCE_SET;
                    inPlay.mPlayer.prepareAsync();
                    mLatestUrl = url;
                } catch (IOException e) {
                    inPlay.mState = State.SOURCE_ERR;
                }
            }
        }
    }

    /**
     * Skips IDLE, SOURCE_ERR and PLAY_END; a player that is still preparing becomes PAUSED, so
     * onPrepared records the source but does not start it.
     */
    private void handlePauseOthers() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer mPlayer : mPlayers) {
                if (mPlayer.mState != State.IDLE && mPlayer.mState != State.SOURCE_ERR
                        && mPlayer.mState != State.PLAY_END) {
                    doPause(mPlayer, null);
                }
            }
        }
    }

    /**
     * The index advances only when nothing is removed, because removal shifts the next player into
     * the same slot; for example, [END, PLAYING, END, PLAYING, PLAYING] loses both ended players
     * and stops at size 3.
     */
    private void handlePlayEnd() {
        synchronized (EkwMediaPlayerPool.class) {
            int index = 0;
            // 池子满时释放已播放结束的player
            while (mPlayers.size() >= MAX_PLAYER_CT && index < mPlayers.size()) {
                EkwMediaPlayer inPlay = mPlayers.get(index);
                if (inPlay.mState == State.PLAY_END) {
                    inPlay.mPlayer.release();
                    mPlayers.remove(inPlay);
                } else {
                    index++;
                }
            }
        }
    }

    /**
     * 开始播放并开启进度上报
     */
    private void doStart(EkwMediaPlayer mPlayer) {
        if (null != mPlayer.mLoadedUrl) {
            mPlayer.mPlayer.start();
        }
        mPlayer.mState = State.PLAYING;
        doProgress(mPlayer);

        if (mPlayer.mNeedDetails && mHandler != null && mHandler.get() != null) {
            // duplicate initialize
            if (mPlayer.mCallbackActivate) {
                mHandler.get().removeCallbacks(mPlayer.mCallbackRunnable);
                mPlayer.mCallbackActivate = false;
            }
            mHandler.get().postDelayed(mPlayer.mCallbackRunnable, PROGRESS_INTERVAL);
            mPlayer.mCallbackActivate = true;
        }
    }

    /**
     * 暂停播放
     */
    private void doPause(EkwMediaPlayer player, String callBack) {
        if (player.mState.ordinal() >= State.PLAY_END.ordinal()) {
            return;
        }
        if (player.mPlayer.isPlaying()) {
            player.mPlayer.pause();
        }
        player.mState = State.PAUSED;
        // notify js callback
        if (callBack != null && mWebView != null) {
            EkwPlaybackData data = new EkwPlaybackData(STATUS_PAUSED, player.mUrl);
            data.duration = player.mPlayer.getDuration();
            // A negative duration from the MediaPlayer is reported as zero duration and zero
            // progress.
            if (data.duration < 0) {
                data.progress = 0;
                data.duration = 0;
            } else {
                data.progress = player.mPlayer.getCurrentPosition();
            }
            mWebView.send(callBack, JsonBuilder.toJsonString(data));
        }
        // remove duration report
        if (mHandler != null && mHandler.get() != null && player.mCallbackActivate) {
            mHandler.get().removeCallbacks(player.mCallbackRunnable);
            player.mCallbackActivate = false;
        }
    }

    /**
     * 播放结束
     */
    private void doEnd(EkwMediaPlayer player) {
        EkwPlaybackData data = new EkwPlaybackData(STATUS_ENDED, player.mUrl);
        data.duration = player.mPlayer.getDuration();
        if (data.duration < 0) {
            data.progress = 0;
            data.duration = 0;
        } else {
            data.progress = player.mPlayer.getCurrentPosition();
        }
        if (mWebView != null) {
            mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(data));
        }

        if (mHandler != null && mHandler != null && mHandler.get() != null && player.mCallbackActivate) {
            mHandler.get().removeCallbacks(player.mCallbackRunnable);
            player.mCallbackActivate = false;
        }
        player.mPlayer.seekTo(0);
        player.mPlayer.stop();
        player.mState = State.PLAY_END;
        handlePlayEnd();
    }

    /**
     * 播放出错
     */
    private void doError(EkwMediaPlayer player) {
        if (mWebView != null) {
            EkwPlaybackData data = new EkwPlaybackData(STATUS_ERR, player.mUrl);
            mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(data));
        }
    }

    /**
     * 播放上报进度
     */
    private void doProgress(EkwMediaPlayer player) {
        // send duration
        EkwPlaybackData data = new EkwPlaybackData(STATUS_PLAYING, player.mUrl);
        if (null != player.mPlayer && null != player.mLoadedUrl) {
            data.duration = player.mPlayer.getDuration(); // ms
            if (data.duration < 0) {
                data.duration = 0;
                data.progress = 0;
            } else {
                data.progress = player.mPlayer.getCurrentPosition();
            }
            if (mWebView != null) {
                mWebView.send(player.mJsEvent, JsonBuilder.toJsonString(data));
            }
        }
    }

    private boolean canPlay(EkwMediaPlayer player) {
        State state = player.mState;
        return state == State.PLAY_END || state == State.PREPARED || state == State.PAUSED;
    }

    /**
     * 释放player并从池中移除
     *
     * @param player
     */
    private void removeEkwMediaPlayer(EkwMediaPlayer player) {
        if (null != player.mPlayer) {
            player.mPlayer.release();
        }
        mPlayers.remove(player);
    }

    // normalize the audio url before playing
    private static String checkAudioUrl(String url) {
        if (null == url) {
            return "";
        }
        String result = url;
        if (url.contains("hivoice.cn")) {
            if (url.contains(".mp3")) {
                result = result.replace(".mp3", "");
            }
        }
        result = result.replace(".wav.mp3", ".wav");
        return result;
    }

    /**
     * The order is relied on: doPause and the completion listener compare ordinals, so inserting
     * or moving a constant changes which players they act on.
     */
    enum State {
        IDLE, // init
        SOURCE_SET, // set src called for call prepare
        PREPARING, // prepareAsync called waiting oncePrepared || onError
        PREPARED, // oncePrepared called for call start
        SEEKING, // current position < seek time
        SEEK_END, // seek == current position
        PLAYING, // start called
        PAUSED, // pause called
        PLAY_END, // complete
        SOURCE_ERR
        // fired by setDataSource
    }

    /**
     * Walks backwards so that removing by index skips nothing, releases every player whose URL
     * matches case-insensitively (the failed one included), then adds a fresh player with the same
     * settings, which starts preparing at once.
     */
    private void releasePlayers(EkwMediaPlayer current) {
        if (current == null || current.mUrl == null) {
            return;
        }
        synchronized (EkwMediaPlayerPool.class) {
            int pos = 0;
            int index = mPlayers.size() - 1;
            while (index >= pos) {
                EkwMediaPlayer player = mPlayers.get(index);
                if (player != null && current.mUrl.equalsIgnoreCase(player.mUrl)) {
                    if (null != player.mPlayer) {
                        player.mPlayer.release();
                        player.mPlayer = null;
                    }
                    mPlayers.remove(index);
                }
                index--;
            }
            // 重新创建播放器
            EkwMediaPlayer player = new EkwMediaPlayer(current.mUrl, current.mJsEvent,
                    current.mOffsetMs, current.mNeedDetails, current.mLoop, EkwMediaPlayerPool.this);
            mPlayers.add(player);
        }
    }

    /**
     * A non-static inner class, so its listeners can call the pool's doStart, doEnd and doError
     * and read mHandler and mLatestUrl directly.
     */
    private class EkwMediaPlayer {
        public MediaPlayer mPlayer;
        public String mUrl;
        public String mLoadedUrl; // url whose data has been prepared
        public String mJsEvent;
        public int mOffsetMs;
        /**
         * Written from listener callbacks and read by pool methods.
         */
        public volatile State mState;
        public boolean mNeedDetails;
        public boolean mLoop;
        public boolean mCallbackActivate; // progress update
        public Runnable mCallbackRunnable;
        /**
         * Both construction sites pass the outer pool, and it is used only for releasePlayers.
         */
        private EkwMediaPlayerPool mContainer;
        /**
         * seek 完成后开始播放
         */
        public MediaPlayer.OnSeekCompleteListener mCompleteCb = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer arg0) {
                if (mState == State.PAUSED) {
                    return;
                }
                mState = State.SEEK_END;
                doStart(EkwMediaPlayer.this);
            }
        };

        public EkwMediaPlayer(String url, String jsEvent, int offsetMs,
                              boolean needDetails, boolean isLoop, EkwMediaPlayerPool pool) {
            mPlayer = new MediaPlayer();
            mUrl = url;
            mJsEvent = jsEvent;
            mOffsetMs = offsetMs;
            mState = State.IDLE;
            mNeedDetails = needDetails;
            mLoop = isLoop;
            mPlayer.setLooping(mLoop);
            mCallbackActivate = false;
            mContainer = pool;
            mLoadedUrl = null;

            // Reposts itself every PROGRESS_INTERVAL until removeCallbacks cancels it, and stops
            // rescheduling once the handler is gone.
            mCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    doProgress(EkwMediaPlayer.this);
                    if (mHandler != null && mHandler.get() != null) {
                        mHandler.get().postDelayed(this, PROGRESS_INTERVAL);
                    }
                }
            };
            // 异步准备好准备开始播放
            try {
                mPlayer.setDataSource(mUrl);
                mState = State.SOURCE_SET;
                mPlayer.prepareAsync();
                mLatestUrl = mUrl;
            } catch (IOException e) {
                mState = State.SOURCE_ERR;
                doError(this);
            }

            // A player that was playing is reported as ended, and progress is cancelled. HTTPS
            // sources get one retry over HTTP; other failures reset the player to IDLE, and on
            // extra -1011 the whole group of same-URL players is rebuilt.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("ttt", "OnError - Error code: " + what + " Extra code: " + extra);
                    if (mState == State.PLAYING) {
                        doEnd(EkwMediaPlayer.this);
                    }
                    if (mCallbackActivate && mHandler != null && mHandler.get() != null) {
                        mHandler.get().removeCallbacks(mCallbackRunnable);
                        mCallbackActivate = false;
                    }

                    // https state error retry
                    if (what == -1003 && mUrl != null && mUrl.contains("https")) {
                        try {
                            mUrl = mUrl.replace("https", "http");
                            mp.reset();
                            mLoadedUrl = null;
                            mp.setDataSource(mUrl);
                            mState = State.SOURCE_SET;
                            mp.prepareAsync();
                            mLatestUrl = mUrl;
                            // retry finished return FALSE to invoke OnCompleteListener
                            return false;
                        } catch (IOException e) {
                            mState = State.SOURCE_ERR;
                            doError(EkwMediaPlayer.this);
                            return false;
                        }
                    }
                    // internal reset to idle state in any state
                    try {
                        // Resets only when not already IDLE, and ignores an IllegalStateException
                        // thrown by reset.
                        if (mState != State.IDLE) {
                            mp.reset();
                            mState = State.IDLE;
                            mLatestUrl = null;
                            mLoadedUrl = null;
                        }
                    } catch (IllegalStateException e) {
                    }

                    // releasePlayers drops this wrapper from the pool and adds a new one for the
                    // same URL.
                    if (extra == -1011) {
                        mContainer.releasePlayers(EkwMediaPlayer.this);
                        mLoadedUrl = null;
                    }
                    // returning false lets MediaPlayer invoke the OnCompletionListener
                    return false;
                }
            });

            // The loaded URL is recorded even while paused, so a later start works. An offset past
            // the end, or an unknown duration, becomes 0: with a duration of 30000 ms an offset of
            // 45000 starts from the beginning, while 5000 seeks first and starts on seek
            // completion.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 准备好标识为已准备&seek
                    mLoadedUrl = mUrl;
                    if (mState == State.PAUSED) {
                        return;
                    }
                    mState = State.PREPARED;
                    int duration = mPlayer.getDuration();
                    if (duration < 0 || mOffsetMs > duration) {
                        mOffsetMs = 0;
                    }
                    if (mOffsetMs > 0) {
                        mPlayer.seekTo(mOffsetMs);
                        if (mState != State.PAUSED) {
                            mState = State.SEEKING;
                        }
                        mPlayer.setOnSeekCompleteListener(mCompleteCb);
                    } else if (mState != State.PAUSED) {
                        mState = State.SEEK_END;
                        doStart(EkwMediaPlayer.this);
                    }
                }
            });

            // Acts only on players that are not looping and whose state is at least SEEK_END, so a
            // player just reset to IDLE by the error listener is left alone.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    // 非循环且已开始播放时，结束并移除播放器
                    if (!mLoop && mState.ordinal() >= State.SEEK_END.ordinal()) {
                        doEnd(EkwMediaPlayer.this);
                        removeEkwMediaPlayer(EkwMediaPlayer.this);
                    }
                }
            });
        }
    }
}
