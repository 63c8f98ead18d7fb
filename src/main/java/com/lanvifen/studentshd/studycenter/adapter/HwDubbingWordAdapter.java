/*
 * Lists the key words of a dubbing task with their phonetic text and translation, and plays a
 * word's audio when its row is tapped. A click starts network playback through MediaPlayerUtils
 * and marks that row as playing. The list then redraws, so only that row shows the animated icon.
 * The player reports back through HwDubbingWordHandler, where two message codes clear the playing
 * row; the constructor builds the adapter, handler and player together, and they share the single
 * playingPosition.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.oraltraining.entity.VideoWords;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 作业中-任务中的配音 hw_dubing_word
 */
public class HwDubbingWordAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoWords> words;
    private CommonVIPPowerEntity vipPower;
    private MediaPlayerUtils audioPlayer;
    /**
     * Index of the row whose audio is playing, or -1 when none is; getView compares each position
     * against it.
     */
    private int playingPosition = -1;
    private HwDubbingWordHandler handler;

    /**
     * Holds the adapter only through a weak reference, so a message still queued does not keep the
     * adapter reachable. Messages that arrive after the reference is cleared are dropped.
     */
    static class HwDubbingWordHandler extends Handler {
        WeakReference<HwDubbingWordAdapter> adapterRef;

        public HwDubbingWordHandler(HwDubbingWordAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            HwDubbingWordAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // player status messages that clear the playing item
            switch (msg.what) {
                // Either code sets playingPosition back to -1 and refreshes the list, which
                // returns every row to the idle icon.
                case 55:
                case 116:
                    adapter.setPlayingPosition(-1);
                    break;
                default:
                    break;
            }
        }
    }

    public HwDubbingWordAdapter(Context context) {
        this.context = context;
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // The handler must exist before the player, which receives it here and again on every play
        // call.
        handler = new HwDubbingWordHandler(this);
        audioPlayer = new MediaPlayerUtils(handler, context);
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not refresh the view; callers must call notifyDataSetChanged after replacing the list.
     */
    public void setWords(ArrayList<VideoWords> videoWords) {
        this.words = videoWords;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HwDubbingWordViewHolder holder = null;
        if (convertView == null) {
            holder = new HwDubbingWordViewHolder();
            convertView = View.inflate(context, R.layout.item_hw_dubing_word, null);
            holder.wordLayout = (LinearLayout) convertView.findViewById(R.id.ll_word);
            holder.wordText = (TextView) convertView.findViewById(R.id.hw_dubbing_word_tv);
            holder.phonogramText = (TextView) convertView.findViewById(R.id.hw_dubbing_static_tv);
            holder.explainText = (TextView) convertView.findViewById(R.id.hw_dubbing_explain_tv);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.hw_dubbing_play_iv);
            convertView.setTag(holder);
        } else {
            holder = (HwDubbingWordViewHolder) convertView.getTag();
        }

        final VideoWords word = words.get(position);
        holder.wordText.setText(word.getText());
        if (StringUtils.isEmpty(word.getPhonogram())) {
            holder.phonogramText.setVisibility(View.GONE);
        } else {
            holder.phonogramText.setVisibility(View.VISIBLE);
            holder.phonogramText.setText(word.getPhonogram());
        }
        holder.explainText.setText(word.getTranslation());
        if (playingPosition == position) {
            // This drawable must be an animation list, because it is cast to AnimationDrawable and
            // started. A recycled row gets the static icon back in the else branch.
            holder.playIcon.setImageResource(R.drawable.hw_dubbing_word_animation);
            ((AnimationDrawable) holder.playIcon.getDrawable()).start();
        } else {
            holder.playIcon.setImageResource(R.drawable.hw_dubing_play_normal);
        }

        // A new listener is set on every bind, so it captures this row's word and position rather
        // than those of whatever row the view showed before.
        holder.wordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtils.trackEventWithMap("student_dubbingPost_keyWordsClick", null);
                audioPlayer.playNetworkAudio(handler, word.getWord_audio());
                // Refreshing after play switches the previously playing row back to the idle icon,
                // since only one position can match.
                setPlayingPosition(position);
            }
        });

        return convertView;
    }

    static class HwDubbingWordViewHolder {
        private LinearLayout wordLayout;
        private TextView wordText;
        private TextView phonogramText;
        private TextView explainText;
        private ImageView playIcon;
    }

    public void setPlayingPosition(int pos) {
        playingPosition = pos;
        notifyDataSetChanged();
    }
}
