/*
 * Shows one past class session: a title bar, the session date and weekday, and a list of items
 * shared in that class. The session id and user id come from the intent and are posted with
 * request flag 40203. The adapter starts empty and is refilled when the response parses. Tapping a
 * row opens ShareRankActivity in history mode with that item's details.
 */
package com.lanvifen.studentshd.wise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.HistoryDetailAdapter;
import com.lanvifen.studentshd.entity.HistoryClassDetailBean;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DateTimeUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 历史课堂单次详情
 */

public class WisdomHistoryDetailActivity extends NetWorkAct implements View.OnClickListener, NetWorkAct.RequestListener {
    private PullToRefreshListView listView;
    private ImageView backIv;
    private TextView titleTv, timeTv, weekTv;
    private List<HistoryClassDetailBean> hisList;
    private String classId;//课堂id
    private String title, time;
    private HistoryDetailAdapter hisHomeworkAdapter;
    /**
     * The user id from the intent, sent as the "uid" request parameter.
     */
    private String uid11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wisdom_course_history);
        // Views are looked up first and extras read before initData, which uses both
        // time and classId.
        initViews();
        classId = getIntent().getStringExtra("id");
        uid11 = getIntent().getStringExtra("uid");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        initData();
        // The title bar is set up last and uses the title read from the intent above.
        initTitleBar();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_history);
        titleTv = (TextView) findViewById(R.id.his_title);
        timeTv = (TextView) findViewById(R.id.his_time);
        weekTv = (TextView) findViewById(R.id.his_time_week);
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        backIv.setOnClickListener(this);
        backIv.setVisibility(View.VISIBLE);
        // Row positions are offset by one from the data: row i uses hisList element i - 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), ShareRankActivity.class);
                // Sets the end_class preference to false before the shared item opens.
                AppPrefs.setEndClass(getApplicationContext(), "end_class", false);
                // Both the "id" and "rid" extras carry the item's id; isHis true and state 5 mark
                // the opened screen as history.
                intent.putExtra("id", hisList.get(i - 1).getId());
                intent.putExtra("rid", hisList.get(i - 1).getId());
                intent.putExtra("path", hisList.get(i - 1).getPath());
                intent.putExtra("name", hisList.get(i - 1).getName());
                intent.putExtra("score", hisList.get(i - 1).getScore());
                intent.putExtra("isHis", true);
                intent.putExtra("state", 5);
                activity.startActivity(intent);
            }
        });
    }

    private void initData() {
        hisHomeworkAdapter = new HistoryDetailAdapter(getApplicationContext());
        // hisList has not been fetched yet at this point; the items arrive with the 40203
        // response.
        hisHomeworkAdapter.setItems(hisList);
        listView.setAdapter(hisHomeworkAdapter);
        // time must be a numeric string, because Long.parseLong runs outside the try below.
        timeTv.setText(DateTimeUtils.formatDotDate(Long.parseLong(time)));
        requestHistory();
        // Weekday formatting sits in a try, so a failure only leaves the weekday text empty.
        try {
            weekTv.setText(DateTimeUtils.getWeekdayName(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestHistory() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", classId);
        paramsMap.put("uid", uid11);
        // Flag 40203 sends the response to onReqSuccess, where the list is parsed.
        reqPostParams("https://api.example/stuhd/wise/stuhisres", paramsMap, 40203, this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case 40202:
                // Responses with flag 40202 are only logged.
                LogUtils.e("avatar", "==========>result:" + result);
                break;
            case 40203:
                try {
                    // A parse failure is swallowed, and the list keeps whatever it showed before.
                    hisList = JsonBuilder.toObjectArray(result, HistoryClassDetailBean.class);
                    hisHomeworkAdapter.setItems(hisList);
                    // The adapter is set again so the list rebinds to the newly parsed items.
                    listView.setAdapter(hisHomeworkAdapter);
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int flag) {
    }

    /**
     * Shows the session title, a light grey title bar and the back icon.
     */
    private void initTitleBar() {
        setTitleText(true, title);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

}
