/*
 * Hosts a web page and turns its events into native screens: challenge and practice-again
 * launches, a refresh timestamp, and the playback of dubbing records. A challenge or practice
 * request stores a TutourH5Entity and passes a one-shot click guard. getWebActivityClass then
 * picks a request code by biz, and onSuccess routes the reply: for 710/711 the audio is fetched
 * through downloadManager and DownloadCallback before openTutorActivity, and for 700 missing files
 * go through downloadAll and downloadListener before openDubbingActivity. A record request (20029)
 * fills segment lists in handleRecordData, downloads what is missing, and merges the clips on a
 * worker thread; DubbingHandler then opens the record screen. The shared loadingDialog,
 * isCancelled and the delayed runnables are all checked or cancelled by onStop, so work that
 * finishes after the fragment stops does nothing visible.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogTwo;
import com.lanvifen.studentshd.global.customview.loading.LoadingDialog;
import com.lanvifen.studentshd.global.customview.loading.NetworkLoader;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.global.utils.ComposeUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseWebViewFragment;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingDoAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingRecordVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingSelfHistoryVideoAct;
import com.lanvifen.studentshd.oraltraining.activity.TutorReadCommonStartActivity;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingRecordEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.TutourH5Entity;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests pass this fragment as their callback, so every response comes back through onSuccess or
 * onError, told apart by its request code.
 */
public class UserClassDynamicWebFragment extends BaseWebViewFragment implements BaseNetFragment.ResultCallback {
    //课堂相关
    private TutourH5Entity tutorEntity;
    //趣话配音
    private FunnyDubbingTextEntity textEntity;
    /**
     * handleFunnyDubbing sets this to null before its downloads, and handleRecordData fills it, so
     * after a batch download its value tells the two flows apart.
     */
    private FunnyDubbingRecordEntity recordEntity = null;
    /**
     * True only after a "challenge" event and false after "doItAgain"; it is forwarded unchanged
     * as the "pk" extra.
     */
    private boolean isPk = false;
    /**
     * Set before requestDubbingRecord, because handleRecordData reads the score fields and
     * openRecordActivity picks its target screen from it.
     */
    private boolean isSelfDubbing = false;
    /**
     * One Segment per answer sentence, rebuilt by handleRecordData and read by composeRunnable on
     * the worker thread.
     */
    private ArrayList<Segment> mediaSegments;
    private ArrayList<TimeFragment> timeFragments;
    private String localAudioPath;
    private String localVideoAudioPath;
    /**
     * Path of the merged audio. It is built from soundDir, the student uid, the answer's score
     * string and the file name of videoAudioUrl, and always ends in ".mp3".
     */
    private String composePath;
    private String dubbingName;
    private OrdinaryDialogTwo challengeDialog;
    private String score;
    private String shareUrl;
    private String shareId;
    private String unitId;
    private String articleId;
    private String biz;
    private String bookId;
    private String path;
    private String topicName;
    private int vipFlag;
    private String displayTimes;
    /**
     * True when the record's nowTime minus its times is more than 24 * 3600 = 86400. For example,
     * 100000 - 10000 = 90000 gives true.
     */
    private boolean isNoVip = false;

    private String audioUrl;
    private String videoAudioUrl;
    /**
     * Kept as a field so onStop can hand the same list to NetworkLoader.retry while a batch
     * download is in progress.
     */
    private ArrayList<String> downloadList;

    /**
     * Holds 115, 112 or 125, set from the response code in onSuccess; openActivityRunnable uses it
     * after a download to choose which screen to open.
     */
    private int openType;

    private OralTrainingDownloadDialog downloadManager;
    /**
     * Set to TYPE_ONE while progress arrives, TYPE_TWO when DownloadCallback.onCancel runs and
     * TYPE_THREE when onUploadDone runs; onResume reads it to restore or close the download
     * window.
     */
    private int downloadState;//下载状态
    private LoadingDialog loadingDialog;

    @Override
    public void onResume() {
        super.onResume();
        isCancelled = false;
        LaunchFlags.clickGuard = false;
        // Segment and time lists are created on the first resume. handleRecordData recreates them
        // before filling them for each record, so a record still being fetched keeps its own.
        if (mediaSegments == null) {
            mediaSegments = new ArrayList<>();
            timeFragments = new ArrayList<>();
        }
        // The download window object is made once. On later resumes it is shown again if a
        // download was still in progress, or closed if the download had already ended either way.
        if (downloadManager == null) {
            downloadManager = new OralTrainingDownloadDialog(activity);
        } else {
            if (downloadState == OralTrainingDownloadDialog.TYPE_ONE) {
                downloadManager.reshowWindow();
            }
            if (downloadState == OralTrainingDownloadDialog.TYPE_TWO || downloadState == OralTrainingDownloadDialog.TYPE_THREE) {
                downloadManager.dismissWindow(activity);
            }
        }
        // Handler's no-argument constructor binds to the calling thread's Looper, so creating it
        // in onResume makes merge results from the compose thread arrive on the UI thread.
        if (dubbingHandler == null) {
            dubbingHandler = new DubbingHandler();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible loading dialog means a batch download is under way: the list is handed to
        // NetworkLoader.retry and the dialog is dropped, so each runnable that checks
        // loadingDialog == null does nothing later.
        if (loadingDialog != null) {
            NetworkLoader.getInstance().retry(downloadList, requestWrapper);
            loadingDialog.hide();
            loadingDialog = null;
        }
        // Removes every delayed step still waiting, so no screen opens and no window or dialog is
        // touched after the fragment stops.
        if (handler != null) {
            if (openActivityRunnable != null) {
                handler.removeCallbacks(openActivityRunnable);
            }
            if (dismissLoadingRunnable != null) {
                handler.removeCallbacks(dismissLoadingRunnable);
            }
            if (dubbingFinishRunnable != null) {
                handler.removeCallbacks(dubbingFinishRunnable);
            }
            if (dismissDialogRunnable != null) {
                handler.removeCallbacks(dismissDialogRunnable);
            }
        }
        if (dubbingHandler != null) {
            if (openHistoryRunnable != null) {
                dubbingHandler.removeCallbacks(openHistoryRunnable);
            }
            if (dismissHandlerRunnable != null) {
                dubbingHandler.removeCallbacks(dismissHandlerRunnable);
            }
        }
    }

    @Override
    public boolean customizedLocalEvent(String eventTag, String jsonData) {
        LogUtils.error(tag,"jt——>type=" + eventTag + "——>json=" + jsonData);
        boolean isHandled = true;
        switch (eventTag) {
            //再练一次
            case "doItAgain":
                if (!TextUtils.isEmpty(jsonData)) {
                    // Practice-again skips the confirmation dialog and goes straight through the
                    // click guard, as a non-PK launch.
                    tutorEntity = JsonParser.fromJson(jsonData, TutourH5Entity.class);
                    isPk = false;
                    cancelLoadTimeout();
                }
                break;
            case "classtrends_refreshTime":
                // 点击 刷新 刷新时间戳
                if(!TextUtils.isEmpty(jsonData)){
                    try {
                        JSONObject obj = new JSONObject(jsonData);
                        String nowTime = obj.getString("nowTime");
                        // nowTime arrives in milliseconds and is stored in seconds. For example,
                        // "5000" is stored as 5; a missing key raises JSONException, which is
                        // logged.
                        long nowTimeStamp = Long.parseLong(nowTime);
                        String uid = UserPrefs.getInstance().getUid();
                        SharedPrefsUtils.setClassLastTime(activity, uid, nowTimeStamp/1000);//单位秒
                    } catch (JSONException e) {
                        LogUtils.error(tag, "CLASS_TRENDS_REFRESH_TIME——e=" + e.toString());
                    }
                }
                break;
            //口语趣话配音 排行榜
            case "dubbing_details":
                if (!TextUtils.isEmpty(jsonData)) {
                    // Marks the record as the user's own before the request, so the 20029 reply
                    // opens the self-history screen with score data.
                    isSelfDubbing = true;
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        String sid = json.getString("sid");
                        requestDubbingRecord(sid);
                    } catch (Exception e) {
                        LogUtils.error(tag, "ORAL_DUBBING_RANK_SELF——e=" + e.toString());
                    }
                }
                break;
            //挑战模块
            case "challenge":
                if (!TextUtils.isEmpty(jsonData)) {
                    tutorEntity = JsonParser.fromJson(jsonData, TutourH5Entity.class);
                    isPk = true;
                    // A challenge first asks for confirmation; only the dialog's confirm button
                    // continues to the click guard.
                    startLoadTimeout();
                }
                break;
            case "dubbing_rank":
                if (!TextUtils.isEmpty(jsonData)) {
                    // Another user's record: handleRecordData skips the score fields and
                    // openRecordActivity opens the plain record screen.
                    isSelfDubbing = false;
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        String sid = json.getString("sid");
                        requestDubbingRecord(sid);
                    } catch (Exception e) {
                        LogUtils.error(tag, "ORAL_DUBBING_RANK_OTHER——e=" + e.toString());
                    }
                }
                break;
            default:
                isHandled = super.customizedLocalEvent(eventTag, jsonData);
                break;
        }
        return isHandled;
    }

    @Override
    public void onSuccess(String jsonData, int what) {
        if (jsonData == null) {
            return;
        }
        switch (what) {
//挑战课堂
            case 711:
                // openType is stored before handling because a download may finish later and
                // openActivityRunnable reads it then.
                openType = 115;
                handleDownloadedUrl(jsonData, 115);
                break;
            case 710:
                openType = 112;
                handleDownloadedUrl(jsonData, 112);
                break;
//趣话配音
            //请求趣话配音数据
            case 700:
                openType = 125;
                // handleFunnyDubbing does nothing when this parse yields null.
                textEntity = JsonParseUtil.parseFunnyDubbingResult(jsonData);
                handleFunnyDubbing();
                break;
            //请求趣话配音完成的数据
            case 20029:
                if (!TextUtils.isEmpty(jsonData)) {
                    handleRecordData(jsonData);
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int what) {
        // Any failed request releases the click guard and hands the code and message to the shared
        // error handler.
        LaunchFlags.clickGuard = false;
        NetWorkUtil.handleRequestError(errorCode, activity, errorMsg);
    }

    /**
     * 显示即将挑战的确认框
     */
    private void startLoadTimeout() {
        // The dialog is created once and reused; its listener is replaced on each call, so it
        // always acts on the latest tutorEntity.
        if (challengeDialog == null)
            challengeDialog = new OrdinaryDialogTwo(activity);
        OrdinaryDialogTwo.ButtonListener listener = new OrdinaryDialogTwo.ButtonListener() {
            @Override
            public void onCancel() {
                // Dropping tutorEntity and the guard lets the page start a new challenge later.
                tutorEntity = null;
                LaunchFlags.clickGuard = false;
                challengeDialog.dismiss();
            }

            @Override
            public void onSure() {
                cancelLoadTimeout();
            }
        };
        challengeDialog.setButtonListener(listener);
        challengeDialog.setTitleText("即将挑战");
        challengeDialog.setContentText(tutorEntity.getMsg());
        challengeDialog.setCancelText("取消");
        challengeDialog.setSureText("确定");
        challengeDialog.show();
    }

    /**
     * 开始挑战，加锁防止重复进入
     */
    private void cancelLoadTimeout() {
        // LaunchFlags.clickGuard works as a one-shot lock: the first call sets it and later calls
        // return at once. It is cleared again only on request error, dialog cancel, download
        // failure, a failed launch check, or onResume.
        if (LaunchFlags.clickGuard) {
            return;
        }
        LaunchFlags.clickGuard = true;
        if (challengeDialog != null) {
            challengeDialog.dismiss();
        }
        getWebActivityClass();
    }

    /**
     * 按biz请求挑战内容
     */
    private void getWebActivityClass() {
        // Every biz sends the same three parameters; biz only selects the request code (700, 710
        // or 711). An unlisted biz sends no request.
        String biz = tutorEntity.getBiz();
        String book_id = tutorEntity.getBookId();
        String chapterId = tutorEntity.getChapterId();
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", book_id);
        params.put("chapter_id", chapterId);
        params.put("biz", biz);
        switch (biz) {
            case "2020200025008":
            case "513":
                requestChallengeCount(params, 700);
                break;
            case "002":
            case "2020300020006":
            case "2020300120006":
            case "2020300220006":
            case "2020300320006":
                requestChallengeCount(params, 710);
                break;
            case "003":
            case "2020300020005":
            case "2020300120005":
            case "2020300220005":
            case "2020300320005":
            case "2020300420005":
            case "2020300520005":
                requestChallengeCount(params, 711);
                break;
            default:
                break;
        }
    }

    /**
     * 请求挑战内容
     */
    private void requestChallengeCount(Map<String, String> params, int what) {
        // Sent as a PUT; the reply reaches onSuccess with the given request code.
        requestPut("https://api.school.example/stuhd/spoken/getcnt", params, what, this, false);
    }

    private void requestDubbingRecord(String stuFileId) {
        String[] keys = {"sid"};
        String[] vals = {stuFileId};
        // GET with a single sid parameter; the reply is handled by the 20029 case of onSuccess.
        requestGetArrays("https://api.school.example/stuhd/spoken/record", keys, vals, 20029, this, true);
    }

    /**
     * 处理下载音频地址
     *
     * @param jsonData
     */
    private void handleDownloadedUrl(String jsonData, int type) {
        // An empty audio path ends the handling here without opening anything.
        if (challengeDialog != null) {
            challengeDialog.dismiss();
        }
        String url = JsonParseUtil.parseTutorReadTextAudioPath(jsonData);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // If the audio is not on disk, the full response is kept in pendingUrl, because
        // openActivityRunnable passes it to openTutorActivity after the download. If the file is
        // present, the screen opens at once.
        boolean fileExists = LocalFileUtil.isLocalFileExists(url);
        if (!fileExists) {
            pendingUrl = jsonData;
            if (downloadManager != null) {
                downloadManager.downloadAudio(url, requestWrapper, new DownloadCallback());
            }
        } else {
            openTutorActivity(jsonData, type);
        }
    }

    /**
     * 打开课堂挑战和再练一次
     *
     * @param jsonData
     * @param type
     */
    private void openTutorActivity(String jsonData, int type) {
        // Without tutorEntity nothing opens, and the guard is released so the user can try again.
        if (tutorEntity != null) {
            Intent intent = new Intent(activity, TutorReadCommonStartActivity.class);
            ChapterEntity chapterEntity = new ChapterEntity();
            chapterEntity.setBiz(tutorEntity.getBiz());
            chapterEntity.setPath(tutorEntity.getPath());
            chapterEntity.setChapter_id(tutorEntity.getChapterId());
            intent.putExtra("json", jsonData);
            intent.putExtra("type", type);
            intent.putExtra("chapter", chapterEntity);
            intent.putExtra("book_id", tutorEntity.getBookId());
            intent.putExtra("target_id", tutorEntity.getTargetId());
            intent.putExtra("msg_id", tutorEntity.getMsgId());
            intent.putExtra("pkname", tutorEntity.getName());
            intent.putExtra("pkscore", tutorEntity.getPkScore());
            intent.putExtra("pk", isPk);
            startActivity(intent);
        } else {
            ToastUtil.getInstance().showToast(activity, "获取数据失败");
            LaunchFlags.clickGuard = false;
        }
    }


    private Handler dubbingHandler;
    /**
     * Posted one second after DownloadCallback.onCancel. It closes the download window and opens
     * the dubbing or tutor screen according to openType.
     */
    private Runnable openActivityRunnable = new Runnable() {
        @Override
        public void run() {
            downloadManager.dismissWindow(activity);
            if (openType == 125) {
                openDubbingActivity();
            } else if (openType == 115 || openType == 112) {
                openTutorActivity(pendingUrl, openType);
            }
        }
    };
    /**
     * Posted one second after a failed single download, so the failure state stays visible before
     * the window closes.
     */
    private Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            downloadManager.dismissWindow(activity);
        }
    };

    /**
     * Posted on dubbingHandler one second after a successful merge. It returns early if onStop
     * already dropped the dialog.
     */
    private Runnable openHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCancelled || loadingDialog == null) return;
            loadingDialog.hide();
            loadingDialog = null;
            openRecordActivity();
        }
    };

    /**
     * Posted one second after a failed merge, so state 5 stays visible before the dialog is
     * hidden.
     */
    private Runnable dismissHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCancelled || loadingDialog == null) return;
            loadingDialog.hide();
            loadingDialog = null;
        }
    };


    /**
     * 打开趣话配音
     */
    private void handleFunnyDubbing() {
        if (challengeDialog != null) {
            challengeDialog.dismiss();
        }
        // Only URLs that are non-empty and not yet on disk are collected. For example, if audio is
        // present but video_audio is missing, the list holds one entry and downloadAll runs; if
        // both are present, the dubbing screen opens directly.
        ArrayList<String> list = new ArrayList<>();
        recordEntity = null;
        if (textEntity != null) {
            String audio = textEntity.getAudio();
            String video_audio = textEntity.getVideo_audio();
            if (!TextUtils.isEmpty(audio) && !LocalFileUtil.isDubbingFileExists(audio)) {
                list.add(audio);
            }
            if (!TextUtils.isEmpty(video_audio) && !LocalFileUtil.isDubbingFileExists(video_audio)) {
                list.add(video_audio);
            }
            if (list.size() > 0) {
                downloadAll(list);
            } else {
                openDubbingActivity();
            }
        }
    }

    private boolean isCancelled = false;
    /**
     * Batch download listener shared by the dubbing and record flows; onFinished hands off to
     * dubbingFinishRunnable or dismissDialogRunnable.
     */
    BatchFileListener downloadListener = new BatchFileListener() {
        @Override
        public void onStart() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }

        @Override
        public void onLoading(final float progress) {
            // Progress updates are posted to the UI thread before they touch the dialog, and they
            // are skipped once onStop has dropped it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) return;
                    loadingDialog.showState(1);
                    loadingDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFileSuccess(String url, String path, long time) {
        }

        @Override
        public void onFileFailed(String url, int errNo, String errMsg, long time) {
        }

        @Override
        public void onFinished(int success, int error, long time) {
            if (isCancelled) return;
            if (loadingDialog == null) return;
            LogUtils.error(tag, "dd——>onFinished");
            // One successful file is enough for the success path. For example, 1 success and 1
            // error still continue; 0 successes show state 2 and close the dialog.
            if (success > 0) {
                loadingDialog.showState(0);
                handler.postDelayed(dubbingFinishRunnable, 1000L);
            } else {
                loadingDialog.showState(2);
                handler.postDelayed(dismissDialogRunnable, 1000L);
            }
        }
    };

    private Runnable dubbingFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCancelled || loadingDialog == null) return;
            // Only the dubbing download opens the dubbing screen directly. For a record download
            // the clips are merged on a worker thread, and the result comes back through dubbingHandler.
            if (recordEntity == null) {
                openDubbingActivity();
            } else {
                loadingDialog.showState(4);
                new Thread(composeRunnable).start();
            }
        }
    };
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCancelled || loadingDialog == null) return;
            loadingDialog.hide();
            loadingDialog = null;
        }
    };

    private String pendingUrl = "";

    /**
     * 打开趣话配音
     */
    private void openDubbingActivity() {
        // Both entities must be present. Otherwise a toast is shown and the guard is released
        // instead of launching.
        if (tutorEntity == null || textEntity == null) {
            ToastUtil.getInstance().showToast(activity, "获取数据失败");
            LaunchFlags.clickGuard = false;
            return;
        }
        Intent intent = new Intent(activity, FunnyDubbingDoAct.class);
        FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
        videoEntity.setVideoMP3(textEntity.getVideo_audio());
        videoEntity.setVideoUrl(textEntity.getAudio());
        // The local paths are derived from the same remote URLs with StringUtils2.buildFileUrl, so
        // they point where the download saved the files.
        videoEntity.setVideoMP3Local(StringUtils2.buildFileUrl(textEntity.getVideo_audio()));
        videoEntity.setVideoUrlLocal(StringUtils2.buildFileUrl(textEntity.getAudio()));
        ChapterEntity chapterEntity = new ChapterEntity();
        chapterEntity.setBiz(tutorEntity.getBiz());
        chapterEntity.setPath(tutorEntity.getPath());
        chapterEntity.setChapter_id(tutorEntity.getChapterId());
        intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
        intent.putExtra("textEntity", textEntity);
        intent.putExtra("videoEntity", videoEntity);
        intent.putExtra("type", openType);
        intent.putExtra("chapter", chapterEntity);
        intent.putExtra("book_id", tutorEntity.getBookId());
        intent.putExtra("target_id", tutorEntity.getTargetId());
        intent.putExtra("msg_id", tutorEntity.getMsgId());
        intent.putExtra("pkname", tutorEntity.getName());
        intent.putExtra("pkscore", tutorEntity.getPkScore());
        intent.putExtra("pk", isPk);
        LogUtils.error(tag, "jt— -2 —>PK=" + isPk);
        startActivity(intent);
    }

    /**
     * Receives callbacks for the single-file download started in handleDownloadedUrl. Here
     * onCancel is the path that shows success and schedules opening, and onUploadDone is the
     * failure path.
     */
    private class DownloadCallback implements EngineCallback {

        @Override
        public void onStart() {
            LogUtils.error(tag, "onStart:---------loadDownAndSkip------>");
            downloadManager.showWindow(activity);
        }

        @Override
        public void onVolume(float value) {
            LogUtils.error(tag, "onLoading:---------loadDownAndSkip------>");
            downloadState = OralTrainingDownloadDialog.TYPE_ONE;
            downloadManager.setProgress(value);
        }

        @Override
        public void onCancel(String url, String result, long time) {
            downloadState = OralTrainingDownloadDialog.TYPE_TWO;
            if (downloadManager == null) {
                return;
            }
            // The return above covers a missing downloadManager; otherwise the success state is
            // shown and the screen opens one second later.
            downloadManager.showLoadSuccess();
            handler.postDelayed(openActivityRunnable, 1000L);
        }

        @Override
        public void onUploadDone(String url, int error, String errMsg, long time) {
            LaunchFlags.clickGuard = false;
            downloadState = OralTrainingDownloadDialog.TYPE_THREE;
            downloadManager.showLoadFailed();
            handler.postDelayed(dismissLoadingRunnable, 1000L);
        }
    }

    Runnable composeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread and computes composePath the same way handleRecordData does.
            // isCancelled is passed as its value at this moment.
            String stuId = recordEntity.getStu().getUid();
            String stuAnswerId = recordEntity.getAns().getScore();
            composePath = StoragePaths.soundDir + stuId + stuAnswerId + StringUtils2.getFileName(videoAudioUrl);
            if (!composePath.endsWith(".mp3")) {
                composePath += ".mp3";
            }
            LogUtils.error(tag, "ComposeRunnable——>dubHandler=" + dubbingHandler.toString());
            // DubbingHandler expects the result as message 1001 with a Boolean in obj.
            ComposeUtil.getInstance().composeVideo(activity, mediaSegments, localVideoAudioPath, composePath, 0L, isCancelled, dubbingHandler);
        }
    };

    /**
     * Turns merge results from the compose thread into UI updates; only what 1001 is handled.
     */
    private class DubbingHandler extends Handler{
        DubbingHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.error(tag, "initHandler——>msg.what=" + msg.what);
            switch (msg.what) {
                // 合成结束
                case 1001:
                    // obj must be a Boolean here; state 3 marks merge success and state 5 marks
                    // merge failure.
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {//合成成功
                        // If onStop already dropped the dialog, no follow-up is posted and the
                        // record screen does not open.
                        if (loadingDialog != null) {
                            loadingDialog.showState(3);
                            dubbingHandler.postDelayed(openHistoryRunnable, 1000L);
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.showState(5);//合成失败
                            dubbingHandler.postDelayed(dismissHandlerRunnable, 1000L);
                        }
                    }
                    break;
            }
        }
    }

    private void handleRecordData(String jsonData) {
        // Assigning recordEntity before anything else also marks this as the record flow for
        // dubbingFinishRunnable. A null parse leaves it null and stops here.
        recordEntity = JsonParser.fromJson(jsonData, FunnyDubbingRecordEntity.class);
        if (recordEntity == null) return;
        // Score, topic, VIP and display fields are read only for the user's own record; for other
        // users they keep their previous values.
        if (isSelfDubbing) {
            score = recordEntity.getAns().getScore();
            topicName = recordEntity.getAns().getTopic_name();
            vipFlag = DataUtils.convertToInt((Object) recordEntity.getAns().getIsVip(), 0);
            displayTimes = recordEntity.getAns().getDisplaytimes();
            isNoVip = Long.valueOf(recordEntity.getAns().getNowTime()) - Long.valueOf(recordEntity.getAns().getTimes()) > 24 * 3600;
        }
        audioUrl = recordEntity.getInfo().getText().getAudio();
        localAudioPath = StringUtils2.buildFileUrl(audioUrl);
        videoAudioUrl = recordEntity.getInfo().getText().getVideo_audio();
        localVideoAudioPath = StringUtils2.buildFileUrl(videoAudioUrl);
        dubbingName = recordEntity.getAns().getName();
        shareUrl = recordEntity.getAns().getShareUrl();
        shareId = recordEntity.getAns().getId();
        unitId = recordEntity.getAns().getUnit_id();
        articleId = recordEntity.getAns().getArticle_id();
        biz = recordEntity.getAns().getBiz();
        bookId = recordEntity.getAns().getBook_id();
        path = recordEntity.getAns().getPath();
        // A fresh list starts with the two text audios that are missing on disk; the sentence
        // audios are added in the loop below.
        downloadList = new ArrayList<>();
        if (!TextUtils.isEmpty(audioUrl) && !LocalFileUtil.isDubbingFileExists(audioUrl)) {
            downloadList.add(audioUrl);
        }
        if (!TextUtils.isEmpty(videoAudioUrl) && !LocalFileUtil.isDubbingFileExists(videoAudioUrl)) {
            downloadList.add(videoAudioUrl);
        }
        List<VideoVoiceSentenceEntity> ansSentences = recordEntity.getAns().getList();
        List<VideoVoiceSentenceEntity> infoSentences = recordEntity.getInfo().getText().getSentence();
        mediaSegments = new ArrayList<>();
        timeFragments = new ArrayList<>();
        // Answer sentence i is paired with info sentence i, so the info list must have at least as
        // many entries. For example, start "1500" and duration "2000" give Segment(url, 1500,
        // 2000) and TimeFragment(1500, 3500); a non-numeric value becomes 0.
        for (int i = 0; i < ansSentences.size(); i++) {
            String fileUrl = ansSentences.get(i).getAudio();
            String url = StringUtils2.buildFileUrl(fileUrl);
            int start = DataUtils.convertToInt((Object) infoSentences.get(i).getStart(), 0);
            int time = DataUtils.convertToInt((Object) infoSentences.get(i).getDuration(), 0);
            Segment segment = new Segment(url, start, time);
            mediaSegments.add(segment);
            TimeFragment timeFragment = new TimeFragment(start, start + time);
            timeFragments.add(timeFragment);
            if (!TextUtils.isEmpty(fileUrl) && !LocalFileUtil.isDubbingFileExists(fileUrl)) {
                downloadList.add(fileUrl);
            }
        }
        // Missing files are downloaded first; the merge then starts from dubbingFinishRunnable.
        if (downloadList.size() > 0) {
            downloadAll(downloadList);
        } else {
            String stuId = recordEntity.getStu().getUid();
            String stuAnswerId = recordEntity.getAns().getScore();
            composePath = StoragePaths.soundDir + stuId + stuAnswerId + StringUtils2.getFileName(videoAudioUrl);
            // For example, "<soundDir>u190clip" becomes "<soundDir>u190clip.mp3", while a path
            // already ending in ".mp3" is left as it is.
            if (!composePath.endsWith(".mp3")) {
                composePath += ".mp3";
            }
            // If a merged file already exists for this path, it is reused and the record screen
            // opens without merging again.
            if (LocalFileUtil.fileExists(composePath)) {
                openRecordActivity();
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            // State 4 is the merging state, also set by dubbingFinishRunnable before the same
            // worker thread starts.
            loadingDialog.showState(4);
            new Thread(composeRunnable).start();
        }
    }

    /**
     * 批量下载
     *
     * @param downloadList
     */
    public void downloadAll(ArrayList<String> downloadList) {
        // Any exception from the loader is logged and not rethrown.
        try {
            // The listener's onStart shows this dialog, or a new one where onStop dropped it while
            // the mobile-data question was still open.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            NetworkLoader.getInstance().loadData(activity, downloadList, requestWrapper, downloadListener, null);
        } catch (Exception e) {
            LogUtils.error(tag, "downAll——>e=" + e.toString());
        }
    }

    /**
     * 跳转到自己或别人的配音记录界面
     */
    private void openRecordActivity() {
        Intent intent;
        // Both record screens get the same videoEntity, with remote URLs, local paths, the merged
        // file and the sentence time ranges.
        FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
        videoEntity.setName(dubbingName);
        videoEntity.setVideoUrl(audioUrl);
        videoEntity.setVideoMP3(videoAudioUrl);
        videoEntity.setVideoUrlLocal(localAudioPath);
        videoEntity.setVideoMP3Local(localVideoAudioPath);
        videoEntity.setVideoMP3Compose(composePath);
        videoEntity.setTimes(timeFragments);
        // An own record sends score, display count, the VIP flag and source code 3006; another
        // user's record sends type, PK flag, the answer id and source code 3003.
        if (isSelfDubbing) {
            intent = new Intent(activity, FunnyDubbingSelfHistoryVideoAct.class);
            intent.putExtra("score", score);
            intent.putExtra("displaytimes", displayTimes);
            intent.putExtra("isNoVipShowScore", isNoVip);
            intent.putExtra(LaunchFlags.dubbingFromKey, 3006);
        } else {
            intent = new Intent(activity, FunnyDubbingRecordVideoAct.class);
            intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
            intent.putExtra("type", openType);
            intent.putExtra("pk", isPk);
            intent.putExtra("idBtnPk", recordEntity.getAns().getId());
        }
        intent.putExtra("share_id", shareId);
        intent.putExtra("recordEntity", recordEntity);
        intent.putExtra("videoEntity", videoEntity);
        // Optional extras are added only when they are non-empty, so the receiving screen finds
        // them absent rather than empty.
        if (!TextUtils.isEmpty(bookId))
            intent.putExtra("book_id", bookId);
        if (!TextUtils.isEmpty(unitId))
            intent.putExtra("unit_id", unitId);
        if (!TextUtils.isEmpty(articleId))
            intent.putExtra("article_id", articleId);
        if (!TextUtils.isEmpty(biz))
            intent.putExtra("biz", biz);
        if (!TextUtils.isEmpty(path))
            intent.putExtra("path", path);
        if (!TextUtils.isEmpty(topicName))
            intent.putExtra("labelTopicName", topicName);
        if (!TextUtils.isEmpty(String.valueOf(vipFlag)))
            intent.putExtra("labelIsVip", vipFlag);
        if (!TextUtils.isEmpty(String.valueOf(shareUrl)))
            intent.putExtra("shareUrl", shareUrl);
        startActivity(intent);
    }
}
