package com.lanvifen.studentshd.ekwcollege.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.ResultEKConEntity;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.RewardExpDialog;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

/**
 * -	测试结果
 *
 */
public class EkConnectionWord2SentenceResultAc extends NetWorkAct {
	private ImageView ispassIcon;
	private int score;
	private TextView averageScoreTv,wordsNumTv,successNumTv,failureNumTv,experienceTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_result);
		initViews();
		initData();
	}

	private void initViews() {
		ispassIcon = (ImageView)this.findViewById(R.id.ispass_icon);
		averageScoreTv = (TextView)this.findViewById(R.id.confirm_tv_average_score); //得分
		wordsNumTv = (TextView)this.findViewById(R.id.confirm_tv_words_num); //总题数
		successNumTv = (TextView)this.findViewById(R.id.confrim_tv_success_num);//正确数
		failureNumTv = (TextView)this.findViewById(R.id.confrim_tv_failure_num);//错误数
		experienceTv = (TextView)this.findViewById(R.id.confrim_tv_experence);//经验值
		this.findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读取测验结果并显示
	 */
	private void initData() {
		// result is the parsed submit response. Without it the icon and counts keep their layout
		// defaults and no reward dialog shows, but the title still follows score.
		final ResultEKConEntity result = (ResultEKConEntity)getIntent().getSerializableExtra("result");
		int rightNum = getIntent().getIntExtra("count",0);

		int total = getIntent().getIntExtra("sum",0);
		// score must be read before initTitleBar, which picks the title text from it.
		score = getIntent().getIntExtra("score",0);
		if(result!=null){
			// The win icon needs a score strictly above LaunchFlags.passLine.
			if(score>LaunchFlags.passLine){
				ispassIcon.setImageResource(R.drawable.confirm_win);
			}else{
				ispassIcon.setImageResource(R.drawable.confirm_failure);
			}
			experienceTv.setText("+"+result.getAddExp());
			averageScoreTv.setText(""+score);
			wordsNumTv.setText(""+total);
			successNumTv.setText(""+rightNum);
			// Wrong count is total minus right, e.g. 10 sentences with 7 right gives 3; sentences
			// left unanswered count as wrong.
			failureNumTv.setText(""+(total-rightNum));
		}


		/**
		 * 初始化标题
		 */
		initTitleBar();
		showResultDialog(result);
	}

	/**
	 * 显示奖励成绩
	 * @param result
	 */
	private void showResultDialog(ResultEKConEntity result) {
		if(result!=null){
			DataUtils.convertToInt(result.getAddExp(),0);
			// A missing or non-numeric experience value shows a reward of 0.
			RewardExpDialog.showReward(this,score>LaunchFlags.passLine?"恭喜测验达标":"测验不达标",DataUtils.convertToInt((Object) result.getAddExp(),0));
		}

	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		setLeftIcon(true,R.drawable.arrow_back_selector);
		setTitleBarBackground(Color.rgb(245, 245, 245));
		// The title, like the icon, needs a score strictly above LaunchFlags.passLine.
		if (score > LaunchFlags.passLine) {
			setTitleText(true, "测验达标");
		}else {
			setTitleText(true, "测验不达标");
		}
	}


}
