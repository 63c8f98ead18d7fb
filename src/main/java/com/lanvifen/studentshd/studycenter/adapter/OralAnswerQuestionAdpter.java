/*
 * Lists spoken-answer questions, each with a number, a score badge, the accepted answers and a
 * speaker icon. A tap on the icon only goes out through OnPlayListener; the adapter never changes
 * playback state on its own. The host drives the icon through setPlayingPosition, setPlaying and
 * resetPlaying, and each of them refreshes the list. A row animates only when it is the playing
 * position and the playing flag is also set.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwOralAnswerQuestionAskEntity;

import java.util.ArrayList;

public class OralAnswerQuestionAdpter extends BaseAdapter {

    private Context context;

    /**
     * Null until setItems is called, and getCount reports zero rows while it is null.
     */
    private ArrayList<HwOralAnswerQuestionAskEntity> items;

    private int playingPosition = -1;
    /**
     * Kept apart from playingPosition, so a row can be the playing position while this flag is
     * false; that row then shows the static icon.
     */
    private boolean playing;

    private OnPlayListener playListener;

    public OralAnswerQuestionAdpter(Context context) {
        this.context = context;
    }

    public void setOnPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public void setItems(ArrayList<HwOralAnswerQuestionAskEntity> items) {
        // A null list becomes an empty one so later size checks work. This setter does not refresh
        // the view.
        this.items = items == null ? new ArrayList<HwOralAnswerQuestionAskEntity>() : items;
    }

    public void resetPlaying() {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void setPlayingPosition(int playingPosition) {
        // Out-of-range values collapse to -1 so that no row matches; e.g. with three items, both 3
        // and -2 become -1.
        if (playingPosition < 0 || items == null || playingPosition >= items.size()) {
            playingPosition = -1;
        }
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OralAnswerViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hw_oral_answer_question, null);
            mViewHolder = new OralAnswerViewHolder();
            mViewHolder.questionView = (TextView) convertView.findViewById(R.id.tv_question);
            mViewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            mViewHolder.answersView = (TextView) convertView.findViewById(R.id.tv_answers);
            mViewHolder.volumeIcon = (ImageView) convertView.findViewById(R.id.iv_volume);
            mViewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (OralAnswerViewHolder) convertView.getTag();
        }

        HwOralAnswerQuestionAskEntity entity = items.get(position);
        // A negative score is shown as 0.
        int score = entity.getScore();
        if (score < 0) {
            score = 0;
        }
        String question = entity.getAsk();
        mViewHolder.questionView.setText((position + 1) + ". " + question);
        mViewHolder.scoreView.setText(score + "");
        // A score of 60 or more gets the green badge. A score of 59 or less, including a negative
        // score clamped to 0, gets the red one.
        if (score > 59) {
            mViewHolder.scoreView.setBackgroundResource(R.drawable.small_score_green_bg);
            mViewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.hw_common_green));
        } else {
            mViewHolder.scoreView.setBackgroundResource(R.drawable.small_score_red_bg);
            mViewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.hw_common_red));
        }
        // getAnswer must be non-null. An empty list clears answersView.
        if (entity.getAnswer().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < entity.getAnswer().size(); i++) {
                sb.append(entity.getAnswer().get(i));
                if (i < entity.getAnswer().size() - 1) {
                    sb.append("\n");
                }
            }
            mViewHolder.answersView.setText(sb.toString());
        } else {
            mViewHolder.answersView.setText("");
        }

        // Set on every bind, so the callback reports this row's position even when the view is
        // recycled.
        mViewHolder.volumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null)
                    playListener.onPlayClick(position);
            }
        });

        // Every branch sets the icon, so a recycled view never keeps another row's animation.
        if (position == playingPosition) {
            if (playing) {
                mViewHolder.volumeIcon.setImageResource(R.drawable.volume_icon_roll);
                AnimationDrawable mDrawable = (AnimationDrawable) mViewHolder.volumeIcon.getDrawable();
                if (mDrawable != null)
                    mDrawable.start();
            } else {
                mViewHolder.volumeIcon.setImageResource(R.drawable.oral_play_origin_normal);
            }
        } else {
            mViewHolder.volumeIcon.setImageResource(R.drawable.oral_play_origin_normal);
        }

        return convertView;
    }

    /**
     * Receives the adapter index of the row whose speaker icon was tapped. It is the only signal
     * the host gets from this list.
     */
    public interface OnPlayListener {
        void onPlayClick(int position);
    }

    private final class OralAnswerViewHolder {
        private TextView questionView;
        private TextView scoreView;
        private TextView answersView;
        private ImageView volumeIcon;
        private LinearLayout bottomLayout;
    }

}
