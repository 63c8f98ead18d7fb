/*
 * Drives the sentence list of a dubbing exercise inside FunnyDubbingDoAct. It casts the activity
 * from the constructor context and uses it both as RecordPlayerCallback and for score display.
 * Each row shows English and Chinese text and any score. Only the row at currentPosition, and only
 * while recordPosition is not -1, opens a control strip with play-original, record and play-back
 * buttons. That row's views are stored in fields and exposed through getters, so the activity can
 * update progress, score and hints directly.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.player.RecordPlayerCallback;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.oraltraining.activity.FunnyDubbingDoAct;
import com.lanvifen.studentshd.oraltraining.entity.VideoVoiceSentenceEntity;

import java.util.List;

/**
 * 趣味配音 - 答题列表适配器
 */
public class DubbingDoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VideoVoiceSentenceEntity> sentences;
    /**
     * Both start at 0, so row 0 counts as current until set. A recordPosition of -1 keeps every
     * control strip hidden.
     */
    private int recordPosition, currentPosition;
    /**
     * Cached negative height of the control strip, measured once and reused for every non-current
     * row. A value of 0 means it has not been measured yet.
     */
    private int measuredBottomMargin;
    private boolean hideChinese = false;
    private boolean isVip;
    private boolean showContent;
    private RecordPlayerCallback player;
    private FunnyDubbingDoAct activity;

    /**
     * Views of the current row, reassigned each time that row is bound. They point into whichever
     * recycled view last showed that row.
     */
    private View currentSubContent;
    private CustomTextView englishView;
    private TextView scoreView;
    private ImageView scoreAnimView;
    private PlayerProgressBar originalProgress, recordPlayProgress, recordProgress;
    private TextView firstRecordHint;
    private ImageView vipHintView;

    public void setDisplayFlags(boolean isVip, boolean showContent) {
        this.isVip = isVip;
        this.showContent = showContent;
    }

    public DubbingDoAdapter(Context context, List<VideoVoiceSentenceEntity> sentences) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.sentences = sentences;
        // The context must be a FunnyDubbingDoAct; any other Context fails this cast.
        this.player = ((FunnyDubbingDoAct) context);
        this.activity = (FunnyDubbingDoAct) player;
    }

    @Override
    public int getCount() {
        if (sentences != null) {
            return sentences.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return sentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These getters return the current row's views. Each returns null until that row has been
     * bound while recordPosition is not -1.
     */
    public TextView getFirstRecordHint() {
        return firstRecordHint;
    }

    public TextView getScoreView() {
        return scoreView;
    }

    public ImageView getScoreAnimView() {
        return scoreAnimView;
    }

    public ImageView getVipHintView() {
        return vipHintView;
    }

    public CustomTextView getEnglishView() {
        return englishView;
    }

    public PlayerProgressBar getOriginalProgress() {
        return originalProgress;
    }

    public PlayerProgressBar getRecordPlayProgress() {
        return recordPlayProgress;
    }

    public PlayerProgressBar getRecordProgress() {
        return recordProgress;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void setRecordPosition(int position) {
        this.recordPosition = position;
    }

    /**
     * Sets the state, then notifies. The rows rebind on a later layout pass, so getView reads the
     * currentPosition set after notifyDataSetChanged.
     */
    public void updateRecordState(boolean hideChinese, int position) {
        this.hideChinese = hideChinese;
        this.recordPosition = position;
        notifyDataSetChanged();
        setCurrentPosition(position);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        DubbingDoViewHolder holder;
        if (convertView == null) {
            holder = new DubbingDoViewHolder();
            convertView = inflater.inflate(R.layout.item_dubbingdo_hw, parent, false);
            holder.englishText = (CustomTextView) convertView.findViewById(R.id.tv_english);
            holder.chineseText = (CustomTextView) convertView.findViewById(R.id.tv_chinese);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            holder.scoreAnim = (ImageView) convertView.findViewById(R.id.tv_score_anim);
            holder.subContent = (LinearLayout) convertView.findViewById(R.id.ll_subcontent);//sub_content
            //底部状态
            holder.currentNumText = (TextView) convertView.findViewById(R.id.tv_current_num);
            holder.totalNumText = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.originalProgress = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
            holder.recordProgress = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
            holder.recordPlayProgress = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
            holder.firstRecordHint = (TextView)convertView.findViewById(R.id.first_record_hint_iv);
            holder.vipHint = (ImageView)convertView.findViewById(R.id.hw_vip_hint_iv);
            convertView.setTag(holder);
        } else {
            holder = (DubbingDoViewHolder) convertView.getTag();
        }

        final VideoVoiceSentenceEntity dTE = sentences.get(position);
        // The color is reset to the default on every bind because the current row may change it
        // below and the view can be recycled.
        holder.englishText.setText(Html.fromHtml(dTE.getText()));
        //set default text color
        holder.englishText.setTextColor(context.getResources().getColor(R.color.custom_text_color_9));
        holder.chineseText.setText(dTE.getTranslation());

        if(hideChinese){
            holder.chineseText.setVisibility(View.GONE);
        }
        else{//show
            holder.chineseText.setVisibility(View.VISIBLE);
        }
        // Every optional view starts hidden so recycled rows carry nothing over. The branches
        // below turn on only what applies.
        holder.scoreText.setVisibility(View.GONE);
        holder.scoreAnim.setVisibility(View.GONE);
        holder.subContent.setVisibility(View.GONE);
        holder.recordPlayProgress.setVisibility(View.GONE);
        holder.firstRecordHint.setVisibility(View.GONE);
        holder.vipHint.setVisibility(View.GONE);

        // A score counts when it is non-null and DataUtils.convertToInt, given 0 as the fallback,
        // yields at least 0. For example, "85" shows the score and, for a non-VIP user, the VIP
        // hint. How the score and text are shown is left to the activity.
        if (dTE.getScore() != null && DataUtils.convertToInt(dTE.getScore(), 0) >= 0) {
            holder.scoreAnim.setVisibility(View.GONE);
            activity.showScoreAndContent(showContent, holder.scoreText, holder.englishText, dTE.getScore(),dTE.getRecordResult());
            holder.vipHint.setVisibility(isVip ? View.GONE : View.VISIBLE);//控制控件显示
        }

        // The current row publishes its views to the adapter fields before its controls are wired,
        // so the activity's getters see the row just bound.
        if (currentPosition == position && recordPosition != -1) {
            /*设置当前控件的共同性实例*/
            currentSubContent = holder.subContent;
            englishView = holder.englishText;
            scoreView = holder.scoreText;
            scoreAnimView = holder.scoreAnim;
            originalProgress = holder.originalProgress;
            recordPlayProgress = holder.recordPlayProgress;
            recordProgress = holder.recordProgress;
            firstRecordHint = holder.firstRecordHint;
            vipHintView = holder.vipHint;

            // An answered sentence gets the play-back button. An unanswered one instead switches
            // the English text to custom_text_color_3 and keeps play-back hidden.
            if (dTE.getScore() != null && DataUtils.convertToInt(dTE.getScore(), 0) >= 0) {
               holder.recordPlayProgress.setVisibility(View.VISIBLE);
            } else {//未答题，下面动态控件默认没有答题分数和回放按钮
                holder.englishText.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
            }
            holder.subContent.setVisibility(View.VISIBLE);
            // Start and duration fall back to 0 through convertToInt. They are captured, along
            // with the real text, into the three listeners, which pass them with the row position
            // to the activity.
            int start = DataUtils.convertToInt(dTE.getStart(), 0);
            int duration = DataUtils.convertToInt(dTE.getDuration(), 0);
            String realTxt = dTE.getReal_txt();
            //发音按钮
            holder.originalProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.playO((PlayerProgressBar) v, position, false, start, duration);
                }
            });
            //录音按钮
            holder.recordProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.record((PlayerProgressBar) v, position, start, duration, realTxt);
                }
            });
            //回放按钮
            holder.recordPlayProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.playRecord((PlayerProgressBar) v, position, start, duration);
                }
            });
            // The counter is 1-based: position 2 out of 10 sentences shows 3 and 10.
            holder.currentNumText.setText(String.valueOf(position + 1));
            holder.totalNumText.setText(String.valueOf(sentences.size()));
        }

        // A row other than the current one gets a bottom margin of minus the strip height; for
        // example, a 120 px strip gives -120. The current row resets the margin to 0 because a
        // recycled view may still carry the negative value.
        if (position != currentPosition) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.subContent.getLayoutParams();
            // The cached value is used first. If the strip's last measured height is also 0, the
            // strip is measured with UNSPECIFIED specs, so a height exists even before any layout
            // pass.
            if (measuredBottomMargin == 0)
                measuredBottomMargin = -holder.subContent.getMeasuredHeight();//声明了下面控制器的距离--使用负值往上移
            if (measuredBottomMargin != 0) {//动态设置为了offset
                params.bottomMargin = measuredBottomMargin;
            } else {//只有在measuredBottomMargin == 0时才执行
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                //----------对底部的发音控制器进行初始测量
                holder.subContent.measure(w, h);
                measuredBottomMargin = -holder.subContent.getMeasuredHeight();
                params.bottomMargin = -holder.subContent.getMeasuredHeight();
            }
        } else {
            ((LinearLayout.LayoutParams) holder.subContent.getLayoutParams()).bottomMargin = 0;
        }
        return convertView;
    }

    class DubbingDoViewHolder {
        private CustomTextView englishText;
        private CustomTextView chineseText;
        private TextView scoreText;
        private ImageView scoreAnim;
        private LinearLayout subContent;
        private TextView currentNumText;
        private TextView totalNumText;
        private PlayerProgressBar originalProgress, recordProgress, recordPlayProgress;//播放原句 / 录音 / 回放
        private TextView firstRecordHint;
        private ImageView vipHint;
    }

}
