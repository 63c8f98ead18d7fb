/*
 * Works out, for each homework type code, which audio or video files a homework screen or its
 * result page needs, checks whether they already exist locally, and then either opens the matching
 * activity or hands the file list to OralTrainingDownloadDialog. The fields audioPath and
 * audioList hold the most recent pending single file or batch, which downloadPendingAudio reuses
 * to restart a download. Completion of those downloads reaches the caller's EngineCallback,
 * BatchFileListener or CancelCallback, not this class, so the caller reopens the screen
 * afterwards. Dubbing results take a separate path: handleDubbingResponse parses the submission
 * into fields, downloadAndCompose fetches missing files, composeRunnable and composeHandler build
 * one mp3, and openFunnyDubbingAnswer passes everything on.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyMemoryTrainingAct;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapTollGateBean;
import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TimeFragment;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSubmitRespEntity;
import com.lanvifen.studentshd.oraltraining.entity.VideoWords;
import com.lanvifen.studentshd.studycenter.activity.HWSubmitPhoneticResultHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwAnswerPhoneticAnalysisHDAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingAnswerParseAct;
import com.lanvifen.studentshd.studycenter.activity.HwFunnyDubbingPreviewVideoAct;
import com.lanvifen.studentshd.studycenter.activity.HwMovieClipsAct;
import com.lanvifen.studentshd.studycenter.activity.HwOralAnswerQuestionResultAct;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebContentAct;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFindListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFindListListBean;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3DataBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3ListBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarAskWord3TextBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordListBean;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceOneEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceTwoEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSpeakTitleBean;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsEntity;
import com.lanvifen.studentshd.studycenter.entity.OuterAnalysisEntity;
import com.lanvifen.studentshd.studycenter.entity.ParagraphSentenceBean;
import com.lanvifen.studentshd.studycenter.entity.PhoneAlpAnswerEntity;
import com.lanvifen.studentshd.studycenter.entity.TargetSentenceBean;
import com.lanvifen.studentshd.studycenter.oral.DialogueAct;
import com.lanvifen.studentshd.studycenter.oral.FindSentenceAct;
import com.lanvifen.studentshd.studycenter.oral.OralReplyAct;
import com.lanvifen.studentshd.studycenter.oral.ParagraphAct;
import com.lanvifen.studentshd.studycenter.oral.PhoneticStudyAct;
import com.lanvifen.studentshd.studycenter.oral.ReadRememberAct;
import com.lanvifen.studentshd.studycenter.oral.ReadRememberWordAct;
import com.lanvifen.studentshd.studycenter.oral.ReadSentenceOneAct;
import com.lanvifen.studentshd.studycenter.oral.ReadSentenceTwoAct;
import com.lanvifen.studentshd.studycenter.oral.ReadTextAct;
import com.lanvifen.studentshd.studycenter.oral.ReadWordOneTwoAct;
import com.lanvifen.studentshd.studycenter.oral.ReadWordThreeAct;
import com.lanvifen.studentshd.studycenter.oral.RequestOrExampleAct;
import com.lanvifen.studentshd.studycenter.oral.SceneDialogueAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HwContentUtil
{

    /**
     * Single file waiting to be downloaded. downloadPendingAudio prefers it over audioList
     * whenever it is non-empty.
     */
    private String audioPath;
    /**
     * Batch of files gathered by the most recent download method. Each of those methods clears it
     * first, so one homework's files never mix with another's.
     */
    private ArrayList<String> audioList = new ArrayList();

    /**
     * Only openFunnyDubbingAnswer reads the field set here. downloadHwAudio and openHwActivity use
     * their own hwDetail parameter instead.
     */
    public void setHwDetail(HwDetailListEntity hwDetail)
    {
        this.hwDetail = hwDetail;
    }

    /**
     * Homework detail sent as the "hw" extra to the dubbing answer page. It stays null until
     * setHwDetail is called.
     */
    private HwDetailListEntity hwDetail;

    /**
     * 获取题目内容、音频，音频已就绪则打开对应界面，否则先下载
     */
    public void downloadHwAudio(Activity context, HwDetailListEntity hwDetail, HwListEntity hwList, int subType, int hwIndex, String json, int hwType, OralTrainingDownloadDialog downloadDialog, NetworkRequestWrapper requestWrapper,
                                EngineCallback engineCallback, BatchFileListener listener, OralTrainingDownloadDialog.CancelCallback callback)
    {
        // Both pieces of pending state are reset so that downloadPendingAudio reflects only this
        // call. Cases that fill neither leave it with nothing to download.
        audioList.clear();
        audioPath = null;
        // Each case follows one of two patterns. One checks a single primary audio file and uses
        // downloadAudio with engineCallback. The other collects every file into audioList and uses
        // downloadBatchAudio with listener. Unknown types do nothing.
        switch (hwType)
        {
            // The toast says the feature is coming soon and suggests finishing the homework on a
            // computer. No activity opens.
            case -1:
                ToastUtil.getInstance().showToast(context, "功能即将上线，建议先使用电脑来完成此作业！");
                break;
            case 1:
            case 102:
                // A null parse result skips both opening and downloading, so the user sees nothing
                // happen.
                HwReadEntity readEntity = HwDataUtils.parseHwReadEntity(json);
                if (readEntity != null)
                {
                    audioPath = readEntity.getAudio();
                    // Only the one reading audio is checked here. If it is missing, it is recorded
                    // in audioPath so that a retry through downloadPendingAudio fetches the same
                    // file.
                    if (LocalFileUtil.isLocalFileExists(audioPath))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadAudio(audioPath, requestWrapper, engineCallback, callback);
                    }
                }
                break;
            case 2:
            case 31:
            case 42:
            case 43:
            case 104:
            case 105:
                // These types need no local audio and go straight to openHwActivity, which decides
                // per type whether anything opens.
                openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                break;
            case 21:
            case 22:
                // An empty audio string is not added. For example, a movie clip with no audio
                // leaves audioList empty, isAllAudioReady returns true for an empty list, and the
                // clip opens at once.
                MovieClipsEntity movieEntity = HwDataUtils.parseMovieClips(json);
                if (movieEntity != null)
                {
                    String movieAudio = movieEntity.getAudio();
                    if (!StringUtils.isEmpty(movieAudio))
                    {
                        audioList.add(movieAudio);
                    }
                    // Whenever a file is missing, the whole list is handed to the dialog,
                    // including files that already exist. Skipping existing files is left to the
                    // dialog.
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 40:
            case 124:
                // Files are collected in a fixed order: word audios, then sentence audios, then
                // the main audio, then the video's own audio track. Null or empty entries are
                // skipped at each step.
                FunnyDubbingTextEntity textEntity = HwDataUtils.parseFunnyDubbingText(json);
                if (textEntity != null)
                {
                    List<VideoWords> words = textEntity.getWords();
                    String audio = textEntity.getAudio();
                    String video_audio = textEntity.getVideo_audio();
                    List<VideoVoiceSentenceEntity> sentence = textEntity.getSentence();
                    // A null or empty word list contributes nothing. The method does not stop
                    // here, so sentences and the two single files are still checked.
                    if (words != null && words.size() > 0)
                    {
                        for (VideoWords vw : words)
                        {
                            if (vw.getWord_audio() != null && !vw.getWord_audio().equals(""))
                            {
                                audioList.add(vw.getWord_audio());
                            }
                        }
                    }
                    if (sentence != null && sentence.size() > 0)
                    {
                        for (VideoVoiceSentenceEntity vvs : sentence)
                        {
                            if (vvs.getAudio() != null && !vvs.getAudio().equals(""))
                            {
                                audioList.add(vvs.getAudio());
                            }
                        }
                    }
                    if (!StringUtils.isEmpty(audio))
                    {
                        audioList.add(audio);
                    }
                    if (!StringUtils.isEmpty(video_audio))
                    {
                        audioList.add(video_audio);
                    }
                    // If nothing was collected, the dubbing preview opens immediately, because
                    // isAllAudioReady is true for an empty list.
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 41:
            case 103:
            case 113:
                // Only the first entry's audio is checked. The other entries in commonList are not
                // downloaded on this path.
                List<CommonHwEntity> commonList = HwDataUtils.parseHwByType(json, hwType);
                if (commonList != null && commonList.size() > 0)
                {
                    audioPath = commonList.get(0).getAudio();
                    if (LocalFileUtil.isLocalFileExists(audioPath))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadAudio(audioPath, requestWrapper, engineCallback, callback);
                    }
                }
                break;
            case 44:
                // The text audio and every sentence and word audio are added without an emptiness
                // check, unlike the dubbing case above.
                HwStudyPhoneticCntEntity cntEntity = JsonParser.parseObject(json, HwStudyPhoneticCntEntity.class);
                HwStudyPhoneticCntEntity.StudyPhoneticCntText text = cntEntity.getText();
                if (text != null)
                {

                    // Added first, so a batch download for this type starts with the text's own
                    // audio, followed by sentences, then words.
                    audioList.add(text.getAudio());

                    List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentenceContents = text.getSentence();
                    List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> wordContents = text.getWords();
                    if (!StringUtils.isListEmpty(sentenceContents))
                    {
                        for (int i = 0; i < sentenceContents.size(); i++)
                        {
                            audioList.add(sentenceContents.get(i).getAudio());
                        }
                    }

                    if (!StringUtils.isListEmpty(wordContents))
                    {
                        for (int i = 0; i < wordContents.size(); i++)
                        {
                            audioList.add(wordContents.get(i).getAudio());
                        }
                    }

                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 101:
                // Every entry's audio goes into the batch, in list order.
                List<CommonHwEntity> rememberList = HwDataUtils.parseHwByType(json, hwType);
                if (rememberList != null && rememberList.size() > 0)
                {
                    for (int i = 0; i < rememberList.size(); i++)
                    {
                        audioList.add(rememberList.get(i).getAudio());
                    }
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 106:
                // As with the dialogue types, only the first sentence's audio decides whether to
                // open or download.
                ArrayList<ParagraphSentenceBean> sentenceList = HwDataUtils.parseParagraphSentences(json);
                if (sentenceList != null && sentenceList.size() > 0)
                {
                    audioPath = sentenceList.get(0).getAudio();
                    if (LocalFileUtil.isLocalFileExists(audioPath))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadAudio(audioPath, requestWrapper, engineCallback, callback);
                    }
                }
                break;
            case 107:
            case 108:
                // The answer audios of all items are flattened into one batch. For example, two
                // items with 3 and 2 answers give 5 files.
                List<HwGrammarWordListBean> grammarWordEntity = HwDataUtils.parseGrammarWordList(json);
                if (grammarWordEntity == null || grammarWordEntity.size() == 0)
                {
                    // Returning here leaves audioList empty and audioPath null, so a later
                    // downloadPendingAudio would start an empty batch.
                    return;
                }
                for (int i = 0; i < grammarWordEntity.size(); i++)
                {
                    List<HwGrammarWordAnswerBean> answer = grammarWordEntity.get(i).getAnswer();
                    if (answer != null && answer.size() > 0)
                    {
                        for (int j = 0; j < answer.size(); j++)
                        {
                            audioList.add(answer.get(j).getAudio());
                        }
                    }
                }
                if (isAllAudioReady(audioList))
                {
                    openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                }
                else
                {
                    downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                }
                break;
            case 109:
                // For each list entry, its own audio is added first and then the audio of each of
                // its text lines. The result is a parent, child, child, next parent ordering.
                HwGrammarAskWord3DataBean hwGrammarAskWord3DataBean = HwDataUtils.parseGrammarAskWord3(json);
                if (hwGrammarAskWord3DataBean == null)
                {
                    return;
                }
                List<HwGrammarAskWord3ListBean> list1 = hwGrammarAskWord3DataBean.getList();
                if (list1 == null || list1.size() == 0)
                {
                    return;
                }
                for (int i = 0; i < list1.size(); i++)
                {
                    // Added without a null or empty check.
                    audioList.add(list1.get(i).getAudio());
                    List<HwGrammarAskWord3TextBean> textList = list1.get(i).getText();
                    if (textList != null && textList.size() > 0)
                    {
                        for (int j = 0; j < textList.size(); j++)
                        {
                            audioList.add(textList.get(j).getAudio());
                        }
                    }
                }
                if (isAllAudioReady(audioList))
                {
                    openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                }
                else
                {
                    downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                }
                break;
            case 110:
                // The question audio of each sentence is collected, not its answer audio.
                ArrayList<HwReadSentenceOneEntity> sentenceOneList = HwDataUtils.parseReadSentenceOne(json);
                if (sentenceOneList != null && sentenceOneList.size() != 0)
                {
                    for (int i = 0; i < sentenceOneList.size(); i++)
                    {
                        audioList.add(sentenceOneList.get(i).getQuestion_audio());
                    }
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 111:
                ArrayList<HwReadSentenceTwoEntity> sentenceTwoList = HwDataUtils.parseReadSentenceTwo(json);
                if (sentenceTwoList != null && sentenceTwoList.size() != 0)
                {
                    for (int i = 0; i < sentenceTwoList.size(); i++)
                    {
                        audioList.add(sentenceTwoList.get(i).getAudio());
                    }
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 114:
                List<HwOralAnswerQuestionEntity> questionEntityList = HwDataUtils.parseOralQuestions(json);
                if (questionEntityList != null && questionEntityList.size() != 0)
                {
                    for (int i = 0; i < questionEntityList.size(); i++)
                    {
                        audioList.add(questionEntityList.get(i).getAudio());
                    }
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 116:
                // An entry list of size zero means nothing opens and nothing downloads.
                HwFindListBean findListBean = HwDataUtils.parseFindList(json);
                if (findListBean != null && findListBean.getList().size() != 0)
                {
                    ArrayList<HwFindListListBean> findList = findListBean.getList();
                    for (int i = 0; i < findList.size(); i++)
                    {
                        audioList.add(findList.get(i).getAudio());
                    }
                    if (isAllAudioReady(audioList))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                    }
                }
                break;
            case 117:
            case 118:
                try
                {
                    // The whole lookup chain sits inside the try. If any step returns null, the
                    // resulting exception is caught below, and the homework neither opens nor
                    // downloads.
                    ArrayList<HwSpeakTitleBean> title = HwDataUtils.parseSpeakBean(json).getList().getTitle();
                    if (title != null && title.size() > 0)
                    {
                        audioPath = title.get(0).getQuestion_audio();
                        if (LocalFileUtil.isLocalFileExists(audioPath))
                        {
                            openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                        }
                        else
                        {
                            downloadDialog.downloadAudio(audioPath, requestWrapper, engineCallback, callback);
                        }
                    }
                }
                catch (Exception e)
                {
                    // The failure is only logged. The caller gets no callback and no toast.
                    LogUtils.error("HwCntUtil", "downCntAudio——>e=" + e.toString());
                }
                break;
            case 119:
                // The null and empty checks on the list guard the get(0) call below. Only the
                // first item's audio is checked.
                TargetSentenceBean targetSentenceBean = HwDataUtils.parseTargetSentenceBean(json);
                if (targetSentenceBean != null && targetSentenceBean.getList() != null && targetSentenceBean
                        .getList().size() > 0)
                {
                    audioPath = targetSentenceBean.getList().get(0).getAudio();
                    if (LocalFileUtil.isLocalFileExists(audioPath))
                    {
                        openHwActivity(context, hwType, json, hwDetail, hwList, subType, hwIndex);
                    }
                    else
                    {
                        downloadDialog.downloadAudio(audioPath, requestWrapper, engineCallback, callback);
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * Runs after a homework screen has been started, so that the calling homework screens are
     * closed through the application object.
     */
    private void finishHomework()
    {
        EkwStudentApp.getInstance().finishHwActivity();
    }

    /**
     * Returns true for an empty list. Every caller therefore treats "no files needed" the same as
     * "all files present" and opens the screen.
     */
    private boolean isAllAudioReady(List<String> lists)
    {
        // Stops at the first missing file. For example, with [a, b, c] where b is missing, c is
        // never checked.
        for (int i = 0; i < lists.size(); i++)
        {
            if (!LocalFileUtil.isLocalFileExists(lists.get(i)))
            {
                return false;
            }
        }
        // Reached only when every path in the list passed LocalFileUtil.isLocalFileExists.
        return true;
    }

    /**
     * @param activity
     * @param hwType
     * @param json
     * @param hwDetail
     * @param hwList
     * @param subType
     */
    public void openHwActivity(final Activity activity, final int hwType, final String json, final HwDetailListEntity hwDetail, final HwListEntity hwList, final int subType, final int hwIndex)
    {
        // A null activity returns before anything is posted, so no screen opens and finishHomework
        // is not called.
        if (activity == null)
        {
            return;
        }
        LogUtils.error("finishSubmit", "==5=====>");
        // The work is posted to the UI thread, so this method can be called from download callback
        // threads. It returns before the intent is built.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.error("HwCntUtil", "doHomeWork——>hwType=" + hwType);
                Intent intent;
                switch (hwType)
                {
                    case -1:
                        ToastUtil.getInstance().showToast(activity, "功能即将上线，建议先使用电脑来完成此作业！");
                        return;
                    case 2:
                    case 31:
                    case 42:
                    case 43:
                        // Web-based types parse the JSON into HwHtmlBean. They open only when
                        // is_webview is true, and otherwise return without opening anything.
                        try
                        {
                            HwHtmlBean htmlBean = JsonUtil.parseHwHtmlBean(json);
                            // When the flag is false, nothing opens and the calling screens stay
                            // open.
                            if (htmlBean.isIs_webview())
                            {
                                Intent xlIntent = new Intent(activity, StudyCenterWebContentAct.class);
                                xlIntent.putExtra("html", htmlBean);
                                xlIntent.putExtra("hw", hwDetail);
                                xlIntent.putExtra("hw_list", hwList);
                                // These types are passed on with a fixed type of 121 and newJsType
                                // false, instead of their own hwType.
                                xlIntent.putExtra("type", 121);
                                xlIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, subType);
                                xlIntent.putExtra(LaunchFlags.hwOrXlKey, hwIndex);
                                xlIntent.putExtra("newJsType", false);
                                activity.startActivity(xlIntent);
                                // finishHomework runs only after a screen has been started, so a
                                // failed parse or a non-webview page leaves the current screen
                                // open.
                                finishHomework();
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtils.error("HwCntUtil", "doHomeWork—TYPE_JS_XL—>e=" + e.toString());
                        }
                        return;
                    case 104:
                        try
                        {
                            // This differs from the case above in three ways: it parses through
                            // JsonParser, passes type 104, and sets newJsType true.
                            HwHtmlBean htmlBean = JsonParser.parseObject(json, HwHtmlBean.class);
                            if (htmlBean.isIs_webview())
                            {
                                Intent jsHwIntent = new Intent(activity, StudyCenterWebContentAct.class);
                                jsHwIntent.putExtra("html", htmlBean);
                                jsHwIntent.putExtra("hw", hwDetail);
                                jsHwIntent.putExtra("hw_list", hwList);
                                jsHwIntent.putExtra("type", 104);
                                jsHwIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, subType);
                                jsHwIntent.putExtra(LaunchFlags.hwOrXlKey, hwIndex);
                                // The content page gets a true newJsType only on this branch. The
                                // 2/31/42/43 branch passes false.
                                jsHwIntent.putExtra("newJsType", true);
                                activity.startActivity(jsHwIntent);
                                finishHomework();
                            }
                        }
                        catch (Exception e)
                        {
                            LogUtils.error("HwCntUtil", "doHomeWork—TYPE_JS_HW—>e=" + e.toString());
                        }
                        return;
                    // The cases below only choose the target activity. All of them share the same
                    // extras and the finishHomework step after the switch.
                    case 1:
                    case 102:
                        intent = new Intent(activity, ReadTextAct.class);
                        break;
                    case 21:
                    case 22:
                        intent = new Intent(activity, HwMovieClipsAct.class);
                        break;
                    case 40:
                    case 124:
                        intent = new Intent(activity, HwFunnyDubbingPreviewVideoAct.class);
                        break;
                    case 41:
                    case 103:
                        intent = new Intent(activity, DialogueAct.class);
                        break;
                    case 44:
                        intent = new Intent(activity, PhoneticStudyAct.class);
                        break;
                    case 101:
                        intent = new Intent(activity, ReadRememberWordAct.class);
                        break;
                    case 106:
                        intent = new Intent(activity, ParagraphAct.class);
                        break;
                    case 107:
                    case 108:
                        intent = new Intent(activity, ReadWordOneTwoAct.class);
                        break;
                    case 109:
                        intent = new Intent(activity, ReadWordThreeAct.class);
                        break;
                    case 110:
                        intent = new Intent(activity, ReadSentenceOneAct.class);
                        break;
                    case 111:
                        intent = new Intent(activity, ReadSentenceTwoAct.class);
                        break;
                    case 113:
                        intent = new Intent(activity, SceneDialogueAct.class);
                        break;
                    case 114:
                        intent = new Intent(activity, OralReplyAct.class);
                        break;
                    case 116:
                        intent = new Intent(activity, FindSentenceAct.class);
                        break;
                    case 117:
                    case 118:
                        intent = new Intent(activity, RequestOrExampleAct.class);
                        break;
                    case 119:
                        intent = new Intent(activity, ReadRememberAct.class);
                        break;
                    // Any type not listed, 105 included, leaves intent null, so no activity starts
                    // and finishHomework does not run.
                    default:
                        intent = null;
                        break;
                }

                // The raw JSON is passed unparsed, so each target activity parses its own content.
                // "type" carries the original hwType.
                if (intent != null)
                {
                    intent.putExtra("json", json);
                    intent.putExtra("hw", hwDetail);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("type", hwType);
                    intent.putExtra(LaunchFlags.hwOrXlKey, hwIndex);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, subType);

                    // The order matters. The new screen starts first, and then the old homework
                    // screens are finished.
                    activity.startActivity(intent);
                    finishHomework();
                }
            }
        });

    }

    /**
     * Doing a homework again from its result page: the same as downloadHwAudio (fetch what the
     * homework type needs, then open it).
     */
    public void downloadAnalysisAudio(Activity context, HwDetailListEntity hwDetail, HwListEntity hwList, int subType, int hwIndex, String json, int hwType,
                                      OralTrainingDownloadDialog downloadDialog, NetworkRequestWrapper requestWrapper,
                                      EngineCallback engineCallback, BatchFileListener listener, OralTrainingDownloadDialog.CancelCallback callback)
    {
        downloadHwAudio(context, hwDetail, hwList, subType, hwIndex, json, hwType, downloadDialog, requestWrapper, engineCallback, listener, callback);
    }

    /**
     * Unlike the overload above, this one handles result or analysis pages and never opens a
     * homework screen. It passes no list entity and no score to openAnalysisPage.
     */
    public void downloadAnalysisAudio(Activity context, String json, int type, OralTrainingDownloadDialog downloadDialog,
                                      NetworkRequestWrapper requestWrapper, BatchFileListener listener, OralTrainingDownloadDialog.CancelCallback callback, boolean onekey, String fromDetail)
    {
        // fromDetail is remembered only when it is given. A null leaves the value from an earlier
        // call, which the dubbing path compares against "hw_history_unfinished".
        if (fromDetail != null)
        {
            this.fromDetail = fromDetail;
        }

        // Only audioList is cleared here. audioPath keeps any earlier value, and
        // downloadPendingAudio prefers it whenever it is set.
        audioList.clear();
        switch (type)
        {
            case -1:
                break;
            // The oral question result opens directly from the JSON, with no download step.
            case 114:
                Intent intent = new Intent(context, HwOralAnswerQuestionResultAct.class);
                intent.putExtra("json", json);
                context.startActivity(intent);
                break;
            case 40:
            case 124:
                LogUtils.error("HwCntUtil", "配音题型-作业-开始下载");
                // Dubbing results use their own download and compose flow. No score is passed, and
                // the caller's BatchFileListener is not used.
                handleDubbingResponse(json, context, downloadDialog, requestWrapper, type, null, callback);
                break;
            default:
                // With onekey, the analysis page opens without checking or downloading any audio.
                if (onekey)
                {
                    openAnalysisPage(context, null, json, type, null);
                }
                else
                {
                    // Phonetic results carry two lists, sentence answers and word answers. For
                    // each entry the original audio is added first, then the user's recording if
                    // it is non-empty.
                    if (type == 44)
                    {
                        PhoneAlpAnswerEntity answerEntity = HwDataUtils.parsePhoneAlpAnswer(json);
                        if (answerEntity == null)
                        {
                            return;
                        }
                        ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceList = answerEntity.getSentence_ans();
                        ArrayList<PhoneAlpAnswerEntity.WordsAnsBean> wordsList = answerEntity.getWords_ans();
                        // Either list being null or empty stops the method without opening
                        // anything. The WithList variant requires only non-null lists.
                        if (sentenceList == null || sentenceList.size() == 0 || wordsList == null || wordsList.size() == 0)
                        {
                            return;
                        }
                        for (int i = 0; i < sentenceList.size(); i++)
                        {
                            // The original audio is added without an emptiness check. For example,
                            // a sentence with original o1 and recording r1 contributes [o1, r1],
                            // and one with an empty recording contributes [o1].
                            audioList.add(sentenceList.get(i).getOriginal_audio());
                            String filePath = sentenceList.get(i).getAudio();
                            if (!"".equals(filePath) && filePath != null)
                            {
                                audioList.add(filePath);
                            }
                        }

                        for (int i = 0; i < wordsList.size(); i++)
                        {
                            audioList.add(wordsList.get(i).getOriginal_audio());
                            String filePath = wordsList.get(i).getAudio();
                            if (!"".equals(filePath) && filePath != null)
                            {
                                audioList.add(filePath);
                            }
                        }
                        // A single missing file sends the whole list to the dialog. The page is
                        // opened later by the caller's listener.
                        if (!isAllAudioReady(audioList))
                        {
                            downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                        }
                        else
                        {
                            // The score passed is the scoreText field, which this overload never
                            // sets. It holds whatever handleDubbingResponse stored last, or null.
                            openAnalysisPage(context, null, json, type, scoreText);
                        }
                    }
                    else
                    {
                        // All other types go through the generic analysis entity, whose lists
                        // carry an original audio and an optional user recording per answer.
                        OuterAnalysisEntity analysisEntity = HwDataUtils.parseOuterAnalysisByType(json, type);
                        if (analysisEntity == null)
                        {
                            return;
                        }
                        ArrayList<AnswerAnalysisAnsEnitity> parse = analysisEntity.getLists();

                        if (parse == null || parse.size() == 0)
                        {
                            // An empty analysis list clears LaunchFlags.analysisOpening before returning,
                            // and nothing opens.
                            LaunchFlags.analysisOpening = false;
                            return;
                        }
                        // For these types every original audio is kept. For all other types only
                        // the first original is kept.
                        if (type == 101
                                || type == 107
                                || type == 108
                                || type == 109
                                || type == 116
                                || type == 114
                                || type == 110
                                || type == 111)
                        {
                            // 先放用户录音，再放原音
                            ArrayList<String> originalList = new ArrayList<>();
                            ArrayList<String> recordList = new ArrayList<>();
                            for (int i = 0; i < parse.size(); i++)
                            {
                                String originalAudio = parse.get(i).getOriginal_audio();
                                String audio = parse.get(i).getAudio();
                                originalList.add(originalAudio);
                                if (!"".equals(audio) && audio != null)
                                {
                                    recordList.add(audio);
                                }
                            }
                            // All recordings come first, then all originals. For example,
                            // recordings r1, empty, r3 and originals o1, o2, o3 give [r1, r3, o1,
                            // o2, o3].
                            audioList.addAll(recordList);
                            audioList.addAll(originalList);
                            if (!isAllAudioReady(audioList))
                            {
                                downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                            }
                            else
                            {
                                openAnalysisPage(context, null, json, type, null);
                            }
                        }
                        else
                        {
                            // 用户录音在前，第一条原音放在末尾
                            String originalAudio = parse.get(0).getOriginal_audio();
                            // With the same three answers, this branch gives [r1, r3, o1]. Here o1
                            // is always added, even when it is null or empty.
                            ArrayList<String> recordList = new ArrayList<>();
                            for (int i = 0; i < parse.size(); i++)
                            {
                                String audio = parse.get(i).getAudio();
                                if (!"".equals(audio) && audio != null)
                                {
                                    recordList.add(audio);
                                }
                            }
                            // The first original audio is appended last, after every non-empty
                            // recording.
                            recordList.add(originalAudio);
                            audioList.addAll(recordList);

                            if (!isAllAudioReady(audioList))
                            {
                                downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                            }
                            else
                            {
                                openAnalysisPage(context, null, json, type, null);
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Set only by downloadAnalysisAudioWithList. It is read by both analysis pages and the dubbing
     * answer page, and stays 0 until that method runs.
     */
    private int hwSubType;

    /**
     * Same flow as the overload above, but it also carries the homework list entity, index,
     * sub-type and score through to the pages it opens.
     */
    public void downloadAnalysisAudioWithList(Activity context, HwListEntity listEntity, int hwIndex, int hwSubType, String json, int type,
                                              OralTrainingDownloadDialog downloadDialog, NetworkRequestWrapper requestWrapper, BatchFileListener listener,
                                              OralTrainingDownloadDialog.CancelCallback callback, boolean onekey, String fromDetail, String scoreText)
    {
        if (fromDetail != null)
        {
            this.fromDetail = fromDetail;
        }
        // Stored before the switch, so every page opened from this call, including the later
        // dubbing page, gets this sub-type.
        this.hwSubType = hwSubType;
        audioList.clear();
        switch (type)
        {
            case -1:
                break;
            // Besides the JSON, this direct-open path also passes the list entity, index and
            // sub-type.
            case 114:
                Intent intent = new Intent(context, HwOralAnswerQuestionResultAct.class);
                intent.putExtra("json", json);
                intent.putExtra("hw_list", listEntity);
                intent.putExtra(LaunchFlags.hwOrXlKey, hwIndex);
                intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwSubType);
                context.startActivity(intent);
                break;
            case 40:
            case 124:
                LogUtils.error("HwCntUtil", "配音题型-作业-开始下载");
                // These two fields are read only by openFunnyDubbingAnswer. They must be set
                // before handleDubbingResponse, because that method may open the page at once.
                this.hwList = listEntity;
                this.hwIndex = hwIndex;
                handleDubbingResponse(json, context, downloadDialog, requestWrapper, type, scoreText, callback);
                break;
            default:
                // As in the other overload, onekey opens the analysis page without any file
                // checks.
                if (onekey)
                {
                    openAnalysisPage(context, listEntity, json, type, scoreText);
                }
                else
                {
                    if (type == 44)
                    {
                        PhoneAlpAnswerEntity answerEntity = HwDataUtils.parsePhoneAlpAnswer(json);
                        if (answerEntity == null)
                        {
                            return;
                        }
                        ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceList = answerEntity.getSentence_ans();
                        ArrayList<PhoneAlpAnswerEntity.WordsAnsBean> wordsList = answerEntity.getWords_ans();
                        // Only null lists stop the method here. Empty lists continue and
                        // contribute no files.
                        if (sentenceList == null || wordsList == null)
                        {
                            return;
                        }
                        for (int i = 0; i < sentenceList.size(); i++)
                        {
                            audioList.add(sentenceList.get(i).getOriginal_audio());
                            String filePath = sentenceList.get(i).getAudio();
                            if (!"".equals(filePath) && filePath != null)
                            {
                                audioList.add(filePath);
                            }
                        }

                        for (int i = 0; i < wordsList.size(); i++)
                        {
                            audioList.add(wordsList.get(i).getOriginal_audio());
                            String filePath = wordsList.get(i).getAudio();
                            if (!"".equals(filePath) && filePath != null)
                            {
                                audioList.add(filePath);
                            }
                        }
                        if (!isAllAudioReady(audioList))
                        {
                            downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                        }
                        else
                        {
                            openAnalysisPage(context, listEntity, json, type, scoreText);
                        }
                    }
                    else
                    {
                        OuterAnalysisEntity analysisEntity = HwDataUtils.parseOuterAnalysisByType(json, type);
                        if (analysisEntity == null)
                        {
                            return;
                        }
                        ArrayList<AnswerAnalysisAnsEnitity> parse = analysisEntity.getLists();

                        if (parse == null || parse.size() == 0)
                        {
                            LaunchFlags.analysisOpening = false;
                            return;
                        }
                        if (type == 101
                                || type == 107
                                || type == 108
                                || type == 109
                                || type == 116
                                || type == 114
                                || type == 110
                                || type == 111)
                        {
                            // 先放用户录音，再放原音
                            ArrayList<String> originalList = new ArrayList<>();
                            ArrayList<String> recordList = new ArrayList<>();
                            for (int i = 0; i < parse.size(); i++)
                            {
                                String originalAudio = parse.get(i).getOriginal_audio();
                                String audio = parse.get(i).getAudio();
                                originalList.add(originalAudio);
                                if (!"".equals(audio) && audio != null)
                                {
                                    recordList.add(audio);
                                }
                            }
                            audioList.addAll(recordList);
                            audioList.addAll(originalList);
                            if (!isAllAudioReady(audioList))
                            {
                                downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                            }
                            else
                            {
                                openAnalysisPage(context, listEntity, json, type, scoreText);
                            }
                        }
                        else
                        {
                            // 用户录音在前，第一条原音放在末尾
                            String originalAudio = parse.get(0).getOriginal_audio();
                            ArrayList<String> recordList = new ArrayList<>();
                            for (int i = 0; i < parse.size(); i++)
                            {
                                String audio = parse.get(i).getAudio();
                                if (!"".equals(audio) && audio != null)
                                {
                                    recordList.add(audio);
                                }
                            }
                            // The first entry's original audio goes last, as in the overload
                            // above.
                            recordList.add(originalAudio);
                            audioList.addAll(recordList);

                            if (!isAllAudioReady(audioList))
                            {
                                downloadDialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
                            }
                            else
                            {
                                openAnalysisPage(context, listEntity, json, type, scoreText);
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Score text passed as the "score" extra. Each caller of openAnalysisPage passes its own score
     * as a parameter, so this field is read only by the first downloadAnalysisAudio overload and
     * by the dubbing answer page.
     */
    private String scoreText;

    /**
     * Opens the generic answer analysis page from already-local data. It does not check or
     * download any files.
     */
    public void openAnalysisPage(final Activity activity, final HwListEntity listEntity, final String json, final int type, final String scoreText)
    {
        // For the phonetic type the phonetic page is started first. The method then carries on and
        // parses the same JSON as a generic analysis.
        if (type == 44)
        {
            openPhoneticAnalysisPage(activity, json, type, scoreText, listEntity);
        }
        // A null entity or an empty list returns without starting the generic page.
        OuterAnalysisEntity analysisEntity = HwDataUtils.parseOuterAnalysisByType(json, type);
        if (analysisEntity == null)
        {
            return;
        }
        ArrayList<AnswerAnalysisAnsEnitity> parse = analysisEntity.getLists();
        if (parse == null || parse.size() == 0)
        {
            return;
        }
        Intent intent = new Intent(activity, HwAnswerAnalysisHDAct.class);
        intent.putExtra("parse", parse);
        intent.putExtra("hid", analysisEntity.getHid());
        intent.putExtra("hwcid", analysisEntity.getHwcid());
        intent.putExtra("type", type);
        intent.putExtra("hw_list", listEntity);
        // The sub-type comes from the field set by downloadAnalysisAudioWithList, not from a
        // parameter. Calls through the other overload send 0 or a stale value.
        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwSubType);
        if (scoreText != null)
        {
            intent.putExtra("score", scoreText);
        }
        activity.startActivity(intent);
    }

    /**
     * open phonetic results and analysis and score
     *
     * @param activity
     * @param json
     * @param type
     * @param scoreText
     */

    public void openPhoneticAnalysisPage(final Activity activity, final String json, final int type, final String scoreText, final HwListEntity listEntity)
    {
        // The hwcid comes from the calling activity, while the hid comes from the parsed answer's
        // self_id.
        PhoneAlpAnswerEntity answerEntity = HwDataUtils.parsePhoneAlpAnswer(json);
        if (answerEntity == null)
        {
            return;
        }
        ArrayList<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceList = answerEntity.getSentence_ans();
        ArrayList<PhoneAlpAnswerEntity.WordsAnsBean> wordsList = answerEntity.getWords_ans();

        // The cast requires the caller to be an HWSubmitPhoneticResultHDAct. Any other activity
        // causes a ClassCastException before anything opens.
        HWSubmitPhoneticResultHDAct submitResultAct = (HWSubmitPhoneticResultHDAct) activity;

        String hwcid = submitResultAct.getHwcid();

        Intent intent = new Intent(activity, HwAnswerPhoneticAnalysisHDAct.class);
        intent.putExtra("parseSentence", sentenceList);
        intent.putExtra("parseWord", wordsList);
        intent.putExtra("type", type);
        intent.putExtra("hid", answerEntity.getSelf_id());
        intent.putExtra("hwcid", hwcid);
        intent.putExtra("hw_list", listEntity);
        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwSubType);
        // The hwOrXl slot carries the fixed LaunchFlags.reqCode102, not a homework index.
        intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
        if (scoreText != null)
        {
            intent.putExtra("score", scoreText);
        }
        activity.startActivity(intent);
    }

    /**
     * 下载词汇音频，已就绪则打开词汇记忆
     *
     * @param act
     * @param themeid
     * @param dataList
     * @param mapTollGateBean
     */
    public void downloadVocabularyAudio(final Activity act, String themeid, ArrayList<WordsBean> dataList, EkMapTollGateBean mapTollGateBean, OralTrainingDownloadDialog dialog, NetworkRequestWrapper requestWrapper,
                                        BatchFileListener listener, OralTrainingDownloadDialog.CancelCallback callback)
    {
        // A null or empty dataList leaves audioList empty and opens nothing.
        audioList.clear();
        if (dataList != null && dataList.size() > 0)
        {
            for (int i = 0; i < dataList.size(); i++)
            {
                audioList.add(dataList.get(i).getSoundPath());
            }

            // The vocabulary screen opens only when every word's sound file exists. Otherwise the
            // whole list goes to the dialog, and the caller's listener opens the screen later.
            if (isAllAudioReady(audioList))
            {
                openVocabularyMemory(act, themeid, dataList, mapTollGateBean);
            }
            else
            {
                dialog.downloadBatchAudio(audioList, requestWrapper, listener, callback);
            }
        }
    }

    /**
     * Requires dataList to be non-empty, because of get(0), and mapTollGateBean to have a pass
     * bean. downloadVocabularyAudio ensures the first requirement before calling.
     */
    public void openVocabularyMemory(Activity act, String themeid, ArrayList<WordsBean> dataList, EkMapTollGateBean mapTollGateBean)
    {
        Intent intent = new Intent(act, EkVocabularyMemoryTrainingAct.class);
        intent.putExtra("data", dataList);
        // Two compid values are sent: compidConfirm from the toll gate's pass bean, and compid
        // from the first word.
        intent.putExtra("compidConfirm", mapTollGateBean.getPassBean().getCompid());

        intent.putExtra("themeid", themeid);
        intent.putExtra("dataid", mapTollGateBean.getDataid());
        intent.putExtra("levelid", mapTollGateBean.getLevelid());
        intent.putExtra("compid", dataList.get(0).getCompid());

        intent.putExtra("type", 1);

        act.startActivity(intent);
    }


    /**
     * Records the file as pending before starting, so that downloadPendingAudio can restart the
     * same single download.
     */
    public void downloadAudio(String filePath, OralTrainingDownloadDialog dialog, NetworkRequestWrapper requestWrapper,
                              EngineCallback engineCallback, OralTrainingDownloadDialog.CancelCallback callback)
    {
        audioPath = filePath;
        dialog.downloadAudio(filePath, requestWrapper, engineCallback, callback);
    }

    /**
     * Restarts whatever the last download method left pending. A non-empty audioPath wins over
     * audioList.
     */
    public void downloadPendingAudio(OralTrainingDownloadDialog dialog, NetworkRequestWrapper requestWrapper)
    {

        // Both null and empty string count as "no single file", which falls through to the batch
        // list.
        if (audioPath != null && !"".equals(audioPath))
        {
            dialog.startDownload(requestWrapper, audioPath);
        }
        else
        {
            // The batch is whatever audioList currently holds. It may be empty if the last call
            // collected nothing.
            dialog.startDownloadAll(audioList, requestWrapper);
        }
    }

    //------------------- note 视频配音相关操作 --------------------------------
    private VideoVoiceSubmitRespEntity submitResp;
    /**
     * Homework id sent as "hid". Type 40 reads it from self_id; other types read it from the
     * nested hw_id.
     */
    private String hwId;
    private String unitId;
    private List<HwFinishSubmitEntity> answers;
    private Activity activity;
    private int hwType;
    /**
     * One start/end pair per dubbed answer, built alongside fragmentList so that each index refers
     * to the same answer in both.
     */
    private ArrayList<TimeFragment> timeFragments = new ArrayList<>();
    private String composedMp3Path;
    /**
     * Per-answer recordings, each with its start and duration, which the composer places onto the
     * video's audio track.
     */
    private ArrayList<Segment> fragmentList = new ArrayList<>();
    /**
     * No code in this class sets this to true, so composing always runs with false.
     */
    private boolean isSingle = false;
    /**
     * Created lazily on first use and reused afterwards for the compose progress window.
     */
    private OralTrainingDownloadDialog loadingDialog;
    /**
     * Only the value "hw_history_unfinished" changes behavior: on that path composing is skipped
     * and the answer page opens directly.
     */
    private String fromDetail;
    /**
     * Runs on a worker thread. It needs submitId, score, videoAudio, videoAudioPath and
     * fragmentList to be set first, which handleDubbingResponse does.
     */
    Runnable composeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Uses the same path formula as handleDubbingResponse, so a finished composition is
            // found and reused on the next visit.
            composedMp3Path = StoragePaths.soundDir + submitId + score + StringUtils2.getFileName(videoAudio);
            if (!composedMp3Path.endsWith(".mp3"))
            {
                composedMp3Path += ".mp3";
            }
            // Results come back through composeHandler. This runnable does no UI work itself.
            ComposeUtil.getInstance().composeVideo(activity, fragmentList, videoAudioPath, composedMp3Path, 0L, isSingle, composeHandler);
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object.
     */
    Handler composeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only message code 1001 is handled, and its obj must be a Boolean success flag.
            if (msg.what == 1001)
            {
                // On failure the window shows status 2 and closes after 1000 ms. The answer page
                // is not opened.
                if (!(boolean) msg.obj)
                {
                    LogUtils.error("HwCntUtil", "音频合成失败——>" + composedMp3Path);
                    if (loadingDialog != null)
                    {
                        loadingDialog.setComposeStatus(2, activity.getString(R.string.compose_audio));
                        // The delay keeps the final status visible before the window is dismissed.
                        composeHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingDialog.dismissWindow((Context) activity);
                            }
                        }, 1000L);
                    }
                }
                else
                {
                    LogUtils.error("HwCntUtil", "音频合成成功——>" + composedMp3Path);
                    if (loadingDialog != null)
                    {
                        loadingDialog.setComposeStatus(1, activity.getString(R.string.compose_audio));
                        composeHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingDialog.dismissWindow((Context) activity);
                                // On success the window shows status 1, and the answer page opens
                                // only after the 1000 ms dismissal.
                                openFunnyDubbingAnswer(activity);
                            }
                        }, 1000L);
                    }
                    else
                    {
                        // Without a loading window, the answer page opens at once.
                        openFunnyDubbingAnswer(activity);
                    }
                }
            }
        }
    };
    /**
     * Both are read from the submission and form part of the composed file name, so different
     * submissions or scores give different mp3 files.
     */
    private String score, submitId;

    /**
     * 处理配音数据，
     * 判断是否需要下载文件，
     * 下载并打开合成页或直接打开合成页
     *
     * @param json
     * @param type
     */
    public void handleDubbingResponse(String json, Activity context, OralTrainingDownloadDialog downloadDialog, NetworkRequestWrapper requestWrapper, int type, String scoreText,
                                      OralTrainingDownloadDialog.CancelCallback callback)
    {
        // The activity, type and score are kept in fields because download callbacks and the
        // compose handler use them later.
        this.activity = context;
        this.hwType = type;
        this.scoreText = scoreText;
        try
        {
            JSONObject object = new JSONObject(json);
            // The JSONObject is only inspected for the non-40 branch. Creating it still makes
            // malformed JSON fail into the catch for both types.
            if (type == 40)
            {
                submitResp = JsonParser.parseObject(json, VideoVoiceSubmitRespEntity.class);
                hwId = submitResp.getSelf_id();
                unitId = submitResp.getUnit_id();
                answers = (ArrayList<HwFinishSubmitEntity>) submitResp.getContent();
            }
            else
            {
                // For non-40 types the "ans" field holds JSON text, which is parsed a second time.
                // Without "ans" the method returns silently.
                if (object.has("ans"))
                {
                    String string = object.getString("ans");
                    JSONObject ansObj = new JSONObject(string);
                    // A missing "answers", "title", "video" or "video_audio" key throws
                    // JSONException. That is caught below, only logged, and nothing opens.
                    answers = JsonParser.parseList(ansObj.getJSONArray("answers").toString(), HwFinishSubmitEntity.class);
                    submitResp = new VideoVoiceSubmitRespEntity();
                    submitResp.setTitle(ansObj.getString("title"));
                    submitResp.setVideo(ansObj.getString("video"));
                    submitResp.setVideo_audio(ansObj.getString("video_audio"));
                    // hw_id and hw_cnt_id are optional. When they are missing, hwId and unitId
                    // keep values from an earlier call.
                    if (ansObj.has("hw_id"))
                    {
                        hwId = ansObj.getString("hw_id");
                    }
                    if (ansObj.has("hw_cnt_id"))
                    {
                        unitId = ansObj.getString("hw_cnt_id");
                    }
                }
                else
                {
                    // Returns before any file checks, so no download starts and no page opens.
                    return;
                }
            }
            // A local list that shadows the audioList field. Dubbing downloads are therefore
            // invisible to downloadPendingAudio.
            ArrayList<String> audioList = new ArrayList<>();
            videoUrl = submitResp.getVideo();
            title = submitResp.getTitle();
            // The local video path is derived from the URL's file name regardless of whether the
            // video needs downloading.
            videoUrlLocal = StoragePaths.soundDir + StringUtils2.getFileName(videoUrl);
            // Only files that are missing locally are queued. An empty URL is neither queued nor
            // checked.
            if (!TextUtils.isEmpty(videoUrl) && !LocalFileUtil.isDubbingFileExists(videoUrl))
            {
                audioList.add(videoUrl);
            }
            videoAudio = submitResp.getVideo_audio();
            // The composer reads the local path built from the video's audio URL, not the URL
            // itself.
            videoAudioPath = StringUtils2.buildFileUrl(videoAudio);
            if (!TextUtils.isEmpty(videoAudio) && !LocalFileUtil.isDubbingFileExists(videoAudio))
            {
                audioList.add(videoAudio);
            }
            // Fresh lists for each call, so segments from an earlier dubbing never carry into this
            // composition.
            fragmentList = new ArrayList<>();
            timeFragments = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++)
            {
                String audio = answers.get(i).getAudio();
                String audioLocal = StringUtils2.buildFileUrl(audio);
                // start and duration arrive as strings. A non-numeric value throws
                // NumberFormatException, which the catch below logs. For example, start "1500" and
                // duration "2000" give Segment(…, 1500, 2000) and TimeFragment(1500, 3500).
                int start = Integer.valueOf(answers.get(i).getStart());
                int duration = Integer.valueOf(answers.get(i).getDuration());
                Segment segment = new Segment(audioLocal, start, duration);
                fragmentList.add(segment);

                TimeFragment times = new TimeFragment(start, start + duration);
                timeFragments.add(times);
                // Each answer is always added as a segment, but its recording is queued for
                // download only when non-empty and missing locally.
                if (!TextUtils.isEmpty(audio) && !LocalFileUtil.isDubbingFileExists(audio))
                {
                    audioList.add(audio);
                }
            }
            // submitId and score are set before downloading, because composeRunnable builds the
            // output name from them after the download finishes.
            if (audioList.size() > 0)
            {
                submitId = submitResp.getId();
                score = submitResp.getScore();
                downloadAndCompose(audioList, context, downloadDialog, requestWrapper, callback);
            }
            else
            {
                // On the unfinished-history path the answer page opens without composing.
                // composedMp3Path keeps whatever an earlier call left there, which is null on the
                // first use.
                if (fromDetail.equals("hw_history_unfinished"))
                {
                    openFunnyDubbingAnswer(this.activity);
                }
                else
                {
                    submitId = submitResp.getId();
                    score = submitResp.getScore();
                    // Example: soundDir plus submitId plus score plus a file name ending in ".wav"
                    // gets ".mp3" appended, giving a name ending in ".wav.mp3". A name already
                    // ending in ".mp3" is left as it is.
                    composedMp3Path = StoragePaths.soundDir + submitId + score + StringUtils2.getFileName(videoAudio);
                    if (!composedMp3Path.endsWith(".mp3"))
                    {
                        composedMp3Path += ".mp3";
                    }
                    // An existing composition is reused, so revisiting the same result skips
                    // composing.
                    if (LocalFileUtil.fileExists(composedMp3Path))
                    {
                        openFunnyDubbingAnswer(context);
                    }
                    else
                    {
                        // The compose window is shown before the thread starts, so that the
                        // handler's status and dismiss calls find it open.
                        if (loadingDialog == null)
                        {
                            loadingDialog = new OralTrainingDownloadDialog(context);
                        }
                        loadingDialog.showComposeWindow(context, this.activity.getString(R.string.compose_audio));
                        // Composing runs off the calling thread. Its result arrives at
                        // composeHandler.
                        new Thread(composeRunnable).start();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Parse errors, missing keys and bad numbers all end here. Only a log line is written,
            // and no page opens.
            LogUtils.error("HwCntUtil", "handleDubbing——>e=" + e.toString());
        }
    }


    /**
     * Remote URL of the video's audio track. Its file name forms the end of the composed mp3 name.
     */
    private String videoAudio;

    /**
     * 下载音频(或下载+合成)
     *
     * @param audioList
     * @param context
     */
    public void downloadAndCompose(ArrayList<String> audioList, Activity context, OralTrainingDownloadDialog downloadDialog, NetworkRequestWrapper requestWrapper, OralTrainingDownloadDialog.CancelCallback callback)
    {
        // The activity is stored again, because the callback's onSuccess and the compose handler
        // use this field, not the parameter.
        this.activity = context;
        downloadDialog.downloadBatchAudio(audioList, requestWrapper, new JtDownloadCallback(context, downloadDialog)
        {
            @Override
            public void onSuccess()
            {
                // This path also opens the answer page without composing. It relies on fromDetail
                // being set, as handleDubbingResponse does.
                if (fromDetail.equals("hw_history_unfinished"))
                {
                    openFunnyDubbingAnswer(activity);
                }
                else
                {
                    if (loadingDialog == null)
                    {
                        loadingDialog = new OralTrainingDownloadDialog(context);
                    }
                    // The window is shown on the UI thread because onSuccess may run on another
                    // thread. Composing starts at once without waiting for the window.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadingDialog.showComposeWindow(context, activity.getString(R.string.compose_audio));
                        }
                    });
                    // The compose thread starts right after the UI post, so the window may appear
                    // slightly after composing begins.
                    new Thread(composeRunnable).start();
                }
            }
        }, callback);

    }


    /**
     * Video title, passed to the answer page as the entity's name.
     */
    private String title;
    private String videoUrl;
    private String videoUrlLocal;
    private String videoAudioPath;

    /**
     * 跳转至配音答案解析页
     *
     * @param context
     */
    private void openFunnyDubbingAnswer(Activity context)
    {
        // A finishing activity is skipped. This matters because the page can open from a delayed
        // handler post after the user has left.
        if (context != null && !context.isFinishing())
        {
            Intent intent = new Intent(context, HwFunnyDubbingAnswerParseAct.class);
            // The answers are sent as JSON text, not as a Parcelable list.
            intent.putExtra("answer", JsonParser.toJson(answers));
            intent.putExtra("from_detail", fromDetail);

            FunnyDubbingPassParametersEntity entity = new FunnyDubbingPassParametersEntity();
            entity.setName(title);
            entity.setVideoUrlLocal(videoUrlLocal);
            // This is the mp3 path built before composing. On the skip-compose paths it may be
            // stale or null.
            entity.setVideoMP3Compose(composedMp3Path);
            entity.setTimes(timeFragments);

            intent.putExtra("videoEntity", entity);
            intent.putExtra("hid", hwId);
            intent.putExtra("hwcid", unitId);
            intent.putExtra("type", hwType);
            intent.putExtra("score", scoreText);
            // hwIndex and hwList are set only by downloadAnalysisAudioWithList. Calls through the
            // other overload send 0 and null.
            intent.putExtra(LaunchFlags.hwOrXlKey, hwIndex);
            intent.putExtra(LaunchFlags.unfinishOrHistoryKey, hwSubType);
            intent.putExtra("hw_list", hwList);
            intent.putExtra("hw", hwDetail);
            context.startActivity(intent);
        }
    }

    /**
     * Homework list entity for the dubbing answer page. It is set together with hwIndex just
     * before handleDubbingResponse on the WithList path.
     */
    private HwListEntity hwList;
    private int hwIndex;
}
