/*
 * Shows a paged list of notices. On create, the list is filled from the last first-page response
 * cached in per-user preferences, and then page 1 is requested from the server. Pulling down asks
 * for page 1 again (code 24006), which replaces both the list and the cache. Pulling up asks for
 * page `page + 1` (code 24007), and the items that come back are appended. Tapping a row opens
 * UserNoticeInfoAct with that notice's id and marks the notice read in memory.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.adapter.NoticeAdapter;
import com.lanvifen.studentshd.usercenter.entity.NoticeBean;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校通知列表
 */
public class UserNoticeAct extends NetWorkAct implements NetWorkAct.ReqResultListener {

	private PullToRefreshListView listView;
	private ImageView backButton;
	private NoticeAdapter adapter;

	/**
	 * Last page merged into `notices`. It is reset to 1 on every first-page load and raised only
	 * after a non-empty append, so pull-up always asks for the next page. For example, after a
	 * refresh page=1, pull-up sends "2", and on a non-empty result page becomes 2.
	 */
	private int page = 1;

	/**
	 * The list the adapter shows. The click handler indexes into it, so it must stay in step with
	 * the adapter.
	 */
	private List<NoticeBean> notices;
	private LinearLayout emptyLayout;

	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.notice_lv);
		backButton = (ImageView) findViewById(R.id.title_iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserNoticeAct.this.finish();
			}
		});
		emptyLayout = (LinearLayout) findViewById(R.id.user_no_notice_ll);
	}

	@Override
	public void onReqSuccess(String result, int requestCode) {
		switch(requestCode){
		// First-page load. The raw response is stored before parsing so the next initData can show
		// it straight away, before the network answers.
		case 24006:
			// Ends the pull indicator on every result, including an empty list.
			listView.onRefreshComplete();
			LogUtils.e("学校通知列表", "result---------------》"+result);
			AppPrefs.setUidPrefValue(activity, "NOTICE_LIST", "NOTICE_LIST_KEY", result);
			notices = JsonResponseParser.parseNoticeList(result);
			page = 1;
			LogUtils.e("学校通知列表", "noticeList.size---------------》"+(notices == null ? 0 : notices.size()));
			if(notices != null && notices.size() > 0){
				adapter.setNotices(notices);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				emptyLayout.setVisibility(View.GONE);
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Next-page append. An empty result leaves `page` unchanged, so the next pull-up asks for
		// the same page number again.
		case 24007:
			listView.onRefreshComplete();
			LogUtils.e("学校通知列表", "result-------add--------》"+result);
			List<NoticeBean> noticeListAdd = JsonResponseParser.parseNoticeList(result);
			if(noticeListAdd != null && noticeListAdd.size() > 0){
				page = page + 1;
				if(notices == null){
					notices = new ArrayList<NoticeBean>();
				}
				notices.addAll(noticeListAdd);
				adapter.setNotices(notices);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onReqFailure(int requestCode, String msg, int failurePosition) {
		// Without this the pull indicator would keep spinning after a failed request.
		listView.onRefreshComplete();
		NetWorkUtil.showRequestError(requestCode, activity, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_layout);
		initViews();
		// Must run after initViews, because it uses `listView` and attaches the adapter to it.
		initData();
		finishInit();

	}

	protected void initData() {
		initTitleBar();
		// Set before it is used as the context for preferences and the adapter below.
		activity = this;
		reqPostParams("https://mapi.edusample.example/stuhd/im/getaccpetnoticelist", new String[] { "page" }, new String[] { "1" },
				24006, this, false);
		adapter = new NoticeAdapter(activity);
		// The cached first page is parsed here so the list has content while the request sent
		// above is still in flight.
		String noticeStr = AppPrefs.getUidPrefValue(activity, "NOTICE_LIST", "NOTICE_LIST_KEY");
		notices = JsonResponseParser.parseNoticeList(noticeStr);
		adapter.setNotices(notices);
		listView.setAdapter(adapter);
		setupRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps when nothing is loaded, so the index lookup below cannot run on an
				// empty list.
				if(notices == null || notices.isEmpty()){
					return;
				}
				Intent intent = new Intent(UserNoticeAct.this,UserNoticeInfoAct.class);
				// The click position is one ahead of the data index, so position 1 maps to
				// `notices.get(0)`.
				intent.putExtra("noticeId", notices.get(position-1).getId());
				startActivity(intent);
				adapter.notifyDataSetChanged();
				// The read flag is changed only locally; the list shows the new state without a
				// reload.
				notices.get(position-1).setIs_read("1");
			}
		});

	}

	private void setupRefresh() {
		// 可以在下拉和上拉
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same first-page request as initData, so the result replaces the list and
				// refreshes the cache.
				reqPostParams("https://mapi.edusample.example/stuhd/im/getaccpetnoticelist", new String[] { "page" }, new String[] { "1" },
						24006, UserNoticeAct.this, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one merged. For example, with page=3 it sends
				// "4".
				reqPostParams("https://mapi.edusample.example/stuhd/im/getaccpetnoticelist", new String[] { "page" }, new String[] { (page + 1) + ""},
						24007, UserNoticeAct.this, false);
			}

		});
	}

	private void initTitleBar() {
		this.setTitleTextRes(true, R.string.user_notice);
		this.setTitleBarColor(Color.rgb(245, 245, 245));
		setLeftIcon(true, R.drawable.back_selector);
	}

}
