/*
 * Runs one exam item whose question is a video, in one of two modes read from the arguments. In
 * mode "1" it plays a locally cached video. When the video finishes, it reports the item id to the
 * exam callback and removes itself. In mode "2" it shows a spoken intro and then records the
 * student while the video plays muted, timed to the video's length. The result or a retry dialog
 * follows. parseExamData fills the shared fields (mediaUrl, switchId, introText, title) that later
 * steps read, and goToRecord stores tempEntity, which onRecordResult needs. onResume starts the
 * flow each time, onPause rewinds and cancels the countdowns, and onStop releases audio, the
 * recorder and the player.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.player.CustomVVP;
import com.lanvifen.studentshd.global.player.CustomVVPAdapter;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionHelper;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.ExamSwitchNative;
import com.lanvifen.studentshd.studycenter.entity.TempEntity;
import com.lanvifen.studentshd.studycenter.entity.WebRecordResult;
import com.lanvifen.dataparser.json.JsonParser;

import java.io.File;
import java.util.ArrayList;

/**
 * 类说明：题目是视频模式的fragment
 */

public class ExamVideoFragment extends ExamBaseFragment {
    private TextView topLeftText, topRightText;
    private LinearLayout backLayout;
    private TextView descText;

    private CustomVVP videoPlayer;
    private RelativeLayout recordLayout;
    private PlayerProgressBar recordProgress;
    private TextView timeText;
    private TextView previousText, nextText;
    private SwitchDialog switchDialog;

    private CountDownTimer recordCountDown;
    private CountDownTimer introCountDown;
    private TempEntity tempEntity;
    private MediaPlayer introPlayer;
    /**
     * Raw JSON item text from the arguments; parsed again on every onResume.
     */
    private String dubbingData;//配音(数据)
    private String selfId;//每个题目自己的id

    /**
     * Any other value makes onResume leave through onBackPressed.
     */
    private String examType;//1:视频播放模式，2:视频+录音模式
    /**
     * Read from the player in prepareRecord; it sizes the record countdown and progress bar.
     */
    private int videoTime;//视频时长
    private int remainingTime;
    /**
     * Set by loadVideo or prepareRecord, and reused by goToRecord to restart the video.
     */
    private String localVideoPath;// 本地视频路径
    private String mediaUrl;//视频url
    private String introText;//指导语文本
    /**
     * Serialized record part of the item, kept so the retry dialog in onRecordError can start
     * recording again.
     */
    private String recordJson;//录音data
    private String title2;//标题
    private String switchId;//切换id

    @Override
    protected int getLayoutId() {
        LogUtils.error("ExamVideoFrag", "ExamVideoFrag——>");
        return R.layout.fragment_exam_video_layout;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        selfId = bundle.getString("self_id");
        dubbingData = bundle.getString("data");
        examType = bundle.getString("type");
        // Set after the base parse, so it replaces whatever the base class put in engineType.
        engineType = 1023;
        LogUtils.error("ExamVideoFrag", "alex——initExtras——mDubbingData=" + dubbingData);
    }

    @Override
    protected void initViews() {
        super.initViews();

        backLayout = (LinearLayout) findView(R.id.layout_back);
        topLeftText = (TextView) findView(R.id.tv_topbar_left);
        topRightText = (TextView) findView(R.id.tv_topbar_right);
        descText = (TextView) findView(R.id.tv_desc);
        videoPlayer = (CustomVVP) findView(R.id.player_video);

        recordLayout = (RelativeLayout) findView(R.id.rl_record);
        recordProgress = (PlayerProgressBar) findView(R.id.ks_record);
        timeText = (TextView) findView(R.id.ks_record_time_tv);
        previousText = (TextView) findView(R.id.tv_previous);
        nextText = (TextView) findView(R.id.tv_next);

        backLayout.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        previousText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        topRightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                showExitDialog();
                break;
            case R.id.tv_previous:
                switchSentence(0);
                break;
            case R.id.tv_next:
                switchSentence(1);
                break;
            case R.id.tv_topbar_right:
                ToastUtil.getInstance().showToast(activity, getString(R.string.oral_item_is_doing));
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initEngine();
    }

    private void initEngine() {
        // The player is only configured here; playback starts from loadVideo or goToRecord.
        videoPlayer.setPlayerOptions(false, false, false, false, false);
        videoPlayer.setImgBackVisible(false);
        videoPlayer.setImgBack2Hide(true);
        videoPlayer.setPlayerCallback(new CustomVVPAdapter(activity, videoPlayer) {

            // Only mode "1" ends the item on completion; in mode "2" the record countdown ends it.
            @Override
            public void onComplete() {
                super.onComplete();
                if ("1".equals(examType)) {//视频播放模式
                    videoPlayer.rewind();
                    if (examCallback != null) {
                        examCallback.onSendMsg("videoEnd", "{id:" + switchId + "}");
                        examCallback.onRemoveFragment();
                        LogUtils.error("ExamVideoFrag", "alex——onRemoveFragment——onCompleted");
                    }
                }
            }

            // In mode "2" the recorder and timer stop first, so a failed video also ends the
            // recording before the error is reported and the fragment removed.
            @Override
            public void onError() {
                if ("2".equals(examType)) {//视频+录音模式
                    recorder.stopRecord();
                    stopRecordTimer();
                }
                if (examCallback != null) {
                    examCallback.onSendMsg("videoError", "{id:" + switchId + "}");
                    examCallback.onRemoveFragment();
                    LogUtils.error("ExamVideoFrag", "alex——onRemoveFragment——onError");
                }
            }
        });
    }

    private void showIntroVideo(final String json) {
        // Parsing also writes the title TextView, so the whole step runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ExamSwitchNative esn = parseExamData(json);
                descText.setText(introText);
                playIntroAudio(esn);
            }
        });
    }

    /**
     * 播放指导语音频
     */
    private void playIntroAudio(final ExamSwitchNative esn) {
        try {
            // A new player is created on every call, after any previous one is released.
            // releaseAudio releases it and clears the field.
            releaseAudio();
            introPlayer = new MediaPlayer();
            introPlayer.reset();
            String audioUrl = esn.getText().getIntro_audio();
            // A source is set only when the URL contains "http"; otherwise prepareAsync fails and
            // the catch block moves on to recording.
            if (audioUrl.contains("http")) {
                introPlayer.setDataSource(audioUrl);
            }
            introPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            introPlayer.prepareAsync();
            introPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    recordProgress.setImageResource(R.drawable.volume_icon_roll_exam);
                    AnimationDrawable animationDrawable = (AnimationDrawable) recordProgress.getDrawable();
                    animationDrawable.start();
                    if (introPlayer != null) {
                        introPlayer.start();
                    }

                    // The interval is one hundredth of the audio length, giving about 100 ticks; a
                    // 12000 ms intro ticks every 120 ms.
                    introCountDown = new CountDownTimer(mp.getDuration(), mp.getDuration() / 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timeText.setText("题目说明：" + DateUtil.formatDuration(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            recorder.finishRecord(handler);
                        }
                    }.start();
                }
            });
            // When the intro ends, the record icon is restored and the player is freed before the
            // recording flow begins.
            introPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    recordProgress.clearAnimation();
                    recordProgress.setImageResource(R.drawable.ks_record);
                    releaseAudio();

                    prepareRecord(esn);
                }
            });
            // On an intro error the student gets a toast and goes on to the recording anyway, so a
            // bad intro never blocks the item.
            introPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    recordProgress.clearAnimation();
                    recordProgress.setImageResource(R.drawable.ks_record);
                    releaseAudio();
                    ToastUtil.getInstance().showToast(activity,"答题指导语播放失败，请开始录音吧~");
                    prepareRecord(esn);
                    return false;
                }
            });
        } catch (Exception e) {
            LogUtils.error("ExamVideoFrag", "playIntroVideo——>e=" + e.toString());
            ToastUtil.getInstance().showToast(activity,"答题指导语播放失败，请开始录音吧~");
            prepareRecord(esn);
        }
    }

    /**
     * Does nothing when mediaUrl is empty or the player is gone, so no recording starts in that
     * case. The local path here comes from StringUtils2.buildFileUrl, not from the lookup that
     * loadVideo uses.
     */
    private void prepareRecord(ExamSwitchNative esn) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            localVideoPath = StringUtils2.buildFileUrl(mediaUrl);
            if (videoPlayer != null) {
                videoPlayer.setVideoPath(localVideoPath);
                videoTime = videoPlayer.getVideoDuration(localVideoPath);
                recordJson = JsonParser.toJson(esn.getRecord());
                requestRecordPermission(recordJson);
            }
        }
    }

    /**
     * When permission is granted it goes straight to goToRecord. On denial it asks the system, and
     * the onPermissionGranted override continues with the JSON it receives.
     */
    private void requestRecordPermission(final String json) {
        PermissionUtils.checkPermission(activity, false, Manifest.permission.RECORD_AUDIO,
                getString(R.string.common_intro_record), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        goToRecord(json);
                    }

                    @Override
                    public void onDenied() {
                        requestPermissions(Manifest.permission.RECORD_AUDIO);
                    }
                });
    }

    @Override
    protected void onPermissionGranted(String requestJson) {
        super.onPermissionGranted(requestJson);
        goToRecord(requestJson);
    }

    /**
     * Parses the record settings, plays a ding, and 600 ms later starts the evaluation. The delay
     * presumably keeps the ding out of the recording.
     */
    protected void goToRecord(final String json) {
        try {
            tempEntity = JsonParser.fromJson(json, TempEntity.class);
            // If the JSON does not parse, nothing is recorded and no message is shown.
            if (tempEntity == null) return;
            soundPlayer.play(activity, R.raw.ding);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String textStr = tempEntity.getText();
                    if (textStr != null) {
                        // The id parts are joined with no separator; selfId "a" and item id "7"
                        // give recordDir + "a7".
                        String saveFileName = StoragePaths.recordDir + selfId +
                                tempEntity.getId();
                        ArrayList<String> textList = DataUtils.parseJsonStringList(textStr);
                        ExamUtils.startEvaluation(tempEntity.getEngine_type(), recorder, textStr, textList,
                                tempEntity.getKey_list(), tempEntity.getUnkey_list(), saveFileName);
                        // In mode "2" the video restarts muted from its start. The progress bar
                        // and countdown both use videoTime, so the answer window matches the clip;
                        // a 45000 ms clip ticks every 450 ms.
                        if ("2".equals(examType)) {//视频+录音模式
                            remainingTime = videoTime;
                            LogUtils.error("ExamVideoFrag", "alex——goToRecord——videoTime=" + videoTime);
                            timeText.setText("剩余时间：" + DateUtil.formatDuration(remainingTime));
                            videoPlayer.setVideoPath(localVideoPath);
                            videoPlayer.startVideo();
                            videoPlayer.setSilence(true);
                            recordProgress.startKsRecord(handler, remainingTime, false);
                            recordCountDown = new CountDownTimer(remainingTime, remainingTime / 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timeText.setText("剩余时间：" + DateUtil.formatDuration(millisUntilFinished));
                                }

                                @Override
                                public void onFinish() {
                                    LogUtils.error("ExamVideoFrag", "alex——goToRecord——onFinish");
                                    // When the window runs out the recorder finishes the
                                    // evaluation instead of the student stopping it.
                                    recorder.finishRecord(handler);
                                }
                            }.start();
                        }
                    }
                }
            }, 600);
        } catch (Exception e) {
            LogUtils.error("ExamVideoFrag", "goToRecord——>e=" + e.toString());
        }
    }

    /**
     * The intro timer is cancelled first, so its onFinish cannot fire after the player is gone.
     * Clearing the field makes the null check in onPrepared skip start.
     */
    private void releaseAudio() {
        stopIntroTimer();
        if (introPlayer != null) {
            try {
                if (introPlayer.isPlaying()) {
                    introPlayer.stop();
                }
                introPlayer.reset();
                introPlayer.release();
                introPlayer = null;
            } catch (Exception e) {
                LogUtils.error("ExamVideoFrag", "releaseAudio——>e=" + e.toString());
            }
        }
    }

    /**
     * Mode "1" only plays a file already in the bridge's audio directory, named from the URL. A
     * missing URL or file shows the same toast and nothing plays.
     */
    private void loadVideo(String json) {
        parseExamData(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mediaUrl)) {
                    File file = new File(EkwJsBridge.getAudioPath(),
                            FileUtils.convertUrlToFileName(mediaUrl));
                    if (file.isFile() && file.exists()) {
                        localVideoPath = file.getAbsolutePath();
                        videoPlayer.setVideoPath(localVideoPath);
                        videoPlayer.startVideo();
                    } else {
                        ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
                    }
                } else {
                    ToastUtil.getInstance().showToast(activity, "媒体资源不存在，请返回重新下载");
                }
            }
        });
    }

    /**
     * Fills the shared fields and the title view from the item JSON. If parsing throws, the error
     * is logged, fields not yet reached keep earlier values, and a blank entity is returned when
     * fromJson itself threw.
     */
    private ExamSwitchNative parseExamData(String json) {
        ExamSwitchNative result = new ExamSwitchNative();
        try {
            result = JsonParser.fromJson(json, ExamSwitchNative.class);
            title2 = result.getText().getTitle();
            topLeftText.setText(title2);
            introText = result.getText().getIntro_text();
            // currentProcess belongs to the base class; it is set from the item's process.cur
            // value.
            currentProcess = result.getText().getProcess().getCur();
            mediaUrl = result.getUrl();
            switchId = result.getId();
        } catch (Exception e) {
            LogUtils.error("ExamVideoFrag", "initVideoDataAndView——>e=" + e.toString());
        }
        return result;
    }

    @Override
    protected void onRecordStart() {
        super.onRecordStart();
        LogUtils.error("ExamVideoFrag", "alex——onRecordStart");
    }

    /**
     * Reads tempEntity from goToRecord to tag the result with the item id and engine type. It then
     * rewinds the video, sends "videoRecordEnd" with the converted result, and removes the
     * fragment.
     */
    @Override
    protected void onRecordResult(RecordResult result, String fileName, String type, String text) {
        super.onRecordResult(result, fileName, type, text);
        LogUtils.error("ExamVideoFrag", "alex——onRecordFinished");
        LogUtils.error("ExamVideoFrag", "onRecordFinished——>" + JsonParser.toJson(result));
        stopRecordTimer();
        WebRecordResult webResult = ExamUtils.toWebRecordResult(
                tempEntity.getId(), result, tempEntity.getEngine_type());
        videoPlayer.rewind();
        if (examCallback != null) {
            examCallback.onSendMsg("videoRecordEnd", " {id:" + tempEntity.getId() + " ,data: " +
                    JsonParser.toJson(webResult) + "}");
            examCallback.onRemoveFragment();
            LogUtils.error("ExamVideoFrag", "alex——onRemoveFragment——onRecordFinished");
        }
    }

    /**
     * Safe to call repeatedly: the countdown is cancelled only once, and the progress bar is
     * finished every time.
     */
    private void stopRecordTimer() {
        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
        }
        recordProgress.finishTimer();
    }

    private void stopIntroTimer() {
        if (introCountDown != null) {
            introCountDown.cancel();
            introCountDown = null;
        }
    }

    /**
     * Instead of ending the item, it rewinds the video and offers a retry. The retry goes through
     * the permission check again with the saved recordJson.
     */
    @Override
    protected void onRecordError(String msg) {
        super.onRecordError(msg);
        LogUtils.error("ExamVideoFrag", "alex——onRecordError");
        stopRecordTimer();
        String errorMsg = PermissionHelper.getScoreErrorMessage(activity, msg);
        videoPlayer.rewind();
        switchDialog = new SwitchDialog(activity, errorMsg, "重新录音", new SwitchDialog.ButtonListener() {
            @Override
            public void onAction() {
                switchDialog.dismiss();
                requestRecordPermission(recordJson);
            }
        });
        switchDialog.show();
    }

    /**
     * Runs from onStop and releases the intro player, recorder and video together.
     */
    @Override
    protected void stopRecording() {
        LogUtils.error("ExamVideoFrag", "alex——releaseData");
        releaseAudio();
        if (recorder != null) {
            recorder.stopRecord();
        }
        recorder.stopRecord();
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    /**
     * The mode branch runs on every resume, so coming back after a pause starts the item again
     * from the video or intro.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.error("ExamVideoFrag", "alex——onResume");
        if (handler == null) {
            handler = new Handler();
        }
        if ("1".equals(examType)) {//视频播放模式
            recordLayout.setVisibility(View.GONE);
            loadVideo(dubbingData);
            LogUtils.error("ExamVideoFrag", "alex——onResume——EXAM_VIDEO_PLAY——mDubbingData=" + dubbingData);
        } else if ("2".equals(examType)) {//视频+录音模式
            recordLayout.setVisibility(View.VISIBLE);
            showIntroVideo(dubbingData);
            LogUtils.error("ExamVideoFrag", "alex——onResume——EXAM_VIDEO_PLAY_RECORD——mDubbingData=" + dubbingData);
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Pausing rewinds the video and cancels both countdowns; the recorder and intro audio keep
     * running until onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error("ExamVideoFrag", "alex——onPause");
        videoPlayer.pauseVideo();
        videoPlayer.rewind();//重置
        stopRecordTimer();
        stopIntroTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRecording();
        LogUtils.error("ExamVideoFrag", "alex——onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.error("ExamVideoFrag", "alex——onDestroy");
    }
}
