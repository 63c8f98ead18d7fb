/*
 * Lets the user search schools by keyword and pick one to log in with. Each text edit resets page
 * to 1 and posts a search with request code 129, and load-more advances page and posts code 130.
 * onReqSuccess replaces schools for 129 and appends to it for 130, then refills the adapter from
 * schools. When a location is known, its coordinates and area fields are added to every query.
 * Choosing a result stores it as the selected school, opens LoginMainHDActivity and adds the
 * school name to a history list kept in preferences. That list is shown while the box is empty,
 * and tapping an entry refills the box.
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

import com.baidu.location.BDLocation;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.rvhelp.adapter.RecyclerAdapter;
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
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.text.input.filter.CharValidator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSchoolHDActivity extends UserBaseNoLoginAct
        implements View.OnClickListener, OnItemChildClickListener, RefreshRecyclerView.LoadingListener,
        NetWorkAct.ReqResultListener {

    private ImageView backIcon, deleteIcon;
    private EditText searchEdit;
    private RefreshRecyclerView schoolList;
    private LinearLayout schoolLayout;
    private LinearLayout historyLayout;
    // 历史搜索记录
    private ArrayList<String> histories = new ArrayList<>();

    private RelativeLayout clickLayout;
    private RefreshRecyclerView historyList;
    private View progressView;
    private SchoolHistoryAdapter historyAdapter;
    private LinearLayoutManager historyLayoutManager;
    private SearchSchoolAdapter schoolAdapter;

    /**
     * Trimmed text from the last edit. It is sent as "key" and given to the adapter with
     * setKeyword.
     */
    private String keyword;
    /**
     * One-based page number sent with each request. Every edit resets it to 1 and each load-more
     * increments it.
     */
    private int page = 1;
    /**
     * The result list backing the adapter. selectSchool indexes into it, so it must stay in step
     * with what is displayed.
     */
    private List<SearchSchoolEntity> schools = new ArrayList<>();
    private LinearLayoutManager schoolLayoutManager;
    /**
     * Launch "type" extra. selectSchool passes "6" on unchanged and sends "5" for anything else.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school_hd);
        // Reads the launch extras. It must come before initData, whose loadLocation checks the
        // location field set here.
        onUidChanged();
        initProgressDialog();
        bindListeners();
        // Runs last and creates schoolAdapter, which the text watcher and onReqSuccess use.
        initData();
    }

    /**
     * 读取启动参数
     */
    private void onUidChanged() {
        Intent intent = getIntent();
        if (intent != null) {
            location = (BDLocation) intent.getParcelableExtra("bdLocation");
            locationType = intent.getIntExtra("lockType", 0);
            type = intent.getStringExtra("type");
        }
    }

    /**
     * 绑定子控件
     */
    private void initProgressDialog() {
        progressView = findViewById(R.id.progress_v);
        backIcon = (ImageView) findViewById(R.id.image_top_left);
        searchEdit = (EditText) findViewById(R.id.et_search_school);
        searchEdit.setEnabled(true);
        // Enabled and focused so that typing can start at once. The keyboard itself is raised
        // later by showKeyboardDelayed.
        searchEdit.requestFocus();
        deleteIcon = (ImageView) findViewById(R.id.image_delete);
        schoolList = (RefreshRecyclerView) findViewById(R.id.rv_search_school);
        schoolLayout = (LinearLayout) findViewById(R.id.search_school_ll);
        historyLayout = (LinearLayout) findViewById(R.id.search_histroy_ll);
        clickLayout = (RelativeLayout) findViewById(R.id.search_school_click);
        historyList = (RefreshRecyclerView) findViewById(R.id.rv_search_histroy);
        onLocationFailed(Color.rgb(0xff, 0xff, 0xff));
    }

    /**
     * 绑定各处点击事件、输入监听器
     */
    private void bindListeners() {
        // searchFilter is the normal filter. fillKeywordFromHistory swaps it out only briefly.
        searchEdit.setFilters(new InputFilter[] { searchFilter });
        backIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty edit sends a fresh request for the first page. The 129 reply
                // replaces the shown list, so the latest reply wins.
                keyword = s.toString().trim();
                page = 1;
                // Clearing the box empties the results and shows the history panel again instead
                // of sending a request.
                if (StringUtils.isEmpty(keyword)) {
                    deleteIcon.setVisibility(View.GONE);
                    schoolAdapter.clearAndNotify();
                    historyLayout.setVisibility(View.VISIBLE);
                    schoolLayout.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                    requestSchools(129);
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

    /**
     * 设置学校搜索列表
     */
    private void setupSchoolList() {
        SpaceItemDecorationBuilder.create().setSpanCount(1).setColor(0).setSpace(12);
        schoolLayoutManager = new LinearLayoutManager(this);
        schoolLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolList.setLayoutManager(schoolLayoutManager);
        schoolAdapter = new SearchSchoolAdapter(this);
        schoolList.setAdapter(schoolAdapter);
        // Pull-to-refresh is off and load-more is on, so the list calls onLoadMore (not onRefresh)
        // when it reaches the end.
        schoolList.setRefreshEnabled(false);
        schoolList.setLoadMoreEnabled(true);
        schoolList.setLoadingListener(this);
        schoolAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The raw list position is passed on, and selectSchool subtracts one to get the
                // index into schools.
                selectSchool(position);
            }
        });
    }

    /**
     * 存入搜索记录
     */
    private void setUid2(String uid2) {
        // Adds a name only if no entry equals it, and writes the whole list to "histroys_school"
        // at once. For example, with ["A"], saving "A" changes nothing, while saving "B" gives
        // ["A","B"].
        boolean isCanSave = true;
        if (histories.size() > 0) {
            for (String history : histories)
                if (uid2.equals(history))
                    isCanSave = false;
        }

        if (isCanSave) {
            histories.add(uid2);
            AppPrefs.setSchoolSelectValue(activity, "histroys_school", JsonBuilder.toJsonString(histories));
        }
    }

    /**
     * 初始化搜索list数据
     */
    private void initData() {
        // Starts locating if needed, then builds the history list before the school list.
        loadLocation();
        setupHistoryList();
        setupSchoolList();
    }

    /**
     * 尚未定位时开始定位
     */
    private void loadLocation() {
        if (location == null) {
            startLocation();
        }
    }

    /**
     * 设置学校搜索历史记录列表
     */
    private void setupHistoryList() {
        // --------- 搜索历史记录 ---------
        String areaJson = AppPrefs.getSchoolSelectValue(activity, "REAL_PCC");
        // Unlike the county screen, loadAreaList(false) runs here only when nothing is cached
        // under "REAL_PCC".
        if (areaJson != null)
            provinces = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(areaJson, ProvinceEntity.class);
        else
            loadAreaList(false);
        // Replaces the field with the stored list. The history panel is shown only when that list
        // has entries, and the same list object is handed to historyAdapter.
        histories = (ArrayList<String>) JsonBuilder.toObjectArray(AppPrefs.getSchoolSelectValue(activity, "histroys_school"), String.class);
        if (histories != null && histories.size() > 0)
            historyLayout.setVisibility(View.VISIBLE);
        else
            historyLayout.setVisibility(View.GONE);
        SpaceItemDecorationBuilder.create().setSpanCount(1).setColor(0).setSpace(12);
        historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(historyLayoutManager);
        historyAdapter = new SchoolHistoryAdapter(activity, histories);
        historyList.setAdapter(historyAdapter);
        historyList.setRefreshEnabled(false);
        historyList.setLoadMoreEnabled(false);
        historyAdapter.setOnItemChildClickListener(this);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                fillKeywordFromHistory(position);
            }
        });
        // --------- 搜索历史记录 END ---------
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The history is written again on exit. Any exception is printed and ignored, so
            // closing continues.
            AppPrefs.setSchoolSelectValue(activity, "histroys_school", JsonBuilder.toJsonString(histories));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求接口
     */
    private void requestSchools(int reqCode) {
        // The progress view is shown for each request and hidden in both onReqSuccess and
        // onReqFailure.
        progressView.setVisibility(View.VISIBLE);
        // With a location, seven fields are sent. Without one, only the keyword and page are sent.
        if (location != null) {
            reqPost("https://mapi.example/stuhd/user/searchschool",
                    new String[] { "key", "page", "longitude", "latitude", "province", "city", "cityCode" },
                    new String[] { keyword, String.valueOf(page), String.valueOf(location.getLongitude()),
                            String.valueOf(location.getLatitude()), location.getProvince(), location.getCity(),
                            location.getCityCode() },
                    reqCode, this, false);
        } else {
            reqPost("https://mapi.example/stuhd/user/searchschool", new String[] { "key", "page" }, new String[] { keyword, String.valueOf(page) }, reqCode, this,
                    false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_school_click: // 切换县城
                showCityPicker();
                break;
            case R.id.image_delete:
                // Setting empty text fires the text watcher, which clears the results and shows
                // the history panel.
                searchEdit.setText("");
                break;
            case R.id.image_top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onAreaSelected(SelectItemEntity areaData) {
        super.onAreaSelected(areaData);
        if (areaData != null) {
            // Finishes existing instances of both screens through the app before opening a fresh
            // school screen for the picked county.
            EkwStudentApp.getInstance().finishActivity(SelectSchoolHDActivity.class);
            EkwStudentApp.getInstance().finishActivity(SelectCountyHDActivity.class);
            openSelectSchool(areaData.getCountyId(), areaData.getNames());
        }
    }

    private void openSelectSchool(String countyId, String countyName) {
        Intent intent = new Intent(this, SelectSchoolHDActivity.class);
        intent.putExtra("countyId", countyId);
        intent.putExtra("zone", countyName);
        intent.putExtra("location", location);
        intent.putExtra("lockType", locationType);
        intent.putExtra("type", type);
        startActivity(intent);
        // This screen also closes after launching school selection.
        finish();
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        LogUtils.debug(tag, reqCode + "===>" + result);
        progressView.setVisibility(View.GONE);
        switch (reqCode) {
            case 129: // 搜索
                schoolList.completeLoading();
                historyLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                // A 129 reply replaces schools entirely. An empty list shows a toast and clears
                // the adapter.
                schools = JsonBuilder.toObjectArray(result, SearchSchoolEntity.class);
                if (StringUtils.isEmptyList(schools)) {
                    ToastManager.getInstance().showToast(activity, "没有找到你搜索的数据~", true);
                    schoolAdapter.clearAndNotify();
                } else {
                    // The adapter is cleared and refilled rather than appended to, so only this
                    // reply's results are shown.
                    schoolAdapter.clearData();
                    schoolAdapter.setKeyword(keyword);
                    schoolAdapter.addItems(schools);
                }
                break;
            case 130: // 加载更多
                schoolList.completeLoading();
                historyLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                // A 130 reply is appended to schools, and the adapter is then rebuilt from the
                // full list. For example, 20 shown plus 10 new gives 30 rows.
                List<SearchSchoolEntity> temp = JsonBuilder.toObjectArray(result, SearchSchoolEntity.class);
                if (StringUtils.isEmptyList(temp)) {
                    ToastManager.getInstance().showToast(activity, "没有更多数据~", true);
                } else {
                    schools.addAll(temp);
                }
                schoolAdapter.clearData();
                schoolAdapter.setKeyword(keyword);
                schoolAdapter.addItems(schools);
                break;
        }
    }

    @Override
    public void onReqFailure(int errorType, String msg, int reqCode) {
        NetWorkUtil.showRequestError(errorType, getApplicationContext(), msg, true);
        progressView.setVisibility(View.GONE);
        switch (reqCode) {
            case 129:
            case 130:
                // Both search codes stop the list's loading indicator. The page number is left as
                // it was.
                schoolList.completeLoading();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down outside the box hides the keyboard and cursor, and one inside shows the
            // cursor. The event is still dispatched normally afterwards.
            if (!InputFieldUtils.isTouchInView(ev.getRawX(), ev.getRawY(), searchEdit)) {
                StringUtils.hideSoftInput(searchEdit);
                searchEdit.setCursorVisible(false);
            } else {
                searchEdit.setCursorVisible(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh() {
        // 搜索可以不刷新
    }

    @Override
    public void onLoadMore() {
        page++;
        // Uses the current keyword and the advanced page number.
        requestSchools(130);
    }

    @Override
    public void onItemChildClick(RecyclerAdapter adapter, View view, int position) {
        // Removes the entry at position minus one from the adapter's data. Position 1 removes
        // index 0.
        adapter.data.remove(position - 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 在输入框中填充历史输入
     */
    private void fillKeywordFromHistory(int position) {
        if (histories != null && histories.size() > 0) {
            // Position 1 maps to the first history entry.
            String keyword = histories.get(position - 1);
            // A filter that returns null keeps the inserted text as is, so the history text skips
            // the character check. searchFilter is put back right after, and setText still fires
            // the watcher and a search.
            searchEdit.setFilters(new InputFilter[] { blnakFilter });
            searchEdit.setText(keyword);
            searchEdit.setFilters(new InputFilter[] { searchFilter });
        }
    }

    private void selectSchool(int position) {
        try {
            MobclickAgent.onEvent(activity, UmengEventReporter.eventCode209);
            // Position minus one indexes schools. Any exception in this method is caught and
            // printed, which leaves the screen unchanged.
            SearchSchoolEntity schoolEntity = schools.get(position - 1);
            if (schoolEntity != null) {
                LoginSchoolBean loginSchoolBean = new LoginSchoolBean();
                loginSchoolBean.setName(schoolEntity.getSchool_name().trim().toString());
                loginSchoolBean.setCity_id(schoolEntity.getCity_id());
                loginSchoolBean.setId(schoolEntity.getSchool_id());
                loginSchoolBean.setSt_id(schoolEntity.getStudy_section());
                loginSchoolBean.setUrl("");
                loginSchoolBean
                        .setZone(schoolEntity.getProvince_name() + "-" + schoolEntity.getCity_name() + "-" + schoolEntity.getCounty_name());
                loginSchoolBean.setCountyId(schoolEntity.getCounty_id());
                // Stored as JSON under "REAL_SELECTED_SCHOOL" before the login screen starts.
                AppPrefs.setSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL", JsonBuilder.toJsonString(loginSchoolBean));
                // 跳转登录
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
				// Runs after the login screen is launched. The history entry is then saved and the
				// login cache cleared.
				EkwStudentApp.getInstance().finishRealLogin();
				setUid2(schoolEntity.getSchool_name());
				clearLoginCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延时显示键盘
     */
    private void showKeyboardDelayed() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        };
        // Runs once after 998 ms on the Timer's own thread, giving the layout time before the
        // keyboard is requested.
        timer.schedule(task, 998);
    }

    /**
     * Checks each inserted character with CharValidator. If any one of them fails, the whole
     * insertion is dropped by returning "". For example, nothing is inserted from a
     * three-character paste when one character fails.
     */
    private InputFilter searchFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!CharValidator.isAllowedChar(src.charAt(i))) {
                    return "";
                }
            }
            return src;
        }
    };

    private InputFilter blnakFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            return null;
        }
    };

}
