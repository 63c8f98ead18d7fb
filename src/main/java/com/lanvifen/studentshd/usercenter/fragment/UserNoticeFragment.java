/*
 * Shows a paged list of messages in a ListView. isFastClick first fills msgList from the JSON
 * cached under "SP_MESSAGE_BOX", so the list has content before the network answers. initListener
 * then requests the first page, and a non-empty answer replaces msgList and overwrites that cache.
 * Scrolling to the end triggers onLoadMore, which asks for the page after the last loaded id and
 * appends the result. msgList and adapter are shared by all three paths, so isFastClick must
 * create them before any response arrives.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.adapter.UserMsgAdapter;
import com.lanvifen.studentshd.usercenter.entity.UserMsgDataBean;

import java.util.HashMap;
import java.util.List;

/**
 * Message list screen. The first page uses request code 24024 (id "0", sortMethod "up"). Later
 * pages use 24023, passing the id of the last loaded message with sortMethod "down". onSuccess
 * tells the two apart by that code.
 */
public class UserNoticeFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private LinearLayout emptyLayout;
    private UserMsgAdapter adapter;
    /**
     * Null when nothing was cached and no first page has arrived. In that state onLoadMore has no
     * last id to page from, and the adapter holds null.
     */
    private List<UserMsgDataBean> msgList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_news;
    }

    @Override
    protected void initData() {
        swipeLayout = findView(R.id.swipeToLoadLayout);
        listView = findView(R.id.swipe_target);
        // Shown in place of swipeLayout when the first page is empty or fails to parse; load-more
        // results never toggle it.
        emptyLayout = findView(R.id.layout_emtpy_msg);
        TextView titleTv = findView(R.id.tv_title);
        titleTv.setText("我的消息");
        View leftBtn = findView(R.id.rl_back);
        leftBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // Must run before the request below: it creates the adapter and msgList, which onSuccess
        // uses when the first page returns.
        isFastClick();
        // Zeroes the stored "push_message" count, then broadcasts on that action so any receiver
        // registered for it hears of the change.
        SharedPrefsUtils.setPushValue(activity, "push_message", 0);
        activity.sendBroadcast(new Intent("com.lanvifen.studentshd.push.message"));
        HashMap<String, String> param = new HashMap<>();
        param.put("id", "0");
        param.put("sortMethod", "up");
        // 24024 marks the first-page load; onSuccess replaces the list on this code instead of
        // appending.
        requestPut("https://mapi.edu-service.example/stuhd/message/getmsglist", param, 24024, this, true);
    }

    /**
     * 消息首页数据
     */
    private void isFastClick() {
        String userMsgStr = SharedPrefsUtils.getCustomValue(activity, "SP_MESSAGE_BOX");
        // With no cache, msgList stays null, and the load-more guard below handles that case.
        if (userMsgStr != null) {
            msgList = JsonParseUtil.parseUserMsgList(userMsgStr);
        }
        adapter = new UserMsgAdapter(activity);
        //屏蔽刷新
        swipeLayout.setRefreshEnabled(false);
        //开启加载更多
        swipeLayout.setLoadMoreEnabled(true);
        //加载更多实现
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    // With nothing loaded there is no last id, so no request is made. The
                    // load-more indicator is cleared after 1000 ms by a Handler on the calling
                    // thread's looper.
                    if (msgList == null || msgList.isEmpty()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setLoadingMore(false);
                            }
                        }, 1000);
                        return;
                    }
                    HashMap<String, String> param = new HashMap<>();
                    // The id of the last item is the paging cursor: with 20 messages loaded,
                    // msgList.get(19) supplies it.
                    param.put("id", msgList.get(msgList.size() - 1).getId());
                    param.put("sortMethod", "down");
                    requestPut("https://mapi.edu-service.example/stuhd/message/getmsglist", param, 24023, UserNoticeFragment.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Before the first response this hands the adapter the cached list, or null.
        adapter.setMessages(msgList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        LogUtils.error(tag, "result——>" + result);
        switch (requestCode) {
            case 24023: //加载更多
                try {
                    // Cleared before parsing, so the indicator stops even if parsing throws.
                    swipeLayout.setLoadingMore(false);
                    List<UserMsgDataBean> moreList = JsonParseUtil.parseUserMsgList(result);
                    // An empty or null page leaves the list as it is.
                    if (moreList != null && !moreList.isEmpty()) {
                        // Appends into the same list object the adapter already holds, then hands
                        // it over again and redraws.
                        msgList.addAll(moreList);
                        adapter.setMessages(msgList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.error(tag, "GET_MESSAGE_LIST_INT——>e=" + e.toString());
                }
                break;
            case 24024: //第一次请求更多
                try {
                    swipeLayout.setRefreshing(false);
                    List<UserMsgDataBean> dataList = JsonParseUtil.parseUserMsgList(result);
                    // An empty first page hides the list but leaves the cache unchanged, so the
                    // previously cached messages are still loaded first on the next open.
                    if (dataList == null || dataList.isEmpty()) {
                        swipeLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                        // The new page replaces the cached list rather than merging with it, so
                        // any earlier load-more pages are dropped.
                        msgList = dataList;
                        adapter.setMessages(msgList);
                        adapter.notifyDataSetChanged();
                        // Only a non-empty first page is cached, as the raw response string that
                        // isFastClick parses next time.
                        SharedPrefsUtils.setCustomValue(activity, "SP_MESSAGE_BOX", result);
                    }
                } catch (Exception e) {
                    // A parse failure is shown the same way as an empty first page.
                    swipeLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    LogUtils.error(tag, "GET_MESSAGE_LIST_INT2——>e=" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onError(int httpCode, String result, int requestCode) {
        // Both request codes land here. Both indicators are cleared, and the rest goes to
        // NetWorkUtil.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        NetWorkUtil.handleRequestError(httpCode, activity, result);
    }
}
