/*
 * Shows the unfinished homework list (list type "0") held by an HwListDataManager. The fragment
 * asks the manager to refresh, fetch, load more or mark items finished, and every result comes
 * back through the single dataListener. Each list update reads the manager's type "0" list into
 * hwList and redraws it through refreshList, which also picks the empty, loading or no-network
 * state from the netHintPending and retryShown flags. Reloads are also started by the
 * EVENT_REFRESH_HW_LIST bus event (0 reloads, 1 applies the side-column filter) and by the
 * app-wide isSwitchTrouist flag in onResume. Tapping a row opens HwDetailsListActivity with the
 * item and the unfinished-homework flags.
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

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.rvhelp.listener.OnItemClickListener;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.HwListDataManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.adapter.HomeworkAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.callback.Callback2;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

/**
 * 作业-未完成作业Fragment
 */
public class HomeworkListFragment extends NetworkFragment {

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
    //中部作业RecyclerView
    private RecyclerView recyclerView;

    //作业数据管理类
    private HwListDataManager dataManager;
    //滚动显示使用的作业列表
    private List<HwListEntity> hwList;
    //适配器
    private HomeworkAdapter adapter;
    //列表为空时是否等待显示网络提示
    private boolean netHintPending;
    //是否已显示过重试提示
    private boolean retryShown;

    private Callback2 refreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.error(logTag, "onCreateView");
        // rootView and firstLoad together make setup and the first load run once per instance.
        // dataManager is created only in loadData, so every later use of it relies on this first
        // onCreateView having run.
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
    public void onResume() {
        super.onResume();
        // isSwitchTrouist is an app-wide flag; clearing it after one refresh keeps later resumes
        // from refreshing again.
        if (EkwStudentApp.getInstance().isSwitchTrouist) {
            dataManager.refreshList(dataListener, "0");
            EkwStudentApp.getInstance().isSwitchTrouist = false;
        }
    }

    @Override
    public void onDestroyView() {
        // rootView is reused by the next onCreateView, so it is detached from its old parent here;
        // a view that still has a parent cannot be added to another container.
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
        // The observer is bound to this fragment's lifecycle, so events are delivered only while
        // the fragment is active and the observer is removed when the fragment is destroyed. The
        // payload is compared with boxed Integers, so 0 reloads, 1 applies the filter, and any
        // other value or type does nothing.
        LiveEventBus.get("EVENT_REFRESH_HW_LIST").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                //0刷新，1加载筛选后的数据
                LogUtils.error(logTag, "LiveEventBus---o=" + o.toString());
                if (o.equals(0)) {
                    reloadData();
                } else if (o.equals(1)) {
                    loadFilteredData();
                }
            }
        });
    }

    private void initDialog() {
        //创建线性默认的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new HomeworkAdapter(activity);
        recyclerView.setAdapter(adapter);

        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // refreshListener is called right after fetchList is invoked, in the same refresh
                // callback, not from dataListener when the data arrives.
                dataManager.fetchList("0", dataListener);
                if (refreshListener != null) {
                    refreshListener.onComplete();
                }
            }
        });
        //上拉加载数据
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                dataManager.loadMore("0", dataListener);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.error(logTag, "点击——>position=" + position);
                // The position is checked against the current hwList, which onListUpdated can
                // replace at any time. An out-of-range position or a null item shows a toast
                // instead of opening the details.
                if (!StringUtils.isEmpty(hwList) && hwList.size() > position && position >= 0) {
                    HwListEntity bean = hwList.get(position);
                    if (bean != null) {
                        Intent intent = new Intent(activity, HwDetailsListActivity.class);
                        intent.putExtra("hw", bean);
                        intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
                        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
                        startActivity(intent);
                    } else {
                        ToastUtil.getInstance().showToast(getContext(), "bean = null:" + position);
                        LogUtils.error(logTag, "点击——>position=bean = null" + position);
                    }
                } else {
                    ToastUtil.getInstance().showToast(getContext(), "hwDataList = null:" + position);
                }
            }
        });
    }

    /**
     * 初次加载能看到的作业数据
     */
    private void loadData() {
        // firstLoad is cleared first so this runs at most once. The list the manager already holds
        // for type "0" is drawn, and then a refresh of that type is requested.
        firstLoad = false;
        dataManager = new HwListDataManager(activity);
        //先刷新数据
        hwList = dataManager.getListByType("0");
        refreshList(hwList);
        reloadData();
    }

    /**
     * 刷新数据
     */
    private void reloadData() {
        dataManager.refreshList(dataListener, "0");
    }

    /**
     * 加载筛选后数据
     */
    private void loadFilteredData() {
        //筛选后的数据
        dataManager.markHwFinished(SideColumnState.getInstance().getTag(), SideColumnState.getInstance().getPendingCount(), SideColumnState.getInstance().getVisibleCount(), dataListener);
        // The tag and visible count in the shared SideColumnState are used once by markHwFinished
        // and then reset, so a repeated event does not reuse them; the pending count is left
        // unchanged.
        SideColumnState.getInstance().setTag("");
        SideColumnState.getInstance().setVisibleCount(0);
    }

    /**
     * 刷新数据
     */
    private void refreshList(List<HwListEntity> list) {
        try {
            // The adapter always receives the list, even when it is empty. A non-empty list hides
            // the empty layout, clears any animation on emptyImage and drops the pending network
            // hint.
            adapter.setData(list);
            if (StringUtils.isNotEmpty(list)) {
                emptyLayout.setVisibility(View.GONE);
                emptyImage.setAnimation(null);
                netHintPending = false;
            } else {
                // For an empty list the choice depends on netHintPending. If it is false, the
                // unfinished hint is shown. If it is true, the retry state is shown when there is
                // no network or a retry prompt was shown before; otherwise the loading state
                // stays.
                if (netHintPending) {
                    if (!NetWorkUtil.isNetworkAvailable(activity) || retryShown) {//无网络或之前显示过重试时显示重试
                        String netError = String.format(getActivity().getResources().getString(R.string.no_net_hint));
                        StateViewUtils.showNoNetMain(activity, emptyImage, emptyText, netError, new StateViewUtils.RetryListener() {
                            @Override
                            public void onRetry() {
                                reloadData();
                            }
                        });
                        return;
                    }
                    StateViewUtils.showLoading(activity, emptyImage, emptyText);
                    netHintPending = true;
                } else {
                    LogUtils.error("jjj", "jjj——hw0");
                    StateViewUtils.showUnfinishedHint(activity, emptyLayout, emptyImage, emptyText);
                }
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshHwData——>e=" + e.toString());
        }
    }


    /**
     * This one listener is passed to every dataManager call, so all manager results for this
     * fragment arrive here; only type "0" updates are drawn.
     */
    HwListDataManager.DataListener dataListener = new HwListDataManager.DataListener() {
        @Override
        public void onListUpdated(HwListDataManager manager, String listType, boolean isLoadMore) {
            try {
                if (listType.equals("0")) {
                    if (isLoadMore) {
                        swipeLayout.setLoadingMore(false);
                    } else {
                        swipeLayout.setRefreshing(false);
                    }
                    // hwList is read back from the manager, so the click handler checks positions
                    // against the same list the adapter draws.
                    hwList = dataManager.getListByType(listType);
                    refreshList(hwList);
                }
            } catch (Exception e) {
                LogUtils.error(logTag, "unfinishDataChanged——>e=" + e.toString());
            }
        }

        @Override
        public void onHistoryUpdated(HwListDataManager manager, String listType, boolean isLoadMore) {
        }

        @Override
        public void onLoadFinished(HwListDataManager manager, boolean isLoadMore) {
            // A finished load-more shows the no-more toast. A finished refresh shows the
            // no-network hint toast. Both stop their own swipe indicator.
            if (isLoadMore) {
                swipeLayout.setLoadingMore(false);
                ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
            } else {
                swipeLayout.setRefreshing(false);
                ToastUtil.getInstance().showToastRes(activity, R.string.no_net_hint);
            }
        }

        @Override
        public void onEmpty(HwListDataManager manager) {
            // Setting netHintPending makes the next empty refreshList pick between the loading and
            // retry states instead of the unfinished hint.
            StateViewUtils.showLoading(activity, emptyImage, emptyText);
            netHintPending = true;
        }

        @Override
        public void onNoMoreData(HwListDataManager manager, String listType) {
            // Clearing netHintPending makes later empty lists show the unfinished hint. The
            // refresh indicator is stopped for any list type.
            netHintPending = false;
            swipeLayout.setRefreshing(false);
            if (listType.equals("0")) {
                LogUtils.error("jjj", "jjj——hw1");
                StateViewUtils.showUnfinishedHint(activity, emptyLayout, emptyImage, emptyText);
            }
        }

        @Override
        public void onRequestError(HwListDataManager manager, String error, String listType) {
            swipeLayout.setRefreshing(false);
            if (listType.equals("0")) {
                StateViewUtils.showNoNetMain(activity, emptyImage, emptyText, error, new StateViewUtils.RetryListener() {
                    @Override
                    public void onRetry() {
                        reloadData();
                    }
                });
                // retryShown is never reset. From here on, any empty list that arrives while
                // netHintPending is set shows the retry state, even when the network is available.
                retryShown = true;
            }
        }
    };

    /**
     * The callback set here runs on every pull-to-refresh; with null, refreshes run without
     * notification.
     */
    public void setRefreshListener(Callback2 listener) {
        this.refreshListener = listener;
    }

}
