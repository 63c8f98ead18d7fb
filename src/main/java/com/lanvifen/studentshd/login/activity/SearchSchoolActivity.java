/*
 * Lets the user search for a school by a keyword typed in Chinese. When the field is empty it
 * shows the saved history, and otherwise it shows paged server results; picking a result stores it
 * and opens the login screen. onCreate reads the extras, finds the views, attaches listeners and
 * builds both lists, in that order. Each text change resets page and sends a first-page search
 * (code 129), and each load-more sends the next page (code 130). Both replies go through
 * onReqSuccess or onReqFailure. The keyword, page and schoolList fields are shared by the watcher,
 * the request code and the click handlers, so they must stay in step.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import com.charcheck.text.util.CharChecker;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.rvhelp.decoration.SpaceItemDecorationBuilder;
import com.lanvifen.rvhelp.listener.OnItemChildClickListener;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.SchoolHistoryAdapter;
import com.lanvifen.studentshd.adapter.SearchSchoolAdapter;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SearchSchoolEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, history-row child-click, load-more and request listener, so every
 * callback in the class works on the same fields.
 */
public class SearchSchoolActivity extends UserBaseNoLoginAct implements View.OnClickListener, OnItemChildClickListener,
        RefreshRecyclerView.LoadingListener , NetWorkAct.RequestListener {
    private EditText searchEdit;
    private ImageView deleteIcon;
    private ImageView backIcon;
    private RefreshRecyclerView resultRecyclerView;
    private RefreshRecyclerView historyRecyclerView;
    private LinearLayoutManager resultLayoutManager;
    private LinearLayoutManager historyLayoutManager;
    private LinearLayout resultLayout;
    private LinearLayout historyLayout;
    private RelativeLayout clickLayout;

    /**
     * Back to 1 on each change of the keyword, and rises by one on each load-more.
     */
    private int page = 1;//当前请求页码

    /**
     * Holds the results shown so far: a first-page reply replaces it and a load-more reply appends
     * to it, and click positions index into it.
     */
    private List<SearchSchoolEntity> schoolList = new ArrayList<>();
    private ArrayList<String> historyList = new ArrayList<>();
    private SearchSchoolAdapter resultAdapter;
    private SchoolHistoryAdapter historyAdapter;

    /**
     * The trimmed text of searchEdit, updated on every change; requests send it, and stale
     * first-page replies are checked against it.
     */
    private String keyword;
    private View progressView;
    private Timer keyboardTimer;
    /**
     * Read from the intent; onSchoolClick passes it on only when it equals "6", and otherwise
     * sends "5" (including when it is null).
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        // Extras are read first because initData and requestSearch depend on location.
        readIntentExtras();
        initViews();
        // The text watcher calls resultAdapter, which initData creates, so no text may be set
        // between these two calls.
        setListeners();
        initData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            location = intent.getParcelableExtra("bdLocation");
            // Defaults to 0 when the extra is absent; it is passed on unchanged to the login
            // screen.
            locationType = intent.getIntExtra("lockType", 0);
            type = intent.getStringExtra("type");
        }
    }

    private void initViews() {
        progressView = findViewById(R.id.progress_v);
        backIcon = (ImageView) findViewById(R.id.image_top_left);
        searchEdit = (EditText) findViewById(R.id.et_search_school);
        // Focus is requested here so the delayed keyboard opens on this field.
        searchEdit.setEnabled(true);
        searchEdit.requestFocus();
        deleteIcon = (ImageView) findViewById(R.id.image_delete);
        resultRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_search_school);
        resultLayout = (LinearLayout) findViewById(R.id.search_school_ll);
        historyLayout = (LinearLayout) findViewById(R.id.search_histroy_ll);
        clickLayout = (RelativeLayout) findViewById(R.id.search_school_click);
        historyRecyclerView = (RefreshRecyclerView) findViewById(R.id.rv_search_histroy);
        setTitleBarColor(Color.rgb(255, 255, 255));
    }

    private void setListeners() {
        // Every edit goes through inputFilter, so only Chinese characters reach the watcher below.
        searchEdit.setFilters(new InputFilter[]{inputFilter});
        backIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        clickLayout.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // page goes back to 1 before any request, so a new keyword never continues from an
                // older keyword's page count.
                keyword = s.toString().trim();
                page = 1;
                if (StringUtils.isEmpty(keyword)) {
                    deleteIcon.setVisibility(View.GONE);
                    // An empty field clears the old results and shows the history; this also runs
                    // when the delete icon empties the text.
                    resultAdapter.clearData();
                    historyLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                    // A search is sent on every non-empty change. For example, typing two
                    // characters sends two requests, and requestSearch drops the first reply if it
                    // arrives after the second change.
                    requestSearch(129);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        showKeyboardDelayed();
    }

    /**
     * Sets up the result list with load-more on and pull-to-refresh off, so onLoadMore drives
     * paging and onRefresh is never needed.
     */
    private void initResultList() {
        int interval = 12;
        SpaceItemDecorationBuilder.create().setOrientation(LinearLayoutManager.VERTICAL).setOffset(0).setSpace(interval);

        resultLayoutManager = new LinearLayoutManager(this);
        resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(resultLayoutManager);
        resultAdapter = new SearchSchoolAdapter(this);

        resultRecyclerView.setAdapter(resultAdapter);
        resultRecyclerView.setRefreshEnabled(false);
        resultRecyclerView.setLoadMoreEnabled(true);
        resultRecyclerView.setLoadingListener(this);

        resultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int realPosition) {
                onSchoolClick(realPosition);
            }
        });
    }

    /**
     * Appends the school name only if it is not already present (checked with a linear equals
     * scan), then saves the whole list at once. A repeated pick therefore leaves both the order
     * and the stored value unchanged.
     */
    private void addSchoolToHistory(String text) {
        int size = historyList.size();
        boolean isNeed = true;
        if (size > 0) {
            for (String key : historyList) {
                if (text.equals(key)) {
                    isNeed = false;
                    break;
                }
            }
        }
        if (isNeed) {
            historyList.add(text);
            AppPrefs.setSchoolSelectValue(activity, "histroys_school", JsonBuilder.toJsonString(historyList));
        }
    }

    private void initData() {
        ensureLocation();
        initHistoryList();
        initResultList();
    }

    /**
     * Starts locating only when the intent brought no location; until one is set, requestSearch
     * sends just the keyword and page.
     */
    private void ensureLocation() {
        if (location == null) {
            startLocation();
        }
    }

    /**
     * Provinces come from the "REAL_PCC" cache, or are reloaded when it is absent. historyList is
     * replaced by the parsed prefs value, which is null before any school was picked; an empty list
     * then takes its place, so that picks and removals reach the saved history.
     */
    private void initHistoryList() {
        //读取本地缓存的省份列表，没有则重新加载
        String value = AppPrefs.getSchoolSelectValue(activity, "REAL_PCC");
        if (value != null) {
            provinces = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(value, ProvinceEntity.class);
        } else {
            loadAreaList(false);
        }
        //查询本地SP存储的历史记录
        String hishValue = AppPrefs.getSchoolSelectValue(activity, "histroys_school");
        historyList = (ArrayList<String>) JsonBuilder.toObjectArray(hishValue, String.class);

        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
        }

        int interval = 12;
        SpaceItemDecorationBuilder.create().setOrientation(LinearLayoutManager.VERTICAL).setOffset(0).setSpace(interval);

        historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        // The history list turns off load-more, and its row children route to onItemChildClick for
        // removal.
        historyAdapter = new SchoolHistoryAdapter(activity, historyList);

        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setRefreshEnabled(false);
        historyRecyclerView.setLoadMoreEnabled(false);
        historyAdapter.setItemChildClickListener(this);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int realPosition) {
                onHistoryClick(realPosition);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending keyboard task from running after the views are
        // gone.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        // The history is saved again at teardown; the try block keeps a failure here from crashing
        // the close.
        try {
            AppPrefs.setSchoolSelectValue(activity, "histroys_school", JsonBuilder.toJsonString(historyList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both request codes go through here: 129 for a first page and 130 for the next page. keyword
     * and page are read when the call is made.
     */
    private void requestSearch(int req) {
        progressView.setVisibility(View.VISIBLE);
        // The keyword is captured at send time so the reply can be matched to the text that
        // produced it.
        final String sentKeyword = keyword;
        // Only first-page searches get the staleness check. For example, if "北" is sent and the
        // field then reads "北京", the reply for "北" only hides the spinner and never replaces the
        // list. Load-more replies and all failures go straight to the activity.
        NetWorkAct.RequestCallback callback = req != 129 ? this : new NetWorkAct.RequestCallback() {
            @Override
            public void onReqSuccess(String result, int requestCode) {
                if (sentKeyword != null && sentKeyword.equals(keyword)) {
                    SearchSchoolActivity.this.onReqSuccess(result, requestCode);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailure(int code, String msg, int requestCode) {
                SearchSchoolActivity.this.onReqFailure(code, msg, requestCode);
            }
        };
        // When a location is known, the request also carries longitude, latitude, province, city
        // and city code; otherwise only key and page are sent.
        if (location != null) {
            reqPost("https://api.example/stuhd/user/searchschool", new String[]{"key", "page", "longitude", "latitude", "province", "city", "cityCode"}, new String[]{keyword, String.valueOf(page), String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), location.getProvince(), location.getCity(), location.getCityCode()}, req, callback, false);
        } else {
            reqPost("https://api.example/stuhd/user/searchschool", new String[]{"key", "page"}, new String[]{keyword, String.valueOf(page)}, req, callback, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete:
                // Clearing the text triggers the watcher's empty branch, which hides the delete
                // icon and shows the history again.
                searchEdit.setText("");
                break;
            case R.id.image_top_left:
                finish();
                break;
            case R.id.search_school_click:
                finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReqSuccess(String result, int req) {
        LogUtils.info(tag, req + "===>" + result);
        progressView.setVisibility(View.GONE);
        switch (req) {
            case 129:
                // The load-more footer is finished before the empty check, so an empty first page
                // does not leave it spinning.
                resultRecyclerView.loadComplete();
                historyLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                // A first-page reply replaces schoolList. An empty or unparsable result shows a
                // toast, clears the adapter and returns without calling setData.
                schoolList = JsonBuilder.toObjectArray(result, SearchSchoolEntity.class);
                if (StringUtils.isEmpty(schoolList)) {
                    ToastManager.getInstance().showToast(activity, "没有找到你搜索的数据~", true);
                    resultAdapter.clearData();
                    return;
                }

                resultAdapter.resetData();
                resultAdapter.setKeyword(keyword);
                resultAdapter.setData(schoolList);
                break;
            case 130:
                resultRecyclerView.loadComplete();
                historyLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                List<SearchSchoolEntity> schoolListMore = JsonBuilder.toObjectArray(result, SearchSchoolEntity.class);
                if (StringUtils.isEmpty(schoolListMore)) {
                    ToastManager.getInstance().showToast(activity, "没有更多数据~", true);
                } else {
                    // Next-page rows are appended; an empty page keeps the current list, and the
                    // adapter is refilled from schoolList either way.
                    schoolList.addAll(schoolListMore);
                }

                resultAdapter.resetData();
                resultAdapter.setKeyword(keyword);
                resultAdapter.setData(schoolList);
                break;

        }
    }

    @Override
    public void onReqFailure(int code, String msg, int req) {
        NetWorkUtil.showRequestError(code, getApplicationContext(), msg, true);
        progressView.setVisibility(View.GONE);

        switch (req) {
            case 129:
            case 130:
                resultRecyclerView.loadComplete();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked: a press outside searchEdit hides the keyboard and cursor,
        // and a press inside shows the cursor again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 把操作放在用户点击的时候
            if (!InputFieldUtils.isTouchInside(ev.getRawX(), ev.getRawY(), searchEdit)) {//非EditText区域
                StringUtils.hideKeyboard(searchEdit);
                searchEdit.setCursorVisible(false);
            } else {
                searchEdit.setCursorVisible(true);
            }
        }
        // The event is always passed on, so the keyboard handling never blocks normal touch
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Left empty because refresh is disabled on both lists.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // page rises before the request so the next page is asked for with the current keyword.
        page++;
        requestSearch(130);
    }

    @Override
    public void onItemChildClick(RecyclerBaseAdapter baseQuickAdapter, View view, int i) {
        // Positions from the adapter are one above the list index, so position 1 removes element
        // 0; the whole list is then redrawn.
        baseQuickAdapter.data.remove(i - 1);
        baseQuickAdapter.notifyDataSetChanged();
    }

    private void onHistoryClick(int position) {
        if (historyList != null && historyList.size() > 0) {
            // The same offset applies here: position 1 reads historyList element 0. Setting the
            // text then runs the watcher, which starts a search.
            String historyText = historyList.get(position - 1);
            searchEdit.setText(historyText);
        }
    }

    /**
     * If any inserted character fails CharChecker.isChinese, the whole insertion is replaced by
     * nothing. For example, pasting "北京a" adds nothing. A deletion has an empty source, so the
     * loop does not run and the deletion goes through.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!CharChecker.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return source;
        }
    };

    /**
     * Any exception while building or launching is caught and printed, so a bad row leaves the
     * user on this screen instead of crashing.
     */
    private void onSchoolClick(int realPosition) {
        try {
            //友盟选择学校事件
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode209);
            // Positions are offset by one here too: realPosition 1 picks schoolList element 0.
            SearchSchoolEntity classInfoEntity = schoolList.get(realPosition - 1);
            if (classInfoEntity != null) {
                LoginSchoolBean loginSchoolBean = new LoginSchoolBean();
                loginSchoolBean.setName(classInfoEntity.getSchool_name().trim().toString());
                loginSchoolBean.setCity_id(classInfoEntity.getCity_id());
                loginSchoolBean.setId(classInfoEntity.getSchool_id());
                loginSchoolBean.setSt_id(classInfoEntity.getStudy_section());
                loginSchoolBean.setUrl("");
                // Zone joins province, city and county with hyphens, for example "P-C-X" from
                // those three names.
                loginSchoolBean.setZone(classInfoEntity.getProvince_name() + "-" + classInfoEntity.getCity_name() + "-" + classInfoEntity.getCounty_name());
                loginSchoolBean.setCountyId(classInfoEntity.getCounty_id());
                // The chosen school is stored under "REAL_SELECTED_SCHOOL" before the login screen
                // starts, and is also passed in the intent as "region".
                AppPrefs.setSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL", JsonBuilder.toJsonString(loginSchoolBean));
                Intent intent = new Intent(this, LoginMainHDActivity.class);
                if ("6".equals(type)) {
                    intent.putExtra("type", type);
                } else {
                    intent.putExtra("type", "5");
                }
                intent.putExtra("location", location);
                intent.putExtra("region", loginSchoolBean);
                intent.putExtra("lockType", locationType);
                startActivity(intent);
                EkwStudentApp.getInstance().finishRealLogin();
                // The school name is added to history only after the login screen has been started
                // and finishRealLogin has been called.
                addSchoolToHistory(classInfoEntity.getSchool_name());
                clearLoginCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the keyboard on searchEdit after 998 ms; onDestroy cancels the Timer.
     */
    private void showKeyboardDelayed() {
        // Display the keyboard after a short delay.
        keyboardTimer = new Timer();
        // TimerTask runs on the Timer's own background thread, not the main thread.
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(searchEdit, 0);
            }
        }, 998);
    }
}
