/*
 * Lets a user find a school by typing its name. Each edit of the search box posts a keyword
 * search, the results fill a paged list, and picking a result stores it and opens the login
 * screen. An empty box swaps the result list for a list of previously picked school names kept in
 * shared preferences; tapping one of those refills the box, which starts a new search. onCreate
 * must call readIntent, initViews, initListeners and initData in that order, because the text
 * watcher and the request callbacks use the views and adapters those calls set up.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.rvhelp.divider.DividerBuilder;
import com.lanvifen.rvhelp.listener.OnItemChildClickListener;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.InputHelper;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.adapter.LoginSearchSchoolAdapter;
import com.lanvifen.studentshd.login.adapter.SearchSchoolHistroyAdapter;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SearchSchoolEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.input.text.filter.CharChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSchoolHDActivity extends UserBaseNoLoginAct implements View.OnClickListener, OnItemChildClickListener,
        RefreshRecyclerView.LoadingListener, NetWorkAct.RequestCallback {
    private RefreshRecyclerView historyRecyclerView, schoolRecyclerView;
    /**
     * Request codes passed to reqPost and handed back to onReqSuccess and onReqFailure: 129
     * replaces the result list and 130 appends a further page to it.
     */
    private static final int REQ_SCHOOL_SEARCH = 129;
    private static final int REQ_SCHOOL_SEARCH_LOAD_MORE = 130;
    /**
     * One-based page of the keyword search: every text change resets it to 1, and onLoadMore
     * increments it before requesting.
     */
    private int page = 1;
    private EditText searchEditText;
    private LinearLayoutManager schoolLayoutManager, historyLayoutManager;
    private ImageView backImage, deleteImage;
    /**
     * Trimmed current text of the search box, sent as the query and also used by requestSchools to
     * drop results for a keyword that has since changed.
     */
    private String keyword;
    private String type;
    /**
     * Results shown so far, in list order: a fresh search replaces this list and a load-more
     * appends to it.
     */
    private List<SearchSchoolEntity> schools = new ArrayList<>();
    /**
     * School names already picked, with no duplicates, persisted as JSON under the histroys_school
     * key.
     */
    private ArrayList<String> histories = new ArrayList<>();
    private LoginSearchSchoolAdapter schoolAdapter;
    private SearchSchoolHistroyAdapter historyAdapter;
    private LinearLayout searchSchoolLayout, historyLayout;
    private View progressView;
    private RelativeLayout searchClickLayout;
    /**
     * Kept so that onDestroy can cancel a keyboard pop-up that is still pending.
     */
    private Timer keyboardTimer;
    /**
     * Rejects a whole insertion when any of its characters fails CharChecker, because returning an
     * empty string drops the full source range. For example, if '#' is not allowed, pasting "ab#"
     * inserts nothing rather than "ab"; otherwise the text goes in unchanged.
     */
    private InputFilter textFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!CharChecker.isAllowed(source.charAt(i))) {
                    return "";
                }
            }
            return source;
        }
    };

    /**
     * Returning null tells the EditText to accept the input as given, so this filter lets every
     * character through.
     */
    private InputFilter noFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school_hd);
        readIntent();
        initViews();
        initListeners();
        // initData creates schoolAdapter, which the watcher added in initListeners uses on its
        // first text change.
        initData();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The location can be null; requestSchools checks for it, and the intents forward it
            // either way.
            bdLocation = intent.getParcelableExtra("bdLocation");
            lockType = intent.getIntExtra("lockType", 0);
            type = intent.getStringExtra("type");
        }
    }

    private void initViews() {
        progressView = findViewById(R.id.progress_v);
        backImage = (ImageView) findViewById(R.id.image_top_left);
        searchEditText = (EditText) findViewById(R.id.et_search_school);
        searchEditText.setEnabled(true);
        // Focus is needed so that the delayed showSoftInput in showKeyboardDelayed targets this
        // box.
        searchEditText.requestFocus();
        deleteImage = (ImageView) findViewById(R.id.image_delete);
        schoolRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_search_school);
        searchSchoolLayout = (LinearLayout) findViewById(R.id.search_school_ll);
        historyLayout = (LinearLayout) findViewById(R.id.search_histroy_ll);
        searchClickLayout = (RelativeLayout) findViewById(R.id.search_school_click);
        historyRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_search_histroy);
        setBackgroundColor(Color.rgb(255, 255, 255));
    }

    private void initListeners() {
        searchEditText.setFilters(new InputFilter[]{textFilter});
        backImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        searchClickLayout.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from the delete button and from history
                // taps. Text that trims to empty, such as only spaces, clears the results and
                // shows the history; anything else starts a fresh first-page search.
                keyword = s.toString().trim();
                page = 1;
                if (StringUtils.isEmpty(keyword)) {
                    deleteImage.setVisibility(View.GONE);
                    schoolAdapter.clearData();
                    historyLayout.setVisibility(View.VISIBLE);
                    searchSchoolLayout.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                    requestSchools(REQ_SCHOOL_SEARCH);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showKeyboardDelayed();
    }

    private void initSchoolList() {
        DividerBuilder.create().setHeight(1).setColor(0).setPadding(12);
        schoolLayoutManager = new LinearLayoutManager(this);
        schoolLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolRecyclerView.setLayoutManager(schoolLayoutManager);
        schoolAdapter = new LoginSearchSchoolAdapter(this);
        schoolRecyclerView.setAdapter(schoolAdapter);
        // Only the bottom load-more gesture is used: onLoadMore fetches the next page, and
        // onRefresh does nothing.
        schoolRecyclerView.setRefreshEnabled(false);
        schoolRecyclerView.setLoadMoreEnabled(true);
        schoolRecyclerView.setLoadingListener(this);
        schoolAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // The raw adapter position is passed on; selectSchool maps it to a list index.
                selectSchool(pos);
            }
        });
    }

    /**
     * Appends the name only when no equal entry exists, and writes the whole list back right away
     * so the pick is stored before onDestroy. A repeated pick neither reorders nor rewrites
     * anything.
     */
    private void saveHistory(String selSchool) {
        boolean noExist = true;
        if (histories.size() > 0) {
            for (String str : histories) {
                if (selSchool.equals(str)) {
                    noExist = false;
                }
            }
        }
        if (noExist) {
            histories.add(selSchool);
            SharedPrefsUtils.putSchoolSelect(activity, "histroys_school", JsonParser.toJson(histories));
        }
    }

    private void initData() {
        initHistory();
        initSchoolList();
    }

    private void initHistory() {
        //初始化省市区的列表数据

        String pcc = SharedPrefsUtils.getSchoolSelect(activity, "REAL_PCC");
        if (pcc != null) {
            provinceList = JsonParser.parseList(pcc, ProvinceEntity.class);
        } else {
            loadAreaList(false);
        }

        //读取历史数据
        histories = JsonParser.parseList(SharedPrefsUtils.getSchoolSelect(activity, "histroys_school"), String.class);
        if (histories != null && histories.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            if (histories == null) {
                histories = new ArrayList<String>();
            }
        }
        DividerBuilder.create().setHeight(1).setColor(0).setPadding(12);
        historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyAdapter = new SearchSchoolHistroyAdapter(activity);
        historyAdapter.setData(histories);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setRefreshEnabled(false);
        historyRecyclerView.setLoadMoreEnabled(false);
        historyAdapter.setOnItemClickListener(new SearchSchoolHistroyAdapter.HistoryClickListener() {
            @Override
            public void onHistoryClick(int pos) {
                fillSearchFromHistory(pos);
            }

            @Override
            public void onHistoryDelete(int pos) {
                // Deletion only changes the in-memory list; onDestroy writes it back to
                // preferences.
                histories.remove(pos);
                historyAdapter.setData(histories);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the keyboard task if it has not run yet, so it does not reach a destroyed
        // screen.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        try {
            // Persists the history, including deletions that were made only in memory; a
            // serialization error is logged and does not interrupt teardown.
            SharedPrefsUtils.putSchoolSelect(activity, "histroys_school", JsonParser.toJson(histories));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSchools(int flag) {
        progressView.setVisibility(View.VISIBLE);
        LogUtils.error("adadada", "key:" + keyword);
        // The keyword is captured at send time. If the user types "a" and then "ab" before the "a"
        // reply arrives, that reply sees sentKeyword "a" against keyword "ab" and is dropped, and
        // only the spinner is hidden.
        final String sentKeyword = keyword;
        // Only the first-page search goes through this stale-result check; load-more replies go
        // straight to this activity's own callbacks.
        NetWorkAct.RequestCallback callback = flag != REQ_SCHOOL_SEARCH ? this : new NetWorkAct.RequestCallback() {
            @Override
            public void onReqSuccess(String result, int requestCode) {
                if (sentKeyword != null && sentKeyword.equals(keyword)) {
                    SearchSchoolHDActivity.this.onReqSuccess(result, requestCode);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailure(int code, String msg, int requestCode) {
                SearchSchoolHDActivity.this.onReqFailure(code, msg, requestCode);
            }
        };
        // With a location the search also sends coordinates, province, city and city code; without
        // one it sends only the key and the page.
        if (bdLocation != null) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("key", keyword);
            postParams.put("page", String.valueOf(page));
            postParams.put("longitude", String.valueOf(bdLocation.getLongitude()));
            postParams.put("latitude", String.valueOf(bdLocation.getLatitude()));
            postParams.put("province", bdLocation.getProvince());
            postParams.put("city", bdLocation.getCity());
            postParams.put("cityCode", bdLocation.getCityCode());
            reqPost("https://api.school-app.example/stuhd/user/searchschool", postParams, flag, callback, false);
        } else {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("key", keyword);
            postParams.put("page", String.valueOf(page));
            reqPost("https://api.school-app.example/stuhd/user/searchschool", postParams, flag, callback, false);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_top_left:
                finish();
                break;
            case R.id.image_delete:
                // Clearing the text fires onTextChanged, which empties the results and shows the
                // history.
                searchEditText.setText("");
                break;
            case R.id.search_school_click:
                showCityPicker();
                break;
        }
    }

    @Override
    protected void onCitySelected(SelectItemEntity entity) {
        super.onCitySelected(entity);
        if (entity != null) {
            // Any open county or school-list screens are finished first, so the new school list is
            // not stacked on older area screens.
            EkwStudentApp.getInstance().finishActivity(SelectSchoolHDActivity.class);
            EkwStudentApp.getInstance().finishActivity(SelectCountyHDActivity.class);
            openSelectSchool(entity.getCountyId(), entity.getNames());
        }
    }

    private void openSelectSchool(String countyId, String zone) {
        Intent intent = new Intent(this, SelectSchoolHDActivity.class);
        intent.putExtra("countyId", countyId);
        intent.putExtra("zone", zone);
        intent.putExtra("location", bdLocation);
        intent.putExtra("lockType", lockType);
        intent.putExtra("type", type);
        startActivity(intent);
        // This search screen is closed too, so back from the school list skips it.
        finish();
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        LogUtils.info(className, requestCode + "===>" + result);
        progressView.setVisibility(View.GONE);
        switch (requestCode) {
            case REQ_SCHOOL_SEARCH://refresh
                schoolRecyclerView.loadComplete();
                historyLayout.setVisibility(View.GONE);
                searchSchoolLayout.setVisibility(View.VISIBLE);
                // A fresh search replaces the whole list; an empty reply shows a toast, clears the
                // adapter and returns early.
                schools = JsonParser.parseList(result, SearchSchoolEntity.class);
                if (StringUtils.isListEmpty(schools)) {
                    ToastUtil.getInstance().show(activity, "没有找到你搜索的数据~", true);
                    schoolAdapter.clearData();
                    return;
                }
                schoolAdapter.clearDataSilently();
                schoolAdapter.setKeyword(keyword);
                schoolAdapter.setData(schools);
                break;
            case REQ_SCHOOL_SEARCH_LOAD_MORE://load more
                schoolRecyclerView.loadComplete();
                historyLayout.setVisibility(View.GONE);
                searchSchoolLayout.setVisibility(View.VISIBLE);
                List<SearchSchoolEntity> schoolsMore = JsonParser.parseList(result,
                        SearchSchoolEntity.class);
                // An empty extra page leaves schools unchanged but still rebinds it below, after a
                // toast.
                if (StringUtils.isListEmpty(schoolsMore)) {
                    ToastUtil.getInstance().show(activity, "没有更多数据~", true);
                } else {
                    schools.addAll(schoolsMore);
                }
                schoolAdapter.clearDataSilently();
                schoolAdapter.setKeyword(keyword);
                schoolAdapter.setData(schools);

                break;
        }

    }

    @Override
    public void onReqFailure(int code, String msg, int requestCode) {
        NetWorkUtil.handleRequestError(code, getApplicationContext(), msg, true);
        progressView.setVisibility(View.GONE);
        switch (requestCode) {
            case REQ_SCHOOL_SEARCH://refresh
            case REQ_SCHOOL_SEARCH_LOAD_MORE://load more
                // Ends the list's loading state after an error, so the load-more gesture can fire
                // again.
                schoolRecyclerView.loadComplete();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch outside the search box hides the keyboard and the cursor
            if (!InputHelper.isTouchInViews(ev.getRawX(), ev.getRawY(), searchEditText)) {
                StringUtils.hideSoftInput(searchEditText);
                searchEditText.setCursorVisible(false);
            } else {
                searchEditText.setCursorVisible(true);
            }
        }
        // The keyboard handling above does not consume the event; it always continues to normal
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so with page 2 shown, this asks for page 3.
        page++;
        requestSchools(REQ_SCHOOL_SEARCH_LOAD_MORE);
    }

    @Override
    public void onItemChildClick(RecyclerBaseAdapter adapter, View childView, int pos) {
        // The child position is shifted by one to index the adapter's data, and the whole list is
        // then redrawn.
        adapter.data.remove(pos - 1);
        adapter.notifyDataSetChanged();
    }

    private void fillSearchFromHistory(int pos) {
        if (histories != null && histories.size() > 0) {
            if (pos <= histories.size()) {
                String data = histories.get(pos);
                // the history text is set with the input filter switched off
                searchEditText.setFilters(new InputFilter[]{noFilter});
                // setText passes through the active filters, so with textFilter in place a stored
                // name containing a rejected character would be dropped entirely. The watcher then
                // searches the inserted name, and the normal filter is restored afterwards.
                searchEditText.setText(data);
                searchEditText.setFilters(new InputFilter[]{textFilter});
            }
        }
    }

    private void selectSchool(int pos) {
        try {
            // The list index is one less than the adapter position, so position 1 reads
            // schools.get(0). An out-of-range position throws, and the catch below swallows it.
            SearchSchoolEntity data = schools.get(pos - 1);
            if (data != null) {
                LoginSchoolBean schoolBean = new LoginSchoolBean();
                schoolBean.setName(data.getSchool_name().trim().toString());
                schoolBean.setCity_id(data.getCity_id());
                schoolBean.setId(data.getSchool_id());
                schoolBean.setSt_id(data.getStudy_section());
                schoolBean.setUrl("");
                StringBuilder sb = new StringBuilder();
                // The zone is built as province-city-county from the result, for example "P-C-D".
                schoolBean.setZone(sb.append(data.getProvince_name()).append("-")
                        .append(data.getCity_name()).append("-").append(data.getCounty_name()).toString());
                schoolBean.setCountyId(data.getCounty_id());

                SharedPrefsUtils.putSchoolSelect(activity, "REAL_SELECTED_SCHOOL", JsonParser.toJson(schoolBean));
                Intent mIntent = new Intent(this, LoginMainHDActivity.class);
                // The type is forwarded only when it is "8" or "6"; any other value, including
                // null, becomes "5".
                mIntent.putExtra("type", !"8".equals(type) && !"6".equals(type) ? "5" : type);
                mIntent.putExtra("location", bdLocation);
                mIntent.putExtra("region", schoolBean);
                mIntent.putExtra("lockType", lockType);
                startActivity(mIntent);

                // The pick is recorded in history after the login screen is started, and
                // clearSelection then runs.
                saveHistory(data.getSchool_name());
                clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyboardDelayed() {
        Timer timer = new Timer();
        keyboardTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        }, 998);
    }
}
