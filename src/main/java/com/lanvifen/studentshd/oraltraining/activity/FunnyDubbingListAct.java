/*
 * Shows a filterable, paged grid of dubbing items below a header of school-period, grade,
 * charge-type and topic filters. At start it sends two requests. One fetches the topic tree for
 * each school period, and is skipped when a cached copy exists. The other fetches all labels,
 * which are tagged with a school period, stored in FunnyDubbingDao and queried for a page of ids
 * that is then posted to the list request. Every response returns through onReqSuccess or
 * onReqFailure and is told apart by request code: the first page installs the click and load-more
 * handlers, filter changes replace the list, and load-more appends to it. Filter state lives in
 * schoolPeriod, selectedTopicId, selectedLevel and selectedVip, which the label handlers, the
 * load-more listener and requestFilteredList all share. Opening the full topic panel shows a popup
 * and locks vertical scrolling of the grid until the panel is closed.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.FlowTag;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.db.dao.FunnyDubbingDao;
import com.lanvifen.studentshd.global.utils.CloudModuleManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.adapter.FlowTagAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.FunnyDubbingLabelAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.FunnyDubbingListAdapter;
import com.lanvifen.studentshd.oraltraining.adapter.FunnyDubbingTopicAdapter;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingLabelEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingListEntity;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own RequestCallback, and every reqPostParams call passes this, so all
 * responses land in onReqSuccess or onReqFailure and are separated only by the request code.
 */
public class FunnyDubbingListAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    /**
     * These request codes exist only to route responses. The three list codes hit the same
     * endpoint and differ in how the result is merged into dubbingList: set up, appended or
     * replaced.
     */
    private final static int REQUEST_DUBBING_LIST_ALL = 20023;
    private final static int REQUEST_DUBBING_LIST_LOADMORE = 20032;
    private final static int REQUEST_TOPIC_LIST_ALL = 20027;
    private final static int REQUEST_DUBBING_LABEL_ALL = 20026;
    private final static int REQUEST_DUBBING_LIST_SOLO = 20033;
    private RecyclerView swipeTargetList;
    private ImageView moreIcon, moreExpandIcon;
    private LinearLayout allTagsLayout, selectedTagsLayout;
    private RelativeLayout topicFlowLayout;
    private TextView selectedTopicText, selectedPeriodText, selectedLevelText, selectedVipText;
    private ImageView schoolPointIcon, topicPointIcon, levelPointIcon;
    /**
     * A four-column grid whose vertical scrolling setPopupVisible switches off while the topic
     * popup is open.
     */
    private ScrollLockLayoutManager gridLayoutManager;
    private View headerView;
    /**
     * Copied from the VIP power in initData and passed to the list adapter built in initViews,
     * which is why initData has to run first.
     */
    private boolean oralDubbingCanDo;
    private SwipeToLoadLayout swipeLayout;
    private View emptyView;
    /**
     * "-1" is the topic_id of the "最新" tag that parseLabels splices in. While it is selected,
     * queries go by school period instead of by topic.
     */
    private String selectedTopicId = "-1";
    /**
     * -1 means no grade filter ("全部"). It is passed to the dao queries unchanged, and
     * switchSchoolPeriod resets both this and selectedVip to it.
     */
    private int selectedLevel = -1;
    private int selectedVip = -1;
    /**
     * Holds 0, 1 or 2 for the three school periods, as mapped by getSchoolPeriod. It picks the
     * primary, middle or high label list in switchSchoolPeriod and the grade range in
     * initLevelFilter.
     */
    private int schoolPeriod = 1;
    private com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Page size for every dao id query. Load-more offsets advance by the number of items already
     * shown.
     */
    private final int pageSize = 12;
    protected VipPowerDialog dialog;
    //课余配音专项数据
    private List<FunnyDubbingListEntity> dubbingList = new ArrayList<>();
    /**
     * Created in initData. It holds the label table that assignSchoolPeriods refills and onDestroy
     * clears.
     */
    private FunnyDubbingDao dao = null;
    private String lastQuery = "";
    private String userId;
    private int requestStage = 1;//请求阶段
    private CommonVIPPowerEntity vipPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dubbing_list);
        // initData must run before initViews because the views read schoolPeriod for the label
        // rows and oralDubbingCanDo for the list adapter. initViews already sends the requests.
        initData();
        initViews();
        initTitleBar();
    }


    private void initData() {
        // This handler runs all the delayed UI steps: showing the popup, the empty footer, the "no
        // more" toast and topic selection.
        mHandler = new Handler();
        dao = new FunnyDubbingDao(mContext);

        try {
            // A switch on a null String throws NullPointerException, so a missing school_period
            // also lands in the catch and falls back to 1. An unrecognised key returns the field
            // unchanged, which is 1 on a fresh activity.
            schoolPeriod = getSchoolPeriod(EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSchool_period());
        } catch (Exception e) {
            LogUtils.error(TAG, "initData——>e=" + e.toString());
            schoolPeriod = 1;
        }
        userId = UserPrefs.getInstance().getUid();
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();


        oralDubbingCanDo = vipPower.oral_dubbing_can_do;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while the app-wide refresh flag is 1. The flag is cleared first, so one
        // setting of the flag leads to one update.
        if (EkwStudentApp.getInstance().getRefreshDubbingList() == 1) {
            EkwStudentApp.getInstance().setRefreshDubbingList(0);
            //读取最近完成的配音id，更新本地列表的完成状态
            String articleId = SharedPrefsUtils.getSpValueInFile(mContext, "dubbinglist", "dubbinglist" + userId);
            try {
                // Falls back to the raw first page that onReqSuccess cached under the plain
                // "dubbinglist" key.
                if (dubbingList == null) {
                    dubbingList = JsonParser.parseList(SharedPrefsUtils.getSpValueInFile(mContext, "dubbinglist", "dubbinglist"), FunnyDubbingListEntity.class);
                }
                // Only the first entry with a matching id is marked done. The list is changed in
                // place and pushed to the adapter without a new request. Any exception in this
                // block is logged and leaves the list as it was.
                for (int i = 0; i < dubbingList.size(); i++) {
                    if (articleId.equals(dubbingList.get(i).getId())) {
                        dubbingList.get(i).setDone(1);
                        break;
                    }
                }
                wrapperAdapter.setDatas(dubbingList);
            } catch (Exception e) {
                LogUtils.error(TAG, "onResume——>e=" + e.toString());
            }
        }
    }

    private void initTitleBar() {
        setTitleBgColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setTitleText(true, "趣味配音");
        // The left title icon only finishes the activity.
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        //这个布局设置按钮的点击监听，以免外层recycleView滑动
        selectedTagsLayout = (LinearLayout) findViewById(R.id.ll_selectd_tags);
        selectedTagsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        selectedTopicText = (TextView) findViewById(R.id.tv_seleced_topic);
        selectedPeriodText = (TextView) findViewById(R.id.tv_seleced_school_period);
        selectedLevelText = (TextView) findViewById(R.id.tv_seleced_level);
        selectedVipText = (TextView) findViewById(R.id.tv_seleced_vip);

        schoolPointIcon = (ImageView) findViewById(R.id.iv_school_point);
        topicPointIcon = (ImageView) findViewById(R.id.iv_topic_point);
        levelPointIcon = (ImageView) findViewById(R.id.iv_level_point);

        // These defaults match the texts that the scroll listener treats as "no filter": a text
        // showing "最新" or "全部" is hidden in the compact bar.
        selectedTopicText.setText("最新");
        selectedPeriodText.setText(DataUtils.getSchoolStageName(schoolPeriod));
        selectedLevelText.setText("全部");
        selectedVipText.setText("全部");

        swipeTargetList = (RecyclerView) this.findViewById(R.id.swipe_target);
        // Inflated without a parent and added as the wrapper's only header, so it sits at adapter
        // position 0. Item positions, the load-more count and the scroll threshold are all shifted
        // by one for it.
        headerView = getLayoutInflater().inflate(R.layout.item_funny_dubbing_header, null, false);

        allTagsLayout = (LinearLayout) headerView.findViewById(R.id.ll_tags_all);
        topicFlowLayout = (RelativeLayout) headerView.findViewById(R.id.rl_topic_flow);

        // Three horizontal label rows for school period, grade and charge type. Their data comes
        // from initFilters and initLevelFilter.
        schoolPeriodRecycler = (RecyclerView) headerView.findViewById(R.id.rv_school_peroid);
        schoolPeriodRecycler.setLayoutManager(new LinearLayoutManager(FunnyDubbingListAct.this, LinearLayoutManager.HORIZONTAL, false));
        schoolPeriodAdapter = new FunnyDubbingLabelAdapter();
        schoolPeriodRecycler.setAdapter(schoolPeriodAdapter);

        levelRecycler = (RecyclerView) headerView.findViewById(R.id.rv_level);
        levelRecycler.setLayoutManager(new LinearLayoutManager(FunnyDubbingListAct.this, LinearLayoutManager.HORIZONTAL, false));
        levelAdapter = new FunnyDubbingLabelAdapter();
        levelRecycler.setAdapter(levelAdapter);

        vipRecycler = (RecyclerView) headerView.findViewById(R.id.rv_isvip);
        vipRecycler.setLayoutManager(new LinearLayoutManager(FunnyDubbingListAct.this, LinearLayoutManager.HORIZONTAL, false));
        vipAdapter = new FunnyDubbingLabelAdapter();
        vipRecycler.setAdapter(vipAdapter);

        boolean canDo = false;
        // getModule() is evaluated twice. A null module counts as not VIP.
        boolean isVIP = new CloudModuleManager().getModule() == null ? false : new CloudModuleManager().getModule().spoken.is_vip;
        // The charge-type row is hidden only when the user's VIP type is mCloudVIP and the spoken
        // module is VIP at the same time.
        canDo = EkwStudentApp.getInstance().getVipDataManager().getVipPower().type.equals(VipDataManager.VIPType.mCloudVIP) && isVIP;

        if (canDo) {
            vipRecycler.setVisibility(View.GONE);
        }

        // The horizontal topic row. The FlowTag at ft_topic_flow shows the same labels as a
        // wrapped panel, opened with the more icon and closed with the expand icon.
        topicRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_topic_horizontal);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(FunnyDubbingListAct.this, LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new FunnyDubbingTopicAdapter();
        topicRecyclerView.setAdapter(topicAdapter);

        moreIcon = (ImageView) headerView.findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopicPopup();
            }
        });
        topicFlowTag = (FlowTag) headerView.findViewById(R.id.ft_topic_flow);
        moreExpandIcon = (ImageView) headerView.findViewById(R.id.iv_more_expand);
        moreExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopicPopup();
            }
        });

        swipeLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        gridLayoutManager = new ScrollLockLayoutManager(FunnyDubbingListAct.this, 4);
        swipeTargetList.setLayoutManager(gridLayoutManager);
        // The adapter receives the dubbingList instance that exists at this moment. Every later
        // list is pushed through wrapperAdapter.setDatas.
        FunnyDubbingListAdapter adapter = new FunnyDubbingListAdapter(mContext, R.layout.item_funny_dubbing_list, oralDubbingCanDo, dubbingList);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(adapter);
        wrapperAdapter.addHeaderView(headerView);

        swipeTargetList.setAdapter(wrapperAdapter);
        // Only pull-up load-more is used; pull-to-refresh stays off.
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(false);


        //滑过头部后显示已选标签栏
        swipeTargetList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first visible position exceeds 1, the compact bar of selected tags is shown;
                // otherwise it is hidden.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 1) {
                    selectedTagsLayout.setVisibility(View.VISIBLE);

                    // A filter text is hidden while it shows its default, so only active filters
                    // appear in the bar. The period text is always shown.
                    selectedTopicText.setVisibility(selectedTopicText.getText().toString().equals("最新")?View.GONE:View.VISIBLE);
                    selectedLevelText.setVisibility(selectedLevelText.getText().toString().equals("全部")?View.GONE:View.VISIBLE);
                    selectedVipText.setVisibility(selectedVipText.getText().toString().equals("全部")?View.GONE:View.VISIBLE);

                    // The separator dots follow from which of the topic, grade and charge-type
                    // texts are visible. Example: topic and grade set, charge type at "全部". None
                    // of the first three conditions holds, so the else branch shows the school and
                    // topic dots and hides the level dot.
                    if (selectedVipText.getVisibility()==View.GONE&&selectedLevelText.getVisibility()==View.GONE&&selectedTopicText.getVisibility()==View.GONE) {
                        schoolPointIcon.setVisibility(View.GONE);
                        topicPointIcon.setVisibility(View.GONE);
                        levelPointIcon.setVisibility(View.GONE);
                    } else if (selectedVipText.getVisibility()==View.GONE&&selectedLevelText.getVisibility()==View.GONE) {
                        schoolPointIcon.setVisibility(View.VISIBLE);
                        topicPointIcon.setVisibility(View.GONE);
                        levelPointIcon.setVisibility(View.GONE);
                    } else if (selectedVipText.getVisibility()!=View.GONE&&selectedLevelText.getVisibility()!=View.GONE) {
                        schoolPointIcon.setVisibility(View.VISIBLE);
                        topicPointIcon.setVisibility(View.VISIBLE);
                        levelPointIcon.setVisibility(View.VISIBLE);
                    } else {
                        schoolPointIcon.setVisibility(View.VISIBLE);
                        topicPointIcon.setVisibility(View.VISIBLE);
                        levelPointIcon.setVisibility(View.GONE);
                    }
                } else {
                    selectedTagsLayout.setVisibility(View.GONE);
                }
            }
        });

        //需要判断本地是否存在标签列表
        initFilters();
        String labelList = SharedPrefsUtils.getDubbingLabelList(mContext);
        // A non-empty cached topic tree avoids the topic request. The all-labels request below is
        // sent every time.
        if (labelList != null && !labelList.equals("")) {
            parseLabels(labelList);
        } else {
            requestTopics();
        }
        //获取列表
        requestAllDubbing();
        dialog = new VipPowerDialog(mContext, -1, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    /**
     * Expects a JSON object with school_primary, school_middle and school_high. A missing key
     * throws JSONException, which is logged and leaves every label list as it was. getString
     * returns each array as text, which lets the extra tag be spliced in as a string.
     */
    private void parseLabels(String data) {
        if (data != null && !data.equals("")) {
            try {
                JSONObject labelObj = new JSONObject(data);
                String labelPrimary = labelObj.getString("school_primary");
                String labelMiddle = labelObj.getString("school_middle");
                String labelHigh = labelObj.getString("school_high");

                //添加最新TAG
                if (labelPrimary != null && labelPrimary.length() > 1) {
                    String tmp = "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}";
                    labelPrimary = labelPrimary.substring(0, 1) + tmp + "," + labelPrimary.substring(1, labelPrimary.length());
                } else {
                    labelPrimary = "";
                }
                if (labelMiddle != null && labelMiddle.length() > 1) {
                    String tmp = "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}";
                    labelMiddle = labelMiddle.substring(0, 1) + tmp + "," + labelMiddle.substring(1, labelMiddle.length());
                } else {
                    labelMiddle = "";
                }
                if (labelHigh != null && labelHigh.length() > 1) {
                    String tmp = "{\"topic_id\":\"-1\",\"topic_name\":\"最新\",\"selected\":1}";
                    labelHigh = labelHigh.substring(0, 1) + tmp + "," + labelHigh.substring(1, labelHigh.length());
                } else {
                    labelHigh = "";
                }

                // One list per school period. switchSchoolPeriod picks the current one, and
                // initTopicFlow binds it to both topic views.
                primaryLabels = JsonParser.parseList(labelPrimary, FunnyDubbingLabelEntity.class);
                middleLabels = JsonParser.parseList(labelMiddle, FunnyDubbingLabelEntity.class);
                highLabels = JsonParser.parseList(labelHigh, FunnyDubbingLabelEntity.class);
                switchSchoolPeriod(schoolPeriod);
                initTopicFlow(currentLabels);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getAllLabels——>e=" + e.toString());
            }
        }
    }

    private void showTopicPopup() {
        // INVISIBLE keeps the row's space, so the header height stays the same while the flow
        // panel is open.
        allTagsLayout.setVisibility(View.INVISIBLE);
        topicFlowLayout.setVisibility(View.VISIBLE);
        // Showing the popup is posted to run 100 ms later instead of in this call. setPopupVisible
        // reads the header's screen position and height when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPopupVisible(true);
            }
        }, 100);
    }
    /**
     * Reverses showTopicPopup and unlocks grid scrolling. It also runs after a tag in the flow
     * panel is picked.
     */
    private void hideTopicPopup() {

        allTagsLayout.setVisibility(View.VISIBLE);
        topicFlowLayout.setVisibility(View.GONE);
        setPopupVisible(false);
    }

    private PopupWindow popup;
    private ViewGroup decorContent;
    private View contentChild;
    /**
     * When true, shows the dim popup below the header and locks the grid. The header's top on
     * screen is stored in statusBarHeight. Example on API 24+: screen height 1200, header top 80
     * and header height 400 give a popup height of 1200 − 80 − 400 = 720.
     */
    private void setPopupVisible(boolean satatus) {
        if (satatus) {
            int statusBarHeight = 0;
            if (swipeTargetList != null) {
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                statusBarHeight = location[1];
                // The popup is built once. Width and height are set only here, so later openings
                // reuse the first size and recompute only the position.
                if (popup == null) {
                    View contentView = View.inflate(mContext, R.layout.popupwindow_view_bg, null);
                    popup = new PopupWindow(mContext);
                    // 设置显示视图
                    popup.setContentView(contentView);
                    decorContent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    contentChild = decorContent.getChildAt(0);
                    contentChild.getWidth();
                    // Below API 24 the popup is full height and drops down from the header. From
                    // API 24 it is sized to the area below the header.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        popup.setWidth(contentChild.getWidth());
                        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        popup.setWidth(contentChild.getWidth());
                        popup.setHeight(DeviceInfoUtil.screenHeight - statusBarHeight - headerView.getHeight());
                    }

                    // 设置背景
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    // Not focusable and not closed by outside touches, so it stays until
                    // hideTopicPopup dismisses it.
                    popup.setFocusable(false);
                    // 点击其外区域是否隐藏popupwindow，true是隐藏，false是不隐藏
                    popup.setOutsideTouchable(false);
                }
                // 设置显示位置
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    popup.showAsDropDown(headerView);
                } else {
                    // x is (screenWidth − content width) / 2, which centres the popup
                    // horizontally; y puts its top at the header's bottom edge.
                    popup.showAtLocation(headerView, Gravity.LEFT, (DeviceInfoUtil.screenWidth - contentChild.getWidth()) / 2, statusBarHeight + headerView.getHeight());
                }
            }
            //父view禁止滑动
            gridLayoutManager.setScrollEnabled(false);
        } else {
            if (popup != null) {
                popup.dismiss();
            }
            //父view放开滑动
            gridLayoutManager.setScrollEnabled(true);
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating the result. Example: 15 dp at
     * density 1.5 is 22.5, returned as 22.
     */
    public int dpTopx(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }


    /**
     * Sends the REQUEST_DUBBING_LABEL_ALL code with no parameters. onReqSuccess caches the
     * response and parses it as the per-period topic tree.
     */
    private void requestTopics() {
        //获取标签体系
        this.reqPostParams("https://mapi.dubbing.example/stuhd/spoken/gettopic", new String[]{}, new String[]{}, REQUEST_DUBBING_LABEL_ALL, this, true);
    }

    /**
     * Sends REQUEST_TOPIC_LIST_ALL with no parameters. onReqSuccess treats the response as the
     * full label list and passes it to assignSchoolPeriods.
     */
    private void requestAllDubbing() {
        //获取全部配音条目
        this.reqPostParams("https://mapi.dubbing.example/stuhd/spoken/peiyinall", new String[]{}, new String[]{}, REQUEST_TOPIC_LIST_ALL, this, true);
    }


    /**
     * All three stages post the same ids parameter to the same endpoint. The stage only picks the
     * request code, and with it whether onReqSuccess sets up, appends to or replaces the list. Any
     * other stage sends nothing.
     */
    private void loadDubbingList(String ids, int requestStage) {
        //必填：ids
        switch (requestStage) {
            case 1:
                //list 界面首次loading
                this.reqPostParams("https://mapi.dubbing.example/stuhd/spoken/peiyinlist", new String[]{"ids"}, new String[]{ids}, REQUEST_DUBBING_LIST_ALL, this, true);
                break;
            case 2:
                //loadmore
                this.reqPostParams("https://mapi.dubbing.example/stuhd/spoken/peiyinlist", new String[]{"ids"}, new String[]{ids}, REQUEST_DUBBING_LIST_LOADMORE, this, true);
                break;
            case 3:
                //筛选
                this.reqPostParams("https://mapi.dubbing.example/stuhd/spoken/peiyinlist", new String[]{"ids"}, new String[]{ids}, REQUEST_DUBBING_LIST_SOLO, this, true);
                break;
        }

    }

    @Override
    public void onReqSuccess(String data, int what) {
        switch (what) {
            case REQUEST_TOPIC_LIST_ALL:
                // An empty or null parse result stops here, so no list request follows. In that
                // case setupListAdapter never runs.
                topicLabels = JsonParser.parseList(data, FunnyDubbingLabelEntity.class);
                if (topicLabels != null && topicLabels.size() > 0) {
                    assignSchoolPeriods(topicLabels);
                }
                break;
            case REQUEST_DUBBING_LABEL_ALL:
                if (data != null && !data.equals("")) {
                    // Cached before parsing, so the next start can skip requestTopics.
                    SharedPrefsUtils.setDubbingLabelList(mContext, data);
                    parseLabels(data);
                }

                break;
            case REQUEST_DUBBING_LIST_SOLO:
                // A filter result replaces the whole list and drops any empty footer left by an
                // earlier filter that matched nothing.
                swipeLayout.setLoadingMore(false);
                dubbingList = JsonParser.parseList(data, FunnyDubbingListEntity.class);
                removeEmptyView();
                wrapperAdapter.setDatas(dubbingList);
                break;
            case REQUEST_DUBBING_LIST_LOADMORE:
                swipeLayout.setLoadingMore(false);
                List<FunnyDubbingListEntity> loadmorelist = JsonParser.parseList(data, FunnyDubbingListEntity.class);
                // Appended to the list already shown. The next load-more offset comes from the
                // adapter count, which now includes these items.
                dubbingList.addAll(loadmorelist);
                wrapperAdapter.setDatas(dubbingList);
                break;
            case REQUEST_DUBBING_LIST_ALL:
                //缓存本地
                SharedPrefsUtils.setSpValueInFile(mContext, "dubbinglist", "dubbinglist", data);
                //loading列表
                dubbingList = JsonParser.parseList(data, FunnyDubbingListEntity.class);
                // setupListAdapter installs the click and load-more listeners. It runs only from
                // this first-page response or its failure.
                setupListAdapter();
                break;

        }
    }

    @Override
    public void onReqFailure(int code, String msg, int what) {
        switch (what) {
            // A failed first page still installs the listeners, then swaps in the empty footer 300
            // ms later. Every other failure stops the load-more indicator and passes the error to
            // NetWorkUtil.
            case REQUEST_DUBBING_LIST_ALL:
                //数据展示, 加空view 禁止弹上去
                setupListAdapter();
                showEmptyAfterDelay();
                break;
            default:
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(code, getApplicationContext(), msg);
                break;
        }
    }

    /**
     * Sets the field as well as returning it. Example: "school_high" gives 2. An unknown key
     * returns the field unchanged.
     */
    public int getSchoolPeriod(String key) {
        switch (key) {
            case "school_primary":// 小学
                schoolPeriod = 0;
                break;
            case "school_middle":// 初中
                schoolPeriod = 1;
                break;
            case "school_high":// 高中
                schoolPeriod = 2;
                break;
        }
        return schoolPeriod;
    }

    /**
     * Grades 1–5 and 20 map to period 0, 6–9 to 1 and 10–12 to 2, the same ranges initLevelFilter
     * builds. Labels with any other grade are left unchanged.
     */
    private void assignSchoolPeriods(List<FunnyDubbingLabelEntity> labels) {
        for (int i = 0; i < labels.size(); i++) {
            FunnyDubbingLabelEntity label = labels.get(i);
            int grade = label.getGrade();
            switch (grade) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 20:
                    //小学
                    label.setSchool_period(0);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    //中学
                    label.setSchool_period(1);
                    break;
                case 10:
                case 11:
                case 12:
                    //高中
                    label.setSchool_period(2);
                    break;
            }
        }
        // The table is replaced, not merged. It is filled from topicLabels, the same list
        // onReqSuccess passes in.
        dao.deleteAllLabels();
        dao.insertLabels(topicLabels);
        // Asks for the first page, offset 0, with the current period and filters. Stage 1 makes
        // the response arrive as REQUEST_DUBBING_LIST_ALL.
        String ids = dao.getLabelsJsonBySchoolPeriod(schoolPeriod, selectedLevel, selectedVip, 0, pageSize);
        lastQuery = ids;
        requestStage = 1;
        loadDubbingList(ids, 1);
    }

    /**
     * Each run replaces the item-click and load-more listeners. Both listeners read dubbingList
     * when they fire, so they follow any later replacement of the list.
     */
    private void setupListAdapter() {
        wrapperAdapter.setDatas(dubbingList);
        wrapperAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                if (dubbingList == null || dubbingList.size() == 0) {
                    return;
                }
                // Position 0 is the header, so list entry i sits at position i + 1; tapping
                // position 3 opens dubbingList.get(2). These two checks keep the header and
                // positions past the list from being used.
                if (dubbingList.size() > position - 1) {
                    if (position - 1 >= 0) {
                        // When checkTouristLogin returns true, no preview opens.
                        if (DialogUtil.checkTouristLogin(FunnyDubbingListAct.this)) {
                            return;
                        }
                        FunnyDubbingListEntity entity = dubbingList.get(position - 1);
                        if (entity == null) {
                            return;
                        }
                        String unitId = entity.getUnit_id();
                        String articleId = entity.getId();
                        String entranceName = entity.getName();
                        String topic_name = entity.getTopic_name();
                        int grade = entity.getGrade();
                        int isVip = entity.getIsVip();

                        Intent intent = new Intent(FunnyDubbingListAct.this, FunnyDubbingPreviewVideoAct.class);
                        //需要传递标题
                        intent.putExtra("isPortrait", false);
                        intent.putExtra("name", entranceName);
                        intent.putExtra("labelTopicName", topic_name);
                        // Grade and isVip go out as string extras, not as ints.
                        intent.putExtra("labelGrade", String.valueOf(grade));
                        intent.putExtra("labelIsVip", String.valueOf(isVip));
                        intent.putExtra("unit_id", unitId);
                        intent.putExtra("article_id", articleId);
                        FunnyDubbingListAct.this.startActivity(intent);

                    }
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The current item count, less the header row, is used as the offset of the next page. Once it reaches
                // the dao label count, nothing is requested and the loading indicator is stopped
                // after one second with a "no more data" toast.
                int count = wrapperAdapter.getItemCount() - 1;
                if (count < dao.getLabelCount()) {
                    String ids;
                    //判断最新-1和其他TOPIC
                    if (selectedTopicId.equals("-1")) {
                        ids = dao.getLabelsJsonBySchoolPeriod(schoolPeriod, selectedLevel, selectedVip, count, pageSize);
                    } else {
                        ids = dao.getLabelsJsonByTopic(selectedTopicId, selectedLevel, selectedVip, count, pageSize);
                    }
                    // A null id string from the dao means there is no page, and it gets the same
                    // delayed toast as when the limit has been reached.
                    if (ids == null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setLoadingMore(false);
                                ToastUtil.getInstance().showToast(mContext, "没有更多数据~");
                            }
                        }, 1000);
                    } else {
                        loadDubbingList(ids, 2);
                    }
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setLoadingMore(false);
                            ToastUtil.getInstance().showToast(mContext, "没有更多数据~");
                        }
                    }, 1000);
                }
            }
        });
        // Stops any load-more indicator still running once the listeners are in place.
        if (swipeLayout != null) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * 300 ms later, clears the items and adds the empty footer. If a footer is already shown, only
     * the clearing happens.
     */
    private void showEmptyAfterDelay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrapperAdapter.clearDatas();
                addEmptyView();
            }
        }, 300);
    }

    private void addEmptyView() {
        // At most one empty footer exists, because it is created only while emptyView is null.
        // Load-more stays off while it is shown.
        if (emptyView == null && wrapperAdapter != null && swipeTargetList != null) {
            emptyView = getLayoutInflater().inflate(R.layout.item_funny_dubbing_list_empty, null, false);
            //防止scroll穿透
            emptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            wrapperAdapter.addFootView(emptyView);
            swipeLayout.setLoadMoreEnabled(false);
        }
    }

    private void removeEmptyView() {
        if (emptyView != null && wrapperAdapter != null && swipeTargetList != null) {
            // Removes footer 0, which works because the empty view is the only footer this class
            // adds. Clearing emptyView lets addEmptyView add it again later.
            wrapperAdapter.removeFootView(0);
            emptyView = null;
            swipeLayout.setLoadMoreEnabled(true);
        }
    }

    /**
     * Requests the first page for a filter change, always from offset 0. A null id string shows
     * the empty footer; otherwise stage 3 replaces the list. lastQuery is updated even when the
     * result is null.
     */
    private void requestFilteredList(String topicId, int schoolPeriodInt, int level, int vip) {
        String ids;
        if (topicId.equals("-1")) {
            ids = dao.getLabelsJsonBySchoolPeriod(schoolPeriodInt, level, vip, 0, pageSize);
        } else {
            ids = dao.getLabelsJsonByTopic(topicId, level, vip, 0, pageSize);
        }
        lastQuery = ids;
        if (ids == null) {
            showEmptyAfterDelay();
        } else {
            requestStage = 3;
            loadDubbingList(ids, 3);
        }
    }

    /**
     * 标签筛选
     */
    private RecyclerView schoolPeriodRecycler, levelRecycler, vipRecycler;
    private RecyclerView topicRecyclerView;
    private FlowTag topicFlowTag;
    private List<FunnyDubbingLabelEntity> primaryLabels, middleLabels, highLabels, currentLabels, schoolPeriodLabels, levelLabels, vipLabels, topicLabels;
    private FunnyDubbingTopicAdapter topicAdapter;
    private FunnyDubbingLabelAdapter schoolPeriodAdapter, levelAdapter, vipAdapter;
    private FlowTagAdapter<FunnyDubbingLabelEntity> topicFlowAdapter;

    private void initFilters() {
        // The period row gets one entry per period 0–2, and the current period is selected.
        schoolPeriodLabels = new ArrayList<>();
        //学段
        for (int i = 0; i < 3; i++) {
            FunnyDubbingLabelEntity entity = new FunnyDubbingLabelEntity();
            if (i == schoolPeriod) {
                entity.setSelected(1);
            } else {
                entity.setSelected(0);
            }
            entity.setSchool_period(i);
            schoolPeriodLabels.add(entity);
        }
        schoolPeriodAdapter.setData(schoolPeriodLabels, "school_period");
        schoolPeriodAdapter.notifyDataSetChanged();
        schoolPeriodAdapter.setOnLabelClickListener(new FunnyDubbingLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, FunnyDubbingLabelEntity params) {
                // Order matters here. switchSchoolPeriod resets topic, grade and charge type to
                // their defaults before requestFilteredList reads them. initLevelFilter runs after
                // schoolPeriod changes, so the grade row matches the new period.
                selectItem(position, schoolPeriodLabels);
                schoolPeriodAdapter.notifyDataSetChanged();
                //修改标识
                String periodName = DataUtils.getSchoolStageName(params.getSchool_period());
                selectedPeriodText.setText(periodName);
                schoolPeriod = params.getSchool_period();
                switchSchoolPeriod(schoolPeriod);
                initTopicFlow(currentLabels);
                initLevelFilter();
                requestFilteredList(selectedTopicId, schoolPeriod, selectedLevel, selectedVip);
            }
        });
        //所有年级
        initLevelFilter();
        //vip
        vipLabels = new ArrayList<>();
        // The charge-type row holds -1, 0 and 1, with -1 ("全部") selected first.
        // DataUtils.getChargeTypeName supplies the text shown in the compact bar.
        for (int i = -1; i < 2; i++) {
            FunnyDubbingLabelEntity entity = new FunnyDubbingLabelEntity();
            if (i == -1) {
                entity.setSelected(1);
            } else {
                entity.setSelected(0);
            }
            entity.setIsVip(i);
            vipLabels.add(entity);
        }
        vipAdapter.setData(vipLabels, "vip");
        vipAdapter.notifyDataSetChanged();
        vipAdapter.setOnLabelClickListener(new FunnyDubbingLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, FunnyDubbingLabelEntity params) {
                selectItem(position, vipLabels);
                vipAdapter.notifyDataSetChanged();
                //修改标识
                String vipName = DataUtils.getChargeTypeName(params.getIsVip());
                selectedVipText.setText(vipName);
                selectedVip = params.getIsVip();
                requestFilteredList(selectedTopicId, schoolPeriod, selectedLevel, selectedVip);
            }
        });

    }

    private void initLevelFilter() {
        levelLabels = new ArrayList<>();
        //根据学段初始化年级列表
        int maxPosition = 5;
        int levelOffset = 0;
        if (schoolPeriod == 0) {
            //小学 1-5 和 20
            levelOffset = 0;
            maxPosition = 7;
        } else if (schoolPeriod == 1) {
            //中学 6-9
            levelOffset = 5;
            maxPosition = 5;
        } else {
            //高中 10-12
            levelOffset = 9;
            maxPosition = 4;
        }
        for (int i = -1; i < maxPosition; i++) {
            FunnyDubbingLabelEntity entity = new FunnyDubbingLabelEntity();
            if (i != 0) {
                //-1 为"全部"
                if (i == -1) {
                    entity.setSelected(1);
                } else {
                    entity.setSelected(0);
                    if ((i == 6) && schoolPeriod == 0) {
                        entity.setLevel(20);
                    } else {
                        entity.setLevel(i + levelOffset);
                    }
                }
                levelLabels.add(entity);
            }
        }
        levelAdapter.setData(levelLabels, "level");
        levelAdapter.notifyDataSetChanged();
        // The whole row and its listener are rebuilt on every period change, so the selection
        // falls back to "全部".
        levelAdapter.setOnLabelClickListener(new FunnyDubbingLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, FunnyDubbingLabelEntity params) {
                selectItem(position, levelLabels);
                levelAdapter.notifyDataSetChanged();
                //修改标识
                String levelName = DataUtils.getGradeName(params.getLevel());
                selectedLevelText.setText(levelName);
                selectedLevel = params.getLevel();
                requestFilteredList(selectedTopicId, schoolPeriod, selectedLevel, selectedVip);
            }
        });
    }

    /**
     * Selects only index pos. A pos outside the list clears every entry, and a null or empty list
     * is left alone.
     */
    private void selectItem(int pos, List<FunnyDubbingLabelEntity> itemList) {
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (i == pos) {
                    itemList.get(i).setSelected(1);
                } else {
                    itemList.get(i).setSelected(0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Saves the period and grade to preferences on every pause.
        super.onPause();
        //缓存记录
        SharedPrefsUtils.setDubbingSchoolPeriod(mContext, schoolPeriod);
        //只改筛选，记录年级
        SharedPrefsUtils.setDubbingLevel(mContext, selectedLevel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时清除标签表
        dao.deleteAllLabels();
    }

    /**
     * The parameter hides the field, and both callers pass the field's value. A value outside 0–2
     * keeps the previous currentLabels. A null list becomes an empty one, so selectItem and
     * initTopicFlow get a non-null list.
     */
    private void switchSchoolPeriod(int schoolPeriod) {
        //更换学段，年级标签也更换
        if (schoolPeriod == 0) {
            currentLabels = primaryLabels;
        } else if (schoolPeriod == 1) {
            currentLabels = middleLabels;
        } else if (schoolPeriod == 2) {
            currentLabels = highLabels;
        }
        if (currentLabels == null) {
            currentLabels = new ArrayList<>();
        }
        // Selections are reset to their defaults on every call, including the first parse of the
        // labels.
        selectedTopicId = "-1";
        selectedLevel = -1;
        selectedVip = -1;
        //都默认选择最新
        selectItem(0, currentLabels);
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
        selectItem(0, currentLabels);
        if (topicFlowAdapter != null) {
            topicFlowAdapter.notifyDataSetChanged();
        }

        // levelLabels here still belongs to the previous period. The period click handler calls
        // initLevelFilter afterwards to build a new row.
        selectItem(0, levelLabels);
        if (levelAdapter != null) {
            levelAdapter.notifyDataSetChanged();
        }

        selectItem(0, vipLabels);
        if (vipAdapter != null) {
            vipAdapter.notifyDataSetChanged();
        }
        //所有选中标签也需要重置
        selectedPeriodText.setText(DataUtils.getSchoolStageName(schoolPeriod));
        selectedTopicText.setText("最新");
        selectedLevelText.setText("全部");
        selectedVipText.setText("全部");
    }

    /**
     * Does nothing for a null or empty list, and then the old adapters keep their items. Otherwise
     * it creates a new FlowTagAdapter and binds the same list to the horizontal row, so both views
     * share one selection state.
     */
    private void initTopicFlow(List<FunnyDubbingLabelEntity> labels) {
        if (labels != null && labels.size() > 0) {
            topicFlowAdapter = new FlowTagAdapter<>(FunnyDubbingListAct.this);
            topicFlowTag.setTagCheckedMode(1);
            topicFlowTag.setAdapter(topicFlowAdapter);
            topicFlowAdapter.addItems(labels);
            topicFlowTag.setOnTagSelectListener(new FlowTag.OnTagSelectListener() {
                @Override
                public void onTagSelect(FlowTag parent, List<Integer> selectedList, int position) {
                    // Only the first selected index is used, and an empty selection is ignored.
                    if (selectedList.size() <= 0) {
                        return;
                    }
                    FunnyDubbingLabelEntity entity = null;
                    entity = (FunnyDubbingLabelEntity) parent.getAdapter().getItem(selectedList.get(0));
                    hideTopicPopup();
                    String topicName = entity.getTopic_name();
                    // Names longer than four characters are cut to four plus "…". Example:
                    // "Animals" shows as "Anim…".
                    if (topicName != null && topicName.length() > 4) {
                        topicName = topicName.substring(0, 4) + "…";
                    }
                    selectedTopicText.setText(topicName);
                    selectItem(position, labels);
                    if (topicAdapter != null) {
                        topicAdapter.notifyDataSetChanged();
                    }
                    topicRecyclerView.smoothScrollToPosition(position);

                    final FunnyDubbingLabelEntity finalEntity = entity;
                    // The topic id and the request are applied 200 ms later, after the popup has
                    // been hidden and the row scroll has started.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedTopicId = finalEntity.getTopic_id();
                            requestFilteredList(selectedTopicId, schoolPeriod, selectedLevel, selectedVip);
                        }
                    }, 200);
                }
            });
            topicAdapter.setTopics(labels);
            // Scrolls the topic row back to its first tag 500 ms later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topicRecyclerView.smoothScrollToPosition(0);
                }
            }, 500);
            topicAdapter.notifyDataSetChanged();
            topicAdapter.setOnTopicClickListener(new FunnyDubbingTopicAdapter.OnTopicClickListener() {
                @Override
                public void onTopicClick(int position, FunnyDubbingLabelEntity params) {
                    // A tap in the row updates the shared list, the flow panel's selected position
                    // and the topic id at once, then requests the first page for that topic.
                    selectItem(position, labels);
                    if (topicAdapter != null) {
                        topicAdapter.notifyDataSetChanged();
                    }
                    topicAdapter.notifyDataSetChanged();
                    //修改标识
                    String topicName = params.getTopic_name();
                    if (topicName != null && topicName.length() > 4) {
                        topicName = topicName.substring(0, 4) + "…";
                    }
                    selectedTopicText.setText(topicName);
                    if (topicFlowAdapter != null) {
                        topicFlowAdapter.setSelectedPosition(position);
                        topicFlowAdapter.notifyDataSetChanged();
                    }
                    selectedTopicId = params.getTopic_id();
                    requestFilteredList(selectedTopicId, schoolPeriod, selectedLevel, selectedVip);

                }
            });

        }
    }

    /**
     * 可锁定纵向滑动
     */
    class ScrollLockLayoutManager extends GridLayoutManager {

        /**
         * While false, canScrollVertically returns false, so the RecyclerView does not scroll
         * vertically on drags. Only setPopupVisible changes it.
         */
        private boolean scrollEnabled = true;

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return this.scrollEnabled && super.canScrollVertically();
        }

        /**
         * Uses GridLayoutManager's two-argument constructor, which lays out vertically with
         * spanCount columns.
         */
        public ScrollLockLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }

}
