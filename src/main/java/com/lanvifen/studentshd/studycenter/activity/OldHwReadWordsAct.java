/*
 * Runs a read-and-remember-words homework screen: it loads a word list from the intent's JSON or
 * from a saved cache, shows one word at a time with its translation, example sentence, picture and
 * phonetic, plays the original audio, records and scores the student, and then moves to the next
 * word. The hwControlMode object drives playback and calls back through controlListener, whose
 * callbacks chain original playback, then recording, then playback of the recording. Two shared
 * fields steer every click and callback: status (1 following, 2 word read, 3 list replay) and
 * recordState (-1 idle, 0 original, 1 recognising, 2 recording playback). After the final round
 * the word list is shown for replay. The answers are submitted as request 30088, and a successful
 * reply opens the result page.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonSerializer;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.config.GlobalConfig;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.datamanager.HwCacheDataManager;
import com.lanvifen.studentshd.global.hwcontrol.HwControlFactory;
import com.lanvifen.studentshd.global.hwcontrol.HwControlListener;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.utils.DisplayOptionsUtil;
import com.lanvifen.studentshd.global.utils.ErrorCodeUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtil;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.JsonUtil;
import com.lanvifen.studentshd.global.utils.LogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.RecordErrorUtil;
import com.lanvifen.studentshd.global.utils.SpeechEntityFactory;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ValueUtil;
import com.lanvifen.studentshd.global.utils.ViewUtil;
import com.lanvifen.studentshd.main.activity.base.MajorizationSoundEngineAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwCacheUserCntDataEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读记单词作业
 */

public class OldHwReadWordsAct extends MajorizationSoundEngineAct implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorkAct.NetWorkCallback {
	/**
	 * 轮 当前第几轮作业 1轮起
	 */
	private int round = 1;
	/**
	 * 总进度条
	 */
	private HwProgressView progressView;

	/**
	 * Tapping this layout opens the mode menu; dimView is passed along with it to showModeMenu.
	 */
	private View modeLayout;
	private TextView modeSwitchTv;
	private View dimView;
	private CustomTextView wordTv;
	private TextView wordScoreTv, wordTranslationTv, wordSentenceTv, sentenceExpTv;
	private ImageView wordImage;
	private CustomTextView phoneticTv;
	private LinearLayout sentencePicLayout;
	private PlayerProgressBar recordBar, playOriginalBar,
			playRecordBar;
	// 列表中当前选中项的按钮
	private PlayerProgressBar itemPlayRBar, itemRecordBar, itemPlayOBar;
	/**
	 * Repeat icon for the current word; updateRepeatIcon decides whether it is shown.
	 */
	private ImageView vipHintIv;
	private ImageView interruptIv;
	private View changeInView;
	private TextView finishTv;
	private View settingBottomView;
	private ListView wordsListView;
	private ArrayList<CommonHwEntity> wordList;
	/**
	 * 1 跟读中，2 已读完当前单词，3 列表重听
	 */
	private int status = 1;
	/**
	 * -1 空闲，0 播放原音，1 录音识别中，2 播放录音
	 */
	private int recordState;
	/**
	 * Set when a recording error is not retryable or a restored word has no stored result. While
	 * it is set, handler message 124 is ignored and a record click in status 2 goes straight to
	 * togglePlayback, bypassing the repeat-read setting.
	 */
	private boolean hasRecordError;
	/**
	 * True from the ding in startRecording until the delayed evaluate call runs, 600 ms later.
	 * While it is set, clicks on the status-2 buttons are ignored.
	 */
	private boolean isPreparing;
	/**
	 * One-shot flag. When false, the next onRecordResult stores the score without showing it, and
	 * then sets the flag back to true.
	 */
	private boolean scoreEnabled = true;
	/**
	 * Copied from onPlayComplete. While it is true, onRecordClick only hides the speech progress.
	 * markWordRead and resetPlayers clear it.
	 */
	private boolean isRecordingPaused;
	/**
	 * Set by handler message 20010. The next showNextWord rebuilds hwControlMode from the factory
	 * and then clears the flag.
	 */
	private boolean modeReload = false;
	/**
	 * True when loadIntentData found cached progress. setupHw and resumeFromCache then restore the
	 * cached status instead of starting fresh.
	 */
	private boolean isCacheRestored = false;
	/**
	 * Time accumulated from onRecordText and cached progress, capped at 10000. It is mirrored into
	 * duration for submission.
	 */
	private int usedTime;
	protected ModeEntity modeEntity;
	private HwControlMode hwControlMode;
	protected String currentMode;
	/**
	 * Playback length of the current word's original audio, taken from getKeep before each
	 * playback.
	 */
	private int keepDuration;
	/**
	 * 当前录音时长
	 */
	private int recordDuration;
	/**
	 * Raw homework JSON from the intent. It is parsed into wordList when no cache exists and is
	 * forwarded to the result page.
	 */
	private String hwJson;
	private TextView titleTv;
	private TextView rightTitleTv;
	private ImageView leftTitleIv;
	private int sourceType;
	private HwCacheDataManager cacheManager;
	/**
	 * End time of the homework list, stored with each cache save.
	 */
	private String endTime;

	private DisplayImageOptions imageOptions;

	private WordListAdapter listAdapter;

	/**
	 * Cached progress record. It is reused by saveCache when restored, and created there
	 * otherwise.
	 */
	private HwCacheUserCntDataEntity cacheEntity;
	/**
	 * Built as type, homework id and detail id joined by underscores, so type 3, hwId "h1" and
	 * detail 7 give "3_h1_7".
	 */
	private String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupHw reads wordList, status and the cache flags that loadIntentData fills, and it
		// writes into views, so bindViews must run before it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_read_remember_word);

		bindViews();
		setupHw();
	}

	@Override
	public void onReqSuccess(String json, int action) {
		switch (action) {
			case 30088:
				try {
					HwSubmitResultBean bean = JsonUtil.parseSubmitResult(json);
					jumpToResult(bean);
				} catch (Exception ignored) {
				}
				break;
		}
	}

	@Override
	public void onReqFailure(int errCode, String errMsg, int action) {
		// 错误消息弹出后，按钮要能够再次可点击
		finishTv.setClickable(true);
		rightTitleTv.setClickable(true);
		// A login error on the submit request is handed to ErrorCodeUtil with request code 1001.
		// Every other failure shows a generic error.
		if (ErrorCodeUtil.isLoginError(errCode) && (action == 30088)) {
			ErrorCodeUtil.handle(this, hwId, errCode, errMsg, true, 1001);
		} else {
			NetWorkUtil.showError(errCode, getApplicationContext(), errMsg);
		}
	}

	private void jumpToResult(HwSubmitResultBean submit) {
		// Exercise mode never creates cacheManager, so the cache is deleted only in normal mode.
		if (!isExercise) cacheManager.deleteCache(cacheKey);
		// 跳转到提交结果页面
		Intent intent = new Intent(OldHwReadWordsAct.this, HWSubmitResultHDAct.class);
		intent.putExtra("type", hwType);
		intent.putExtra("hw", hwDetail);
		intent.putExtra("hw_list", hwList);
		intent.putExtra("submit", submit);
		// duration is parsed as an integer here; onRecordText sets it from usedTime as a plain
		// number string.
		intent.putExtra("time", Integer.parseInt(duration));
		intent.putExtra("title", title);
		intent.putExtra("json", hwJson);
		intent.putExtra(AppConfig.SOURCE_TYPE, sourceType);
		intent.putExtra(AppConfig.SHOW_END_HINT, true);
		startActivity(intent);
		// isFinished is set before finish so that the base activity can tell a completed exit from
		// an interrupted one.
		isFinished = true;
		finish();
	}

	/**
	 * Looks up every main-screen view and routes clicks on the mode layout, the three player bars,
	 * the interrupt icon, the back arrow and both finish buttons to onClick.
	 */
	private void bindViews() {
		progressView = (HwProgressView) findViewById(R.id.hw_all_progress);
		modeLayout = findViewById(R.id.hw_mode_ll);
		dimView = findViewById(R.id.hw_dim_iv);
		modeSwitchTv = (TextView) findViewById(R.id.hw_mode_switch_tv);
		wordTv = (CustomTextView) findViewById(R.id.hw_word_tv);
		wordScoreTv = (TextView) findViewById(R.id.hw_wordscore_tv);
		wordTranslationTv = (TextView) findViewById(R.id.hw_wordtranslation_tv);
		wordSentenceTv = (TextView) findViewById(R.id.hw_word_sentence_tv);
		sentenceExpTv = (TextView) findViewById(R.id.hw_word_sentence_exp_tv);
		wordImage = (ImageView) findViewById(R.id.hw_word_iv);
		phoneticTv = (CustomTextView) findViewById(R.id.hw_word_phonetic_tv);
		sentencePicLayout = (LinearLayout) findViewById(R.id.hw_word_sentence_pic_ll);


		recordBar = (PlayerProgressBar) findViewById(R.id.hw_record);
		playOriginalBar = (PlayerProgressBar) findViewById(R.id.hw_play_o);
		playRecordBar = (PlayerProgressBar) findViewById(R.id.hw_play_r);
		vipHintIv = (ImageView) findViewById(R.id.hw_vip_hint_iv);
		interruptIv = (ImageView) findViewById(R.id.hw_interrupt_iv);
		titleTv = (TextView) findViewById(R.id.title_tv_title);
		changeInView = findViewById(R.id.view_hw_change_in);
		finishTv = (TextView) findViewById(R.id.hw_finish_tv);
		ViewUtil.setupTextView(finishTv);
		settingBottomView = findViewById(R.id.setting_bottom_in);
		wordsListView = (ListView) findViewById(R.id.hw_words_lv);
		rightTitleTv = (TextView) findViewById(R.id.title_tv_rigth);
		leftTitleIv = (ImageView) findViewById(R.id.title_iv_left);

		modeLayout.setOnClickListener(this);
		recordBar.setOnClickListener(this);
		playOriginalBar.setOnClickListener(this);
		playRecordBar.setOnClickListener(this);
		interruptIv.setOnClickListener(this);
		leftTitleIv.setOnClickListener(this);
		finishTv.setOnClickListener(this);
		rightTitleTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hw_finish_tv:
				goNextWord(v);
				break;
			case R.id.hw_record:
				onRecordClick();
				break;
			case R.id.hw_play_o:
				onPlayOClick();
				break;

			case R.id.hw_play_r:
				onPlayRClick();
				break;
			case R.id.hw_mode_ll:
				hwControlMode.showModeMenu(modeLayout, dimView, hwConfig.hw_spoken_error_correction, uiHandler);
				break;
			case R.id.hw_interrupt_iv:
				saveProgress();
				break;
			case R.id.title_iv_left:
				pauseControl();
				break;
			case R.id.title_tv_rigth:
				hwControlMode.showAgainDialog(false, 1, hwConfig.hw_again_do, controlListener);
				break;
			default:
				break;
		}
	}

	@Override
	protected void loadIntentData() {
		hwType = getIntent().getIntExtra("type", 0);
		sourceType = getIntent().getIntExtra(AppConfig.SOURCE_TYPE, AppConfig.SOURCE_TYPE_NORMAL);
		// isExercise decides whether a cache manager exists at all, and every cache step below
		// depends on it.
		isExercise = sourceType == AppConfig.SOURCE_TYPE_EXERCISE;
		hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
		hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
		if (hwList == null) {
			finish();
			return;
		}
		initHw(hwDetail);
		hwJson = getIntent().getStringExtra("json");
		if (!isExercise) {
			cacheManager = new HwCacheDataManager(context);
			// 获取 end_time
			endTime = hwList.getEnd_time();
			cacheKey = hwType + "_" + hwId + "_" + hwDetail.getId();
			String cacheStr = cacheManager.getCachedJson(cacheKey);
			// A null or empty cached string both mean no cache, so the homework starts from round
			// 1 and word 0.
			if (cacheStr != null && !"".equals(cacheStr)) {
				isCacheRestored = true;
				cacheEntity = JsonResponseParser.parseHwCacheUserCnt(cacheStr, CommonHwEntity.class);
				// Round, status, index and used time all come back from the cache, so setupHw can
				// redraw the word in its saved state.
				round = cacheEntity.getCache_num();
				status = cacheEntity.getCache_cur_status();
				currentIndex = cacheEntity.getCache_index();
				usedTime = cacheEntity.getCache_time();
				wordList = (ArrayList<CommonHwEntity>) cacheEntity.getCache_list();
			} else {
				wordList = (ArrayList<CommonHwEntity>) HwDataUtil.parse(hwJson, hwType);
			}
		} else {
			wordList = (ArrayList<CommonHwEntity>) HwDataUtil.parse(hwJson, hwType);
		}
		// An empty list drops any stale cache and finishes. Execution still continues into
		// createHandler because there is no return here.
		if (wordList.size() <= 0) {
			// 练习模式下没有缓存管理器
			if (cacheManager != null) {
				cacheManager.deleteCache(cacheKey);
			}
			finish();
		}
		createHandler();
	}

	private void setupTitleBar() {
		// Sets the title text, a light grey title background, the back arrow and a right-hand
		// finish label.
		bindTitle(R.string.read_remember_words_str, titleTv);
		// 设置标题栏颜色
		setTitleBgColor(Color.rgb(245, 245, 245));
		// 设置返回键
		setLeftIcon(true, R.drawable.arrow_back_selector);
		// 设置标题
		setCenterTitle(true, getString(R.string.read_remember_words_str));
		setRightTextRes(true, R.string.custom_finish);
	}

	/**
	 * Callbacks from hwControlMode. Together they form the automatic cycle: original plays,
	 * recording starts, recording finishes, the original or recording replays, and the word is
	 * marked read.
	 */
	private HwControlListener controlListener = new HwControlListener() {
		@Override
		public void onRecordText(String text) {
			// The callback text is parsed as an amount to add. For example, 9990 plus "30" gives
			// 10020, which is capped to 10000, so "10000" is submitted.
			usedTime += Integer.parseInt(text);
			if (usedTime > 10000) usedTime = 10000;
			duration = "" + usedTime;
			// Disabling the buttons and submitting happen together, so each onRecordText triggers
			// one submission.
			lockFinishButtons();
		}

		@Override
		public void onWordEnd() {
			// In list replay (status 3), the end of a word must not flip status back to 2, so the
			// call is skipped.
			if (hwControlMode.isReady() && isResumed && status != 3) {
				markWordRead();
			}
		}

		@Override
		public void onPlayComplete(boolean isRecordingPaused) {
			// Records whether recording is paused before starting the next recording on the
			// main-screen bars.
			OldHwReadWordsAct.this.isRecordingPaused = isRecordingPaused;
			if (playOriginalBar != null) playOriginalBar.reset();
			if (playRecordBar != null) playRecordBar.reset();
			startRecording(1, false);
		}

		@Override
		public void onRecordFinish(boolean isRecordExist) {
			recordState = -1;
			// With a saved recording, the original is replayed on the main bar with auto set.
			// Without one, the word is marked read directly, except during list replay.
			if (isRecordExist) {
				playWordAudioAt(1, true);
			} else {
				if (status != 3) markWordRead();
			}
		}

		@Override
		public void onPlayPrepare() {
			// Clears the original-playing state. While still following (status 1), it moves
			// straight on to recording.
			if (recordState == 0) recordState = -1;
			if (status == 1) {
				startRecording(1, false);
			}
		}

		@Override
		public void onReset() {
			// Resetting the control mode stops every bar, the speech engine and the audio player.
			stopAllPlayers();
		}

		@Override
		public void onContinue() {
			LogUtil.d(TAG, "HW_CONTINUE_START-----isAgainClick------>" + isAgainClick);
			// Acts only after an again click while the screen is resumed. If hwControlMode refuses
			// to continue, nothing happens.
			if (isAgainClick && isResumed) {
				boolean resumed = hwControlMode.canContinue();
				LogUtil.d(TAG, "HW_CONTINUE_START-----hwControlMode.continueHw()------>" + resumed);
				if (!resumed) {
					return;
				}
				// A timer left at 0:00 is re-initialised before resuming.
				if (AppConfig.timerMinutes == 0 && AppConfig.timerSeconds == 0) {
					initTime();
				}
				isAgainClick = true;
				// A word that already has a score is marked read; otherwise its original audio is
				// played again.
				if (status != 3) {
					String score = wordList.get(currentIndex).getScore();
					if (score != null && !"".equals(score)) {
						markWordRead();
					} else {
						playWordAudio(false);
					}
				}
			}
		}
	};

	/**
	 * Builds the control mode for this homework type and its mode entity, then draws the first or
	 * restored word. The handler is attached only when autoStart is set.
	 */
	private void setupHw() {
		setupTitleBar();
		hwControlMode = HwControlFactory.create(this, hwType, audioPlayer, hwConfig.hw_spoken_error_correction);
		// 设置当前作业模式
		modeEntity = hwControlMode.getModeEntity(hwConfig.hw_spoken_error_correction);
		hwControlMode.setExercise(isExercise);
		initDisplay();
		showCurrentWord();
		recordState = -1;
		if (autoStart) {
			hwControlMode.setHandler(uiHandler);
		}
		if (isCacheRestored) {
			// Restored in the word-read state: the score is redrawn from the stored RecordResult,
			// using per-phoneme symbols when it has them.
			if (status == 2) {
				RecordResult result = wordList.get(currentIndex).getRecordResult();
				if (result != null) {
					ArrayList<RecordResult.Symbols> symbols = result.getWords().get(0).getSymbols();
					int score = result.getScore();
					wordScoreTv.setVisibility(View.VISIBLE);
					if (symbols != null && symbols.size() > 0) {
						showWordScoreSymbols(wordScoreTv, phoneticTv, String.valueOf(score), symbols);
					} else {
						showWordScore(wordScoreTv, wordTv, String.valueOf(score), "", result);
					}
					markWordRead();
				} else {// 如果再次进入的时候，录音文件又丢失了，那么就只好播放原文演示了
					// The saved result is gone, so hasRecordError forces the next record click to
					// re-record.
					hasRecordError = true;
				}
				updateModeView(true);
			} else if (status == 3) {
				showWordList();
			}
			// Completed rounds are taken off remainCount; for example, a cache restored at round 3
			// lowers remainCount by 2.
			remainCount -= (round - 1);
		}
	}

	@Override
	protected void onEngineStart() {
		super.onEngineStart();
		// The control mode receives the remaining round count when the engine starts.
		hwControlMode.start(remainCount, uiHandler);
	}

	@Override
	protected void onEngineStop() {
		super.onEngineStop();
		hwControlMode.stop();
	}

	/**
	 * 作业初始化显示
	 */
	private void initDisplay() {
		try {
			LogUtil.d(TAG, "initData: ---------------------initData------------------------->");
			updateModeView(false);
			imageOptions = DisplayOptionsUtil.create(R.drawable.add_theme_iv);
		} catch (Exception ignored) {

		}

	}

	/**
	 * Sets which of the three bars are visible for the current mode and publishes the mode to
	 * GlobalConfig.hwMode. hasRecord matters only in modify-error mode, where it reveals the
	 * play-recording bar; an unknown mode leaves visibility unchanged.
	 */
	private void updateModeView(boolean hasRecord) {
		if (modeEntity != null) {
			modeSwitchTv.setText(modeEntity.getName());
			currentMode = GlobalConfig.hwMode = modeEntity.getMode();
			switch (currentMode) {
				case "HW_MODE_FAST_READ":
					recordBar.setVisibility(View.VISIBLE);
					playOriginalBar.setVisibility(View.INVISIBLE);
					playRecordBar.setVisibility(View.INVISIBLE);
					break;
				case "HW_MODE_MODIFY_ERROR":
					recordBar.setVisibility(View.VISIBLE);
					playOriginalBar.setVisibility(View.VISIBLE);
					if (hasRecord) {
						playRecordBar.setVisibility(View.VISIBLE);
					} else {
						playRecordBar.setVisibility(View.INVISIBLE);
					}
					break;
				case "HW_MODE_FOLLOW":
					recordBar.setVisibility(View.VISIBLE);
					playOriginalBar.setVisibility(View.VISIBLE);
					playRecordBar.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	}

	private void createHandler() {
		// Handler shared with hwControlMode, the player bars and the speech engine. Message 20010
		// is a mode change, 118 starts recording playback, 20018 is the countdown end and 124
		// stops the recording.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 20010: // 作业模式已切换
						// Only the label and entity change here. The control object itself is
						// rebuilt on the next showNextWord because modeReload is set.
						modeReload = true;
						try {
							modeEntity = ValueUtil.getModeEntity(getApplicationContext(), hwConfig.hw_spoken_error_correction, hwType);
							modeSwitchTv.setText(modeEntity.getName());
						} catch (Exception e) {
							e.printStackTrace();
							modeEntity = new ModeEntity();
							modeSwitchTv.setText(modeEntity.getName());
						}
						break;
					case 118: // 录音播放
						// msg.arg1 carries the recording length for the progress bar. In list
						// replay the selected row's bars are updated instead of the main ones.
						int duration = msg.arg1;
						recordState = 2;
						if (status == 3) {
							if (itemPlayOBar != null) itemPlayOBar.reset();
							if (itemRecordBar != null) itemRecordBar.reset();
							if (itemPlayRBar != null) itemPlayRBar.setPlayRecordDuration(duration);
						} else {
							if (playOriginalBar != null) playOriginalBar.reset();
							if (recordBar != null) recordBar.reset();
							playRecordBar.setPlayRecordDuration(duration);
						}
						break;
					case 20018: // 倒计时结束
						// Ignored unless the screen is resumed and the control mode is ready.
						// Otherwise initTime runs and resumeFromCache starts the first playback.
						if (!isResumed || !hwControlMode.isReady()) return;
						LogUtil.d(TAG, "handleMessage: -------\u5012\u8ba1\u65f6\u7ed3\u675f--------------------->");
						initTime();
						resumeFromCache();
						break;
					case 124:
						// Stops the recording when the bar's timer runs out, using the same
						// startRecord call and state reset that the manual stop paths use.
						if (hasRecordError || !isResumed || !hwControlMode.isReady())
							return;
						isAgainClick = false;
						if (recordState == 1) {
							showSpeechPro(titleTv, true);
						}
						speechEngine.startRecord(uiHandler);
						recordState = -1;
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected void saveProgress() {
		hwControlMode.removeListener(controlListener);
		if (!isExercise) {
			saveCache();
		}
	}

	@Override
	protected void pauseControl() {
		hwControlMode.pause();
	}

	private void saveCache() {
		// 未完成的话，则保存缓存数据
		if (cacheEntity == null) {
			cacheEntity = new HwCacheUserCntDataEntity<>();
		}
		// The saved time adds the running timer's seconds to usedTime, so a restore continues the
		// count.
		int time = usedTime + AppConfig.timerSeconds;
		cacheEntity.setCache_index(currentIndex);
		cacheEntity.setCache_num(round);
		cacheEntity.setCache_time(time);
		cacheEntity.setCache_cur_status(status);
		cacheEntity.setCache_list(wordList);
		// The old entry is deleted before saving, so each key keeps a single record.
		cacheManager.deleteCache(cacheKey);
		long curTime = System.currentTimeMillis();
		// 服务器时间单位 s , 当前时间单位 ms
		if (curTime / 1000 < serverTime) {
			curTime = serverTime * 1000;// 当前时间小于 服务器时间的话，设置当前时间为 服务器时间
		}
		// The entity class name is stored alongside the serialized JSON.
		cacheManager.saveCache(cacheKey,
				hwDetail.getId(), hwId, hwType, hwDetail.getTk_biz(), endTime,
				userId, JsonSerializer.serialize(cacheEntity),
				cacheEntity.getClass().getName(), hwList.getStatus(), curTime);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (!canSwitchWord()) {
			return;
		}
		if (itemPlayOBar != null) itemPlayOBar.reset();
		if (itemPlayRBar != null) itemPlayRBar.reset();
		audioPlayer.stop();
		recordState = -1;
		currentIndex = position;
		listAdapter.notifyDataSetChanged();
		// Selecting the last row scrolls it fully into view.
		if (wordList != null && currentIndex == wordList.size() - 1)
			wordsListView.setSelection(currentIndex);
	}

	/**
	 * Returns true only when recordState is -1. States 0, 1 and 2 all show the same toast and
	 * return false.
	 */
	private boolean canSwitchWord() {
		boolean result = false;
		if (recordState == 1) {
			ToastUtil.getInstance().show(context, R.string.playing_not_click);
		} else if (recordState == 0 || recordState == 2) {
			ToastUtil.getInstance();
			ToastUtil.getInstance().show(context, R.string.playing_not_click);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Caches one list row's views so a recycled row is not looked up again.
	 */
	static class ItemHolder {
		private View itemBgLayout;
		private CustomTextView textContent;
		private TextView scoreTv;
		private View pprView;
		private PlayerProgressBar playOriginalBar,
				recordBar,
				playRecordBar;
		private ImageView vipHintIv;
	}

	private void bindItemViews(ItemHolder holder, View convertView) {
		holder.itemBgLayout = convertView.findViewById(R.id.item_bg_ll);
		holder.textContent = (CustomTextView) convertView.findViewById(R.id.hw_text_content_tv);
		holder.scoreTv = (TextView) convertView.findViewById(R.id.hw_text_score_tv);
		holder.pprView = convertView.findViewById(R.id.view_hw_text_ppr);
		holder.playOriginalBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_o);
		holder.recordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_record);
		holder.playRecordBar = (PlayerProgressBar) convertView.findViewById(R.id.hw_play_r);
		holder.vipHintIv = (ImageView) convertView.findViewById(R.id.hw_vip_hint_iv);
	}

	/**
	 * Adapter for the list-replay view over wordList. Each row's three buttons share this class's
	 * onClick, which acts on the current word.
	 */
	private class WordListAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return wordList == null ? 0 : wordList.size();
		}

		@Override
		public Object getItem(int position) {
			return wordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is created each time, but it is replaced by the tagged holder when a
			// row is recycled.
			ItemHolder holder = new ItemHolder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_hw_read_common_layout, null);
				bindItemViews(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			CommonHwEntity word = wordList.get(position);
			holder.scoreTv.setVisibility(View.VISIBLE);
			holder.textContent.setText(word.getText());
			showWordScore(holder.scoreTv, holder.textContent, word.getScore(), word.getRealText(), word.getRecordResult());
			holder.pprView.setVisibility(View.GONE);
			// The background is reset first because a recycled row may still carry the selected
			// highlight.
			holder.itemBgLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			// The selected row shows its button strip and hands its bars to the item bar fields.
			// Those fields then point at whichever row was last bound for currentIndex.
			if (position == currentIndex) {
				holder.itemBgLayout.setBackgroundColor(context.getResources().getColor(R.color.hw_item_selected_bg));
				holder.pprView.setVisibility(View.VISIBLE);
				itemPlayRBar = holder.playRecordBar;
				itemRecordBar = holder.recordBar;
				itemPlayOBar = holder.playOriginalBar;
			}
			updateRepeatIcon(holder.vipHintIv);
			// 设置监听
			holder.playOriginalBar.setOnClickListener(this);
			holder.playRecordBar.setOnClickListener(this);
			holder.recordBar.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.hw_play_o:
					onItemPlayO();
					break;

				case R.id.hw_play_r:
					onItemPlayR();
					break;

				case R.id.hw_record:
					onItemRecord();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Passing 2 routes playback to the selected row's bars instead of the main ones.
	 */
	public void onItemPlayO() {
		playOriginalAudio(2, itemPlayOBar, itemRecordBar, itemPlayRBar);
	}

	public void onItemPlayR() {
		playRecordAudio(2, itemPlayOBar, itemRecordBar, itemPlayRBar);
	}


	public void onItemRecord() {
		// Puts the screen back into list replay before recording, so results refresh the list
		// instead of going through playRecord.
		status = 3;
		handleItemAction(2, itemPlayOBar, itemRecordBar, itemPlayRBar);
	}


	/**
	 * Re-recording is allowed only when the repeat-read setting is on; otherwise
	 * hwControlMode.skipItem is called instead.
	 */
	private void handleItemAction(int autoRecord, PlayerProgressBar playOriginalBar,
								  PlayerProgressBar recordBar, PlayerProgressBar playRecordBar) {
		if (hwConfig.hw_repeat_read) {
			togglePlayback(autoRecord, playOriginalBar, recordBar, playRecordBar);
		} else {
			hwControlMode.skipItem();
		}
	}

	/**
	 * Acts as a toggle. During recognition it stops the recording and cancels the pending 124 stop
	 * message. Otherwise it stops any playback and starts a new recording on the bars chosen by
	 * autoRecord.
	 */
	private void togglePlayback(int autoRecord, PlayerProgressBar playOriginalBar, PlayerProgressBar recordBar, PlayerProgressBar playRecordBar) {
		if (recordState == 1) { // 录音识别中，先结束识别
			isAgainClick = false;
			if (recordBar != null) recordBar.reset();
			speechEngine.startRecord(uiHandler);
			if (playOriginalBar != null) playOriginalBar.reset();
			if (playRecordBar != null) playRecordBar.reset();
			uiHandler.removeMessages(124);
			recordState = -1;
			showSpeechPro(titleTv, true);
		} else {
			if (playOriginalBar != null) playOriginalBar.reset();
			if (playRecordBar != null) playRecordBar.reset();
			audioPlayer.stop();
			startRecording(autoRecord, false);
		}

	}

	/**
	 * 点击录音按钮
	 */
	private void onRecordClick() {
		// When recording is paused or the screen is busy, the click only hides the speech
		// progress.
		if (isRecordingPaused || isBusy()) {
			hideSpeechPro(titleTv, R.string.read_remember_words_str);
			return;
		}
		// While following, the click cancels the original audio and the pending 123 message. If
		// recording, it stops recognition without starting a new one.
		if (status == 1) {
			playRecordBar.reset();
			playOriginalBar.reset();
			audioPlayer.stop();
			uiHandler.removeMessages(123);
			if (recordState == 1) { // 在录音时，单击最后一项，除了应该进入调分，还应该停止录音 ，所以不能通过 busy 判断
				isAgainClick = false;
				showSpeechPro(titleTv, true);
				recordBar.reset();
				speechEngine.startRecord(uiHandler);
				uiHandler.removeMessages(124);
				recordState = -1;
			}
		} else if (status == 2) {
			if (isPreparing) {
				return;
			}
			if (recordState == 1) { // 在录音时，单击最后一项，除了应该进入调分，还应该停止录音 ，所以不能通过 busy 判断
				isAgainClick = false;
				showSpeechPro(titleTv, true);
				recordBar.reset();
				speechEngine.startRecord(uiHandler);
				uiHandler.removeMessages(124);
				recordState = -1;
				return;
			}
			if (hasRecordError) {
				togglePlayback(1, playOriginalBar, recordBar, playRecordBar);
			} else {
				handleItemAction(1, playOriginalBar, recordBar, playRecordBar);
			}
		}
	}

	/**
	 * 播放原音
	 */
	private void onPlayOClick() {
		// Original audio can be replayed by hand only after the word is read and no recording is
		// being prepared.
		if (status == 2) {
			if (isPreparing) {
				return;
			}
			playOriginalAudio(1, playOriginalBar, recordBar, playRecordBar);
		}
	}

	/**
	 * Toggle for the original audio. A second click stops it. Recording playback or recognition is
	 * stopped first, and the original starts 100 ms later through playWordAudioAt.
	 */
	private void playOriginalAudio(int autoRecord,
								   PlayerProgressBar playOriginalBar,
								   PlayerProgressBar recordBar,
								   PlayerProgressBar playRecordBar) {
		if (isBusy()) {
			return;
		}
		if (recordState == 0) { // 如果原音已经开始播放了，那么停掉
			playOriginalBar.reset();
			audioPlayer.stop();
			recordState = -1;
		} else {
			if (recordState == 2) { // 如果单词的录音在播放，那么要先停掉
				recordState = -1;
				playRecordBar.reset();
				audioPlayer.stop();
			} else if (recordState == 1) {// 如果在识别录音，先结束识别
				isAgainClick = false;
				recordBar.reset();
				speechEngine.startRecord(uiHandler);
				uiHandler.removeMessages(124);
				recordState = -1;
				if (status == 3 || status == 2) {
					// A recognition cut short here still reaches onRecordResult. scoreEnabled =
					// false makes that one result be stored but not shown or played back.
					scoreEnabled = false;
				}
			}
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					playWordAudioAt(autoRecord, false);
				}
			}, 100);

		}
	}

	/**
	 * 播放录音
	 */
	private void onPlayRClick() {
		// Own recording can be replayed by hand only after the word is read and no recording is
		// being prepared.
		if (status == 2) {
			if (isPreparing) {
				return;
			}
			playRecordAudio(1, playOriginalBar, recordBar, playRecordBar);
		}
	}

	/**
	 * @param autoRecord         1 当前单词的按钮，2 列表中选中项的按钮
	 * @param playOriginalBar    当前播放原音的按钮
	 * @param recordBar          当前录音按钮
	 * @param playRecordBar      当前播放录音的按钮
	 */
	private void playRecordAudio(int autoRecord, PlayerProgressBar playOriginalBar,
								 PlayerProgressBar recordBar, PlayerProgressBar playRecordBar) {
		if (isBusy()) {
			return;
		}
		if (recordState == 2) { // 播放的录音就是当前选项，如果在播放就要停掉
			playRecordBar.reset();
			audioPlayer.stop();
			recordState = -1;
		} else {
			if (recordState == 0) { // 如果原音录音在播放，就必须停止
				playOriginalBar.reset();
				audioPlayer.stop();
				recordState = -1;
			} else if (recordState == 1) {// 如果在识别录音，先结束识别
				isAgainClick = false;
				recordBar.reset();
				speechEngine.startRecord(uiHandler);
				uiHandler.removeMessages(124);
				recordState = -1;
				// As in playOriginalAudio, the interrupted result is stored but not displayed.
				if (status == 3 || status == 2) {
					scoreEnabled = false;
				}
			}
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					playRecordedAudio(autoRecord);
				}
			}, 100);

		}
	}

	/**
	 * Starts the automatic cycle for the current word. Fast-read mode leaves recordState idle
	 * because no original is played first; other modes mark the original as playing.
	 */
	private void playWordAudio(boolean auto) {
		LogUtil.d(TAG, "beforeRecord: currentMode=-------------->" + currentMode);
		if ("HW_MODE_FAST_READ".equals(currentMode)) {
			recordState = -1;
		} else {
			recordState = 0;
		}
		if (wordList != null && wordList.size() > 0) {
			// Start offset and keep length select the word's slice of its audio.
			keepDuration = wordList.get(currentIndex).getKeep();
			int start = wordList.get(currentIndex).getStart();
			hwControlMode.playOriginalBeforeRecord(playOriginalBar, wordList.get(currentIndex).getAudio(), start, keepDuration, auto, controlListener);
		}
	}

	/**
	 * Moves the word into the read state: its read count goes up, the play-and-next strip is
	 * hidden and the change-in panel and sentence picture are shown. It does nothing unless the
	 * screen is resumed and ready.
	 */
	private void markWordRead() {
		if (isResumed && hwControlMode.isReady()) {
			status = 2;
			isRecordingPaused = false;
			CommonHwEntity word = wordList.get(currentIndex);
			word.setHasRead(true);
			word.setReadNumber(word.getReadNumber() + 1);
			updateRepeatIcon(vipHintIv);
			settingBottomView.setVisibility(View.GONE);// 隐藏播放原音和下一个
			changeInView.setVisibility(View.VISIBLE);
			sentencePicLayout.setVisibility(View.VISIBLE);
		}
	}

	private void playWordAudioAt(int autoRecord, boolean auto) {
		try {
			// The recordState check keeps a second request from starting the original while it is
			// already playing. Exceptions, for example from an index out of range, are swallowed.
			if (isResumed && hwControlMode.isReady() && recordState != 0) {
				recordState = 0;
				keepDuration = wordList.get(currentIndex).getKeep();

				// autoRecord 1 drives the main bar and any other value drives the selected row's
				// bar.
				if (autoRecord == 1) {
					hwControlMode.playOriginal(playOriginalBar, wordList.get(currentIndex).getAudio(), wordList.get(currentIndex).getStart(),
							keepDuration, auto, controlListener);
				} else {
					hwControlMode.playOriginal(itemPlayOBar, wordList.get(currentIndex).getAudio(), wordList.get(currentIndex).getStart(),
							keepDuration, auto, controlListener);
				}
			}
		} catch (Exception ignored) {
		}
	}

	private void startRecording(final int autoRecord, final boolean finalAuto) {
		if (isResumed && hwControlMode.isReady()) {
			// A second call during recognition is ignored. The ding plays at once, and evaluation
			// starts 600 ms later if the screen is still resumed and ready.
			if (recordState == 1) return;
			hasRecordError = false;
			recordState = 1;
			isPreparing = true;
			soundPlayer.play(context, R.raw.ding);
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isResumed && hwControlMode.isReady()) {
						recordDuration = wordList.get(currentIndex).getRecord_duration();
						String saveName = audioDir + wordList.get(currentIndex).getId();
						String realText = wordList.get(currentIndex).getRealText();
						// Text containing a space is evaluated in sentence mode (0), for example
						// "good morning". A single token such as "apple" uses word mode (2), with
						// its phonetic set first.
						if (realText.contains(" ")) {
							speechEngine.evaluate(realText, saveName, 0, 6);// 句子
						} else {
							speechEngine.setPhonetic(wordList.get(currentIndex).getPhonetic());
							speechEngine.evaluate(realText, saveName, 2, 6);//单词
						}
						if (autoRecord == 1) {
							recordBar.start(uiHandler, recordDuration, finalAuto);
						} else {
							itemRecordBar.start(uiHandler, recordDuration, finalAuto);
						}
						isPreparing = false;
					} else {
						// If the screen paused during the delay, the state goes back to idle so
						// later clicks are not blocked.
						isPreparing = false;
						recordState = -1;
					}
				}
			}, 600);
		}
	}

	/**
	 * 播放录音
	 */
	protected void playRecordedAudio(int autoRecord) {
		try {
			if (isResumed && hwControlMode.isReady()) {
				recordState = 2;
				int duration = wordList.get(currentIndex).getRecord_duration();
				audioPlayer.play(wordList.get(currentIndex).getRecordPath());
				if (autoRecord == 1) {
					playRecordBar.setVisibility(View.VISIBLE);
					hwControlMode.playRecordFile(playRecordBar, wordList.get(currentIndex).getRecordPath(), duration, false, controlListener);
				} else {
					itemPlayRBar.setVisibility(View.VISIBLE);
					hwControlMode.playRecordFile(itemPlayRBar, wordList.get(currentIndex).getRecordPath(), duration, false, controlListener);
				}

			}
		} catch (Exception ignored) {
		}
	}

	// 提交作业
	private void submitHw() {
		// Builds one entry per word. Record id, audio URL, score and _from are added only when the
		// word has a speech entity. An empty list sends nothing.
		try {
			ArrayList<HwFinishSubmitEntity> submitList = new ArrayList<>();
			if (wordList != null && !wordList.isEmpty()) {
				for (CommonHwEntity word : wordList) {
					HwFinishSubmitEntity submitEntity = new HwFinishSubmitEntity();
					submitEntity.setId(word.getId());
					submitEntity.setText(word.getText());
					submitEntity.setRealText(word.getRealText());
					submitEntity.setDuration(word.getKeep());
					submitEntity.setStart(word.getStart());
					submitEntity.setRecord_duration(word.getRecord_duration());
					SpeechTempEntity tempEntity = word.getSpeechEntity();
					if (tempEntity != null) {
						submitEntity.setRecord_id(tempEntity.record_id);
						submitEntity.setAudio(tempEntity.audioUrl);
						submitEntity.setScore(tempEntity.score);
						submitEntity._from = tempEntity._from;
					}
					submitList.add(submitEntity);
				}
				String answer = JsonSerializer.serialize(submitList);
				HashMap<String, String> params = new HashMap<>();
				params.put("hid", hwId);
				params.put("hwcid", hwcId);
				params.put("method", method);
				params.put("pause", pauseTime);
				params.put("duration", duration);
				params.put("answer", answer);
				// The exercise flag and archive id are sent with the answer. The response comes
				// back to onReqSuccess or onReqFailure as action 30088.
				params.put("is_exercise", ValueUtil.toFlag(isExercise));
				params.put("archiveId", hwList.getArchiveId());
				reqPostParamsHwDoItem("https://mapi.school.example/stuhd/Hw/hwdoitem", params, 30088, this, true, hwDetail);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示评测结果
	 */
	private void showRecordResult(int score, RecordResult recordResult) {
		ArrayList<RecordResult.Symbols> symbols = recordResult.getWords().get(0).getSymbols();
		wordScoreTv.setVisibility(View.VISIBLE);
		if (symbols != null && symbols.size() > 0) {
			showWordScoreSymbols(wordScoreTv, phoneticTv, String.valueOf(score), symbols);
		} else {
			showWordScore(wordScoreTv, wordTv, String.valueOf(score), "", recordResult);
		}
		if (status != 3) {// 非重听状态
			CommonHwEntity word = wordList.get(currentIndex);
			hwControlMode.playRecord(score, isFirstRecord, playRecordBar, word.getRecordPath(), word.getRecord_duration(), controlListener);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 录音异常时读取本地评测结果
	 */
	private void loadLocalRecord() {
		// Fallback after a retryable error: the result saved for the word id is loaded and applied
		// like a live result. For example, id 42 gives audioDir + "42.mp3" as the record path.
		if (currentIndex < wordTotal) {
			CommonHwEntity word = wordList.get(currentIndex);
			RecordResult result = SpeechEntityFactory.getRecordResult(word.getId());
			int score = result.getScore();
			SpeechTempEntity speechEntity = SpeechEntityFactory.create(result, word.getId(), word.getSpeechEntity());
			word.setSpeechEntity(speechEntity);
			word.setScore(String.valueOf(score));
			word.setRecordResult(result);
			word.setErrChars(result.getErrChars());
			word.setSymbols(result.getWords().get(0).getSymbols());
			String recordPath = audioDir + word.getId() + ".mp3";
			word.setRecordPath(recordPath);
			showRecordResult(score, result);
		}
	}

	/**
	 * 评测结束
	 */
	@Override
	protected void onRecordResult(RecordResult recordResult, String paragraph_id, String score, String errchars) {
		// Stores the engine's result on the current word and shows it unless scoreEnabled was
		// cleared by an interrupted recognition.
		super.onRecordResult(recordResult, paragraph_id, score, errchars);
		hideSpeechPro(titleTv, R.string.read_remember_words_str);
		try {
			isAgainClick = true;
			if (isResumed && hwControlMode.isReady() && currentIndex < wordTotal) {
				CommonHwEntity word = wordList.get(currentIndex);
				int scoreInt = recordResult.getScore();
				// A word with no score yet counts as a first recording. restartHw nulls every
				// score, so each new round starts again with first recordings.
				if (word.getScore() == null) {
					isFirstRecord = true;
				} else {
					isFirstRecord = false;
				}
				word.setScore("" + scoreInt);
				word.setRecordResult(recordResult);
				word.setErrChars(recordResult.getErrChars());
				word.setSymbols(recordResult.getWords().get(0).getSymbols());
				// paragraph_id is used as the path of the saved recording.
				word.setRecordPath(paragraph_id);
				SpeechTempEntity speechEntity = SpeechEntityFactory.create(recordResult, word.getId(), word.getSpeechEntity());
				word.setSpeechEntity(speechEntity);
				if (scoreEnabled) {
					showRecordResult(scoreInt, recordResult);
				}
				scoreEnabled = true;
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * 录音错误
	 */
	@Override
	protected void onRecordError(String errCode) {
		// resetPlayers runs first, so status becomes 2 on either path. A retryable code loads the
		// local result; any other code sets hasRecordError and leaves handling to RecordErrorUtil.
		super.onRecordError(errCode);
		LogUtil.d(TAG, "onRecordError: err------------------->" + errCode);
		hideSpeechPro(titleTv, R.string.read_remember_words_str);
		try {
			resetPlayers();
			if (RecordErrorUtil.isRetryable(errCode)) {
				loadLocalRecord();
			} else {
				hasRecordError = true;
				RecordErrorUtil.handle(getApplicationContext(), errCode, currentIndex, retryFlag);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Pauses both record bars and returns every flag to its idle value, with the word treated as
	 * read (status 2).
	 */
	protected void resetPlayers() {
		if (itemRecordBar != null) itemRecordBar.pause();
		if (recordBar != null) recordBar.pause();
		status = 2;
		scoreEnabled = true;
		recordState = -1;
		isAgainClick = true;
		isRecordingPaused = false;
	}

	/**
	 * Nothing is disabled or submitted while the screen is not resumed.
	 */
	protected void lockFinishButtons() {
		if (!isResumed) return;
		finishTv.setClickable(false);
		rightTitleTv.setClickable(false);
		submitHw();
	}

	/**
	 * 恢复缓存成功
	 */
	private void resumeFromCache() {
		// After a restore outside list replay, an unscored word restarts its audio and a scored
		// word advances through goNextWord. Without a cache, playback simply starts.
		if (isCacheRestored) {
			ToastUtil.getInstance().show(context, R.string.hw_cache_restore_hint);
			// 缓存过程中，处于重听状态的话不自动跳转
			if (status != 3) {
				CommonHwEntity music = wordList.get(currentIndex);
				String score = music.getScore();
				if (score == null || "".equals(score)) {
					playWordAudio(false);
				} else {
					goNextWord(finishTv);
				}
			}
		} else {
			playWordAudio(false);
		}
	}


	/**
	 * Switches to list replay. Status becomes 3, the selection resets to the first word, the right
	 * title button is hidden and a new adapter is attached.
	 */
	private void showWordList() {
		status = 3;
		currentIndex = 0;
		rightTitleTv.setVisibility(View.GONE);
		finishTv.setText(R.string.custom_finish);
		wordsListView.setVisibility(View.VISIBLE);
		changeInView.setVisibility(View.VISIBLE);
		settingBottomView.setVisibility(View.GONE);
		listAdapter = new WordListAdapter();
		wordsListView.setAdapter(listAdapter);
		wordsListView.setOnItemClickListener(this);
	}

	/**
	 * 下一句/结束作业
	 *
	 * @param v 准备跳到下一句或者结束作业的view
	 */
	private void goNextWord(View v) {
		// Ignored while any audio is active or before the current attempt finishes (isAgainClick
		// false). The view is disabled for the duration of the step.
		if (recordState != -1 || !isAgainClick) {
			return;
		}
		try {
			v.setClickable(false);
			if (status == 3) {
				hwControlMode.showAgainDialog(true, 1, hwConfig.hw_again_do, controlListener);
				v.setClickable(true);
				return;
			}

			// On the last word, remainCount decides whether to show the list or start another
			// round. For example, with 3 words and remainCount 2, index 2 gives remainCount 1,
			// round 2 and a restart after 2 s; the next time index 2 is reached, the list is
			// shown.
			if (currentIndex >= wordList.size() - 1) { // 最后一句了
				if (remainCount <= 1) {
					showWordList();
					v.setClickable(true);
				} else {
					remainCount--;
					round++;
					ToastUtil.getInstance().showCount(getApplicationContext(), remainCount);
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							restartHw();
							v.setClickable(true);
						}
					}, 2000);
				}
			} else {
				currentIndex++;
				showNextWord(v);
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * Draws the word at currentIndex, refreshes the progress bar with word index and round,
	 * restores the play-and-next strip and starts the original audio. A pending mode change first
	 * rebuilds the control object.
	 */
	private void showNextWord(View v) {
		status = 1;
		recordState = -1;
		if (modeReload) {
			hwControlMode = HwControlFactory.create(OldHwReadWordsAct.this, hwType, audioPlayer, hwConfig.hw_spoken_error_correction);
			hwControlMode.setExercise(isExercise);
			modeReload = false;
			updateModeView(false);
		}

		CommonHwEntity word = wordList.get(currentIndex);
		progressView.setProgress(currentIndex);
		progressView.setMax(wordTotal);
		progressView.setNumProgress(round);
		progressView.setNumMax(hwDetail.getNum());
		showWordText(word);
		wordTranslationTv.setText(word.getWord_type() + " " + word.getTranslation());
		wordSentenceTv.setText(word.getSentence());
		sentenceExpTv.setText(word.getSentence_exp());
		ImageLoader.getInstance().displayImage(word.getPic(), wordImage, imageOptions);
		sentencePicLayout.setVisibility(View.VISIBLE);
		updateRepeatIcon(vipHintIv);
		showPhonetic(word);

		settingBottomView.setVisibility(View.VISIBLE);// 显示播放原音和下一个
		finishTv.setClickable(true);
		playRecordBar.setVisibility(View.INVISIBLE);
		changeInView.setVisibility(View.GONE);
		wordScoreTv.setVisibility(View.INVISIBLE);
		playWordAudio(false);
	}

	/**
	 * 显示音标
	 */
	private void showPhonetic(CommonHwEntity word) {
		String phonetic = word.getPhonetic();
		LogUtil.d("phonetic", "=====phonetic========0==>" + phonetic);
		phoneticTv.setVisibility(View.VISIBLE);
		if ("".equals(phonetic) || " ".equals(phonetic) || word.getText().contains(" ")) {//非单词不显示音标
			LogUtil.d("phonetic", "=====phonetic=====1=====>" + phonetic);
			phoneticTv.setVisibility(View.GONE);
		} else {
			LogUtil.d("phonetic", "=====phonetic=======2===>" + phonetic);
			if (phonetic.contains("[") || phonetic.contains("/")) {
				phoneticTv.setText(phonetic);
			} else {
				phoneticTv.setText("[" + phonetic + "]");
			}
			phoneticTv.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
		}
	}

	/**
	 * Font size shrinks with length: "apple" (5 chars) gets 36, 15 chars get 26, and 20 or more
	 * get 16.
	 */
	private void showWordText(CommonHwEntity word) {
		String text = word.getText();
		if (text.length() < 12) {
			wordTv.setTextSize(36f);
		} else if (text.length() < 20) {
			wordTv.setTextSize(26f);
		} else {
			wordTv.setTextSize(16f);
		}
		wordTv.setText(text);
		wordTv.setTextColor(context.getResources().getColor(R.color.custom_text_color_3));
	}

	/**
	 * 重复按钮图标，可重复跟读或处于跟读中时隐藏
	 */
	private void updateRepeatIcon(ImageView repeatIcon) {
		// In list rows status is 3, so the icon shows there unless repeat reading is enabled.
		if (hwConfig.hw_repeat_read || status == 1) {
			repeatIcon.setVisibility(View.GONE);
		} else {
			repeatIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears read flags, scores and results on every word, then replays from word 0 with auto set.
	 * Read counts are kept.
	 */
	protected void restartHw() {
		if (wordList != null && !wordList.isEmpty()) {
			for (CommonHwEntity word : wordList) {
				word.setHasRead(false);
				word.setScore(null);
				word.setRecordResult(null);
			}
			settingBottomView.setVisibility(View.VISIBLE);
			changeInView.setVisibility(View.GONE);
			finishTv.setText(R.string.down_str);
			currentIndex = 0;
			status = 1;
			showCurrentWord();
			playWordAudio(true);
		}
	}

	/**
	 * Also sets wordTotal, which the result handlers compare currentIndex against, so it must run
	 * before any recording.
	 */
	private void showCurrentWord() {
		finishTv.setText(R.string.down_str);
		if (wordList != null && wordList.size() > 0) {
			CommonHwEntity word = wordList.get(currentIndex);
			wordTotal = wordList.size();
			progressView.setProgress(currentIndex);
			progressView.setMax(wordTotal);
			progressView.setNumMax(hwDetail.getNum());
			progressView.setNumProgress(round);
			showWordText(word);
			showPhonetic(word);
			vipHintIv.setVisibility(View.GONE);
			wordTranslationTv.setText(word.getWord_type() + " " + word.getTranslation());
			wordScoreTv.setVisibility(View.INVISIBLE);
			wordSentenceTv.setText(word.getSentence());
			sentenceExpTv.setText(word.getSentence_exp());
			ImageLoader.getInstance().displayImage(word.getPic(), wordImage, imageOptions);
		}
	}

	@Override
	protected void resumePlayback() {
		super.resumePlayback();
	}

	/**
	 * Called when hwControlMode resets. It resets all six bars, cancels the speech engine,
	 * releases the audio player and returns to idle.
	 */
	private void stopAllPlayers() {
		playOriginalBar.reset();
		playRecordBar.reset();
		recordBar.reset();
		if (itemPlayOBar != null) itemPlayOBar.reset();
		if (itemPlayRBar != null) itemPlayRBar.reset();
		if (itemRecordBar != null) itemRecordBar.reset();
		speechEngine.cancel();
		audioPlayer.release();
		recordState = -1;
		scoreEnabled = true;
	}

	@Override
	protected void onDestroy() {
		// Resets every bar, main and row, when the screen is destroyed; the row fields may still
		// be null if the list was never shown.
		super.onDestroy();
		if (playOriginalBar != null) playOriginalBar.reset();
		if (playRecordBar != null) playRecordBar.reset();
		if (recordBar != null) recordBar.reset();
		if (itemPlayOBar != null) itemPlayOBar.reset();
		if (itemPlayRBar != null) itemPlayRBar.reset();
		if (itemRecordBar != null) itemRecordBar.reset();
	}
}
