package com.lanvifen.studentshd.studycenter.fragment.phonetic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.main.fragment.base.SoundEngineFragment;
import com.lanvifen.studentshd.studycenter.activity.HwStudyPhoneticAct;
import com.lanvifen.studentshd.studycenter.entity.HwStudyPhoneticCntEntity;

import java.util.List;

/**
 * One step of a phonetic practice (HwStudyPhoneticAct): the words, then the sentences, read one
 * after another and each evaluated; when the last one has its score the host goes to the next
 * step (StepListener.onNextFragment).
 */
public abstract class PhoneticBaseFragment extends SoundEngineFragment {

    /**
     * The host of the steps: it shows the step asked for and submits the answer.
     */
    public interface StepListener {
        /** Shows step 0 (words), 1 (sentences) or 2 (result) for the practice's content. */
        void onNextFragment(int step, HwStudyPhoneticCntEntity cntEntity);

        /** Submits the practice, given as the content's JSON with every item's evaluation. */
        void onSubmitData(String json);
    }

    /** Pause between one item's score and the next item's recording. */
    private static final long NEXT_DELAY = 1000;

    protected StepListener stepListener;
    protected HwStudyPhoneticCntEntity cntEntity;
    protected List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> contents;
    protected int currentIndex;
    private boolean answering;

    private TextView titleText;
    private TextView progressText;
    private TextView contentText;
    private TextView phoneticText;
    private TextView translationText;
    private TextView scoreText;
    private TextView hintText;

    /** The items of this step, from the practice's text. */
    protected abstract List<HwStudyPhoneticCntEntity.StudyPhoneticReadContent> itemsOf(HwStudyPhoneticCntEntity.StudyPhoneticCntText text);

    /** The step's title (R.string). */
    protected abstract int titleRes();

    /** The step shown after this one. */
    protected abstract int nextStep();

    @Override
    protected void bindActivity(Context context) {
        super.bindActivity(context);
        if (context instanceof StepListener) {
            stepListener = (StepListener) context;
        }
        if (context instanceof HwStudyPhoneticAct) {
            cntEntity = ((HwStudyPhoneticAct) context).getCntEntityHistory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phonetic_step;
    }

    @Override
    protected void initViews() {
        titleText = findView(R.id.tv_title);
        progressText = findView(R.id.tv_progress);
        contentText = findView(R.id.tv_text);
        phoneticText = findView(R.id.tv_word_ph);
        translationText = findView(R.id.tv_translation);
        scoreText = findView(R.id.tv_score);
        hintText = findView(R.id.tv_tip);
        hintText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        handler = new Handler(Looper.getMainLooper());
        if (cntEntity != null && cntEntity.getText() != null) {
            contents = itemsOf(cntEntity.getText());
        }
        // A practice restored from its cache starts again at the item it stopped at.
        if (cntEntity != null && contents != null && cntEntity.getCacheCurrentPosition() < contents.size()) {
            currentIndex = Math.max(0, cntEntity.getCacheCurrentPosition());
        }
        setupContent();
    }

    /** Shows the current item. */
    @Override
    public void setupContent() {
        titleText.setText(titleRes());
        if (contents == null || contents.isEmpty()) {
            progressText.setText("0/0");
            contentText.setText("");
            return;
        }
        HwStudyPhoneticCntEntity.StudyPhoneticReadContent item = contents.get(currentIndex);
        progressText.setText((currentIndex + 1) + "/" + contents.size());
        contentText.setText(item.getText());
        phoneticText.setText(item.getPhonetic());
        translationText.setText(item.getTranslation());
        if (item.getScore() != null && !item.getScore().isEmpty()) {
            scoreText.setText(item.getScore());
            scoreText.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts reading: the current item is recorded and evaluated; the next ones follow as each
     * score comes. A step with no items goes straight on.
     */
    public void startAnswer() {
        if (contents == null || contents.isEmpty()) {
            finishStep();
            return;
        }
        answering = true;
        recordCurrent();
    }

    private void recordCurrent() {
        HwStudyPhoneticCntEntity.StudyPhoneticReadContent item = contents.get(currentIndex);
        setupContent();
        hintText.setText(R.string.oral_record_ing);
        String text = item.getRealtext() == null || item.getRealtext().isEmpty() ? item.getText() : item.getRealtext();
        if (recorder != null) {
            recorder.startRecord(text, StoragePaths.recordDir + "phonetic_" + item.getId(), 0, 6);
        }
    }

    @Override
    protected void onRecordResult(RecordResult result, String score, String path, String errTh) {
        if (!answering || contents == null) {
            return;
        }
        HwStudyPhoneticCntEntity.StudyPhoneticReadContent item = contents.get(currentIndex);
        SpeechTempEntity speech = new SpeechTempEntity();
        speech.id = item.getId();
        speech.score = score;
        speech.recordResult = result;
        if (result != null) {
            speech.fluency = String.valueOf(result.fluency);
            speech.integrity = String.valueOf(result.integrity);
            speech.accuracy = String.valueOf(result.pronunciation);
            speech.stress = result.stress;
            speech.tone = result.tone;
            speech.audioUrl = result.audioUrl;
            speech.record_id = result.id;
            speech._from = result._from;
            speech.record_path = result.localRecordPath;
        }
        item.setScore(score);
        item.setRecordResult(result);
        item.setSpeechEntity(speech);
        setupContent();
        hintText.setText("");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (currentIndex < contents.size() - 1) {
                    currentIndex++;
                    cntEntity.setCacheCurrentPosition(currentIndex);
                    recordCurrent();
                } else {
                    finishStep();
                }
            }
        }, NEXT_DELAY);
    }

    /** The evaluation failed: a tap on the hint records the item again. */
    @Override
    protected void onRecordError(String engine) {
        hintText.setText(R.string.oral_record_hint);
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.tv_tip && answering) {
            recordCurrent();
        }
    }

    private void finishStep() {
        answering = false;
        if (cntEntity != null) {
            cntEntity.setCacheCurrentStep(nextStep());
            cntEntity.setCacheCurrentPosition(0);
        }
        if (stepListener != null) {
            stepListener.onNextFragment(nextStep(), cntEntity);
        }
    }

    @Override
    protected void stopRecording() {
        super.stopRecording();
        answering = false;
    }
}
