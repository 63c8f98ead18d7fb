/*
 * Shows the paged list of unfinished ("hold") exams and opens a tapped exam in ExamAct. On first
 * view creation it renders any response stored under KS_UNFINISH_KEY and then asks for page 1 with
 * code 30007. Each later onResume, pull-to-refresh and retry asks for page 1 again, and load-more
 * asks for the next page with code 30008. Refresh results overwrite the stored response and
 * replace the list, and load-more results are appended to it. A tap starts the exam when its
 * status is "2", or when its status is "0" and the server time lies inside its own start and end
 * window. A registered Callback2 is told about each pull-to-refresh.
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
import com.lanvifen.studentshd.main.fragment.base.NetworkFragment;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.activity.ExamAct;
import com.lanvifen.studentshd.studycenter.adapter.ExamAdapter;
import com.lanvifen.studentshd.studycenter.callback.Callback2;
import com.lanvifen.studentshd.studycenter.entity.KSDataEntity;
import com.lanvifen.studentshd.studycenter.entity.KSListEntity;
import com.lanvifen.studentshd.studycenter.utils.StateViewUtils;

import java.util.HashMap;
import java.util.List;

public class UnfinishedExamFragment extends NetworkFragment implements NetworkFragment.RequestResultListener {

    private View rootView9;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private List<KSListEntity> examList;
    private KSDataEntity pageData;

    /**
     * Set to false by loadInitialData; after that, onResume reloads page 1 on every resume.
     */
    private boolean firstLoad = true;
    private ExamAdapter adapter;
    //记录当前点击的考试
    private KSListEntity currentExam;
    /**
     * Optional; it is notified right after a refresh request is sent, not when the response
     * arrives.
     */
    private Callback2 listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is inflated, bound and given its first data only once per fragment instance.
        if (rootView9 == null) {
            rootView9 = View.inflate(getContext(), R.layout.fragment_study_viewpager_item, null);
            isRapidClick();
            if (firstLoad) {
                loadInitialData();
            }
        }
        return rootView9;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the refresh code, so the response replaces the list rather than appending to it.
        if (!firstLoad) {
            requestPage("1", 30007);
        }
    }


    @Override
    public void onDestroyView() {
        // Detaches the cached root from its old parent so it can be returned and attached again in
        // onCreateView.
        if (rootView9 != null && rootView9.getParent() != null) {
            ((ViewGroup) rootView9.getParent()).removeView(rootView9);
        }
        super.onDestroyView();
    }

    /**
     * Binds the views from rootView9 and must run before initDialog, which uses them.
     */
    private void isRapidClick() {
        emptyLayout = rootView9.findViewById(R.id.layout_emtpy_study);
        emptyImage = rootView9.findViewById(R.id.iv_empty_study);
        emptyText = rootView9.findViewById(R.id.tv_empty_study);
        swipeLayout = rootView9.findViewById(R.id.swipeToLoadLayout);
        recyclerView = rootView9.findViewById(R.id.swipe_target);
        initDialog();
    }

    private void initDialog() {
        // Rv
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new ExamAdapter(activity);
        recyclerView.setAdapter(adapter);
        // SwipeToLoadLayout
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener fires at once, without waiting for the request to finish or
                // succeed.
                requestPage("1", 30007);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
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
                // Ignores positions outside the current list, for example a click that arrives
                // after a refresh shrank it.
                if (StringUtils.isEmpty(examList) || (examList.size() <= position)|| position < 0) {
                    return;
                }
                LogUtils.error("onitemk", "===position====================>" + position);
                currentExam = examList.get(position);
                // Status "2" opens directly, status "0" opens only inside its time window, and any
                // other status does nothing.
                if ("2".equals(currentExam.getStatus())) {
                    startExam(currentExam);
                } else if ("0".equals(currentExam.getStatus())) {
                    long sysTime = currentExam.getSys_time();
                    // Example: sys_time 1500 with start 1000 and end 2000 starts the exam.
                    // sys_time 2000 does not, because the end is exclusive, and the toast shows.
                    // An unparseable end becomes 0, so that exam never opens.
                    if (sysTime >= DataUtils.convertToLong(currentExam.getSelf_start_time(), 0)&&sysTime < DataUtils.convertToLong(currentExam.getSelf_end_time(), 0)) {
                        startExam(currentExam);
                    } else {
                        ToastUtil.getInstance().showToast(activity, "考试未开始");
                    }
                }
            }
        });
    }

    /**
     * firstLoad is cleared first. The stored response is rendered so that a list shows at once,
     * and a null one shows the loading state. Page 1 is then fetched.
     */
    private void loadInitialData(){
        firstLoad = false;
        String localData = SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY");
        refreshExamData(localData);
        requestPage("1", 30007);
    }

    /**
     * A missing response shows the loading state, because a request for fresh data is pending. A
     * response with an empty list shows the unfinished hint, as the unfinished exercise list does.
     */
    private void refreshExamData(String data) {
        // Parse exceptions are only logged, which leaves the previous list and state on screen.
        try {
            if (StringUtils.isNotEmpty(data)) {
                emptyLayout.setVisibility(View.GONE);
                pageData = JsonParseUtil.parseKSData(data);
                examList = pageData.getList();
                adapter.setData(examList);
                if (StringUtils.isEmpty(examList)) {
                    LogUtils.error("jjj","jjj——ks0");
                    StateViewUtils.showUnfinishedHint(activity, emptyLayout, emptyImage, emptyText);
                }
            } else {
                LogUtils.error("jjj","jjj——ks1");
                StateViewUtils.showLoading(activity, emptyLayout, emptyImage, emptyText);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "refreshExamData——>e=" + e.toString());
        }

    }

    /**
     * params :{"type":"hold","page":"1"}
     */
    private void requestPage(String page,int reqGetExamList) {
        // Page 1 and later pages use the same "hold" type; only the page value changes.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "hold");
        params.put("page", page);
        getRequest("https://mapi.example/stuhd/exam/getstuexamlist", params, reqGetExamList, this, false);
    }

    private void loadMore(){
        if (pageData == null) {
            swipeLayout.setLoadingMore(false);
            return;
        }

        int nEndPage = DataUtils.convertToInt(pageData.getTotal_page(), 0);
        int currPage = DataUtils.convertToInt(pageData.getPage(), 0);

        // Example: total_page "4" and page "2" request page "3". Equal values, or unparseable ones
        // that both become 0, show the no-more toast.
        if ((nEndPage - currPage) > 0) {
            requestPage(String.valueOf(currPage + 1), 30008);
        } else {
            swipeLayout.setLoadingMore(false);
            ToastUtil.getInstance().showToastRes(activity, R.string.no_more);
        }
    }


    @Override
    protected void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);
        // The loading state appears only for refreshes made while nothing is stored under the key.
        if (requestCode == 30007) {
            if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY") == null) {
                StateViewUtils.showLoading(activity, emptyLayout, emptyImage, emptyText);
            }
        }
    }


    @Override
    public void onResult(String data, int requestCode) {
        switch (requestCode) {
            //未完成普通考试信息
            case 30007:
                swipeLayout.setRefreshing(false);
                // The stored response is overwritten before parsing, so loadInitialData next time
                // starts from the latest page 1.
                SharedPrefsUtils.setSpValueInFile(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY", data);
                refreshExamData(data);
                break;
            case 30008://加载更多普通考试列表
                swipeLayout.setLoadingMore(false);
                try {
                    // pageData now tracks the appended page, so the next loadMore continues from
                    // it.
                    pageData = JsonParseUtil.parseKSData(data);
                    List<KSListEntity> list = pageData.getList();
                    if (StringUtils.isNotEmpty(list)) {
                        // A null or empty current list adopts the new page; otherwise the page is
                        // appended in place.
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
            // 失败 未完成普通考试列表
            case 30007:
                swipeLayout.setRefreshing(false);
                // Without a stored response, the main no-network view offers a retry of page 1;
                // with one, the shown list is kept.
                if (SharedPrefsUtils.getSpValueInFile(activity, "GET_HW_LIST_SHARE", "KS_UNFINISH_KEY") == null) {
                    StateViewUtils.showNoNetMain(activity, emptyImage, emptyText, error, new StateViewUtils.RetryListener() {
                        @Override
                        public void onRetry() {
                            requestPage("1", 30007);
                        }
                    });
                }
                break;
            case 30008: // 加载更多普通考试列表
                // Load-more failures go to the shared error handler and leave the list unchanged.
                swipeLayout.setLoadingMore(false);
                NetWorkUtil.handleRequestError(state, activity, error);
                break;
        }
    }
    /**
     * Mode types "11" and "41" only show a toast. Other exams open ExamAct with the start URL,
     * exam URL and self id from currentExam. A null exam does nothing, and exceptions are printed.
     */
    private void startExam(KSListEntity exam) {
        try {
            if (exam != null) {
                String modeType = exam.getMode_type();
                //机考不能在此打开
                if("11".equals(modeType)||"41".equals(modeType)){
                    ToastUtil.getInstance().showToast(activity, "本考试必须在考试机上完成，如有疑问，请和老师联系！");
                }else {
                    Intent intent = new Intent(activity, ExamAct.class);
                    intent.putExtra("start_url", currentExam.getStart_url());
                    intent.putExtra("exam_url", currentExam.getUrl());
                    intent.putExtra("self_id", currentExam.getSelf_id());
                    intent.putExtra("newJsGobackKey", false);
                    startActivity(intent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The callback is kept until replaced; passing null stops the refresh notifications.
     */
    public void setListener(Callback2 listener){
        this.listener = listener;
    }
}
