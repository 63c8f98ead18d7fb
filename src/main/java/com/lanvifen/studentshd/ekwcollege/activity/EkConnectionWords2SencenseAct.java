package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ArrayListAdapter;
import com.lanvifen.studentshd.ekwcollege.entity.ConContentEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ConSentenceEntity;
import com.lanvifen.studentshd.ekwcollege.entity.ResultEKConEntity;
import com.lanvifen.studentshd.global.customview.FocusedTextView;
import com.lanvifen.studentshd.global.customview.GifResultDialog;
import com.lanvifen.studentshd.global.customview.ScrollViewWithGridView;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogFive;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 连词成句 - 做题
 *
 */
public class EkConnectionWords2SencenseAct extends NetWorkAct implements NetWorkAct.RequestCallback {

	private ScrollViewWithGridView downGrid;
	private ScrollViewWithGridView upGrid;
	private TextView judgeTv, translateTv, timeTv, progressTv, totalTv;
	private TextView submitTv;
	private ArrayList<String> downWords;
	private ArrayList<String> upWords;
	private ArrayListAdapter<String> upAdapter;
	private ArrayListAdapter<String> downAdapter;
	private ArrayList<ConContentEntity> sentences;
	private GifResultDialog correctDialog, wrongDialog;
	private ConSentenceEntity sentenceEntity;
	private int currentIndex;
	/**
	 * Timer and task are created together in startTimer and dropped together in onDestroy; a
	 * non-null timer means ticking is scheduled.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Whole seconds counted by TimerHandler on the main thread and sent as duration on submit.
	 */
	private int elapsedSeconds = 0;
	private long timerPeriod = 1000;
	private Message timerMessage = null;
	/**
	 * Judge presses on the current sentence. It is reset in nextSentence, so the second wrong
	 * press on a sentence reveals the answer.
	 */
	private int judgeCount = 0;//判断的次数
	private int maxWrongCount = 7;
	private String themeId;
	private String compId;
	private String levelId, dataId, grade;
	private OrdinaryDialogOne confirmDialog;
	private OrdinaryDialogFive exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connec_sentense);
		initViews();
		initData();
	}

	private void initViews() {
		downGrid = (ScrollViewWithGridView)findViewById(R.id.column_edit_down_gv);
		upGrid = (ScrollViewWithGridView)findViewById(R.id.column_edit_up_gv);
		judgeTv = (TextView)findViewById(R.id.judge_tv);
		TouchScaleUtils.addTouchScale(judgeTv);
		translateTv = (TextView)findViewById(R.id.con_translate_tv);
		timeTv = (TextView)findViewById(R.id.hw_time_tv);
		progressTv = (TextView)findViewById(R.id.hw_progress_tv);
		totalTv = (TextView)findViewById(R.id.hw_total_tv);
		submitTv = (TextView)findViewById(R.id.title_tv_rigth);
		findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		judgeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onJudge();
			}
		});
	}

	/**
	 * 提交答案回调
	 *
	 * @param result
	 * @param type
	 */
	@Override
	public void onReqSuccess(String result, int type) {
		// submitAnswers disables submit until the request ends, so both outcomes re-enable it to
		// allow another try.
		submitTv.setClickable(true);
		submitTv.setEnabled(true);
		// 58 is the request type submitAnswers passes for the answer post.
		if (type == 58) {
			try {
				ResultEKConEntity resultEKConEntity = JsonParser.fromJson(
						result, ResultEKConEntity.class);
				Intent intent = new Intent(this, EkConnectionWord2SentenceResultAc.class);
				intent.putExtra("result", resultEKConEntity);
				// A sentence counts as right only when its stored answer equals getText exactly,
				// including case and spaces.
				int count = 0;
				for(int i = 0;i < sentences.size(); i++){
					String s = sentences.get(i).getUser_answer();
					String se = sentences.get(i).getText();
					if(!("".equals(s))){
						if(s.equals(se)){
							count++;
						}
					}
				}
				// Percentage truncated to int, e.g. 2 right out of 3 gives 66.
				int socre = (int)((float)count/sentences.size()*100.0F);
				intent.putExtra("score",socre);
				intent.putExtra("count",count);
				intent.putExtra("sum", sentences.size());
				intent.putExtra("leveid", levelId);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReqFailure(int statusCode, String errMsg, int type) {
		submitTv.setClickable(true);
		submitTv.setEnabled(true);
		NetWorkUtil.handleRequestError(statusCode, getApplicationContext(), errMsg);
	}

	/**
	 * 启动计时器，每秒发送一次消息
	 */
	private void startTimer() {
		if (timer == null) {
			if (timerTask == null) {
				timerTask = new TimerTask() {
					@Override
					public void run() {
						// The Timer thread only posts message 1000. Counting and the time text are
						// done by TimerHandler on the thread that created it.
						if (timerMessage == null) {
							timerMessage = new Message();
						} else {
							timerMessage = Message.obtain();
						}
						timerMessage.what = 1000;
						handler.sendMessage(timerMessage);
					}
				};
			}
			timer = new Timer(true);
			// The first tick comes one period after scheduling, by which time initData has
			// assigned handler.
			timer.schedule(timerTask, timerPeriod, timerPeriod);
		}
	}

	private void initData() {
		startTimer();
		// The task reads handler at each tick, not when scheduled, so assigning it right after
		// startTimer is in time.
		handler = new TimerHandler(this);
		themeId = getIntent().getStringExtra("themeid");
		compId = getIntent().getStringExtra("compid");
		levelId = getIntent().getStringExtra("leveid");
		dataId = getIntent().getStringExtra("dataid");
		grade = getIntent().getStringExtra("grade");
		/**
		 * 初始化标题
		 */
		initTitleBar();
		correctDialog = new GifResultDialog(this, true);
		wrongDialog = new GifResultDialog(this, false);
		sentenceEntity = new ConSentenceEntity();
		sentenceEntity = (ConSentenceEntity) getIntent().getSerializableExtra(
				"result");
		sentences = sentenceEntity.getSentence();
		int i;
		if (sentences != null && !"".equals(sentences) && sentences.size() > 0) {
			// Words come from splitting the text on single spaces. upWords gets one empty slot per
			// word, so empty slots in upWords always match the words left in downWords.
			downWords = DataUtils.shuffleArray(sentences.get(currentIndex).getText().split(" "));
			upWords = new ArrayList<>();
			for (i = 0; i < downWords.size(); i++) {
				upWords.add("");
			}
		}
		upAdapter = new ArrayListAdapter<String>(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				UpViewHolder holder = null;
				if (convertView == null) {
					holder = new UpViewHolder();
					convertView = View
							.inflate(getApplicationContext(), R.layout.item_sentence_con, null);
					holder.sentenceTv = (FocusedTextView) convertView
							.findViewById(R.id.up_sentences_tv);
					convertView.setTag(holder);
				} else {
					holder = (UpViewHolder) convertView.getTag();
					holder.sentenceTv.setVisibility(View.VISIBLE);
				}
				if ("".equals(items.get(position))) {
					holder.sentenceTv.setVisibility(View.INVISIBLE);
				} else {
					holder.sentenceTv.setVisibility(View.VISIBLE);
				}
				holder.sentenceTv.setText(items.get(position));
				return convertView;
			}
		};
		downAdapter = new ArrayListAdapter<String>(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				DownViewHolder holder = null;
				if (convertView == null) {
					holder = new DownViewHolder();
					convertView = View
							.inflate(getApplicationContext(), R.layout.item_down_sentence_con, null);

					holder.sentenceTv = (FocusedTextView) convertView
							.findViewById(R.id.down_sentence_tv);
					holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.root_ll);
					convertView.setTag(holder);

				} else {
					holder = (DownViewHolder) convertView.getTag();
				}
				holder.sentenceTv.setText(items.get(position));

				return convertView;
			}
		};
		if (sentences != null && sentences.size() > 0) {
			translateTv.setText(sentences.get(currentIndex).getTranslation());
			totalTv.setText("/" + sentences.size());
			progressTv.setText(String.valueOf(currentIndex + 1));
			upAdapter.setItems(upWords);
			downAdapter.setItems(downWords);
		}
		upGrid.setAdapter(upAdapter);
		downGrid.setAdapter(downAdapter);
		downGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				// Once the last sentence has advanced, currentIndex equals the size and word
				// clicks are ignored.
				if (currentIndex >= sentences.size()) {
					return;
				}
				int i;
				final String item = (String) parent.getAdapter().getItem(position);
				// Put the word in the first empty slot by inserting at i and dropping the blank
				// shifted to i+1.
				for (i = 0; i < upWords.size(); i++) {//点击就将字填入 upgird
					if ("".equals(upWords.get(i))) {
						upWords.add(i, item);
						upWords.remove(i + 1);
						break;
					}
				}
				// Removing by position works because downAdapter holds this same list, so adapter
				// and list indexes agree.
				downWords.remove(position);
				StringBuilder builder = new StringBuilder();
				for (i = 0; i < upWords.size(); i++) {
					builder.append(upWords.get(i) + " ");
				}

				// Drop the trailing space. Empty slots still add a space each, e.g. [I, , go]
				// gives "I  go", which can't match the text until the gap is filled.
				String userAnswer = builder.substring(0,
				                                      builder.length() - 1);
				upAdapter.setItems(upWords);
				downAdapter.setItems(downWords);
				ConContentEntity sentence = sentences.get(currentIndex);
				sentence.setUser_answer(userAnswer);
				// An exact, case-sensitive match advances on its own after one second; a full but
				// wrong answer waits for the judge button.
				if (userAnswer.equals(sentence.getText())) {
					if (!isAlive) {
						return;
					}
					correctDialog.show();
					handler.postDelayed(new Runnable() {//答案正确的时候
						@Override
						public void run() {
							// Checked again because the activity may finish during the one-second
							// wait.
							if (!isAlive) {
								return;
							}
							correctDialog.dismiss();
							currentIndex++;//计数器+1
							if (currentIndex < sentences.size()) {
								nextSentence(); //展示下一题
							}
						}
					}, 1000);
				}
			}
		});
		upGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				String item = (String) parent.getAdapter().getItem(position);
				// Only filled slots move back. The slot becomes an empty string in place so other
				// placed words keep their positions, and the word goes to the end of downWords.
				if (!"".equals(upWords.get(position))) {
					downWords.add(item);
					upWords.remove(position);
					upWords.add(position, "");
					upAdapter.setItems(upWords);
					downAdapter.setItems(downWords);
				}
			}
		});
	}


	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		setTitleBarBackground(Color.rgb(245, 245, 245));
		setLeftIcon(true,R.drawable.arrow_back_selector);
		setTitleText(true, "测验模式");
		setRightText(true, "提交");
	}


	static class UpViewHolder {
		FocusedTextView sentenceTv;
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			submitAnswers();
		}
	};

	public void onSubmit() {

		// currentIndex reaches the size only after every sentence has been passed; otherwise ask
		// before posting a partial result.
		if (currentIndex == sentences.size()) {
			submitAnswers();
		} else {
			if (confirmDialog == null) {
				confirmDialog = new OrdinaryDialogOne(EkConnectionWords2SencenseAct.this, confirmClickListener);
			}
			confirmDialog.setContentAndSecond(false, "测验还未完成，你确认提交连词成句测验结果吗？", "");
			confirmDialog.setCancelText("关闭");
			confirmDialog.setConfirmText("提交");
			confirmDialog.show();
		}

	}

	private void submitAnswers() {
		// The sentence list, with each user_answer, is copied into detail before the whole entity
		// is serialized as answers.
		sentenceEntity.setDetail(sentenceEntity.getSentence());
		String answers = JsonParser.toJson(this.sentenceEntity);
		submitTv.setClickable(false);
		submitTv.setEnabled(false);
		reqPostParams("https://mapi.example/stuhd/college/submitwordsentence", new String[]{
						"chapterContentId",
						"qtype",
						"pause",
						"method",
						"duration",
						"mapType",
						"mapId",
						"chapterId",
						"dataId",
						"answers"  //----------------------------这里是提交的结果
				},
				new String[]{compId, sentenceEntity.getQtype(), "1", "pass", "" + elapsedSeconds, grade, themeId, levelId, dataId, answers}, 58, this, false);
	}

	static class DownViewHolder {
		private LinearLayout rootLayout;
		private FocusedTextView sentenceTv;
	}

	private void nextSentence() {
		// The old lists are cleared before being replaced; both adapters keep showing them until
		// setItems below.
		upWords.removeAll(upWords);
		downWords.removeAll(downWords);
		int i = 0;
		downWords = DataUtils.shuffleArray(sentences.get(currentIndex).getText().split(" "));
		upWords = new ArrayList<>();
		for (i = 0; i < downWords.size(); i++) {
			upWords.add("");
		}
		judgeCount = 0;
		downAdapter.setItems(downWords);
		upAdapter.setItems(upWords);
		translateTv.setText(sentences.get(currentIndex).getTranslation());
		progressTv.setText(String.valueOf(currentIndex + 1));
	}


	/**
	 * 判断当前句子是否拼对
	 */
	public void onJudge() {
		judgeCount++;
		if (currentIndex >= sentences.size()) {
			ToastUtil.getInstance().showToast(getApplicationContext(), "真棒，已完成了，请提交~");
			return;
		}
		int i;
		StringBuilder builder = new StringBuilder();
		for (i = 0; i < upWords.size(); i++) {
			builder.append(upWords.get(i));
		}
		// Words are joined with no separator, so empty slots add nothing, and both sides pass
		// through the same DataUtils.removeSpacesLower call before comparing.
		String userAnswrStr = DataUtils.removeSpacesLower(builder.toString());
		String sentenceStr = DataUtils.removeSpacesLower(sentences.get(currentIndex).getText());
		
		
		// A match does nothing here. A first mismatch shows the wrong dialog for two seconds; a
		// second reveals the answer and moves on after four.
		if (!userAnswrStr.equals(sentenceStr)) {
			if (judgeCount > 1) {
				// This stores the normalised string, not the space-joined form the grid click
				// writes; the result count compares stored answers with getText exactly.
				sentences.get(currentIndex).setUser_answer(userAnswrStr);
				showAnswer();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isAlive) {
							return;
						}
						upGrid.setEnabled(true);
						wrongDialog.dismiss();
						// Advances even after a wrong answer; past the last sentence currentIndex
						// equals the size and submit skips the confirm dialog.
						currentIndex++;
						if (currentIndex < sentences.size()) {
							nextSentence();
						}
					}
				}, 4000);
				return;
			}
			if (!isAlive) {
				return;
			}
			wrongDialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {

						if (!isAlive) {
							return;
						}
						wrongDialog.dismiss();
						ToastUtil.getInstance().showToast(getApplicationContext(),
						                                  "改正一下，加油！");
					} catch (Exception e) {

					}
				}
			}, 2000);
		}
	}

	private void showAnswer() {
		upWords.removeAll(upWords);
		downWords.removeAll(downWords);
		// upGrid stays disabled until the delayed task in onJudge re-enables it, so the revealed
		// words can't be moved back.
		upGrid.setEnabled(false);
		if (sentences != null && !"".equals(sentences) && sentences.size() > 0) {
			// downWords stays empty, so the revealed words fill every slot and nothing is left to
			// pick.
			String[] sentenceStr = sentences.get(currentIndex).getText().split(" ");
			int length = sentenceStr.length;
			upWords = new ArrayList<>();
			for (int i = 0; i < length; i++) {
				upWords.add(sentenceStr[i]);
			}
			upAdapter.setItems(upWords);
			downAdapter.setItems(downWords);
			upAdapter.notifyDataSetChanged();
			downAdapter.notifyDataSetChanged();
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same exit confirmation as the title back icon.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showExitDialog();
		}
		return false;
	}

	protected void showExitDialog(){
		if (!isAlive)
			return;
		try {
			if (exitDialog == null) {
				exitDialog = new OrdinaryDialogFive(activity);
			}
			OrdinaryDialogFive.ButtonListener buttonListener = new OrdinaryDialogFive.ButtonListener() {

				@Override
				public void onCancel() {
					exitDialog.dismiss();
				}

				@Override
				public void onSure() {
					exitDialog.dismiss();
					activity.finish();
				}
			};
			exitDialog.setButtonListener(buttonListener);
			exitDialog.setContentText("现在退出，本次成绩将无法保留\n" +
					"确定退出吗？");
			exitDialog.show();
		} catch (Exception e) {
			LogUtils.error(className, "backmethod——>e=" + e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Timer and task are always created together, so checking the task covers both.
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
				timer.cancel();
				timer.purge();
				timer = null;
				elapsedSeconds = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly so queued tick messages don't keep a finished activity alive.
	 */
	static class TimerHandler extends Handler {
		WeakReference<EkConnectionWords2SencenseAct> activityRef;

		public TimerHandler(EkConnectionWords2SencenseAct activity) {
			activityRef = new WeakReference<EkConnectionWords2SencenseAct>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EkConnectionWords2SencenseAct baseActivity = activityRef.get();
			switch (msg.what) {
				case 1000:
					baseActivity.elapsedSeconds++;
					// E.g. 3725 seconds gives 01时02分05秒.
					int hour = baseActivity.elapsedSeconds / 60 / 60;
					int minute = baseActivity.elapsedSeconds / 60 % 60;
					int second = baseActivity.elapsedSeconds % 60;
					String time = " ";
					try {
						time = String.format(
								"用时：%1$02d时%2$02d分%3$02d秒",
								hour,
								minute,
								second);
						baseActivity.timeTv.setText(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
}
