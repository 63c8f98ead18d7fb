package com.lanvifen.studentshd.global.utils;

import android.app.Activity;

import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

/**
 * 作业内容: downloading a homework's audio and opening its page, or its answer analysis
 * (HwContentUtil), under the names these callers use.
 */
public class HwContentLauncher extends HwContentUtil {

    /** Opens the homework's page (its audio is already on the device). */
    public void launchHomework(Activity activity, int hwType, String json, HwDetailListEntity hwDetail, HwListEntity hwList,
                               int subType, int hwIndex) {
        openHwActivity(activity, hwType, json, hwDetail, hwList, subType, hwIndex);
    }

    /** Downloads the homework's audio (one file or a batch), then opens its page. */
    public void downloadAudioList(Activity activity, HwDetailListEntity hwDetail, HwListEntity hwList, int subType, int hwIndex,
                                  String json, int hwType, OralTrainingDownloadDialog dialog, NetworkRequestWrapper wrapper,
                                  EngineCallback engineCallback, BatchFileListener listener,
                                  OralTrainingDownloadDialog.CancelCallback cancel) {
        downloadHwAudio(activity, hwDetail, hwList, subType, hwIndex, json, hwType, dialog, wrapper, engineCallback, listener, cancel);
    }

    /** Opens the answer analysis, with the score shown when given. */
    public void showAnswerAnalysis(Activity activity, String json, int type, String score) {
        openAnalysisPage(activity, null, json, type, score);
    }

    /** Downloads the analysis audio, then opens the analysis with the score. */
    public void downloadAnalysisWithScore(Activity activity, String json, int type, OralTrainingDownloadDialog dialog,
                                          NetworkRequestWrapper wrapper, BatchFileListener listener,
                                          OralTrainingDownloadDialog.CancelCallback cancel, boolean oneKey, String fromDetail,
                                          String score) {
        downloadAnalysisAudioWithList(activity, null, 0, 0, json, type, dialog, wrapper, listener, cancel, oneKey, fromDetail, score);
    }

    public void downloadAnalysis(Activity activity, String json, int type, OralTrainingDownloadDialog dialog,
                                 NetworkRequestWrapper wrapper, BatchFileListener listener,
                                 OralTrainingDownloadDialog.CancelCallback cancel, boolean oneKey, String fromDetail) {
        downloadAnalysisAudio(activity, json, type, dialog, wrapper, listener, cancel, oneKey, fromDetail);
    }

    /** The screen is going: its batch download stops and the download dialog is released. */
    public void composeOrPlay(OralTrainingDownloadDialog dialog, NetworkRequestWrapper wrapper) {
        if (wrapper != null) {
            wrapper.cancelBatchDownload();
        }
        if (dialog != null) {
            dialog.release();
        }
    }
}
