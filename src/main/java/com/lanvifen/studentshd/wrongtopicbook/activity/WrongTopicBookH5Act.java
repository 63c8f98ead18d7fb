/*
 * Hosts a web view for the wrong-topic pages. The "wtb_h5" extra chooses the JS bridge name, the
 * title bar style and how the URL arrives: list pages load at once, the ranking page fetches its
 * URL with request 30135, and ranking and ability pages load again in onResume. A loading overlay
 * stays up until onPageLoadStopped or a 15 s countdown hides it. JS events for homework, drills,
 * exams and training go through sendWtbNetReq, gated by needReload. The 35323 reply then opens a
 * native analysis screen chosen by answerType and bizId.
 */
package com.lanvifen.studentshd.wrongtopicbook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.JtDownloadCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.main.webpage.CustomWebAct;
import com.lanvifen.studentshd.studycenter.activity.HwConnectionSentenceSpeakResult;
import com.lanvifen.studentshd.studycenter.activity.StudyCenterWebAnalysisAct;
import com.lanvifen.studentshd.studycenter.entity.HwConSubmitEntity;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.wrongtopicbook.entity.WTBH5JsonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WrongTopicBookH5Act extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {
    /**
     * Read from the intent only for the "getrank" page, and added as the hid parameter whenever a
     * ranking or ability URL is loaded.
     */
    private String hid;
    /**
     * Comes from the "WTB_NUM" extra and is 0 when absent; only a positive value adds the count
     * suffix in setTitleBar.
     */
    private int topicNum;
    /** 加载页面 类型*/
    private String wtbH5Type;
    private String pageUrl;
    private final String tag2 = "WrongTopicBookH5Act";
    /**
     * load view loading timeout count down.
     * 加载页面超时 总时长
     */
    private final int timeoutMs = 15 * 1000;
    /**
     * 计时器 计时单位
     * @see #timeoutMs
     */
    private final int tickMs = 3 * 1000;
    /**
     * loading count down timer. 加载超时倒计时
     */
    private LoadingCountdown loadingTimer;
    private final String abilityTitle = "我的能力";
    private final String rankTitle = "排行榜";
    private final String helpTitle = "帮助";
    private final String rankDescTitle = "排行榜说明";
    private TextView rightTv;
    /**
     * Gate for sendWtbNetReq. It starts false and is set true in onResume, after any failure, on
     * parse errors and on download cancel. It is set false when a detail request goes out, so a
     * single request is sent until one of those events opens the gate again.
     */
    private boolean needReload;

    private HwContentUtil dialogHelper;
    private NetworkRequestWrapper requestWrapper5;
    private OralTrainingDownloadDialog webHelper;
    private JtDownloadCallback downloadCallback;
    /**
     * Tag of the last JS event, passed on to the HTML analysis screen as "wtb_type".
     */
    private String wtbType;
    private ImageView closeIv;

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_wrong_topic_book_h5);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mWebView =  findViewById(R.id.wtb_web_view);
        mLoadIv = findViewById(R.id.wtb_loading_iv);
        mLoadingView = findViewById(R.id.wtb_view_loading);
        mTitleTv = findViewById(R.id.title_tv_title);
        //left
        closeIv = findViewById(R.id.title_iv_left);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        //right
        rightTv=findViewById(R.id.title_tv_rigth);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到帮助页面
                Map<String, String> params = new HashMap<>();
                params.put("type", "rankmanual");
                // Requests the help page URL; reply 30136 opens it in CustomWebAct.
                requestPost("https://api.learning.example/stuhd/url/get",params, 30136);
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        initData();
    }

    /**
     * The helpers created here must exist before any 35323 reply reaches openAnalysisLocal.
     */
    private void initData(){
        //数据转化帮助类 和相关网络请求帮助类
        webHelper = new OralTrainingDownloadDialog(this);
        dialogHelper = new HwContentUtil();
        requestWrapper5=new NetworkRequestWrapper(this);
        // load view visibility
        wtbH5Type = getIntent().getStringExtra("wtb_h5");
        pageUrl = getIntent().getStringExtra("url");
        topicNum = getIntent().getIntExtra("WTB_NUM",0);
        loadingTimer = new LoadingCountdown(timeoutMs, tickMs);
        mLoadIv.setImageResource(R.drawable.load_anim);
        ((AnimationDrawable) mLoadIv.getDrawable()).start();
        if (!TextUtils.isEmpty(wtbH5Type)) {
            // Ranking and ability pages use the "bridgeClass" interface and are not loaded here:
            // getrank waits for reply 30135, and both load in onResume. Every other type uses
            // "jsDt" and loads at once when a URL was passed.
            if ("getrank".equals(wtbH5Type) || "wtb_ability".equals(wtbH5Type)) {
                //排行榜或我的能力
                setJsInterface("bridgeClass");
            } else {
                //可处理作业
                setJsInterface("jsDt");
                //加载URL
                if (!TextUtils.isEmpty(pageUrl)) {
                    if ("wtb_list".equals(wtbH5Type)) {
                        // For the error list, the gid extra is added as a query parameter when the
                        // URL is built.
                        mWebView.loadURL(StringUtils2.buildRequestUrl(this, pageUrl, new String[]{"gid"}, new String[]{getIntent().getStringExtra("gid")}));
                    } else {
                        mWebView.loadURL(StringUtils2.buildRequestUrl(this, pageUrl, null, null));
                    }
                    startLoadingTimer();
                }
            }
            applyPageType(wtbH5Type);
        }
    }

    /**
     * 根据页面的不同显示不同的信息 </br>
     * titlebar 背景颜色等
     * @param type wtb_h5
     */
    private void applyPageType(String type) {
        if ("wtb_ability".equals(type)) {
            //我的能力
            setTitleBar(abilityTitle,true);
        } else if("wtb_list".equals(type)){
            //错题列表
            setTitleBar(getIntent().getStringExtra("name"),true);
        }else if("getrank".equals(type)){
             setTitleBar(rankTitle,false);
            hid=getIntent().getStringExtra("hid");
            // The ranking URL is requested only when a hid was passed; without one, only the
            // intent's pageUrl can be loaded, in onResume.
            if (!TextUtils.isEmpty(hid) ) {
                Map<String, String> params = new HashMap<>();
                params.put("type", "getrank");
                requestPost("https://api.learning.example/stuhd/url/get", params, 30135);
            }
       }
    }

    @Override
    public void onReqSuccess(String response, int requestCode) {
        try {
            // Ranking URL reply: a parsed path replaces pageUrl, otherwise the intent URL is kept,
            // and whichever is non-empty is loaded with hid.
            if (requestCode == 30135) {
                //我的能力排行榜
                String url = JsonParseUtil.parseH5Path(response);
                if (!TextUtils.isEmpty(url)) {
                    pageUrl = url;
                }
                //有url加载h5
                if (!TextUtils.isEmpty(pageUrl)) {
                    mWebView.loadURL(StringUtils2.buildRequestUrl(this, pageUrl, new String[]{"hid"}, new String[]{hid}));
                    startLoadingTimer();
                }

            }else if (requestCode == 30136) {
                //帮助页面
                String h5Url = JsonParseUtil.parseH5Path(response);
                if (TextUtils.isEmpty(h5Url)) {
                    h5Url = "";
                }
                //进入帮助页面
                if (!TextUtils.isEmpty(h5Url)) {
                    openRankHelp(h5Url);
                }
             } else if (requestCode == 35323 && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(answerType)) {
                // HTML analysis path. For the one biz id excluded here, "js" matches no branch, so
                // nothing opens and needReload stays false until the next onResume.
                if (answerType.equals("js") && !bizId.equals("2020100024005") ) {
                    try {
                        HwHtmlBean htmlBean = JsonParser.fromJson(response, HwHtmlBean.class);
                        Intent intent = new Intent(this, StudyCenterWebAnalysisAct.class);
                        intent.putExtra("title", "错题详情");
                        intent.putExtra("html", htmlBean);
                        intent.putExtra("wtb_type", wtbType);
                        intent.putExtra("from","wtb_desc");
                        intent.putExtra("newJsType", false);
                        intent.putExtra("isPortrait", false);
                        startActivity(intent);
                    }catch (Exception e){
                        LogUtils.error(tag2,"onReqSuccess—1—>e="+e.toString());
                        // A parse failure reopens the gate so the user can trigger the request
                        // again.
                        needReload = true;
                    }

                }else if (answerType.equals("locals")){
                    // These two biz ids open the connection-sentence result screen with a list
                    // parsed from the reply; an empty list or a failed parse reopens the gate
                    // instead.
                    if (bizId.equals("2020100024005") || bizId.equals("305")){
                        //HwConSubmitEntity
                        ArrayList<HwConSubmitEntity> list = null;
                        try {
                            list = JsonParseUtil.parseLianciConResult(this, response);
                        }catch (Exception e){
                            LogUtils.error(tag2,"onReqSuccess—2—>e="+e.toString());
                            needReload = true;
                        }
                        if (list == null || list.size() == 0){
                            needReload = true;
                            return;
                        }
                        Intent intent = new Intent(this, HwConnectionSentenceSpeakResult.class);
                        intent.putExtra("parse", list);
                        intent.putExtra("title", "错题详情");
                        intent.putExtra("from", "wtb_desc");
                        startActivity(intent);
                    }else {
                        // Other local types map bizId to a type code, and the audio download comes
                        // before the analysis page opens.
                        int type = HwDataUtils.mapCodeToType(bizId);
                        openAnalysisLocal(response,type);
                    }
                }
            }
        }catch (Exception e){
            LogUtils.error(tag2,"onReqSuccess—3—>e="+e.toString());
        }
    }

    /**
     * result openAnalysis page from local data
     * @see JtDownloadCallback#onSuccess()
     * @param json json
     * @param typeCode json type
     */
    private void openAnalysisLocal(String json, int typeCode) {
        JtDownloadCallback actionTask = downloadCallback = new JtDownloadCallback(this, webHelper) {
            @Override
            public void onSuccess() {
                dialogHelper.openAnalysisPage(WrongTopicBookH5Act.this, null, json, typeCode, null);
            }
        };
        dialogHelper.downloadAnalysisAudio(this, json, typeCode, webHelper, requestWrapper5, actionTask, cancelListener, true, null);
    }

    /**
     * cancel on the download dialog resets the launch flags and reopens the detail request
     */
    private OralTrainingDownloadDialog.CancelCallback cancelListener = new OralTrainingDownloadDialog.CancelCallback() {
        @Override
        public void onCancelClick() {
            // Both flags are static fields of LaunchFlags, so clearing them affects every screen
            // that reads them.
            LaunchFlags.clickGuard = false;
            LaunchFlags.analysisOpening = false;
            needReload = true;
        }
    };


    @Override
    public void onReqFailure(int errorCode, String ex, int requestCode) {
        needReload = true;
        if (requestCode == 35323) {
            NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), ex);
        }
    }

    /*-------------------loading control----------*/
    private class LoadingCountdown extends CountDownTimer {

        public LoadingCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the overlay and starts the 15 s fallback; while the timer or view is null, nothing
     * happens.
     */
    private void startLoadingTimer() {
        if (loadingTimer != null && mLoadingView != null) {
            loadingTimer.start();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        if (loadingTimer != null && mLoadingView != null) {
            loadingTimer.cancel();
            mLoadingView.setVisibility(View.GONE);
        }
    }
    /*------------help page -------------*/
    private void openRankHelp(String url) {
        Intent intent = new Intent(this, CustomWebAct.class);
        intent.putExtra("url", url);
        intent.putExtra("type","hw_rank_help");
        startActivity(intent);
    }

    /**
     * The ranking title gets "帮助" as its right text, the ability title gets white text on a dark
     * bar with a white back icon, and every other title gets a light bar with a dark arrow.
     */
    private void setTitleBar(String newTitle, boolean needNum) {
        if (rankTitle.equals(newTitle) ) {
            //排行榜 右侧文字
            setRightText(helpTitle);
        }
        if (abilityTitle.equals(newTitle)) {
            //我的能力 title color、bg、back icon
            mTitleTv.setTextColor(Color.rgb(255,255,255));
            setTitleBgColor(Color.rgb(14, 11, 35));
            setLeftIC(R.drawable.white_back_selector);
        } else {
            setLeftIC(R.drawable.arrow_back_selector);
            setTitleBgColor(Color.rgb(245, 245, 245));
        }
        // With a list name X and topicNum 8 the title becomes "X(总8题)"; the ranking page passes
        // false and never shows a count.
        if (needNum) {
            //有题量
            if (topicNum > 0) {
                setTitleText(newTitle + "(总" + topicNum + "题)");
            } else {
                setTitleText(newTitle);
            }
        } else {
            //没有题量
            setTitleText(newTitle);
        }
    }

    // deal with back event
    private void onBackAction() {
        if ("getrank".equals(wtbH5Type)) {
            setRightText(helpTitle);
        }
        finish();
    }
    /*---------------h5test js task----------*/

    @Override
    public boolean customizedLocalEvent(String tag, String json) {
        try {
            if (!TextUtils.isEmpty(tag)) {
                switch (tag) {
                    case "jump_hw":
                        //自定义处理的回退事件
                        this.finish();
                        break;
                    case "hw":
                    case "brush":
                    case "exam":
                    case "train":
                        //开始作业|刷题|考试练习
                        sendWtbNetReq(tag,json);
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            LogUtils.error(tag2,"customizedLocalEvent——>e="+e.toString());
        }
        //执行默认事件
        return super.customizedLocalEvent(tag, json);
    }

    private String answerType="";
    private String bizId="";

    /** @see WrongTopicBookH5Act#onReqSuccess(String, int) */
    private void sendWtbNetReq(String tag,String json){
        try {
            wtbType=tag;
            if (!needReload) {
                return;
            }
            WTBH5JsonEntity entity = JsonParser.fromJson(json, WTBH5JsonEntity.class);
            if (entity == null || TextUtils.isEmpty(entity.getUrl()) || TextUtils.isEmpty(entity.getBiz())) {
                return;
            }
            // Closed before the request, so repeated JS events while it runs are dropped.
            needReload = false;
            answerType = entity.getType();
            bizId = entity.getBiz();
            requestPost(StringUtils2.buildRequestUrl(this,entity.getUrl(),null,null), null, 35323);
        }catch (Exception e){
            LogUtils.error(tag2,"wtbNetReq——>e="+e.toString());
            needReload = true;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        //我的能力、排行榜
        if (!TextUtils.isEmpty(wtbH5Type)) {
                if ("getrank".equals(wtbH5Type) || "wtb_ability".equals(wtbH5Type)) {
                    //排行榜或我的能力
                if (!TextUtils.isEmpty(pageUrl)) {
                    mWebView.loadURL(StringUtils2.buildRequestUrl(this, pageUrl, new String[]{"hid"}, new String[]{hid}));
                    startLoadingTimer();
                }

            }
        }
        needReload = true;
    }

    @Override
    protected void onDestroy() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        super.onDestroy();
    }

    // Request with params
    private void requestPost(String url, Map<String, String> params, int requestCode) {
        reqPostParams(url, params, requestCode, this, true);
    }
}
