/*
 * Hosts the wrong-question book web pages, with the "wtb_h5" extra choosing the JS bridge name,
 * the title style and how the page URL is found. The list page and other pages load at once, while
 * the ranking and ability pages load in onResume; the ranking page first asks the server for its
 * address. JS taps reach customizedLocalEvent, which posts a detail request. onReqSuccess then
 * opens a web analysis screen or a native sentence screen, or downloads an exercise package shown
 * in a popup. needsReload gates those requests, and a timer hides the loading overlay if the page
 * never reports that it stopped.
 */
package com.lanvifen.studentshd.wrongtopicbook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.entity.HwHtmlBean;
import com.lanvifen.studentshd.wrongtopicbook.entity.WTBH5JsonEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.BatchFileCallBack;
import com.lanvifen.studentshd.global.utils.HomeworkDataParser;
import com.lanvifen.studentshd.global.utils.HwContentLauncher;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StatusBarUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.webpage.CustomWebAct;
import com.lanvifen.studentshd.studycenter.activity.HwConnectionSentenceSpeakResult;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 错题本页面
 */
public class WrongTopicBookH5Act extends BaseLanvifenWebViewAct implements NetWorkAct.ReqResultListener {
    private final String logTag2 = "WrongTopicBookH5Act";
    private ImageView leftIcon;
    private TextView rightText;

    private ApiClient requestHelper2;//作为参数传入习题工具类
    private BatchFileCallBack popupAction;
    private HwContentLauncher taskExecutor;
    private OralTrainingDownloadDialog popupDialog;

    /**
     * The loading overlay shows for at most this many milliseconds (15 s). The tick interval only
     * sets how often the empty onTick runs.
     */
    private final int loadTimeout = 15 * 1000;
    private final int tickInterval = 3 * 1000;
    private WrongTopicBookH5Act.LoadingTimer loadingTimer;
    /**
     * Handled values are "getrank" (ranking), "wtb_ability" (my ability) and "wtb_list"
     * (correction list). Any other non-empty value loads the intent URL with the "jsDt" bridge and
     * leaves the title unchanged.
     */
    private String h5Type;//用来区分不同的h5页面请求
    private String pageUrl;
    /**
     * Read from the "WTB_NUM" extra, with a default of 0.
     */
    private int questionCount;
    private final String myAbilityTitle = "我的能力";
    private final String rankTitle = "排行榜";
    private final String helpTitle = "帮助";
    private final String rankDescTitle = "排行榜说明";

    /**
     * Works as a permission to send a detail request: handleLocalEvent goes on only while it is
     * true, and clears it before posting. Failures, a cancelled download or onResume set it back
     * to true. It starts false, but onResume sets it before the user can tap.
     */
    private boolean needsReload;
    private String hwId;//排行榜页面传入的作业hid，作为参数
    /**
     * Type of the last JS event ("exam", "train", "hw" or "brush"), passed as the "wtb_type" extra
     * to the web analysis screen.
     */
    private String wtbType;
    /**
     * entityType and bizId come from the last tapped item and decide which screen shows the 35323
     * reply. While either is empty, that reply is ignored.
     */
    private String entityType = "";
    private String bizId = "";

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_wrong_topic_book_h5);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mWebView = findViewById(R.id.wtb_web_view);
        mLoadIv = findViewById(R.id.wtb_loading_iv);
        mLoadingView = findViewById(R.id.wtb_view_loading);
        mTitleTv = findViewById(R.id.title_tv_title);
        leftIcon = findViewById(R.id.title_iv_left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rightText = findViewById(R.id.title_tv_rigth);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "rankmanual");
                // The reply to this request, with code 30136, carries the help page address that
                // onReqSuccess opens in CustomWebAct.
                requestPost("https://mapi.service.example/stuhd/url/get", params, 30136);
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Runs after super.setupData, so the views found in initViews already exist here.
        checkAndInitRecord();
    }

    /**
     * 检查和初始相关信息
     */
    private void checkAndInitRecord() {
        // The dialog, launcher and ApiClient are made once here and reused by every later package
        // download in runPopupAction.
        popupDialog = new OralTrainingDownloadDialog(WrongTopicBookH5Act.this);
        taskExecutor = new HwContentLauncher();
        requestHelper2 = new ApiClient(this);
        h5Type = getIntent().getStringExtra("wtb_h5");//用来区分不同的h5页面请求
        pageUrl = getIntent().getStringExtra("url");
        questionCount = getIntent().getIntExtra("WTB_NUM", 0);
        // Created before the requestRecordPermission calls below, which skip the overlay when the
        // timer is null.
        loadingTimer = new LoadingTimer(loadTimeout, tickInterval);
        mLoadIv.setImageResource(R.drawable.load_anim);
        // The cast relies on load_anim being an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        animationDrawable.start();//开启动画
        if (!TextUtils.isEmpty(h5Type)) {//h5页面的类型
            // These two pages load their URL in onResume instead, so nothing is loaded here.
            if ("getrank".equals(h5Type) || "wtb_ability".equals(h5Type)) {//排行榜  我的能力，页面在onResume中加载
                setJsInterface("bridgeClass");//配置js
            } else {
                setJsInterface("jsDt");//配置js
                if (!TextUtils.isEmpty(pageUrl)) {
                    if ("wtb_list".equals(h5Type)) {//如果是错题改错的列表页面，需要传递参数
                        String gid = getIntent().getStringExtra("gid");
                        // The gid extra is added as a query parameter with the same name.
                        mWebView.loadURL(TextHelper.buildRequestUrl(this, pageUrl, new String[]{"gid"}, new String[]{gid}));
                    } else {
                        mWebView.loadURL(TextHelper.buildRequestUrl(this, pageUrl, null, null));//首界面的加载
                    }
                    requestRecordPermission();//显示加载中
                }
            }
            // Also runs when pageUrl is empty, so the ranking page can still get its URL from the
            // server.
            isZippedAudioUrl(h5Type);
        }
    }

    private void isZippedAudioUrl(String h5Type) {
        if ("wtb_ability".equals(h5Type)) {//我的能力默认
            setupTitleBar(myAbilityTitle, false);//设置标题
        } else if ("wtb_list".equals(h5Type)) {//错题改错列表的标题
            setupTitleBar(getIntent().getStringExtra("name"), true);//设置标题
        } else if ("getrank".equals(h5Type)) {//排行榜需要请求url
            setupTitleBar(rankTitle, false);
            hwId = getIntent().getStringExtra("hid");
            // Without a hid the address request is skipped, and the ranking page relies only on
            // the intent URL loaded in onResume.
            if (!TextUtils.isEmpty(hwId)) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "getrank");
                requestPost("https://mapi.service.example/stuhd/url/get", params, 30135);
            }
        }
    }

    @Override
    public void onReqSuccess(String jsonStr, int reqCode) {
        try {
            // The server address replaces pageUrl only when it is non-empty, so an empty reply
            // falls back to the intent URL. Because pageUrl is kept, later onResume reloads use
            // the same address.
            if (reqCode == 30135) {//如果是排行榜请求的地址。拿到地址重新加载数据
                String resultUrl = JsonResponseParser.parseUrl(jsonStr);
                if (!TextUtils.isEmpty(resultUrl)) {
                    pageUrl = resultUrl;
                }
                if (!TextUtils.isEmpty(pageUrl)) {
                    mWebView.loadURL(TextHelper.buildRequestUrl(this, pageUrl, new String[]{"hid"}, new String[]{hwId}));//重新加载数据
                    requestRecordPermission();
                }
            } else if (reqCode == 30136) {//获取帮助的url，点击排行榜页面中帮助会拿到帮助url
                String resultUrl = JsonResponseParser.parseUrl(jsonStr);
                if (TextUtils.isEmpty(resultUrl)) {
                    resultUrl = "";
                }
                if (!TextUtils.isEmpty(resultUrl)) {
                    openRankHelp(resultUrl);
                }
            } else if (reqCode == 35323) {//点击错题详情
                //加载完成之后开始执行相应的事件
                if (!TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(entityType)) {//bizId用于区分是什么题型
                    // For example, type "js" with any other biz opens StudyCenterWebAnalysisAct.
                    // Type "js" with the sentence biz matches neither this branch nor the locals
                    // branch.
                    if (entityType.equals("js") && !bizId.equals("2020100024005")) {//js类型是H5详情页面
                        //加载 作业--h5详情页面
                        //构造响应实体类
                        try {
                            // After a successful open, needsReload stays false until onResume sets
                            // it again when the user comes back.
                            HwHtmlBean entity = JsonBuilder.toObject(jsonStr, HwHtmlBean.class);
                            //打开详情页面
                            Intent intent = new Intent(WrongTopicBookH5Act.this, StudyCenterWebAnalysisAct.class);
                            intent.putExtra("title", "错题详情");
                            intent.putExtra("html", entity);
                            intent.putExtra("wtb_type", wtbType);
                            intent.putExtra("from", "wtb_desc");
                            intent.putExtra("newJsType", false);
                            startActivity(intent);//从错题列表到详情
                        } catch (Exception e) {
                            e.printStackTrace();
                            needsReload = true;//请求错误允许再次请求
                        }
                    } else if (entityType.equals("locals")) {//locals本地类型的处理
                        if (bizId.equals("2020100024005")) {//这个bid获取的是 原生的连句成义的效果
                            //加载 连句成义
                            ArrayList<HwConSubmitEntity> paseEntityList = null;
                            try {
                                paseEntityList = JsonResponseParser.parseHwConSubmitList(this, jsonStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                needsReload = true;//请求错误允许再次请求
                            }
                            // An empty list is treated like a parse failure: no screen opens and
                            // the next tap may retry.
                            if (paseEntityList == null || paseEntityList.size() == 0) {//数据解析错误
                                needsReload = true;
                                return;
                            }
                            Intent intent = new Intent(WrongTopicBookH5Act.this, HwConnectionSentenceSpeakResult.class);
                            intent.putExtra("parse", paseEntityList);
                            intent.putExtra("title", "错题详情");
                            intent.putExtra("from", "wtb_desc");
                            startActivity(intent);
                        } else {//弹窗解析原生习题
                            // For other local items the biz is mapped to a numeric exercise type.
                            // runPopupAction receives the response JSON, not a URL.
                            int type = HomeworkDataParser.mapTypeCode(bizId);//根据biz来获取题型
                            runPopupAction(jsonStr, type);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runPopupAction(String url, int type) {
        // A new callback is built for each call, so onBatchComplete uses this call's JSON and
        // type. It shows the answer analysis only once the package download finishes.
        popupAction = new BatchFileCallBack(this, popupDialog) {
            @Override
            public void onBatchComplete() {
                taskExecutor.showAnswerAnalysis(WrongTopicBookH5Act.this, url, type, null);//弹出解析页面
            }
        };
        taskExecutor.downloadAnalysis(this, url, type, popupDialog, requestHelper2, popupAction, cancelListener, true, null);//下载习题包文件
    }

    @Override
    public void onReqFailure(int what, String error, int type) {
        // Any failed request re-enables detail taps, including the ranking and help address
        // requests. Only detail failures show an error to the user.
        needsReload = true;
        if (type == 35323) {
            NetWorkUtil.showRequestError(what, getApplicationContext(), error);
        }
    }

    /**
     * 显示加载中页面并开始计时
     */
    private void requestRecordPermission() {
        // Once started, the overlay hides when the page reports that it stopped
        // (onPageLoadStopped) or after 15 s (LoadingTimer.onFinish), whichever comes first.
        if (loadingTimer != null && mLoadingView != null) {
            loadingTimer.start();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        if (loadingTimer != null && mLoadingView != null) {
            // Cancelled here so a later onFinish does not run for a page that has already finished
            // loading.
            loadingTimer.cancel();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 错题本排行榜帮助页面
     *
     * @param uRl 帮助页面的地址
     */
    private void openRankHelp(String uRl) {
        Intent intent = new Intent(this, CustomWebAct.class);
        intent.putExtra("url", uRl);
        intent.putExtra("type", "hw_rank_help");
        startActivity(intent);
    }

    /**
     * 设置title上面的文字，是否需要题目数量
     *
     * @param titleText 标题文字
     * @param hasNum    是否显示题目数量
     */
    private void setupTitleBar(String titleText, boolean hasNum) {
        // Only the ranking title gets the help text on the right. Tapping that text sends the
        // 30136 address request set up in initViews.
        if (rankTitle.equals(titleText)) {//排行榜需要有帮助
            setRightText(helpTitle);
        }
        // The ability page gets a white title and back icon on a dark bar. Every other page gets
        // the light grey bar and the normal back icon.
        if (myAbilityTitle.equals(titleText)) {//如果是我的能力。页面样式定制
            mTitleTv.setTextColor(Color.rgb(255, 255, 255));//样式调整
            setTitleBgColor(Color.rgb(14, 11, 35));//标题背景颜色
            setLeftIC(R.drawable.white_back_selector);
            StatusBarUtil.setStatusBarStyle(this, StatusBarUtil.getStatusBarStyle(this));//应用沉浸式状态栏
        } else {
            setLeftIC(R.drawable.back_selector);
            setTitleBgColor(Color.rgb(245, 245, 245));
        }
        // Only the list page passes true. For example, the name "数学" with questionCount 12 gives
        // "数学(总12题)", and with 0 it stays "数学".
        if (hasNum) {
            if (questionCount > 0) {
                setTitleText(titleText + "(总" + questionCount + "题)");
            } else {
                setTitleText(titleText);
            }
        } else {
            setTitleText(titleText);
        }
    }

    /**
     * 返回按钮回调
     */
    private void goBack() {
        if ("getrank".equals(h5Type)) {
            setRightText(helpTitle);
        }
        finish();
    }

    @Override
    public boolean customizedLocalEvent(String type, String json) {
        LogUtils.e(logTag2, "jt——>type=" + type + "——>json=" + json);
        try {
            if (!TextUtils.isEmpty(type)) {
                // Only the four types below lead to a detail request, and "jump_hw" closes this
                // screen. Unknown or empty types do nothing here.
                switch (type) {
                    case "vipPop":
                        //h5页面vip弹窗回调 统计
                        MobclickAgent.onEvent(this, UmengEventReporter.eventCode149);
                        break;
                    case "jump_hw"://跳转到 h5作业页面，关闭h5页面 回退。
                        finish();
                        break;
                    case "exam":
                        //点击考试类型的跳转回调
                        handleLocalEvent(type, json);
                        break;
                    case "train":
                        handleLocalEvent(type, json);
                        break;
                    case "hw":
                        handleLocalEvent(type, json);
                        break;
                    case "brush":
                        //h5页面点击刷题回调
                        handleLocalEvent(type, json);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the base class result for every type, so the base handling still runs after the
        // cases above, even after finish().
        return super.customizedLocalEvent(type, json);
    }

    /**
     * 点击js相应的回调请求，动态请求解析相应的参数，最后请求习题包资源
     *
     * @param type 事件类型
     * @param json 事件参数
     */
    private void handleLocalEvent(String type, String json) {
        try {
            // wtbType is set and the event is counted even when the needsReload check then drops
            // the tap.
            wtbType = type;
            //点击h5收藏夹的查看 详情回调：统计
            MobclickAgent.onEvent(this, UmengEventReporter.eventCode154);
            if (!needsReload) {//防止重复请求
                return;
            }
            WTBH5JsonEntity entity = JsonBuilder.toObject(json, WTBH5JsonEntity.class);
            // The item needs both a url and a biz. Otherwise needsReload stays true and nothing is
            // sent.
            if (entity != null &&
                    !TextUtils.isEmpty(entity.getUrl()) &&
                    !TextUtils.isEmpty(entity.getBiz())) {//防止数据解析问题
                // Cleared before sending, so repeated quick taps post only one request until a
                // reply fails, a download is cancelled or onResume runs.
                needsReload = false;
                entityType = entity.getType();
                bizId = entity.getBiz();
                // The item's url goes through buildRequestUrl with no extra parameters and is
                // posted with no body, under code 35323.
                String url = TextHelper.buildRequestUrl(this, entity.getUrl(), null, null);
                requestPost(url, null, 35323);
            }
        } catch (Exception e) {
            e.printStackTrace();
            needsReload = true;//请求错误允许再次请求
        }
    }

    /**
     * 再次生命周期回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(h5Type)) {//h5页面的类型
            // Reloaded on every resume, so coming back from a detail or help screen refreshes the
            // ranking or ability page. For the ability page hwId was never set, so it is null.
            if ("getrank".equals(h5Type) || "wtb_ability".equals(h5Type)) {//排行榜  我的能力,重新加载数据
                if (!TextUtils.isEmpty(pageUrl)) {
                    mWebView.loadURL(TextHelper.buildRequestUrl(this, pageUrl, new String[]{"hid"}, new String[]{hwId}));//重新加载数据
                    requestRecordPermission();
                }
            }
        }
        //回到页面后允许再次请求错题详情
        needsReload = true;
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that a pending onFinish cannot touch the loading view after the activity is
        // destroyed.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        super.onDestroy();
    }

    //控制加载页面的显示时间
    private class LoadingTimer extends CountDownTimer {
        public LoadingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reached only when 15 s pass without onPageLoadStopped cancelling the timer.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private OralTrainingDownloadDialog.CancelCallback cancelListener = new OralTrainingDownloadDialog.CancelCallback() {
        @Override
        public void onCancelClick() {//取消下载习题包
            // Resets two global FlagConfig flags when the user cancels the package download
            // dialog.
            FlagConfig.launchInProgress = false;
            FlagConfig.resultAnalysisOpening = false;
            needsReload = true;//取消后允许再次请求
        }
    };

    private void requestPost(String url, Map<String, String> paramsMap, int reqCode) {
        // Every request passes this activity as the listener, so all replies come back to
        // onReqSuccess or onReqFailure, told apart by reqCode.
        reqPostParams(url, paramsMap, reqCode, this, true);
    }
}
