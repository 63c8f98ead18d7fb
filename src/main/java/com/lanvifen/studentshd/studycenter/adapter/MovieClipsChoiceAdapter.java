/*
 * Shows the choices of a movie clip sentence question in a RecyclerView and colours each choice's
 * key by its state. Once the question is answered, rows are not clickable and highlight the
 * correct key, plus the user's key when it differs. Before that, a tap marks its row as selected,
 * redraws the list and reports the choice to the listener. Until the first tap, the user's stored
 * answer is drawn as the selected choice.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.studycenter.entity.ChoiceItemEntity;
import com.lanvifen.studentshd.studycenter.entity.MovieClipsSentenceEntity;

import java.util.List;

public class MovieClipsChoiceAdapter extends RecyclerView.Adapter {
    /**
     * A null sentence is replaced by an empty entity, so later calls have an object to read.
     */
    private MovieClipsSentenceEntity sentence;
    private Context context;
    /**
     * Index of the tapped choice; while it is -1, the stored user answer decides which row is
     * highlighted.
     */
    private int selectedPosition = -1;
    private OnChoiceClickListener listener;
    /**
     * Fixed at construction; it switches between review colouring and the selectable state.
     */
    private boolean answered;

    public MovieClipsChoiceAdapter(Context context, MovieClipsSentenceEntity sentence, boolean answered) {
        this.context = context;
        this.answered = answered;
        if (sentence == null) {
            this.sentence = new MovieClipsSentenceEntity();
        } else {
            this.sentence = sentence;
        }
    }

    private void setItemBackground(TextView tv, int id) {
        tv.setBackgroundResource(id);
    }

    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;
        TextView contentText;

        public ChoiceViewHolder(View v) {
            super(v);
            keyText = (TextView) itemView.findViewById(R.id.tv_choice);
            contentText = (TextView) itemView.findViewById(R.id.tv_choice_content);
        }
    }

    public interface OnChoiceClickListener {
        public void onChoiceSelected(ChoiceItemEntity choiceItem);
    }

    public void setOnChoiceClickListener(OnChoiceClickListener listener) {
        this.listener = listener;
    }

    public void bindChoice(ChoiceViewHolder holder, final int position) {
        final List<ChoiceItemEntity> items = sentence.getItem();
        final ChoiceItemEntity choiceItem = items.get(position);
        holder.keyText.setText(choiceItem.getKey());
        holder.contentText.setText(choiceItem.getText());
        if (answered) {
            holder.itemView.setClickable(false);
            // A wrong saved answer (non-empty and not equal to the answer) gives three colourings:
            // the correct key right, the user's key wrong and the rest normal. Otherwise only the
            // correct key is marked; with answer "B" and user answer "B" or empty, B is right and
            // A, C and D stay normal.
            if (!StringUtils.isEmpty(sentence.getUser_answer()) && !sentence.getUser_answer().equals(sentence.getAnswer())) {
                if (sentence.getAnswer().equals(choiceItem.getKey())) {
                    holder.keyText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.keyText.setBackgroundResource(R.drawable.bg_movie_clips_item_right);
                } else if (sentence.getUser_answer().equals(choiceItem.getKey())){
                    holder.keyText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.keyText.setBackgroundResource(R.drawable.bg_movie_clips_item_wrong);
                } else {
                    holder.keyText.setTextColor(context.getResources().getColor(R.color.colorFontPrimary));
                    holder.keyText.setBackgroundResource(R.drawable.bg_movie_clips_item_normal);
                }
            } else {
                holder.keyText.setTextColor(sentence.getAnswer().equals(choiceItem.getKey())?
                        context.getResources().getColor(R.color.white) :
                        context.getResources().getColor(R.color.colorFontPrimary));
                holder.keyText.setBackgroundResource(sentence.getAnswer().equals(choiceItem.getKey())?
                        R.drawable.bg_movie_clips_item_right : R.drawable.bg_movie_clips_item_normal);
            }
        } else if(this.selectedPosition != position && (this.selectedPosition != -1 || !choiceItem.getKey().equals(sentence.getUser_answer()))) {
            setItemBackground(holder.keyText, R.drawable.bg_movie_clips_item_normal);
            holder.keyText.setTextColor(0xff828d93);
        } else {
            setItemBackground(holder.keyText, R.drawable.bg_movie_clips_item_pressed);
            holder.keyText.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row is coloured at once, then notifyDataSetChanged rebinds all rows
                // so the previously selected one turns normal. A listener must be set before the
                // first tap, since it is called without a null check.
                setItemBackground(holder.keyText, R.drawable.bg_movie_clips_item_pressed);
                holder.keyText.setTextColor(context.getResources().getColor(R.color.white));
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onChoiceSelected(items.get(position));
            }
        });
        // Clickability is set after the listener because setOnClickListener makes the view
        // clickable; this leaves answered rows not clickable.
        holder.itemView.setClickable(!answered);
    }

    @Override
    public int getItemCount() {
        return sentence == null ? 0 : sentence.getItem().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChoiceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChoice((ChoiceViewHolder)holder, position);
    }

    /**
     * Inflated against the parent without attaching, so the row gets the RecyclerView's layout
     * params.
     */
    public ChoiceViewHolder createChoiceHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_movieclips_choice, parent, false);
        return new ChoiceViewHolder(itemView);
    }
}
