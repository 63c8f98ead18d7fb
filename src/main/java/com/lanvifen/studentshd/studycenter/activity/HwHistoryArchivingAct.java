/*
 * Shows three archived lists (homework, training and exam), each on its own ViewPager page with a
 * pull-to-refresh list and an empty view that switches between loading, no-content and no-network
 * states. A pull-down or a page selection requests page 1, and a pull-up requests the next page
 * using the paging data kept from the last response. Every response comes back through
 * onReqSuccess or onReqFailure, where an integer tag decides the branch. First-page responses are
 * cached in per-user preferences and then parsed into the adapters, while next-page responses are
 * appended to the list already shown. When a page is selected, its cached copy is parsed first so
 * something appears at once, and the network reply then replaces it.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.adapter.ArchiveAdapter;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ViewSizeUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表的历史作业归档,训练的历史归档，考试的历史归档
 */
public class HwHistoryArchivingAct extends NetWorkAct implements NetWorkAct.ReqResultListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CommonVIPPowerEntity vipPower;
    private PullToRefreshListView hwListView,xlListView,ksListView;
    private RelativeLayout emptyViewHw,emptyViewXl,emptyViewKs;
    private TextView hwHintText,xlHintText,ksHintText;
    private ImageView hwNoIcon,xlNoIcon,ksNoIcon;
    /**
     * Index 0, 1 and 2 match the page positions, the adapter type passed to setData, and the who
     * argument of hwFailue; getPageTitle reads the titles from here.
     */
    private String [] tabTitles = {"作业","训练","考试"};
    /**
     * Loaded on the first call to hwOnloading and reused after that.
     */
    private Animation loadAnim;
    /**
     * Holds the most recently parsed response. First-page and next-page responses both overwrite
     * it, so a pull-up always continues from the page info of the last reply received.
     */
    private HwEntity hwData,xlData;
    /**
     * These are the lists handed to the adapters. Next-page results are appended to them in place
     * with addAll, so a pull-up assumes a first-page parse has already set them.
     */
    private List<HwListEntity> hwList,xlList;
    private ArchiveAdapter hwAdapter ,xlAdapter ,ksAdapter;
    /**
     * Exam responses carry their own page fields (getPage, getTotal_page) rather than an
     * HwPageEntity.
     */
    private KSDataEntity ksData;
    private List<KSListEntity> ksList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are built before initData because initData starts the homework request, and
        // the request callbacks read viewPager and the list and empty views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hw_historyarchiving_layout);
        initViews();
        initTitleBar();
        // Only homework is requested here; training and exam load when their pages are selected.
        initData();
        wrapContentForScaling();
    }

    /**
     * 初始化作业、训练、考试三个分页及标签
     */
    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.hw_archiving_vp);
        // All three pages inflate the same layout. Each view is looked up inside its own page
        // root, so the same ids resolve to three separate sets of views.
        List<View> pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        //作业
        pageViews.add(inflater.inflate(R.layout.hm_listview_layout,null));
        //训练
        pageViews.add(inflater.inflate(R.layout.hm_listview_layout,null));
        //考试
        pageViews.add(inflater.inflate(R.layout.hm_listview_layout,null));
        // The adapter keeps the pre-inflated views, so all three lists and their empty views exist
        // before any page is shown.
        ArchivingPagerAdapter adapter = new ArchivingPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ArchivingPageListener());

        View pageOne = adapter.getPageView(0);
        View pageTwo = adapter.getPageView(1);
        View pageThree = adapter.getPageView(2);

        hwListView = (PullToRefreshListView) pageOne.findViewById(R.id.hm_listview);
        xlListView = (PullToRefreshListView) pageTwo.findViewById(R.id.hm_listview);
        ksListView = (PullToRefreshListView) pageThree.findViewById(R.id.hm_listview);

        //动态添加暂无内容
        emptyViewHw = (RelativeLayout) pageOne.findViewById(R.id.hw_rl_nohw);
        emptyViewXl = (RelativeLayout) pageTwo.findViewById(R.id.hw_rl_nohw);
        emptyViewKs = (RelativeLayout) pageThree.findViewById(R.id.hw_rl_nohw);
        hwHintText = (TextView) pageOne.findViewById(R.id.no_content_hint);
        xlHintText = (TextView) pageTwo.findViewById(R.id.no_content_hint);
        ksHintText = (TextView) pageThree.findViewById(R.id.no_content_hint);
        hwNoIcon = (ImageView) pageOne.findViewById(R.id.no_iv);
        xlNoIcon = (ImageView) pageTwo.findViewById(R.id.no_iv);
        ksNoIcon = (ImageView) pageThree.findViewById(R.id.no_iv);

        // Each RelativeLayout is shown in place of its list while the list has no rows. Its icon
        // and hint are switched by hwOnloading, hwSucNoData and hwFailue.
        hwListView.setEmptyView(emptyViewHw);
        xlListView.setEmptyView(emptyViewXl);
        ksListView.setEmptyView(emptyViewKs);
        initRefresh();
        tabLayout = (TabLayout) findViewById(R.id.hw_archiving_tabs);
        tabLayout.setTabMode (TabLayout.MODE_FIXED);//固定大小的
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));
        // The tab titles come from the adapter's getPageTitle, and selecting a tab moves the pager
        // to that page.
        tabLayout.setupWithViewPager(viewPager);
        //在最后加载完成之后再设置Tab的间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewSizeUtil.setTabSpacing(tabLayout,40,40);
            }
        });
    }

    private void initTitleBar() {
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.hw_history_archiving);
        // The left title icon closes the screen.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 基本数据赋值
     */
    private void initData() {
        // Homework and training adapters both take the hw_check_grade flag, while the exam adapter
        // takes exam_check_grades.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();//vip
        // Used only to delay the "no more data" completion of a pull-up.
        handler = new Handler();
        hwAdapter = new ArchiveAdapter(activity);
        xlAdapter = new ArchiveAdapter(activity);
        ksAdapter = new ArchiveAdapter(activity);
        hwAdapter.setVip(vipPower.hw_check_grade);
        xlAdapter.setVip(vipPower.hw_check_grade);
        ksAdapter.setVip(vipPower.exam_check_grades);
        getHWNetData();
    }

    private void initRefresh() {
        // A pull-down reloads page 1 and replaces the list; a pull-up fetches the next page and
        // appends it.
        hwListView.setMode(PullToRefreshBase.Mode.BOTH);//上下拉加载更多
        hwListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2 <ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHWNetData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no response parsed yet there is no paging data to continue from, so the
                // pull is ignored.
                if(hwData==null)return;
                HwPageEntity page = hwData.getPage();
                // Homework paging relies on a next token from the server: a non-empty token means
                // more pages exist. The token is sent as the page, along with the archiveId from
                // the same page info, and the reply is handled under tag 30138.
                if(!page.getNext().equals("")) {
                    reqPostParams("https://mapi.school.example/stuhd/Hw/getList", new String[]{"method","page", "archiveId"}, new String[]{"archive",page.getNext(), page.getArchiveId()}, 30138, HwHistoryArchivingAct.this, false);
                }else {
                    // When there are no more pages, the indicator closes after one second and a
                    // toast says there is no more data.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hwListView.onRefreshComplete();
                            ToastManager.getInstance().showMessage(activity, "没有更多数据~");
                        }
                    },1000);
                }
            }
        });
        xlListView.setMode(PullToRefreshBase.Mode.BOTH);//上下拉加载更多
        xlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2 <ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getXLNetData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(xlData==null)return;
                HwPageEntity page = xlData.getPage();
                // Training paging compares page counts. For example, with totalPage 3 and
                // currentPage 2 the difference is 1, so page 3 is requested with the archiveId of
                // the last loaded item.
                if(page.getTotalPage()-page.getCurrentPage()>0) {
                    // xlList is non-empty whenever xlData came from a branch that kept rows, so
                    // reading its last element depends on that earlier parse.
                    reqPostParams("https://mapi.school.example/stuhd/train/stutzlist", new String[]{"method","page", "archiveId"}, new String[]{"archive",(page.getCurrentPage()+1)+"", xlList.get(xlList.size()-1).getArchiveId()}, 30140, HwHistoryArchivingAct.this, false);
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xlListView.onRefreshComplete();
                            ToastManager.getInstance().showMessage(activity, "没有更多数据~");
                        }
                    },1000);
                }
            }
        });
        ksListView.setMode(PullToRefreshBase.Mode.BOTH);//上下拉加载更多
        ksListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2 <ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKSNetData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(ksData==null)return;
                // Exam paging works like training but uses ksData's own fields and sends the
                // archive value under the key type instead of method.
                if(ksData.getTotal_page()-ksData.getPage()>0) {
                    reqPostParams("https://mapi.school.example/stuhd/exam/getstuexamlist", new String[]{"type","page", "archiveId"}, new String[]{"archive",(ksData.getPage()+1)+"",ksList.get(ksList.size()-1).getArchiveId()}, 30142, HwHistoryArchivingAct.this, false);
                }else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ksListView.onRefreshComplete();
                            ToastManager.getInstance().showMessage(activity, "没有更多数据~");
                        }
                    },1000);
                }
            }
        });
    }

    public void getHWNetData() {
        // Page 1 is requested with an empty archiveId, and tag 30137 sends the reply to the branch
        // that caches it and rebuilds the list.
        reqPostParams("https://mapi.school.example/stuhd/Hw/getList", new String[]{"method","page", "archiveId"}, new String[]{"archive","1", ""}, 30137, HwHistoryArchivingAct.this, false);
    }

    public void getXLNetData() {
        // Training first page, answered under tag 30139.
        reqPostParams("https://mapi.school.example/stuhd/train/stutzlist", new String[]{"method","page", "archiveId"}, new String[]{"archive","1", ""}, 30139, HwHistoryArchivingAct.this, false);
    }

    public void getKSNetData() {
        // Exam first page, answered under tag 30141; as in its pull-up, the archive value goes
        // under type.
        reqPostParams("https://mapi.school.example/stuhd/exam/getstuexamlist", new String[]{"type","page", "archiveId"}, new String[]{"archive","1", ""}, 30141, HwHistoryArchivingAct.this, false);
    }

    class ArchivingPageListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int position) {
            // Each case parses the cached copy first, so the page is filled at once, then requests
            // fresh data. The reply overwrites the cache and is parsed again.
            switch (position){
                case 0://作业
                    // This reads the same per-user key that onReqSuccess writes after a first-page
                    // homework response.
                    String hwString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY");
                    parseHwData(hwString);
                    getHWNetData();
                    break;
                case 1://训练
                    String xlString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY");
                    parseXlData(xlString);
                    getXLNetData();
                    break;
                case 2://考试
                    String ksString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY");
                    parseKsData(ksString);
                    getKSNetData();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves a fixed list of views that are never recreated. destroyItem only detaches a view from
     * the container, so the lists and their adapters survive a page being scrolled away.
     */
    class ArchivingPagerAdapter extends PagerAdapter{

        private List<View> pageViews;

        public ArchivingPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pre-inflated view is attached and returned as the page key, which is why
            // isViewFromObject compares by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        public View getPageView(int position){
            return pageViews.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

    /**
     * 作业
     */
    private void parseHwData(String hwString){
        try {
            // A null or empty string leads to the no-content state. Any exception while parsing is
            // printed and swallowed, which leaves whatever was shown before.
            if(hwString!=null&&!hwString.equals("")){
                Log.e(tag,"setHwData: result-------------->"+hwString);
                hwData = JsonResponseParser.parseHomework(hwString);
                Log.e(tag,"setHwData: hwDataEntity-------------->"+JsonBuilder.toJsonString(hwData));
                hwList = hwData.getList();
                if(StringUtils.isListNotEmpty(hwList)){//判断有mList为非空的值
                    // The last-page hint is only switched off here when another page exists; this
                    // method never turns it on.
                    hwAdapter.setData(hwList,0);
                    if(!hwData.getPage().getNext().equals("")){
                        hwAdapter.setShowLastHint(false);
                    }
                    hwListView.setAdapter(hwAdapter);
                    // When homework is the current page, this stops the loading animation that
                    // onRequestStart put on the empty icon.
                    if(viewPager.getCurrentItem()==0)
                        hwNoIcon.setAnimation(null);
                }else {
                    hwSucNoData(hwNoIcon,hwHintText,R.string.no_archive_content_hint);
                }
            }else {
                hwSucNoData(hwNoIcon,hwHintText,R.string.no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 训页
     */
    private void parseXlData(String xlString){
        try {
            if(xlString!=null&&!xlString.equals("")){
                xlData = JsonResponseParser.parseHomework(xlString);
                xlList = xlData.getList();
                if(xlList!=null && xlList.size()>0){
                    HwPageEntity page = xlData.getPage();
                    // The hint appears once the current page has reached the total. For example,
                    // totalPage 1 and currentPage 1 gives true, while 3 and 1 gives false.
                    xlAdapter.setShowLastHint(page.getTotalPage()<=page.getCurrentPage());
                    xlAdapter.setData(xlList,1);
                    xlListView.setAdapter(xlAdapter);
                }else
                {
                    hwSucNoData(xlNoIcon,xlHintText,R.string.no_archive_content_hint);
                }
            }else{
                hwSucNoData(xlNoIcon,xlHintText,R.string.no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 考试
     */
    private void parseKsData(String ksString){
        try {
            if(ksString!=null&&!ksString.equals("")){
                ksData = JsonResponseParser.parseKsData(ksString);
                ksList = ksData.getList();
                if(ksList!=null && ksList.size()>0){
                    // Exam uses equality: the hint is shown only when total_page equals page.
                    ksAdapter.setShowLastHint(ksData.getTotal_page()==ksData.getPage());
                    ksAdapter.setData(ksList,2);
                    ksListView.setAdapter(ksAdapter);
                }else {
                    hwSucNoData(ksNoIcon,ksHintText,R.string.no_archive_content_hint);
                }
            }else{
                hwSucNoData(ksNoIcon,ksHintText,R.string.no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestStart(int tag) {
        super.onRequestStart(tag);
        // The loading state is applied only to the homework empty view, and only while homework is
        // the visible page; the tag is not checked here.
        if(viewPager.getCurrentItem()==0)
            hwOnloading(hwNoIcon,hwHintText);
    }

    @Override
    public void onReqSuccess(String result, int tag) {
        // Tags 30137, 30139 and 30141 are first-page replies, which are cached and then parsed.
        // Tags 30138, 30140 and 30142 are next-page replies, which are appended. Every branch
        // first ends the pull indicator on its list.
        switch (tag){
            case 30137://作业
                hwListView.onRefreshComplete();
                // The raw reply is stored under the same per-user key that onPageSelected and
                // onReqFailure read, before parsing, so the cache holds it even if parsing fails.
                AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY", result);
                parseHwData(result);
                break;
            case 30138://本地和网络数据合并
                hwListView.onRefreshComplete();
                if(result!=null&&!result.equals("")){
                    try {
                        hwData = JsonResponseParser.parseHomework(result);
                        List<HwListEntity> list = hwData.getList();
                        if(list!=null && list.size()>0) {
                            // New rows are appended to the list the adapter already holds, which
                            // is then passed again and redrawn with notifyDataSetChanged.
                            hwList.addAll(list);
                            hwAdapter.setData(hwList, 0);
                            // An empty next token means this was the last page, so the end hint is
                            // shown below the rows.
                            if(hwData.getPage().getNext().equals("")){
                                hwAdapter.setShowLastHint(true);
                            }
                            hwAdapter.notifyDataSetChanged();
                        }else{
                            // A reply with no rows is also treated as the end of the list.
                            hwAdapter.setShowLastHint(true);
                            hwAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 30139://训练
                xlListView.onRefreshComplete();
                AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY", result);
                parseXlData(result);
                break;
            case 30140://本地和网络合并
                xlListView.onRefreshComplete();
                if(result!=null&&!result.equals("")){
                    try {
                        xlData = JsonResponseParser.parseHomework(result);
                        List<HwListEntity> list = xlData.getList();
                        if(list!=null && list.size()>0){
                            // Training rows are appended the same way, and the end hint is decided
                            // by comparing the new page's currentPage with its totalPage.
                            xlList.addAll(list);
                            xlAdapter.setData(xlList,1);
                            HwPageEntity page = xlData.getPage();
                            if(page.getTotalPage()<=page.getCurrentPage()){
                                xlAdapter.setShowLastHint(true);
                                }
                            xlAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 30141://考试
                ksListView.onRefreshComplete();
                AppPrefs.setUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY", result);
                parseKsData(result);
                break;
            case 30142://考试合并
                ksListView.onRefreshComplete();
                if(result!=null&&!result.equals("")){
                    try {
                        ksData = JsonResponseParser.parseKsData(result);
                        List<KSListEntity> list = ksData.getList();
                        if(list!=null && list.size()>0){
                            // Exam rows are appended, and the end hint is shown when total_page
                            // equals page.
                            ksList.addAll(list);
                            ksAdapter.setData(ksList,2);
                            if(ksData.getTotal_page()==ksData.getPage()){
                                ksAdapter.setShowLastHint(true);
                            }
                            ksAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int tag) {
        // Every branch ends the pull indicator. A first-page failure shows the no-network state
        // with a retry only when its page is visible and the cache holds nothing; next-page
        // failures only end the pull.
        switch (tag){
            case 30137://作业 首页显示
                hwListView.onRefreshComplete();
                if(viewPager.getCurrentItem()==0) {
                    String hwString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY");
                    // Once any reply has been cached, the cached list stays on screen instead of
                    // the no-network state.
                    if(hwString==null)
                        hwFailue(0,hwNoIcon,hwHintText);//0作业，1训练，2考试
                }
                break;
            case 30138:
                hwListView.onRefreshComplete();
                break;
            case 30139:
                xlListView.onRefreshComplete();
                if(viewPager.getCurrentItem()==1) {
                    String hwString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY");
                    if(hwString==null)
                        hwFailue(1,xlNoIcon,xlHintText);
                }

                break;
            case 30140:
                xlListView.onRefreshComplete();
                break;
            case 30141:
                ksListView.onRefreshComplete();
                if(viewPager.getCurrentItem()==2) {
                    String hwString = AppPrefs.getUidPrefValue(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY");
                    if(hwString==null)
                        hwFailue(2,ksNoIcon,ksHintText);
                }
                break;
            case 30142:
                ksListView.onRefreshComplete();
                break;
            default:
                // Tags not listed above get the generic request error message.
                NetWorkUtil.showRequestError(code, getApplicationContext(), msg);
                break;
        }
    }


//-------------------------------------------------网络加载-------------------------------------------------------------
    /*
     * 方法说明：根据网络状态不同需要显示不同的图片和文字
     * 参数：
     * @param hwLastIcon
     * @param hwLastHint
     * @param id
     */
    public void hwSucNoData(ImageView hwLastIcon,TextView hwLastHint,int id){
        // Stops any loading animation, then shows the no-content icon and the hint from the given
        // string resource.
        hwLastIcon.setAnimation(null);
        hwLastIcon.setImageResource(R.drawable.hw_no_content);
        hwLastHint.setText(getResources().getString(id));
    }

    public void hwOnloading(ImageView hwLastIcon,TextView hwLastHint){
        if(loadAnim==null)
            loadAnim = AnimationUtils.loadAnimation(activity, R.anim.icon_rorate);
        hwLastIcon.setImageResource(R.drawable.net_rotate);
        hwLastIcon.setAnimation(loadAnim);
        // The icon is set to a rotating image and the shared animation is started on it while the
        // hint reads loading.
        hwLastHint.setText("正在加载...");
    }

    public void hwFailue(int who,ImageView hwLastIcon,TextView hwLastHint){
        // The animation is cleared before the no-network icon and hint are shown.
        hwLastIcon.setAnimation(null);
        hwLastIcon.setImageResource(R.drawable.ic_no_connect);
        hwLastHint.setText(getResources().getString(R.string.hw_no_net));
        // who chooses which first-page request a tap on the icon repeats: 0 homework, 1 training,
        // 2 exam. Any other value leaves the icon's click listener unchanged.
        if(who==0) {
            hwLastIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHWNetData();
                }
            });
        }else if(who==1){
            hwLastIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getXLNetData();
                }
            });
        }else if(who==2){
            hwLastIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getKSNetData();
                }
            });
        }
    }
}
