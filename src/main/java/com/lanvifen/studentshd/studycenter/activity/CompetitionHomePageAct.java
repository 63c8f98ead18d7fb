/*
 * Shows one of three competition web pages (race list, race homepage or ranking) in a WebView,
 * picked by the "type" extra and reloaded on every resume. The page calls back through
 * customizedLocalEvent with named events. Some of these act at once (close, VIP dialog, jump to a
 * main tab). Others send a POST whose reply, handled in onReqSuccess by request code, opens
 * another instance of this activity or CommpetitionAct. The static FlagConfig.launchInProgress
 * blocks a second launch while one is pending: it is set when a launch begins and cleared on
 * resume, on request failure, and on download failure or cancel. Before a race loads, any uncached
 * videos are batch-downloaded first.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.lanvifen.http.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.studycenter.entity.ExamH5Entity;
import com.lanvifen.studentshd.entity.RaceLoadParamsEntity;
import com.lanvifen.studentshd.entity.SoundEngineCfgEntity;
import com.lanvifen.studentshd.entity.StudyRaceHtmlEntity;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.dialog2.VipPrivilegeDialog;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.BatchFileCallBack;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LocalFileUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.main.activity.MainActivity;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CompetitionHomePageAct extends BaseLanvifenWebViewAct implements
        NetWorkAct.RequestListener {

    /**
     * Compared with "RACE_LIST", "RACE_HOMEPAGE" and "RACE_RANK"; any other value is treated as
     * the ranking page when loading. It must be non-null, because requestRecordPermission and
     * setupTitleBar call equals on it.
     */
    private String type;
    /**
     * Set from the intent, then overwritten by the raceDesc and loadRace events, so later requests
     * and launches use the most recent race.
     */
    private String raceId;//竞赛id
    private String stageId;//阶段id

    private String raceTitle;
    private String title;//标题
    /**
     * Taken from the loadRace payload and passed to CommpetitionAct as "isReal".
     */
    private boolean isReal;//是否是正式考试

    /**
     * This field and the three below are filled together in loadRaceParams, sent with the
     * load-race request and copied into the parsed exam entity.
     */
    private String paperId;//真卷id
    private String modelId;//模型id
    private String loadType;
    private String reqType;
    private String testType;
    private CommonVIPPowerEntity vipPower;

    private BatchFileCallBack downloadTask;
    private OralTrainingDownloadDialog downloader;
    /**
     * Holds only URLs that are not yet cached locally, as filterValidUrls returns them.
     */
    private ArrayList<String> videoUrls;

    @Override
    protected void setupData() {
        super.setupData();
        // Reads the extras before setupTitleBar, which needs type and title.
        checkAndInitRecord();

        setupTitleBar();
    }

    private void checkAndInitRecord() {
        // Extras read here: "title", "type", "rid" and "sid".
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        raceId = getIntent().getStringExtra("rid");
        stageId = getIntent().getStringExtra("sid");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the web page is rebuilt after a launched
        // screen closes.
        requestRecordPermission();
    }

    private void requestRecordPermission() {
        // Clearing the shared flag here lets the page start a new launch once the user is back.
        FlagConfig.launchInProgress = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mAgainLoadingView.setVisibility(View.GONE);
        if (type.equals("RACE_LIST")) {
            // Example: with type "RACE_HOMEPAGE", rid and sid, the base-info page is built with
            // parameters rid, sid and type "0".
            mWebView.loadURL(TextHelper.buildRequestUrl(this, "https://mapi.school.example/stuhd/race/getracelist", new String[]{"type"}, new String[]{"0"}));
        } else if (type.equals("RACE_HOMEPAGE")) {
            mWebView.loadURL(TextHelper.buildRequestUrl(this, "https://mapi.school.example/stuhd/race/baseinfopage", new String[]{"rid", "sid", "type"}, new String[]{raceId, stageId, "0"}));
        } else {
            // Only the ranking branch sets mAllH5Layout before loading.
            mAllH5Layout = true;
            mWebView.loadURL(TextHelper.buildRequestUrl(this, "https://mapi.school.example/stuhd/race/rankpage", new String[]{"sid", "type"}, new String[]{stageId, "0"}));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Caches the VIP power; onPageLoadStopped fetches it again if it is still null.
        vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
    }

    @Override
    public void againLoadView() {
        // Retry path after a failed load: it reapplies the ranking layout flag, then reloads the
        // same page, and any exception is only printed.
        super.againLoadView();
        if ("RACE_RANK".equals(type)) {
            mAllH5Layout = true;
        }
        try {
            requestRecordPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
        // Injects the session object from getTokenInfo as window.tokenInfo at the start of each
        // load, so page scripts can read it.
        mWebView.sendWindow("javascript:window.tokenInfo=" + getTokenInfo());
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        if (null == vipPower) {
            vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
        }
        if ("RACE_RANK".equals(type)) {
            mAllH5Layout = true;
        } else if ("RACE_HOMEPAGE".equals(type)) {
            // The homepage replaces the grey bar set in setupTitleBar with light blue, then asks
            // the page to show extra content if the configuration allows it.
            setTitleBgColor(Color.rgb(0x79, 0xdb, 0xf6));
            updateHiddenTabs();
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        super.onReceiveTitle(title);
    }

    /**
     * Request code 30121; the reply opens this activity in homepage mode.
     */
    private void requestBaseInfo(String rid, String sid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", rid);
        map.put("sid", sid);
        reqPostParams("https://mapi.school.example/stuhd/race/baseinfopage", map, 30121, this, true);
    }

    /**
     * Request code 30119; the reply opens this activity in ranking mode.
     */
    private void isZippedAudioUrl(String sid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        reqPostParams("https://mapi.school.example/stuhd/race/rankpage", map, 30119, this, true);
    }

    /**
     * Request code 30108; the reply is parsed into an exam entity and opens CommpetitionAct.
     */
    private void requestRacePage(String rid, String sid, String pid, String mid, String load_type, String req_type, String test_type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", rid);
        map.put("sid", sid);
        map.put("pid", pid);
        map.put("mid", mid);
        map.put("load_type", load_type);
        map.put("req_type", req_type);
        map.put("test_type", test_type);
        reqPostParams("https://mapi.school.example/stuhd/race/loadracepage", map, 30108, this, true);
    }

    public String getToken() {
        // Builds a JavaScript object literal by string concatenation, holding the session token
        // and the app version name.
        return "{" + "token:'" + EkwStudentApp.getInstance().getToken() + "'," + "v: '"
                + DeviceUtils.getVersionName(this) + "'" + "}";
    }

    public String getTokenInfo() {
        // Object literal with fields os, driverCode (app version), token, is_http fixed at "0", v
        // fixed at "1.0" and uid.
        return "{" + "os:'Android'," + "driverCode:'" + EkwStudentApp.getInstance().getVersion() + "'," + "token:'" + EkwStudentApp.getInstance().getToken() + "'," + "is_http:'" + "0" + "',"
                + "v:" + "'" + "1.0" + "'," + "uid:'" + EkwStudentApp.getInstance().getUid() + "'" + "}";
    }


    private void exitPage() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return false;
    }

    private void setupTitleBar() {
        setTitleBgColor(Color.rgb(245, 245, 245));
        // The ranking page gets a fixed title ("竞赛榜单"); the other modes use the "title" extra.
        if (type.equals("RACE_RANK")) {
            setTitleText("竞赛榜单");
        } else {
            setTitleText(title);
        }
        setLeftIC(R.drawable.back_selector);
    }

    private void jumpToTab(String type) {
        // Maps the page's type to a main tab: "1" gives "tutor", "2" gives "exercise", anything
        // else gives an empty string.
        final String finalTab;
        if ("1".equals(type)) {
            finalTab = "tutor";
        } else if ("2".equals(type)) {
            finalTab = "exercise";
        } else {
            finalTab = "";
        }
        // The tab is both stored in preferences and set on MainActivity before it starts, so the
        // chosen tab is selected.
        AppPrefs.setTab(this, finalTab);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.setSelectedTab(finalTab);
            }
        });
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        LogUtils.e(logTag, "onReqSuccess: result------------------->" + result);
        switch (reqCode) {
            case 30108:
                try {
                    // Analytics event chosen by testType: "0" and "1" each log their own event,
                    // other values log nothing.
                    if ("0".equals(testType)) {
                        MobclickAgent.onEvent(this, UmengEventReporter.eventCode026);
                    } else if ("1".equals(testType)) {
                        MobclickAgent.onEvent(this, UmengEventReporter.eventCode028);
                    }
                    ExamH5Entity entity = JsonResponseParser.parseExamH5(result);
                    // Copies the ids kept from the loadRace event into the parsed entity before it
                    // is sent to CommpetitionAct as "model".
                    entity.setRace_id(raceId);
                    entity.setStage_id(stageId);
                    entity.setPid(paperId);
                    entity.setTest_Type(testType);
                    entity.setLoad_type(loadType);
                    if (entity == null) {
                        return;
                    }
                    Intent intent = new Intent(this, CommpetitionAct.class);
                    intent.putExtra("isReal", isReal);
                    intent.putExtra("title", raceTitle);
                    intent.putExtra("model", entity);
                    intent.putExtra("type", "race");
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                } catch (Exception e) {
                    // Parse or launch errors are only logged. launchInProgress stays set until
                    // this activity resumes.
                    LogUtils.e("onSuccess", "exameH5=========04======>" + e.toString());
                }
                break;
            // Opens a new instance of this activity in homepage mode for the raceId and stageId
            // set by the raceDesc event. The page's title comes from the reply.
            case 30121: {
                try {
                    StudyRaceHtmlEntity entity = JsonResponseParser.parseStudyRaceHtml(result);
                    if (entity == null) {
                        return;
                    }
                    MobclickAgent.onEvent(this, UmengEventReporter.eventCode025);
                    Intent intent = new Intent(this, CompetitionHomePageAct.class);
                    intent.putExtra("title", entity.getTitle());
                    intent.putExtra("type", "RACE_HOMEPAGE");
                    intent.putExtra("rid", raceId);
                    intent.putExtra("sid", stageId);
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Opens a ranking instance. raceId is whatever the last event left there, because
            // loadRaceRank supplies only sid.
            case 30119: {
                try {
                    StudyRaceHtmlEntity entity = JsonResponseParser.parseStudyRaceHtml(result);
                    if (entity == null) {
                        return;
                    }
                    Intent intent = new Intent(this, CompetitionHomePageAct.class);
                    intent.putExtra("title", entity.getTitle());
                    intent.putExtra("type", "RACE_RANK");
                    intent.putExtra("rid", raceId);
                    intent.putExtra("sid", stageId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    @Override
    public void onReqFailure(int netType, String json, int reqCode) {
        // Clears the flag so the page can try again, then shows the network error.
        FlagConfig.launchInProgress = false;
        NetWorkUtil.showRequestError(netType, this, json);
    }


    @Override
    public boolean customizedLocalEvent(final String type, String json) {
        LogUtils.e("commonDefaultParam", "local---type:" + type + " ======json:" + json);
        // Each event below is handled locally and then still passed to the base class, whatever
        // branch ran.
        switch (type) {
            case "tapBack":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
                break;
            case "vipPop":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread because it shows a dialog.
                        VipPrivilegeDialog.showVipDialog(CompetitionHomePageAct.this, 123);
                    }
                });
                break;
            case "raceDesc":
                // Guests are shown a login prompt instead, and the flag is left untouched.
                if (DialogUtils.showTouristLoginDialog(this)) {
                    break;
                }
                try {
                    if (FlagConfig.launchInProgress) {
                        break;
                    }
                    FlagConfig.launchInProgress = true;
                    JSONObject jsonObject = new JSONObject(json);
                    // If rid or sid is missing, no request is sent and the flag stays set until
                    // the next resume.
                    if (jsonObject.has("rid") && jsonObject.has("sid")) {
                        raceId = jsonObject.getString("rid");
                        stageId = jsonObject.getString("sid");
                        requestBaseInfo(raceId, stageId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "joinOtherFn":
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("type")) {
                        jumpToTab(jsonObject.getString("type"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "loadRaceRank":
                try {
                    // Same guard as raceDesc: only one launch at a time.
                    if (FlagConfig.launchInProgress) {
                        break;
                    }
                    FlagConfig.launchInProgress = true;
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("sid")) {
                        isZippedAudioUrl(jsonObject.getString("sid"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "loadRace":
                loadRaceParams(json);
                break;

        }
        return super.customizedLocalEvent(type, json);
    }

    private void loadRaceParams(String json) {
        try {
            // Returns quietly if a launch is already pending or there is no network. In both cases
            // the flag is left as it was.
            if (FlagConfig.launchInProgress||!NetWorkUtil.isNetworkAvailable(this)) {
                return;
            }
            FlagConfig.launchInProgress = true;
            RaceLoadParamsEntity entity = JsonBuilder.toObject(json, RaceLoadParamsEntity.class);
            // An unparseable payload returns with the flag already set, so it clears only on the
            // next resume.
            if (entity == null) {
                return;
            }
            isReal = entity.isReal;
            RaceLoadParamsEntity.ParamsEntity data = entity.data;
            // With no data block, the ids from the previous event are reused for the request.
            if (data != null) {
                raceId = data.rid;
                stageId = data.sid;
                paperId = data.pid;
                modelId = data.mid;
                loadType = data.load_type;
                reqType = data.req_type;
                testType = data.test_type;
                raceTitle = data.title;
            }
            videoUrls = filterValidUrls(entity.videoUrls);
            // If every video is cached, or none are listed, the page is requested at once;
            // otherwise the request waits for the batch download to finish.
            if (videoUrls == null || videoUrls.size() == 0) {
                requestRacePage(raceId, stageId, paperId, modelId, loadType, reqType, testType);
            } else {
                downAudioAndVideo(videoUrls);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //过滤出未缓存的视频URL
    private ArrayList<String> filterValidUrls(ArrayList<String> videoUrls) {
        ArrayList<String> result = new ArrayList<>();
        if (videoUrls != null && videoUrls.size() >= 0) {
            for (String url : videoUrls) {
                boolean isVideoCashed = LocalFileUtils.isDubbingFileExists(url);
                if (!isVideoCashed) {//视频未缓存过
                    result.add(url);
                }
            }
        }
        return result;
    }

    public void downAudioAndVideo(ArrayList<String> urls) {
        // One dialog is reused across calls; a new callback is made for each batch.
        if (downloader == null) {
            downloader = new OralTrainingDownloadDialog(this);
        }
        downloadTask = new BatchFileCallBack(this, downloader) {
            @Override
            public void onBatchComplete() {
                // If the user left during the download, no request is sent.
                if (isFinishing()) {
                    return;
                }
                requestRacePage(raceId, stageId, paperId, modelId, loadType, reqType, testType);
            }

            @Override
            public void onBatchFailed() {
                super.onBatchFailed();
                // Failure and cancel both clear the flag, so the race can be started again.
                FlagConfig.launchInProgress = false;
            }
        };
        downloader.downBatchVideo(urls, requestHelper, downloadTask, new OralTrainingDownloadDialog.CancelCallback() {
            @Override
            public void onCancelClick() {
                FlagConfig.launchInProgress = false;
            }
        });
    }

    private void updateHiddenTabs() {
        try {
            // Chooses the hidden-tab list that matches the user's school period. An unknown period
            // keeps the empty list, so nothing is sent.
            String schoolPeriod = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo().getSchool_period();
            List<String> hiddenTab = new ArrayList<String>();
            SoundEngineCfgEntity.HiddenTabsBySchoolPeriod hiddenTabs = EkwStudentApp.getInstance().getConfigMgr().getConfig().getHiddenTabs();
            if (hiddenTabs != null) {
                if (schoolPeriod.equals("school_primary")) {
                    hiddenTab = hiddenTabs.getSchool_primary();
                } else if (schoolPeriod.equals("school_middle")) {
                    hiddenTab = hiddenTabs.getSchool_middle();
                } else if (schoolPeriod.equals("school_high")) {
                    hiddenTab = hiddenTabs.getSchool_high();
                }
                // Example: a primary list of ["x"] is non-empty and lacks "ekcollege", so
                // "showStuff" is sent to the page. Exceptions such as missing user info are caught
                // and printed.
                if (hiddenTab.size() > 0 && !hiddenTab.contains("ekcollege")) {
                    mWebView.send("showStuff");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (null != downloadTask) downloadTask = null;

    }
}
