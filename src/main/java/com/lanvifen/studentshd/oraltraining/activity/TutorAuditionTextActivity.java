/*
 * Plays a lesson's sentences one at a time, each as a segment of a shared audio source, while a
 * list highlights and scrolls to the current sentence. Sentences come from the "json" extra; the
 * current index `position` drives both what plays and which row shows the progress bar. A finished
 * segment arrives on the handler as END_PLAY_O, which advances to the next sentence and replays
 * after a delay. After the last sentence the pause button hides and the footer "listen again"
 * button is enabled. A card flip toggles the translation lines, and "go read" forwards the same
 * extras to the reading screen.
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
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.studycenter.entity.HwReadSentenceBean;

import java.util.ArrayList;

public class TutorAuditionTextActivity extends NetWorkAct implements View.OnClickListener {
	/**
	 * Message code the handler reacts to; the handler is given both to the player and to the row
	 * progress bar's timer.
	 */
	private static final int END_PLAY_O = 123;
	private boolean isEnglishShown = true;
	/**
	 * Text size passed to TextButtonStyler each time the footer button is restyled.
	 */
	private int textSize = 80;
	private String jsonData;
	private TextView goReadText;
	private TextView againListenText;
	private AnimatorSet outAnimator;
	private AnimatorSet inAnimator;
	/**
	 * Only stage 1 has behaviour in playNext and in the resume click; stage 2 waits for the footer
	 * button.
	 */
	private int stage = 1;// 记录当前阶段 1:跟读听力模版 2：所有句子再播放模版
	/**
	 * Zero-based index of the current sentence; the adapter compares it to each row to pick the
	 * highlighted one.
	 */
	private int position;
	private boolean isPk;
	private String bookId;
	private String targetId;
	private String msgId;
	private String pkName;
	private String pkScore;
	// 1 表示正在播放
	protected int playState = 0;
	private PlayerProgressBar playerProgressBar;
	private int duration;
	private int type;
	//传递的课目ID章节ID
	private ChapterEntity chapter;
	//当前课目的句子列表
	private ArrayList<HwReadSentenceBean> sentences;

	private ImageView modeSwitchImage;
	private TextView modeSwitchText;
	private LinearLayout modeLayout;
	private ListView listView;
	private SentenceAdapter adapter;
	private MediaPlayerUtils player;
	private HwProgressView allProgress;
	private ImageView interruptButton;

	private View pauseInView;

	/**
	 * False while the user has paused; playSentence and the END_PLAY_O branch do nothing until it
	 * is true again.
	 */
	private boolean isResumed = true;
	/**
	 * Set on back press so onPause skips pausePlayback while the activity is being finished.
	 */
	private boolean isLeaving = false;



	private RelativeLayout enZhLayout;
	private ImageView enImage, enZhImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tutor_audition_text_layout);
		// initViews adds the list footer here, before initData calls setAdapter; older Android
		// versions reject a footer added after the adapter.
		initViews();
		jsonData = getIntent().getStringExtra("json");
		// The handler must exist before initTutorView, which passes it to the MediaPlayerUtils
		// constructor.
		initHandler();
		initTutorView();
		initData();
		new VolumeChecker(this).checkVolume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLeaving = false;
	}

	private void initViews() {
		allProgress = (HwProgressView) findViewById(R.id.hw_all_progress);
		listView = (ListView) findViewById(R.id.hw_listen_lv);
		pauseInView = findViewById(R.id.view_hw_change_pause_in);
		interruptButton = (ImageView) findViewById(R.id.hw_interrupt_iv);
		interruptButton.setOnClickListener(this);
		goReadText = (TextView) findViewById(R.id.tutor_goread_tv);
		modeLayout = (LinearLayout) findViewById(R.id.hw_mode_ll);
		goReadText.setOnClickListener(this);
		modeSwitchImage = (ImageView) findViewById(R.id.hw_mode_switch_iv);
		modeSwitchText = (TextView) findViewById(R.id.hw_mode_switch_tv);
		goReadText.setVisibility(View.VISIBLE);
		modeLayout.setVisibility(View.INVISIBLE);
		enZhLayout = (RelativeLayout) findViewById(R.id.rl_en_zh);
		enImage = (ImageView) findViewById(R.id.iv_en);
		enZhImage = (ImageView) findViewById(R.id.iv_en_zh);

		// Footer starts in the grey, listener-less style; playNext switches it to the primary
		// colour and makes it clickable.
		View view = getLayoutInflater().inflate(R.layout.footer_tutor_audition_layout, null);
		listView.addFooterView(view);
		againListenText = (TextView) view.findViewById(R.id.tv_again_listen);
		TextButtonStyler.setRoundStyle(activity, againListenText, R.color.white, R.color.white, R.color.tv_press_a9a9a9, R.color.tv_press_a9a9a9, textSize);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Stops the player first; it only advances when the screen is alive and not
					// paused, so a pause leaves position on the unfinished sentence.
					case END_PLAY_O:
						player.stop();
						if (isAlive && isResumed) {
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

	/**
	 * In stage 1 with 3 sentences: at position 1 it moves to 2, rebinds rows and plays after 500
	 * ms; at position 2 it moves to 3, which matches no row, so no row is highlighted and stage
	 * becomes 2.
	 */
	private void playNext() {
		switch (stage) {
			case 1:
				if (position == sentences.size() - 1) {
					interruptButton.setVisibility(View.GONE);
					position = position + 1;
					stage = 2;
					TextButtonStyler.setRoundStyle(activity, againListenText, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, textSize);
					TouchScaleUtils.addTouchScale(againListenText);
					againListenText.setOnClickListener(this);
					againListenText.setClickable(true);
					// Rebinding clears the highlight, since position now equals sentences.size().
					adapter.notifyDataSetChanged();
				} else if (position < sentences.size() - 1) {
					position = position + 1;
					allProgress.setProgress(position);
					listView.smoothScrollToPosition(position);
					// Rebinding also makes getView point playerProgressBar at the new row's bar
					// before playSentence runs.
					adapter.notifyDataSetChanged();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							playSentence(false);
						}
					}, 500);
				}
				break;
		}
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
		bookId = getIntent().getStringExtra("book_id");
		targetId = getIntent().getStringExtra("target_id");
		msgId = getIntent().getStringExtra("msg_id");
		pkName = getIntent().getStringExtra("pkname");
		pkScore = getIntent().getStringExtra("pkscore");
		isPk = getIntent().getBooleanExtra("pk", false);

		sentences = JsonParseUtil.parseHwReadResult(jsonData).getSentence();
		// The translation toggle, and its animators, exist only when the first sentence has a
		// non-empty translation; flipCard is reachable only through this listener.
		if (sentences.get(0).getTranslation() != null && !"".equals(sentences.get(0).getTranslation())) {
			enZhLayout.setVisibility(View.VISIBLE);
			enZhLayout.setOnClickListener(this);
			isEnglishShown = true;
			initAnimators();
			initCameraDistance();
		}

		allProgress.setMax(sentences.size());
		allProgress.setProgress(position);
		adapter = new SentenceAdapter();
		adapter.setData(sentences);
		// isEnglishShown is true here, so translation lines start hidden.
		adapter.setTranslationHidden(isEnglishShown);
		listView.setAdapter(adapter);

		// playSentence needs playerProgressBar, which is only assigned when getView binds the
		// current row; the delay lets the list bind rows first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playSentence(false);
			}
		}, 100);

	}

	private void initTutorView() {
		modeSwitchImage.setVisibility(View.GONE);
		modeSwitchText.setText(activity.getResources().getString(R.string.tutor_go_read));
		player = new MediaPlayerUtils(handler, getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Back press sets isLeaving, so leaving the screen does not pause; any other pause stops
		// the current sentence, and onResume does not restart it.
		if (!isLeaving) {
			pausePlayback();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hw_interrupt_iv:
				if (isResumed) {
					pausePlayback();
				} else {
					isResumed = true;
					// Resuming replays the current sentence from its start rather than continuing
					// the stopped segment.
					switch (stage) {
						case 1:
							// Jumps straight to the row so it is bound and its progress bar
							// assigned before the delayed playSentence.
							listView.setSelection(position);
							interruptButton.setImageResource(R.drawable.hw_pause_selector);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									playSentence(false);
								}
							}, 500);
							break;
					}
				}
				break;
			case R.id.rl_en_zh:
				flipCard();
				break;
			case R.id.tutor_goread_tv:
				goToRead();
				break;
			case R.id.tv_again_listen:
				isResumed = true;
				restartListening();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isLeaving = true;
		player.destroy();
		finish();
	}

	/**
	 * Bails out when isAlive is false; otherwise marks the screen paused and stops audio and the
	 * timer only if a sentence is playing.
	 */
	private void pausePlayback() {
		if (!isAlive) {
			return;
		}
		isResumed = false;
		interruptButton.setImageResource(R.drawable.ic_hw_continue);
		if (playState == 1) {
			playerProgressBar.finishTimer();
			player.stop();
			playState = 0;
		}
	}

	/**
	 * Destroys the player before leaving, then finishes so this screen is not returned to;
	 * "isShowNext" is the only extra added beyond those this screen received.
	 */
	private void goToRead() {
		player.destroy();
		Intent intent = new Intent(this, TutorReadCommonStartActivity.class);
		intent.putExtra("json", jsonData);
		intent.putExtra("type", type);
		intent.putExtra("chapter", chapter);
		intent.putExtra("book_id", bookId);
		intent.putExtra("target_id", targetId);
		intent.putExtra("msg_id", msgId);
		intent.putExtra("pkname", pkName);
		intent.putExtra("pkscore", pkScore);
		intent.putExtra("isShowNext", true);
		intent.putExtra("pk", isPk);
		startActivity(intent);
		finish();
	}

	/**
	 * Resets to the first sentence and disables the footer button again until the list is finished
	 * once more.
	 */
	private void restartListening() {
		stage = 1;
		position = 0;
		allProgress.setProgress(0);
		listView.smoothScrollToPosition(position);
		adapter.notifyDataSetChanged();
		interruptButton.setVisibility(View.VISIBLE);
		interruptButton.setImageResource(R.drawable.hw_pause_selector);
		TextButtonStyler.setRoundStyle(activity, againListenText, R.color.white, R.color.white, R.color.tv_press_a9a9a9, R.color.tv_press_a9a9a9, textSize);
		againListenText.setOnClickListener(null);
		againListenText.setClickable(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playSentence(false);
			}
		}, 500);
	}

	//点击播放音频
	private void resumePlayback() {
		if (playState == 1) {
			playerProgressBar.finishTimer();
			player.stop();
			playState = 0;
		} else {
			playSentence(false);
		}
	}

	private void playSentence(boolean isCollection) {
		try {
			LogUtils.debug("hw_grammer", "playO-------iscollection------->" + isCollection);
			LogUtils.debug("hw_grammer", "playO-------isPause------->" + isResumed);
			LogUtils.debug("hw_grammer", "playO-------isPlaying------->" + playState);
			// Delayed runnables posted before a pause land here and return without playing.
			if (!isAlive || !isResumed) {
				return;
			}
			// playState guards against starting a second segment while one is already playing.
			if (playState != 1) {
				playerProgressBar.setVisibility(View.VISIBLE);
				playState = 1;
				duration = sentences.get(position).getDuration();
				int start = sentences.get(position).getStart();
				// Plays only the current sentence's slice of the audio, from its start for its
				// duration.
				player.playSegment(sentences.get(position).getAudio(), start, duration);
				LogUtils.debug("hw_grammer", "playO-------item_hw_play_o==null ------->" + (playerProgressBar == null));
				playerProgressBar.startTimer(handler, duration, isCollection);
			}
		} catch (Exception e) {
			LogUtils.debug("hw_grammer", "playO-------Exception------->" + e.toString());
		}
	}

	private void initAnimators() {
		outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
		inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
		outAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The card cannot be tapped again while a flip runs.
				enZhLayout.setClickable(false);
			}
		});
		inAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				enZhLayout.setClickable(true);
				// Translation visibility changes only once the flip finishes, using the flag
				// flipCard already toggled.
				adapter.setTranslationHidden(isEnglishShown);
			}
		});
	}

	private void initCameraDistance() {
		int distance = 16000;
		// Camera distance scales with screen density: at density 2.0 it becomes 32000.
		float scale = getResources().getDisplayMetrics().density * distance;
		enImage.setCameraDistance(scale);
		enZhImage.setCameraDistance(scale);
	}

	/**
	 * Flips whichever image is showing out and the other in, then toggles the flag the in-animator
	 * later applies to the adapter.
	 */
	private void flipCard() {
		if (isEnglishShown) {
			outAnimator.setTarget(enImage);
			inAnimator.setTarget(enZhImage);
			outAnimator.start();
			inAnimator.start();
			isEnglishShown = false;
		} else {
			outAnimator.setTarget(enZhImage);
			inAnimator.setTarget(enImage);
			outAnimator.start();
			inAnimator.start();
			isEnglishShown = true;
		}
	}

	private class SentenceAdapter extends BaseAdapter {
		ArrayList<HwReadSentenceBean> data = null;
		private boolean hideTranslation = true;
		/**
		 * One holder field shared across calls; getView refills it for each row it binds.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		public void setData(ArrayList<HwReadSentenceBean> listData) {
			data = listData;
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setTranslationHidden(boolean hideTranslation) {
			this.hideTranslation = hideTranslation;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_tutor_auditon_layout, null);
				holder.itemBg = convertView.findViewById(R.id.item_bg_ll);
				holder.contentText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
				holder.translationText = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv_zh);
				holder.playProgress = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows may still show a progress bar from their old position, so it is
				// hidden before rebinding.
				holder.playProgress.setVisibility(View.GONE);
			}
			holder.contentText.showTones(activity, data.get(position).getText());
			if (hideTranslation) {
				holder.translationText.setVisibility(View.GONE);
			} else {
				holder.translationText.setVisibility(View.VISIBLE);
				holder.translationText.showTones(activity, data.get(position).getTranslation());
			}
			if (TutorAuditionTextActivity.this.position == position) {
				holder.itemBg.setBackgroundColor(getResources().getColor(R.color.item_hw_color_bg));
				holder.playProgress.setVisibility(View.VISIBLE);
				// Whichever row matches position owns the bar that playSentence and pausePlayback
				// drive.
				playerProgressBar = holder.playProgress;
			} else {
				holder.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
				holder.playProgress.setVisibility(View.GONE);
			}
			holder.playProgress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only acts while paused, so a tap during playback is ignored.
					if (!isResumed) {
						isResumed = true;
						interruptButton.setImageResource(R.drawable.hw_pause_selector);
						resumePlayback();
					}
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed playSentence runnables and END_PLAY_O messages so nothing runs
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		player.destroy();
		LaunchFlags.isEnabled = false;
	}

	/**
	 * Caches one row's views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private PlayerProgressBar playProgress;
		private View itemBg;
		private CustomTextView contentText, translationText;

	}
}
