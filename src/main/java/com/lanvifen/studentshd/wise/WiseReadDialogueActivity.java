/*
 * Runs a timed read-after exercise over a list of dialogue lines parsed from the launching
 * intent's JSON, one line at a time, for several rounds. For each line it plays the line's source
 * audio, plays a ding, records the student and scores the recording, then moves to the next line;
 * after the last line it starts another round or submits. The steps are chained through
 * HwResultListener callbacks from hwControl, the Handler's messages and delayed Runnables, not
 * through one loop. The status code, the play, record and play-record state flags and currentIndex
 * are shared by the activity, its list adapter and those callbacks. The list adapter hands the
 * current row's progress bars to the activity, and every playback and recording call goes through
 * those bars.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwFinishSubmitEntity;
import com.lanvifen.studentshd.entity.WisdomWorkEntity;
import com.lanvifen.studentshd.global.customview.CustomTextView;
import com.lanvifen.studentshd.global.customview.HwProgressView;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;
import com.lanvifen.studentshd.global.hwcontrol.HwControlMode;
import com.lanvifen.studentshd.global.hwcontrol.HwFastReadMode;
import com.lanvifen.studentshd.global.hwcontrol.HwResultListener;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ErrorMessageUtils;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SpeechResultConverter;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.activity.base.WisdomBaseActivity;

import java.util.ArrayList;

/**
 * 当前页面:对话跟读
 */

public class WiseReadDialogueActivity extends WisdomBaseActivity implements View.OnClickListener, NetWorkAct.ReqResultListener{
	/**
	 * Parsed questions for this exercise; the adapter holds the same list, so scores and
	 * recordings written here show up when the list is refreshed.
	 */
	private ArrayList<CommonHwEntity> entities;
	private HwProgressView hwProgressView;
	private TextView titleTv;
	private ListView listView;
	private View dimView,pauseInView,interruptView,modeLayout,finishInView;
	private ImageView modeSwitchIv;
    private DialogueAdapter adapter;
    private TextView finishTv,modeSwitchTv,rightTitleTv;
    /**
     * These always point at the bars of the current row; getView reassigns them whenever it binds
     * the row at currentIndex.
     */
    private PlayerProgressBar playOBar,recordBar,playRBar;
    private HwControlMode hwControl;
    /**
     * Compared with "HW_MODE_FAST_READ" and "HW_MODE_MODIFY_ERROR" to decide whether playOriginal
     * state is set and which bars a row shows.
     */
    protected String currentMode;
    /**
     * 全部完成标志
     */
    private boolean finishFlag,correctFlag;
    /**
     * Both are copied from the current entity just before playback or recording starts.
     */
    private int recordDuration, keepDuration;
    private ImageView leftTitleIv;
    /**
     * recordPending is true during the 600 delay between the ding and the recorder start and
     * blocks all row clicks; resumeReady false makes the next onRecordResult store the result
     * without scoring playback; interrupted makes the handler ignore a late record-finish message.
     */
    private boolean recordPending =false,resumeReady = true,interrupted = false;
    private String jsonData;
    /**
     * Starts at 1 and is shown as the round number; resetRound increments it.
     */
    private int roundNo = 1;
    // 1：作答中  2：暂停  3：全部完成
    private int currentStatus = 1;
    
    /**
     * True while a score is being played back after a recording; the record button is ignored
     * meanwhile.
     */
    private boolean scoringFlag = false;
    /**
     * Cleared when the countdown message arrives.
     */
    private boolean timeout = true;// 开始倒计时未结束
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wisdom_hw_read_text_layout);
		// Views must be bound before initData, because refreshList writes to the progress view and
		// list.
		initViews();
        initData();
	}

	/**
	 * 绑定界面
	 */
	private void initViews() {
		titleTv = findViewById(R.id.title_tv_title);
		hwProgressView = findViewById(R.id.hw_all_progress);
		dimView = findViewById(R.id.hw_dim_iv);
		pauseInView = findViewById(R.id.view_hw_change_pause_in);
		interruptView = findViewById(R.id.hw_interrupt_iv);
		modeLayout = findViewById(R.id.hw_mode_ll);
		modeSwitchIv = findViewById(R.id.hw_mode_switch_iv);
		modeSwitchTv = findViewById(R.id.hw_mode_switch_tv);
		finishInView = findViewById(R.id.view_hw_change_finish_in);
		finishTv = findViewById(R.id.hw_finish_tv);
		rightTitleTv = findViewById(R.id.title_tv_rigth);
		leftTitleIv =findViewById(R.id.title_iv_left);
		listView=findViewById(R.id.hw_listen_lv);
		modeLayout.setVisibility(View.GONE);
		rightTitleTv.setOnClickListener(this);
		interruptView.setOnClickListener(this);
		hwProgressView.initView();
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
        initTitleBar();
        // The controller shares workType and playbackHelper with the base activity and carries out
        // all audio playback, pausing and submit requests.
        hwControl = new HwFastReadMode(this, workType, playbackHelper);
        currentMode = "HW_MODE_FAST_READ";
        // showMessageDialog gets the handler built in initIntentData; its countdown message is
        // what starts the first line.
        if(isReady) hwControl.showMessageDialog(handler);
        adapter = new DialogueAdapter();
        refreshList();
    }

    /**
     * 刷新listView
     */
    private void refreshList() {
    	// With a null or empty list nothing is set up and the list stays without an adapter.
    	if(entities!=null&&entities.size()>0){
    		totalCount = entities.size();
    		hwProgressView.setProgress(currentIndex); //进度变化
    		hwProgressView.setMax(totalCount);
    		hwProgressView.setNumProgress(roundNo);//第几轮
    		// remaining is the number of rounds left, counted down in advanceRound.
    		hwProgressView.setNumMax(remaining);//剩余轮数
    		adapter.setEntities(entities);
    		listView.setAdapter(adapter);
			// Scrolls to the current line, so a restored index lands on the right row.
			listView.setSelection(currentIndex);//跳转列表的某一行
    	}
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
		setTitleBarColor(Color.rgb(0xf5, 0xf5, 0xf5));
		setLeftIcon(false, R.drawable.back_selector);
		setTitleTextRes(true, R.string.dialogue_follow_read_str);
		setTitleView(R.string.dialogue_follow_read_str, titleTv);
		setRightTextRes(true, R.string.custom_finish);
    }

	@Override
	protected void pauseWork() {
		// Pausing goes through the controller, which reports back through hwListener.
		hwControl.pauseWithPlaybackHelper(hwListener);
	}

	@Override
	protected void stopHomework() {
		super.stopHomework();
		// Releasing the controller stops its players after the base class stops the homework.
		hwControl.releaseAll();
	}

	@Override
	protected void initIntentData() {
		// Sets the shared activity reference used by the adapter and toasts, then parses the
		// intent JSON twice: once as the whole work entity for the base class and once as the
		// per-line question list for workType.
		activity = this;
		/**
		 * 作业类型：对话跟读
		 */
		workType =getIntent().getIntExtra("type", 0);
		/**
		 * 数据源：对话跟读
		 */
		jsonData = getIntent().getStringExtra("json");

		//数据源实体类解析
		WisdomWorkEntity workEntity = JsonBuilder.toObject(jsonData,WisdomWorkEntity.class);
        setWorkEntity(workEntity);

		//根据workType的实体，即对话跟读的实体
		entities= (ArrayList<CommonHwEntity>) HomeworkDataParser.parseEntities(jsonData, workType);
		// The handler is created here because initData and resumeWork pass it to
		// showMessageDialog.
		initHandler();
	}

	@Override
	protected void resumeWork() {
		super.resumeWork();
		// Shows the controller's dialog again with the same handler, so resuming also goes through
		// the countdown and continue flow.
		hwControl.showMessageDialog(handler);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case  R.id.title_tv_rigth:  //标题右边的完成按钮
			    // The title's finish button and onSpeechFinish both ask the controller to submit;
			    // the actual upload starts when hwListener.onSubmit fires.
			    hwControl.requestSubmit(false, 4, true, hwListener);
				break;
			case R.id.hw_interrupt_iv://暂停按钮
                pauseWork();
                break;
		}
	}

	@Override
	protected void onSpeechFinish(int type, String result, boolean hited) {
		super.onSpeechFinish(type, result, hited);
	    // After the base class handles the speech result, a submit request is raised with the
	    // first argument true, unlike the title button.
	    hwControl.requestSubmit(true, 4, true, hwListener);
	}
	
	/**
	 * 重置播放器
	 */
	private void resetPlayers(){
		// Stops every player and the recorder, clears all activity flags and removes a pending
		// nextItemTask, so a line that failed does not advance by itself.
		if(recordBar!=null) recordBar.stop();
		recorder.cancelRecord();
		playingState=0;
    	playRecordState = 0;
		recordingState = 0;
    	resumeReady=true;
        playbackHelper.stopRecordPlay();
        playbackHelper.stopOriginal();
        handler.removeCallbacks(nextItemTask);
	}
	
	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// The no-argument Handler posts to the looper of the thread running initIntentData; it
		// carries recording progress, record-finish and countdown-finish messages.
		handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
				case 118://播放录音的进度
					LogUtils.e(tag, "handler===========PLAY_RECORD_DURATION=====>");
					int duration = msg.arg1;
					// Forwards the reported playback position to the current row's record-playback
					// bar.
					playRBar.setPlayRecordDuration(duration);
					break;
				case 124://录音进度结束
					// Dropped after finishRecordingState set interrupted, or after release, so a
					// stopped attempt does not stop the recorder again.
					if(interrupted||released) break;//结束和暂停的时候
					recordingState = 0;
					LogUtils.e(tag,"HW_PROGRESS_R_FINISH: ---------------------pause------>"+hwControl.isRunning());
					// When the controller is paused, the scoring indicator in the title is hidden;
					// otherwise it is shown only if nothing is playing, and the recorder is
					// stopped.
					if(!hwControl.isRunning()){
						hideSpeechPro(titleTv,R.string.dialogue_follow_read_str);
					}else{
						if (hwControl.isRunning()){
                            againClick=false;
                        }
						LogUtils.e(tag,"HW_PROGRESS_R_FINISH: ---------------------stop------>");
						if(playingState == 0 && playRecordState ==0)
							showSpeechPro(titleTv,true);
						recorder.stopRecord(handler);//停止录音
					}
					break;
				case 20018: //倒计时结束
					LogUtils.e(tag, "handler===========COUNTDOWNTIME=====0>");
					// A countdown that finishes after pause or destruction is ignored.
					if(!isAlive||!hwControl.isRunning()) break;
					timeout = false;
					startTimer();
					// Starts the current line's source audio; its completion arrives as
					// onPlayFinish, which begins recording.
					setupRecorder(false);//倒计时结束后  开始播放
					break;
				}
            }
        };
	}
	
	/*************************************************************音频处理******************************************************************/

	/**
	 * 播放音频
	 * @param autostart
	 *            是否自动开始播放
	 */
	private void setupRecorder(boolean autostart) {
		// Starts the current line's source audio on playOBar from the entity's start offset for
		// its keep length, e.g. start 1200 and keep 3000 are passed as offset 1200 and duration
		// 3000. In fast-read mode playingState stays 0, so a record tap during this audio starts
		// recording instead of stopping it.
		LogUtils.e(tag, "beforeRecord: currentMode=-------------->"+currentMode );
		if("HW_MODE_FAST_READ".equals(currentMode))
			playingState = 0;
		else
			playingState=1;
		if(entities!=null&&entities.size()>0){
			keepDuration = entities.get(currentIndex).getKeep();
			int startOffset = entities.get(currentIndex).getStart();
			hwControl.startProgressPlayback(playOBar, entities.get(currentIndex).getAudio(), startOffset, keepDuration, autostart,hwListener);
		}
	}
	
	@Override
	protected void onHomeworkFinished() {
		super.onHomeworkFinished();
	}
	
	@Override
	protected void refreshState() {
	}

	@Override
	protected void onRecordFailed(String err) {
		// When isErrorMessage accepts the text, the attempt ends normally and a default result
		// lets the line advance; otherwise the status becomes 2 and ErrorMessageUtils handles the
		// error for the current index.
		super.onRecordFailed(err);
		hideSpeechPro(titleTv, R.string.dialogue_follow_read_str);
		LogUtils.e( tag,"onRecordError: err------------------->"+err);
		if (ErrorMessageUtils.isErrorMessage(err)) {
			finishRecordingState(true);
            applyDefaultResult();
		} else {
			finishRecordingState(false);
			ErrorMessageUtils.handleError(getApplicationContext(),err, currentIndex,errorHandler);
		}
	}
	
	@Override
	protected void onRecordResult(RecordResult result, String filePath, String error, String errorChars) {
		super.onRecordResult(result, filePath, error, errorChars);
		hideSpeechPro(titleTv, R.string.dialogue_follow_read_str);
		// Re-enables onContinue, which returns early while againClick is false.
		againClick = true;
		try {
			// A result that arrives after pause or destruction is discarded.
			if(!isAlive||!hwControl.isRunning()) return;
			if (entities != null && currentIndex < entities.size()) {
				CommonHwEntity question = entities.get(currentIndex);
				int score=result.getScore();

				// A null or empty stored score marks the first scoring of this line in this round;
				// resetRound clears scores, so the first attempt of each round counts as first.
				if(question.getScore()==null||"".equals(question.getScore())){//第一次评测
					firstScore=true;
				}else{
					firstScore=false;//之前做过
				}
				// The stored speech entity is replaced by selectBetterResult's choice between the
				// new result and the previous one; this entity, not the raw score, is what gets
				// submitted.
				SpeechTempEntity speechEntity = SpeechResultConverter.selectBetterResult(result, question.getId(), question.getSpeechEntity());
		        question.setSpeechEntity(speechEntity);
				
				question.setScore(score + "");
                question.setRecordResult(result);
                question.setRecordPath(filePath);
                question.setErrChars(result.getErrChars());
				// resumeReady is false when the user stopped the recording to play audio, so the
				// result is saved but no score playback or advance follows; the flag is then
				// restored for the next attempt.
				if (resumeReady) updateScore(score);//直接更新数据
				resumeReady = true;
			}
		}catch (Exception e) {}
	}
	
	/**
	 * 刷新数据
	 * @param score
	 */
	private void updateScore(int score) {
		// Refreshes rows so the new score is drawn, then, only while answering (status 1), plays
		// the score feedback; its end arrives as onPlaybackComplete, which moves on.
		adapter.notifyDataSetChanged();
		LogUtils.e(tag, "updateData: current_satus------->"+currentStatus+" \n--- currentMode------->"+currentMode );
		switch (currentStatus) {
		case 1:
			scoringFlag = true;
			CommonHwEntity question = entities.get(currentIndex);
			hwControl.startModePlayback(score, firstScore, playRBar, question.getRecordPath(), question.getRecord_duration(), hwListener);
			break;
		}
	}
	
	/**
	 * Ends the current recording attempt: interrupted stops the handler's record-finish branch,
	 * and when normal is false the status switches to 2 so the row shows both playback bars.
	 */
	private void finishRecordingState(boolean normal) {
		if (recordBar != null) recordBar.complete();
		interrupted=true;//停止的信号设置为true
		if (!normal) currentStatus = 2;//当前状态值为2
		resumeReady=true;//继续的时候 ---总开关
    	scoringFlag=false;
    	recordingState = 0;//0：没有录音状态
    	againClick = true;
    	correctFlag=false;
	}

	/**
	 * 录音无结果时使用默认评测结果
	 */
	private void applyDefaultResult() {
		// Fills the current line with SpeechResultConverter's default result and a path of
		// audioPath + id + ".mp3", then advances if still answering; an index past the list end
		// leaves everything unchanged.
		if (currentIndex < entities.size()) {
			CommonHwEntity question = entities.get(currentIndex);
			RecordResult result = SpeechResultConverter.createDefaultResult(question.getId());
			question.setRecordPath(audioPath + question.getId() + ".mp3");
			question.setSpeechEntity(SpeechResultConverter.selectBetterResult(result, question.getId(), question.getSpeechEntity()));
			question.setRecordResult(result);
			question.setScore("" + result.getScore());
			question.setErrChars(result.getErrChars());
			if (currentStatus == 1) {
				scoringFlag = true;
				nextItem();
			}
		}
	}
	
	/**
	 * 切换下一个问题
	 */
	private void nextItem() {
		// Clears playback and scoring flags, then moves to the next line or ends the round. With 5
		// lines, index 3 becomes 4 and the line's audio is scheduled; at index 4 advanceRound
		// runs. An empty list matches neither branch.
		if(!isAlive||!hwControl.isRunning())return;
    	playingState = 0;
    	playRecordState = 0;
    	correctFlag=false;
    	scoringFlag = false;
    	
        if (currentIndex < entities.size() - 1) {//不是最后一条
            currentIndex++;
            againClick = true;
        	hwProgressView.setProgress(currentIndex);//进度条的更新
        	listView.smoothScrollToPosition(currentIndex);
        	adapter.notifyDataSetChanged();//刷新
            // Playback is delayed by 100 so the list can rebind the new current row, whose bars
            // getView copies into playOBar, recordBar and playRBar.
            handler.postDelayed(nextItemTask, 100);
        } else if (currentIndex == entities.size() - 1) {//到达最后一条
            advanceRound();
        }
	}

	/**
	 * Removed in resetPlayers; it checks the controller again because a pause can happen during
	 * the delay.
	 */
	private Runnable nextItemTask =new Runnable() {
        @Override
        public void run() {
        	if(!hwControl.isRunning())return;
        	setupRecorder(false);//播放当前条目
        }
	};
	
	/**
	 * Counts down rounds, clamping at 0. With remaining 2 it becomes 1, a toast shows 1 and the
	 * next round starts after 2000; with remaining 1 it becomes 0, the status becomes 3 and the
	 * homework is submitted.
	 */
	private void advanceRound() {
		if(!isAlive||!hwControl.isRunning())return;
		remaining--;//剩余轮数减1
		if (remaining <= 0) remaining = 0;
		if (remaining == 0) {
			currentStatus = 3;
			finishHomework();//完成作业
		} else {
    		ToastManager.getInstance().showHomeworkNumberToast(getApplicationContext(), remaining);
    		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					againClick = true;
					startNextRound();//下一轮开始
				}
			}, 2000);
		}
	}
	
	/**
	 * 完成作业
	 */
	private void finishHomework() {
		// finishFlag makes a later record tap in status 2 switch to 3 instead of 1.
		finishFlag = true;
		hwControl.requestSubmit(true, 4, true, hwListener);
	}
	
	/**
	 * 开启下一轮
	 */
	private void startNextRound() {
		// resetRound must run first so currentIndex is 0 before scrolling, rebinding and playing
		// the first line.
		resetRound();
		listView.smoothScrollToPosition(currentIndex);//0
		adapter.notifyDataSetChanged();//刷新
		setupRecorder(false);
	}
	
	/**
	 * 重置轮次
	 */
	private void resetRound() {
		// Clears each line's score and error characters so rows drop their scores and first-score
		// logic restarts, while the stored speech entities stay for comparison and submission.
		currentIndex = 0;
		currentStatus = 1;
		playingState=0;
		recordingState=0;
		playRecordState = 0;
		firstScore =true;//第一次评测结果
		roundNo++;
		hwProgressView.setProgress(currentIndex);
		hwProgressView.setNumProgress(roundNo);
		pauseInView.setVisibility(View.VISIBLE);
		finishInView.setVisibility(View.GONE);
		for (CommonHwEntity question : entities) {
			question.setScore(null);
			question.setErrChars(null);
		}
	}
	
	/**
	 * submit提交
	 */
    private void submitHomework() {
    	// Both finish buttons are disabled to stop duplicate submits; every failure path below
    	// turns them back on.
    	finishTv.setClickable(false);
    	rightTitleTv.setClickable(false);
    	if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
    		postSubmitRequest();//提交作业
    	}else {
    		finishTv.setClickable(true);
    		rightTitleTv.setClickable(true);
    		ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
    	}
    }
    
    private void postSubmitRequest() {
		try {
			// Builds one submit entry per line; scoring fields are copied only from lines that
			// have a speech entity, and an empty question list yields an empty JSON array.
			ArrayList<HwFinishSubmitEntity> data = new ArrayList<>();
			if(entities==null||entities.isEmpty()){//对话跟读数据为空
			}else {
				for (CommonHwEntity question : entities) {
					HwFinishSubmitEntity e = new HwFinishSubmitEntity();
					e.setId(question.getId());
					e.setText(question.getText());
					e.setRealText(question.getRealText());
					e.setRole(question.getRole());
					e.setDuration(question.getKeep());
					e.setRecord_duration(question.getRecord_duration());
					e.setStart(question.getStart());

					SpeechTempEntity temp = question.getSpeechEntity();
					if (temp!=null){
                        e.setRecord_id(temp.record_id);
                        e.setAudio(temp.audioUrl);
                        e.setScore(temp.score);
                        e.setAccuracy(temp.accuracy);
                        e.setIntegrity(temp.integrity);
                        e.setFluency(temp.fluency);
                    }
					data.add(e);
				}
			}
			String ans = JsonBuilder.toJsonString(data);
			LogUtils.e("submitnew", "answer======================" + ans);
			// rid, method, pause and duration come from the base class, with duration set by
			// onSubmit; request code 40209 routes the reply to onReqSuccess.
			reqPostParams("https://mapi.example/stuhd/wise/submit", new String[] { "rid", "method", "pause", "duration", "ans" },
					new String[] { rid, method, pause, duration, ans }, 40209,this,false);
  		} catch (Exception e) {
            e.printStackTrace();
            finishTv.setClickable(true);
            rightTitleTv.setClickable(true);
        }
	}

	@Override
	public void onReqSuccess(String result, int reqCode) {
		super.onReqSuccess(result, reqCode);
		switch (reqCode) {
			case 40209:
                try{
                    // The reply counts as success when its status field is the text "true" or "1".
                    String status = JsonResponseParser.extractJsonField(result,"status");
                    if ("true".equals(status)||"1".equals(status)){
						dismissProgress();
						if(!suppressHint){
							String rs  = JsonResponseParser.extractJsonField(result,"result");
							if(rs!=null&&!rs.equals("")){
								int wiseCnt = DataUtils.toInt(rs, Integer.MAX_VALUE);
								// Counts up to 10 get the number toast, larger counts a generic
								// hint. For example, "3" shows the count 3, and "12" or
								// non-numeric text shows the centered hint.
								if (wiseCnt <= 10)
									ToastManager.getInstance().showWiseNumberToast(getApplicationContext(), wiseCnt);
				                else
									ToastManager.getInstance()
											.showCenteredToast(activity, R.string.wisdom_class_submit_hint);
								}
						}
						// Saves the answered list under the key workType_uid_rid, e.g. workType 7,
						// uid "u1" and rid "r9" give "7_u1_r9".
						AppPrefs.setWiseCntValue(activity, workType + "_" + uid + "_" + rid, JsonBuilder.toJsonString(entities));
						// Opens the next screen with type, name and rid, then closes this one.
						Intent intent =new Intent(this, CourseParserActivity.class);
						intent.putExtra("type", workType);
						intent.putExtra("name", name);
						intent.putExtra("rid", rid);
						startActivity(intent);
						finish();
						finished = true;
                    }else{
						finishTv.setClickable(true);
						rightTitleTv.setClickable(true);
						ToastManager.getInstance().showCenteredToast(activity, R.string.wisdom_class_submit_error_hint);
                    }
                }catch (Exception e){}
				break;
			}
	}

	@Override
	public void onReqFailure(int reqCode, String msg, int err) {
		super.onReqFailure(reqCode, msg, err);
		// Re-enables the finish buttons so the user can submit again.
		finishTv.setClickable(true);
		rightTitleTv.setClickable(true);
		NetWorkUtil.showRequestError(reqCode,getApplicationContext(), msg);
	}

	/**
	 * Plays the current line's saved recording on playRBar for its record duration; the end
	 * arrives as onPlayRecordFinish.
	 */
	private void playRecording() {
        try{
            if(!isAlive||!hwControl.isRunning())return;
            playRBar.setVisibility(View.VISIBLE);
			CommonHwEntity question = entities.get(currentIndex);
            playRecordState= 1;//播放录音中
            int duration = question.getRecord_duration();
            LogUtils.e("tutor_read_text", "playRecord------(item_hw_play_r==null)-------0----->"+(playRBar==null));
            hwControl.startSingleProgress(playRBar, question.getRecordPath(), duration, false,hwListener);
        }catch (Exception e){
            LogUtils.e("tutor_read_text", "playRecord--------------Exception------------>"+e.toString());
        }
    }
	
	/**
	 * Acts as a toggle: a second tap stops record playback, otherwise source playback and any
	 * recording are stopped first. resumeReady false makes the stopped recording's result be saved
	 * without scoring playback.
	 */
	public void onItemPlayR() {
        if (playRecordState == 1) {//播放录音状态值为1
			LogUtils.e("onPlayO", "isPlayRecording==1===============>"+playRecordState);
			playRBar.stop();
			playbackHelper.stopRecordPlay();
			playRecordState = 0;//没有播放录音的操作
		} else {
			LogUtils.e("onPlayO", "isPlaying================>"+playingState);
			if(playingState == 1){//播放原文
				LogUtils.e("onPlayO", "isPlaying====2============>"+playingState);
				playOBar.stop();
				playbackHelper.stopOriginal();//停止原文播放
				playingState = 0;
			}
			LogUtils.e("onPlayO", "isRecording===2============>"+recordingState);
			if(recordingState ==1){//录音中
				againClick = false;
				recorder.stopRecord(handler);//停止录音
				recordBar.stop();
				resumeReady =false;
			}
			playRecording();
		}
	}
	
//------------------------------------------------------点击录音------------------------------------------------------

	private void handleRecordClick() {
		LogUtils.e(tag, "onItemRecord: current_satus--------------->"+currentStatus);
		LogUtils.e(tag, "onItemRecord: isPlaying--------------->"+playingState);
		LogUtils.e(tag, "onItemRecord: isRecording--------------->"+recordingState);
		if (currentStatus == 1) {
	    	if(playingState == 1){
	    		playOBar.stop();
	            playbackHelper.stopOriginal();
	            playingState =0;
	    	}else if(recordingState == 1){
				againClick = false;
				recorder.stopRecord(handler);//停止录音
				recordBar.stop();
			}else {
				startRecording(false);
			}
		} else {
			handleRecordFallback();
		}
	}
	
	private void handleRecordFallback() {
		commonRecord();
	}
	/**
	 * Stops a running recording, or stops both players and starts a recording with autoPlay true.
	 */
	public void commonRecord() {
    	LogUtils.e(tag, "commonRecord: isRecording--------------->"+recordingState);
    	LogUtils.e(tag, "commonRecord: isPlaying--------------->"+playingState);
    	LogUtils.e(tag, "commonRecord: isPlayRecording--------------->"+playRecordState);
    	
    	if(recordingState == 1){//录音的过程中点击录音
			againClick = false;
			recorder.stopRecord(handler);//停止录音
			recordBar.stop();
        }else{
        	if(playingState == 1){
        	     playOBar.stop();
        	     playbackHelper.stopOriginal();
        	     playingState=0;
        	}
        	if(playRecordState == 1){
                 playRBar.stop();
                 playbackHelper.stopRecordPlay();
                 playRecordState=0;
            }
        	startRecording(true);
        }
    }
	
	/**
	 * A second call while recording is ignored. The ding plays first and the recorder starts 600
	 * later, provided the activity is alive and the controller running; recordBar gets the handler
	 * and recordDuration, and the handler's record-finish branch stops the recorder.
	 */
	private void startRecording(final boolean autoPlay) {
		if(!isAlive||!hwControl.isRunning()) return;
        if (recordingState == 1) return;
        recordBar.setVisibility(View.VISIBLE);
    	interrupted = false;//准备开始该题
    	recordingState = 1;
    	recordPending = true;
    	soundPlayer.playRaw(activity, R.raw.ding);
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isAlive||!hwControl.isRunning()){
					recordPending = false;
					return;
				}
				String question = entities.get(currentIndex).getRealText();
                recordDuration = entities.get(currentIndex).getRecord_duration();
                // startRecord gets the path without an extension and the line's real text as the
                // reference.
                String filePath = audioPath + entities.get(currentIndex).getId();
                recorder.startRecord(question, filePath, 0, 6);
                LogUtils.e("hw_grammar", "recordVoice-------item_hw_record==null----------->"+(recordBar==null));
                LogUtils.e("hw_grammar", "recordVoice-------hw_record----------->"+recordBar);
                recordBar.startRecordProgress(handler,recordDuration,autoPlay);
                recordPending = false;
			}
		}, 600);
	}
	
	/*************************************************************播放原文******************************************************************/	
	private void togglePlayback() {
		// Toggles source playback; starting it first stops record playback and any recording,
		// whose result is then kept without scoring playback.
		if(playingState == 1) {
    		playOBar.stop();
            playbackHelper.stopOriginal();
            playingState = 0;
        } else {
        	if(playRecordState==1){
            	playRecordState = 0;
            	playRBar.stop();
            	playbackHelper.stopRecordPlay();
            }
        	if(recordingState==1){
        		againClick=false;
        		recorder.stopRecord(handler);
        		recordBar.stop();
        		resumeReady=false;
        	}
            playOriginal(false);
        }
	}
	
	/**
	 * @param iscollection
	 * 点击播放图标或者录音播放结束后播放原文
	 */
	private void playOriginal(boolean iscollection){
        // Does nothing while source audio is already playing; iscollection is true when called
        // after record playback ends.
        try{

        	LogUtils.e("hw_grammer", "playO-------iscollection------->"+iscollection);
        	LogUtils.e("hw_grammer", "playO-------isPause------->"+hwControl.isRunning());
        	LogUtils.e("hw_grammer", "playO-------isPlaying------->"+playingState);
            if(!isAlive||!hwControl.isRunning())return;
        	if(playingState != 1){
                playOBar.setVisibility(View.VISIBLE);
        		playingState=1;

        		keepDuration = entities.get(currentIndex).getKeep();		//播放时长
				int startDuration = entities.get(currentIndex).getStart();//播放起点

        		LogUtils.e("hw_grammer", "playO-------item_hw_play_o==null ------->"+(playOBar==null));
                hwControl.startWithProgressBar(playOBar, entities.get(currentIndex).getAudio(), startDuration, keepDuration, iscollection,hwListener);
        	}
        }catch (Exception e){
            LogUtils.e("hw_grammer", "playO-------Exception------->"+e.toString());
        }
	}
	
	/**
	 * listView Adapter
	 */
	private class DialogueAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Shares the activity's question list reference through setEntities.
		 */
		ArrayList<CommonHwEntity> entities=null;
		ViewHolder holder;

		@Override
		public int getCount() {
			return entities==null?0:entities.size();
		}

		/**
		 * 当前listView中所有的数据源
		 * @param entities
		 */
		public void setEntities(ArrayList<CommonHwEntity> entities) {
			this.entities = entities;
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reset to hidden bars, hidden score and zero progress before being
			// filled again.
			if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_hw_dialogue_layout,null);
    			bindHolder(holder, convertView);
                convertView.setTag(holder);
    		}else {
        		holder = (ViewHolder) convertView.getTag();
        		holder.vipHintIv.setVisibility(View.GONE);
      			holder.pprView.setVisibility(View.GONE);
        		holder.scoreTv.setVisibility(View.INVISIBLE);
        		holder.recordBar.setProgress(0);
        		holder.playOBar.setProgress(0);
        		holder.playRBar.setProgress(0);
    		}
			
			/** 数据赋值 */
            CommonHwEntity question = entities.get(position);

			/** 角色是否显示判断 */
			if(!"".equals(question.getRole())){
                holder.roleTv.setText(question.getRole()+":");
            }else{
                holder.roleTv.setText("");
            }
			
			/**原文显示*/
            holder.contentTv.setText(question.getText());
            holder.contentTv.setTextColor(activity.getResources().getColor(
					R.color.custom_text_color_3));

			/** 分数显示 */
			if (question.getScore() != null) {
				showScore(holder.scoreTv, holder.contentTv,
						question.getScore(), question.getRealText(),
						question.getRecordResult());
			} else
				holder.scoreTv.setVisibility(View.INVISIBLE);

			/** 当前条目的控制 */
			if (position == currentIndex) {
				holder.itemBg.setBackgroundColor(getResources().getColor(
						R.color.item_hw_color_bg));
				holder.pprView.setVisibility(View.VISIBLE);
				playOBar = holder.playOBar;// 播放原文
				recordBar = holder.recordBar;// 录音
				playRBar = holder.playRBar;// 播放录音
				
				// While answering, fast-read mode hides the source bar and record playback shows
				// only after scoring in modify-error mode; in any other status both bars are
				// shown.
				switch(currentStatus){
				case 1:
					holder.vipHintIv.setVisibility(View.GONE);
					if("HW_MODE_MODIFY_ERROR".equals(currentMode)&&question.getScore() != null)//该题评测完之后
						holder.playRBar.setVisibility(View.VISIBLE);
					else
						holder.playRBar.setVisibility(View.INVISIBLE);
					if("HW_MODE_FAST_READ".equals(currentMode))
						holder.playOBar.setVisibility(View.INVISIBLE);
					else
						holder.playOBar.setVisibility(View.VISIBLE);
					break;
				default:
					holder.playRBar.setVisibility(View.VISIBLE);
					holder.playOBar.setVisibility(View.VISIBLE);
					holder.vipHintIv.setVisibility(View.GONE);
					break;
				}
			} else {
				holder.pprView.setVisibility(View.GONE);
				holder.itemBg.setBackgroundColor(getResources().getColor(
						R.color.white));
			}

			// Listeners are set on every bind because rows are recycled.
			holder.playOBar.setOnClickListener(this);//播放原文
			holder.playRBar.setOnClickListener(this);//播放录音
			holder.recordBar.setOnClickListener(this);//录音
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Taps during the ding-to-record delay are ignored.
			if(recordPending) return;
            switch (v.getId()) {
	            case R.id.hw_play_o://播放原文
					// Playing the source or the recording by hand is allowed only when not
					// answering, i.e. paused or finished.
					if(currentStatus == 1) break;
					togglePlayback();//原文播放
					break;
				case R.id.hw_record://录音
					LogUtils.e(tag, "onClick: hw_record-----isCorr----------->"+correctFlag);
					// Record taps are ignored during score playback, after a correct source
					// playback, and on rapid repeat taps.
					if(scoringFlag||correctFlag||isRapidClick()) {
						LogUtils.e(tag, "onClick: hw_record-----isCorr-------@@@@@---->"+correctFlag);
						break;
					}
					LogUtils.e(tag, "onClick: hw_record-----current_satus----------->"+currentStatus);
					handleRecordClick();
					// A record tap leaves the paused status: to 3 if the homework was already
					// submitted, otherwise back to answering.
					if(currentStatus == 2){
						if(finishFlag)
							currentStatus = 3;
						else 
							currentStatus = 1;
					}
					break;
				case R.id.hw_play_r:
					if(currentStatus == 1) break;
					onItemPlayR();
				 	break;
            }
		}
	}
	
	/**
	 * viewHolder
	 */
	class ViewHolder {
		private TextView roleTv;
		private CustomTextView contentTv; //原文
		private TextView scoreTv;		//分数
		private View itemBg,pprView;
		private ImageView vipHintIv;
		private PlayerProgressBar playOBar,recordBar,playRBar;
	}
	
	/**
	 * 绑定控件元素
	 */
	private void bindHolder(ViewHolder holder, View view) {
		// Looks up the row's views once per inflated row; getView then reuses them through the
		// tag.
		holder.itemBg = view.findViewById(R.id.item_bg_ll);
		holder.roleTv = (TextView) view.findViewById(R.id.hw_text_role_tv);//角色
		holder.contentTv = (CustomTextView) view.findViewById(R.id.hw_text_content_tv);//原文
		holder.scoreTv = (TextView) view.findViewById(R.id.hw_text_score_tv); //分数
		holder.pprView=view.findViewById(R.id.view_hw_text_ppr);
		holder.playOBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_o);//播放原文
		holder.recordBar = (PlayerProgressBar) view.findViewById(R.id.hw_record);//录音
		holder.playRBar = (PlayerProgressBar) view.findViewById(R.id.hw_play_r);
		holder.vipHintIv = (ImageView) view.findViewById(R.id.hw_vip_hint_iv);
	}


	//-----------------------------------------音频生命周期--------Start------------------------------------------
	@Override
	protected void onDestroy() {
		// Releases the controller and stops all three active bars if they were ever assigned.
		super.onDestroy();
		hwControl.releaseAll();
		if(playOBar!=null) playOBar.stop();
		if(playRBar!=null) playRBar.stop();
		if(recordBar!=null) recordBar.stop();
	}

	/**
	 * Controller callbacks that drive the per-line sequence: play source, record, score playback,
	 * next line.
	 */
	private HwResultListener hwListener = new HwResultListener() {
		@Override
		public void onSubmit(String time) {
			// Keeps the controller's time as the submitted duration, then runs the network check
			// and upload.
			duration = time;
			submitHomework();
		}

		@Override
		public void onPlaybackComplete() {
			// Advances only when running and alive, and not while paused or finished.
			if (hwControl.isRunning() && isAlive) {
				if (currentStatus != 2 && currentStatus != 3) {
					playRecordState = 0;
					playingState = 0;
					nextItem();
				}
			}
		}

		@Override
		public void onPlayOriginalFinish(boolean isCorrect) {
			// correctFlag blocks manual record taps until the next line clears it; recording
			// starts either way.
			playingState=0;//原文播放状态为0
			if(isCorrect){
				correctFlag=true;
			}else{
				correctFlag=false;
			}
            startRecording(false);
		}

		@Override
		public void onPlayRecordFinish(boolean isCollection) {
			// After record playback, the source plays again in collection mode, or the next line
			// starts if still answering.
			playRecordState=0;
            if(isCollection){
                playOriginal(true);
            }else{
                if (currentStatus == 1) {
                    nextItem();
                }
            }
		}

		@Override
		public void onPlayFinish() {
			// The end of source playback starts recording, but only while answering.
			playingState=0;
            if (currentStatus == 1) {
                startRecording(false);//开始录音
            }
		}

		@Override
		public void onError() {//错误
			// Any controller error resets all players and flags and cancels the pending next-line
			// start.
			resetPlayers();
            
		}

		@Override
		public void onContinue() {
			// Continues only when the last attempt has finished and continueHw accepts the resume;
			// then a scored line moves on and an unscored line is played again.
			LogUtils.e(tag, "HW_CONTINUE_START-----isAgainClick------>"+againClick);
			if(!againClick||!isAlive) return;
			boolean resumed = hwControl.continueHw();
			LogUtils.e(tag, "HW_CONTINUE_START-----hwControlMode.continueHw()------>"+resumed);
			if(!resumed) return;
			againClick = true;
			LogUtils.e(tag, "HW_CONTINUE_START-----current_satus----->"+currentStatus);
			switch (currentStatus) {
			case 1:
                String score = entities.get(currentIndex).getScore();
                LogUtils.e(tag, "HW_CONTINUE_START---score----->"+score);
                if(score!=null&&!"".equals(score)){
                    nextItem();
                }else{
                    setupRecorder(false);
                }
				break;
			default:
				break;
			}
		}
	};
}
