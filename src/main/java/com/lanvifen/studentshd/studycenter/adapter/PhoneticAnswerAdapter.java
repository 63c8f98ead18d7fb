/*
 * Lists scored pronunciation answers, with a title row above the word group and another above the
 * sentence group. getCount, getItem, getItemViewType and getView all map a flat position the same
 * way. When both lists are non-empty, row 0 is the word title, rows 1..W are words, row W+1 is the
 * sentence title and the remaining rows are sentences; with only one non-empty list, row 0 is that
 * list's title. getView reuses or inflates a holder for the row's type and delegates answer rows
 * to bindWordItem or bindSentenceItem. Those colour the score through a VIP grading flag and
 * highlight the row at selectedPosition with a volume icon. setSelectedPosition, clearSelection
 * and setPlaying change that shared state and refresh the list.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.PhoneAlpAnswerEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

public class PhoneticAnswerAdapter extends BaseAdapter {

    /**
     * Captured at construction; bindWordItem and bindSentenceItem read one of its grading flags to
     * choose between pass/fail colouring and a neutral blue badge.
     */
    private CommonVIPPowerEntity vipPower;

    private List<PhoneAlpAnswerEntity.WordsAnsBean> wordsList;
    private List<PhoneAlpAnswerEntity.SentenceAnsBean> sentencesList;


    private Context context;

    /**
     * Optional per-sentence results, expected in the same order as sentencesList, because
     * findRecordResult indexes by sentence position.
     */
    private List<HwAnsRecordResultEntity> recordResults;

    /**
     * Compared with 119 in bindWordItem to decide whether word rows show a translation.
     */
    private int questionType;

    /**
     * Equal to LaunchFlags.reqCode101 selects the hw_analysis_grade flag; any other value selects
     * training_analysis_grade.
     */
    private int gradeMode;

    /**
     * When true, the selected row shows the animated volume icon instead of the static one.
     */
    private boolean playing;

    /**
     * Flat list position including title rows; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * These values must stay within 0..getViewTypeCount()-1, because the list recycler keys reused
     * views by type and getView casts each view's tag to the holder for that type.
     */
    private final int viewTypeTitle = 0;
    private final int viewTypeWord = 1;
    private final int viewTypeSentence = 2;

    public PhoneticAnswerAdapter(Context context, List<PhoneAlpAnswerEntity.WordsAnsBean> wordsList,
                                 List<PhoneAlpAnswerEntity.SentenceAnsBean> sentencesList, int questionType, int gradeMode) {
        this.vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        this.context = context;
        this.questionType = questionType;
        this.wordsList = wordsList;
        this.sentencesList = sentencesList;
        this.gradeMode = gradeMode;
        initDefaults(questionType);
    }

    @Override
    public Object getItem(int position) {
        // Example with 3 words and 2 sentences: row 0 is the word title, rows 1–3 are words, row 4
        // is the sentence title, and row 6 reads sentencesList.get(6-1-3-1) = index 1.
        if (wordsList != null && wordsList.size() > 0 && sentencesList != null && sentencesList.size() > 0) {//两种题都有
            if (position == 0) {
                return context.getResources().getString(R.string.study_phonetic_word);
            }
            if (position <= wordsList.size()) {
                return wordsList.get(position - 1);
            }
            if (position == wordsList.size() + 1) {
                return context.getResources().getString(R.string.study_phonetic_sentence);
            }
            return sentencesList.get(position - 1 - wordsList.size() - 1);
        } else if (wordsList != null && wordsList.size() > 0) {//单词打分
            if (position == 0) {
                return context.getResources().getString(R.string.study_phonetic_word);
            }
            if (position <= wordsList.size()) {
                return wordsList.get(position - 1);
            }
        } else if (sentencesList != null && sentencesList.size() > 0) {//句子打分
            if (position == 0) {
                return context.getResources().getString(R.string.study_phonetic_sentence);
            }
            if (position <= sentencesList.size()) {
                return sentencesList.get(position - 1);
            }
        }
        // Positions outside the mapped rows, and the case where both lists are empty or null,
        // return the boxed position itself.
        return position;
    }

    public void setRecordResults(List<HwAnsRecordResultEntity> results) {
        this.recordResults = results;

    }

    @Override
    public int getCount() {
        // The +2 accounts for the two title rows (3 words and 2 sentences give 7 rows); a single
        // group adds one title row; two empty or null lists give an empty list.
        if (wordsList != null && wordsList.size() > 0 && sentencesList != null && sentencesList.size() > 0) {
            return wordsList.size() + sentencesList.size() + 2;
        } else if (wordsList != null && wordsList.size() > 0) {
            return wordsList.size() + 1;
        } else if (sentencesList != null && sentencesList.size() > 0) {
            return sentencesList.size() + 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (wordsList != null && wordsList.size() > 0 && sentencesList != null && sentencesList.size() > 0) {//两种题都有
            if (position == 0) {
                return viewTypeTitle;
            }
            if (position <= wordsList.size()) {
                return viewTypeWord;
            }
            if (position == wordsList.size() + 1) {
                return viewTypeTitle;
            }
            return viewTypeSentence;
        } else if (wordsList != null && wordsList.size() > 0) {//单词打分
            if (position == 0) {
                return viewTypeTitle;
            }
            if (position <= wordsList.size()) {
                return viewTypeWord;
            }
        } else if (sentencesList != null && sentencesList.size() > 0) {//句子打分
            if (position == 0) {
                return viewTypeTitle;
            }
            if (position <= sentencesList.size()) {
                return viewTypeSentence;
            }
        }
        // Fallback for unmapped positions, so the title layout is used.
        return viewTypeTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycler hands back a convertView inflated for this same type, which is why the tag
        // casts below match.
        int type = getItemViewType(position);
        switch (type) {
            case viewTypeTitle:
                TextViewHolder textViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_text_layout, null);
                    textViewHolder = new TextViewHolder(convertView);
                    convertView.setTag(textViewHolder);
                } else {
                    textViewHolder = (TextViewHolder) convertView.getTag();
                }

                // Text is set only at exact title positions. The divider is hidden above the first
                // title and shown above the sentence title to separate the two groups.
                if (wordsList != null && wordsList.size() > 0 && sentencesList != null && sentencesList.size() > 0) {//两种题都有
                    if (position == 0) {
                        textViewHolder.answerLine.setVisibility(View.INVISIBLE);
                        textViewHolder.textView.setText(context.getResources().getString(R.string.study_phonetic_word));
                    }
                    if (position == wordsList.size() + 1) {
                        textViewHolder.answerLine.setVisibility(View.VISIBLE);
                        textViewHolder.textView.setText(context.getResources().getString(R.string.study_phonetic_sentence));
                    }
                } else if (wordsList != null && wordsList.size() > 0) {//单词打分
                    if (position == 0) {
                        textViewHolder.answerLine.setVisibility(View.INVISIBLE);
                        textViewHolder.textView.setText(context.getResources().getString(R.string.study_phonetic_word));
                    }
                } else if (sentencesList != null && sentencesList.size() > 0) {//句子打分
                    if (position == 0) {
                        textViewHolder.answerLine.setVisibility(View.INVISIBLE);
                        textViewHolder.textView.setText(context.getResources().getString(R.string.study_phonetic_sentence));
                    }
                }
                break;
            case viewTypeWord:
                AnswerViewHolder answerViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_phalp_answer_analysis, null);
                    answerViewHolder = new AnswerViewHolder(convertView);
                    convertView.setTag(answerViewHolder);
                } else {
                    answerViewHolder = (AnswerViewHolder) convertView.getTag();
                }
                answerViewHolder.phoneticText.setVisibility(View.VISIBLE);
                answerViewHolder.translationText.setVisibility(View.GONE);

                // Word rows always follow the first title, so the index is position - 1 whether or
                // not sentences exist.
                PhoneAlpAnswerEntity.WordsAnsBean wordsAnsBean = wordsList.get(position - 1);
                // Joins phonetic, word type and translation with non-breaking spaces into one line
                // parsed as HTML.
                answerViewHolder.phoneticText.setText(Html.fromHtml(wordsAnsBean.getPhonetic() + Html.fromHtml("&nbsp;") + Html.fromHtml(wordsAnsBean.getWord_type() + Html.fromHtml("&nbsp;") + Html.fromHtml(wordsAnsBean.getTranslation()))));
                bindWordItem(position, answerViewHolder);
                break;
            case viewTypeSentence:
                AnswerViewHolder answerViewHolder2;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_phalp_answer_analysis, null);
                    answerViewHolder2 = new AnswerViewHolder(convertView);
                    convertView.setTag(answerViewHolder2);
                } else {
                    answerViewHolder2 = (AnswerViewHolder) convertView.getTag();
                }

                // Sentence rows hide the phonetic line; their translation is filled in by
                // bindSentenceItem.
                answerViewHolder2.phoneticText.setVisibility(View.GONE);
                answerViewHolder2.translationText.setVisibility(View.VISIBLE);

                bindSentenceItem(position, answerViewHolder2);
                break;
        }

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Negative or out-of-range positions, or a null sentence list, store -1. For example, with
        // a count of 7, selecting 7 clears the highlight.
        this.selectedPosition = (selectedPosition < 0 || null == sentencesList
                || selectedPosition >= getCount()) ? -1
                : selectedPosition;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The refresh redraws the selected row so its icon switches between animated and static.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    private void initDefaults(int questionType) {
    }

    private void bindWordItem(int position, AnswerViewHolder holder) {
        PhoneAlpAnswerEntity.WordsAnsBean item = wordsList.get(position - 1);
        // Score is converted to an int with 0 as the fallback value given to
        // DataUtils.convertToInt; it fills the badge and drives tone colouring.
        int score = DataUtils.convertToInt((Object) item.getScore(), 0);
        holder.scoreText.setText("" + score);
        // HTML markup is stripped to plain text, which is both displayed and passed to
        // showTonesWithColor.
        String htmlText = Html.fromHtml(item.getText()).toString();
        holder.answerText.setText(htmlText);
        // gradeMode picks which VIP flag applies. With the flag set, the badge is green or red by
        // pass line; without it, the badge stays neutral blue.
        if (gradeMode == LaunchFlags.reqCode101 ? vipPower.hw_analysis_grade : vipPower.training_analysis_grade) {
            holder.answerText.showTonesWithColor(context, htmlText, score);
            // Only scores strictly above LaunchFlags.passLine are green; a score equal to it
            // shows red.
            if (score > LaunchFlags.passLine) {
                holder.scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
            } else {
                holder.scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            holder.answerText.showTonesWithColor(context, htmlText, score);
            holder.scoreText.setBackgroundResource(R.drawable.small_score_bg);
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
        }
        holder.itemText.setVisibility(View.GONE);

        // Only the selected row gets the highlight background and volume icon; every other row
        // resets to white with the icon gone, undoing any state left on a recycled view.
        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.item_hw_color_bg));
            if (playing) {
                holder.volumeIcon.setVisibility(View.VISIBLE);
                holder.volumeIcon.setImageResource(R.drawable.volume_icon_roll);
                // volume_icon_roll must be an animation-list drawable for this cast, and start()
                // runs the frame animation.
                AnimationDrawable drawable = (AnimationDrawable) holder.volumeIcon.getDrawable();
                drawable.start();
            } else {
                holder.volumeIcon.setImageResource(R.drawable.volume_3);
            }
        } else {
            holder.volumeIcon.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Words start at row 1, so the displayed number equals the word's 1-based index.
        holder.numberText.setText(position + ".");

        //只有题型119显示翻译
        int tag = questionType;
        if (tag == 119) {
            holder.translationText.setVisibility(View.VISIBLE);
            holder.translationText.setText(item.getTranslation());
        } else {
            holder.translationText.setVisibility(View.GONE);
        }
    }

    /**
     * Does an index lookup, not a search. It returns the record at pos only when its id matches
     * itemId, and null when the list is null, empty or the ids differ. A non-empty list must
     * therefore have an entry at every sentence index.
     */
    private RecordResult findRecordResult(int pos, String itemId) {
        if (recordResults != null && recordResults.size() > 0) {
            HwAnsRecordResultEntity r = recordResults.get(pos);
            if (r.getId().equals(itemId)) {
                return r.getRecordResult();
            }
        }
        return null;
    }

    private void bindSentenceItem(int position, AnswerViewHolder holder) {
        // Converts the flat position to a sentence index. With W words, subtract W plus both title
        // rows; otherwise subtract only the title. For example, with 3 words, position 5 gives pos
        // 0.
        int pos = (wordsList != null && wordsList.size() > 0) ? (position - wordsList.size() - 1 - 1) : position - 1;
        PhoneAlpAnswerEntity.SentenceAnsBean item = sentencesList.get(pos);
        int score = DataUtils.convertToInt((Object) item.getScore(), 0);
        holder.scoreText.setText(score+"");
        String htmlText = Html.fromHtml(item.getText()).toString();
        holder.answerText.setText(Html.fromHtml(htmlText));
        if (gradeMode == LaunchFlags.reqCode101 ? vipPower.hw_analysis_grade : vipPower.training_analysis_grade) {
            // With a matching record, the whole text turns green and markWords paints parts red
            // from that result; without one, tones are coloured by score as for words.
            RecordResult result = findRecordResult(pos, item.getId());
            if (null != result){
                holder.answerText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
                holder.answerText.markWords(context,result,context.getResources().getColor(R.color.hw_common_red));
            }else {
                holder.answerText.showTonesWithColor(context,htmlText,score);
            }
            if (score > LaunchFlags.passLine) {
                holder.scoreText.setBackgroundResource(R.drawable.small_score_green_bg);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_green));
            } else {
                holder.scoreText.setBackgroundResource(R.drawable.small_score_red_bg);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_red));
            }
        } else {
            holder.answerText.showTonesWithColor(context, htmlText, score);
            holder.scoreText.setBackgroundResource(R.drawable.small_score_bg);
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.hw_common_blue));
        }
        holder.itemText.setVisibility(View.GONE);

        if (position == selectedPosition) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.item_hw_color_bg));
            if (playing) {
                holder.volumeIcon.setVisibility(View.VISIBLE);
                holder.volumeIcon.setImageResource(R.drawable.volume_icon_roll);
                AnimationDrawable drawable = (AnimationDrawable) holder.volumeIcon.getDrawable();
                drawable.start();
            } else {
                holder.volumeIcon.setImageResource(R.drawable.volume_3);
            }
        } else {
            holder.volumeIcon.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Numbering restarts at 1 for the sentence group, independent of how many words precede
        // it.
        holder.numberText.setText(pos + 1 + ".");


        // Sentence rows always show their translation, unlike word rows, which depend on
        // questionType.
        holder.translationText.setVisibility(View.VISIBLE);
        holder.translationText.setText(item.getTranslation());

    }

    /**
     * Views of item_phalp_answer_analysis, looked up once per inflated row and kept in the view
     * tag for reuse by getView.
     */
    static class AnswerViewHolder {

        private RelativeLayout itemLayout;
        // 题干
        private TextView itemText;
        private TextView numberText;
        private TextView scoreText;
        private TextView phoneticText;
        private CustomTextView answerText;
        private TextView translationText;
        private ImageView volumeIcon;

        private View answerLine;


        public AnswerViewHolder(View view) {
            itemText = (TextView) view.findViewById(R.id.answer_item_tv);
            numberText = (TextView) view.findViewById(R.id.answer_number_tv);
            scoreText = (TextView) view.findViewById(R.id.answer_score_tv);
            phoneticText = (TextView) view.findViewById(R.id.tv_phalp_content_ph);
            answerText = (CustomTextView) view.findViewById(R.id.answer_text_tv);
            translationText = (TextView) view.findViewById(R.id.answer_translation_tv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.answer_item_rl);
            volumeIcon = (ImageView) view.findViewById(R.id.answer_volume_iv);
            answerLine = view.findViewById(R.id.answer_line);
        }
    }

    /**
     * Views of the title row layout; answerLine is the divider getView hides or shows depending on
     * which title the row is.
     */
    static class TextViewHolder {
        private TextView textView;
        private View answerLine;

        public TextViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_text);
            answerLine = view.findViewById(R.id.answer_line);
        }
    }
}
