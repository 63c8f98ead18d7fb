/*
 * Shows a school picker with four tabs: all schools, then three subsets taken from the same list
 * by st_id "1", "2" and "3". One request (code 104) for the current county fills allSchools. Each
 * sub-tab list is rebuilt by filtering allSchools only when its page is selected, and each refresh
 * method recreates that tab's adapter, decoration and side bar from its list. Confirming a city in
 * the base class's picker resets zone and reloads the schools for that county. Tapping a school
 * saves it to preferences and opens the login screen with a login type derived from the incoming
 * type.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.rvhelp.divider.SectionDecoration;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.rvhelp.siderbar.widget.SuperSideBar;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.magicIndicator.CommonNavigator;
import com.lanvifen.studentshd.global.customview.magicIndicator.LinePagerIndicator;
import com.lanvifen.studentshd.global.customview.magicIndicator.MagicIndicator;
import com.lanvifen.studentshd.global.customview.magicIndicator.NavigatorAdapter;
import com.lanvifen.studentshd.global.customview.magicIndicator.SimplePagerTitleView;
import com.lanvifen.studentshd.global.customview.magicIndicator.ViewPagerBinder;
import com.lanvifen.studentshd.global.customview.magicIndicator.contract.NavigatorCallback;
import com.lanvifen.studentshd.global.customview.magicIndicator.base.PagerIndicator;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.login.adapter.LoginPagerAdapter;
import com.lanvifen.studentshd.login.adapter.LoginSelectSchoolAdapter;
import com.lanvifen.studentshd.login.entity.LoginSchoolBean;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the base class for province data, the city picker, bdLocation and lockType. It
 * overrides onReqSuccess for request 104 but calls super first, so the area-list reply (code 128)
 * still reaches the base.
 */
public class SelectSchoolHDActivity extends UserBaseNoLoginAct implements View.OnClickListener , ViewPager.OnPageChangeListener , NetWorkAct.RequestCallback{

    private ImageView topLeftImage;
    private EditText searchEdit;
    private ImageView searchImage;
    private TextView cityText;

    /**tab*/
    private List<View> tabViews = new ArrayList<>();
    /**
     * Pages follow the tabViews order: 0 is all schools, and pages 1 to 3 match the filter codes
     * used in onPageSelected.
     */
    private ViewPager viewPager;

    /**
     * Indexed like the pager pages; the navigator's getCount returns 0 while this is still null.
     */
    private List<String> tabTitles;

    /**
     * Display text of the chosen area. It is shown in cityText and copied onto the school the user
     * picks.
     */
    private String zone;
    private String loginType;
    /**
     * Last non-empty county id; sent as the id parameter of every school request and stored on the
     * chosen school.
     */
    private String countyId;

    /**
     * 全部
     */
    private ArrayList<LoginSchoolBean> allSchools;
    private LinearLayoutManager allLayoutManager;
    private RefreshRecyclerView allSchoolList;
    private SuperSideBar allSideBar;
    private TextView allHintView;
    private LoginSelectSchoolAdapter allAdapter;
    private SectionDecoration allSchoolDecoration;
    private View allEmptyView;
    /**
     * 小学
     */
    private ArrayList<LoginSchoolBean> primarySchools;
    /**
     * This list and the junior and senior lists stay null until their page is first selected, and
     * each is refiltered from allSchools on every selection.
     */
    private LinearLayoutManager primaryLayoutManager;
    private RefreshRecyclerView primarySchoolList;
    private SuperSideBar primarySideBar;
    private TextView primaryHintView;
    private LoginSelectSchoolAdapter primaryAdapter;
    private SectionDecoration primaryDecoration;
    private View primaryEmptyView;

    /**
     * 初中
     */
    private ArrayList<LoginSchoolBean> juniorSchools;
    private LinearLayoutManager juniorLayoutManager;
    private RefreshRecyclerView juniorSchoolList;
    private SuperSideBar juniorSideBar;
    private TextView juniorHintView;
    private LoginSelectSchoolAdapter juniorAdapter;
    private SectionDecoration juniorDecoration;
    private View juniorEmptyView;


    /**
     * 高中
     */
    private ArrayList<LoginSchoolBean> seniorSchools;
    private LinearLayoutManager seniorLayoutManager;
    private RefreshRecyclerView seniorSchoolList;
    private SuperSideBar seniorSideBar;
    private TextView seniorHintView;
    private LoginSelectSchoolAdapter seniorAdapter;
    private SectionDecoration seniorDecoration;
    private View seniorEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school_hd);
        // Requests the area list early without a loading indicator, so province data can be ready
        // before the user taps the city.
        loadAreaList(false);
        initIntentData();
        initViews();
        initMagicIndicator();
        // Must run after initIntentData and initViews: it writes zone into cityText and binds all
        // four lists, which are still null before any school data arrives.
        refreshLists();
        // Starts with the intent's countyId and st_id "0"; the reply comes back later through
        // onReqSuccess or onReqFailure under code 104.
        loadSchools(countyId, "0");
    }


    @Override protected void initStatusBar() {
        StatusBarUtils.setColor(this , getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Fills fields shared with the base (bdLocation, lockType) as well as this screen's county,
     * type and zone. lockType is 0 when the extra is absent, and with no intent every field keeps
     * its previous value.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bdLocation = intent.getParcelableExtra("bdLocation");
            countyId = intent.getStringExtra("countyId");
            loginType = intent.getStringExtra("type");
            zone = intent.getStringExtra("zone");
            lockType = intent.getIntExtra("lockType" , 0);
        }
    }

    private void initViews() {
        topLeftImage = findViewById(R.id.image_top_left);
        searchEdit = findViewById(R.id.et_search_school);
        searchImage = findViewById(R.id.image_search);
        cityText = findViewById(R.id.tv_city);
        searchImage.setOnClickListener(this);
        cityText.setOnClickListener(this);
        topLeftImage.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        // With focus turned off the search box does not take typing here; a tap goes to onClick,
        // which opens the search screen instead.
        searchEdit.setFocusable(false);

        viewPager = findViewById(R.id.view_pager_school);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All four pages inflate the same layout, so each page's views are looked up inside that
        // page's own root rather than through the activity.
        final View allLayout = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        final View primaryLayout = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        final View juniorLayout = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);
        final View seniorLayout = layoutInflater.inflate(R.layout.tab_login_select_school_layout, null);

        tabViews.add(allLayout);
        tabViews.add(primaryLayout);
        tabViews.add(juniorLayout);
        tabViews.add(seniorLayout);

        LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(tabViews);
        viewPager.setAdapter(loginPagerAdapter);
        // Page changes drive onPageSelected, which is where the sub-tab lists are filtered.
        viewPager.addOnPageChangeListener(this);
        /**
         * 全部
         */
        allSchoolList = (RefreshRecyclerView) allLayout.findViewById(R.id.rv_select_school);
        allSideBar = (SuperSideBar) allLayout.findViewById(R.id.side_bar);
        allHintView = (TextView) allLayout.findViewById(R.id.tv_hint);
        allEmptyView = allLayout.findViewById(R.id.default_ll);

        /**
         * 小学
         */
        primarySchoolList = (RefreshRecyclerView) primaryLayout.findViewById(R.id.rv_select_school);
        primarySideBar = (SuperSideBar) primaryLayout.findViewById(R.id.side_bar);
        primaryHintView = (TextView) primaryLayout.findViewById(R.id.tv_hint);
        primaryEmptyView = primaryLayout.findViewById(R.id.default_ll);

        /**
         * 初中
         */
        juniorSchoolList = (RefreshRecyclerView) juniorLayout.findViewById(R.id.rv_select_school);
        juniorSideBar = (SuperSideBar) juniorLayout.findViewById(R.id.side_bar);
        juniorHintView = (TextView) juniorLayout.findViewById(R.id.tv_hint);
        juniorEmptyView = juniorLayout.findViewById(R.id.default_ll);
        /**
         * 高中
         */
        seniorSchoolList = (RefreshRecyclerView) seniorLayout.findViewById(R.id.rv_select_school);
        seniorSideBar = (SuperSideBar) seniorLayout.findViewById(R.id.side_bar);
        seniorHintView = (TextView) seniorLayout.findViewById(R.id.tv_hint);
        seniorEmptyView = seniorLayout.findViewById(R.id.default_ll);

        onLockTypeChange(Color.rgb(255,255,255));
    }


    private void initMagicIndicator() {
        tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("小学");
        tabTitles.add("初中");
        tabTitles.add("高中");
        MagicIndicator magicIndicatorLoginType = findViewById(R.id.magic_indicator_login_type);
        CommonNavigator commonNavigatorLoginType = new CommonNavigator(this);
        commonNavigatorLoginType.setScrollPivotX(0.65F);
        commonNavigatorLoginType.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }
            @Override
            public NavigatorCallback getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) LayoutInflater.from(activity).inflate(R.layout.item_simplepager_titleview, null, false);
                simplePagerTitleView.setText(tabTitles.get(position));
                // The final position is captured per title, so tapping a title moves the pager to
                // that title's index.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = (LinePagerIndicator) LayoutInflater.from(activity).inflate(R.layout.item_linepager_indicator, null,false);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                return linePagerIndicator;
            }
        });
        magicIndicatorLoginType.setNavigator(commonNavigatorLoginType);
        ViewPagerBinder.bind(magicIndicatorLoginType, viewPager);
    }

    @Override
    protected void onCitySelected(SelectItemEntity entity) {
        super.onCitySelected(entity);
        if (entity != null) {
            zone = entity.getNames();
            cityText.setText(zone);
            loadSchools(entity.getCountyId(), "0");
        }
    }

    private void loadSchools(String countyId, String st_id) {
        // An empty countyId keeps the previous one, so the request still targets the last known
        // county.
        if (!TextUtils.isEmpty(countyId)) {
            this.countyId = countyId;
        }
        // Province data is rebuilt from the REAL_PCC cache when one exists, otherwise requested
        // again without a loader so that a later city tap finds data.
        String pccString = SharedPrefsUtils.getSchoolSelect(activity , "REAL_PCC");
        if (pccString != null) {
            provinceList = JsonParser.parseList(pccString, ProvinceEntity.class);
        } else {
            loadAreaList(false);
        }
        HashMap<String,String> map = new HashMap<>();
        // Sends the stored field, so the request matches the county saved with the chosen school.
        map.put("id" , this.countyId);
        map.put("st_id" , st_id);
        // Request code 104 routes the reply to this class's onReqSuccess and onReqFailure.
        reqPost("https://mapi.school.example/stuhd/user/scgetschool" , map  , 104 , this , true );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search_school:
            case R.id.image_search:
                // The search box and its icon open the same search screen; the location is
                // forwarded only when one was passed in.
                Intent intent = new Intent(activity, SearchSchoolHDActivity.class);
                if (bdLocation != null) {
                    intent.putExtra("bdLocation" , bdLocation);
                }
                intent.putExtra("type" , loginType);
                startActivity(intent);
                break;
            case R.id.image_top_left:
                finish();
                break;
            case R.id.tv_city:
                // Without province data the area list is requested with showLoading true, and the
                // base opens the picker once that reply is parsed instead of showing an empty
                // picker now.
                if (provinceList == null || provinceList.size() == 0) {
                    loadAreaList(true);
                } else {
                    showCityPicker();
                }
                break;
        }
    }

    /**
     * Returns a new list on every call, so sub-tab lists never share storage with allSchools.
     * filter.equals(st_id) keeps a null st_id from throwing, and such schools match no sub-tab.
     * Example: st_id values "1", "3", "1" give two entries for filter "1" and none for "2". A null
     * or empty allSchools yields an empty list.
     */
    private synchronized  ArrayList<LoginSchoolBean> filterSchools(String filter) {
        ArrayList<LoginSchoolBean> result = new ArrayList<>();
        if (allSchools != null && allSchools.size() > 0) {
            for (LoginSchoolBean schoolBean : allSchools) {
                if (filter.equals(schoolBean.getSt_id())) {
                    result.add(schoolBean);
                }
            }
        }
        return result;
    }

    /**
     * Resets to the first page and rebuilds all four tabs from whatever lists are held at that
     * moment.
     */
    private void refreshLists() {
        cityText.setText(zone);
        viewPager.setCurrentItem(0);
        refreshAllList();
        refreshPrimaryList();
        refreshJuniorList();
        refreshSeniorList();
    }

    /**
     * Stamps the school with the current countyId and zone and trims its name before saving it as
     * JSON under REAL_SELECTED_SCHOOL, then passes the same bean to the login screen as region. A
     * null bean does nothing.
     */
    public void clickEntity(LoginSchoolBean bean) {
        if (bean != null) {
            bean.setCountyId(countyId);
            bean.setName(bean.getName().trim().toString());
            bean.setZone(zone);
            SharedPrefsUtils.putSchoolSelect(activity,"REAL_SELECTED_SCHOOL", JsonParser.toJson(bean));
            Intent intent = new Intent(this , LoginMainHDActivity.class);
            // Types "8" and "6" pass through unchanged; any other value, null included, becomes
            // "5". Example: loginType "3" sends "5".
            intent.putExtra("type" , ("8".equals(loginType) || "6".equals(loginType)) ? loginType : "5");
            intent.putExtra("location" , bdLocation);
            intent.putExtra("region", bean);
            startActivity(intent);
            // Runs after the new school is saved and the next screen started, so only the
            // separately stored id, name and province are emptied.
            clearSelection();
        }
    }

    /**
     * Every call builds a new layout manager and adapter. The previous decoration is removed so
     * section headers are not drawn twice, and the same list feeds the decoration, side bar and
     * adapter, keeping headers, index letters and rows in step.
     */
    private synchronized void refreshSeniorList() {
        seniorLayoutManager = new LinearLayoutManager(this);
        seniorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        seniorSchoolList.setLayoutManager(seniorLayoutManager);
        seniorAdapter = new LoginSelectSchoolAdapter(this , seniorSchools);
        seniorSchoolList.setAdapter(seniorAdapter);
        seniorSchoolList.setRefreshEnabled(false);
        seniorSchoolList.setLoadMoreEnabled(false);
        seniorSchoolList.setEmptyView(seniorEmptyView);
        if (seniorDecoration != null) {
            seniorSchoolList.removeItemDecoration(seniorDecoration);
        }
        seniorDecoration = new SectionDecoration(this, seniorSchools);
        seniorDecoration.setMode(1);
        seniorSchoolList.addItemDecoration(seniorDecoration);
        // The side bar scrolls through this tab's layout manager, so it must be given the manager
        // created at the top of this call, not an earlier one.
        seniorSideBar.setHintView(seniorHintView).setHintEnabled(true).setLayoutManager(seniorLayoutManager);
        seniorSideBar.setMode(1);
        seniorSideBar.setData(seniorSchools).invalidate();
        seniorAdapter.setData(seniorSchools);
        seniorAdapter.notifyDataSetChanged();
        seniorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick( View view, int position) {
                // Listener positions run one ahead of list indexes, so position 1 selects element
                // 0.
                clickEntity(seniorSchools.get(position-1));
            }
        });
    }

    /**
     * Same rebuild as refreshSeniorList, applied to juniorSchools and the junior page's views.
     */
    private synchronized void refreshJuniorList() {
        juniorLayoutManager = new LinearLayoutManager(this);
        juniorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        juniorSchoolList.setLayoutManager(juniorLayoutManager);
        juniorAdapter = new LoginSelectSchoolAdapter(this , juniorSchools);
        juniorSchoolList.setAdapter(juniorAdapter);
        juniorSchoolList.setRefreshEnabled(false);
        juniorSchoolList.setLoadMoreEnabled(false);
        juniorSchoolList.setEmptyView(juniorEmptyView);
        if (juniorDecoration != null) {
            juniorSchoolList.removeItemDecoration(juniorDecoration);
        }
        juniorDecoration = new SectionDecoration(this, juniorSchools);
        juniorDecoration.setMode(1);
        juniorSchoolList.addItemDecoration(juniorDecoration);
        juniorSideBar.setHintView(juniorHintView).setHintEnabled(true).setLayoutManager(juniorLayoutManager);
        juniorSideBar.setMode(1);
        juniorSideBar.setData(juniorSchools).invalidate();
        juniorAdapter.setData(juniorSchools);
        juniorAdapter.notifyDataSetChanged();
        juniorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick( View view, int position) {
                clickEntity(juniorSchools.get(position-1));
            }
        });
    }

    /**
     * Same rebuild as refreshSeniorList, applied to primarySchools and the primary page's views.
     */
    private synchronized void refreshPrimaryList() {
        primaryLayoutManager = new LinearLayoutManager(this);
        primaryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        primarySchoolList.setLayoutManager(primaryLayoutManager);
        primaryAdapter = new LoginSelectSchoolAdapter(this , primarySchools);
        primarySchoolList.setAdapter(primaryAdapter);
        primarySchoolList.setRefreshEnabled(false);
        primarySchoolList.setLoadMoreEnabled(false);
        primarySchoolList.setEmptyView(primaryEmptyView);
        if (primaryDecoration != null) {
            primarySchoolList.removeItemDecoration(primaryDecoration);
        }
        primaryDecoration = new SectionDecoration(this, primarySchools);
        primaryDecoration.setMode(1);
        primarySchoolList.addItemDecoration(primaryDecoration);
        primarySideBar.setHintView(primaryHintView).setHintEnabled(true).setLayoutManager(primaryLayoutManager);
        primarySideBar.setMode(1);
        primarySideBar.setData(primarySchools).invalidate();
        primaryAdapter.setData(primarySchools);
        primaryAdapter.notifyDataSetChanged();
        primaryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick( View view, int position) {
                clickEntity(primarySchools.get(position-1));
            }
        });
    }

    /**
     * Same rebuild as the other tabs, but over the unfiltered allSchools; it is the only tab
     * redrawn directly after a school request.
     */
    private synchronized void refreshAllList() {
        allLayoutManager = new LinearLayoutManager(this);
        allLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allSchoolList.setLayoutManager(allLayoutManager);
        allAdapter = new LoginSelectSchoolAdapter(this , allSchools);
        allSchoolList.setAdapter(allAdapter);
        allSchoolList.setRefreshEnabled(false);
        allSchoolList.setLoadMoreEnabled(false);
        allSchoolList.setEmptyView(allEmptyView);
        if (allSchoolDecoration != null) {
            allSchoolList.removeItemDecoration(allSchoolDecoration);
        }
        allSchoolDecoration = new SectionDecoration(this, allSchools);
        allSchoolDecoration.setMode(1);
        allSchoolList.addItemDecoration(allSchoolDecoration);
        allSideBar.setHintView(allHintView).setHintEnabled(true).setLayoutManager(allLayoutManager);
        allSideBar.setMode(1);
        allSideBar.setData(allSchools).invalidate();
        allAdapter.setData(allSchools);
        allAdapter.notifyDataSetChanged();
        allAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick( View view, int position) {
                // The same one-position offset applies here: position 1 is allSchools element 0.
                clickEntity(allSchools.get(position-1));
            }
        });
    }

    /**
     * super runs first so the base still handles code 128. For 104 only allSchools is replaced and
     * tab 0 redrawn; the other tabs take the new data the next time they are selected. If the
     * pager was on another page, setCurrentItem(0) also fires onPageSelected(0), which redraws tab
     * 0 a second time.
     */
    @Override public void onReqSuccess(String result, int reqCode) {
        super.onReqSuccess(result, reqCode);
        if (reqCode == 104) {
            allSchools = JsonParser.parseList(result , LoginSchoolBean.class);
            viewPager.setCurrentItem(0);
            refreshAllList();
        }
    }

    /**
     * Unlike onReqSuccess, this does not call super. A failed school request leaves an empty list
     * rather than the previous county's schools, and the failure message is shown for every
     * request code.
     */
    @Override public void onReqFailure(int errorCode, String message, int reqCode) {
        if (reqCode == 104) {
            allSchools = new ArrayList<>();
            viewPager.setCurrentItem(0);
            refreshAllList();
        }
        NetWorkUtil.showFailure(errorCode , getApplicationContext(),message,true);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sub-tabs are refiltered from the current allSchools on every selection, so a reload after a
     * city change reaches them without extra bookkeeping. Page 0 is redrawn from allSchools as it
     * stands.
     */
    @Override public void onPageSelected(int position) {
        clearTabState();
        switch (position) {
            case 0:
                refreshAllList();
                break;
            case 1:
                primarySchools = filterSchools("1");
                refreshPrimaryList();
                break;
            case 2:
                juniorSchools = filterSchools("2");
                refreshJuniorList();
                break;
            case 3:
                seniorSchools = filterSchools("3");
                refreshSeniorList();
                break;
        }
    }

    private void clearTabState() {
    }

    @Override public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }
}
