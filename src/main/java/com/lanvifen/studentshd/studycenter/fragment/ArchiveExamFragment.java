/*
 * Shows a paged list of archived exams, fetched from the exam list endpoint with type "archive",
 * inside a pull-to-refresh and load-more layout. onCreateView inflates the view once, binds the
 * views and the adapter, and asks for page 1 with request code 30141. Pull-to-refresh repeats that
 * request, while load-more asks for the next page with code 30142 and passes the archive id of the
 * last shown item. Results come back through onResult and onError, matched by those codes: a
 * refresh replaces the list and stores the raw response in shared preferences, and a load-more
 * appends to the list. The stored response is only checked for presence, to decide whether the
 * loading and no-network states are shown.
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
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.adapter.ArchiveListAdapter;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.List;

public class ArchiveExamFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

    /**
     * Kept across view recreation, so the view is inflated and the first request sent only once
     * per fragment instance.
     */
    private View rootView8;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    /**
     * Items shown by the adapter; load-more appends into this same list and hands it back to the
     * adapter.
     */
    private List<KSListEntity> examList;
    /**
     * Last parsed page, which loadMore reads for the current and total page numbers; null until a
     * response parses.
     */
    private KSDataEntity pageData;

    private ArchiveListAdapter adapter;
    private CommonVIPPowerEntity vipPower;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (rootView8 == null) {
            rootView8 = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            requestExamList("1", "", 30141);
        }
        return rootView8;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its old parent, because a view that still has a parent
        // cannot be added to a new container when onCreateView returns it again.
        if (rootView8 != null && rootView8.getParent() != null) {
            ((ViewGroup) rootView8.getParent()).removeView(rootView8);
        }
        super.onDestroyView();
    }

    /**
     * Binds the views from rootView8 and must run before initDialog, which uses recyclerView and
     * swipeLayout.
     */
    private void isRapidClick() {
        emptyLayout = rootView8.findViewById(R.id.layout_emtpy_study);
        emptyImage = rootView8.findViewById(R.id.iv_empty_study);
        emptyText = rootView8.findViewById(R.id.tv_empty_study);
        swipeLayout = rootView8.findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView8.findViewById(R.id.swipe_target);
        initDialog();
    }

    private void initDialog() {
        // Rv
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The VIP power is read once here, and its hw_check_grade value is fixed in the adapter
        // for the fragment's lifetime.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        adapter = new ArchiveListAdapter(activity,vipPower.hw_check_grade);
        recyclerView.setAdapter(adapter);
        // SwipeToLoadLayout
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestExamList("1", "", 30141);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });


    }

    /**
     * Replaces the whole list from a page-1 response. An empty string, or a parsed list with no
     * items, shows the no-archive message. A parse exception is only logged, which leaves the
     * previous list and state on screen.
     */
    private void refreshExamData(String data) {
        try {
            if (StringUtils.isNotEmpty(data)) {
                // The empty layout is hidden before parsing, so a non-empty list becomes visible.
                emptyLayout.setVisibility(View.GONE);
                pageData = JsonParseUtil.parseKSData(data);
                examList = pageData.getList();
                adapter.setData(examList);
                if (StringUtils.isEmpty(examList)) {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
                }
            } else {
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExamData——>e=" + e.toString());
        }

    }

    /**
     * params :{"type":"archive","page":"1","archiveId":""}
     */
    public void requestExamList(String page, String archive, int REQ_GET_EXAM_LIST) {
        // Keys and values pair up by index; archiveId is empty for page 1 and holds the last
        // item's id on later pages.
        String[] key =  {"type", "page","archiveId"};
        String[] value = {"archive", page,archive};
        // The request code travels with the request and comes back to onResult or onError through
        // this listener.
        requestWithParams("https://mapi.example/stuhd/exam/getstuexamlist", key, value, REQ_GET_EXAM_LIST, this, false);
    }

    private void loadMore(){
        if (pageData == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }

        int nEndPage = DataUtils.convertToInt(pageData.getTotal_page(), 0);
        int currPage = DataUtils.convertToInt(pageData.getPage(), 0);

        // Example: total_page "3" and page "1" give 2 > 0, so page "2" is requested. total_page
        // "1" and page "1" give 0, so the no-more toast appears. Unparseable values become 0,
        // which also ends paging.
        if ((nEndPage - currPage) > 0) {
            requestExamList((currPage + 1) + "", examList.get(examList.size() - 1).getArchiveId(), 30142);
        } else {
            swipeLayout.setLoadingMore(false);
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }

    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // Only refresh requests show the loading state, and only while no response has ever been
        // stored.
        if (requestCode == 30141) {
            if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY") == null) {
                StateViewUtils.showLoading(activity, emptyImage, emptyText);
            }
        }
    }



    @Override
    public void onResult(String data, int requestCode) {
        switch (requestCode) {
            // 刷新归档考试列表
            case 30141:
                // The spinner is stopped first, so it stops even when parsing later fails.
                swipeLayout.setRefreshing(false);
                // The raw response is stored before parsing, so even an unparseable response
                // counts as stored for the later null checks.
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY", data);
                refreshExamData(data);
                break;
            case 30142://加载更多
                swipeLayout.setLoadingMore(false);
                try {
                    // pageData is replaced so that the next loadMore counts from this page.
                    pageData = JsonParseUtil.parseKSData(data);
                    List<KSListEntity> list = pageData.getList();
                    if (StringUtils.isNotEmpty(list)) {
                        // A null or empty current list is replaced by the new page; otherwise the
                        // page is appended.
                        if (StringUtils.isEmpty(examList)) {
                            examList = list;
                        } else {
                            examList.addAll(list);
                        }
                        adapter.setData(examList);
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "onReqSuccess——>e=" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onError(int state, String error, int requestCode) {

        switch (requestCode) {
            // 刷新归档考试列表失败
            case 30141:
                swipeLayout.setRefreshing(false);
                // The no-network view with retry appears only when nothing was ever stored;
                // otherwise the current screen stays.
                if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXAM_KEY") == null) {
                    StateViewUtils.showNoNet(activity, emptyImage, emptyText, error, new StateViewUtils.RetryListener() {
                        @Override
                        public void onRetry() {
                            requestExamList("1", "", 30141);
                        }
                    });
                }
                break;
            case 30142: // 加载更多失败
                swipeLayout.setLoadingMore(false);
                // Load-more failures go to the shared error handler with the state and message,
                // and the list is left unchanged.
                NetWorkUtil.handleRequestError(state, activity, error);
                break;
        }
    }

}
