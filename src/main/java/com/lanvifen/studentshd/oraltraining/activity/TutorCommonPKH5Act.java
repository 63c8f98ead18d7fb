/*
 * An Android web-page activity that shows either a PK-message page or a classmate-activity page,
 * chosen by the "msg_type" extra, and turns events from the page into native challenge flows. A
 * "challenge" event parses its JSON into tutorEntity and opens a confirm dialog. Confirming posts
 * a count request whose request code depends on the biz value. onReqSuccess maps that code to a
 * result type, then starts the read or dubbing activity either at once or after missing media is
 * downloaded behind a progress window with a one-second delay. LaunchFlags.isRequesting is shared
 * state that blocks repeat confirms; onReqFailure, CancelListener and onResume clear it.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.OrdinaryDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipDialogHelper;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutourH5Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TutorCommonPKH5Act extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {

	/**
	 * Holds the response body while audio downloads, so the delayed launch can still pass it to
	 * the read activity.
	 */
	private String pendingJson = "";
	/**
	 * Set in onReqSuccess to 112, 115 or 125, and read later by the timer callbacks to pick which
	 * activity to launch.
	 */
	private int resultType;
	private OralTrainingDownloadDialog downloadManager;
	private FunnyDubbingTextEntity dubbingText;
	/**
	 * Last download phase: TYPE_ONE while progress arrives, TYPE_TWO after success, TYPE_THREE
	 * after failure. onResume reads it.
	 */
	private int loadState;
	/**
	 * Each download completion replaces this with a new timer, so onDestroy can cancel only the
	 * most recent one.
	 */
	private Timer skipTimer;
	private String msgType;
	/**
	 * Stays null when msg_type matches neither known value, because neither branch in
	 * showRecordPermissionTip assigns it.
	 */
	private String url;
	private OrdinaryDialog challengeDialog;
	private TutourH5Entity tutorEntity;
	private NetworkRequestWrapper downloadWrapper;
	
	@Override
	protected void initViews() {
		super.initViews();
		showRecordPermissionTip();
		initTitle();
		setJsInterface("jshw");
	}


	@Override
	public boolean customizedLocalEvent(String actionType, String jsonParams) {
		LogUtils.error(tag, "jt——>type="+actionType+"——>json=" + jsonParams);
		if (!TextUtils.isEmpty(actionType)){
			if (actionType.equals("challenge")){ //挑战
				if (!TextUtils.isEmpty(jsonParams)){
					try {
						tutorEntity = JsonParser.parseObject(jsonParams, TutourH5Entity.class);
						showChallengeDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if (actionType.equals("viewScore")){ //查看
				if (tutorEntity != null){
					showChallengeDialog();
				}
			}else if(actionType.equals("vipPop")){
				VipDialogHelper.showVipDialog(this,100);
			}
		}
		return super.customizedLocalEvent(actionType, jsonParams);
	}


	/**
	 * Despite its name, this reads msg_type, picks the page URL, builds mMainUrl from it and
	 * creates the download wrapper. The download dialog is created only if it does not exist yet.
	 */
	private void showRecordPermissionTip() {
		Intent intent = getIntent();
		msgType = intent.getStringExtra("msg_type");
		if ("pk_message".equals(msgType)){
			url = "https://mapi.example/stuhd/spoken/spokenpk";
		}else if ("classmate_status".equals(msgType)){
			url = "https://mapi.example/stuhd/spoken/spokendy";
		}
		mMainUrl = StringUtils2.buildRequestUrl(this,url,null,null);
		downloadWrapper = new NetworkRequestWrapper(this);
		if (downloadManager == null) {
			downloadManager = new OralTrainingDownloadDialog(this);
		}
	}

	@Override
	protected void againLoadView() {
		super.againLoadView();
	    // The reload passes empty key and value arrays, where the first load passed null for both.
	    mWebView.loadURL(StringUtils2.buildRequestUrl(this,url,new String[0],new String[0]));
	}

	private void initTitle() {
		setTitleBgColor(Color.rgb(245, 245, 245));
		if ("classmate_status".equals(msgType)){
			setTitleText("同学动态");
			setLeftIC(R.drawable.arrow_back_selector);
		}else if ("pk_message".equals(msgType)){
			setTitleText("PK消息");
			setLeftIC(R.drawable.arrow_back_selector);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a launched activity clears the guard, so a new challenge can be
		// confirmed.
		LaunchFlags.isRequesting = false;
		if (mIsHomeBack) {
			mWebView.loadURL(StringUtils2.buildRequestUrl(this,url,new String[0],new String[0]));
		}
		if (downloadManager != null) {
			// While a download is in progress the window is shown again. After success or failure
			// it is dismissed instead.
			if (loadState == OralTrainingDownloadDialog.TYPE_ONE) {
				downloadManager.reshowWindow();
			}
			if (loadState == OralTrainingDownloadDialog.TYPE_TWO || loadState == OralTrainingDownloadDialog.TYPE_THREE) {
				downloadManager.dismissWindow((Context) this);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending one-second task from dismissing the window or launching an
		// activity after destruction.
		if (skipTimer != null){
			skipTimer.cancel();
		}
		downloadManager.dismissWindow((Context) this);
	}

	/**
	 * 确认点击挑战
	 */
	private void confirmChallenge() {
		// A second tap while a request is pending returns here and sends nothing.
		if (LaunchFlags.isRequesting) {
			return;
		}
		LaunchFlags.isRequesting = true;
		if (challengeDialog != null){
			challengeDialog.dismiss();
		}
		requestChapterCount();
	}

	/**
	 * Sends book_id, chapter_id and biz. One group of biz values uses code 710, a second group
	 * uses 711, and a third uses 700. Any other biz sends nothing, so isRequesting stays true
	 * until onResume or another reset clears it.
	 */
	private void requestChapterCount() {
		String biz = tutorEntity.getBiz();
		String bookId = tutorEntity.getBookId();
		String chapterId = tutorEntity.getChapterId();
		HashMap<String,String> map = new HashMap<>();
		map.put("book_id",bookId);
		map.put("chapter_id",chapterId);
		map.put("biz",biz);
		if (biz.equals("2020300020006") || biz.equals("2020300120006") || biz.equals("2020300220006") || biz.equals("2020300320006") || biz.equals("002")){
			postParams(map, 710,false);
		}else if (biz.equals("2020300020005") || biz.equals("2020300120005") || biz.equals("2020300220005")
				|| biz.equals("2020300320005") || biz.equals("2020300420005") || biz.equals("2020300520005") || biz.equals("003")){
			postParams(map, 711,false);
		}else if (biz.equals("2020200025008") || biz.equals("513")){
			postParams(map, 700,false);
		}
	}

	/**
	 * All three request codes post to the same endpoint without a progress dialog. Only the code
	 * tells onReqSuccess how to treat the reply.
	 */
	private void postParams(Map<String, String> params, int requestCode, boolean isShowDialog) {
		String url = "https://mapi.example/stuhd/spoken/getcnt";
		reqPostParams(url, params, requestCode, this, isShowDialog);
	}


	private void showChallengeDialog() {
		// A new dialog is built on each call. Cancel clears tutorEntity, so a later "viewScore"
		// does nothing until the next challenge arrives.
		challengeDialog = new OrdinaryDialog(this, v -> {
			switch (v.getId()) {

				case R.id.custom_confirm_tv :
					confirmChallenge();
					break;

				case R.id.custom_cancle_tv :
					tutorEntity = null;
					break;

				default :
					break;
			}
		});
		// The dialog body is the msg field from the page's challenge JSON.
		challengeDialog.setContent(false,tutorEntity.getMsg(),"");
		challengeDialog.setCancelText("取消");
		challengeDialog.setConfirmText("确定");
		challengeDialog.setTitleTextSize(16.0F);
		challengeDialog.setSubtitleTextSize(16.0F);
		challengeDialog.setCanceledOnTouchOutside(false);
		challengeDialog.show();
	}

	/**
	 * Callbacks for the single-audio download used by read challenges. onStart shows the window
	 * and onVolume feeds progress. onCancel takes the success path and onUploadDone takes the
	 * failure path.
	 */
	private class DownloadListener implements EngineCallback {

		@Override
		public void onStart() {//开始下载
			LogUtils.error(tag, "onStart:---------loadDownAndSkip------>");
			downloadManager.showWindow(TutorCommonPKH5Act.this);
		}

		@Override
		public void onVolume(float f) {//下载中
			LogUtils.error(tag, "onLoading:---------loadDownAndSkip------>");
			loadState = OralTrainingDownloadDialog.TYPE_ONE;
			downloadManager.setProgress(f);
		}

		@Override
		public void onCancel(String s, String s2, long l) {//下载成功
			loadState = OralTrainingDownloadDialog.TYPE_TWO;
			if (downloadManager == null){
				return;
			}
			downloadManager.showLoadSuccess();
			skipTimer = new Timer();
			// The success state stays visible for 1000 ms. Then the window is dismissed from the
			// timer thread, and the launch is posted back to the UI thread.
			skipTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					downloadManager.dismissWindow((Context) TutorCommonPKH5Act.this);
					runOnUiThread(() -> {
						if (resultType == 125){ //配音
							startDubbingActivity();
						}else if(resultType == 115 || resultType == 112){ //语音评测
							startReadActivity(pendingJson,resultType);
						}
					});
				}
			},1000);
		}

		@Override
		public void onUploadDone(String s, int i, String s2, long l) {//下载失败
			// On failure the window shows the failed state for one second and is then dismissed.
			// No activity is launched.
			loadState = OralTrainingDownloadDialog.TYPE_THREE;
			downloadManager.showLoadFailed();
			skipTimer = new Timer();
			skipTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					downloadManager.dismissWindow((Context) TutorCommonPKH5Act.this);
				}
			},1000);
		}
	}

	@Override
	public void onReqFailure(int requestCode, String requestContentCopy, int stateCode) {
		// A failure clears the guard only. Nothing is shown to the user.
		LaunchFlags.isRequesting = false;
	}

	@Override
	public void onReqSuccess(String requestContentCopy, int requestCode) {
		// A null body is ignored, which leaves the challenge dialog open.
		if (requestContentCopy == null) {
			return;
		}
		// 710 becomes 112 and 711 becomes 115, and both go through parseResult. 700 becomes 125
		// and goes to the dubbing download path. The value is kept in a field because the delayed
		// launch reads it later.
		switch (requestCode){
			case 710:
				resultType = 112;
				parseResult(requestContentCopy,resultType);
				break;

			case 711: //跟读-挑战
				resultType = 115;
				parseResult(requestContentCopy,resultType);
				break;

			case 700:
				resultType = 125;
				dubbingText = JsonParseUtil.parseFunnyDubbingResult(requestContentCopy);
				loadAudioAndStart();
				break;
		}
	}

	/**
	 * Collects the audio URL and the video_audio URL that are not yet stored locally. For example,
	 * if audio is cached and video_audio is not, one URL is downloaded before the launch. If both
	 * are cached, the list is empty and the dubbing activity starts at once. Nothing happens if
	 * dubbingText is null.
	 */
	private void loadAudioAndStart(){
		String dubbingVoiceUrl;
		String readVideoUrl;
		challengeDialog.dismiss();
		ArrayList<String> urls = new ArrayList<>();
		if(dubbingText != null){ //趣味配音查看
			dubbingVoiceUrl = dubbingText.getAudio();
			readVideoUrl = dubbingText.getVideo_audio();
			if (!TextUtils.isEmpty(dubbingVoiceUrl) && !LocalFileUtil.isDubbingFileExists(dubbingVoiceUrl)) {
				urls.add(dubbingVoiceUrl);
			}
			if (!TextUtils.isEmpty(readVideoUrl) && !LocalFileUtil.isDubbingFileExists(readVideoUrl)) {
				urls.add(readVideoUrl);
			}
			if (urls.size() > 0) {
				if (downloadManager != null) {
					downloadManager.downloadBatchVideo(urls, downloadWrapper, new BatchFileListener() {
						@Override
						public void onStart() {
							LogUtils.error(tag, "onStart:---------loadDownAndSkipDubbing------>");
							downloadManager.showWindow(TutorCommonPKH5Act.this);
						}

						@Override
						public void onLoading(float obtainProgress) {
							LogUtils.error(tag, "onLoading:--------loadDownAndSkipDubbing------->");
							loadState = OralTrainingDownloadDialog.TYPE_ONE;
							downloadManager.setProgress(obtainProgress);
						}

						@Override
						public void onFileSuccess(String s, String s1, long l) {

						}

						@Override
						public void onFileFailed(String s, int i, String s1, long l) {

						}

						@Override
						public void onFinished(int successCount, int failCount, long d) {
							// One success is enough. With successCount 1 and failCount 1, the
							// success path still runs and launches after one second.
							if (successCount > 0) {
								loadState = OralTrainingDownloadDialog.TYPE_TWO;
								if (downloadManager == null){
									return;
								}
								downloadManager.showLoadSuccess();
								skipTimer = new Timer();
								skipTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										downloadManager.dismissWindow((Context) TutorCommonPKH5Act.this);
										runOnUiThread(() -> {
											if (resultType == 125){ //配音
												startDubbingActivity();
											}else if(resultType == 115 || resultType == 112){ //语音评测
												startReadActivity(pendingJson,resultType);
											}
										});
									}
								},1000);
							} else {
								// When no file succeeds, the failed state shows for one second and
								// the window closes without a launch.
								loadState = OralTrainingDownloadDialog.TYPE_THREE;
								downloadManager.showLoadFailed();
								skipTimer = new Timer();
								skipTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										downloadManager.dismissWindow((Context) TutorCommonPKH5Act.this);
									}
								},1000);

							}
						}
					}, new CancelListener());
				}
			}else{
				startDubbingActivity();
			}
		}
	}

	/**
	 * 跳转到互动配音界面
	 */
	private void startDubbingActivity() {
		// Both the page's challenge data and the parsed dubbing text are needed. A toast is shown
		// if either is missing.
		if(tutorEntity == null || dubbingText == null){
			ToastUtil.getInstance().showToast(this,"获取数据失败");
			return;
		}

		Intent intent = new Intent(this, FunnyDubbingDoAct.class);
		FunnyDubbingPassParametersEntity videoEntity = new FunnyDubbingPassParametersEntity();
		// videoMP3 is set from video_audio and videoUrl from audio. The local paths are built from
		// those same two URLs.
		videoEntity.setVideoMP3(dubbingText.getVideo_audio());
		videoEntity.setVideoUrl(dubbingText.getAudio());
		videoEntity.setVideoMP3Local(StringUtils2.buildFileUrl(dubbingText.getVideo_audio()));
		videoEntity.setVideoUrlLocal(StringUtils2.buildFileUrl(dubbingText.getAudio()));

		ChapterEntity chapterEntity = new ChapterEntity();
		chapterEntity.setBiz(tutorEntity.getBiz());
		chapterEntity.setPath(tutorEntity.getPath());
		chapterEntity.setChapter_id(tutorEntity.getChapterId());

		// Besides the dubbing data, the activity receives the value 3003 under dubbingFromKey,
		// pk=true, and the PK fields from tutorEntity.
		intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
		intent.putExtra("textEntity", dubbingText);
		intent.putExtra("videoEntity", videoEntity);
		intent.putExtra("type", resultType);
		intent.putExtra("chapter", chapterEntity);
		intent.putExtra("book_id",tutorEntity.getBookId());
		intent.putExtra("target_id",tutorEntity.getTargetId());
		intent.putExtra("msg_id",tutorEntity.getMsgId());
		intent.putExtra("pkname",tutorEntity.getName());
		intent.putExtra("pkscore",tutorEntity.getPkScore());
		intent.putExtra("pk",true);
		startActivity(intent);
	}

	/**
	 * 解析结果数据
	 */
	private void parseResult(String requestContentCopy, int type) {
		// Extracts the audio path from the reply. An empty path stops here with no message. If the
		// file is not stored locally, the reply is kept in pendingJson and downloaded first.
		// Otherwise the read activity starts at once.
		challengeDialog.dismiss();
		//解析获取到的音频地址
		String audioPath = JsonParseUtil.parseTutorReadTextAudioPath(requestContentCopy);
		if (TextUtils.isEmpty(audioPath)) {
			return;
		}
		//如果本地没有音频就下载音频
		if (!LocalFileUtil.isLocalFileExists(audioPath)) {
			pendingJson = requestContentCopy;
			if (downloadManager != null){
				downloadManager.downloadAudioWithHint(audioPath,downloadWrapper,new DownloadListener(), new CancelListener());
			}
		} else {
			startReadActivity(requestContentCopy,type);
		}
	}

	/**
	 * Passes the raw reply JSON and the result type, along with the same chapter and PK extras the
	 * dubbing launch uses.
	 */
	private void startReadActivity(String json, int type){
		if (tutorEntity == null){
			ToastUtil.getInstance().showToast(this,"获取数据失败");
			return;
		}
		Intent intent = new Intent(this,TutorReadCommonStartActivity.class);
		ChapterEntity entity = new ChapterEntity();
		entity.setBiz(tutorEntity.getBiz());
		entity.setPath(tutorEntity.getPath());
		entity.setChapter_id(tutorEntity.getChapterId());

		intent.putExtra("json",json);
		intent.putExtra("type",type);
		intent.putExtra("chapter",entity);
		intent.putExtra("book_id",tutorEntity.getBookId());
		intent.putExtra("target_id",tutorEntity.getTargetId());
		intent.putExtra("msg_id",tutorEntity.getMsgId());
		intent.putExtra("pkname",tutorEntity.getName());
		intent.putExtra("pkscore",tutorEntity.getPkScore());
		intent.putExtra("pk",true);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity at once instead of being passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Pressing cancel in the download dialog only clears the guard, so the user can confirm a
	 * challenge again.
	 */
	class CancelListener implements OralTrainingDownloadDialog.CancelCallback {
		@Override
		public void onCancelClick() {
			LaunchFlags.isRequesting = false;
		}
	}
}
