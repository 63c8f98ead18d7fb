/*
 * Shows the details of one notice, whose id arrives as the "noticeId" extra. On create it sets the
 * "announcement" push count to 0 and broadcasts `pushIntent`. It then renders a cached response
 * for this id if one exists and requests fresh details (code 24008), showing a dialog only when
 * there was no cache. A successful response overwrites the cache entry for this id and renders
 * again through showNotice. Attached pictures appear as a single image or a grid, and tapping
 * either passes their relative paths and the tapped index to DataUtils.openImageList.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.NoticeImageAdapter;
import com.lanvifen.studentshd.entity.NoticeFilesBean;
import com.lanvifen.studentshd.entity.NoticeInfoDataBean;
import com.lanvifen.studentshd.global.customview.ScrollViewWithGridView;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看详细的学校通知信息
 */
public class UserNoticeInfoAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

	private TextView titleView,fromView,fileNumView,timeView,contentView7;
	private ScrollViewWithGridView  fileGridView;
	private ImageView fileImageView,backButton;
	private LinearLayout fileLayout;
	
	/**
	 * Result of parsing a response. Only the first element is ever rendered.
	 */
	private List<NoticeInfoDataBean> noticeList;
	private NoticeInfoDataBean notice;
	/**
	 * Set by showNotice and read by getImagePaths. Until a notice has been shown it is null, and
	 * seeImage then passes an empty list.
	 */
	private ArrayList<NoticeFilesBean> files;
	private String noticeId;
	private DisplayImageOptions imageOptions;
	/**
	 * Broadcast once in initData, right after the announcement push count is set to 0.
	 */
	private Intent pushIntent = new Intent("com.lanvifen.student.activity.push.message");

	protected void initViews() {
		titleView = (TextView) findViewById(R.id.notice_info_title);
		fromView = (TextView) findViewById(R.id.notice_info_from);
		fileNumView = (TextView) findViewById(R.id.notice_info_file_num);
		timeView  = (TextView) findViewById(R.id.notice_info_time);
		contentView7 = (TextView) findViewById(R.id.notice_info_content);
		fileGridView = (ScrollViewWithGridView) findViewById(R.id.notice_info_file_gridview);
		fileImageView = (ImageView) findViewById(R.id.notice_info_file_img);
		fileLayout = (LinearLayout) findViewById(R.id.notice_file_ll);
		backButton = (ImageView) findViewById(R.id.title_iv_left);
		
		fileImageView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			onBack();
			break;
		// The single-image view always corresponds to the first file.
		case R.id.notice_info_file_img:
			// 查看图片
			seeImage(0);
			break;
		}
	}
	
	@Override
	public void onReqSuccess(String result, int requestCode) {
		switch(requestCode){
		case 24008:
			LogUtils.e(tag, "onSuccess: result------------------->"+result);
			// Keyed by notice id so each notice keeps its own cached response. The entry is
			// written before the response is checked.
			AppPrefs.setUidPrefValue(activity, "NOTICE_INFO", "NOTICE_INFO_KEY"+noticeId, result);
			
			noticeList = JsonResponseParser.parseNoticeInfoList(result);
			// An empty or unparseable response leaves the screen as the cache rendered it.
			if(noticeList == null || noticeList.isEmpty()){
				return;
			}
			notice = noticeList.get(0);
			if(notice == null){
				return;
			}
			showNotice();
			break;
		}
	}

	@Override
	public void onReqFailure(int requestCode, String msg, int failurePosition) {
		NetWorkUtil.showRequestError(requestCode, activity, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_notice_info_layout);
		initViews();
		initData();
		finishInit();
	}

	protected void initData() {
		AppPrefs.setPushValue(UserNoticeInfoAct.this.getApplicationContext(), "announcement", 0);
		sendBroadcast(pushIntent);
		initTitleBar();
		this.noticeId = getIntent().getStringExtra("noticeId");
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.img_load_fail_icon).showImageOnFail(R.drawable.img_load_fail_icon)
				.showImageOnLoading(R.drawable.img_loading_icon).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
		// True when nothing is cached, so the user sees a loading dialog instead of an empty
		// screen.
		boolean isShowDialog = true;
		String noticeStr = AppPrefs.getUidPrefValue(activity, "NOTICE_INFO", "NOTICE_INFO_KEY"+noticeId);
		noticeList = JsonResponseParser.parseNoticeInfoList(noticeStr);
		if(noticeList != null && !noticeList.isEmpty()){
			isShowDialog = false;
			notice = noticeList.get(0);
			// Returning here also skips the network request below.
			if(notice == null){
				return;
			}
			showNotice();
		}else{
			isShowDialog = true;
		}
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("noticeId", noticeId);
		// Sent even when the cache was rendered, so cached details are replaced by fresh ones on
		// success.
		reqPostParams("https://mapi.edusample.example/stuhd/im/getnoticeinfoforview", params ,
				24008, this, isShowDialog);
	}
	
	private void showNotice(){
		titleView.setText(notice.getNotice_title());
		fromView.setText("发件人："+notice.getFrom_name());
		
		String text = notice.getCreate_time();
		// create_time is read as whole seconds in a numeric string and turned into milliseconds.
		// For example, "1500" becomes 1500000.
		long time = Long.parseLong(text) * 1000L;
		timeView.setText(DateTimeUtils.formatChatTime(time));
		contentView7.setText(notice.getNotice_content());
		
		// The cast requires getPic_files to return an ArrayList, and its size selects the layout
		// below.
		files = (ArrayList<NoticeFilesBean>) notice.getPic_files();
		fileNumView.setText(""+files.size());
		LogUtils.e("info", "pic_files.size--->"+files.size());
		// Zero files hides the count and the picture area. One file shows a single image. More
		// than one fills the grid.
		if(files.size() == 0){
			// 没有图片
			fileNumView.setVisibility(View.GONE);
			fileLayout.setVisibility(View.GONE);
		}else if(files.size() == 1){
			fileLayout.setVisibility(View.VISIBLE);
			fileImageView.setVisibility(View.VISIBLE);
			fileGridView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"https://mapi.edusample.example/"+files.get(0).getFile_path(), fileImageView,
					      imageOptions, null);
		}else if(files.size() > 1){
			fileLayout.setVisibility(View.VISIBLE);
			fileImageView.setVisibility(View.GONE);
			fileGridView.setVisibility(View.VISIBLE);
			NoticeImageAdapter adapter = new NoticeImageAdapter(activity, files);
			fileGridView.setAdapter(adapter);
		}
		
		// Set again each time showNotice runs, replacing the previous listener. The grid index
		// matches the file index, which is passed straight to seeImage.
		fileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看图片
				seeImage(position);
			}
		});
	}
	
	public  void seeImage(int pos) {
		ArrayList<String> paths = getImagePaths();
		int type = 0 ;
		// The paths are relative, the same values that showNotice prefixes with the server base
		// before display, and type is passed as 0.
		DataUtils.openImageList(activity, paths, pos, type);
	}
	
	private ArrayList<String> getImagePaths(){
		// Always returns a list, empty when there are no files, in the same order as `files` so
		// the index passed to seeImage lines up.
		ArrayList<String> paths = new ArrayList<String>();
		if(files != null && files.size() > 0){
			for(NoticeFilesBean bean : files){
				paths.add(bean.getFile_path());
			}
		}
		return paths;
	}

	private void initTitleBar() {
		this.setTitleText(true, "通知详情");
		this.setTitleBarColor(Color.rgb(245, 245, 245));
		setLeftIcon(true, R.drawable.back_selector);
	}
	
	public void onBack() {
		this.finish();
	}
}
