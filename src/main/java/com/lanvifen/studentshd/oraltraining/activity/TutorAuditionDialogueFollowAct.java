/*
 * Plays a dialogue parsed from the "json" intent extra one audio segment at a time, highlighting
 * each line in a list and advancing on its own until the last line, after which the user can
 * listen again or go on to the reading screen. One Handler drives the loop: playCurrent starts a
 * segment and the current row's progress-bar timer, and message 123 on that handler stops the
 * player and calls playNext, which moves currentIndex on and schedules the next playCurrent. The
 * fields currentIndex, stage, playState and canPlay are shared by every step of that loop, and the
 * adapter hands the current row's bar back through the playProgressBar field. onCreate must bind
 * views, then build the handler, then the player, then the data, because each step uses what the
 * one before it set up.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;

import java.util.ArrayList;

public class TutorAuditionDialogueFollowAct extends NetWorkAct implements
        View.OnClickListener, AdapterView.OnItemClickListener  {
    private HwProgressView allProgressView;
    private ListView listenListView;

    private View pauseInView;
    private String bookId ;
    private String targetId;
    private String pkName;
    private String pkScore;
    private String msgId;
    private int hwType;
    private boolean isPk;

    private ImageView interruptIv;
    private LinearLayout modeLayout;
    private ImageView modeSwitchIv;
    private TextView modeSwitchTv;
    private TextView goReadTv;
    /**
     * Length of the current segment, read from the item and passed both to the player and to the
     * progress-bar timer.
     */
    private int keep;
    private TextView againListenTv;
    private RelativeLayout enZhLayout;
    private ImageView enImageView;
    private ImageView enZhImageView;
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    private DialogueAdapter adapter;
    private PlayerProgressBar playProgressBar;
    private MediaPlayerUtils audioPlayer;
    /**
     * Corner radius passed to every TextButtonStyler.setRoundStyle call on the listen-again
     * button.
     */
    private int cornerRadius = 80;
    private ArrayList<CommonHwEntity> dialogueItems;
    private String jsonData;
    /**
     * Index of the highlighted and playing line; playNext pushes it to items.size() once the last
     * line ends, so no row matches it in stage 2.
     */
    private int currentIndex;
    private boolean showEnglish = true;
    private ChapterEntity chapter;
    /**
     * 1 while lines auto-play in order; 2 after the last line has finished, when rows can be
     * picked by tapping and the listen-again button is live.
     */
    private int stage = 1;
    protected int playState = 0; // 1 while a segment is playing
    /**
     * Cleared by pausePlay; while false, playCurrent does nothing and message 123 does not
     * advance, so a user pause holds the whole loop.
     */
    private boolean canPlay = true;
    /**
     * Set by onBackPressed so that the onPause that follows does not run pausePlay on a player
     * that was just destroyed.
     */
    private boolean leaving = false; // avoid pause when leaving

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.act_tutor_audition_text_layout);
        // Binds the views; it must run before initPlayer, which touches modeSwitchIv and
        // modeSwitchTv.
        isFastClick();
        jsonData = getIntent().getStringExtra("json");
        // Creates the handler; it must run before initPlayer, which passes the handler to the
        // player, and before initData, which posts on it.
        showPermissionSettingDialog();
        initPlayer();
        initData();
        VolumeChecker vc = new VolumeChecker(this);
        vc.checkVolume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        leaving = false;
    }

    private void isFastClick() {
        allProgressView = (HwProgressView) findViewById(R.id.hw_all_progress);
        listenListView = (ListView) findViewById(R.id.hw_listen_lv);
        listenListView.setOnItemClickListener(this);
        pauseInView = findViewById(R.id.view_hw_change_pause_in);
        interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
        interruptIv.setOnClickListener(this);
        goReadTv = (TextView) findViewById(R.id.tutor_goread_tv);
        modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
        goReadTv.setOnClickListener(this);
        modeSwitchIv = (ImageView) findViewById(R.id.hw_mode_switch_iv);
        modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
        modeLayout.setVisibility(View.INVISIBLE);
        goReadTv.setVisibility(View.VISIBLE);
        enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
        enImageView = (ImageView) findViewById(R.id.iv_en);
        enZhImageView = (ImageView) findViewById(R.id.iv_en_zh);

        View view = getLayoutInflater().inflate(R.layout.footer_tutor_audition_layout, null);
        listenListView.addFooterView(view);
        againListenTv = (TextView) view.findViewById(R.id.tv_again_listen);
        // Starts the listen-again button in its grey styling, with no click listener, until
        // playback has reached the end.
        TextButtonStyler.setRoundStyle(activity, againListenTv, R.color.white, R.color.white, R.color.tv_press_a9a9a9, R.color.tv_press_a9a9a9, cornerRadius);

    }


    private void showPermissionSettingDialog() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 123 arrives through the handler given to the player and to the row
                    // timer in playCurrent; the player is stopped first, and the next line is
                    // queued only if the screen is still alive and not paused.
                    case 123:
                        audioPlayer.stop();
                        if (isAlive && canPlay) {
                            playState = 0;
                            playNext();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private void playNext() {
        // Advances only in stage 1; a message arriving in stage 2 does nothing.
        if(stage==1) {
            // Example with 4 lines: after index 3 ends, the index becomes 4, the progress view
            // reaches its max of 4, stage becomes 2 and the listen-again button gets its primary
            // colour and its listener.
            if (currentIndex == dialogueItems.size() - 1) {
                interruptIv.setVisibility(View.GONE);
                currentIndex++;
                allProgressView.setProgress(currentIndex);
                stage = 2;
                TextButtonStyler.setRoundStyle(activity, againListenTv, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, cornerRadius);
                TouchScaleUtils.addTouchScale(againListenTv);
                againListenTv.setOnClickListener(this);
                againListenTv.setClickable(true);
                adapter.notifyDataSetChanged();
            } else if (currentIndex < dialogueItems.size() - 1) {
                currentIndex++;
                allProgressView.setProgress(currentIndex);
                listenListView.smoothScrollToPosition(currentIndex);
                adapter.notifyDataSetChanged();
                // The delay lets the list rebind, so that getView points playProgressBar at the
                // new current row before playCurrent uses it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCurrent(false);
                    }
                }, 500);

            }
        }
    }

    private void initData() {
        hwType = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");
        targetId = getIntent().getStringExtra("target_id");
        msgId = getIntent().getStringExtra("msg_id");
        pkName = getIntent().getStringExtra("pkname");
        pkScore = getIntent().getStringExtra("pkscore");
        isPk = getIntent().getBooleanExtra("pk",false);
        // A null or empty result leaves the adapter unset and starts nothing.
        dialogueItems = (ArrayList<CommonHwEntity>) HwDataUtils.parseHwByType(jsonData, hwType);
        if (dialogueItems != null && dialogueItems.size() > 0) {
            // The language flip is offered only when the first line has a non-empty translation;
            // otherwise enZhLayout keeps its layout visibility and gets no listener.
            if (dialogueItems.get(0).getTranslation() != null && !"".equals(dialogueItems.get(0).getTranslation())) {
                enZhLayout.setVisibility(View.VISIBLE);
                enZhLayout.setOnClickListener(this);
                showEnglish = true;
                initAnimators();
                initCameraDistance();
            }
            allProgressView.setMax(dialogueItems.size());
            allProgressView.setProgress(currentIndex);
            adapter = new DialogueAdapter();
            adapter.setItems(dialogueItems);
            listenListView.setAdapter(adapter);
            // Gives the list 100 ms to lay out, so that getView has set playProgressBar for row 0
            // before the first segment starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playCurrent(false);
                }
            }, 100);

        }
    }

    private void initPlayer() {
        modeSwitchIv.setVisibility(View.GONE);
        modeSwitchTv.setText(activity.getResources().getString(R.string.tutor_go_read));
        audioPlayer = new MediaPlayerUtils(handler, getApplicationContext());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the same way the interrupt button does unless the screen is being left through
        // back.
        if (!leaving) pausePlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The interrupt button toggles: while playing it pauses; while paused it restores
            // canPlay and, in stage 1, jumps the list to the current line and replays that line
            // from its segment start after 500 ms.
            case R.id.hw_interrupt_iv:
                if (canPlay) {
                    pausePlay();
                } else {
                    canPlay = true;
                    if (stage == 1) {
                        listenListView.setSelection(currentIndex);
                        interruptIv.setImageResource(R.drawable.hw_pause_selector);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playCurrent(false);
                            }
                        }, 500);

                    }
                }
                break;
            case R.id.rl_en_zh:
                switchLanguage();
                break;
            case R.id.tutor_goread_tv:
                goRead();
                break;
            case R.id.tv_again_listen:
                // canPlay is set again so that replay's delayed playCurrent is not blocked by an
                // earlier pause.
                canPlay = true;
                replay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed only requests finishing, so the flag is still set before the onPause
        // that follows.
        leaving = true;
        audioPlayer.destroy();
        finish();
    }

    private void pausePlay() {
        // Does nothing once the screen is no longer alive.
        if (!isAlive) return;
        canPlay = false;
        interruptIv.setImageResource(R.drawable.ic_hw_continue);
        // Only a segment that is actually playing needs its timer ended and the player stopped;
        // otherwise only the flag and the icon change.
        if (playState == 1) {
            playProgressBar.finishTimer();
            audioPlayer.stop();
            playState = 0;
        }

    }



    private void goRead() {
        // The player is released before the read screen starts, and every extra this screen
        // received is passed on along with isShowNext set to true.
        audioPlayer.destroy();
        Intent intent = new Intent(this, TutorReadCommonStartActivity.class);
        intent.putExtra("json", jsonData);
        intent.putExtra("type", hwType);
        intent.putExtra("chapter", chapter);
        intent.putExtra("book_id", bookId);
        intent.putExtra("target_id", targetId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("pkname", pkName);
        intent.putExtra("pkscore", pkScore);
        intent.putExtra("isShowNext",true);
        intent.putExtra("pk",isPk);
        startActivity(intent);
        finish();
    }

    private void replay() {
        interruptIv.setVisibility(View.VISIBLE);
        interruptIv.setImageResource(R.drawable.hw_pause_selector);
        stage = 1;
        currentIndex = 0;
        allProgressView.setProgress(0);
        listenListView.smoothScrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();
        TextButtonStyler.setRoundStyle(activity, againListenTv, R.color.white, R.color.white, R.color.tv_press_a9a9a9, R.color.tv_press_a9a9a9, cornerRadius);
        againListenTv.setOnClickListener(null);
        againListenTv.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrent(false);
            }
        }, 500);
    }


    /**
     * Called only from a row's progress bar: it stops a playing segment, or restarts the current
     * line from its start.
     */
    private void togglePlay() {
        if (playState == 1) {
            playProgressBar.finishTimer();
            audioPlayer.stop();
            playState = 0;
        } else {
            playCurrent(false);
        }
    }

    /**
     * Caches the views of one inflated list row; it is stored as the row's tag and reused when the
     * row is recycled.
     */
    class ItemHolder {

        private View itemBg;
        private TextView roleTv;
        private CustomTextView contentTv;
        private CustomTextView translationTv;
        private PlayerProgressBar playProgressBar;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a line by tapping works only in stage 2; it only moves the highlight and starts
        // no audio.
        if (stage != 1) {
            if (playState == 1) {
                ToastUtil.getInstance().showToast(activity, "播放过程中不能点击其他题~");
            } else {
                currentIndex = position;
                adapter.notifyDataSetChanged();
            }
        }
    }




    /**
     * Each call shown passes false for iscollection; the value is only logged and forwarded to
     * startTimer.
     */
    private void playCurrent(boolean iscollection) {
        try {
            LogUtils.error("hw_grammer", "playO-------iscollection------->" + iscollection);
            LogUtils.error("hw_grammer", "playO-------isPause------->" + canPlay);
            LogUtils.error("hw_grammer", "playO-------isPlaying------->" + playState);
            // Starts a segment only when alive, not paused and not already playing, so a second
            // queued call while playing is ignored.
            if (isAlive && canPlay) {
                if (playState != 1) {
                    playProgressBar.setVisibility(View.VISIBLE);
                    // playState is set before playback starts, so a message 123 handled in between
                    // finds a segment marked as playing.
                    playState = 1;
                    keep = dialogueItems.get(currentIndex).getKeep();
                    int start = dialogueItems.get(currentIndex).getStart();
                    audioPlayer.playSegment(dialogueItems.get(currentIndex).getAudio(), start, keep);
                    LogUtils.error("hw_grammer", "playO-------item_hw_play_o==null ------->" + (playProgressBar == null));
                    playProgressBar.startTimer(handler, keep, iscollection);
                }
            }
        } catch (Exception e) {
            LogUtils.error("hw_grammer", "playO-------Exception------->" + e.toString());
        }
    }


    /**
     * Binds each dialogue line to a row and, as a side effect, publishes the current row's
     * progress bar into the activity's playProgressBar field.
     */
    private class DialogueAdapter extends BaseAdapter {
        ArrayList<CommonHwEntity> items = null;
        /**
         * One holder field is shared across calls and reassigned on each getView; it is valid only
         * during that call.
         */
        private ItemHolder holder;
        /**
         * Starts true, so translations are hidden until a language flip finishes with showEnglish
         * false.
         */
        private boolean hideTranslation = true;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(ArrayList<CommonHwEntity> items) {
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setHideTranslation(boolean hide) {
            hideTranslation = hide;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(activity, R.layout.item_tutor_auditon_layout, null);
                holder.itemBg = convertView.findViewById(R.id.item_bg_ll);
                holder.contentTv = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
                holder.translationTv = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv_zh);
                holder.roleTv = (TextView) convertView.findViewById(R.id.hw_text_role_tv);
                holder.playProgressBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
                holder.roleTv.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                // A recycled row may still show the bar from the line it showed before, so it is
                // hidden before rebinding.
                holder.playProgressBar.setVisibility(View.GONE);
            }
            holder.roleTv.setText(items.get(position).getRole() + ":");

            holder.contentTv.showTones(activity, items.get(position).getText());
            if (hideTranslation) {
                holder.translationTv.setVisibility(View.GONE);
            } else {
                holder.translationTv.setVisibility(View.VISIBLE);
                holder.translationTv.showTones(activity, items.get(position).getTranslation());
            }

            // Only the row at currentIndex is tinted and shows its bar, and that bar becomes the
            // one playCurrent drives; in stage 2 before a tap, no row matches.
            if (currentIndex == position) {
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
                holder.playProgressBar.setVisibility(View.VISIBLE);
                playProgressBar = holder.playProgressBar;

            } else {
                holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
                holder.playProgressBar.setVisibility(View.GONE);
            }
            holder.playProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the bar acts only while paused: it clears the pause and then plays
                    // or stops through togglePlay.
                    if (!canPlay) {
                        canPlay = true;
                        interruptIv.setImageResource(R.drawable.hw_pause_selector);
                        togglePlay();
                    }
                }

            });
            return convertView;
        }

    }


    private void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        // Taps on the language switch are blocked from the start of the out animation until the in
        // animation ends, so a flip cannot be restarted midway.
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                enZhLayout.setClickable(false);
            }
        });
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enZhLayout.setClickable(true);
                // The list changes only after the flip ends: showEnglish true hides translations,
                // false shows them.
                adapter.setHideTranslation(showEnglish);
            }
        });
    }

    private void initCameraDistance() {
        // setCameraDistance only affects rotation about the X or Y axis; scaling by density keeps
        // the effect the same across screens, for example density 2.0 gives 32000.
        float distance = 16000 * getResources().getDisplayMetrics().density;
        enImageView.setCameraDistance(distance);
        enZhImageView.setCameraDistance(distance);
    }

    private void switchLanguage() {
        // Both animators are aimed at whichever image is showing and whichever is hidden, then run
        // together; showEnglish flips at once, while the list waits for the in animation to end.
        if (showEnglish) {
            outAnimator.setTarget(enImageView);
            inAnimator.setTarget(enZhImageView);
            outAnimator.start();
            inAnimator.start();
            showEnglish = false;
        } else {
            outAnimator.setTarget(enZhImageView);
            inAnimator.setTarget(enImageView);
            outAnimator.start();
            inAnimator.start();
            showEnglish = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.destroy();
        // Clears the shared launch flag when this screen is destroyed.
        LaunchFlags.isEnabled=false;
    }

}
