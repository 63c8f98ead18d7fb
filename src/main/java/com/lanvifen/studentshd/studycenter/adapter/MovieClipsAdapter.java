/*
 * Lists movie-clip questions either as fill-in blanks or as multiple choice. The form is chosen
 * once for the whole adapter by type: "2" gives blanks and any other value gives choices. In
 * answer mode, typed text is written back into the sentence, and both typed text and chosen option
 * keys go to the OnAnswerChangeListener with the row index. In result mode, each row shows the
 * correct answer or an unanswered notice, plus the explanation when one exists. Choice rows
 * delegate their options to a nested MovieClipsChoiceAdapter that is built again on every bind.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.SpaceItemDecoration;
import com.lanvifen.studentshd.studycenter.entity.ChoiceItemEntity;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsSentenceEntity;

import java.util.HashMap;
import java.util.List;

public class MovieClipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MovieClipsSentenceEntity> sentences;
    /**
     * This listener is optional, and both callbacks check it for null before calling it.
     */
    private OnAnswerChangeListener listener;
    private String type;//2 填空
    private boolean showResult;//true 结果页

    public MovieClipsAdapter(Context context, List<MovieClipsSentenceEntity> sentences, String type, boolean showResult) {
        this.context = context;
        this.sentences = sentences;
        this.type = type;
        this.showResult = showResult;
    }

    public void setListener(OnAnswerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so one adapter never mixes blanks and choices.
        if (type.equals("2")) {
            View filling = LayoutInflater.from(context).inflate(R.layout.layout_movieclip_filling, null);
            return new FillingViewHolder(filling);
        } else {
            View choice = LayoutInflater.from(context).inflate(R.layout.layout_movieclip_choice, null);
            return new ChoiceViewHolder(choice);
        }
    }

    /**
     * Spacing for the option lists is filled once, on the first choice bind, with dp_18 under
     * "bottom_decoration". The same map is shared by every row's SpaceItemDecoration.
     */
    HashMap<String, Integer> decorations = new HashMap<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MovieClipsSentenceEntity sentence = sentences.get(position);
        if (holder instanceof FillingViewHolder) {
            FillingViewHolder fillingHolder = (FillingViewHolder) holder;
            fillingHolder.question.setText((position + 1) + ". " + sentence.getAsk());

            if (!showResult) {
                fillingHolder.layoutFillingAnswer.setVisibility(View.GONE);
                fillingHolder.layoutFilling.setVisibility(View.VISIBLE);
                // The watcher from this holder's previous bind must be removed before setText.
                // Otherwise, filling in this sentence's saved answer would fire it and write that
                // text into the old row's sentence under the old position.
                if (fillingHolder.watcher != null) {
                    fillingHolder.edtFilling.removeTextChangedListener(fillingHolder.watcher);
                }
                fillingHolder.edtFilling.setText(sentence.getUser_answer());
                fillingHolder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Each edit stores the text on the sentence, so a row that scrolls off and
                    // back shows what was typed. The text is also reported with this row's
                    // position.
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onAnswerChanged(position, s.toString());
                        }
                        sentence.setUser_answer(s.toString());
                    }
                };
                fillingHolder.edtFilling.addTextChangedListener(fillingHolder.watcher);

            } else {
                fillingHolder.layoutFilling.setVisibility(View.GONE);
                fillingHolder.layoutFillingAnswer.setVisibility(View.VISIBLE);
                fillingHolder.rightAnswer.setText(sentence.getAnswer());
                // A null, empty or whitespace-only answer shows as unanswered. Otherwise the
                // answer may list several accepted forms separated by "||", and the user text
                // turns green only if it equals one of them exactly, case and spaces included. For
                // example, with answer "cat||cats", "cats" is green, while "Cats" or "cats " stays
                // red.
                if (sentence.getUser_answer() != null && !sentence.getUser_answer().trim().equals("")) {
                    fillingHolder.userAnswer.setText(sentence.getUser_answer());
                    String answerStr = sentence.getAnswer();
                    String[] answer = answerStr.split("\\|\\|");
                    fillingHolder.userAnswer.setTextColor(0xffff7575);
                    for (String ansStr : answer) {
                        if (sentence.getUser_answer().equals(ansStr)) {
                            fillingHolder.userAnswer.setTextColor(0xff4ad26b);
                        }
                    }
                } else {
                    //未作答"此题未作答"
                    fillingHolder.userAnswer.setText("此题未作答");
                    fillingHolder.userAnswer.setTextColor(0xffff7575);
                }

                if (sentence.getAnswer_parse() != null && !sentence.getAnswer_parse().equals("")) {
                    fillingHolder.parse.setVisibility(View.VISIBLE);
                    fillingHolder.parse.setText(sentence.getAnswer_parse());
                } else {
                    fillingHolder.parse.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof ChoiceViewHolder) {

            // Result mode flags an unanswered question and shows the explanation only when it is
            // non-null and non-empty. Answer mode hides both.
            if (showResult) {
                if (sentence.getUser_answer() == null || sentence.getUser_answer().trim().equals("")) {
                    //未作答 "此题未作答"
                    ((ChoiceViewHolder) holder).noAnswer.setVisibility(View.VISIBLE);
                } else {
                    ((ChoiceViewHolder) holder).noAnswer.setVisibility(View.GONE);
                }

                if (sentence.getAnswer_parse() != null && !sentence.getAnswer_parse().equals("")) {
                    ((ChoiceViewHolder) holder).parse.setVisibility(View.VISIBLE);
                    ((ChoiceViewHolder) holder).parse.setText(sentence.getAnswer_parse());
                } else {
                    ((ChoiceViewHolder) holder).parse.setVisibility(View.GONE);
                }
            } else {
                ((ChoiceViewHolder) holder).parse.setVisibility(View.GONE);
                ((ChoiceViewHolder) holder).noAnswer.setVisibility(View.GONE);
            }

            ((ChoiceViewHolder) holder).question.setText((position + 1) + ". " + sentence.getAsk());
            if (decorations.isEmpty()) {
                decorations.put("bottom_decoration", (int) context.getResources().getDimension(R.dimen.dp_18));
            }
            // A recycled holder already carries the decoration, and adding another would stack a
            // second spacing.
            if (((ChoiceViewHolder) holder).choiceList.getItemDecorationCount() == 0) {
                ((ChoiceViewHolder) holder).choiceList.addItemDecoration(new SpaceItemDecoration(decorations));
            }
            // A new option adapter and layout manager are created on each bind. Its click listener
            // reports this row's position with the chosen item's key.
            MovieClipsChoiceAdapter choiceAdapter = new MovieClipsChoiceAdapter(context, sentence, showResult);
            choiceAdapter.setOnChoiceClickListener(new MovieClipsChoiceAdapter.OnChoiceClickListener() {
                @Override
                public void onChoiceSelected(ChoiceItemEntity item) {
                    if (listener != null) {
                        listener.onChoiceSelected(position, item.getKey());
                    }
                }
            });
            ((ChoiceViewHolder) holder).choiceList.setLayoutManager(new LinearLayoutManager(context));
            ((ChoiceViewHolder) holder).choiceList.setAdapter(choiceAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (sentences == null) ? 0 : sentences.size();
    }

    /**
     * Holds both the input area and the result area of a blank, and showResult decides which one
     * is visible. watcher is the listener currently attached to edtFilling, kept so the next bind
     * can detach it.
     */
    class FillingViewHolder extends RecyclerView.ViewHolder {

        private TextView question;
        private LinearLayout layoutFilling;
        private EditText edtFilling;
        private TextWatcher watcher;
        private LinearLayout layoutFillingAnswer;
        private TextView rightAnswer;
        private TextView userAnswer;
        private TextView parse;

        public FillingViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.tv_question);
            rightAnswer = (TextView) itemView.findViewById(R.id.tv_answer_right);
            userAnswer = (TextView) itemView.findViewById(R.id.tv_answer_user);
            parse = (TextView) itemView.findViewById(R.id.tv_answer_parse);
            layoutFilling = (LinearLayout) itemView.findViewById(R.id.layout_filling);
            layoutFillingAnswer = (LinearLayout) itemView.findViewById(R.id.layout_filling_answer);
            edtFilling = (EditText) itemView.findViewById(R.id.edt_filling);
        }
    }

    /**
     * Holds the nested option list for one question, plus the unanswered notice and explanation
     * used in result mode.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder {

        private TextView question;
        private TextView noAnswer;
        private TextView parse;
        private RecyclerView choiceList;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.tv_question);
            noAnswer = (TextView) itemView.findViewById(R.id.tv_answer_no);
            parse = (TextView) itemView.findViewById(R.id.tv_answer_parse);
            choiceList = (RecyclerView) itemView.findViewById(R.id.rv_choice);
        }
    }

    /**
     * Both methods receive the adapter position. onChoiceSelected also gets the option key, and
     * onAnswerChanged gets the full typed text after each edit.
     */
    public interface OnAnswerChangeListener {
        void onChoiceSelected(int position, String key);

        void onAnswerChanged(int position, String key);
    }
}
