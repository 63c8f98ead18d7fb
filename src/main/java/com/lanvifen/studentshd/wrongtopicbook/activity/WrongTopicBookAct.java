/*
 * Shows the counts of wrong answers per category and opens web pages for a category's list or the
 * ability page. onCreate starts the counter request (35320) and at once fills bookData from the
 * cached reply or defaultJson, so the screen renders before the reply arrives. A parsed reply then
 * replaces bookData, is cached, and is bound again. Clicks on the ability title and on a list item
 * request a page URL (35321 or 35322). onReqSuccess turns that URL into a WrongTopicBookH5Act
 * launch, using selectedBook for the list case.
 */
package com.lanvifen.studentshd.wrongtopicbook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.wrongtopicbook.adapter.WrongTopicRecyclerviewAdapter;
import com.lanvifen.studentshd.wrongtopicbook.entity.WrongBookEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * @description：error book management page.
 * 错题本管理页面。
 */

public class WrongTopicBookAct extends NetWorkAct implements NetWorkAct.RequestCallback {
    private ImageView leftBackIv;
    private TextView rightTitleTv;
    /**
     * error book data from server or local data
     * 错题本数据可能是网络数据  也可能是本地数据
     */
    private WrongBookEntity bookData;
    /**
     * Fallback used when no cached reply exists: five categories with zero counts each, so the
     * list still fills and bindData picks the empty state because total_num is "0".
     */
    private final String defaultJson = "{\"total_num\":\"0\",\"new_num\":\"0\",\"list\":[{\"new_num\":\"0\",\"type\":\"15001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_15001.png\",\"title\":\"词汇\"},{\"new_num\":\"0\",\"type\":\"15002\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_15002.png\",\"title\":\"语法\"},{\"new_num\":\"0\",\"type\":\"13001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_13001.png\",\"title\":\"阅读\"},{\"new_num\":\"0\",\"type\":\"12002\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.7/images/a_16001.png\",\"title\":\"听力\"},{\"new_num\":\"0\",\"type\":\"16001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_16001.png\",\"title\":\"其它\"}]}";
    /** have data layout */
    private LinearLayout hasDataLayout;
    /** no data layout */
    private LinearLayout noDataLayout;
    /** total wrong topic num */
    private TextView totalWrongBookTv;
    /** new wrong topic num */
    private TextView newWrongBookTv;
    private WrongTopicRecyclerviewAdapter adapter;
    private RecyclerView recyclerView;
    /** 选中的错题本 */
    private WrongBookEntity.WrongTopicBook selectedBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wrong_topic_book);
        // Order matters: bookData must be loaded and initViews must create the adapter and layouts
        // before bindData reads them.
        loadLocalData();
        initViews();
        bindData();
    }

    /**
     * Sends the network refresh, then fills bookData from the cached response or defaultJson so
     * there is data to bind before any reply; onReqSuccess later overwrites it.
     */
    private void loadLocalData(){
        //请求网络数据
        requestData("https://api.learning.example/stuhd/dt/getCounter", null, 35320, false);
        //加载本地数据
        String json = SharedPrefsUtils.getSpValueInFile(activity, "wtb_index", "wtb_index_key");
        if (TextUtils.isEmpty(json)) {
            json = defaultJson;
        }
        // A null parse result leaves bookData null, and bindData then skips the adapter and shows
        // the empty layout.
        bookData = JsonParser.fromJson(json, WrongBookEntity.class);
    }

    private void initViews() {
        //titlebar views
        leftBackIv = findViewById(R.id.title_iv_left);
        leftBackIv.setOnClickListener(this);
        rightTitleTv = findViewById(R.id.title_tv_rigth);
        rightTitleTv.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_list);
        //init data display
        newWrongBookTv = findViewById(R.id.wtb_wrong_book_tv);
        totalWrongBookTv = findViewById(R.id.wtb_total_wrong_book_tv);
        noDataLayout = findViewById(R.id.wtb_no_data_ll);
        hasDataLayout = findViewById(R.id.wtb_has_data_ll);

        initTitleBar();
        // The adapter must exist before initRecyclerViewEvents attaches its click listener to it.
        adapter = new WrongTopicRecyclerviewAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initRecyclerViewEvents();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    /** bind、refresh show data
     * 没有错题时显示空页面
     * @see WrongTopicBookAct#loadLocalData()
     * @see WrongTopicBookAct#onReqSuccess(String, int)  */
    protected void bindData() {
        // The list reaches the adapter whenever bookData exists, even when the empty layout is
        // shown next.
        if (bookData != null)
            adapter.setBooks(bookData.getList());
        if (bookData != null && !TextUtils.isEmpty(bookData.getTotal_num()) && !bookData.getTotal_num().trim().equals("0")) {
            //has data
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            String newNum = bookData.getNew_num();
            if (TextUtils.isEmpty(newNum) || (newNum.trim().equals("0"))) {
                newWrongBookTv.setText("0");
            } else {
                newWrongBookTv.setText(bookData.getNew_num());
            }
            totalWrongBookTv.setText(bookData.getTotal_num());
        } else {
            //no data
            showEmptyState();
        }
    }

    /**
     * Every reply comes back to this activity's onReqSuccess or onReqFailure, told apart by
     * requestCode.
     */
    private void requestData(String url, Map<String, String> map, int requestCode, boolean showLoading) {
        reqPostParams(url, map, requestCode, this, showLoading);
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
        if (TextUtils.isEmpty(response))
            return;
        // Counter reply. A null parse keeps both the current data and the old cache, so only a
        // reply that parses replaces the cached JSON.
        if (requestCode == 35320) {
            //错题本首页
            WrongBookEntity parsed = JsonParser.fromJson(response, WrongBookEntity.class);
            if (parsed == null)
                return;
            bookData = parsed;
            //缓存本地
            SharedPrefsUtils.setSpValueInFile(activity, "wtb_index", "wtb_index_key", response);
            //绑定数据
            bindData();
        } else {
            // Both URL requests, 35321 and 35322, answer with a page path; an empty path drops the
            // reply without any message.
            String url = JsonParseUtil.parseH5Path(response);
            if (TextUtils.isEmpty(url) )
                return;
            if (requestCode == 35321) {
                //我的能力
                Intent intent = new Intent(activity, WrongTopicBookH5Act.class);
                intent.putExtra("wtb_h5", "wtb_ability");
                intent.putExtra("url", url);
                intent.putExtra("newJsType", false);
                startActivity(intent);
            } else {
                //错题列表
                openTopicH5("wtb_list", url);
            }

        }
    }

    @Override
    public void onReqFailure(int errorCode, String ex, int requestCode) {
        NetWorkUtil.handleRequestError(errorCode, activity, ex);
    }

    private void initTitleBar() {
        setTitleTextColor(true, getResources().getString(R.string.wtb_title), -1);
        setLeftIcon(true, R.drawable.white_back_selector);
        setRightTextColorList(true, "我的能力", R.color.wtb_ability_selector);
        setTitleBarColor(Color.rgb(5, 195, 249));
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.title_iv_left:
                //back
                activity.onBackPressed();
                break;
            case R.id.title_tv_rigth:
                //我的能力
                if (DialogUtil.checkTouristLogin(activity))
                    return;
                Map<String, String> params = new HashMap<>();
                params.put("type", "dtnl");
                // Sent without a loading indicator; the reply opens the ability page with
                // newJsType false.
                requestData("https://api.learning.example/stuhd/url/get", params, 35321, false);
                break;
            default:
                break;
        }
    }

    public void initRecyclerViewEvents() {

        adapter.setOnItemClickListener(new WrongTopicRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The same login check as the ability button runs before any list request.
                if (DialogUtil.checkTouristLogin(activity))
                    return;
                //某个错题本点击事件
                WrongBookEntity.WrongTopicBook book = bookData.getList().get(position);
                //选中的错题本
                selectedBook = book;
                // Only the exact string "0" counts as no questions and shows a toast; any other
                // value, including an empty one, requests the list URL with a loading indicator.
                if ("0".equals(book.getNum())) {
                    //item num = 0
                    showNoneHint();
                } else {
                    //item_num > 0
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "dtlist");
                    requestData("https://api.learning.example/stuhd/url/get", params, 35322, true);
                }
            }
        });
    }

    /** 题量为0 的提示语  */
    private void showNoneHint() {
        ToastUtil.getInstance().showToastRes(activity, R.string.wtb_hp_has_none);
    }

    private void openTopicH5(String h5Type, String url) {
        Intent intent = new Intent(activity, WrongTopicBookH5Act.class);
        intent.putExtra("wtb_h5", h5Type);
        intent.putExtra("name", selectedBook.getTitle());
        // gid is the book's type code. It is appended to the URL here and also passed on its own,
        // and the H5 page adds it again when it builds the final URL for "wtb_list".
        intent.putExtra("url", StringUtils2.appendParams(url,new String[]{"gid"},new String[]{selectedBook.getType()}));
        intent.putExtra("gid", selectedBook.getType());
        intent.putExtra("newJsType",false);
        startActivity(intent);
    }

    private void showEmptyState(){
        noDataLayout.setVisibility(View.VISIBLE);
        hasDataLayout.setVisibility(View.GONE);
    }
}
