/*
 * Shows the answer analyses passed in by the launching intent and plays audio for them, either one
 * tapped item or all items in sequence. Playing an item posts a delayed step that selects it and
 * plays its original audio. playHandler then reacts to the player's messages by playing the
 * student's recording and, while auto-play is on, moving to the next item. autoPlaying,
 * playStatus, playReady, scrollPending and currentPosition are shared between click handlers,
 * delayed runnables and handler messages.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.DragFloatActionButton;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.studycenter.activity.base.HwMenueBaseAct;
import com.lanvifen.studentshd.studycenter.adapter.AnswerAnalysisAdapter;
import com.lanvifen.studentshd.studycenter.entity.AnswerAnalysisAnsEnitity;
import com.lanvifen.studentshd.studycenter.entity.HwAnsRecordResultEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

/**作业>>答案解析界面
 */
public class HwAnswerAnalysisHDAct extends HwMenueBaseAct implements AdapterView.OnItemClickListener {

	/**
	 * Filled from the "parse" serializable extra and indexed by list position, the same index used
	 * by currentPosition and the adapter selection; if the extra is absent it stays null and
	 * playPosition treats every position as out of range.
	 */
	private ArrayList<AnswerAnalysisAnsEnitity> answerList; //答案解析列表
	private ListView answerListView;   //答案解析列表控件
	private AnswerAnalysisAdapter answerAdapter; //答案解析适配器
	private TextView goReadView;   //自动播放
	private LinearLayout bottomPlayLayout;
	private String userId;
	/**
	 * Built as recordDir + analysisType + userId + hid with no separators; appending an answer id
	 * gives the local recording path, e.g. type 105, user "u1", hid "h9" and id "7" give recordDir
	 * + "105u1h97".
	 */
	private String recordPathPrefix;
	private String hwAnsResultId; //作业答案保存在本地的对应标识ID
	/**
	 * Set by playPosition's delayed step and read later by playRecordAudio, so the recording
	 * played belongs to the last item whose step ran.
	 */
	private AnswerAnalysisAnsEnitity currentAnswer; //当前答案题目
	private boolean autoPlaying; //是否自动连播
	/**
	 * Set by playNext before it increments and cleared when playPosition's posted step runs, so a
	 * second end message in that gap cannot skip an item.
	 */
	private boolean scrollPending;
	/**
	 * True only while playPosition's posted runnable is executing; playPosition returns without
	 * posting while it is set.
	 */
	private boolean playReady;
	private int currentPosition; //当前Item position
	private MediaPlayerUtils audioPlayer;
	/** Receives the player's messages (initHandler). */
	private Handler playHandler;

	/** 入口类型，105 时隐藏自动播放按钮 */
	private int analysisType;

	boolean pendingFlag = false;

	private DragFloatActionButton floatBallBtn;  //悬浮球

	/**
	 * 媒体播放状态标识
	 * 1：播放原音，2：播放录音，3：已停止
	 */
	private int playStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hw_answer_analysis_hd);
		setStatusBarColor(Color.rgb(0xF5,0xF5,0xF5));
		readIntentData();
		initViews();
		// Must run before initData, which passes playHandler to the MediaPlayerUtils constructor;
		// in the other order the player would receive null.
		initHandler();
		initData();
		// Starting the click clock here makes any tap within 500 ms of creation count as rapid, so
		// it is ignored.
		lastClickTime = System.currentTimeMillis();
	}

	private void readIntentData(){
		analysisType = getIntent().getIntExtra("type",0);
		hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
		hwId = getIntent().getIntExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
		hwType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
		answerList = (ArrayList<AnswerAnalysisAnsEnitity>) getIntent().getSerializableExtra("parse");
	}

	private void initViews(){
		answerListView = (ListView) findViewById(R.id.answer_analysis_lv);
		goReadView = (TextView) findViewById(R.id.tv_goread);
		TouchScaleUtils.addTouchScale(goReadView);
		goReadView.setOnClickListener(this);
		bottomPlayLayout = (LinearLayout) findViewById(R.id.ll_bottom_play);
		findViewById(R.id.title_iv_left).setOnClickListener(this);
		menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
		menuLayout = (RelativeLayout) findViewById(R.id.layout_out);
		menuLayout.setOnClickListener(this);
		floatBallBtn = (DragFloatActionButton)findViewById(R.id.float_ball);
		floatBallBtn.setOnClickListener(this);
	}

	private void initData(){
		initTitleBar();
		loadUserId();
		audioPlayer = new MediaPlayerUtils(playHandler, activity);
		String hid = getIntent().getStringExtra("hid");
		String hwcid = getIntent().getStringExtra("hwcid");
		String score = getIntent().getStringExtra("score");
		answerAdapter = new AnswerAnalysisAdapter(getApplicationContext(), answerList,analysisType,hwId);
		recordPathPrefix = StoragePaths.recordDir + analysisType + userId + hid;
		// Missing string extras concatenate as "null"; e.g. type 105, user "u1", hid "h9", hwcid
		// "c3" and score "80" give the key "105_u1_h9_c3_80" used to look up saved recording
		// results.
		hwAnsResultId = analysisType+"_" + userId+"_" + hid+"_" + hwcid+"_" + score;
		LogUtils.error(className,"initData——>HW_ANS_RESULT_ID="+hwAnsResultId);
		//读取本地保存的录音答案
		LanvifenJsonDataManager lanvifenJsonDataManager = new LanvifenJsonDataManager(activity);
		String result = lanvifenJsonDataManager.getJson(hwAnsResultId);
		// setRecordResults is called only when stored JSON exists and is non-empty.
		if (result!=null && !result.equals("")){
			List<HwAnsRecordResultEntity> hwAnsRecordResultEntities = JsonParser.parseList(result, HwAnsRecordResultEntity.class);
			answerAdapter.setRecordResults(hwAnsRecordResultEntities);
		}
		answerListView.setAdapter(answerAdapter);
		if(analysisType==105){
			goReadView.setVisibility(View.GONE);
		}
		answerListView.setOnItemClickListener(this);
	}

	private void initHandler() {
		playHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For 117 the recording follows only while playStatus is still 1, as set by
				// playPosition, so after stopPlay (3) or playRecordAudio (2) nothing more starts;
				// for 665 the volume indicator is cleared and playNext advances, which does
				// nothing unless auto-play is on.
				switch (msg.what) {
					case 117:
						LogUtils.error(className, "PLAY_END_FINISH--------0----------------->");
						if (audioPlayer != null) {
							audioPlayer.stopIfPlaying();
							if (playStatus == 1) {
								LogUtils.error(className, "PLAY_END_FINISH--------1----------------->");
								playRecordAudio();
							}
						}
						break;
					case 665:
						LogUtils.error(className, "PLAY_END_FINISH--------2----------------->");
						if (audioPlayer != null) {
							audioPlayer.stopIfPlaying();
						}
						answerAdapter.setPlayingVolume(false);
						playNext();
						break;
					default:
						break;
				}
			}
		};
	}



	private long lastClickTime = 0;
	/**
	 * 是否快速点击
	 *
	 * @return
	 */
	private boolean isRapidClick() {
		// lastClickTime is updated even for rejected clicks, so taps repeated every 300 ms keep
		// being rejected; e.g. a previous click at 1000 ms and this one at 1300 ms give 300 < 500,
		// rejected, and the clock moves to 1300.
		long currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - lastClickTime;
		lastClickTime = currentTime;
		return deltaTime < 500;
	}

	/**
	 * Starts auto-play from the first item; on a rapid click it returns before setting
	 * autoPlaying. Resetting playReady and playStatus first clears state left by an earlier run.
	 */
	private void restartAutoPlay() {
		if (isRapidClick()) {
			return;
		}
		playReady=false;
		playStatus = 0;
		if (audioPlayer != null) {
			audioPlayer.stopIfPlaying();
		}
		autoPlaying = true;
		currentPosition = 0;
		answerListView.smoothScrollToPosition(currentPosition);
		playPosition(currentPosition);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
			case R.id.title_iv_left:
				finish();
				break;
			case R.id.tv_goread:
				if (autoPlaying) {
					stopPlay();
					autoPlaying = false;
					goReadView.setText("自动播放");
				} else {
					stopPlay();
					restartAutoPlay();
					// stopPlay has already cleared autoPlaying, so if restartAutoPlay returned
					// early on a rapid click the label stays "自动播放"; it becomes "停止" only when
					// playback really began.
					if (autoPlaying) {
						goReadView.setText("停止");
					}
				}
				hideMenue();
				break;
			case R.id.layout_out:
				hideMenue();
				break;
			case R.id.float_ball: //展示悬浮球
				showMenue();
				break;
			default:
				break;
		}
	}
	/**
	 * Past the last item, playPosition's range check calls stopPlay, which is how auto-play ends.
	 * Clearing the selection first removes the highlight of the finished item.
	 */
	private void playNext() {
		answerAdapter.clearSelection();
		LogUtils.error("hwCommonAnsData", "8 status============>" + playStatus);
		if (autoPlaying) {
			if (scrollPending) {
				return;
			}
			scrollPending = true;
			currentPosition++;
			playPosition(currentPosition);
			answerListView.smoothScrollToPosition(currentPosition);
		}
	}

	/**
	 * Runs after 500 ms and sets playStatus to 2, so a later 117 message no longer starts another
	 * recording.
	 */
	private void playRecordAudio() {
		playHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (currentAnswer != null) {
					playStatus = 2;
					String recordPath = recordPathPrefix + currentAnswer.getId();
					String audioPath = currentAnswer.getAudio();
					LogUtils.error(className, "playRecord:path--------------->"+audioPath);
					//优先播放本地录音，其次播放线上录音
					if (hwType == LaunchFlags.unfinishCode) {
						if (audioPlayer != null) {
							if (LocalFileUtil.fileExists(recordPath)) {
								audioPlayer.playRecord(recordPath);
							} else {
								if ("".equals(audioPath) || audioPath == null) {
									playNext();
								} else {
									audioPlayer.playRecord(audioPath);
								}
							}
						}
					} else {
						if ("".equals(audioPath) || audioPath == null) {
							answerAdapter.setPlayingVolume(false);
							playNext();
						} else {
							answerAdapter.setPlayingVolume(true);
							if (audioPlayer != null) {
								audioPlayer.playRecord(audioPath);
							}
						}
					}
				}
			}
		}, 500);

	}

	private void loadUserId() {
		userId = UserPrefs.getInstance().getUid();
	}


	@Override
	protected void onPause() {
		super.onPause();
		stopPlay();
	}

	private void stopPlay() {
		try {
			// Passing null drops every pending delayed runnable and message on playHandler, so
			// nothing queued before a pause can restart playback; any exception is printed and
			// swallowed.
			playHandler.removeCallbacksAndMessages(null);
			playStatus = 3;
			if (audioPlayer != null) {
				audioPlayer.stopIfPlaying();
			}
			answerAdapter.setPlayingVolume(false);
			answerAdapter.clearSelection();
			goReadView.setText("自动播放");
			autoPlaying = false;
			playReady = false;
			scrollPending = false;
		} catch (Exception we) {
			we.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (audioPlayer != null) {
				audioPlayer.stopIfPlaying();
				answerAdapter.setPlayingVolume(false);
				answerAdapter.clearSelection();
				// Once the player is null, the handler and runnables skip it through their null
				// checks.
				audioPlayer = null;
			}
			autoPlaying = false;
			playReady = false;
			scrollPending = false;
		} catch (Exception we) {
			// 销毁时忽略异常
		}
	}




	private void initTitleBar() {

		setLeftTitle(true, "答案解析", getResources().getColor(R.color.color_828D93));
		setTitleBarBackground(Color.rgb(0xF5,0xF5,0xF5));
		setLeftIcon(true, R.drawable.arrow_back_selector);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		try {
			if (isRapidClick()) {
				return;
			}
			// Queued steps are cancelled and current audio stopped before the tapped item starts;
			// if the player was cleared, a new one is created with the same handler.
			playHandler.removeCallbacksAndMessages(null);
			if(audioPlayer!=null){
				audioPlayer.stopIfPlaying();
				audioPlayer.cancelStopTask();
			}else{
				audioPlayer = new MediaPlayerUtils(playHandler, activity);
			}
			// With auto-play off, playback stops after this item's recording, because playNext
			// only advances while autoPlaying is set.
			autoPlaying = false;
			goReadView.setText("自动播放");
			currentPosition = i;
			playPosition(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After 500 ms, highlights position and plays its original audio from getStart for
	 * getDuration; with no original audio it goes straight to playRecordAudio, and an out-of-range
	 * position or empty list stops everything. On exception only the selection, volume indicator
	 * and scrollPending are reset.
	 */
	private void playPosition(final int position) {
		try {
			if (playReady) {
				return;
			}
			playStatus = 1;
			playHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playReady = true;
					scrollPending = false;
					LogUtils.error("hwCommonAnsData", "9 status============>" + playStatus);
					answerAdapter.setSelectedPosition(position);
					answerAdapter.setPlayingVolume(true);
					if (answerList == null || answerList.isEmpty() || position < 0 || position >= answerList.size()) {
						answerAdapter.setPlayingVolume(false);
						answerAdapter.clearSelection();
						goReadView.setText("自动播放");
						stopPlay();
					} else {
						currentAnswer = answerList.get(position);
						final String originAudioPath = currentAnswer.getOriginal_audio();
						LogUtils.error("hwCommonAnsData", "10 status============>" + originAudioPath);
						if ("".equals(originAudioPath) || originAudioPath == null) {
							playRecordAudio();
						} else {
							if (audioPlayer != null) {
								audioPlayer.playAnswerVoice(originAudioPath, currentAnswer.getStart(), currentAnswer.getDuration());
							}
						}
					}
					playReady = false;
				}
			}, 500);
		} catch (Exception we) {
			answerAdapter.setPlayingVolume(false);
			answerAdapter.clearSelection();
			scrollPending = false;
		}
	}

}
