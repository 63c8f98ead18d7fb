/*
 * Shows a generic submission-success screen with the percentage of classmates exceeded and the
 * total time spent, both taken from a HwTotalSubmitEntity in the intent; the back text and the
 * title bar arrow both close it.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.HwTotalSubmitEntity;

/**
 * 类描述：交卷成功的Activity(通用)
 */

public class HwTotalSubmitAct extends NetWorkAct {

	// 本次阅读总耗时：xxxMin超过了xx%的同学
	private TextView timeTv, achieveTv, backTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_total_submit);
		timeTv = (TextView) findViewById(R.id.hw_total_submit_time_tv);
		achieveTv = (TextView) findViewById(R.id.hw_total_submit_achieve_tv);
		backTv = (TextView) findViewById(R.id.hw_total_submit_back_tv);
		initTitleBar();

		Intent intent = getIntent();
		HwTotalSubmitEntity entity = (HwTotalSubmitEntity) intent.getSerializableExtra("resutl");
		// Without an entity under this key, both texts keep whatever the layout defines.
		if (entity != null) {
			achieveTv.setText("超过了" + entity.getExceed() + "%的同学");
			timeTv.setText("本次训练总耗时" + getLeftTime(entity.getDuration()));
		}

		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		setCenterTitle(true, "提交成功");
		setTitleBarColor(Color.rgb(245, 245, 245));
		setLeftIcon(true, R.drawable.arrow_back_selector);
	}

	/**
	 * Splits a second count into hours, minutes and seconds and always prints all three parts. For
	 * example, 3725 gives 1h with a remainder of 125, which gives 2min and leaves 5, producing
	 * "1h2min5s"; 45 gives "0h0min45s". Values under 60 pass through unchanged because the
	 * subtraction is skipped when the quotient is zero.
	 */
	public String getLeftTime(long totalSeconds) {
		StringBuffer mBuffer = new StringBuffer();
		// 1.时
		long tempSeconds = 0;
		int temp = (int) (totalSeconds / (3600));

		mBuffer.append(temp).append("h");
		if (temp > 0) {
			tempSeconds = totalSeconds - temp * 3600;
		} else {
			tempSeconds = totalSeconds;
		}
		// 2.分
		temp = (int) (tempSeconds / (60));
		mBuffer.append(temp).append("min");

		if (temp > 0) {
			tempSeconds = tempSeconds - temp * 60;
		}
		// 3.秒
		mBuffer.append(tempSeconds).append("s");

		return mBuffer.toString();
	}

}
