/*
 * Web page shown before an exam: it loads the URL from "start_url", and when the page sends
 * "startExam" it opens ExamAct with the exam URL and id, then closes itself.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;

public class ExamStartPage extends BaseLanvifenWebViewAct {

	private String startUrl;
	private String examUrl;
	private String selfId;
	private OralTrainingDownloadDialog downloader;

	@Override
	protected void setupData() {
		super.setupData();
		checkAndInitRecord();
		requestRecordPermission();
	}

	/**
	 * @Description 初始化页面数据
	 */
	private void checkAndInitRecord() {
		handler = new Handler();
		if (downloader == null) {
			downloader = new OralTrainingDownloadDialog(this);
		}
		startUrl = getIntent().getStringExtra("start_url");
		// The base class loads mMainUrl, so the start page is the one shown.
		mMainUrl = startUrl;
		examUrl = getIntent().getStringExtra("exam_url");
		selfId = getIntent().getStringExtra("self_id");
	}

	/**
	 * @Description 修改标题样式
	 */
	private void requestRecordPermission() {
		setTitleBgColor(Color.rgb(255, 255, 255));
		setLeftIC(R.drawable.back_selector);
		setTitleText("开始考试");
	}

	/**
	 * @Description 点击“开始考试” 按钮
	 */
	@Override
	public boolean customizedLocalEvent(String type, String json) {
		LogUtils.e(logTag, "jt——>type="+type+"——>json="+json);

		switch (type) {
		case "startExam"://开始考试
			startAct();
			break;
		}
		return super.customizedLocalEvent(type, json);
	}

	/**
	 * 跳转答题页面
	 */
	public void startAct(){
		Intent intent = new Intent(this, ExamAct.class);
		intent.putExtra("exam_url", examUrl);
		intent.putExtra("self_id", selfId);
		// Passed as false so ExamAct uses its default back handling.
		intent.putExtra("newJsGobackKey", false);
		startActivity(intent);
		// Finishing here keeps the start page off the back stack.
		finish();
	}

}
