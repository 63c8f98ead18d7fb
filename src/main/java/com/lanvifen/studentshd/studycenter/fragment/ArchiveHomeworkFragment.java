/*
 * Shows a paged list of archived homework. The first page is requested with code 30137 when the
 * view is first built and on pull-to-refresh, and further pages are requested with code 30138 on
 * pull-up. Both codes come back through onResult or onError, which stop the matching swipe
 * indicator and then either replace the list (first page) or append to it (later page). Each
 * parsed response is kept in hwEntity, whose page data drives the next loadMore. The raw
 * first-page response is saved in shared preferences, and whether a saved value exists decides if
 * a loading or no-network state is drawn.
 */
package com.lanvifen.studentshd.studycenter.fragment;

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
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.adapter.HwArchiveAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

/**
 * 归档作业Fragment
 */
public class ArchiveHomeworkFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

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
    //中部练习RecyclerView
    private RecyclerView recyclerView;
    //滚动显示使用的作业列表
    private List<HwListEntity> hwList;
    //作业列表父类
    private HwEntity hwEntity;
    //适配器
    private HwArchiveAdapter adapter;
    //VIP权限管理
    private CommonVIPPowerEntity vipPower;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after the view is destroyed, so inflation, widget setup and the first
        // page-1 request run only once per fragment instance; later calls return the same view.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            //先刷新数据
            requestArchive("1", "", 30137);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Because rootView is reused, it must be detached from its old parent here; otherwise
        // adding it to the next container would fail, since an Android view can have only one
        // parent.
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

        // The adapter gets the hw_check_grade value of the VIP power entity as it stands at this
        // moment.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getPowerEntity();
        adapter = new HwArchiveAdapter(activity, vipPower.hw_check_grade);
        recyclerView.setAdapter(adapter);

        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);

        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1 with an empty archiveId and the first-page
                // code, so the result replaces the list instead of being appended.
                requestArchive("1", "", 30137);
            }
        });
        //上拉加载数据
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /***
     * 刷新数据
     */
    private void refreshData(String obj) {
        // Replaces the whole list with one parsed response. Empty input, or a parsed list with no
        // items, shows the no-archive hint. A parse failure is only logged: the empty layout has
        // already been hidden and the adapter keeps its old rows.
        try {
            if (StringUtils.isNotEmpty(obj)) {
                emptyLayout.setVisibility(View.GONE);
                HwEntity data = JsonParseUtil.parseStudyData(obj);
                hwEntity = data;
                hwList = data.getList();
                adapter.setData(hwList);
                if (StringUtils.isEmpty(hwList)) {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
                }
            } else {
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshHomeworkData——>e=" + e.toString());
        }
    }

    public void requestArchive(String page, String archiveId, int requestCode) {
        // Every request sends method=archive plus the page and archiveId. The requestCode is
        // handed back to onRequestStart, onResult and onError to tell a first-page load (30137)
        // from a next-page load (30138).
        requestWithParams("https://api.studyapp.example/stuhd/Hw/getList", new String[]{"method", "page", "archiveId"}, new String[]{"archive", page, archiveId}, requestCode, this, false);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Each early return must clear the loading-more indicator, because no request is sent and
        // nothing else would stop the pull-up spinner.
        if (hwEntity == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        HwPageEntity page = hwEntity.getPage();
        if (page == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        // The server-supplied next value is the page to ask for. When it is null or empty there is
        // no further page and only a toast is shown; otherwise next and the page's archiveId are
        // sent with code 30138.
        String next = page.getNext();
        if (next == null || next.equals("")) {
            swipeLayout.setLoadingMore(false);
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
            return;
        }
        //请求下一页
        requestArchive(page.getNext(), page.getArchiveId(), 30138);
    }

    @Override
    protected void onRequestStart(int code) {
        super.onRequestStart(code);
        // The loading state is drawn only for first-page loads when no response has yet been saved
        // under ARCHIVE_HW_KEY; with a saved value the screen is left as it is during the request.
        if (code == 30137) {
            if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY") == null) {
                StateViewUtils.showLoading(activity, emptyImage, emptyText);
            }
        }
    }

    @Override
    public void onResult(String result, int requestCode) {
        switch (requestCode) {
            case 30138:
                swipeLayout.setLoadingMore(false);
                try {
                    // hwEntity is overwritten with this page, so the next loadMore reads this
                    // page's next value. Its items are appended to hwList, or become hwList when
                    // that is null or empty; an empty page changes nothing shown.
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
            case 30137:
                swipeLayout.setRefreshing(false);
                // The raw response is saved before it is rendered, so the saved value is set even
                // if parsing in refreshData then fails.
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY", result);
                refreshData(result);
                break;
            default:
        }
    }

    @Override
    public void onError(int eCode, String eMsg, int requestCode) {
        switch (requestCode) {
            case 30138:
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(eCode, activity, eMsg);
                break;
            case 30137:
                swipeLayout.setRefreshing(false);
                // The no-network state with a retry button appears only if no first-page response
                // was ever saved. Otherwise the error is not shown on screen, and the retry
                // requests page 1 again.
                if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_HW_KEY") == null) {
                    StateViewUtils.showNoNet(activity, emptyImage, emptyText, eMsg, new StateViewUtils.RetryListener() {
                        @Override
                        public void onRetry() {
                            requestArchive("1", "", 30137);
                        }
                    });
                }
                break;
            default:
        }
    }

}
