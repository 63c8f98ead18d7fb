/*
 * Shows a student's finished history in three swipeable pages (homework, training and exams), each
 * a pull-to-refresh list built from the same layout. Homework comes from HwListDataManager under
 * the key "1", which reports back through the HwListCallback methods. Training and exams are
 * requested directly with reqPostParams, and onReqSuccess and onReqFailure sort the replies by
 * request code: 30013 and 30009 for first pages, 30014 and 30010 for later pages. Each first-page
 * reply is stored as raw JSON in per-user prefs and drawn by loadXlCache or loadKsCache, while
 * later pages are appended in memory only. Each page's empty view is switched between loading,
 * failure-with-retry and no-data states by hwOnloading, hwFailue and hwSucNoData.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.HwListAdapter;
import com.lanvifen.studentshd.adapter.HwListAdapter2;
import com.lanvifen.studentshd.adapter.KsListAdapter;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.LoadingDialog;
import com.lanvifen.studentshd.global.datamanager.HwListDataManager;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ViewSizeUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as item-click listener for all three lists; onItemClick tells them apart by
 * the pager's current page, not by the parent view it receives.
 */
public class HwHistoryActivity extends NetWorkAct implements AdapterView.OnItemClickListener,
        HwListDataManager.HwListCallback, NetWorkAct.ReqResultListener {

    /**
     * One list per page, in pager order: homework, training, exam. All three come from one layout,
     * so their ids are resolved inside each page's own view.
     */
    private PullToRefreshListView hwListView, xlListView, ksListView;
    private ImageView titleLeftIcon;
    private TextView titleRightText;
    private HwListAdapter hwAdapter;
    /**
     * Last parsed training response, and the source of paging for pull-up. A first page
     * (loadXlCache) replaces it, and so does each later page (request 30014).
     */
    private HwEntity xlHwEntity;
    private KsListAdapter ksAdapter;
    private HwListAdapter2 xlAdapter;

    /**
     * Holds the homework lists under key "1". It is created in initProgressDialog, so listeners
     * that use it must not fire before then.
     */
    private HwListDataManager historyManager;

    /**
     * hwList is re-read from the manager on every change. xlList is replaced by each first page
     * and grown with addAll for later pages, so click positions match the adapter rows.
     */
    private List<HwListEntity> hwList, xlList;
    private List<KSListEntity> ksList;
    /**
     * Read in onDestroy. If a download is marked as running, the helper is run with downloadList
     * before it is released.
     */
    private OralTrainingDownloadDialog downloadHelper;
    private ArrayList<String> downloadList;
    private boolean isDowning = false;
    /**
     * Index of the last homework row before a pull-up load. After more rows arrive the list is
     * moved back to it, so with 20 rows it is 19.
     */
    private int hwScrollPosition = 0;
    private HwListEntity selectedXlEntity;
    private KSListEntity selectedKsEntity;

    private LoadingDialog loadingDialog;
    private CommonVIPPowerEntity vipPower;
    /**
     * Last parsed exam response. Pull-up reads its page and total_page, and a null value means no
     * exam data has been parsed yet.
     */
    private KSDataEntity ksData;
    private ImageView xlEmptyIcon, ksEmptyIcon, hwEmptyIcon;
    private TextView xlEmptyText, hwEmptyText, ksEmptyText;
    private Animation loadingAnim;
    /**
     * Non-null while a "no more" footer is attached to that list. It is removed and set back to
     * null when a fresh first page arrives, so the next end-of-data adds a new footer.
     */
    private View hwFooterView;
    private View xlFooterView;
    private View ksFooterView;
    /**
     * hwLoading is true while the homework spinner shows. hwLoadFailed is set by hwReqFailure and
     * cleared by hwReqStart, and refreshHwList reads both to pick the empty state.
     */
    private boolean hwLoading;
    private boolean hwLoadFailed;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Used both for the tabs and for HistoryPagerAdapter.getPageTitle.
     */
    private String[] tabTitles = {"作业", "训练", "考试"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initViews creates the pager and list views. initListeners attaches
        // listeners to those views. initProgressDialog then creates the adapters and the manager,
        // and calls refreshHwList, which reads viewPager. The listeners only use historyManager
        // and handler when they fire, so creating them later is fine.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_history);
        initViews();
        initListeners();
        initProgressDialog();
        // Runs after initProgressDialog because the cache loaders call xlAdapter and ksAdapter.
        // Any exception there is caught and printed, so the cached lists would simply not appear.
        loadData();
    }
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager_hw);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // No parent is given here; the pager adapter attaches each page in instantiateItem.
        View v1 = inflater.inflate(R.layout.layout_hw_finished, null);
        View v2 = inflater.inflate(R.layout.layout_hw_finished, null);
        View v3 = inflater.inflate(R.layout.layout_hw_finished, null);
        List<View> views = new ArrayList<>();
        views.add(v1);
        views.add(v2);
        views.add(v3);
        viewPager.setAdapter(new HistoryPagerAdapter(views));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which is why the
        // adapter returns the same tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        // Posted, so the spacing is applied after the tab strip has been laid out and its child
        // views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewSizeUtil.setTabSpacing(tabLayout, 40, 40);
            }
        });
        View emptyLayout1 = v1.findViewById(R.id.layout_emtpy_hw);
        View emptyLayout2 = v2.findViewById(R.id.layout_emtpy_hw);
        View emptyLayout3 = v3.findViewById(R.id.layout_emtpy_hw);
        hwListView = (PullToRefreshListView) v1.findViewById(R.id.list_view_hw);
        xlListView = (PullToRefreshListView) v2.findViewById(R.id.list_view_hw);
        ksListView = (PullToRefreshListView) v3.findViewById(R.id.list_view_hw);
        // The pull-to-refresh list shows this layout while its adapter is empty. hwFailue,
        // hwOnloading and hwSucNoData restyle the icon and text inside it.
        hwListView.setEmptyView(emptyLayout1);
        xlListView.setEmptyView(emptyLayout2);
        ksListView.setEmptyView(emptyLayout3);

        hwEmptyIcon = (ImageView) emptyLayout1.findViewById(R.id.image_empty_hw);
        hwEmptyText = (TextView) emptyLayout1.findViewById(R.id.tv_empty_hw);
        xlEmptyIcon = (ImageView) emptyLayout2.findViewById(R.id.image_empty_hw);
        xlEmptyText = (TextView) emptyLayout2.findViewById(R.id.tv_empty_hw);
        ksEmptyIcon = (ImageView) v3.findViewById(R.id.image_empty_hw);
        ksEmptyText = (TextView) v3.findViewById(R.id.tv_empty_hw);
        titleLeftIcon = (ImageView)findViewById(R.id.title_iv_left);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		titleRightText = (TextView)findViewById(R.id.title_tv_rigth);
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Records an analytics event before opening the archive screen.
                MobclickAgent.onEvent(HwHistoryActivity.this, UmengEventReporter.eventCode280);
				startActivity(new Intent(activity, HwHistoryArchivingAct.class));
			}
		});
    }

    /**
     * 初始化控件
     */
    private void initProgressDialog() {
        // Keeps a handler that already exists and creates one only when none is set. The refresh
        // listeners and callbacks post to it.
        handler = handler == null ? new Handler() : handler;
        loadingDialog = new LoadingDialog(activity);

        // Permission fields from this entity are passed to the adapters: hw_check_grade to both
        // homework-style adapters and exam_check_grades to the exam adapter.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPowerEntity();
        userStatus = AppPrefs.getUserLogin(activity).getIdentity();											// 用户身份
        hwAdapter = new HwListAdapter(activity, vipPower.hw_check_grade);

        historyManager = new HwListDataManager(activity);
        // Shows whatever homework the manager already holds before the network request below
        // returns.
        hwList = historyManager.getList("1");
        refreshHwList();
        xlAdapter = new HwListAdapter2(activity, vipPower.hw_check_grade);
        xlListView.setAdapter(xlAdapter);

        ksAdapter = new KsListAdapter(activity, vipPower.exam_check_grades, 1);
        ksListView.setAdapter(ksAdapter);
        // Asks for a fresh homework list under key "1". Progress and results come back through
        // hwReqStart, historyDataChanged, hwReqSuccessNoData, hwReqFailure and refreshView.
        historyManager.requestListData(this,
                "1");
    }

    /**
     * Shows the training and exam lists last received (kept in prefs), so their pages are not
     * blank before they are selected and requested again.
     */
    private void loadData() {
        loadXlCache(AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY"));
        loadKsCache(AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_HISTORY_KEY"));
    }

    private void initListeners() {
        initTitleBar();
        hwListView.setOnItemClickListener(this);
        xlListView.setOnItemClickListener(this);
        ksListView.setOnItemClickListener(this);
        // Homework only re-reads the manager's list, without a request. Training and exams first
        // draw the stored first page, then request page 1 again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        hwList = historyManager.getList("1");
                        refreshHwList();
                        break;
                    case 1:
                        String xl = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY");
                        loadXlCache(xl);
                        getXLNetData();
                        break;
                    case 2:
                        String ks = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_HISTORY_KEY");
                        loadKsCache(ks);
                        getKSNetData();
                        break;
                }
            }
        });
        // BOTH lets pull-down reload from the start and pull-up load the next page.
        hwListView.setMode(PullToRefreshBase.Mode.BOTH);
        hwListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The manager reports the reloaded list through historyDataChanged.
                historyManager.fetchList("1",
                        HwHistoryActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks where to scroll back to once more rows arrive. With 15 rows the position
                // becomes 14; with one row or none it keeps its old value.
                if (null != hwList && !hwList.isEmpty() && hwList.size() > 1) {
                    hwScrollPosition = hwList.size() - 1;
                }
                historyManager.fetchMoreList("1",
                        HwHistoryActivity.this);
            }
        });
        xlListView.setMode(PullToRefreshBase.Mode.BOTH);
        xlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getXLNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging state comes from the last parsed response (first page or later page).
                // Before any response has been parsed, pull-up only closes the refresh indicator.
                if (xlHwEntity == null || xlHwEntity.getPage() == null) {
                    // The indicator is closed on a handler post, so it runs after this refresh
                    // listener has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            xlListView.onRefreshComplete();
                        }
                    });
                    return;
                }
                HwPageEntity page = xlHwEntity.getPage();
                if (page != null) {
                    // DataUtils.toInt with default 0 makes unparseable values count as 0. With
                    // total "3" and current "1", page "2" is requested as 30014; with total "3"
                    // and current "3", the no-more branch runs.
                    int totalPage = DataUtils.toInt(page.getTotalPage(), 0);
                    int currentPage = DataUtils.toInt(page.getCurrentPage(), 0);
                    if (totalPage - currentPage > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "finish");
                        params.put("page", String.valueOf(currentPage+1));
                        reqPostParams("https://api.learnapp.example/stuhd/train/stutzlist", params, 30014, HwHistoryActivity.this, false);
                    } else {
                        // After one second the indicator closes and a toast shows. The footer is
                        // added only if none is attached, so repeated pulls do not stack footers.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                xlListView.onRefreshComplete();
                                ToastManager.getInstance().showResourceMessage(activity, R.string.no_more);
                                if (xlFooterView == null) {
                                    xlFooterView = getLayoutInflater().inflate(R.layout.item_hw_list_empty, null, false);
                                    addEmptyFooter(xlFooterView, xlListView);
                                }
                            }
                        }, 1000);
                    }

                }
            }
        });
        ksListView.setMode(PullToRefreshBase.Mode.BOTH);
        ksListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKSNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No exam response has been parsed yet, so there is no page count to go on.
                if (ksData == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ksListView.onRefreshComplete();
                        }
                    });
                    return;
                }
                // With total_page 5 and page 2, page "3" is requested with code 30010. At page 5,
                // the delayed no-more branch below runs instead.
                int totalPage = ksData.getTotal_page();
                int page = ksData.getPage();
                if ((totalPage - page) > 0) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "his");
                    params.put("page", "" + (page + 1));
                    reqPostParams("https://api.learnapp.example/stuhd/exam/getstuexamlist", params, 30010, HwHistoryActivity.this, false);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ksListView.onRefreshComplete();
                            ToastManager.getInstance().showResourceMessage(activity, R.string.no_more);
                            if (ksFooterView == null) {
                                ksFooterView = getLayoutInflater().inflate(R.layout.item_hw_list_empty, null, false);
                                addEmptyFooter(ksFooterView, ksListView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Rebinds the homework adapter and chooses the empty state. If there are rows, the spinner
     * stops, but only while the homework page is showing. If there are none during loading, it
     * shows failure when there is no network or the last request failed, and otherwise shows the
     * spinner. If there are none after loading, it shows the no-data message.
     */
    private void refreshHwList() {
        // Exceptions are printed and swallowed, so the list and empty view keep their previous
        // state.
        try {
            hwAdapter.updateData(hwList);
            hwListView.setAdapter(hwAdapter);
            if (StringUtils.hasItems(hwList)) {
                if (viewPager.getCurrentItem() == 0) {
                    hwEmptyIcon.setAnimation(null);
                    hwLoading = false;
                }

            } else {
                if (hwLoading) {
                    if (!NetWorkUtil.isNetworkAvailable(activity) || hwLoadFailed) {
                        hwFailue(1001, hwEmptyIcon, hwEmptyText);
                    } else {
                        hwOnloading(hwEmptyIcon, hwEmptyText, "1");
                    }
                } else {
                    hwSucNoData(hwEmptyIcon, hwEmptyText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a first-page training response and replaces both xlHwEntity and xlList. The adapter
     * gets the whole list with true, whereas appended pages pass false. A null or empty string, or
     * a list with no items, shows the no-data message. A parse error is caught and leaves the
     * previous list shown.
     */
    private void loadXlCache(String newData) {
        try {
            if (StringUtils.isNotEmpty(newData)) {
                xlHwEntity = JsonResponseParser.parseHomework(newData);
                xlList = xlHwEntity.getList();
                if (StringUtils.isEmptyList(xlList)) {
                    hwSucNoData(xlEmptyIcon, xlEmptyText);
                } else {
                    xlAdapter.updateData(xlList, true);
                }

            } else {
                hwSucNoData(xlEmptyIcon, xlEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exam counterpart of loadXlCache, with the same empty and parse-failure behaviour.
     */
    private void loadKsCache(String newData) {
        try {
            if (StringUtils.isNotEmpty(newData)) {
                ksData = JsonResponseParser.parseKsData(newData);
                ksList = ksData.getList();
                if (StringUtils.isEmptyList(ksList)) {
                    hwSucNoData(ksEmptyIcon, ksEmptyText);
                } else {
                    ksAdapter.updateData(ksList, true);
                }
            } else {
                hwSucNoData(ksEmptyIcon, ksEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-connection icon and text, and makes the icon a retry button chosen by how. 1001
     * re-requests homework through the manager, 1002 reloads training page 1, and 1003 reloads
     * exam page 1. Any other value sets no click listener.
     */
    public void hwFailue(int how, ImageView imageIcon, TextView text) {
        imageIcon.setAnimation(null);
        imageIcon.setImageResource(R.drawable.ic_no_connect);
        text.setText(getResources().getString(
                R.string.hw_no_net));
        if (how == 1001) {
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyManager.requestListData(HwHistoryActivity.this,
                            "1");
                }
            });
        } else if (how == 1002) {
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getXLNetData();
                }
            });
        } else if (how == 1003) {
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getKSNetData();
                }
            });
        }
    }

    /**
     * Loads the rotation animation once and reuses it. Only code "1" marks homework as loading;
     * refreshHwList and hwReqSuccessNoData read that flag.
     */
    public void hwOnloading(ImageView imageIcon, TextView text, String code) {
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(activity,
                    R.anim.icon_rorate);
        }
        imageIcon.setImageResource(R.drawable.net_rotate);
        imageIcon.setAnimation(loadingAnim);
        text.setText("正在加载...");
        if (code.equals("1")) {
            hwLoading = true;
        }
    }

    /**
     * Clearing the animation first stops a spinner that may still be running on the same icon.
     */
    public void hwSucNoData(ImageView imageIcon, TextView text) {
        imageIcon.setAnimation(null);
        imageIcon.setImageResource(R.drawable.hw_no_content);
        text.setText("你还没有历史纪录哦");
    }

    /**
     * The touch listener returns true, so the footer consumes every touch on itself. Turning off
     * stack-from-bottom makes rows fill from the top once the footer is added.
     */
    private void addEmptyFooter(View view, PullToRefreshListView list) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            if (list != null) {
                ListView lv = list.getRefreshableView();
                lv.addFooterView(view);
                if (lv.isStackFromBottom()) {
                    lv.setStackFromBottom(false);
                }
            }
        }
    }

    /**
     * Callers null their footer field afterwards, so a later end-of-data inflates and adds a fresh
     * footer.
     */
    private void removeEmptyFooter(View view, PullToRefreshListView list) {
        if (view != null && list != null) {
            ListView lv = list.getRefreshableView();
            lv.removeFooterView(view);
        }
    }

    /**
     * Requests training page 1 with code 30013. onReqSuccess stores the reply in prefs and draws
     * it only if the training page is showing.
     */
    public  void getXLNetData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "finish");
        params.put("page", "1");
        reqPostParams("https://api.learnapp.example/stuhd/train/stutzlist", params, 30013, this, false);
    }

    /**
     * Exam counterpart of getXLNetData, using code 30009.
     */
    public  void getKSNetData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "his");
        params.put("page", "1");
        reqPostParams("https://api.learnapp.example/stuhd/exam/getstuexamlist", params, 30009, this, false);
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        // Sets the title bar to a light grey with a back icon, a title and an archive link on the
        // right.
        setTitleBarColor(Color.rgb(0xF5, 0xF5, 0xF5));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.hw_history);
        setRightTextRes(true, R.string.hw_pigeonhole);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = position;
        LogUtils.e(tag, "case=" + viewPager.getCurrentItem() + "——>i=" + i);
        // positions are shifted by one for the pull-to-refresh header row
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (null == hwList || hwList.size() == 0)
                    return;
                // Checks i-1 against the list. Position 1 opens hwList[0], and position 0 (the
                // header) fails the i-1 >= 0 test.
                if (hwList.size() > i-1 && i-1 >= 0) {
                    HwListEntity entity = hwList.get(i-1);
                    if (entity != null) {
                        Intent intent = new Intent(this, HwDetailsListActivity.class);
                        intent.putExtra("hw", entity);
                        // reqCode101 marks homework and reqCode102 marks training for the same
                        // details screen; historyCode marks both as history items.
                        intent.putExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode101);
                        intent.putExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.historyCode);
                        startActivity(intent);
                    }
                }
                break;
            case 1:
                if (null == xlList || xlList.size() == 0)
                    return;
                if (xlList.size() > i-1 && i-1 >= 0) {
                    selectedXlEntity = xlList.get(i-1);
                    if (selectedXlEntity != null) {
                        Intent intent = new Intent(this, HwDetailsListActivity.class);
                        intent.putExtra("hw", selectedXlEntity);
                        intent.putExtra(FlagConfig.hwOrXlKey, FlagConfig.reqCode102);
                        intent.putExtra(FlagConfig.unfinishOrHistoryKey, FlagConfig.historyCode);
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                if (!isAlive)
                    return;
                if (null == ksList || ksList.size() == 0)
                    return;
                if (ksList.size() > i-1 && i-1 >= 0) {
                    selectedKsEntity = ksList.get(i-1);
                    // A self_status of "2" shows a cancelled notice instead of opening the answer
                    // report.
                    if ("2".equals(selectedKsEntity.getSelf_status())) {
                        ToastManager.getInstance().showText(activity, "考试已取消");
                    } else {
                        Intent intent = new Intent(this, ExamAnswerReportAct.class);
                        intent.putExtra("self_id", selectedKsEntity.getSelf_id());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Serves three fixed page views that are never recreated. instantiateItem returns the view
     * itself as the page key, so isViewFromObject compares by identity.
     */
    class HistoryPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public HistoryPagerAdapter(List<View> views) {
            this.pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is attached again each time its page is instantiated; destroyItem
            // detaches it so it can be re-added later.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Moves to the UI thread before touching views. First pages (30009, 30013) drop any no-more
     * footer, close the indicator, save the raw JSON in prefs and draw it only when their page is
     * showing; otherwise onPageSelected draws it from prefs later. Later pages (30010, 30014) are
     * appended and not stored.
     */
    @Override
    public void onReqSuccess(String json, int requestCode) {
        final String result = json;
        final int requestCodeF = requestCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestCodeF) {
                    case 30009:
                        LogUtils.e(tag, "ks历史---------result------>"+result);
                        if (ksFooterView != null) {
                            removeEmptyFooter(ksFooterView, ksListView);
                            ksFooterView = null;
                        }
                        ksListView.onRefreshComplete();
                        // Saved whatever page is visible, so switching to the exam tab can draw it
                        // at once.
                        AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_HISTORY_KEY", result);
                        if (2 == viewPager.getCurrentItem()) {
                            loadKsCache(result);
                        }
                        break;
                    case 30010:
                        LogUtils.e(tag,"历史----ks--------------->"+result);
                        ksListView.onRefreshComplete();
                        if (null != result && !result.equals("")) {
                            try {
                                ksData = JsonResponseParser.parseKsData(result);
                                List<KSListEntity> list = ksData.getList();
                                if (list != null && list.size() > 0) {
                                    ksAdapter.updateData(list, false);
                                    // The adapter receives only the new rows with false, and
                                    // ksList grows by the same rows so click positions still line
                                    // up.
                                    ksList.addAll(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 30013:
                        LogUtils.e("历史", "xl历史---------result------>"+result);
                        if (xlFooterView != null) {
                            removeEmptyFooter(xlFooterView, xlListView);
                            xlFooterView = null;
                        }
                        xlListView.onRefreshComplete();
                        AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY", result);
                        if (1 == viewPager.getCurrentItem()) {
                            loadXlCache(result);
                        }
                        break;
                    case 30014:
                        LogUtils.e(tag,"历史----xl--------------->" + result);
                        xlListView.onRefreshComplete();
                        if (null != result && !result.equals("")) {
                            try {
                                // Replacing xlHwEntity moves the paging state forward, so the next
                                // pull-up asks for the following page.
                                xlHwEntity = JsonResponseParser.parseHomework(result);
                                List<HwListEntity> list = xlHwEntity.getList();
                                if (list != null && list.size() > 0) {
                                    xlAdapter.updateData(list, false);
                                    xlList.addAll(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * A failed first page closes the indicator. It shows the failure view with retry only when its
     * page is showing and nothing was stored for it in prefs. A failed later page only closes the
     * indicator, and unknown codes use the generic request-error display.
     */
    @Override
    public void onReqFailure(int errorCode, String errorMessage, int requestCode) {
        switch (requestCode) {
            case 30009:
                ksListView.onRefreshComplete();
                if (viewPager.getCurrentItem() == 2) {
                    String cache = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "KS_HISTORY_KEY");
                    // Any stored value skips the failure view, so the cached list stays visible.
                    if (cache == null) {
                        hwFailue(1003, ksEmptyIcon, ksEmptyText);
                    }
                }
                break;
            case 30010:
                ksListView.onRefreshComplete();
                break;
            case 30013:
                xlListView.onRefreshComplete();
                if (viewPager.getCurrentItem() == 1) {
                    String cache = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY");
                    if (cache == null) {
                        hwFailue(1002, xlEmptyIcon, xlEmptyText);
                    }
                }
                break;
            case 30014:
                xlListView.onRefreshComplete();
                break;
            default:
                NetWorkUtil.showRequestError(errorCode, getApplicationContext(), errorMessage);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks the manager to save with false here; onDestroy saves with true.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(tag, "onStop");
        historyManager.saveData(false);
    }

    /**
     * Finishes any download still marked as running before releasing the helper. The homework
     * manager saves after the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (null != downloadHelper) {
            LogUtils.e(tag, "onDestroy——>downLoadDialog != null=");
            if (isDowning) {
                LogUtils.e(tag, "onDestroy——>isDowning=" + isDowning);
                downloadHelper.runWithList(downloadList, requestHelper);
            }
            downloadHelper.release();
            downloadHelper = null;
        }
        super.onDestroy();
        LogUtils.e(tag, "onDestroy");
        historyManager.saveData(true);
    }

    /**
     * Always closes the homework indicator first. Only key "1" with the homework page showing
     * updates the list: the footer is dropped, then fetch-more keeps the scroll at
     * hwScrollPosition and a full reload goes through refreshHwList. When another page is showing,
     * hwList is not re-read here; onPageSelected reads it on return.
     */
    @Override
    public void historyDataChanged(HwListDataManager manager, final String code,
            final boolean isFetchMore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hwListView.onRefreshComplete();
                    if (viewPager.getCurrentItem() == 0) {
                        if (code.equals("1")) {
                            if (null != hwFooterView) {
                                removeEmptyFooter(hwFooterView, hwListView);
                                hwFooterView = null;
                            }
                            hwList = historyManager.getList(code);
                            if (isFetchMore) {
                                hwAdapter.updateData(hwList);
                                ListView lv = hwListView.getRefreshableView();
                                lv.setSelection(hwScrollPosition);
                            } else {
                                refreshHwList();
                            }
                        }
                    }
                    // Key "2" closes the indicator again after 100 ms, and the catch block below
                    // does the same.
                    if (code.equals("2")) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hwListView.onRefreshComplete();
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    if (null != hwListView) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hwListView.onRefreshComplete();
                            }
                        }, 100);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Left empty, so changes to unfinished lists have no effect on this screen.
     */
    @Override
    public void unfinishDataChanged(HwListDataManager manager, String code, boolean isFirePage) {

    }

    /**
     * isNoMore shows a no-more toast and adds the footer once; otherwise a no-network hint is
     * shown.
     */
    @Override
    public void refreshView(HwListDataManager manager, final boolean isNoMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hwListView.onRefreshComplete();
                if (isNoMore) {
                    ToastManager.getInstance().showResourceMessage(
                            getApplicationContext(), R.string.no_more);
                    if (null == hwFooterView) {
                        hwFooterView = getLayoutInflater().inflate(
                                R.layout.item_hw_list_empty, null, false);
                        addEmptyFooter(hwFooterView, hwListView);
                    }
                } else {
                    ToastManager.getInstance().showResourceMessage(
                            getApplicationContext(), R.string.no_net_hint);
                }
            }
        });
    }

    /**
     * Clears the failure flag at the start of each homework request. The spinner, which also sets
     * hwLoading, is shown only when the homework page is visible.
     */
    @Override
    public void hwReqStart(HwListDataManager manager) {
        hwLoadFailed = false;
        if (viewPager.getCurrentItem() == 0) {
            hwOnloading(hwEmptyIcon, hwEmptyText,
                    "1");
        }
    }

    /**
     * hwLoading is cleared whatever page is showing, so a later refreshHwList with no rows shows
     * the no-data message rather than the spinner.
     */
    @Override
    public void hwReqSuccessNoData(HwListDataManager manager,
                                   final String listKey) {
        hwLoading = false;
        if (viewPager.getCurrentItem() == 0) {
            if (listKey.equals("1")) {
                hwSucNoData(hwEmptyIcon, hwEmptyText);
            }
        }
    }

    /**
     * Both the failure view and hwLoadFailed are set only when the homework page is showing and
     * the key is "1".
     */
    @Override
    public void hwReqFailure(HwListDataManager manager, String listKey) {
        if (viewPager.getCurrentItem() == 0) {
            if (listKey.equals("1")) {
                hwFailue(1001, hwEmptyIcon, hwEmptyText);
                hwLoadFailed = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
