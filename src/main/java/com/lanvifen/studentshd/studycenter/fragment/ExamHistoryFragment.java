/*
 * Shows a paged list of the student's past exams with pull-to-refresh and load-more, and reacts
 * when a row is tapped. The root view is inflated once and reused whenever the view is recreated.
 * On first creation the cached JSON for page one is read from shared preferences and shown, and
 * then page one is requested again. Results come back through onResult and onError by request
 * code: 30009 is page one, which replaces the list and the cache, and 30010 is a later page, which
 * is appended. examData holds the last parsed page, and load-more reads its paging fields.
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
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.studycenter.activity.ExamAnswerReportAct;
import com.lanvifen.studentshd.studycenter.adapter.KsHistoryAdapter;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

import java.util.HashMap;
import java.util.List;

public class ExamHistoryFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {
    /**
     * Kept for the fragment's whole life so that onCreateView can hand back the same view; the
     * null check means setup and the first load run once per fragment instance.
     */
    private View rootView10;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * Cleared in loadData so the cache-then-network load happens only once.
     */
    private boolean firstLoad = true;
    private OrdinaryDialogOne dialog;
    /**
     * Last parsed response, replaced by every page-one or next-page result; its total_page and
     * page fields drive loadMoreExam.
     */
    private KSDataEntity examData;
    /**
     * Rows shown by the adapter: page-one results replace it, later pages extend it, and the click
     * handler reads it by position.
     */
    private List<KSListEntity> examList;
    private KsHistoryAdapter adapter;
    private CommonVIPPowerEntity vipPower;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After onDestroyView a later onCreateView skips this block and returns the same view
        // without reloading.
        if (rootView10 == null) {
            rootView10 = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            initDialog();
            if (firstLoad) loadData();
        }
        return rootView10;
    }

    @Override
    public void onDestroyView() {
        // The reused view must be detached from its old parent, because Android refuses to add a
        // view that already has a parent when the fragment's view is attached again.
        if (rootView10 != null && rootView10.getParent() != null) {
            ((ViewGroup) rootView10.getParent()).removeView(rootView10);
        }
        super.onDestroyView();
    }

    /**
     * Binds the empty-state views, the swipe layout and the list from the root view; it must run
     * after inflation and before loadData, which uses these fields.
     */
    private void initDialog() {
        emptyLayout = (LinearLayout) rootView10.findViewById(R.id.layout_emtpy_study);
        emptyImage = (ImageView) rootView10.findViewById(R.id.iv_empty_study);
        emptyText = (TextView) rootView10.findViewById(R.id.tv_empty_study);
        swipeLayout = (SwipeToLoadLayout) rootView10.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView10.findViewById(R.id.swipe_target);
        initList();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        // The VIP power value is read once, while the list is set up, and handed to the adapter.
        adapter = new KsHistoryAdapter(activity, vipPower.exam_check_grades);
        recyclerView.setAdapter(adapter);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page "1" with code 30009, so its result replaces
                // the list instead of appending.
                requestExamList("1", 30009);
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreExam();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LogUtils.error(logTag, "点击——>position="+position+"---"+System.currentTimeMillis()/1000);
                // Rejects stale positions: the list is null before any parsed response and can be
                // shorter than the tapped position after a replace.
                if (examList == null || examList.size() == 0 || examList.size() <= position || position < 0) return;
                KSListEntity ent = examList.get(position);
                // A cancelled exam only shows this toast and skips the detail checks below.
                if ("2".equals(ent.getSelf_status())) {
                    ToastUtil.getInstance().showToast(activity,"考试已取消");
                    return;
                }
                if (!ent.isIs_show_detail()) isRapidClick();
                else {
                    // Only an undone exam of mode "41" is blocked with a toast; every other row
                    // opens ExamAnswerReportAct with the row's url.
                    if (ent.isUndo() && "41".equals(ent.getMode_type())) {
                        ToastUtil.getInstance().showToast(activity, "统考未做，无法查看详情");
                    } else {
                        Intent intent = new Intent(activity, ExamAnswerReportAct.class);
                        intent.putExtra("newJsGobackKey",false);
                        intent.putExtra("url",ent.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    // Shows the cached list first, then refreshes it from the server
    private void loadData() {
       firstLoad = false;
       // The value under KS_HISTORY_KEY is written by onResult for code 30009; if it is null or
       // empty, the empty state shows until the network answers.
       showExamData(SharedPrefsUtils.getSpValueInFile(activity,"GET_HW_LIST_SHARE","KS_HISTORY_KEY"));
        requestExamList("1", 30009);
    }

    /**
     * Non-empty text is parsed and replaces both examData and examList; an empty parsed list and
     * null or empty text both show the same empty-state message. Parse errors are caught and only
     * logged, and by then the empty layout is already hidden.
     */
    private void showExamData(String res) {
        try {
            if (StringUtils.isNotEmpty(res)) {
                // Hidden before parsing and shown again below only when the parsed list is empty.
                emptyLayout.setVisibility(View.GONE);
                examData = JsonParseUtil.parseKSData(res);
                examList = examData.getList();
                adapter.setData(examList);
                if (StringUtils.isEmpty(examList)) {
                    StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
                }
            } else {
                StateViewUtils.showEmpty(emptyLayout, emptyImage, emptyText, "你还没有历史记录哦");
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExamData——>e=" + e.toString());
        }
    }

    /**
     * Requests one page of history with type "his" through the base class, with this fragment as
     * the listener; the request code alone decides in onResult whether the page replaces the list
     * or is appended.
     */
    private void requestExamList(String page, int reqCode) {
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "his");
        params.put("page", page);
        getRequest("https://mapi.study.example/stuhd/exam/getstuexamlist", params, reqCode, this, false);
    }

    /**
     * Works out the next page from examData. For example, total_page "5" and page "2" give offset
     * 3, so page "3" is requested with code 30010; total 2 and page 2 give offset 0 and the
     * no-more toast. Values that cannot be converted become 0, so missing paging fields end at
     * offset 0.
     */
    private void loadMoreExam() {
        if (examData == null) {
            // No page has been parsed yet, so there is nothing to continue from; only the spinner
            // is stopped.
            swipeLayout.setLoadingMore(false); // 隐藏
            return;
        }
        int totalPage = DataUtils.convertToInt(examData.getTotal_page(), 0);
        int currentPage = DataUtils.convertToInt(examData.getPage(), 0);
        int offset = totalPage - currentPage;
        if (offset > 0) {
            HashMap<String,String> params = new HashMap<>();
            params.put("method", "finish");
            params.put("type", "his");
            String page = String.valueOf(currentPage + 1);
            params.put("page", page);
            // examData is the last parsed page, so this is the last row of that page; if that page
            // had no rows, no archiveId is sent.
            List<KSListEntity> mList = examData.getList();
            if (mList != null && mList.size() > 0) {
                KSListEntity entity = mList.get(mList.size() - 1);
                params.put("archiveId", entity.getArchiveId());
            }
            getRequest("https://mapi.study.example/stuhd/exam/getstuexamlist", params, 30010, this, false);

        } else {
            swipeLayout.setLoadingMore(false); // 隐藏
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }

    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // The loading state appears only for page-one requests with nothing cached; with a cached
        // list the old rows stay visible during the refresh.
        if (requestCode == 30009) {
            String res = SharedPrefsUtils.getSpValueInFile(activity,
                    "GET_HW_LIST_SHARE", "KS_HISTORY_KEY");
            if (res == null){
                StateViewUtils.showLoading(activity,emptyImage,emptyText);
            }
        }
    }

    @Override
    public void onResult(String res, int reqCode) {
        switch (reqCode) {
            case 30009:
                // Page one: the refresh spinner stops, and the raw text is cached before parsing
                // so the next creation shows it straight away.
                swipeLayout.setRefreshing(false);
                SharedPrefsUtils.setSpValueInFile(activity,
                        "GET_HW_LIST_SHARE", "KS_HISTORY_KEY", res);
                showExamData(res);
                break;
                case 30010:
                    swipeLayout.setLoadingMore(false); // 隐藏
                    try {
                        // examData becomes this page, so the next load-more continues from its
                        // page number.
                        examData = JsonParseUtil.parseKSData(res);
                        List<KSListEntity> mList = examData.getList();
                        // An empty page leaves the list and adapter unchanged.
                        if (StringUtils.isNotEmpty(mList)) {
                            // A null or empty list is replaced by the new page itself; otherwise
                            // the rows are appended to the existing list.
                            if (StringUtils.isEmpty(examList)) {
                                examList = mList;
                            } else {
                                examList.addAll(mList);
                            }
                            adapter.setData(examList);
                        }

                    } catch (Exception e) {
                        LogUtils.error(logTag, "onReqSuccess——>e="+e.toString());
                    }
                    break;
        }
    }

    @Override
    public void onError(int errorCode, String msg, int reqCode) {
        switch (reqCode) {
            case 30009:
                // Page-one failure keeps any cached rows on screen; only when nothing is cached
                // does the no-network state appear, and its retry repeats the page-one request.
                swipeLayout.setRefreshing(false);
                String res = SharedPrefsUtils.getSpValueInFile(activity,
                        "GET_HW_LIST_SHARE", "KS_HISTORY_KEY");
                if (res == null){
                    StateViewUtils.showNoNet(activity,emptyImage,emptyText, msg,
                            new StateViewUtils.RetryListener() {
                        @Override
                        public void onRetry() {
                            requestExamList("1", 30009);
                        }
                    });
                }
                break;
            case 30010:
                // The list and examData stay as they were, so the next pull asks for the same page
                // again.
                swipeLayout.setLoadingMore(false); // 隐藏
                NetWorkUtil.handleRequestError(errorCode, activity,msg);
                break;
        }
    }
      /**
       * Shows a one-button notice about history answers. The dialog is created once and then
       * reused, so its texts and its listener are set again on every call.
       */
      public void isRapidClick() {
        if (dialog == null) dialog = new OrdinaryDialogOne(activity);
        dialog.hideCancelForMode(1);
        dialog.setConfirmText(getString(R.string.I_know_hint));
        dialog.setContentAndSecond(true, getString(R.string.study_announce_answer_title_history),
                getString(R.string.study_announce_answer_history_hint));
        dialog.show();
        dialog.setButtonListeners(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only dismisses the dialog.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
    }
}
