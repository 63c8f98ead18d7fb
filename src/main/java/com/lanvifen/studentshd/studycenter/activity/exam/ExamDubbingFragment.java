/*
 * Runs a scene-dubbing oral test question: the video is shown a set number of times, then each
 * sentence clip is replayed and the student records over a muted replay of it while a speech
 * engine scores the answer. The question JSON from the arguments is parsed into the dubbing entity
 * and a sentence list, and media files not yet on disk are downloaded in one batch before the
 * first play. From then on, control moves through callbacks: video completion, CountDownTimers,
 * runnables posted to the handler, permission results and the recorder's result or error. All of
 * them share currentSentenceIndex, playStage and a single countDownTimer field. After the last
 * sentence is scored, the answers are packed by ExamUtils and sent through examCallback, and
 * finishing is set so that late callbacks stop.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVVPAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.ExamDubbingNativeEntity;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * desc   : 口语测试-情景配音
 */

public class ExamDubbingFragment extends ExamBaseFragment implements View.OnTouchListener {
    /**
     * Part of each recording's file path in startRecord, where the sentence id follows it
     * directly.
     */
    private String selfId;
    private String dataJson;    //试卷的json
    private String videoUrl;
    private CustomVVP videoPlayer;//自定义视频view
    private CustomVVPAdapter videoCallback;
    private LinearLayout backLayout;
    protected TextView tvTopbarTitle;
    protected TextView tvTopbarRight;
    protected TextView tvEnglishText;//题目英文文字
    protected TextView tvChineseText;//题目中文文字
    protected TextView tvRemainTime;
    protected TextView tvJumpTime;
    protected TextView tvJump;
    protected TextView tvPrevious;//测试题，上一句
    protected TextView tvNext;//测试题，下一句
    /**
     * URLs of media not yet on disk, background audio before video. The list is rebuilt on every
     * parse, and an empty list makes playback start at once without a download.
     */
    private ArrayList<String> videoFileList;
    private ExamDubbingNativeEntity dubbingEntity;
    /**
     * Both are built by buildLocalPath from the video and background-audio URLs.
     */
    private String localVideoPath, localAudioPath;//测试题视频的本地存放路径

    private String videoBgUrl;
    private int playStage = 0;  //0=视频播放，1=轮询测试
    /**
     * totalPlayCount is the number of full plays before the sentences. playedCount counts plays
     * already started, so it is 1 during the first play. sentenceCount mirrors the size of
     * sentenceList and stays 0 when the JSON has no sentence key, which stops stage 1 from
     * indexing the list.
     */
    private int totalPlayCount, playedCount, currentSentenceIndex, sentenceCount;
    private ArrayList<TempEntity> sentenceList;
    private RelativeLayout recordLayout, jumpLayout;
    private PlayerProgressBar recordProgressBar;

    /*
       记录作答的相关参数；
    */
    private CountDownTimer countDownTimer;
    /**
     * Recording limit in milliseconds for the current sentence, taken from its answer_time.
     */
    private int answerTime;
    /**
     * True while a retry is offered after a recording error. During that time a tap on the record
     * progress bar restarts recording without the dialog, and startRecord clears the flag.
     */
    private boolean waitingForRetry;
    /**
     * Sentence being recorded. It is set in startRecord and read 600 ms later, and its model id
     * becomes the model id of the submission.
     */
    private TempEntity currentSentence;
    private LinearLayout recordContentLayout;//文本布局
    private SwitchDialog retryDialog;

    //上次开始录音的时间
    private long lastRecordTime;

    private String subTitle;

    @Override
    protected int getLayoutId() {
        LogUtils.error("ExamDubbingFrag", "ExamDubbingFrag——>");
        return R.layout.fragment_exam_dubbing;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backLayout = findView(R.id.layout_back);
        tvTopbarTitle = findView(R.id.tv_topbar_left);
        tvTopbarTitle.setText("趣味配音");
        tvTopbarRight = findView(R.id.tv_topbar_right);
        tvTopbarRight.setVisibility(View.VISIBLE);

        videoPlayer = findView(R.id.player_video);

        recordLayout = findView(R.id.rl_record);
        recordContentLayout = findView(R.id.ll_record_content);
        tvEnglishText = findView(R.id.tv_race_dubing_en);
        tvChineseText = findView(R.id.tv_race_dubing_zh);
        recordProgressBar = findView(R.id.ks_record);
        tvRemainTime = findView(R.id.ks_record_time_tv);

        jumpLayout = findView(R.id.rl_jump);
        tvJumpTime = findView(R.id.tv_jump_time);
        tvJump = findView(R.id.tv_jump);

        tvPrevious = findView(R.id.tv_previous);
        tvNext = findView(R.id.tv_next);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Reads self_id and the question JSON, and sets the inherited engineType to 1022.
        super.parseArguments(bundle);
        selfId = bundle.getString("self_id");
        dataJson = bundle.getString("data");
        engineType = 1022;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        tvTopbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.getInstance().showToast(activity, getString(R.string.oral_item_is_doing));
            }
        });

        recordProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while a retry is pending, so taps during a normal recording do
                // nothing; it retries the sentence at currentSentenceIndex.
                if (waitingForRetry) {
                    waitingForRetry = false;
                    requestRecordPermission(sentenceList.get(currentSentenceIndex));
                }
            }
        });

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips whichever countdown is running. onFinish is called by hand first, so a
                // wait goes straight on to the next sentence or to recording, and an answer
                // countdown stops the recorder early. cancel then stops the timer from running
                // onFinish again.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();   //停止计时器
                    countDownTimer = null;
                }
            }
        });

        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSentence(0);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSentence(1);
            }
        });
    }

    @Override
    protected void initData() {
        // The player callback is registered first so that it is in place before showExamData can
        // start any video.
        super.initData();
        initEngine();
        showExamData(dataJson);
    }

    /**
     * Sets every controller option of the player to false and installs the callback that moves the
     * test from repeated viewing to the sentence stage.
     */
    private void initEngine() {
        videoPlayer.setControllerOptions(false, false, false, false, false);
        videoPlayer.setImgBackVisible(false);
        videoPlayer.setImgBack2Hide(true);

        videoCallback = new CustomVVPAdapter(activity, videoPlayer) {

            @Override
            public void onComplete() {
                super.onComplete();
                // Completion matters only in stage 0; in stage 1 the end of a sentence clip is
                // timed by sentenceWaitRunnable instead.
                if (playStage == 0) {
                    // playedCount was already raised when this play began. With totalPlayCount 2,
                    // the first completion sees 1 < 2 and plays again, and the second sees 2 == 2
                    // and moves on to the sentences.
                    if (playedCount < totalPlayCount) {
                        videoPlayer.rewind();
                        playNext();
                    } else if (playedCount == totalPlayCount) {
                        ToastUtil.getInstance().showCustomToast(activity, "播放完毕\n马上进入趣味配音", true);
                        jumpLayout.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.GONE);
                        playStage = 1;
                        currentSentenceIndex = 0;
                        int waitTime = dubbingEntity.getWaitTime();
                        // The tick interval is one hundredth of the wait, e.g. a 3000 ms wait
                        // updates the shown time every 30 ms. When it ends, sentence 0 is shown
                        // and its clip plays.
                        countDownTimer = new CountDownTimer(waitTime, waitTime / 100) {
                            @Override
                            public void onTick(long millFish) {
                                tvJumpTime.setText(DateUtil.formatDuration(millFish));
                            }

                            @Override
                            public void onFinish() {
                                tvJumpTime.setText("00:00");
                                jumpLayout.setVisibility(View.GONE);
                                recordLayout.setVisibility(View.GONE);
                                showNextSentence();
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.getInstance().showCustomToast(activity, "视频播放失败，请退出并清除缓存后重新下载视频", false);
            }
        };
        videoPlayer.setPlayerCallback(videoCallback);
    }

    private void showExamData(final String json) {
        // Parsing also fills videoFileList, videoUrl, videoBgUrl and sentenceList as side effects,
        // and the later steps in this runnable read them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExamDubbingNativeEntity entity = parseExamEntity(json);
                if (entity != null) {
                    dubbingEntity = entity;
                    resetPlayer();
                    recordLayout.setVisibility(View.GONE);
                    //播放界面静止状态，展示的图片
                    videoPlayer.setVideoCoverShowByUrl(dubbingEntity.getVideoImg());
                    recordContentLayout.setVisibility(View.GONE);
                    totalPlayCount = entity.getVedioPlayNum();
                    // The local paths are derived from the URLs, so they are set even while the
                    // files still have to be downloaded.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        localVideoPath = buildLocalPath(videoUrl);
                    }
                    if (!TextUtils.isEmpty(entity.getVideoBg())) {
                        localAudioPath = buildLocalPath(videoBgUrl);
                    }
                    // When every file is already on disk the first play starts at once; otherwise
                    // playNext waits for onFinished of the batch download.
                    if (videoFileList.size() <= 0) {
                        playNext();
                    } else {
                        downloadVideos(videoFileList);
                    }
                }
            }
        });
    }

    private void downloadVideos(ArrayList<String> videoFileList) {
        // Shows the cover image while downloading; the outcome arrives in downloadCallback.
        if (dubbingEntity == null) {
            return;
        }
        String videoImg = dubbingEntity.getVideoImg();
        LogUtils.error("ExamDubbingFrag", "downVideo——>" + "videoImg=" + videoImg);
        if (!StringUtils.isEmpty(videoImg)) {
            videoPlayer.setVideoCoverShowByUrl(videoImg);
        }
        new NetworkRequestWrapper(activity).downloadBatch(videoFileList, 22, downloadCallback);
    }

    /**
     * In stage 0 this starts the next full play together with the background audio, and does
     * nothing once totalPlayCount plays have started. In stage 1 it plays only the current
     * sentence's clip and posts sentenceWaitRunnable to fire after the clip's duration. For
     * example, start 4000 and duration 2500 play the range 4000 to 6500 ms and post the runnable
     * after 2500 ms.
     */
    private void playNext() {
        // finishing is set on submit, so this check stops a late callback from restarting
        // playback.
        if (finishing) {
            return;
        }
        if (playStage == 0) {
            playedCount++;
            if (playedCount <= totalPlayCount) {
                ToastUtil.getInstance().showCustomToast(activity, "正在播放第" + playedCount + "/" + totalPlayCount + "遍", false);
                videoPlayer.setVideoCoverShowByUrl(dubbingEntity.getVideoImg());
                videoPlayer.setVideoPath(localVideoPath);//将本地视频地址传递给播放器
                videoPlayer.setAudioSource(localAudioPath);
                videoPlayer.startVideo();
            }
        } else {
            // An index at or past sentenceCount means every sentence has been answered.
            if (currentSentenceIndex >= sentenceCount) {
                return;
            }
            TempEntity entity = sentenceList.get(currentSentenceIndex);
            int start = entity.getStart();
            int duration = entity.getDuration(); //duration持续时间
            videoPlayer.startPlayback(localVideoPath, start, start + duration, false, null, null);
            handler.postDelayed(sentenceWaitRunnable, duration);
        }
    }

    /**
     * Download progress is shown on the player; results per file are ignored and only the batch
     * outcome in onFinished counts.
     */
    BatchFileListener downloadCallback = new BatchFileListener() {
        @Override
        public void onStart() {
            videoPlayer.setProgressbarDownloadVisible(true);
            videoPlayer.setIvDownloadResultVisible(false);
        }

        @Override
        public void onLoading(float progress) {
            videoPlayer.setDownloadProgress(progress);
        }

        @Override
        public void onFileSuccess(String url, String filePath, long timeStamp) {
        }

        @Override
        public void onFileFailed(String url, int errCode, String errInfo, long timeStamp) {
        }

        @Override
        public void onFinished(int errCode, int count, long timeStamp) {
            // Playback starts only when errCode is at least the number of requested files. With
            // two files, an errCode of 2 plays, while 1 shows the failure toast and leaves the
            // player stopped.
            if (finishing) {
                return;
            }
            int downloadCount = videoFileList == null ? 0 : videoFileList.size();
            if (errCode >= downloadCount) {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(true);
                videoPlayer.setIvDownloadResultVisible(false);
                playNext();
            } else {
                videoPlayer.setProgressbarDownloadVisible(false);
                videoPlayer.setIvDownloadResultVisible(true);
                videoPlayer.setIvDownloadResultRes(false);
                ToastUtil.getInstance().showCustomToast(activity, "视频加载失败！", true);
            }
        }
    };

    /**
     * Maps a URL to soundDir followed by the URL's file name, so two URLs with the same file name
     * map to one local file.
     */
    public static String buildLocalPath(String url) {
        String _fileName = StringUtils2.getFileName(url);
        return StoragePaths.soundDir + _fileName;
    }

    private void resetPlayer() {
        // Releases the player and goes back to stage 0 with no plays counted and sentence 0
        // current, so a newly parsed question starts from its first viewing.
        videoPlayer.releasePlayer(false);
        videoPlayer.setVideoPath(localVideoPath);
        currentSentenceIndex = 0;
        playStage = 0;
        playedCount = 0;
    }


    private ExamDubbingNativeEntity parseExamEntity(final String json) {
        // Only media not already present locally is put into videoFileList. The sentences are read
        // separately from the raw JSON's sentence array as TempEntity objects and copied onto the
        // entity. Exceptions are only logged; if the first parse throws, the blank entity created
        // above is returned.
        ExamDubbingNativeEntity entity = new ExamDubbingNativeEntity();
        try {
            entity = JsonParser.fromJson(json, ExamDubbingNativeEntity.class);
            videoFileList = new ArrayList<>();
            subTitle = entity.getSubTitle();
            videoUrl = entity.getVideo();
            videoBgUrl = entity.getVideoBg();//背景音频
            currentProcess = DataUtils.convertToString(entity.getCurProcess(), "1");
            if (!LocalFileUtil.isDubbingFileExists(videoBgUrl)) {
                videoFileList.add(videoBgUrl);
            }
            if (!LocalFileUtil.isDubbingFileExists(videoUrl)) {
                videoFileList.add(videoUrl);
            }
            JSONObject object = new JSONObject(json);
            if (object.has("sentence")) {
                sentenceList = JsonParser.fromJsonList(object.getString("sentence"), TempEntity.class);
                if (sentenceList != null) {
                    sentenceCount = sentenceList.size();
                }
                entity.setSentence(sentenceList);
            }
        } catch (Exception e) {
            LogUtils.error("ExamDubbingFrag", "initVideoDataAndView——>e=" + e.toString());
        }
        return entity;
    }

    @Override
    protected void initBefore() {
        super.initBefore();
    }


    private void submitResult() {
        // Builds the submission from the stored result of every sentence, with currentSentence's
        // model id as the question id. finishing is set before the endVideoRecord message is sent,
        // so that playNext, the download callback and startRecord stop. With no examCallback,
        // nothing is sent and finishing stays false.
        ExamDubbingSubmitEntity submitEntity = ExamUtils.buildSubmitEntity(currentSentence.getModel_id(), dubbingEntity.getModel_type(), sentenceList);
        videoPlayer.rewind();
        ToastUtil.getInstance().showCustomToast(activity, "本题配音结束", true);
        if (examCallback != null) {
            finishing = true;
            examCallback.onSendMsg("endVideoRecord", " {id:" + submitEntity.model_id + " ,data: " + JsonParser.toJson(submitEntity) + "}");
            examCallback.onRemoveFragment();
        }
    }

    private void stopCountDown() {
        // Cancels the running countdown and also ends the progress bar's own timer, which
        // startRecord started separately.
        if (countDownTimer != null) {
            countDownTimer.cancel();  //倒计时停止
            countDownTimer = null;
        }
        recordProgressBar.finishTimer();
    }

    private void showRetryDialog(final String errMsg) {
        // Stops all timing and pauses the video, then offers to record the same sentence again.
        stopCountDown();
        final String finalErrMsg = PermissionHelper.getScoreErrorMessage(activity, errMsg);
        // Clamps the index so that the retry targets the last sentence when the index has already
        // run past the end.
        if (currentSentenceIndex >= sentenceCount) {
            currentSentenceIndex = sentenceCount - 1;
        }
        videoPlayer.pauseVideo();
        waitingForRetry = true;
        retryDialog = new SwitchDialog(activity, finalErrMsg, "重新录音", new SwitchDialog.ButtonListener() {
            @Override
            public void onAction() {
                retryDialog.dismiss();
                if (sentenceList == null) {
                    return;
                }
                TempEntity entity = sentenceList.get(currentSentenceIndex);
                requestRecordPermission(entity);
            }
        });
        retryDialog.show();
    }

    private void requestRecordPermission(final TempEntity entity) {
        // If the permission has to be requested, the sentence is serialized to JSON and passed
        // through requestPermissions, so that onPermissionGranted can rebuild it and record the
        // same sentence.
        PermissionUtils.requestPermission(activity, false, Manifest.permission.RECORD_AUDIO, getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                startRecord(entity);
            }

            @Override
            public void onDenied() {
                String param = JsonParser.toJson(entity);
                requestPermissions(param, Manifest.permission.RECORD_AUDIO);
            }
        });
    }

    @Override
    protected void onPermissionGranted(String param) {
        super.onPermissionGranted(param);
        // Rebuilds the sentence that requestRecordPermission serialized into param.
        startRecord(JsonParser.fromJson(param, TempEntity.class));
    }

    /**
     * Plays a ding, then after 600 ms starts the engine on the sentence text. The sentence clip is
     * replayed muted so the student can speak over it. Both the progress bar and an answer
     * countdown of answer_time ms start, and when the countdown ends it stops the recorder. The
     * score comes back through onRecordResult or onRecordError.
     */
    protected void startRecord(TempEntity entity) {
        if (checkPermission(Manifest.permission.RECORD_AUDIO)) {
            try {
                if (entity == null) return;
                // Calls within 500 ms of the last accepted one are dropped, so repeated triggers
                // start only one recording. Nothing starts after submit.
                if (System.currentTimeMillis() - lastRecordTime > 500 && !finishing) {
                    lastRecordTime = System.currentTimeMillis();
                    waitingForRetry = false;
                    currentSentence = entity;
                    soundPlayer.play(activity, R.raw.ding);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // real_text is preferred, and the displayed text is the fallback.
                            String text = currentSentence.getReal_text();
                            if (TextUtils.isEmpty(text)) {
                                text = currentSentence.getText();
                            }
                            if (text != null) {
                                // The path is recordDir, then selfId, then the sentence id, with
                                // no separator between them.
                                String result = StoragePaths.recordDir + selfId + currentSentence.getId();
                                ArrayList<String> textLists = DataUtils.parseJsonStringList(text);
                                ExamUtils.startEvaluation(currentSentence.getEngine_type(), recorder, text, textLists, currentSentence.getKey_list(), currentSentence.getUnkey_list(), result);
                                answerTime = currentSentence.getAnswer_time();
                                int start = currentSentence.getStart();
                                int duration = currentSentence.getDuration();
                                tvRemainTime.setText("剩余时间：" + DateUtil.formatDuration(answerTime));
                                videoPlayer.startPlayback(localVideoPath, start, start + duration, false, null, null);
                                videoPlayer.setSilence(true);
                                recordProgressBar.startKsRecord(handler, answerTime, false);
                                // The tick interval is one hundredth of the answer time, e.g.
                                // 10000 ms updates the remaining time every 100 ms.
                                countDownTimer = new CountDownTimer(answerTime, answerTime / 100) {
                                    @Override
                                    public void onTick(long millFish) {
                                        tvRemainTime.setText("剩余时间：" + DateUtil.formatDuration(millFish));
                                    }

                                    @Override
                                    public void onFinish() {
                                        stopRecording2();
                                    }
                                }.start();
                            }
                        }
                    }, 600);
                }
            } catch (Exception e) {
                LogUtils.error("ExamDubbingFrag", "goToRecord——>e=" + e.toString());
            }
        } else {
            requestPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    private void stopRecording2() {
        if (recorder != null) {
            recorder.stopRecord(handler);
        }
    }

    /**
     * Shows the current sentence's text, parsed as HTML so that markup in it renders, along with
     * its translation, and then plays its clip through playNext. A null text shows as empty.
     * Android 24 and later use the overload of Html.fromHtml that takes flags.
     */
    private void showNextSentence() {
        if (sentenceList == null) return;
        TempEntity entity = sentenceList.get(currentSentenceIndex);
        if (entity != null) {
            recordContentLayout.setVisibility(View.VISIBLE);
            Spanned textSpan;
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                textSpan = entity.getText() == null ? Html.fromHtml("", 0) : Html.fromHtml(entity.getText(), 0);
            } else {
                textSpan = entity.getText() == null ? Html.fromHtml("") : Html.fromHtml(entity.getText());
            }
            tvEnglishText.setText(textSpan);
            tvChineseText.setText(entity.getTranslation());
        }
        playNext();
    }

    /**
     * Runs when a sentence clip should have ended. It counts down wait_time ms on the jump layout,
     * then shows the record layout and asks for the microphone to record that sentence. The entity
     * is read when the runnable runs, so the countdown records the sentence that was current at
     * that moment.
     */
    private Runnable sentenceWaitRunnable = new Runnable() {
        @Override
        public void run() {
            final TempEntity entity = sentenceList.get(currentSentenceIndex);
            int waitTime = (int) entity.getWait_time();
            jumpLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            countDownTimer = new CountDownTimer(waitTime, waitTime / 100) {
                @Override
                public void onTick(long millFish) {
                    tvJumpTime.setText(DateUtil.formatDuration(millFish));
                }

                @Override
                public void onFinish() {
                    tvJumpTime.setText("00:00");
                    jumpLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    requestRecordPermission(entity);
                }
            }.start();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stage 0 only pauses, so onResume can go on with the viewing. Stage 1 drops the current
        // attempt: the pending wait is removed, the recording is cancelled and the countdown
        // stopped. currentSentenceIndex is left unchanged, so onResume replays that same sentence.
        if (playStage == 0) {
            videoPlayer.pauseVideo();
        } else {
            videoPlayer.pauseVideo();
            videoPlayer.rewind();
            jumpLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            handler.removeCallbacks(sentenceWaitRunnable);
            recorder.cancelRecord();
            stopCountDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is recreated if missing, and the recorder listener is attached again before
        // any playback.
        if (handler == null) {
            handler = new Handler();
        }
        recorder.setListener(engineListener);
        if (playStage == 0) {
            // Before the first play (the files still downloading) there is nothing to resume.
            if (playedCount == 0) return;
            videoPlayer.setVideoPath(localVideoPath);//将本地视频地址传递给播放器
            videoPlayer.restorePosition();
            videoPlayer.startVideo();//开始播放视频
        } else {
            // Restarts the current sentence from its clip, since onPause dropped any wait or
            // recording that was in progress.
            playNext();
        }
    }


    @Override
    protected void onRecordResult(RecordResult result, String filePath, String resultPath, String param) {
        // Stores the engine's scores and the file path on the sentence at currentSentenceIndex,
        // marks it as not offline, and advances. A result that arrives when the index is already
        // past the end is ignored. While sentences remain, the next one is shown; after the last
        // one, e.g. index 3 of 3, the answers are submitted.
        super.onRecordResult(result, filePath, resultPath, param);
        LogUtils.error("ExamDubbingFrag", "onRecordFinished——>result=" + JsonParser.toJson(result));
        stopCountDown();
        if (currentSentenceIndex >= sentenceCount) {
            return;
        }
        TempEntity entity = sentenceList.get(currentSentenceIndex);
        entity.setOffline(false);
        entity.setLocalRecord(filePath);
        entity.setResult(result);
        entity.setAudioUrl(result.getAudioUrl());
        // Stored in lower case with spaces removed.
        entity.set_from(DataUtils.removeSpacesLower(String.valueOf(result.getFrom())));
        entity.setFluency(result.getFluency());
        entity.setIntegrity(result.getIntegrity());
        entity.setPronunciation(result.getPronunciation());
        entity.setScore(String.valueOf(result.getScore()));
        entity.setRecordId(result.getId());
        currentSentenceIndex++;
        if (currentSentenceIndex < sentenceCount) {
            tvJumpTime.setText("00:00");
            jumpLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            showNextSentence();
        } else {
            submitResult();
        }
    }

    @Override
    protected void onRecordError(String errMsg) {
        super.onRecordError(errMsg);
        showRetryDialog(errMsg);
    }

    @Override
    protected void stopRecording() {
        // Stops only the video; the recorder itself is stopped by stopRecording2.
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }
}
