package com.lanvifen.studentshd.main.oraltype.base;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordEngineListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.http.common.Config;
import com.lanvifen.http.FileUtils;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.RecordEngineManager;
import com.lanvifen.studentshd.global.utils.data.OralDataManager;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

/**
 * 口型答题的播放与录音逻辑：播放原音、录音回放和提示音，用应用的评测引擎录音并评分，把进度报告给界面（OralTypeCallback）。
 * <p>
 * While answering, the original audio of the follow and correction modes is followed by the
 * recording (the screen's recordAudio), and a recording sets needAutoNext, so that the screen
 * moves on once the score is shown. The review model (OralTypeModelImpl) does neither.
 * <p>
 * The play state is kept in every name the screens read it under (state, playState,
 * playingPosition, currentPlayType, playingState and OralTypeStatus.currentState): -1 idle, 0
 * playing the original or another audio, 1 playing the recording, 2 recording.
 */
public class OralTypeModel {

    public static final int SOURCE_ORIGIN = 0;
    public static final int SOURCE_RECORD = 1;
    public static final int SOURCE_AGAIN = 2;
    public static final int SOURCE_PASS = 4;
    public static final int SOURCE_NOT_PASS = 5;

    public static int state = -1;
    public static int playState = -1;
    public static int playingPosition = -1;
    public static int currentPlayType = -1;
    public int playingState = -1;

    /**
     * The answer mode (HW_MODE_FOLLOW, HW_MODE_MODIFY_ERROR, HW_MODE_FAST_READ,
     * HW_MODE_ORAL_ANSWER_QUESION, HW_MODE_GATHER), from the student's choice and rights.
     */
    public ModeEntity modeEntity;

    /**
     * Set by a recording made while answering; the screen moves on after the score and clears it.
     */
    public boolean needAutoNext = false;

    /**
     * Flags the screens keep on the model for their own flow.
     */
    public boolean isAgainRead = false;
    public boolean isAutoPlay = false;
    public boolean isAnswering = false;
    public boolean showScore = false;
    public boolean resumed = false;

    protected final OralTypeBaseAct activity;
    protected final OralDataManager dataManager;
    protected final Handler handler = MainHandler.getInstance();

    private MediaPlayer player;
    private int playSource = -1;
    private int playStart;
    private int playDuration;

    /**
     * The original audio last played, for playing it again.
     */
    protected String originPath;
    protected int originStart;
    protected int originDuration;
    protected boolean originLocal;

    private RecordEngineManager recorder;
    private boolean recording;
    private long recordStartTime;
    private int recordDuration;
    private boolean recordAutoStop;
    private String recordPath;
    private String recordText;

    public OralTypeModel(OralTypeBaseAct activity, OralDataManager dataManager) {
        this.activity = activity;
        this.dataManager = dataManager;
        this.modeEntity = modeOf(activity, dataManager);
    }

    /**
     * The answer mode for the data manager's question type; correction needs the right to it.
     */
    public static ModeEntity modeOf(OralTypeBaseAct activity, OralDataManager dataManager) {
        boolean canCorrect = dataManager.userVipJurInfo != null && dataManager.userVipJurInfo.hw_spoken_error_correction;
        return DataUtils.getHwModeEntity(activity, canCorrect, dataManager.questionType);
    }

    /**
     * Whether a finished original is followed by the recording, and a recording by moving on.
     */
    protected boolean isAnsweringModel() {
        return true;
    }

    protected void setState(int value) {
        state = value;
        playState = value;
        playingPosition = value;
        currentPlayType = value;
        playingState = value;
        OralTypeStatus.currentState = value;
    }

    protected boolean isPaused() {
        return activity.oralTypeDialogUtils != null && activity.oralTypeDialogUtils.isPaused;
    }

    // ********************************************* 播放 *********************************************

    /**
     * Plays an audio from start (ms) for duration ms (0: to its end). Source 0 is the original, 1
     * the recording, 2 the original again, 4 and 5 the pass and not-pass sounds (the raw resource
     * id in subGroupId); any other source is another audio.
     */
    public void play(String path, int start, int duration, int source, int subGroupId, boolean isLocal) {
        stopPlayer();
        if (recording) {
            stopRecord();
        }
        playSource = source;
        playStart = Math.max(start, 0);
        playDuration = duration;
        if (source == SOURCE_ORIGIN) {
            originPath = path;
            originStart = start;
            originDuration = duration;
            originLocal = isLocal;
        }
        setState(source == SOURCE_RECORD ? 1 : 0);
        try {
            if (source == SOURCE_PASS || source == SOURCE_NOT_PASS) {
                player = MediaPlayer.create(activity, subGroupId);
                if (player == null) {
                    throw new IllegalStateException("no sound " + subGroupId);
                }
                listen(player);
                onPrepared(player);
            } else {
                player = new MediaPlayer();
                listen(player);
                player.setDataSource(resolve(path, isLocal));
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == player) {
                            OralTypeModel.this.onPrepared(mp);
                        }
                    }
                });
                player.prepareAsync();
            }
        } catch (Exception e) {
            playError();
        }
    }

    public void playOrigin(String path, int start, int duration, int source, int subGroupId, boolean isLocal) {
        play(path, start, duration, source, subGroupId, isLocal);
    }

    public void playAudio(String path, int start, int duration, int source, int subGroupId, boolean isLocal) {
        play(path, start, duration, source, subGroupId, isLocal);
    }

    public void playAudioFile(String path, int start, int duration, int source, int subGroupId, boolean isLocal) {
        play(path, start, duration, source, subGroupId, isLocal);
    }

    /**
     * A full path or a local file plays as it is; a URL plays from its downloaded copy in the
     * sound folder when there is one, else from the server; a bare name is a file of the sound
     * folder.
     */
    private String resolve(String path, boolean isLocal) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("no audio");
        }
        if (path.startsWith("/") || path.startsWith("file:")) {
            return path;
        }
        if (path.contains("http")) {
            String name = FileUtils.getFileNameFromUrl(path);
            if (!isLocal && LocalFileUtil.isSavedFileExists(name)) {
                return StoragePaths.soundDir + name;
            }
            return Config.route(path);
        }
        return StoragePaths.soundDir + path;
    }

    private void listen(MediaPlayer mp) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (done == player) {
                    finishPlay(true);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                if (failed == player) {
                    playError();
                }
                return true;
            }
        });
    }

    private void onPrepared(MediaPlayer mp) {
        if (playStart > 0) {
            mp.seekTo(playStart);
        }
        int total = mp.getDuration() - playStart;
        int length = playDuration > 0 ? (total > 0 ? Math.min(playDuration, total) : playDuration) : Math.max(total, 0);
        mp.start();
        switch (playSource) {
            case SOURCE_ORIGIN:
                activity.playOriginOnStart(length);
                break;
            case SOURCE_RECORD:
                activity.playRecordOnStart(length);
                break;
            case SOURCE_AGAIN:
                activity.playAgainOnStart(length);
                break;
            default:
                activity.playOtherOnStart(length);
                break;
        }
        handler.post(new PlayTicker(mp, length));
    }

    /**
     * Reports the progress every 100 ms and ends a segment at its duration.
     */
    private class PlayTicker implements Runnable {
        private final MediaPlayer mp;
        private final int length;

        PlayTicker(MediaPlayer mp, int length) {
            this.mp = mp;
            this.length = length;
        }

        @Override
        public void run() {
            if (mp != player) {
                return;
            }
            int played;
            try {
                played = mp.getCurrentPosition() - playStart;
            } catch (IllegalStateException e) {
                return;
            }
            if (playDuration > 0 && played >= playDuration) {
                finishPlay(true);
                return;
            }
            float progress = length > 0 ? Math.min(1f, Math.max(0f, played / (float) length)) : 0f;
            switch (playSource) {
                case SOURCE_ORIGIN:
                    activity.playOriginOnProgress(progress);
                    break;
                case SOURCE_RECORD:
                    activity.playRecordOnProgress(progress);
                    break;
                case SOURCE_AGAIN:
                    activity.playAgainOnProgress(progress);
                    break;
                default:
                    break;
            }
            handler.postDelayed(this, 100);
        }
    }

    private void stopPlayer() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            try {
                old.stop();
            } catch (IllegalStateException ignored) {
            }
            old.release();
        }
    }

    /**
     * Ends the playback and reports its stop; completed tells a natural end from a stop.
     */
    protected void finishPlay(boolean completed) {
        if (player == null) {
            return;
        }
        int source = playSource;
        stopPlayer();
        playSource = -1;
        setState(-1);
        switch (source) {
            case SOURCE_ORIGIN:
                activity.playOriginOnStop();
                break;
            case SOURCE_RECORD:
                activity.playRecordOnStop();
                break;
            case SOURCE_AGAIN:
                activity.playAgainOnStop();
                break;
            case SOURCE_PASS:
                activity.playOtherOnStop();
                activity.playPassOnStop();
                break;
            case SOURCE_NOT_PASS:
                activity.playOtherOnStop();
                activity.playNotPassOnStop();
                break;
            default:
                activity.playOtherOnStop();
                break;
        }
        if (completed && !isPaused()) {
            onPlayCompleted(source);
        }
    }

    /**
     * While answering in the follow and correction modes, the original is followed by the
     * recording.
     */
    protected void onPlayCompleted(int source) {
        if (source == SOURCE_ORIGIN && isAnsweringModel() && modeEntity != null
                && ("HW_MODE_FOLLOW".equals(modeEntity.getMode()) || "HW_MODE_MODIFY_ERROR".equals(modeEntity.getMode()))) {
            activity.recordAudio();
        }
    }

    private void playError() {
        int source = playSource;
        stopPlayer();
        playSource = -1;
        setState(-1);
        switch (source) {
            case SOURCE_ORIGIN:
            case SOURCE_AGAIN:
                activity.playOriginError();
                break;
            case SOURCE_RECORD:
                activity.playRecordError();
                break;
            default:
                activity.playOtherError();
                break;
        }
    }

    /**
     * Stops what is playing and reports its stop.
     */
    public void stopPlay() {
        finishPlay(false);
    }

    public void stopAudio() {
        stopPlay();
    }

    public void stopPlayback() {
        stopPlay();
    }

    /**
     * Stops a sound that is neither the original nor the recording (pass and not-pass sounds, a
     * stem audio).
     */
    public void stopOtherAudio() {
        if (player != null && playSource != SOURCE_ORIGIN && playSource != SOURCE_RECORD && playSource != SOURCE_AGAIN) {
            finishPlay(false);
        }
    }

    // ********************************************* 录音 *********************************************

    /**
     * Records and scores text with the app's evaluation engine (engineMode: the engine's question
     * type, BaseSpeechEngine.CHIVOX_*), into recordPath, for at most duration ms; autoStop ends the
     * recording and scores it when the time is up.
     */
    public void record(String text, String recordPath, int duration, String phonetic, boolean autoStop,
                       int groupId, int subGroupId, int engineMode, int retry) {
        record(text, null, recordPath, duration, phonetic, autoStop, engineMode, retry);
    }

    /**
     * The same against several reference answers (an oral answer question), scored by the engine
     * against the list.
     */
    public void record(java.util.List<String> answers, String recordPath, int duration, String phonetic, boolean autoStop,
                       int groupId, int subGroupId, int engineMode, int retry) {
        record(null, answers, recordPath, duration, phonetic, autoStop, engineMode, retry);
    }

    private void record(String text, java.util.List<String> answers, String recordPath, int duration, String phonetic,
                        boolean autoStop, int engineMode, int retry) {
        stopPlay();
        if (recording) {
            stopRecord();
        }
        this.recordText = text;
        this.recordPath = recordPath;
        this.recordDuration = duration;
        this.recordAutoStop = autoStop;
        recorder = EkwStudentApp.getInstance().getRecorder();
        recorder.setListener(recordListener);
        if (!TextUtils.isEmpty(phonetic)) {
            recorder.applyPhonetic(phonetic);
        }
        recording = true;
        needAutoNext = isAnsweringModel();
        setState(2);
        if (answers != null) {
            recorder.startRecordWithTexts(answers, recordPath, engineMode, retry);
        } else {
            recorder.startRecord(text, recordPath, engineMode, retry);
        }
    }

    public void startRecord(String text, String recordPath, int duration, String phonetic, boolean autoStop,
                            int groupId, int subGroupId, int engineMode, int retry) {
        record(text, recordPath, duration, phonetic, autoStop, groupId, subGroupId, engineMode, retry);
    }

    public void recordAnswer(String text, String recordPath, int duration, String phonetic, boolean autoStop,
                             int groupId, int subGroupId, int engineMode, int retry) {
        record(text, recordPath, duration, phonetic, autoStop, groupId, subGroupId, engineMode, retry);
    }

    public void recordAudioFile(String text, String recordPath, int duration, String phonetic, boolean autoStop,
                                int groupId, int subGroupId, int engineMode, int retry) {
        record(text, recordPath, duration, phonetic, autoStop, groupId, subGroupId, engineMode, retry);
    }

    /**
     * Ends the recording and has it scored; the result comes to recordOnFinish.
     */
    public void finishRecord() {
        if (recording && recorder != null) {
            handler.removeCallbacks(recordTicker);
            recorder.stopRecord(handler);
        }
    }

    /**
     * Cancels the recording without a score.
     */
    public void stopRecord() {
        handler.removeCallbacks(recordTicker);
        if (recording) {
            recording = false;
            if (recorder != null) {
                recorder.cancelRecord();
            }
            setState(-1);
        }
    }

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = System.currentTimeMillis() - recordStartTime;
            if (recordDuration > 0) {
                activity.recordOnProgress(Math.min(1f, elapsed / (float) recordDuration));
                if (elapsed >= recordDuration && recordAutoStop) {
                    finishRecord();
                    return;
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    private final RecordEngineListener recordListener = new RecordEngineListener() {
        @Override
        public void onVolume(final int volume) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recording) {
                        activity.recordVolume(volume);
                    }
                }
            });
        }

        @Override
        public void onStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recording) {
                        recordStartTime = System.currentTimeMillis();
                        activity.recordOnStart(recordDuration);
                        handler.post(recordTicker);
                    }
                }
            });
        }

        @Override
        public void onProgress(final String msg, final int code, RecordEngineFactory.RecordEngineType fromType, int total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recordFailed(msg);
                }
            });
        }

        @Override
        public void onStatusChanged(String phid, boolean isWakeStatus) {
        }

        @Override
        public void onSentenceResult(RecordResult result, String hasResult, String json, long start, long end) {
        }

        @Override
        public void onWordResult(final RecordResult result, final String hasResult, final String json, String word, int index) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!recording) {
                        return;
                    }
                    recording = false;
                    handler.removeCallbacks(recordTicker);
                    setState(-1);
                    recorder.resetRecordCount();
                    activity.recordOnFinish(result, recordPath, recordText, json, recordDuration);
                }
            });
        }

        @Override
        public void onError(final int i, final String errorMsg, String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recordFailed(errorMsg);
                }
            });
        }

        @Override
        public void onEngineSwitch(RecordEngineFactory.RecordEngineType from, long timeError) {
        }
    };

    private void recordFailed(String msg) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(recordTicker);
        setState(-1);
        if (recorder != null) {
            recorder.incrementRecordCount();
        }
        activity.recordError(msg);
    }

    public boolean isRecording() {
        return recording;
    }

    // ********************************************* 生命周期 *********************************************

    /**
     * Takes the app's recorder back for this screen (another screen may have set its listener).
     */
    public void resume() {
        resumed = true;
        if (recorder != null) {
            recorder.setListener(recordListener);
        }
    }

    /**
     * Stops playing and recording.
     */
    public void stop() {
        stopPlay();
        stopRecord();
    }

    public void onStop() {
        stop();
    }

    public void onDestroy() {
        stopRecord();
        stopPlayer();
        playSource = -1;
        setState(-1);
        handler.removeCallbacks(recordTicker);
    }
}
