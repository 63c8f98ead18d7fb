/*
 * Shows the paged list of finished training papers. On the first view it draws the response saved
 * under XL_HISTORY_KEY, then requests page 1 with code 30013; pull-up requests the next page with
 * code 30014. onResult saves a page-1 result and uses it to replace the list, and appends the
 * items of any later page. hwEntity holds the last parsed page, and its page numbers and last
 * item's archiveId build the next-page request. Tapping a row opens HwDetailsListActivity with the
 * item and the training-history flags.
 */
package com.lanvifen.studentshd.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.adapter.HwHistoryAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 训练-历史交卷Fragment
 */
public class TrainHistoryFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

    /**
     * 是否第一次加载数据
     */
    private boolean firstLoad = true;
    /**
     * 整体加载view
     */
    private View rootView;
    /**
     * 无数据时显示的布局
     */
    private LinearLayout emptyLayout;
    /**
     * 无数据时显示的图片
     */
    private ImageView emptyImage;
    /**
     * 无数据时显示的文字
     */
    private TextView emptyText;

    //上下拉刷新布局
    private SwipeToLoadLayout swipeLayout;
    //中部资料RecyclerView
    private RecyclerView recyclerView;
    //滚动显示使用的作业列表
    private List<HwListEntity> hwList;
    //作业列表父类
    private HwEntity hwEntity;
    //适配器
    private HwHistoryAdapter adapter;
    //VIP权限管理
    private CommonVIPPowerEntity vipPower;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is kept, inflation and setup happen once per instance, and firstLoad
        // stops loadData from running a second time.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            if (firstLoad) {
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The kept rootView must leave its old parent here so the next onCreateView can hand it to
        // a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * 初始化小部分控件
     */
    private void isRapidClick() {
        emptyLayout = rootView.findViewById(R.id.layout_emtpy_study);
        emptyImage = rootView.findViewById(R.id.iv_empty_study);
        emptyText = rootView.findViewById(R.id.tv_empty_study);

        swipeLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        initDialog();
    }

    private void initDialog() {
        //创建线性默认的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        vipPower = EkwStudentApp.getInstance().getVipDataManager().getPowerEntity();
        // The adapter gets the training_check_grade value of the VIP power entity as it stands at
        // this moment.
        adapter = new HwHistoryAdapter(activity, vipPower.training_check_grade);
        recyclerView.setAdapter(adapter);

        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with the first-page code, so the result replaces the
                // list and is saved.
                requestList("1", 30013);
            }
        });
        //上拉加载数据
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.error(logTag, "点击——>position=" + position);

                // A tap outside the current hwList, or on a null item, does nothing and shows no
                // message.
                if (!StringUtils.isEmpty(hwList) && hwList.size() > position && position >= 0) {
                    HwListEntity bean = hwList.get(position);
                    if (bean != null) {
                        Intent intent = new Intent(activity, HwDetailsListActivity.class);
                        intent.putExtra("hw", bean);
                        // These two extras tell HwDetailsListActivity where the item came from;
                        // HomeworkListFragment sends reqCode101 and unfinishCode under the same
                        // keys.
                        intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
                        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.historyCode);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    private void loadData() {
        // The saved response is drawn before the network request, so a list seen earlier appears
        // at once. With nothing saved, refreshData shows the no-history hint.
        firstLoad = false;
        //先刷新数据
        refreshData(SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY"));
        requestList("1", 30013);
    }

    /***
     * 刷新数据
     */
    private void refreshData(String obj) {
        // Replaces the list with one parsed response. Empty input or an empty parsed list shows
        // the no-history hint. A parse failure is only logged, after the empty layout has already
        // been hidden.
        try {
            if (StringUtils.isNotEmpty(obj)) {
                emptyLayout.setVisibility(View.GONE);
                HwEntity data = JsonParseUtil.parseStudyData(obj);
                hwEntity = data;
                hwList = data.getList();
                adapter.setData(hwList);
                if (StringUtils.isEmpty(hwList)) {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
                }
            } else {
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExerciseData——>e=" + e.toString());
        }
    }

    /***
     * 请求作业列表
     */
    private void requestList(String page, int requestCode) {
        // Page-1 requests send only method=finish and the page number, with no archiveId.
        HashMap<String, String> params = new HashMap();
        params.put("method", "finish");
        params.put("page", page);
        getRequest("https://api.studyapp.example/stuhd/train/stutzlist", params, requestCode, this, false);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (hwEntity == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        HwPageEntity page = hwEntity.getPage();
        if (page == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }

        // Page numbers arrive as strings and are converted with 0 as the fallback. Another page is
        // requested only while totalPage exceeds currentPage: totalPage 3 with currentPage 2
        // requests page 3, while 2 and 2 show the no-more toast.
        int totalPage = DataUtils.convertToInt(page.getTotalPage(), 0);
        int currentPage = DataUtils.convertToInt(page.getCurrentPage(), 0);
        if (totalPage - currentPage > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "finish");
            params.put("page", String.valueOf(currentPage + 1));
            // The archiveId of the last item on the most recently parsed page is sent with the
            // request; if that page had no items, the parameter is left out.
            List<HwListEntity> dataList = hwEntity.getList();
            if (dataList != null && dataList.size() > 0) {
                HwListEntity entity = dataList.get(dataList.size() - 1);
                params.put("archiveId", entity.getArchiveId());
            }
            getRequest("https://api.studyapp.example/stuhd/train/stutzlist", params, 30014, this, false);
        } else {
            // Only this branch stops the spinner here; after a request, onResult or onError stops
            // it.
            swipeLayout.setLoadingMore(false);
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }

    @Override
    protected void onRequestStart(int code) {
        super.onRequestStart(code);
        // The loading state is shown only for page-1 loads with no saved response, because
        // otherwise the saved list is already on screen.
        if (code == 30013) {
            if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY") == null) {
                StateViewUtils.showLoading(activity, emptyImage, emptyText);
            }
        }
    }

    @Override
    public void onResult(String result, int requestCode) {
        switch (requestCode) {
            case 30014:
                swipeLayout.setLoadingMore(false);
                try {
                    // hwEntity becomes this page, so the next loadMore counts from its currentPage
                    // and uses its last item. Its items are appended to hwList, or become hwList
                    // when that is null or empty; an empty page changes nothing shown.
                    HwEntity data = JsonParseUtil.parseStudyData(result);
                    hwEntity = data;
                    List<HwListEntity> list = data.getList();
                    if (StringUtils.isNotEmpty(list)) {
                        if (StringUtils.isEmpty(hwList)) {
                            hwList = list;
                        } else {
                            hwList.addAll(list);
                        }
                        adapter.setData(hwList);
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "onReqSuccess——>e=" + e.toString());
                }
                break;
            case 30013:
                swipeLayout.setRefreshing(false);
                // The raw page-1 response is saved before it is rendered, so the next first view
                // and onRequestStart find it even if parsing fails.
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY", result);
                refreshData(result);
                break;
            default:
        }
    }

    @Override
    public void onError(int eCode, String eMsg, int requestCode) {
        switch (requestCode) {
            case 30014:
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(eCode, activity, eMsg);
                break;
            case 30013:
                swipeLayout.setRefreshing(false);
                // The no-network state with retry appears only when no page-1 response was ever
                // saved. Otherwise the list drawn from the saved response stays and the error is
                // not shown.
                if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_HISTORY_KEY") == null) {
                    StateViewUtils.showNoNet(activity, emptyImage, emptyText, eMsg, new StateViewUtils.RetryListener() {
                        @Override
                        public void onRetry() {
                            requestList("1", 30013);
                        }
                    });
                }
                break;
            default:
        }
    }
}
