/*
 * Lists history items of type "1" in a pull-to-refresh RecyclerView and opens the details screen
 * for a tapped item. The view is inflated once and kept. On first creation the fragment finds its
 * views, sets up the list and the swipe listeners, then creates the data manager, shows whatever
 * the manager already holds and asks it to refresh. The manager reports back through dataListener,
 * which stops the swipe spinners and redraws the list. showList chooses between the list, a
 * loading view, a no-network view with retry and an empty message, using the netHintPending and
 * retryShown flags that the callbacks update.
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
import com.lanvifen.studentshd.global.datamanager.HwListDataManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.adapter.HwResultAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

/**
 * function:作业/训练的作业列表
 */
public class HwListFragment extends NetworkFragment {

    /**
     * The list currently given to the adapter. The item click handler reads positions from it, so
     * it must be replaced together with each adapter update.
     */
    private List<HwListEntity> hwList;
    private View rootView;

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private HwResultAdapter adapter;

    private HwListDataManager dataManager;

    private CommonVIPPowerEntity vipPower;

    /**
     * While true, an empty list shows the loading view or the no-network view instead of the empty
     * message. It is cleared once a non-empty list is shown or the manager reports no more data.
     */
    private boolean netHintPending = true;

    /**
     * Set after a request error for type "1". While it is set, an empty list with a pending hint
     * shows the no-network view even when the network is up.
     */
    private boolean retryShown;
    /**
     * Lets loadData run only once per fragment instance.
     */
    private boolean firstLoad = true;

    /**
     * Callbacks from HwListDataManager. Only events for type "1" change the list or the empty
     * view; for other types the callbacks at most stop the refresh spinner or clear
     * netHintPending.
     */
    HwListDataManager.Callback2 dataListener = new HwListDataManager.Callback2() {

        @Override
        public void onHistoryUpdated(HwListDataManager inst, String type, boolean isReset2First) {
            try {
                if (type.equals("1")) {
                    // isReset2First true ends a load-more; false ends a pull-to-refresh.
                    if (isReset2First)
                        swipeLayout.setLoadingMore(false);
                    else
                        swipeLayout.setRefreshing(false);

                    hwList = dataManager.getListByType(type);
                    showList(hwList);
                }
            } catch (Exception e) {
                // Any exception raised while updating is logged instead of thrown.
                LogUtils.error(logTag, "unfinishDataChanged——>e=" + e.toString());
            }
        }

        @Override
        public void onListUpdated(HwListDataManager inst, String type, boolean isReset2First) {
        }

        @Override
        public void onLoadFinished(HwListDataManager inst, boolean isReset2First) {
            // true means a load-more ended with nothing new and shows the no_more toast; false
            // means a refresh ended and shows the no_net_hint toast.
            if (isReset2First) {
                swipeLayout.setLoadingMore(false);
                ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
            } else {
                swipeLayout.setRefreshing(false);
                ToastUtil.getInstance().showToastRes(activity, R.string.no_net_hint);
            }
        }

        @Override
        public void onEmpty(HwListDataManager inst) {
            StateViewUtils.showLoading(activity, emptyImage, emptyText);
        }

        @Override
        public void onNoMoreData(HwListDataManager inst, String type) {
            // Clearing the flag makes later empty lists show the empty message instead of the
            // loading or no-network view.
            netHintPending = false;
            swipeLayout.setRefreshing(false);
            if (type.equals("1"))
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
        }

        @Override
        public void onRequestError(HwListDataManager inst, String errorMsg, String type) {
            swipeLayout.setRefreshing(false);
            if (type.equals("1")) {
                StateViewUtils.showNoNet(activity, emptyImage, emptyText, errorMsg, new StateViewUtils.RetryListener() {

                    @Override
                    public void onRetry() {
                        // Retry repeats the initial refresh with the same listener.
                        dataManager.refreshList(dataListener, "1");
                    }
                });
                retryShown = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so coming back to this fragment reuses the same views and
        // list instead of loading again.
        if (rootView == null) {
            rootView = View.inflate(HwListFragment.this.getContext(),
                    R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            if (firstLoad) {
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The cached view must leave its old parent here. A view that still has a parent would
        // throw IllegalStateException when it is returned from onCreateView and added again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * description: 找到所有的View
     */
    private void isRapidClick() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_emtpy_study);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_empty_study);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty_study);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        initDialog();
    }

    /**
     * description:配置上拉加载的样式
     */
    private void initDialog() {
        //创建默认的线性LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(activity
                , LinearLayoutManager.VERTICAL, false));
        // The adapter receives the hw_check_grade flag once, when the view is first built. A later
        // VIP change is not passed on while the cached view lives.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        adapter = new HwResultAdapter(
                activity, vipPower.hw_check_grade);
        recyclerView.setAdapter(adapter);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // dataManager is assigned in loadData, which onCreateView runs right after this
                // setup, so it is set before any swipe can happen.
                dataManager.fetchList("1", dataListener);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                dataManager.loadMore("1", dataListener);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.error(logTag, "点击——>position=" + position);
                // Guards against a null list and stale positions; for example, position 4 with 3
                // items, or position -1, is ignored.
                if (!StringUtils.isEmpty(hwList) && hwList.size() > position && position >= 0) {
                    HwListEntity item = hwList.get(position);
                    if (item != null) {
                        Intent intent = new Intent(activity, HwDetailsListActivity.class);
                        // The entity travels inside the Intent, so HwListEntity must be Parcelable
                        // or Serializable.
                        intent.putExtra("hw", item);
                        // The details screen gets reqCode101 under hwOrXlKey and historyCode under
                        // unfinishOrHistoryKey.
                        intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode101);
                        intent.putExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.historyCode);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * function:加载数据
     */
    private void loadData() {
        // The flag is cleared first, so a later onCreateView cannot start a second load.
        firstLoad = false;
        dataManager = new HwListDataManager(activity);
        // Shows at once whatever the new manager already holds for type "1", then asks for fresh
        // data, which arrives through dataListener.
        hwList = dataManager.getListByType("1");
        showList(hwList);
        dataManager.refreshList(dataListener, "1");
    }

    /**
     * function:设置数据
     */
    private void showList(List<HwListEntity> list) {
        try {
            // The adapter always receives the new list, empty or not, before the empty view is
            // chosen.
            adapter.setData(list);
            if (StringUtils.isNotEmpty(list)) {
                emptyLayout.setVisibility(View.GONE);
                // Removes any animation set on the empty image now that the list hides that view.
                emptyImage.setAnimation(null);
                netHintPending = false;
            } else {
                // With an empty list and a pending hint: if the network is up and no error has
                // been seen, the loading view shows; after a failed request or with no network,
                // the no-network view with retry shows. Once the hint is no longer pending, the
                // empty message shows.
                if (netHintPending) {
                    if (NetWorkUtil.isNetworkAvailable(activity) && !retryShown)
                        StateViewUtils.showLoading(activity, emptyImage, emptyText);
                    else {
                        String netHint = String.format(
                                getActivity().getResources().getString(R.string
                                        .no_net_hint));
                        StateViewUtils.showNoNet(activity, emptyImage, emptyText, netHint
                                , new StateViewUtils.RetryListener() {
                                    @Override
                                    public void onRetry() {
                                        dataManager.refreshList(dataListener, "1");
                                    }
                                });
                    }
                } else {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
                }
            }
        } catch (Exception e) {

        }
    }
}
