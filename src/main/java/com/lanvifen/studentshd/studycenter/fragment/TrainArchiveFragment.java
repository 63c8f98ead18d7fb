/*
 * Shows a paged list of archived training records with pull-to-refresh and load-more; it sets no
 * row click handler. The root view is inflated once. On creation the views are bound, the list is
 * set up, and page one is requested directly, without first showing the cached copy. Code 30139 is
 * page one, which replaces the list and rewrites the JSON cached under ARCHIVE_EXERCISE_KEY; code
 * 30140 is a later page, which is appended. archiveData holds the last parsed page, and its page
 * object drives the next load-more.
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
import com.lanvifen.studentshd.global.utils.DataUtils;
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

public class TrainArchiveFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {
    /**
     * Reused across view recreation, so the setup and the first request run once per fragment
     * instance.
     */
    private View rootView11;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private boolean firstLoad = true;
    /**
     * Last parsed response; its page object supplies the total and current page numbers.
     */
    private HwEntity archiveData;
    /**
     * Rows on screen; the archiveId of the last row goes out with each next-page request.
     */
    private List<HwListEntity> archiveList;
    private HwArchiveAdapter adapter;
    private CommonVIPPowerEntity vipPower;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView11 == null) {
            rootView11 = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            // Binds the views and, through initDialog, sets up the adapter and swipe listeners; it
            // must run before any request result touches those fields.
            isRapidClick();
            // The cached copy is not displayed here; it is only checked to choose between the
            // loading state and the no-network state.
            requestArchive("1", "", 30139);
        }
        return rootView11;
    }

    @Override
    public void onDestroyView() {
        // Detaches the reused view from its old parent so it can be attached again on the next
        // onCreateView.
        if (rootView11 != null && rootView11.getParent() != null) {
            ((ViewGroup) rootView11.getParent()).removeView(rootView11);
        }
        super.onDestroyView();
    }

   private void isRapidClick() {
        emptyLayout = (LinearLayout) rootView11.findViewById(R.id.layout_emtpy_study);
        emptyImage = (ImageView) rootView11.findViewById(R.id.iv_empty_study);
        emptyText = (TextView) rootView11.findViewById(R.id.tv_empty_study);
        swipeLayout = (SwipeToLoadLayout) rootView11.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView11.findViewById(R.id.swipe_target);
        initDialog();
    }

    private void initDialog() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // The training-grade VIP flag is read once, while the list is set up, and given to the
        // adapter.
        adapter = new HwArchiveAdapter(activity, vipPower.training_check_grade);
        recyclerView.setAdapter(adapter);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page "1" with an empty archiveId and code 30139, so the
                // result replaces the list.
                requestArchive("1", "", 30139);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreArchive();
            }
        });
    }

    /**
     * Non-empty text is parsed into archiveData and archiveList; an empty list and null or empty
     * text both show the empty message. Parse errors are only logged, after the empty layout has
     * been hidden.
     */
    private void showArchiveData(String res) {
        try {
            if (StringUtils.isNotEmpty(res)) {
                emptyLayout.setVisibility(View.GONE);
                archiveData = JsonParseUtil.parseStudyData(res);
                archiveList = archiveData.getList();
                adapter.setData(archiveList);
                if (StringUtils.isEmpty(archiveList)) {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
                }
            } else {
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史归档记录哦");
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExerciseData——>e=" + e.toString());
        }
    }

    /**
     * Sends method "archive", the page and the archiveId as parallel key and value arrays, which
     * pair by index, so both arrays must keep the same order.
     */
    public void requestArchive(String page, String archiveId, int reqCode) {
        requestWithParams("https://mapi.study.example/stuhd/train/stutzlist",
                new String[]{"method", "page", "archiveId"},
                new String[]{"archive", page, archiveId},
                reqCode, this, false);
    }

    /**
     * Needs both archiveData and its page object. For example, totalPage "3" and currentPage "1"
     * give offset 2, so page "2" is requested with code 30140; unconvertible values count as 0.
     */
    private void loadMoreArchive() {
        if (archiveData == null) {
            swipeLayout.setLoadingMore(false); // 隐藏
            return;
        }
        HwPageEntity hwPageEntity = archiveData.getPage();
        if (hwPageEntity == null) {
            swipeLayout.setLoadingMore(false); // 隐藏
            return;
        }
        int totalPage = DataUtils.convertToInt(hwPageEntity.getTotalPage(), 0);
        int currentPage = DataUtils.convertToInt(hwPageEntity.getCurrentPage(), 0);
        int offset = totalPage - currentPage;
        if (offset > 0) {
            String pager = String.valueOf(currentPage + 1);
            // The archiveId comes from the accumulated archiveList, not from the last parsed page.
            requestArchive(pager, archiveList.get(archiveList.size() - 1).getArchiveId(), 30140);
        } else {
            swipeLayout.setLoadingMore(false); // 隐藏
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }

    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // The loading state appears only for page-one requests when nothing is cached under
        // ARCHIVE_EXERCISE_KEY.
        if (requestCode == 30139) {
            String res = SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY");
            if (res == null) {
                StateViewUtils.showLoading(activity, emptyImage, emptyText);
            }
        }
    }

    @Override
    public void onResult(String res, int reqCode) {
        switch (reqCode) {
            case 30139:
                // The raw page-one text is cached before it is parsed and shown.
                swipeLayout.setRefreshing(false);
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY", res);
                showArchiveData(res);
                break;
            case 30140:
                swipeLayout.setLoadingMore(false); // 隐藏
                try {
                    // archiveData becomes this page so load-more continues from its page number;
                    // an empty page changes nothing on screen.
                    archiveData = JsonParseUtil.parseStudyData(res);
                    List<HwListEntity> mList = archiveData.getList();
                    if (StringUtils.isNotEmpty(mList)) {
                        if (StringUtils.isEmpty(archiveList)) {
                            archiveList = mList;
                        } else {
                            archiveList.addAll(mList);
                        }
                        adapter.setData(archiveList);
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, "onReqSuccess——>e=" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode, String msg, int reqCode) {
        switch (reqCode) {
            case 30139:
                // With a cached copy, a failed refresh leaves the rows as they are; otherwise the
                // no-network state offers a retry of page one.
                swipeLayout.setRefreshing(false);
                String res = SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "ARCHIVE_EXERCISE_KEY");
                if (res == null) {
                    StateViewUtils.showNoNet(activity, emptyImage, emptyText, msg,
                            new StateViewUtils.RetryListener() {
                                @Override
                                public void onRetry() {
                                    requestArchive("1", "", 30139);
                                }
                            });
                }
                break;
            case 30140:
                // The list state is untouched, so the next pull asks for the same page again.
                swipeLayout.setLoadingMore(false); // 隐藏
                NetWorkUtil.handleRequestError(errorCode, activity, msg);
                break;
        }
    }
}
