/*
 * Runs a phonetic reading exercise as three steps shown one at a time in a single frame: words
 * (0), sentences (1) and a result page (2). The shared OralDataManager4 holds the content, cache
 * flags, timer progress and totals, and the fragments move between steps through onNextFragment.
 * When a fragment calls onSubmitData, the answers are rebuilt into JSON and posted with request
 * code 30150. On success, jumpToResult averages the sentence scores, saves the answer record and
 * hands everything to the result activity. It then finishes this one.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.FragmentUtils;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTypeDialogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.oral.OralDataManager4;
import com.lanvifen.studentshd.main.core.handler.MainHandler;
import com.lanvifen.studentshd.main.oraltype.base.OralTypeModel;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.main.fragment.base.BaseFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.PhoneticBaseFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.SentenceFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.ResultFragment;
import com.lanvifen.studentshd.studycenter.fragment.phonetic.WordFragment;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, network-result, fragment-selection and step listener for its own fragments
 * and requests, so every callback lands back in this activity.
 */
public class HwStudyPhoneticAct extends OralTypeBaseAct implements View.OnClickListener, NetWorkAct.NetWorkCallback,
        BaseFragment.FragmentSelectListener, PhoneticBaseFragment.StepListener {

    /**
     * Step currently on screen: 0 for words, 1 for sentences, 2 for the result page. It is written
     * only by onNextFragment and read by countDownFinish to decide which fragment starts
     * answering.
     */
    private int currentFragmentType;

    private WordFragment wordFragment;
    private SentenceFragment sentenceFragment;
    private ResultFragment resultFragment;


    /**
     * Returns the entity last passed to onNextFragment, or whatever setCntEntityHistory stored
     * after it.
     */
    public HwStudyPhoneticCntEntity getCntEntityHistory() {
        return mCntEntityHistory;
    }

    public void setCntEntityHistory(HwStudyPhoneticCntEntity cntEntityHistory) {
        mCntEntityHistory = cntEntityHistory;
    }

    /**
     * Public as well as exposed through the accessors above; onNextFragment overwrites it on every
     * step change.
     */
    public HwStudyPhoneticCntEntity mCntEntityHistory;
    /**
     * Same object as oralTypeDataManager, held with its concrete type so the fields specific to
     * OralDataManager4 can be reached without casting each time.
     */
    private OralDataManager4 dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data manager is created before initBaseModel because OralTypeModel and
        // OralTypeDialogUtils are both built from it.
        oralTypeDataManager = new OralDataManager4<>(this);
        dataManager = (OralDataManager4) oralTypeDataManager;
        setContentView(R.layout.activity_hw_study_phonetic);
        initBaseModel();
        setStatusBarColor(Color.rgb(245, 245, 245));
        // Must run after initBaseModel, because setupData may call
        // oralTypeDialogUtils.showStartDialog.
        setupData();
    }

    @Override
    public void initBaseModel() {
        oralTypeModel = new OralTypeModel(this, oralTypeDataManager);
        oralTypeDialogUtils = new OralTypeDialogUtils(this, this, oralTypeDataManager, oralTypeModel, this);
        // Both flags are set on shared objects before any fragment exists. With autoStart off,
        // answering in this class starts only from countDownFinish.
        oralTypeDialogUtils.controlTimerTask = true;
        oralTypeDataManager.autoStart = false;
    }

    /**
     * Shows the fragment for dataManager.startStep first, then picks what to show on top of it. A
     * restored result page (cache step 2) or any cached record or answer only gets the restore
     * toast. A fresh start shows the start dialog, but only when both storage-write and
     * audio-record permissions are already granted.
     */
    public void setupData() {
        useFrag = true;
        onNextFragment(dataManager.startStep, dataManager.cntEntity);
        if (dataManager.cntEntity.getCacheCurrentStep() == 2) {//2为缓存结果页面
            ToastUtil.getInstance().show(mContext, R.string.hw_cache_restore_hint);
        } else {
            if (dataManager.hasCacheRecord || dataManager.hasCacheAnswer) {
                ToastUtil.getInstance().show(mContext, R.string.hw_cache_restore_hint);
            } else {
                boolean requestPermission = checkHasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                        && checkHasPermission("android.permission.RECORD_AUDIO");
                // If either permission is missing, the method returns and no start dialog is
                // shown.
                if (!requestPermission) return;
                oralTypeDialogUtils.showStartDialog();
            }
        }
    }

    /**
     * Waits 500 ms, or 2000 ms when a cached session is resumed (cacheProgress > 0) so the restore
     * toast can be seen. It then starts answering in the fragment matching currentFragmentType. On
     * the result step (2), or when that fragment is still null, nothing starts.
     */
    @Override
    public void countDownFinish() {
        super.countDownFinish();
        int delay = 500;
        if (dataManager.cacheProgress > 0) {
            delay = 2000;
            ToastUtil.getInstance().show(mContext, R.string.hw_cache_restore_hint);
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragmentType == 0) {
                    if (wordFragment != null) {
                        wordFragment.startAnswer();
                    }
                } else if (currentFragmentType == 1) {
                    if (sentenceFragment != null) {
                        sentenceFragment.startAnswer();
                    }
                }
            }
        }, delay);
    }

    @Override
    public void setSelectedFragment(BaseFragment currentFragment) {
    }

    /**
     * The word fragment is created and added only the first time; later calls reuse the existing
     * field and only remove the other two fragments.
     */
    private void showWordFragment() {
        if (sentenceFragment != null) {
            FragmentUtils.remove(sentenceFragment);
        }
        if (resultFragment != null) {
            FragmentUtils.remove(resultFragment);
        }
        if (wordFragment == null) {
            wordFragment = new WordFragment();
            FragmentUtils.add(getSupportFragmentManager(), wordFragment, R.id.fragment_frame);
        }
    }

    /**
     * Unlike the word step, a new SentenceFragment is created and added on every call, replacing
     * the field.
     */
    private void showSentenceFragment() {
        if (wordFragment != null) {
            FragmentUtils.remove(wordFragment);
        }
        if (resultFragment != null) {
            FragmentUtils.remove(resultFragment);
        }
        sentenceFragment = new SentenceFragment();
        FragmentUtils.add(getSupportFragmentManager(), sentenceFragment, R.id.fragment_frame);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A fresh ResultFragment is created on each call, after the word and sentence fragments are
     * removed.
     */
    private void showResultFragment() {
        if (wordFragment != null) {
            FragmentUtils.remove(wordFragment);
        }
        if (sentenceFragment != null) {
            FragmentUtils.remove(sentenceFragment);
        }
        resultFragment = new ResultFragment();
        FragmentUtils.add(getSupportFragmentManager(), resultFragment, R.id.fragment_frame);
    }

    /**
     * Records the entity, then swaps fragments by step. A step outside 0 to 2 changes no fragment,
     * but it is still stored in currentFragmentType.
     */
    @Override
    public void onNextFragment(int step, HwStudyPhoneticCntEntity mCntEntity) {
        mCntEntityHistory = mCntEntity;
        switch (step) {
            case 0:
                showWordFragment();
                break;
            case 1:
                showSentenceFragment();
                break;
            case 2:
                showResultFragment();
                break;
        }
        currentFragmentType = step;
    }

    /**
     * Replaces dataManager.cntEntity with the entity parsed from the fragment's JSON, so
     * jumpToResult later reads these submitted answers. It builds the answer object with a "words"
     * array and a "sentence" array. Each item carries id, text, realText and translation, plus
     * speech fields only when a SpeechTempEntity exists. Sentence items also carry stress and
     * tone.
     */
    @Override
    public void onSubmitData(String json) {
        Log.e("submitjson", json);
        // Flags the data manager as submitting before the request is built and sent.
        dataManager.isSubmitting = true;
        dataManager.cntEntity = JsonSerializer.parseObject(json, HwStudyPhoneticCntEntity.class);
        JSONObject jsonObject = new JSONObject();
        HwStudyPhoneticCntEntity.StudyPhoneticCntText text = dataManager.cntEntity.getText();
        List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> word = text.getWords();
        try {
            JSONArray wordarray = new JSONArray();
            for (int i = 0; i < word.size(); i++) {
                JSONObject wordObject = new JSONObject();
                HwStudyPhoneticCntEntity.StudyPhoneticReadContent data = word.get(i);
                wordObject.put("id", data.getId());
                wordObject.put("text", data.getText());
                wordObject.put("realText", data.getRealtext());
                wordObject.put("translation", data.getTranslation());
                SpeechTempEntity speechEntity = data.getSpeechEntity();
                if (speechEntity != null) {
                    wordObject.put("audio", speechEntity.audioUrl);
                    wordObject.put("record_id", speechEntity.record_id);
                    wordObject.put("_from", speechEntity._from);
                    wordObject.put("score", speechEntity.score);
                    wordObject.put("integrity", speechEntity.integrity);
                    wordObject.put("fluency", speechEntity.fluency);
                    wordObject.put("accuracy", speechEntity.accuracy);
                }
                wordarray.put(wordObject);
            }
            jsonObject.put("words", wordarray);

            List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentence = text.getSentence();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sentence.size(); i++) {
                JSONObject sentenceObject = new JSONObject();
                HwStudyPhoneticCntEntity.StudyPhoneticReadContent data = sentence.get(i);
                sentenceObject.put("id", data.getId());
                sentenceObject.put("text", data.getText());
                sentenceObject.put("realText", data.getRealtext());
                sentenceObject.put("translation", data.getTranslation());
                SpeechTempEntity speechEntity = data.getSpeechEntity();
                if (speechEntity != null) {
                    sentenceObject.put("audio", speechEntity.audioUrl);
                    sentenceObject.put("stress", speechEntity.stress);
                    sentenceObject.put("tone", speechEntity.tone);
                    sentenceObject.put("integrity", speechEntity.integrity);
                    sentenceObject.put("fluency", speechEntity.fluency);
                    sentenceObject.put("accuracy", speechEntity.accuracy);
                    sentenceObject.put("record_id", speechEntity.record_id);
                    sentenceObject.put("audio", speechEntity.audioUrl);
                    sentenceObject.put("_from", speechEntity._from);
                    sentenceObject.put("score", speechEntity.score);
                }
                jsonArray.put(sentenceObject);
                // The same array is put again on every pass, so the key ends up holding all
                // sentences. With an empty sentence list, the "sentence" key is never added.
                jsonObject.put("sentence", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Duration is the cached elapsed time of the entity just parsed, and is_exercise is sent
        // in the flag form ValueUtil.toFlag produces. The result goes to onReqSuccess or
        // onReqFailure under code 30150.
        Map<String, String> params = new HashMap<>();
        params.put("self_id", dataManager.hwEntity.getHid());
        params.put("unit_id", dataManager.cntEntity.getUnit_id());
        params.put("type", String.valueOf(dataManager.hwType));
        params.put("record_id", dataManager.hwEntity.getRecord_id());
        params.put("duration", String.valueOf(dataManager.cntEntity.getCacheTime()));
        Log.e("ddddtime", "" + dataManager.cntEntity.getCacheTime());
        params.put("answer", jsonObject.toString());
        params.put("is_exercise", ValueUtil.toFlag(dataManager.isExercise));
        params.put("archiveId", dataManager.hwListEntity.getArchiveId());
        requestSubmit(30150, params);
    }

    /**
     * Counts of sentences that actually reported a stress or tone value. They are reset at the
     * start of every jumpToResult and used as divisors there.
     */
    private int stressTotal = 0;
    private int toneTotal = 0;

    /**
     * Posts the parameters and routes the reply back to this activity's NetWorkCallback methods
     * with the given request code.
     */
    private void requestSubmit(int requestCode, Map<String, String> params) {
        reqPostParams("https://mapi.service.example/stuhd/train/itemsubmit", params, requestCode, this, true);
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
        // Only the submit request code is handled; responses for any other code are ignored.
        switch (requestCode) {
            case 30150:
                HwSubmitResultBean hwSubmitResultBean = JsonUtil.toSubmitResult(response);
                jumpToResult(hwSubmitResultBean);
                break;
        }
    }

    @Override
    public void onReqFailure(int errCode, String errMsg, int requestCode) {
        switch (requestCode) {
            case 30150:
                // For special error codes, the local cache is deleted before the shared handler
                // runs with 1002. Other errors only show a toast and keep the cache, so the
                // answers survive a retry.
                if (ErrorCodeUtil.isSpecialCode(errCode)) {
                    dataManager.cacheUtil.delete(dataManager.cacheId);
                    ErrorCodeUtil.handleSpecialCode(this, errCode, errMsg, true, 1002);
                } else {
                    NetWorkUtil.showErrorToast(errCode, mContext, errMsg);
                }
                break;
        }
    }

    /**
     * Stops answering and drops the cache, then derives per-sentence averages. Pronunciation,
     * fluency and integrity are summed with 0 for missing values and divided by the total sentence
     * count, including sentences without a result: 80, 90 and one missing give 170 / 3 = 56. Tone
     * and stress average only over sentences that reported one.
     */
    private void jumpToResult(HwSubmitResultBean hwSubmitResultBean) {
        try {
            stopAnswer();
            if (dataManager.cacheId != null) {
                dataManager.cacheUtil.delete(dataManager.cacheId);
            }
            int score = 0;//总分
            int prounounce = 0;//发音均分
            int integrity = 0;//完整度
            int fluency = 0;//流利度
            // Tone and stress start at -1, meaning no sentence reported the value. They stay -1 on
            // the result when nothing was reported.
            int tone = -1;//声调正确率
            int stress = -1;//重音正确率
            stressTotal = 0;
            toneTotal = 0;
            List<HwAnsRecordResultEntity> recordResultList = new ArrayList<>();
            List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> sentence = dataManager.cntEntity.getText().getSentence();
            if (sentence != null && sentence.size() > 0) {
                int length = sentence.size();
                for (HwStudyPhoneticCntEntity.StudyPhoneticReadContent content : sentence) {
                    int item_tone;
                    int item_stress;
                    if (content.getRecordResult() != null) {
                        prounounce += ValueUtil.toInt(content.getRecordResult().pronunciation, 0);
                        fluency += ValueUtil.toInt(content.getRecordResult().fluency, 0);
                        integrity += ValueUtil.toInt(content.getRecordResult().integrity, 0);
                        item_tone = ValueUtil.toInt(content.getRecordResult().tone, -1);
                        LogUtil.d(TAG, "111——item_tone=" + item_tone);
                        // Example: tone values 60, missing, 90 turn -1 into 0, then 60, then 150,
                        // with toneTotal 2. The average below is then 150 / 2 = 75.
                        if (item_tone != -1) {
                            if (tone == -1) {
                                tone = 0;
                            }
                            tone += item_tone;
                            toneTotal++;
                        }
                        item_stress = ValueUtil.toInt(content.getRecordResult().stress, -1);
                        LogUtil.d(TAG, "111——item_stress=" + item_stress);
                        if (item_stress != -1) {
                            if (stress == -1) {
                                stress = 0;
                            }
                            stress += item_stress;
                            stressTotal++;
                        }
                    }

                    //以下是保存句子结果

                    HwAnsRecordResultEntity hwAnsRecordResultEntity = new HwAnsRecordResultEntity();
                    hwAnsRecordResultEntity.setId(content.getId());
                    if (content.getSpeechEntity() != null) {
                        hwAnsRecordResultEntity.setRecordResult(content.getSpeechEntity().recordResult);
                    }
                    recordResultList.add(hwAnsRecordResultEntity);
                }
                // Integer division truncates the averages; the loop only runs for a non-empty
                // list, so length is never 0 here.
                prounounce = prounounce / length;
                fluency = fluency / length;
                integrity = integrity / length;

                if (stressTotal != 0) {
                    float averageStress = (float) stress / stressTotal;
                    // A negative average is clamped to 0 before truncation to int.
                    if (averageStress < 0L) averageStress = 0L;
                    stress = (int) averageStress;
                }
                if (toneTotal != 0) {
                    float averageTone = (float) tone / toneTotal;
                    if (averageTone < 0L) averageTone = 0L;
                    tone = (int) averageTone;
                }

            }
            // The server score is added to the running total kept on the data manager, and the
            // total is stored back. A missing or unparsable score adds 0.
            score = dataManager.totalScore + ValueUtil.toInt((Object) hwSubmitResultBean.getScore(), 0);
            dataManager.totalScore = score;
            LanvifenJsonDataManager jsonDataManager = new LanvifenJsonDataManager(mContext);
            // The total and the per-sentence record results are saved locally before the result
            // screen opens.
            jsonDataManager.saveAnswerRecord(score, JsonSerializer.toJson(recordResultList));

            // Pronunciation, fluency and integrity go on the result bean as strings; tone and
            // stress stay ints, where -1 means no value.
            hwSubmitResultBean.setPronunciation(prounounce + "");
            hwSubmitResultBean.setFluency(fluency + "");
            hwSubmitResultBean.setIntegrity(integrity + "");
            hwSubmitResultBean.setTone(tone);

            hwSubmitResultBean.setStress(stress);
            // The result activity receives the homework entities, submit result, elapsed time and
            // raw JSON. It is told to skip its dialog, and this activity finishes right after
            // starting it.
            Intent intent = new Intent(this, HWSubmitPhoneticResultHDAct.class);
            intent.putExtra("type", dataManager.hwType);
            intent.putExtra("content_id", hwSubmitResultBean.getData().getContent_id());
            intent.putExtra("hw", dataManager.hwEntity);
            intent.putExtra("hw_list", dataManager.hwListEntity);
            intent.putExtra("submit", hwSubmitResultBean);
            intent.putExtra("time", dataManager.cntEntity.getCacheTime());
            Log.e("ddddtime", "" + dataManager.cntEntity.getCacheTime());
            intent.putExtra("json", dataManager.jsonData);
            intent.putExtra(AppConfig.EXTRA_ENTRANCE, dataManager.entrance);
            intent.putExtra(AppConfig.EXTRA_SOURCE, dataManager.source);
            intent.putExtra(AppConfig.EXTRA_SKIP_DIALOG, true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Any exception shows a toast: the activity stays open and no result screen is
            // started.
            LogUtil.d(TAG, "jumpResult——>e=" + e.toString());
            ToastUtil.getInstance().show("提交失败，请重试~", getApplicationContext());
        }
    }
}
