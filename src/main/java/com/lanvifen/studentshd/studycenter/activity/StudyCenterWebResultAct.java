/*
 * Shows a web page of exercise results and turns the page's JavaScript events into network
 * requests and screen changes. setupData reads the launch extras, and againLoadView, the event
 * handler and the request callbacks all read those fields afterwards. A page event such as
 * showJsResult or doAgain builds a parameter map from hwDetail and hwList and sends a POST. The
 * request code of that POST picks the branch in onReqSuccess or onReqFailure. A successful reply
 * is parsed into an HwHtmlBean and handed to the content or analysis screen. switchHwItem opens a
 * side column fragment, and a tap on the outer layer hides it.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.SideColumnState;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwHtmlBean;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.SideColumnDataEntity;
import com.lanvifen.studentshd.studycenter.fragment.HwDetailFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：js结果界面
 */
public class StudyCenterWebResultAct extends BaseLanvifenWebViewAct implements NetWorkAct.RequestCallback {
    /**
     * Read from the "type" extra, with 0 as the default. Only 104 and 121 have branches for
     * showJsResult and doAgain, so any other value makes those events do nothing here. Only 104
     * gets the token object injected when a page starts loading.
     */
    private int hwType;

    /**
     * Supplies the ids for every request built from page events, and is passed unchanged to the
     * next screen. The builders call its getters without a null check, so the launch must provide
     * the "hw" extra whenever hwType is 104 or 121.
     */
    private HwDetailListEntity hwDetail;
    /**
     * May be null. Every request then sends an empty archiveId instead.
     */
    private HwListEntity hwList;
    //为true时解析结果取最后一次（LAST），否则取最高（MAX）
    private boolean useLastResult = false;
    /**
     * Defaults to unfinishCode when the extra is absent. Only historyCode turns is_exercise into "1";
     * every other value sends "0".
     */
    private int jsType;
    private HwHtmlBean htmlBean;
    /**
     * Rebuilt on each successful reply. It only holds the intent that was just started.
     */
    private Intent jumpIntent;
    private FrameLayout menuContainer;
    /**
     * Created on the first showRecordPermissionTip and reused afterwards, so show and hide act on
     * one instance. hideMenue returns early while it is null.
     */
    HwDetailFragment menuFragment;
    private RelativeLayout outLayout;

    @Override
    protected void setContentXML() {
        setContentView(R.layout.act_hw_xl_js_layout);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuContainer = (FrameLayout) findViewById(R.id.fragment_menue);
        outLayout = (RelativeLayout) findViewById(R.id.layout_out);
        // Returning true for every event keeps the whole gesture on this cover layer, so nothing
        // beneath it gets touched. Only ACTION_UP acts, so a tap hides the column once, not on
        // press and again on move.
        outLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideMenue();
                }
                return true;
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        hwType = getIntent().getIntExtra("type", 0);
        jsType = getIntent().getIntExtra(LaunchFlags.unfinishOrHistoryKey, LaunchFlags.unfinishCode);
        useLastResult = getIntent().getBooleanExtra(LaunchFlags.fromSubmitKey, false);
        htmlBean = (HwHtmlBean) getIntent().getSerializableExtra("html");
        // mMainUrl is replaced only when the bean and its html are both non-null, and the new
        // value comes from getUrl, not from the html. Otherwise the base class's value stays.
        if (null != htmlBean && null != htmlBean.getHtml()) {
            mMainUrl = htmlBean.getUrl();
        }
        hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        // All three side column flags are set to true together, but only for a from-submit launch
        // whose jsType is unfinishCode.
        if (useLastResult && jsType == LaunchFlags.unfinishCode) {
            SideColumnState.getInstance().setSideColumnShown(true);
            SideColumnState.getInstance().setSideColumnAnimating(true);
            SideColumnState.getInstance().setSideColumnHidden(true);
        }


    }


    @Override
    public void againLoadView() {
        super.againLoadView();
        // A null or empty main URL leaves the web view unloaded. Otherwise archiveId, which is
        // empty without hwList, is passed with the URL to generateUrlWithLocalData, and that
        // result is loaded.
        if (null != mMainUrl && !mMainUrl.equals("")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("archiveId", hwList != null ? hwList.getArchiveId() : "");
            mWebView.loadURL(generateUrlWithLocalData(mMainUrl, params));
        }
    }

    @Override
    public void onPageLoadStarted(String url) {
        super.onPageLoadStarted(url);
        // For hwType 104, window.tokenInfo is sent as soon as loading starts, not after the page
        // finishes.
        if (104 == hwType) {
            mWebView.sendWindow("javascript:window.tokenInfo=" + getCommonParams());
        }
    }

    /**
     * 获取js的公共参数
     *
     * @return String
     */
    public String getCommonParams() {
        // Builds a JavaScript object literal, not strict JSON: the keys are unquoted and the
        // values sit in single quotes. is_http and v are fixed, and driverCode is the app version.
        // For example, version "2.0", token "t" and uid "9" give
        // {os:'Android',driverCode:'2.0',token:'t',is_http:'0',v:'1.6.1',uid:'9'}.
        return "{os:'Android',driverCode:'" +
                EkwStudentApp.getInstance().getVersion() + "',token:'" +
                UserPrefs.getInstance().getToken() + "',is_http:'" +
                "0" +
                "',v:'1.6.1',uid:'" +
                UserPrefs.getInstance().getUid() +
                "'}";
    }

    /**
     * 处理js发来的本地事件
     */
    @Override
    public boolean customizedLocalEvent(String type, final String json) {
        // Every event is logged here and then also passed to the base class, whose result is
        // returned. The cases below add behavior; they do not consume the event.
        LogUtils.error(tag, "jt——>type=" + type + "——>json=" + json);
        switch (type) {
            case "showJsResult":
                // 查看结果解析
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For 121, content_id and is_wrong come from the event JSON and the reply
                        // comes back as 30081. For 104 the reply comes back as 30038. Both
                        // successes open the analysis screen.
                        if (121 == hwType) {
                            String contentId = JsonParseUtil.getStringByKey(json, "content_id");
                            String isWrong = JsonParseUtil.getStringByKey(json, "is_wrong");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("uid", UserPrefs.getInstance().getUid());
                            params.put("book_id", hwDetail.getBook_id());
                            params.put("unit_id", hwDetail.getUnit_id());
                            params.put("type", hwDetail.getType());
                            params.put("record_id", hwDetail.getRecord_id());
                            params.put("content_id", contentId);
                            params.put("is_wrong", isWrong);
                            params.put("archiveId", hwList != null ? hwList.getArchiveId() : "");
                            c(30081, params);
                        } else if (104 == hwType) {
                            String method = !useLastResult ? "MAX" : "LAST";
                            HashMap<String, String> params = new HashMap<>();
                            params.put("hid", hwDetail.getHid());
                            params.put("hwcid", hwDetail.getId());
                            params.put("method", method);
                            params.put("archiveId", hwList != null ? hwList.getArchiveId() : "");
                            reqPostParams("https://mapi.studyapp.example/stuhd/hw/jsresult", params, 30038, StudyCenterWebResultAct.this, true);
                        }
                    }
                });
                break;
            case "hw_js_exercise":
            // Both event names take this path. The 121 branch replies as 30078 and the 104 branch
            // as 30037. Both successes open the content screen and close this one, while a special
            // error code shows a different dialog for each.
            case "doAgain":
                // 再次演练
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (121 == hwType) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("uid", UserPrefs.getInstance().getUid());
                            params.put("book_id", hwDetail.getBook_id());
                            params.put("unit_id", hwDetail.getUnit_id());
                            params.put("type", hwDetail.getType());
                            params.put("record_id", hwDetail.getRecord_id());
                            params.put("is_exercise", (jsType != LaunchFlags.historyCode) ? "0" : "1");
                            params.put("self_id", hwDetail.getHid());
                            params.put("archiveId", hwList != null ? hwList.getArchiveId() : "");
                            b(30078, params);
                        } else if (104 == hwType) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("hid", hwDetail.getHid());
                            params.put("hwcid", hwDetail.getId());
                            params.put("archiveId", hwList != null ? hwList.getArchiveId() : "");
                            if (jsType != LaunchFlags.historyCode) {
                                params.put("is_exercise", "0");
                            } else {
                                params.put("is_exercise", "1");
                            }
                            a(30037, params);
                        }
                    }
                });
                break;
            //VIP权限弹窗
            case "vipPop":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VipPowerDialog.show(StudyCenterWebResultAct.this, hwType);
                    }
                });
                break;
            case "noPublicAns":
                // Runs at once, without the handler post. The payload must be a plain decimal
                // integer string such as "3", because Integer.valueOf throws on other text such as
                // a JSON object.
                DialogUtil.showNoCodeDialog(this, DataUtils.convertToInt(Integer.valueOf(json), 101));
                break;
            case "switchHwItem":
                // Opens the exercise side column. The call is made directly from this callback.
                showRecordPermissionTip();
                break;
        }
        return super.customizedLocalEvent(type, json);
    }

    /**
     * 获取作业js再次演练数据
     */
    private void a(int id, Map<String, String> params) {
        // Posts the retry request used when hwType is 104. id is the request code that
        // onReqSuccess and onReqFailure switch on.
        reqPostParams("https://mapi.studyapp.example/stuhd/Hw/gethwcnt", params, id, StudyCenterWebResultAct.this, true);
    }

    /**
     * 获取js再次演练数据
     */
    private void b(int id, Map<String, String> params) {
        // Posts the retry request used when hwType is 121, with the same id routing.
        reqPostParams("https://mapi.studyapp.example/stuhd/train/getjstraincontent", params, id, StudyCenterWebResultAct.this, true);
    }

    /**
     * 获取结果界面js解析数据
     *
     * @param id     请求码
     * @param params 参数
     */
    private void c(int id, Map<String, String> params) {
        // Posts the result analysis request for hwType 121. The reply arrives with the id given
        // here.
        reqPostParams("https://mapi.studyapp.example/stuhd/train/getjsitemans", params, id, StudyCenterWebResultAct.this, true);
    }

    /**
     * 网络请求成功
     *
     * @param success 请求返回结果Json
     * @param id      请求码
     */
    @Override
    public void onReqSuccess(final String success, int id) {
        // Routes each reply by its request code. A parse failure in any branch is only logged, so
        // the user stays on this screen and sees no message.
        switch (id) {
            case 30037:
                // 再次演练，跳转到题目界面
                LogUtils.error(tag, "onReqSuccess——>js doagain——>\nresult=" + success);
                try {
                    // 30037 and 30078 run the same steps. The reply becomes the page bean for the
                    // content screen, which also gets the homework entities, the type, the mode
                    // and newJsType false. Calling finish() after startActivity takes this result
                    // screen off the back stack.
                    HwHtmlBean bean = JsonParser.parse(success, HwHtmlBean.class);
                    jumpIntent = new Intent(StudyCenterWebResultAct.this, StudyCenterWebContentAct.class);
                    jumpIntent.putExtra("html", bean);
                    jumpIntent.putExtra("hw", hwDetail);
                    jumpIntent.putExtra("hw_list", hwList);
                    jumpIntent.putExtra("type", hwType);
                    jumpIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, jsType);
                    jumpIntent.putExtra("newJsType", false);
                    startActivity(jumpIntent);
                    finish();
                } catch (Exception e) {
                    LogUtils.error(tag, "onReqSuccess——cnt——>e=" + e.toString());
                }
                break;
            case 30078:
                // 再次演练，跳转到题目界面
                LogUtils.error(tag, "onReqSuccess——>js doagain——>\nresult=" + success);
                LogUtils.error(tag, "onReqSuccess——>js doagain——>\nresult=" + success);
                try {
                    HwHtmlBean bean = JsonParser.parse(success, HwHtmlBean.class);
                    jumpIntent = new Intent(StudyCenterWebResultAct.this, StudyCenterWebContentAct.class);
                    jumpIntent.putExtra("html", bean);
                    jumpIntent.putExtra("hw", hwDetail);
                    jumpIntent.putExtra("hw_list", hwList);
                    jumpIntent.putExtra("type", hwType);
                    jumpIntent.putExtra(LaunchFlags.unfinishOrHistoryKey, jsType);
                    jumpIntent.putExtra("newJsType", false);
                    startActivity(jumpIntent);
                    finish();
                } catch (Exception e) {
                    LogUtils.error(tag, "onReqSuccess——cnt——>e=" + e.toString());
                }
                break;
            case 30038:
                // 跳转到js解析页面
                LogUtils.error(tag, "onReqSuccess——>GET_HW_CNT_INT_JS_PASER——>\nresult=" + success);
                try {
                    HwHtmlBean bean = JsonParser.parse(success, HwHtmlBean.class);
                    // The analysis screen gets no hw_list or mode extra. This screen stays open,
                    // so going back returns to the results.
                    jumpIntent = new Intent(StudyCenterWebResultAct.this, StudyCenterWebAnalysisAct.class);
                    jumpIntent.putExtra("html", bean);
                    jumpIntent.putExtra("hw", hwDetail);
                    jumpIntent.putExtra("type", hwType);
                    jumpIntent.putExtra("newJsType", false);
                    startActivity(jumpIntent);
                } catch (Exception e) {
                    LogUtils.error(tag, "onReqSuccess——ans——>e=" + e.toString());
                }
                break;
            case 30081:
                // 跳转到js解析页面
                LogUtils.error(tag, "onReqSuccess——>GET_XL_ANS_INT_JS——>\nresult=" + success);
                LogUtils.error(tag, "onReqSuccess——>GET_HW_CNT_INT_JS_PASER——>\nresult=" + success);
                try {
                    HwHtmlBean bean = JsonParser.parse(success, HwHtmlBean.class);
                    jumpIntent = new Intent(StudyCenterWebResultAct.this, StudyCenterWebAnalysisAct.class);
                    jumpIntent.putExtra("html", bean);
                    jumpIntent.putExtra("hw", hwDetail);
                    jumpIntent.putExtra("type", hwType);
                    jumpIntent.putExtra("newJsType", false);
                    startActivity(jumpIntent);
                } catch (Exception e) {
                    LogUtils.error(tag, "onReqSuccess——ans——>e=" + e.toString());
                }
                break;
        }
    }

    /**
     * 网络请求失败
     *
     * @param id 请求码
     */
    @Override
    public void onReqFailure(int errorCode, String errorMsg, int id) {
        LogUtils.error(tag, "onReqFailure——>errorCode=" + errorCode + "——>\nresult=" + errorMsg);
        // Only a special error code on one of the two retry requests gets a dedicated dialog:
        // 30037 shows the action dialog with the homework id and 1001, and 30078 shows the result
        // dialog with 1002. Every other case goes to the generic handler, including special codes
        // on 30038 and 30081.
        if (DialogUtil.isSpecialErrorCode(errorCode)) {
            switch (id) {
                case 30037:
                    DialogUtil.showHwActionDialog(StudyCenterWebResultAct.this, hwDetail.getHid(), errorCode, errorMsg, true, 1001);
                    break;
                case 30078:
                    DialogUtil.showHwResultDialog(StudyCenterWebResultAct.this, errorCode, errorMsg, true, 1002);
                    break;
                default:
                    NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMsg);
                    break;
            }
        } else {
            NetWorkUtil.handleRequestError(errorCode, getApplicationContext(), errorMsg);
        }
    }

    /**
     * 显示侧边栏习题
     */
    protected void showRecordPermissionTip() {
        // switchHwItem reaches this straight from the event callback, without the handler post the
        // other events use. The visibility changes are therefore wrapped in runOnUiThread.
        if (menuContainer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.VISIBLE);
                }
            });

        }
        if (outLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outLayout.setVisibility(View.VISIBLE);
                }
            });

        }
        //没有就创建，有就什么都不做
        if (menuFragment == null) {
            // SideColumnState must already hold side column data the first time this runs, since
            // its getters are called on the entity without a check.
            SideColumnDataEntity entity = SideColumnState.getInstance().getSideColumnData();
            menuFragment = HwDetailFragment.newInstance(
                    entity.getHwOrXL(),
                    entity.getUnfinishOrHistory(),
                    entity.getmHwListEntity(),
                    false,
                    StudyCenterWebResultAct.class.getSimpleName());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        // On later calls the existing fragment is shown again instead of being added to the
        // container a second time.
        if (menuFragment.isAdded()) {
            transaction.show(menuFragment);
        } else {
            transaction.add(R.id.fragment_menue, menuFragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏侧边栏习题
     */
    public void hideMenue() {
        // Does nothing before the first showRecordPermissionTip. The fragment is hidden, not
        // removed, so the next show reuses it, and the same animation pair is set as for showing.
        if (menuFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit);
        transaction.hide(menuFragment);
        transaction.commit();

        if (menuContainer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuContainer.setVisibility(View.GONE);
                }
            });

        }
        if (outLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outLayout.setVisibility(View.GONE);
                }
            });

        }
    }
}
