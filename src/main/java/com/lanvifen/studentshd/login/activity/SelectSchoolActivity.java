/*
 * Shows the schools of one county in four swipeable pages, all schools and then those whose st_id
 * is "1", "2" and "3", and hands the tapped school on to the login screen. onCreate reads the
 * county, zone, type and location from the launching intent, builds the four pages and posts the
 * county id with request code 104, and onReqSuccess stores the parsed answer in globalSchools. The
 * other three lists are filtered from globalSchools whenever their tab is clicked or their page is
 * selected, and each setup method rebuilds its page's adapter, decorations and side bar from the
 * matching field. Picking another area reloads the schools, and tapping a school saves it to
 * preferences before the login screen starts.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.rvhelp.decoration.DividerItemDecoration;
import com.lanvifen.rvhelp.decoration.SpaceItemDecorationBuilder;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.rvhelp.siderbar.widget.SuperSideBar;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.LoginSchoolAdapter;
import com.lanvifen.studentshd.adapter.ViewListPagerAdapter;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page listener, click listener and request listener, so every callback below
 * reads and writes the same fields.
 */
public class SelectSchoolActivity extends UserBaseNoLoginAct implements ViewPager.OnPageChangeListener,
        View.OnClickListener, NetWorkAct.ReqResultListener {
    private ImageView backButton;
    private EditText searchEdit;
    private TextView cityText;
    private TextView changeCityText;
    private TextView tabGlobal, tabPrimary, tabMiddle, tabHigh;
    private ViewPager viewPager;
    /**
     * Holds the four inflated pages in page order: 0 is all schools and 1 to 3 are the st_id
     * filters "1" to "3". Tab clicks and onPageSelected rely on this order.
     */
    private List<View> pageViews = new ArrayList<>();
    private RefreshRecyclerView globalList, primaryList, middleList, highList;
    private SuperSideBar globalSideBar, primarySideBar, middleSideBar, highSideBar;
    /**
     * globalSchools is the full parsed response and stays null until the first request answers.
     * The other three are rebuilt from it by filterSchoolsByType, and they are never null once a
     * filter has run.
     */
    private ArrayList<LoginSchoolBean> globalSchools, primarySchools, middleSchools, highSchools;
    private TextView globalHint, primaryHint, middleHint, highHint;

    private LinearLayoutManager globalLayoutManager, primaryLayoutManager, middleLayoutManager, highLayoutManager;

    /**
     * Comes from the launching intent and is then replaced by each non-empty key given to
     * requestSchools. It is both sent with the request and stamped onto the chosen school.
     */
    private String countyId;
    private String zone;
    /**
     * Kept so each setup call can remove the decorations it added last time, instead of stacking
     * one more divider and spacing on every rebuild.
     */
    private DividerItemDecoration globalDivider, primaryDivider, middleDivider, highDivider;
    private SpaceItemDecorationBuilder globalItemDecoration, primaryItemDecoration, middleItemDecoration, highItemDecoration;
    private View globalEmptyView, primaryEmptyView, middleEmptyView, highEmptyView;
    private LoginSchoolAdapter globalAdapter, primaryAdapter, middleAdapter, highAdapter;
    private ImageView searchIcon;
    /**
     * Type string from the launching intent. It is passed on to search and decides the type sent
     * to the login screen in clickEntity.
     */
    private String schoolType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        // Starts loading the area list before the intent is read. requestSchools later reads
        // provinces from preferences again, or loads them when none are stored.
        loadAreaList(false);
        readIntentExtras();
        // Views must exist before listeners are bound and tabs are set up, since both use them
        // directly.
        initViews();
        bindClickListeners();
        initTabState();
        // Uses the county id from the intent, and "0" goes out as the st_id parameter.
        requestSchools(countyId, "0");
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Location and lock type go into fields declared by the base class. A missing location
            // makes initTabState start locating, and lockType falls back to 0 when absent.
            this.location = intent.getParcelableExtra("bdLocation");
            this.countyId = intent.getStringExtra("countyId");
            this.schoolType = intent.getStringExtra("type");
            this.zone = intent.getStringExtra("zone");
            this.locationType = intent.getIntExtra("lockType",0);
        }
    }

    private void initViews() {
        this.backButton = (ImageView) super.findViewById(R.id.image_top_left);
        this.searchEdit = (EditText) super.findViewById(R.id.et_search_school);
        // Not focusable, so a tap raises onClick and opens the search screen instead of editing
        // text here.
        this.searchEdit.setFocusable(false);
        this.searchIcon = (ImageView) super.findViewById(R.id.image_search);
        this.cityText = (TextView) super.findViewById(R.id.tv_city);
        this.changeCityText = (TextView) super.findViewById(R.id.tv_change_city);
        this.tabGlobal = (TextView) super.findViewById(R.id.login_tab_global);
        this.tabPrimary = (TextView) super.findViewById(R.id.login_tab_primary);
        this.tabMiddle = (TextView) super.findViewById(R.id.login_tab_middle);
        this.tabHigh = (TextView) super.findViewById(R.id.login_tab_heigh);
        this.viewPager = (ViewPager) super.findViewById(R.id.view_pager_school);
        // All four pages come from one layout, so each widget below is looked up inside its own
        // page view, where its id is unique, not in the activity.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View vGlobal = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        View vPrimary = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        View vMiddle = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        View vHigh = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        pageViews.add(vGlobal);
        pageViews.add(vPrimary);
        pageViews.add(vMiddle);
        pageViews.add(vHigh);
        // Page indices follow the add order above.
        this.viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        this.viewPager.addOnPageChangeListener(this);
        this.globalList = (RefreshRecyclerView) vGlobal.findViewById(R.id.rv_select_school);
        this.globalSideBar = (SuperSideBar) vGlobal.findViewById(R.id.side_bar);
        this.globalHint = (TextView) vGlobal.findViewById(R.id.tv_hint);
        this.globalEmptyView = vGlobal.findViewById(R.id.default_ll);

        this.primaryList = (RefreshRecyclerView) vPrimary.findViewById(R.id.rv_select_school);
        this.primarySideBar = (SuperSideBar) vPrimary.findViewById(R.id.side_bar);
        this.primaryHint = (TextView) vPrimary.findViewById(R.id.tv_hint);
        this.primaryEmptyView = vPrimary.findViewById(R.id.default_ll);

        this.middleList = (RefreshRecyclerView) vMiddle.findViewById(R.id.rv_select_school);
        this.middleSideBar = (SuperSideBar) vMiddle.findViewById(R.id.side_bar);
        this.middleHint = (TextView) vMiddle.findViewById(R.id.tv_hint);
        this.middleEmptyView = vMiddle.findViewById(R.id.default_ll);

        this.highList = (RefreshRecyclerView) vHigh.findViewById(R.id.rv_select_school);
        this.highSideBar = (SuperSideBar) vHigh.findViewById(R.id.side_bar);
        this.highHint = (TextView) vHigh.findViewById(R.id.tv_hint);
        this.highEmptyView = vHigh.findViewById(R.id.default_ll);
        setTitleBarColor(Color.rgb(255, 255, 255));
    }

    private void bindClickListeners() {
        this.backButton.setOnClickListener(this);
        this.searchEdit.setOnClickListener(this);
        this.searchIcon.setOnClickListener(this);
        this.changeCityText.setOnClickListener(this);
        this.tabGlobal.setOnClickListener(this);
        this.tabPrimary.setOnClickListener(this);
        this.tabMiddle.setOnClickListener(this);
        this.tabHigh.setOnClickListener(this);
    }

    @Override
    protected void onAreaSelected(SelectItemEntity selectItemEntity) {
        // The base class always runs first. A null selection stops there; otherwise the zone label
        // is updated and schools are reloaded for the picked county.
        super.onAreaSelected(selectItemEntity);
        if (selectItemEntity != null) {
            this.zone = selectItemEntity.getNames();
            this.cityText.setText(zone);
            requestSchools(selectItemEntity.getCountyId(), "0");
        }
    }

    /**
     * Loads the school list for a county. An empty key leaves the previously known countyId in
     * place, and the request is sent with that stored countyId, so it matches the county stamped
     * by clickEntity.
     */
    private void requestSchools(String key, String uid) {
        if (!TextUtils.isEmpty(key)) {
            this.countyId = key;
        }
        // Reloads provinces from the JSON stored under "REAL_PCC" on every request, and falls back
        // to loading the area list when nothing is stored.
        String pccs = AppPrefs.getSchoolSelectValue(activity, "REAL_PCC");
        if (pccs != null) {
            this.provinces = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(pccs, ProvinceEntity.class);
        } else {
            loadAreaList(false);
        }
        // Without a network only a toast is shown. No 104 callback follows, so the current lists
        // stay as they are.
        if (NetWorkUtil.isNetworkAvailable(activity)) {
            // Parameter names and values are paired by position: id gets countyId and st_id gets
            // uid. 104 is the request code matched in onReqSuccess and onReqFailure.
            reqPost("https://mapi.edu-app.example/stuhd/user/scgetschool", new String[]{"id", "st_id"},
                    new String[]{this.countyId, uid}, 104, this, true);
        } else {
            ToastManager.getInstance().showResourceToast(activity, R.string.no_net_hint, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top_left:
                finish();
                break;
            case R.id.tv_change_city:
                // Sends an analytics event, then shows the picker only when provinces are loaded;
                // with no provinces it loads the area list instead.
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode208);
                if (this.provinces == null || this.provinces.size() == 0) {
                    loadAreaList(true);
                } else {
                    showCityPicker();
                }
                break;
            case R.id.et_search_school:
            case R.id.image_search:
                // Both the search box and its icon open the search screen. The location extra is
                // added only when known, while type is always added, even when null.
                Intent intent = new Intent(activity, SearchSchoolHDActivity.class);
                if (this.location != null) {
                    intent.putExtra("bdLocation", this.location);
                }
                intent.putExtra("type", this.schoolType);
                startActivity(intent);
                break;
            case R.id.login_tab_global:
                // When the page actually changes, ViewPager also calls onPageSelected, which
                // highlights the tab and rebuilds the same list. The rebuild here also covers a
                // click on the tab already shown, whose highlight stays unchanged.
                viewPager.setCurrentItem(0);
                setupGlobalList();
                break;
            case R.id.login_tab_primary:
                viewPager.setCurrentItem(1);
                primarySchools = filterSchoolsByType("1");
                setupPrimaryList();
                break;
            case R.id.login_tab_middle:
                viewPager.setCurrentItem(2);
                middleSchools = filterSchoolsByType("2");
                setupMiddleList();
                break;
            case R.id.login_tab_heigh:
                viewPager.setCurrentItem(3);
                highSchools = filterSchoolsByType("3");
                setupHighList();
                break;

            default:
                break;
        }
    }

    /**
     * Returns a new list of the schools whose st_id equals key, kept in response order. A null or
     * empty globalSchools gives an empty list, never null. Example: st_ids "1", "3", "1" with key
     * "1" give the first and third schools.
     */
    private synchronized ArrayList<LoginSchoolBean> filterSchoolsByType(String key) {
        ArrayList<LoginSchoolBean> schools = new ArrayList<>();
        if (this.globalSchools != null && this.globalSchools.size() > 0) {
            for (LoginSchoolBean info : this.globalSchools) {
                if (key.equals(info.getSt_id())) {
                    schools.add(info);
                }
            }
        }
        return schools;
    }

    private void initTabState() {
        // Starts locating only when the intent brought no location.
        if (this.location == null) {
            startLocation();
        }
        cityText.setText(zone);
        // Resets all tabs, then marks the first tab as selected with the larger size and selected
        // color, matching page 0.
        resetTabColors();
        this.viewPager.setCurrentItem(0);
        this.tabGlobal.setTextColor(getResources().getColor(R.color.custom_text_color_3));
        this.tabGlobal.setTextSize(20);
        // Builds all four pages once so each has its adapter and empty view before any data
        // arrives. At this point the school lists have not been loaded yet.
        setupGlobalList();
        setupPrimaryList();
        setupMiddleList();
        setupHighList();
    }

    /**
     * Completes the selection: it fills in county and zone, stores the school as JSON under
     * "REAL_SELECTED_SCHOOL", then starts the login screen with the school as "region".
     */
    public void clickEntity(LoginSchoolBean info) {
        if (info == null) {
            return;
        }
        // County and zone are overwritten from this screen's current state, so the stored school
        // carries the last requested county and the shown zone.
        info.setCountyId(countyId);
        info.setName(info.getName().trim().toString());
        info.setZone(zone);
        AppPrefs.setSchoolSelectValue(activity, "REAL_SELECTED_SCHOOL", JsonBuilder.toJsonString(info));
        Intent intent = new Intent(SelectSchoolActivity.this, LoginMainHDActivity.class);
        // Type "6" passes through unchanged; any other value, null included, is sent as "5".
        if ("6".equals(schoolType)) {
            intent.putExtra("type", schoolType);
        } else {
            intent.putExtra("type", "5");
        }
        intent.putExtra("location", location);
        intent.putExtra("region", info);
        startActivity(intent);
        // Runs only after the login screen has been started with the saved school.
        clearLoginCache();
        EkwStudentApp.getInstance().finishRealLogin();
    }

    /**
     * Rebuilds the last page from highSchools with a new layout manager and adapter, refresh and
     * load-more turned off, its empty view, fresh decorations and side bar data. Decorations, side
     * bar and clicks all assume one header row ahead of the schools.
     */
    private synchronized void setupHighList() {
        this.highLayoutManager = new LinearLayoutManager(this);
        this.highLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.highList.setLayoutManager(this.highLayoutManager);
        this.highAdapter = new LoginSchoolAdapter(this, this.highSchools);
        this.highList.setAdapter(this.highAdapter);
        this.highList.setRefreshEnabled(false);
        this.highList.setLoadMoreEnabled(false);
        this.highList.setEmptyView(this.highEmptyView);
        // Removes the previous divider first, because without this each rebuild would add one
        // more.
        if (this.highDivider != null) {
            this.highList.removeItemDecoration(this.highDivider);
        }
        this.highDivider = new DividerItemDecoration(this, highSchools);
        this.highDivider.setHeaderCount(1);
        this.highList.addItemDecoration(this.highDivider);
        if (this.highItemDecoration != null) {
            this.highList.removeItemDecoration(this.highItemDecoration);
        }
        // Spacing of 16 between items and 4 at the edges, counting one header and no footer.
        this.highItemDecoration = SpaceItemDecorationBuilder.create().setHeaderCount(1).setFooterCount(0)
                .setSpace(16).setEdgeSpace(4);
        this.highList.addItemDecoration(this.highItemDecoration);
        this.highSideBar.setHintTextView(highHint)//设置HintTextView
                .setNeedShowHint(true) //设置是否需要显示HintTextView
                .setLayoutManager(highLayoutManager);    //设置RecyclerView的LayoutManager
        // Header count 1 here matches the decorations above and the click offset below.
        this.highSideBar.setHeaderCount(1);
        this.highSideBar.setData(highSchools).invalidate();
        this.highAdapter.setData(this.highSchools);
        this.highAdapter.notifyDataSetChanged();
        this.highAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Adapter positions count the header, so position 1 is highSchools index 0. The
                // field is read at click time, so the click follows the latest filtered list.
                clickEntity(highSchools.get(position - 1));
            }
        });
    }

    /**
     * Same rebuild as setupHighList, for middleSchools; callers refresh middleSchools through
     * filterSchoolsByType("2") first.
     */
    private synchronized void setupMiddleList() {
        this.middleLayoutManager = new LinearLayoutManager(this);
        this.middleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.middleList.setLayoutManager(this.middleLayoutManager);
        this.middleAdapter = new LoginSchoolAdapter(this, this.middleSchools);
        this.middleList.setAdapter(this.middleAdapter);
        this.middleList.setRefreshEnabled(false);
        this.middleList.setLoadMoreEnabled(false);
        this.middleList.setEmptyView(this.middleEmptyView);
        if (this.middleDivider != null) {
            this.middleList.removeItemDecoration(this.middleDivider);
        }
        this.middleDivider = new DividerItemDecoration(this, middleSchools);
        this.middleDivider.setHeaderCount(1);
        this.middleList.addItemDecoration(this.middleDivider);
        if (this.middleItemDecoration != null) {
            this.middleList.removeItemDecoration(this.middleItemDecoration);
        }
        this.middleItemDecoration = SpaceItemDecorationBuilder.create().setHeaderCount(1).setFooterCount(0)
                .setSpace(16).setEdgeSpace(4);
        this.middleList.addItemDecoration(this.middleItemDecoration);
        this.middleSideBar.setHintTextView(middleHint)//设置HintTextView
                .setNeedShowHint(true) //设置是否需要显示HintTextView
                .setLayoutManager(middleLayoutManager);    //设置RecyclerView的LayoutManager
        this.middleSideBar.setHeaderCount(1);
        this.middleSideBar.setData(middleSchools).invalidate();
        this.middleAdapter.setData(this.middleSchools);
        this.middleAdapter.notifyDataSetChanged();
        this.middleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Same one-row header offset as in setupHighList.
                clickEntity(middleSchools.get(position - 1));
            }
        });
    }

    /**
     * Same rebuild as setupHighList, for primarySchools; callers refresh primarySchools through
     * filterSchoolsByType("1") first.
     */
    private synchronized void setupPrimaryList() {
        this.primaryLayoutManager = new LinearLayoutManager(this);
        this.primaryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.primaryList.setLayoutManager(this.primaryLayoutManager);
        this.primaryAdapter = new LoginSchoolAdapter(this, this.primarySchools);
        this.primaryList.setAdapter(this.primaryAdapter);
        this.primaryList.setRefreshEnabled(false);
        this.primaryList.setLoadMoreEnabled(false);
        this.primaryList.setEmptyView(this.primaryEmptyView);
        if (this.primaryDivider != null) {
            this.primaryList.removeItemDecoration(this.primaryDivider);
        }
        this.primaryDivider = new DividerItemDecoration(this, primarySchools);
        this.primaryDivider.setHeaderCount(1);
        this.primaryList.addItemDecoration(this.primaryDivider);
        if (this.primaryItemDecoration != null) {
            this.primaryList.removeItemDecoration(this.primaryItemDecoration);
        }
        this.primaryItemDecoration = SpaceItemDecorationBuilder.create().setHeaderCount(1).setFooterCount(0)
                .setSpace(16).setEdgeSpace(4);
        this.primaryList.addItemDecoration(this.primaryItemDecoration);
        this.primarySideBar.setHintTextView(primaryHint)//设置HintTextView
                .setNeedShowHint(true) //设置是否需要显示HintTextView
                .setLayoutManager(primaryLayoutManager);    //设置RecyclerView的LayoutManager
        this.primarySideBar.setHeaderCount(1);
        this.primarySideBar.setData(primarySchools).invalidate();
        this.primaryAdapter.setData(this.primarySchools);
        this.primaryAdapter.notifyDataSetChanged();
        this.primaryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Same one-row header offset as in setupHighList.
                clickEntity(primarySchools.get(position - 1));
            }
        });
    }

    /**
     * Rebuilds the all-schools page from globalSchools the same way setupHighList does. It runs
     * after every response, so this page always shows the newest list.
     */
    private synchronized void setupGlobalList() {
        this.globalLayoutManager = new LinearLayoutManager(this);
        this.globalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.globalList.setLayoutManager(this.globalLayoutManager);
        this.globalAdapter = new LoginSchoolAdapter(this, this.globalSchools);
        this.globalList.setAdapter(this.globalAdapter);
        this.globalList.setRefreshEnabled(false);
        this.globalList.setLoadMoreEnabled(false);
        this.globalList.setEmptyView(globalEmptyView);
        if (this.globalDivider != null) {
            this.globalList.removeItemDecoration(this.globalDivider);
        }
        this.globalDivider = new DividerItemDecoration(this, globalSchools);
        this.globalDivider.setHeaderCount(1);
        this.globalList.addItemDecoration(this.globalDivider);
        if (this.globalItemDecoration != null) {
            this.globalList.removeItemDecoration(this.globalItemDecoration);
        }
        this.globalItemDecoration = SpaceItemDecorationBuilder.create().setHeaderCount(1).setFooterCount(0)
                .setSpace(16).setEdgeSpace(4);
        this.globalList.addItemDecoration(this.globalItemDecoration);
        this.globalSideBar.setHintTextView(globalHint)//设置HintTextView
                .setNeedShowHint(true) //设置是否需要显示HintTextView
                .setLayoutManager(this.globalLayoutManager);    //设置RecyclerView的LayoutManager
        this.globalSideBar.setHeaderCount(1);
        this.globalSideBar.setData(this.globalSchools).invalidate();
        this.globalAdapter.setData(this.globalSchools);
        this.globalAdapter.notifyDataSetChanged();
        this.globalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position 1 is the first school, because row 0 is the header.
                clickEntity(globalSchools.get(position - 1));
            }
        });
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        super.onReqSuccess(result, reqCode);
        switch (reqCode) {
            case 104:
                // Replaces the full list. The filtered lists keep their old content until their
                // tab or page is selected again.
                globalSchools = (ArrayList<LoginSchoolBean>) JsonBuilder.toObjectArray(result, LoginSchoolBean.class);
                // Returns to the first page so the new list is what the user sees. If another page
                // was showing, onPageSelected also rebuilds the global list.
                this.viewPager.setCurrentItem(0);
                setupGlobalList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int httpCode, String errString, int reqCode) {
        switch (reqCode) {
            case 104:
                // An empty, non-null list makes the empty view show instead of stale schools, and
                // keeps filterSchoolsByType returning empty lists.
                globalSchools = new ArrayList<>();
                this.viewPager.setCurrentItem(0);
                setupGlobalList();
                break;
            default:
                break;
        }
        // Shows the error for every failed request code, not only 104.
        NetWorkUtil.showRequestError(httpCode, getApplicationContext(), errString, true);
    }

    /**
     * Puts every tab back to the unselected look, color 6 at size 16. Callers then raise the
     * selected tab to color 3 at size 20.
     */
    private void resetTabColors() {
        this.tabGlobal.setTextColor(this.getResources().getColor(R.color.custom_text_color_6));
        this.tabPrimary.setTextColor(this.getResources().getColor(R.color.custom_text_color_6));
        this.tabMiddle.setTextColor(this.getResources().getColor(R.color.custom_text_color_6));
        this.tabHigh.setTextColor(this.getResources().getColor(R.color.custom_text_color_6));

        this.tabGlobal.setTextSize(16);
        this.tabPrimary.setTextSize(16);
        this.tabMiddle.setTextSize(16);
        this.tabHigh.setTextSize(16);
    }

    /**
     * Required by the page listener; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetTabColors();
        switch (position) {
            case 0:
                setupGlobalList();
                this.tabGlobal.setTextColor(this.getResources().getColor(R.color.custom_text_color_3));
                this.tabGlobal.setTextSize(20);
                break;
            case 1:
                primarySchools = filterSchoolsByType("1");
                setupPrimaryList();
                this.tabPrimary.setTextColor(this.getResources().getColor(R.color.custom_text_color_3));
                this.tabPrimary.setTextSize(20);
                break;
            case 2:
                middleSchools = filterSchoolsByType("2");
                setupMiddleList();
                this.tabMiddle.setTextColor(this.getResources().getColor(R.color.custom_text_color_3));
                this.tabMiddle.setTextSize(20);
                break;
            case 3:
                highSchools = filterSchoolsByType("3");
                setupHighList();
                this.tabHigh.setTextColor(this.getResources().getColor(R.color.custom_text_color_3));
                this.tabHigh.setTextSize(20);
                break;
            default:
                break;
        }
    }

    /**
     * Required by the page listener; nothing here depends on scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
