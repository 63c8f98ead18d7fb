/*
 * Renders each answer of an analysis list as a row with its score and text. When the user's VIP
 * power for the launching source grants graded analysis, both are coloured by a pass line;
 * otherwise they are plain, with a blue score. Rows come from BaseListAdapter, which recycles
 * views and passes each answer and its ItemViewHolder to getItemView. Recording results set
 * through setRecordResults replace the tone colouring with word marks when a result lines up with
 * its row. Selection and playing state live here, and each setter calls notifyDataSetChanged, so
 * the highlight and the volume animation follow the latest call.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.View;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案解析适配器
 */
public class AnswerAnalysisAdapter extends BaseListAdapter<AnswerAnalysisAnsEnitity> {

    /**
     * Recording results kept parallel to the answers and matched by row position and then by id;
     * null until setRecordResults is called.
     */
    private List<HwAnsRecordResultEntity> hwRecords;

    private Context context2;
    private ArrayList<AnswerAnalysisAnsEnitity> answers;
    /**
     * While this is set, only the selected row shows the rolling volume animation.
     */
    private boolean playingVolume;
    /**
     * Index of the highlighted row, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    private int mode;

    /**
     * Launch source code: reqCode101 picks the homework grade flag from vipPower, and any other
     * value picks the training one.
     */
    private int source;

    /**
     * Fetched once when the adapter is built and not read again afterwards.
     */
    private CommonVIPPowerEntity vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();

    public AnswerAnalysisAdapter(Context context, ArrayList<AnswerAnalysisAnsEnitity> answers, int mode, int source) {
        super(context, answers);
        this.context2 = context;
        this.mode = mode;
        this.answers = answers;
        this.source = source;
    }

    /** Without a source the analysis is a homework's (as the HD screen's default). */
    public AnswerAnalysisAdapter(Context context, ArrayList<AnswerAnalysisAnsEnitity> answers, int mode) {
        this(context, answers, mode, LaunchFlags.reqCode101);
    }

    public void setRecordResults(List<HwAnsRecordResultEntity> hlsts) {
        this.hwRecords = hlsts;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_analysis;
    }

    public void setSelectedPosition(int position) {
        // A negative or out-of-range position, or a missing answer list, clears the selection
        // instead; for example, position 5 with 5 answers gives -1.
        if (position >= 0 && answers != null && position < answers.size()) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        // Redraws all rows so the old highlight is removed and the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int i, View view, AnswerAnalysisAnsEnitity answerAnalysisAnsEnitity, ItemViewHolder myHolder) {
        // Passes 0 as the fallback, so the colour rule below treats a score that cannot be
        // converted as 0.
        int score = DataUtils.convertToInt((Object) answerAnalysisAnsEnitity.getScore(), 0);
        myHolder.setTextAndVisibility(R.id.answer_score_tv, view, answerAnalysisAnsEnitity.getScore(),
                View.VISIBLE);
        String text = answerAnalysisAnsEnitity.getText();
        myHolder.setTextAndVisibility(R.id.answer_text_tv, view, text, View.VISIBLE);
        // When the chosen grade flag is false, the row shows plain tones and a blue score with no
        // pass or fail colouring.
        if (source == LaunchFlags.reqCode101? vipPower.hw_analysis_grade :vipPower.training_analysis_grade) {
            RecordResult recordResult = findRecordResult(i, answerAnalysisAnsEnitity.getId());
            if (recordResult != null) {
                myHolder.setRecordResult(R.id.answer_text_tv, view, recordResult);
            } else {
                myHolder.setCustomText(R.id.answer_text_tv, view, text, score);
            }
            // Only scores strictly above passLine are green, so a score equal to the pass line is
            // drawn red.
            if (score > LaunchFlags.passLine) {
                myHolder.setBackgroundResource3(R.id.answer_score_tv, view,
                        R.drawable.small_score_green_bg);
                myHolder.setTextColor3(R.id.answer_score_tv, view, context2.getResources().getColor(R.color.hw_common_green));
            } else {
                myHolder.setBackgroundResource3(R.id.answer_score_tv, view,
                        R.drawable.small_score_red_bg);
                myHolder.setTextColor3(R.id.answer_score_tv, view, context2.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            myHolder.setCustomTextPlain(R.id.answer_text_tv, view, text);
            myHolder.setBackgroundResource3(R.id.answer_score_tv, view, R.drawable.small_score_bg);
            myHolder.setTextColor3(R.id.answer_score_tv, view, context2.getResources().getColor(R.color.hw_common_blue));
        }
        // The item and number views are hidden on every row, although the number text is still
        // filled in further down.
        myHolder.setVisibilityCode(R.id.answer_item_tv, view, View.GONE);
        myHolder.setVisibilityCode(R.id.answer_number_tv, view, View.GONE);
        // Both branches set the background and the volume icon, because a recycled view keeps
        // whatever the previous row left on it.
        if (i == selectedPosition) {
            myHolder.setBackgroundColor2(R.id.layout_back, view, context2.getResources().getColor(
                    R.color.item_hw_color_bg));
            if (playingVolume) {
                myHolder.setImageAnimation(R.id.answer_volume_iv, view, R.drawable.volume_icon_roll,
                        View.VISIBLE);
            } else {
                myHolder.setVisibilityCode(R.id.answer_volume_iv, view, View.GONE);
            }
        } else {
            myHolder.setVisibilityCode(R.id.answer_volume_iv, view, View.GONE);
            myHolder.setBackgroundColor2(R.id.layout_back, view, context2.getResources().getColor(R.color
                    .white));
        }
        myHolder.setText3(R.id.answer_number_tv, view, (i + 1) + ".");
        return view;
    }

    /**
     * Takes the result at the same index as the row and returns it only when its id equals the
     * answer's id. Results in a different order therefore give null, and the row falls back to
     * tone colouring. It also gives null when no results are set or the list is empty.
     */
    private RecordResult findRecordResult(int itemPosition, String id) {
        if (hwRecords != null && hwRecords.size() > 0) {
            HwAnsRecordResultEntity hra = hwRecords.get(itemPosition);
            if (hra.getId().equals(id)) {
                return hra.getRecordResult();
            }
        }
        return null;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setPlayingVolume(boolean playingVolume) {
        this.playingVolume = playingVolume;
        notifyDataSetChanged();
    }

    // The same three calls under the names the other analysis screen uses.
    public void setPlaying(boolean playing) {
        setPlayingVolume(playing);
    }

    public void resetPlayState() {
        clearSelection();
    }

    public void setPlayingPosition(int position) {
        setSelectedPosition(position);
    }

}
