/*
 * Shows the user's message list, first from a locally cached response and then from the server,
 * and lets a pull-down refresh add older messages at the top. onCreate binds the views, then
 * initData builds the handler, the title bar and the list, clears the push counter and posts
 * request 24024 for the newest page. onReqSuccess puts a 24024 answer in place of the list and
 * caches it, and puts a 24023 answer in front of the list. The list runs from oldest to newest,
 * and the view scrolls to the last item after a full load. The messages field and the shared
 * adapter hold the data, and the inherited handler goes to the adapter to show progress or open a
 * web page.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.MessageAdapter;
import com.lanvifen.studentshd.usercenter.entity.UserMsgDataBean;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.webpage.AllH5WebAct;

import java.util.HashMap;
import java.util.List;

public class UserMessageBoxAct extends NetWorkAct implements NetWorkAct.ReqResultListener {
    /**
     * Broadcast once in initData, right after the stored push counter is set to 0.
     */
    private Intent pushMessageIntent = new Intent("com.lanvifen.student.activity.push.message");
    private ImageView backIv;

    private SwipeToLoadLayout swipeLayout;
    private ListView messageList;
    private MessageAdapter messageAdapter;
    /**
     * Kept oldest first: the newest message is last and the oldest is at index 0; it stays null
     * when nothing is cached and no answer has arrived.
     */
    private List<UserMsgDataBean> messages;

    protected void initViews() {
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        messageList = (ListView) findViewById(R.id.swipe_target);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // 24024 is the first full load from initData, and 24023 is a pull-down refresh that asks
        // for older messages.
        switch (requestCode) {
            case 24023:
                LogUtils.e("消息", "result----------->" + result);
                try {
                    // The spinner is stopped before parsing, so it stops even if parsing throws.
                    swipeLayout.setRefreshing(false);
                    List<UserMsgDataBean> messageOld = JsonResponseParser.parseUserMsgList(result);
                    if (messageOld != null && !messageOld.isEmpty()) {
                        // Older messages go in at index 0, so the order stays oldest first; an
                        // empty answer leaves the list as it was.
                        messages.addAll(0, messageOld);
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.e("onSuccess", "e=======================>" + e.toString());
                }
                break;
            case 24024:
                try {
                    swipeLayout.setRefreshing(false);
                    List<UserMsgDataBean> messageNew = JsonResponseParser.parseUserMsgList(result);
                    if (messageNew != null && !messageNew.isEmpty()) {
                        // The new page takes the place of the whole list, including any cached
                        // one.
                        messages = messageNew;
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                        // Scrolls to the newest message, which is last.
                        messageList.setSelection(messages.size() - 1);
                        // Caches the raw response, not the merged list, so the next launch starts
                        // from this page only.
                        AppPrefs.setCustomFileValue(getApplicationContext(),
                                "SP_MESSAGE_BOX", result);
                    }
                } catch (Exception e) {
                    LogUtils.e("onSuccess", "e=======================>" + e.toString());
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorNo, String msg, int requestCode) {
        // Any failure stops the spinner, whichever request failed.
        swipeLayout.setRefreshing(false);
        NetWorkUtil.showRequestError(errorNo, activity, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_box);
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initData() {
        // The handler must exist before initMessageList, because the adapter and the refresh
        // listener both use it.
        initHandler();
        initTitleBar();
        initMessageList();
        setBackClickListener();

        AppPrefs.setPushValue(getApplicationContext(), "push_message", 0);
        sendBroadcast(pushMessageIntent);
        HashMap<String, String> messageParam = new HashMap<>();
        // Id "0" with sortMethod "up" is the request for the first full page.
        messageParam.put("id", "0");
        messageParam.put("sortMethod", "up");
        reqPostParams("https://mapi.school-app.example/stuhd/message/getmsglist", messageParam,
                24024, this, true);
    }

    private void initHandler() {
        // Given to MessageAdapter in initMessageList: what 0 shows the progress dialog, and 24005
        // hides it and opens msg.obj as a url in AllH5WebAct.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showProgressDialog(0);
                        break;
                    case 24005:
                        dismissProgressDialog(0);
                        String gotoUrl = (String) msg.obj;
                        Intent gotoIntent = new Intent(UserMessageBoxAct.this, AllH5WebAct.class);
                        gotoIntent.putExtra("url", gotoUrl);
                        startActivity(gotoIntent);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void setBackClickListener() {
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initMessageList() {
        String messageBox = AppPrefs.getCustomFileValue(getApplicationContext(),
                "SP_MESSAGE_BOX");
        // Without a cached value the list stays null until the server answers.
        if (messageBox != null) {
            messages = JsonResponseParser.parseUserMsgList(messageBox);    //解析获取最近一次消息中心的聊天记录列表
        }
        messageAdapter = new MessageAdapter(getApplicationContext(), handler);
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // With no messages there is no oldest id to page from, so the spinner just
                    // stops after 1000 ms.
                    if (messages == null || messages.isEmpty()) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                swipeLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        HashMap<String, String> messageParam = new HashMap<>();
                        // Pages down from the oldest message shown, the one at index 0; the answer
                        // comes back as 24023.
                        messageParam.put("id", messages.get(0).getId());
                        messageParam.put("sortMethod", "down");
                        reqPostParams("https://mapi.school-app.example/stuhd/message/getmsglist", messageParam,
                                24023, UserMessageBoxAct.this, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter may receive null here when nothing was cached.
        messageAdapter.setMessages(messages);
        messageList.setAdapter(messageAdapter);
        // Scrolls to the newest message only when there is something to show.
        if (messages != null && !messages.isEmpty()) {
            messageList.setSelection(messages.size() - 1);
        }
    }

    private void initTitleBar() {
        setTitleTextRes(true, R.string.user_msg);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    private void goBack() {
        finish();
    }

}
