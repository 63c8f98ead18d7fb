/*
 * Shows a dialogue as a RecyclerView of lines with scores and recording controls. When the answer
 * step is 4, every line is a read-sentence row; otherwise the lines alternate between left and
 * right bubbles. Binding highlights the row at selectedPosition and keeps its holder in
 * selectedHolder. The control getters, setScoring, the play animation and setControlsVisible all
 * reach their views through that holder, so they return null or do nothing until the selected row
 * has been bound. roleRightMode picks which side shows scores and the recording panel, and
 * showRecordOnSelect opens that panel on the selected line. Taps on a row or its buttons go, with
 * the adapter position, to the listener given in setOnRvItemClickListener.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.oraltypeview.CircleProgressView;
import com.lanvifen.studentshd.global.customview.oraltypeview.DotPollingView;
import com.lanvifen.studentshd.global.customview.oraltypeview.WaveProgressView;
import com.lanvifen.studentshd.global.customview.pauseview.ScoringTextview;
import com.lanvifen.studentshd.global.utils.helper.PowerInfoDetail;
import com.lanvifen.studentshd.global.utils.helper.ScoreDisplayHelper;
import com.lanvifen.studentshd.global.utils.oral.ScoreParser;
import com.lanvifen.studentshd.main.activity.base.OralTypeBaseAct;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：场景对话
 */
public class SceneDialogRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CommonHwEntity> entities;
    /**
     * Index of the highlighted line; an int field starts at 0, so the first line counts as
     * selected until setSelectPosition is called.
     */
    private int selectedPosition;
    /**
     * Set while binding the row at selectedPosition. The control getters read their views from it,
     * so it is null until that row has been bound, and again once the selection moves or its
     * holder is bound to another row.
     */
    private RecyclerView.ViewHolder selectedHolder;
    /**
     * When true, the selected line on the student's side shows its recording panel instead of the
     * speaker icon; only onBindViewHolder reads it.
     */
    private boolean showRecordOnSelect;
    /**
     * Chooses the student's side for bubble rows: false makes the odd (right) rows show scores and
     * the panel, true makes the even (left) rows do so; read-sentence rows ignore it.
     */
    private boolean roleRightMode;
    /**
     * Filled once in the constructor: powerType decides the row layout in getItemViewType,
     * vipPower.hw_repeat_read hides the read-row VIP mark, and powerCount and enabled are passed
     * unchanged to the score styling.
     */
    private PowerInfoDetail dialogState;

    /**
     * The dialogue's lines come with setData. Built after the dialogue has been read (answer step
     * 4, the review), every line is a read-sentence row; scores show as they are.
     */
    public SceneDialogRvAdapter(Context context, ScoreParser dataManager, OralTypeBaseAct scoreListener) {
        this.context = context;
        dialogState = new PowerInfoDetail();
        dialogState.vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // answerStep is copied here once, so a later change in dataManager does not switch the row
        // layout of this adapter.
        dialogState.powerType = dataManager.answerStep;
        // powerCount 1 and enabled true stay fixed and reach ScoreDisplayHelper.applyScoreStyle on
        // every scored row.
        dialogState.powerCount = 1;
        dialogState.enabled = true;
    }

    public void setData(ArrayList<CommonHwEntity> data) {
        // Keeps the given list reference and rebinds every row; a null list shows no rows because
        // getItemCount returns 0 for it.
        this.entities = data;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(final OnRvItemClickListener listener) {
        // Wraps the listener so holder taps reach onRvItemClick with the same position and view;
        // passing null clears it, and holder taps then do nothing.
        clickListener = listener == null ? null : new ItemChildClickListener() {
            @Override
            public void onItemChildClick(int position, View view) {
                listener.onRvItemClick(position, view);
            }
        };
    }

    public void setSelectPosition(int position) {
        // The old holder is dropped only when the position really changes; it stays null until
        // notifyDataSetChanged has rebound the new row, so getters called right after this return
        // null. Selecting the same position again keeps the current holder.
        if (position != selectedPosition) {
            selectedHolder = null;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    /** False: the right (odd) lines are the student's; true: the left (even) ones. */
    public void setRoleSwapped(boolean swapped) {
        roleRightMode = swapped;
        notifyDataSetChanged();
    }

    /** The selected line opens its recording panel (it is the student's turn). */
    public void setRecording(boolean recording) {
        showRecordOnSelect = recording;
        notifyDataSetChanged();
    }

    public void setScoring(boolean scoring) {
        // Toggles the scoring dots of the selected line; with no selected holder getScoringDots
        // returns null and nothing happens.
        View dots = getScoringDots();
        if (dots != null) {
            dots.setVisibility(scoring ? View.VISIBLE : View.GONE);
        }
    }

    public WaveProgressView getRecordView() {
        // Returns the selected row's record button, or null while no selected holder is set.
        return getRecordWave();
    }

    public CircleProgressView getPlayOriginView() {
        // Returns the selected row's play-original button, refreshing the cached originPlayCircle
        // field on the way.
        return getOriginPlayCircle();
    }

    public CircleProgressView getPlayRecordView() {
        // Returns the selected row's replay button, or null while no selected holder is set.
        return getReplayCircle();
    }

    public void updateButtonStates(boolean isOriginVisible, boolean isRecordVisible, boolean isReplayVisible) {
        // Each flag maps to VISIBLE or GONE on the matching button of the selected row only.
        setControlsVisible(isOriginVisible, isRecordVisible, isReplayVisible);
    }

    /** The role's bubble picture, focused or not (the role dialog shows it). */
    public int findRolePosition(boolean focus, int drawableId) {
        // Goes through getBubbleDrawable, so ids outside 1 to 5 fall back to the first bubble.
        return getBubbleDrawable(focus, drawableId);
    }

    public TextView getScoreText() {
        // Dispatches on the selected holder's type; null fails every instanceof test, so the
        // method returns null when no row is selected and bound.
        if (selectedHolder instanceof LeftViewHolder) {
            return ((LeftViewHolder) selectedHolder).scoreText;
        } else if (selectedHolder instanceof RightViewHolder) {
            return ((RightViewHolder) selectedHolder).scoreText;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            return ((ReadSentenceHolder) selectedHolder).scoreText;
        }
        return null;
    }

    public ScoringTextview getScoreView() {
        // Same dispatch as getScoreText, for the animated score view that every bind hides.
        if (selectedHolder instanceof LeftViewHolder) {
            return ((LeftViewHolder) selectedHolder).scoreView;
        } else if (selectedHolder instanceof RightViewHolder) {
            return ((RightViewHolder) selectedHolder).scoreView;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            return ((ReadSentenceHolder) selectedHolder).scoreView;
        }
        return null;
    }

    /** The score shown for the line: hidden while the original plays. */
    public View getDurationView() {
        // Returns the same ScoringTextview as getScoreView, null included.
        return getScoreView();
    }

    /** The scoring dots, hidden when the recording ends and the score comes. */
    public View getRecordContainer() {
        return getScoringDots();
    }

    /**
     * Shared lookup for setScoring and getRecordContainer; null when no selected holder is set.
     */
    private View getScoringDots() {
        if (selectedHolder instanceof LeftViewHolder) {
            return ((LeftViewHolder) selectedHolder).scoringDots;
        } else if (selectedHolder instanceof RightViewHolder) {
            return ((RightViewHolder) selectedHolder).scoringDots;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            return ((ReadSentenceHolder) selectedHolder).scoringDots;
        }
        return null;
    }

    /** The speaker beside the selected line, turning while its original plays. */
    public ImageView getPlayingImage() {
        if (selectedHolder instanceof LeftViewHolder) {
            return ((LeftViewHolder) selectedHolder).playOrigin;
        } else if (selectedHolder instanceof RightViewHolder) {
            return ((RightViewHolder) selectedHolder).playOrigin;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            return ((ReadSentenceHolder) selectedHolder).playOrigin;
        }
        return null;
    }

    public void startPlayAnim() {
        // Makes the speaker visible even on a row where binding hid it, and starts it only when
        // its drawable is an AnimationDrawable; any other drawable is just shown.
        ImageView image = getPlayingImage();
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            if (image.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) image.getDrawable()).start();
            }
        }
    }

    public void stopPlayAnim() {
        // Stops the animation but leaves the speaker visible; the next bind sets it GONE or
        // VISIBLE again from the row's state.
        ImageView image = getPlayingImage();
        if (image != null && image.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getDrawable()).stop();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is an ITEM_TYPE ordinal from getItemViewType; anything other than LEFT or
        // RIGHT, which here means GATHER, inflates the read-sentence layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_LEFT.ordinal()) {
            return new LeftViewHolder(inflater.inflate(R.layout.item_scene_dialog_left, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RIGHT.ordinal()) {
            return new RightViewHolder(inflater.inflate(R.layout.item_scene_dialog_right, parent, false));
        }
        return new ReadSentenceHolder(inflater.inflate(R.layout.item_read_sentence, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommonHwEntity entity = entities.get(position);
        // A recycled holder that was the selected one but now shows another line must stop being
        // selected, or the getters would drive the buttons and score of the wrong line.
        if (holder == selectedHolder && position != selectedPosition) {
            selectedHolder = null;
        }
        if (holder instanceof LeftViewHolder) {
            LeftViewHolder viewHolder = (LeftViewHolder) holder;
            viewHolder.nameText.setText(entity.getRole());
            viewHolder.enText.showTones(context, entity.getText());
            //默认隐藏录音控件
            viewHolder.playOrigin.setVisibility(View.GONE);
            // Every bind starts with the speaker and score view hidden, so a recycled holder does
            // not carry them over from its previous line.
            viewHolder.scoreView.setVisibility(View.GONE);

            // Left rows show a score only when roleRightMode makes them the student's lines and
            // the score is non-empty; for example, roleRightMode false with score "85" still hides
            // it and greys the text.
            if (roleRightMode && entity.getScore() != null && !entity.getScore().equals("")) {
                //显示分数控件
                viewHolder.scoreText.setVisibility(View.VISIBLE);
                //设置分数样式
                ScoreDisplayHelper.applyScoreStyle(
                        false, viewHolder.scoreText, viewHolder.enText, entity.getScore(), "",
                        entity.getLocal_recordResult(), context, dialogState.powerCount, dialogState.enabled);
            } else {
                viewHolder.scoreText.setVisibility(View.GONE);
                // Unscored lines always get the grey colour, overwriting whatever colour an
                // earlier bind of this recycled holder left on the text.
                viewHolder.enText.setTextColor(context.getResources().getColor(R.color.color_828D93));
            }

            //设置选中的录音样式
            if (position == selectedPosition) {
                // Storing the holder here is what lets the getters reach this row's views after
                // binding.
                selectedHolder = holder;
                // getResourceId chooses one of five bubble pictures through getBubbleDrawable;
                // true picks the focus variant.
                viewHolder.headImage.setImageResource(getBubbleDrawable(true, entity.getResourceId()));
                viewHolder.llItem.setBackgroundColor(context.getResources().getColor(R.color.color_E6F8FF));

                // The recording panel opens only on the student's side while recording is on; in
                // every other case the selected line shows the speaker icon instead and no panel.
                if (roleRightMode && showRecordOnSelect) {
                    viewHolder.includeView.setVisibility(View.VISIBLE);
                    // commonLayout becomes visible, but the three buttons inside keep whatever
                    // setControlsVisible or the holder constructor, which hides them, last set.
                    viewHolder.commonLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playOrigin.setVisibility(View.VISIBLE);
                    viewHolder.includeView.setVisibility(View.GONE);
                }
            } else {
                // Unselected rows get the plain bubble and lose the panel and highlight, undoing
                // an earlier selected bind of this holder.
                viewHolder.headImage.setImageResource(getBubbleDrawable(false, entity.getResourceId()));
                viewHolder.includeView.setVisibility(View.GONE);
                viewHolder.llItem.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (holder instanceof RightViewHolder) {
            RightViewHolder viewHolder = (RightViewHolder) holder;
            viewHolder.nameText.setText(entity.getRole());
            viewHolder.enText.showTones(context, entity.getText());
            //默认隐藏录音控件
            viewHolder.playOrigin.setVisibility(View.GONE);
            viewHolder.scoreView.setVisibility(View.GONE);

            // Mirror of the left branch with the condition inverted: right rows are the student's
            // when roleRightMode is false.
            if (!roleRightMode && entity.getScore() != null && !entity.getScore().equals("")) {
                //显示分数控件
                viewHolder.scoreText.setVisibility(View.VISIBLE);
                //设置分数样式
                ScoreDisplayHelper.applyScoreStyle(
                        false, viewHolder.scoreText, viewHolder.enText, entity.getScore(), "",
                        entity.getLocal_recordResult(), context, dialogState.powerCount, dialogState.enabled);
            } else {
                viewHolder.scoreText.setVisibility(View.GONE);
                viewHolder.enText.setTextColor(context.getResources().getColor(R.color.color_828D93));
            }

            if (position == selectedPosition) {
                selectedHolder = holder;
                viewHolder.headImage.setImageResource(getBubbleDrawable(true, entity.getResourceId()));
                viewHolder.llItem.setBackgroundColor(context.getResources().getColor(R.color.color_E6F8FF));

                // Same test as the left branch, inverted, so exactly one side can open its panel
                // for a given roleRightMode.
                if (!roleRightMode && showRecordOnSelect) {
                    viewHolder.includeView.setVisibility(View.VISIBLE);
                    viewHolder.commonLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playOrigin.setVisibility(View.VISIBLE);
                    viewHolder.includeView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.headImage.setImageResource(getBubbleDrawable(false, entity.getResourceId()));
                viewHolder.includeView.setVisibility(View.GONE);
                viewHolder.llItem.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (holder instanceof ReadSentenceHolder) {
            ReadSentenceHolder viewHolder = (ReadSentenceHolder) holder;
            viewHolder.enText.showTones(context, entity.getText());
            //默认隐藏录音控件
            viewHolder.playOrigin.setVisibility(View.GONE);
            viewHolder.scoreView.setVisibility(View.GONE);

            // Read rows show any non-empty score whatever roleRightMode is.
            if (entity.getScore() != null && !entity.getScore().equals("")) {
                //显示分数控件
                viewHolder.scoreText.setVisibility(View.VISIBLE);
                //设置分数样式
                ScoreDisplayHelper.applyScoreStyle(
                        false, viewHolder.scoreText, viewHolder.enText, entity.getScore(), "",
                        entity.getLocal_recordResult(), context, dialogState.powerCount, dialogState.enabled);
            } else {
                viewHolder.scoreText.setVisibility(View.GONE);
                viewHolder.enText.setTextColor(context.getResources().getColor(R.color.color_828D93));
            }

            //设置选中录音样式
            if (position == selectedPosition) {
                // selectedHolder must be set before setControlsVisible below, because that method
                // finds the three buttons through it.
                selectedHolder = holder;
                viewHolder.includeView.setVisibility(View.VISIBLE);
                // The captions are set each time the row is selected; this adapter sets none on
                // unselected read rows.
                viewHolder.playOriginCircle.setBottomText(R.string.oral_play_o);
                viewHolder.recordWave.setBottomText(R.string.oral_record_again);
                viewHolder.replayCircle.setBottomText(R.string.oral_play_r);
                // On a read row all three buttons show as soon as it is selected, unlike bubble
                // rows, which wait for updateButtonStates.
                setControlsVisible(true, true, true);
            } else {
                viewHolder.includeView.setVisibility(View.GONE);
            }

            // The VIP mark is hidden only when hw_repeat_read is true; otherwise this bind does
            // not touch it, and the read-row constructor does not hide it either.
            if (dialogState.vipPower.hw_repeat_read) {
                viewHolder.recordVip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Step 4 puts every line in the read-sentence layout; otherwise rows alternate by index,
        // for example position 0 left, 1 right, 2 left.
        return dialogState.powerType == 4 ? ITEM_TYPE.ITEM_TYPE_GATHER.ordinal() :
                (position % 2 == 0 ? ITEM_TYPE.ITEM_TYPE_LEFT : ITEM_TYPE.ITEM_TYPE_RIGHT).ordinal();
    }

    /**
     * Holds the views of a left bubble row; its constructor hides the VIP mark, the three buttons,
     * the dots and the score view, and sends taps on the row and each button to onClick.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nameText;
        public ImageView headImage;
        public ImageView recordVip;
        public CustomTextView enText;
        public TextView scoreText;
        public DotPollingView scoringDots;
        public ImageView playOrigin;
        public CircleProgressView playOriginCircle;
        public WaveProgressView recordWave;
        public CircleProgressView replayCircle;
        private ScoringTextview scoreView;
        public RelativeLayout commonLayout;
        private View includeView;
        private LinearLayout llItem;

        public LeftViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_head_left);
            nameText = view.findViewById(R.id.tv_name_left);
            llItem = view.findViewById(R.id.ll_item);
            enText = view.findViewById(R.id.tv_en);
            scoreText = view.findViewById(R.id.tv_score);
            scoringDots = view.findViewById(R.id.tv_oral_scoring);
            recordVip = view.findViewById(R.id.iv_record_vip);
            playOrigin = view.findViewById(R.id.iv_play_origin);
            scoreView = view.findViewById(R.id.view_oral_score);
            includeView = view.findViewById(R.id.view_oral_include);
            commonLayout = view.findViewById(R.id.rl_oral_common);
            playOriginCircle = view.findViewById(R.id.oral_play_o);
            recordWave = view.findViewById(R.id.oral_record);
            replayCircle = view.findViewById(R.id.oral_play_r);

            recordVip.setVisibility(View.GONE);
            replayCircle.setVisibility(View.GONE);
            playOriginCircle.setVisibility(View.GONE);
            recordWave.setVisibility(View.GONE);
            scoringDots.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);

            llItem.setOnClickListener(this);
            playOriginCircle.setOnClickListener(this);
            recordWave.setOnClickListener(this);
            replayCircle.setOnClickListener(this);

            // Gives the replay button a MATCH_PARENT size with horizontal centring, replacing the
            // params it had from the layout.
            RelativeLayout.LayoutParams buttonParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            replayCircle.setLayoutParams(buttonParams);
            scoreView.setScoreAnimaEndLintener(new ScoringTextview.ScoreAnimaEndListener() {
                @Override
                public void onAnimEnd() {
                }
            });
        }

        @Override
        public void onClick(View view) {
            // clickListener belongs to this adapter; while it is
            // null, taps do nothing. getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a
            // holder being removed.
            if (clickListener != null) {
                clickListener.onItemChildClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * Same wiring as LeftViewHolder, but the head and name come from the right-side view ids.
     */
    class RightViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nameText;
        public ImageView headImage;
        public ImageView recordVip;
        public CustomTextView enText;
        public TextView scoreText;
        public DotPollingView scoringDots;
        public ImageView playOrigin;
        public CircleProgressView playOriginCircle;
        public WaveProgressView recordWave;
        public CircleProgressView replayCircle;
        private ScoringTextview scoreView;
        public RelativeLayout commonLayout;
        private View includeView;
        private LinearLayout llItem;

        public RightViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.iv_head_right);
            nameText = view.findViewById(R.id.tv_name_right);
            llItem = view.findViewById(R.id.ll_item);
            enText = view.findViewById(R.id.tv_en);
            scoreText = view.findViewById(R.id.tv_score);
            scoringDots = view.findViewById(R.id.tv_oral_scoring);
            recordVip = view.findViewById(R.id.iv_record_vip);
            playOrigin = view.findViewById(R.id.iv_play_origin);
            scoreView = view.findViewById(R.id.view_oral_score);
            includeView = view.findViewById(R.id.view_oral_include);
            commonLayout = view.findViewById(R.id.rl_oral_common);
            playOriginCircle = view.findViewById(R.id.oral_play_o);
            recordWave = view.findViewById(R.id.oral_record);
            replayCircle = view.findViewById(R.id.oral_play_r);

            recordVip.setVisibility(View.GONE);
            replayCircle.setVisibility(View.GONE);
            playOriginCircle.setVisibility(View.GONE);
            recordWave.setVisibility(View.GONE);
            scoringDots.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);

            llItem.setOnClickListener(this);
            playOriginCircle.setOnClickListener(this);
            recordWave.setOnClickListener(this);
            replayCircle.setOnClickListener(this);

            RelativeLayout.LayoutParams buttonParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            replayCircle.setLayoutParams(buttonParams);
            scoreView.setScoreAnimaEndLintener(new ScoringTextview.ScoreAnimaEndListener() {
                @Override
                public void onAnimEnd() {
                }
            });
        }

        @Override
        public void onClick(View view) {
            // view tells the listener which was tapped: the whole row or one of its three buttons.
            if (clickListener != null) {
                clickListener.onItemChildClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * Row for the read-sentence layout, which has no head or name; unlike the bubble holders it
     * leaves recordVip and the replay button's layout params as inflated.
     */
    class ReadSentenceHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView recordVip;
        public CustomTextView enText;
        public TextView scoreText;
        public DotPollingView scoringDots;
        public ImageView playOrigin;
        public CircleProgressView playOriginCircle;
        public WaveProgressView recordWave;
        public CircleProgressView replayCircle;
        private ScoringTextview scoreView;
        public RelativeLayout commonLayout;
        private View includeView;
        private LinearLayout llItem;

        public ReadSentenceHolder(View view) {
            super(view);
            llItem = view.findViewById(R.id.ll_item);
            enText = view.findViewById(R.id.tv_en);
            scoreText = view.findViewById(R.id.tv_score);
            scoringDots = view.findViewById(R.id.tv_oral_scoring);
            recordVip = view.findViewById(R.id.iv_record_vip);
            playOrigin = view.findViewById(R.id.iv_play_origin);
            scoreView = view.findViewById(R.id.view_oral_score);
            includeView = view.findViewById(R.id.view_oral_include);
            commonLayout = view.findViewById(R.id.rl_oral_common);
            playOriginCircle = view.findViewById(R.id.oral_play_o);
            recordWave = view.findViewById(R.id.oral_record);
            replayCircle = view.findViewById(R.id.oral_play_r);

            replayCircle.setVisibility(View.GONE);
            playOriginCircle.setVisibility(View.GONE);
            recordWave.setVisibility(View.GONE);
            scoringDots.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);

            llItem.setOnClickListener(this);
            playOriginCircle.setOnClickListener(this);
            recordWave.setOnClickListener(this);
            replayCircle.setOnClickListener(this);

            scoreView.setScoreAnimaEndLintener(new ScoringTextview.ScoreAnimaEndListener() {
                @Override
                public void onAnimEnd() {
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Forwards the tap like the bubble rows, with the adapter position and the tapped
            // view.
            if (clickListener != null) {
                clickListener.onItemChildClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * Last results of the three getters below; every call overwrites them, with null when no
     * selected holder is set, so read them through the getters.
     */
    CircleProgressView originPlayCircle;
    WaveProgressView recordWave;
    CircleProgressView replayCircle;

    /**
     * 试听录音
     */
    public CircleProgressView getOriginPlayCircle() {
        if (selectedHolder instanceof LeftViewHolder) {
            originPlayCircle = ((LeftViewHolder) selectedHolder).playOriginCircle;
        } else if (selectedHolder instanceof RightViewHolder) {
            originPlayCircle = ((RightViewHolder) selectedHolder).playOriginCircle;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            originPlayCircle = ((ReadSentenceHolder) selectedHolder).playOriginCircle;
        } else {
            originPlayCircle = null;
        }
        return originPlayCircle;
    }

    /**
     * 录音按钮
     */
    public WaveProgressView getRecordWave() {
        if (selectedHolder instanceof LeftViewHolder) {
            recordWave = ((LeftViewHolder) selectedHolder).recordWave;
        } else if (selectedHolder instanceof RightViewHolder) {
            recordWave = ((RightViewHolder) selectedHolder).recordWave;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            recordWave = ((ReadSentenceHolder) selectedHolder).recordWave;
        } else {
            recordWave = null;
        }
        return recordWave;
    }

    /**
     * 重录试听
     */
    public CircleProgressView getReplayCircle() {
        if (selectedHolder instanceof LeftViewHolder) {
            replayCircle = ((LeftViewHolder) selectedHolder).replayCircle;
        } else if (selectedHolder instanceof RightViewHolder) {
            replayCircle = ((RightViewHolder) selectedHolder).replayCircle;
        } else if (selectedHolder instanceof ReadSentenceHolder) {
            replayCircle = ((ReadSentenceHolder) selectedHolder).replayCircle;
        } else {
            replayCircle = null;
        }
        return replayCircle;
    }

    /**
     * 播放录音时,样式处理
     */
    public void setControlsVisible(boolean isOriginVisible, boolean isRecordVisible, boolean isReplayVisible) {
        // Each getter runs twice here and refreshes its cached field each time; with no selected
        // holder all three return null and nothing changes.
        if (getOriginPlayCircle() != null) {
            getOriginPlayCircle().setVisibility(isOriginVisible ? View.VISIBLE : View.GONE);
        }
        if (getRecordWave() != null) {
            getRecordWave().setVisibility(isRecordVisible ? View.VISIBLE : View.GONE);
        }
        if (getReplayCircle() != null) {
            getReplayCircle().setVisibility(isReplayVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置角色气泡样式
     */
    public int getBubbleDrawable(boolean focus, int drawableId) {
        // Ids 1 to 5 each pick their own pair; default shares case 1, so 0, negative ids or 6 and
        // above get the first bubble, for example drawableId 9 with focus true returns
        // dialogue_one_focus.
        switch (drawableId) {
            case 1:
            default:
                return focus ? R.drawable.dialogue_one_focus : R.drawable.dialogue_one_lost;
            case 2:
                return focus ? R.drawable.dialogue_two_focus : R.drawable.dialogue_two_lost;
            case 3:
                return focus ? R.drawable.dialogue_three_focus : R.drawable.dialogue_three_lost;
            case 4:
                return focus ? R.drawable.dialogue_fore_focus : R.drawable.dialogue_fore_lost;
            case 5:
                return focus ? R.drawable.dialogue_five_focus : R.drawable.dialogue_five_lost;
        }
    }

    /**
     * The ordinals serve as RecyclerView view types: LEFT 0, RIGHT 1, GATHER 2; getItemViewType
     * and onCreateViewHolder both read them from this enum.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_LEFT,
        ITEM_TYPE_RIGHT,
        ITEM_TYPE_GATHER
    }

    //点击监听
    ItemChildClickListener clickListener;

}
