/*
 * Shows the paged list of unfinished training exercises and opens a detail screen for a tapped
 * row. The root view is inflated once. The first creation shows the JSON cached under
 * XL_UNFINISH_KEY and then requests page one. Code 30011 is page one, which replaces the list and
 * the cache; code 30012 is a later page, which is appended. The shared SideColumnState instance
 * links this list to the side column: onResume reloads page one and clears that state when it is
 * flagged as shown, and a tap on the row whose hid equals the stored tag is ignored.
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
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.activity.HwDetailsListActivity;
import com.lanvifen.studentshd.studycenter.adapter.ExerciseAdapter;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;
import com.lanvifen.studentshd.studycenter.callback.Callback2;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;

import java.util.HashMap;
import java.util.List;

public class UnfinishedExerciseFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {
    /**
     * Reused across view recreation, so the binding and the first load run once per fragment
     * instance.
     */
    private View rootView12;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private boolean firstLoad = true;
    /**
     * Last parsed response; its page object drives loadMoreUnfinished.
     */
    private HwEntity hwData;
    /**
     * Rows on screen, replaced by page-one results, extended by later pages, and read by position
     * on click.
     */
    private List<HwListEntity> hwList;
    private ExerciseAdapter adapter;
    /**
     * Optional callback set through setExerciseListener; when it is null, refresh notifies nobody.
     */
    private Callback2 exerciseListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView12 == null) {
            rootView12 = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            if (firstLoad) loadData();
        }
        return rootView12;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SideColumnState.getInstance().isSideColumnShown()){
            requestUnfinished("1",30011);
            SideColumnState.getInstance().setSideColumnShown(false);
            SideColumnState.getInstance().setTag("");
        }
    }

    @Override
    public void onDestroyView() {
        if (rootView12 != null && rootView12.getParent() != null) {
            ((ViewGroup) rootView12.getParent()).removeView(rootView12);
        }
        super.onDestroyView();
    }

    /**
     * Binds the views and sets up the list; it must run before loadData, which writes to these
     * fields.
     */
    private void isRapidClick() {
        emptyLayout = (LinearLayout) rootView12.findViewById(R.id.layout_emtpy_study);
        emptyImage = (ImageView) rootView12.findViewById(R.id.iv_empty_study);
        emptyText = (TextView) rootView12.findViewById(R.id.tv_empty_study);
        swipeLayout = (SwipeToLoadLayout) rootView12.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView12.findViewById(R.id.swipe_target);
        initDialog();
    }

    private void initDialog() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new ExerciseAdapter(activity);
        recyclerView.setAdapter(adapter);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onComplete fires right after the request is sent, not when its result arrives.
                requestUnfinished("1", 30011);
                if (exerciseListener != null) {
                    exerciseListener.onComplete();
                }
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreUnfinished();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LogUtils.error(logTag, "点击——>position=" + position);
                // Rejects taps when the list is null or empty, or when the position is outside the
                // current list.
                if (StringUtils.isEmpty(hwList) || hwList.size() <= position || position < 0) return;
                final HwListEntity ent = hwList.get(position);
                if (ent != null) {
                    // The item already open in the side column is not opened again
                    if (SideColumnState.getInstance().isSideColumnShown()) {
                        // When the side column is shown, its tag is compared with this row's hid,
                        // so the item it already shows is not opened a second time.
                        if (SideColumnState.getInstance().getTag().equals(ent.getHid())) {
                            return;
                        }
                    }
                    Intent intent = new Intent(activity, HwDetailsListActivity.class);
                    // The row object and two launch flags go to HwDetailsListActivity: one flag
                    // marks the exercise kind and the other the unfinished list.
                    intent.putExtra("hw", ent);
                    intent.putExtra(LaunchFlags.hwOrXlKey, LaunchFlags.reqCode102);
                    intent.putExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
                    startActivity(intent);
                }
            }
        });
    }

    // Shows the cached list first, then refreshes it from the server
    private void loadData() {
        firstLoad = false;
        // The cached page-one text is shown first; null or empty text shows the unfinished hint
        // until the network answers.
        showUnfinishedData(SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY"));
        requestUnfinished("1", 30011);
    }

    /**
     * Non-empty text is parsed into hwData and hwList. An empty list and null or empty text both
     * show the unfinished hint instead of a plain empty message. Parse errors are only logged.
     */
    private void showUnfinishedData(String res) {
        try {
            if (StringUtils.isNotEmpty(res)) {
                emptyLayout.setVisibility(View.GONE);
                hwData = JsonParseUtil.parseStudyData(res);
                hwList = hwData.getList();
                adapter.setData(hwList);
                if (StringUtils.isEmpty(hwList)) {LogUtils.error("jjj","jjj——xl0");
                    StateViewUtils.showUnfinishedHint(activity, emptyLayout, emptyImage, emptyText);
                }
            } else {LogUtils.error("jjj","jjj——xl1");
                StateViewUtils.showUnfinishedHint(activity, emptyLayout, emptyImage, emptyText);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExerciseData——>e=" + e.toString());
        }
    }

    /**
     * Requests one page with method "unfinish"; the request code alone decides whether the result
     * replaces the list or is appended.
     */
    private void requestUnfinished(String page, int reqCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "unfinish");
        params.put("page", page);
        getRequest("https://mapi.study.example/stuhd/train/stutzlist", params, reqCode, this, false);
    }

    /**
     * Continues only when hwData and its page object exist. For example, totalPage "4" and
     * currentPage "2" request page "3" with code 30012, while totalPage "4" and currentPage "4"
     * give offset 0 and the no-more toast. Only the page number is sent, with no archiveId.
     */
    private void loadMoreUnfinished() {
        if (hwData == null) {
            swipeLayout.setLoadingMore(false); // 隐藏
            return;
        }
        HwPageEntity hwPageEntity = hwData.getPage();
        if (hwPageEntity == null) {
            swipeLayout.setLoadingMore(false); // 隐藏
            return;
        }
        int totalPage = DataUtils.convertToInt(hwPageEntity.getTotalPage(), 0);
        int currentPage = DataUtils.convertToInt(hwPageEntity.getCurrentPage(), 0);
        int offset = totalPage - currentPage;
        if (offset > 0) {
            requestUnfinished(String.valueOf(currentPage + 1), 30012);
        } else {
            swipeLayout.setLoadingMore(false); // 隐藏
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }

    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // The loading state appears only for page-one requests when nothing is cached under
        // XL_UNFINISH_KEY.
        if (requestCode == 30011) {
            String res = SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY");
            if (res == null) {
                StateViewUtils.showLoading(activity, emptyImage, emptyText);
            }
        }
    }

    @Override
    public void onResult(String res, int reqCode) {
        switch (reqCode) {
            case 30011:
                // The raw page-one text is cached before it is parsed, so the next creation shows
                // it first.
                swipeLayout.setRefreshing(false);
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY", res);
                showUnfinishedData(res);
                break;
            case 30012:
                swipeLayout.setLoadingMore(false); // 隐藏
                try {
                    // hwData becomes this page so the next load-more continues from it; an empty
                    // page leaves the list unchanged.
                    hwData = JsonParseUtil.parseStudyData(res);
                    List<HwListEntity> mList = hwData.getList();
                    if (StringUtils.isNotEmpty(mList)) {
                        if (StringUtils.isEmpty(hwList)) {
                            hwList = mList;
                        } else {
                            hwList.addAll(mList);
                        }
                        adapter.setData(hwList);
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
            case 30011:
                // With a cached copy, a failed refresh leaves the rows in place; otherwise
                // showNoNetMain offers a retry of page one.
                swipeLayout.setRefreshing(false);
                String res = SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "XL_UNFINISH_KEY");
                if (res == null) {
                    StateViewUtils.showNoNetMain(activity, emptyImage, emptyText, msg,
                            new StateViewUtils.RetryListener() {
                                @Override
                                public void onRetry() {
                                    requestUnfinished("1", 30011);
                                }
                            });
                }
                break;
            case 30012:
                // hwData is unchanged, so the next pull asks for the same page again.
                swipeLayout.setLoadingMore(false); // 隐藏
                NetWorkUtil.handleRequestError(errorCode, activity, msg);
                break;
        }
    }
    /**
     * Stores the callback that each pull-to-refresh calls; passing null turns it off.
     */
    public void setExerciseListener(Callback2 exerciseListener) {
        this.exerciseListener = exerciseListener;
    }
}
