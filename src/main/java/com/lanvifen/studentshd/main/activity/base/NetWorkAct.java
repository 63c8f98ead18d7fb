/*
 * Base activity that sends a screen's network requests through one NetworkRequestWrapper and turns
 * each reply into a plain success or failure callback. Every reqXxx method wraps the caller's
 * RequestCallback in a RequestCallbackWrapper, and the request wrapper drives it: onCode when a
 * request starts, then onSubmitResult for a reply or onRecordSaved for a failure. The set ids
 * holds the codes of requests that showed the progress dialog, so one shared dialog stays up until
 * the last overlapping request ends. Parsed replies pass through EkwCommonJsonParser, and a status
 * error with intent 10000 logs a logged-in user out instead of reaching the callback. onResume
 * also logs out a visitor account that has been away for more than thirty minutes.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.os.Bundle;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.customview.dialog.CustomProgressDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 网络请求基类
 */

public abstract class NetWorkAct extends BaseActivity {
    protected CustomProgressDialog progressDialog;
    protected NetworkRequestWrapper networkRequest;
    protected NetworkRequestWrapper requestHelper;  // networkRequest under the name the screens use
    protected String userStatus;  // 用户身份
    //请求数量
    private Set<Integer> ids;


    //回调接口
    public interface RequestCallback {
        /**
         * result is the body after EkwCommonJsonParser.parse, or the untouched body when the
         * request was made by one of the UnTreatedResult methods.
         */
        void onReqSuccess(String result, int reqCode);

        /**
         * err is 10 when the failure is raised in this class (bad JSON or onRecordSaved);
         * otherwise it is the intent carried by a status error, any value except 10000.
         */
        void onReqFailure(int err, String errMsg, int reqCode);
    }

    /**
     * The same callback under the names the screens implement it by; each is a RequestCallback.
     */
    public interface ReqResultListener extends RequestCallback {
    }

    public interface RequestListener extends RequestCallback {
    }

    public interface NetWorkCallback extends RequestCallback {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs right after super.onCreate, so a subclass that sends requests in its own
        // onCreate after calling super already has networkRequest and the dialog.
        init();
    }

    @Override
    protected void onResume() { //NetworkAct 游客身份退出app
        super.onResume();
        // Only a visitor account that is logged in is checked; a regular user, or a visitor who is
        // not logged in, passes through unchanged.
        boolean notVisitor = UserPrefs.getInstance().isNotVisitor();
        if (!notVisitor) {
            boolean logined = UserPrefs.getInstance().isLogined();
            if (logined) {
                long time = SharedPrefsUtils.getTouristExitValue(getApplicationContext());
                // With no stored exit time (0) there is nothing to measure, so the check stops
                // here.
                if (time == 0) return;
                // Elapsed milliseconds since the stored exit; e.g. 40 minutes gives 2,400,000,
                // which is above the 1,800,000 limit below, so the user is logged out.
                long second = System.currentTimeMillis() - time;
                //退出时间超过半个小时，则游客帐号被注销
                if (second > 30 * 60 * 1000) {
                    DataUtils.logoutAndGoToLogin(activity);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空标志位
        ids.clear();
        //取消网络请求
        if (HttpProxy.getInstance().getHttpClient() != null) {
            // Cancels requests under this activity's tag; the null check skips this when the
            // shared HTTP client has not been built.
            HttpProxy.getInstance().cancelTag(this);
        }
        //关闭对话框
        if (progressDialog != null) {
            // Dismissing here keeps the dialog window from outliving the destroyed activity.
            progressDialog.dismiss();
        }

    }

    /**
     * 初始化对话框和网络请求
     */
    private void init() {
        //初始化对话框
        initDialog();
        //网络连接
        networkRequest = new NetworkRequestWrapper(this);
        requestHelper = networkRequest;
    }

    /**
     * 初始化进度对话框
     */
    private void initDialog() {
        try {
            // ids is created before the dialog, so it still exists if the CustomProgressDialog
            // constructor throws and is caught below.
            ids = new HashSet<>();
            progressDialog = new CustomProgressDialog(this);
        } catch (Exception e) {
            LogUtils.error(className, "initDialog——e=" + e.toString());
        }
    }

    /**
     * 设置ProgressDialog是否允许被取消
     */
    public void setProgressCancelable(boolean isCancelable) {
        // Both setters do nothing when the dialog could not be created.
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancelable);
        }
    }

    /**
     * 设置ProgressDialog显示的信息
     */
    public void setProgressDialogMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissProgressDialog(int reqCode) {
        try {
            // Removing a code that was never added does no harm. The dialog closes only when no
            // code is left: with codes 1 and 2 showing, ending 1 keeps it open and ending 2 closes
            // it.
            ids.remove(reqCode);
            if (progressDialog != null && ids.size() == 0) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error(className, "dismissProgressDialog——e=" + e.toString());
        }
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgressDialog(int reqCode) {
        try {
            // A code that is already present is stored once, so two requests sharing a code count
            // as one and whichever ends first closes the dialog.
            ids.add(reqCode);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error(className, "showProgressDialog——e=" + e.toString());
        }
    }

    /**
     * get无参数请求数据
     */
    public void reqGet(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        // A null callback makes the call do nothing; no request is sent.
        if (callback == null) return;
        // parseResult true: the reply goes through EkwCommonJsonParser before the callback sees
        // it.
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);
        networkRequest.getWithoutTokenUid(url, this, requestParams, requestType, wrapper);
    }

    /**
     * post无参数请求数据
     */
    public void reqPost(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);
        networkRequest.postWithoutTokenUid(url, this, requestParams, requestType, wrapper);
    }

    /**
     * post无参数请求数据
     */
    public void reqPostNoV(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);

        networkRequest.postWithoutTokenUidV(url, this, requestParams, requestType, wrapper);
    }

    public void reqPostUnTreatedResult(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        // parseResult false: the callback receives the raw body with no status check, so a reply
        // carrying a status error still arrives as onReqSuccess.
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, false, isShowPb);

        networkRequest.postWithoutTokenUid(url, this, requestParams, requestType, wrapper);
    }

    public void reqPostParamsUnTreatedResult(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, false, isShowPb);
        // The same postWithCommonParams call as reqPostParams, but the body is passed on unparsed.
        networkRequest.postWithCommonParams(url, this, requestParams, requestType, wrapper);
    }

    /**
     * get组合参数请求数据
     */
    public void reqGetParams(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);
        // GET counterpart of reqPostParams, sent with getWithCommonParams.
        networkRequest.getWithCommonParams(url, this, requestParams, requestType, wrapper);

    }

    /**
     * post组合参数请求数据
     */
    public void reqPostParams(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);
        networkRequest.postWithCommonParams(url, this, requestParams, requestType, wrapper);
    }

    /**
     * post组合参数请求数据
     */
    public void reqPostParams(String url, String[] keys, String[] values, int requestType, RequestCallback callback, boolean isShowPb) {
        // Array overload: keys[i] is paired with values[i] by toParams, then the Map version is
        // called.
        reqPostParams(url, toParams(keys, values), requestType, callback, isShowPb);
    }

    // The other requests with their parameters as key and value arrays
    public void reqPost(String url, String[] keys, String[] values, int requestType, RequestCallback callback, boolean isShowPb) {
        reqPost(url, toParams(keys, values), requestType, callback, isShowPb);
    }

    public void reqPostNoV(String url, String[] keys, String[] values, int requestType, RequestCallback callback, boolean isShowPb) {
        reqPostNoV(url, toParams(keys, values), requestType, callback, isShowPb);
    }

    public void reqPostUnTreatedResult(String url, String[] keys, String[] values, int requestType, RequestCallback callback, boolean isShowPb) {
        reqPostUnTreatedResult(url, toParams(keys, values), requestType, callback, isShowPb);
    }

    public void reqPostParamsHwDoItem(String url, String[] keys, String[] values, int requestType, RequestCallback callback, boolean isShowPb, HwDetailListEntity doContentParserEntity) {
        reqPostParamsHwDoItem(url, toParams(keys, values), requestType, callback, isShowPb, doContentParserEntity);
    }

    private static Map<String, String> toParams(String[] keys, String[] values) {
        Map<String, String> requestParams = new HashMap<>();
        // Null or empty keys give an empty map, so the request still goes out with no parameters;
        // a repeated key keeps its last value.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                // values is read at every index of keys, so it needs at least keys.length entries;
                // any extra values are ignored.
                requestParams.put(keys[i], values[i]);
            }
        }
        return requestParams;
    }

    /**
     * post组合参数请求数据
     */
    public void reqPostParamsNoV(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb) {
        if (callback == null) return;
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb);
        // Like reqPostParams, but sent with postWithoutV.
        networkRequest.postWithoutV(url, this, requestParams, requestType, wrapper);
    }

    public void reqPostParamsHwDoItem(String url, Map<String, String> requestParams, int requestType, RequestCallback callback, boolean isShowPb, HwDetailListEntity doContentParserEntity) {
        if (callback == null) return;
        // The wrapper's tag is the entity's getTk_biz(), or "" when no entity is passed.
        String tag = "";
        if (doContentParserEntity != null) {
            tag = doContentParserEntity.getTk_biz();
        }
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(callback, true, isShowPb, tag);
        networkRequest.postWithCommonParams(url, this, requestParams, requestType, wrapper);
    }

    /**
     * Adapts one request's SpeechCallback events to a RequestCallback. Each request gets its own
     * instance, so the parse and dialog flags apply to that request only.
     */
    private class RequestCallbackWrapper implements SpeechCallback {
        private String tag = "";
        private boolean parseResult;
        private boolean showDialog;
        private long startTime;
        private RequestCallback callback;


        public RequestCallbackWrapper(RequestCallback callback, boolean parseResult, boolean showDialog) {
            // A null tag leaves the field at its "" default.
            this(callback, parseResult, showDialog, null);
        }

        public RequestCallbackWrapper(RequestCallback callback, boolean parseResult, boolean showDialog, String tag) {
            this.showDialog = showDialog;
            this.parseResult = parseResult;
            this.callback = callback;
            if (tag != null) {
                this.tag = tag;
            }
        }

        /**
         * 请求开启时返回,提供可以做的事
         */
        @Override
        public void onCode(int reqCode) {
            // onRequestStart runs before the dialog is shown, so a subclass can react first.
            onRequestStart(reqCode);
            startTime = System.currentTimeMillis();
            if (showDialog) {
                // Registers reqCode in ids; both result methods remove the same code when the
                // request ends.
                NetWorkAct.this.showProgressDialog(reqCode);
            }
        }

        @Override
        public void onSubmitResult(String url, String result, int reqCode, long useTime) {
            LogUtils.error("NetWorkAct", "返回:url--->" + url + "------result------>" + result);
            // A reply sets ping monitoring to true; the failure path in onRecordSaved sets it to
            // false.
            NetWorkUtil.setPingMonitoring(getApplicationContext(), true);
            if (showDialog) {
                // The dialog is released before the callback runs. If the callback starts a new
                // request with the same code, that code is added after this removal, so the new
                // request keeps the dialog open.
                NetWorkAct.this.dismissProgressDialog(reqCode);
            }
            if (!parseResult) {
                callback.onReqSuccess(result, reqCode);
                return;
            }
            try {
                // parse replaces the body with its parsed form. A StatusOneException hands its
                // intent and reason to handleReqError, and a JSONException becomes failure code 10
                // with the result_failure string.
                result = EkwCommonJsonParser.parse(result);
                callback.onReqSuccess(result, reqCode);
            } catch (EkwCommonJsonParser.StatusOneException soe) {
                int intent = soe.intent;
                String reason = soe.reason;
                handleReqError(callback, reason, reqCode, intent);
            } catch (JSONException e) {
                String msg = activity.getResources().getString(R.string.result_failure);
                callback.onReqFailure(10, msg, reqCode);
            }
        }

        @Override
        public void onRecordSaved(String url, int error, String recordFilePath, int reqCode, long useTime) {
            // Failure path: ping monitoring is set to false and the dialog released, then the
            // callback gets code 10 with a message that DataUtils.identity builds from
            // recordFilePath.
            NetWorkUtil.setPingMonitoring(getApplicationContext(), false);
            if (showDialog) {
                NetWorkAct.this.dismissProgressDialog(reqCode);
            }
            String errMsg = DataUtils.identity(activity, recordFilePath);
            callback.onReqFailure(10, errMsg, reqCode);
        }
    }

    /**
     * 请求开启时返回,提供可以做的事
     */
    protected void onRequestStart(int reqCode) {

    }

    /**
     * Intent 10000 never reaches the caller's callback. A logged-in user sees the reason as a
     * toast and is logged out; if the user is not logged in or activity is null, nothing happens.
     * Any other intent goes to onReqFailure as err.
     */
    private void handleReqError(RequestCallback callback, String errMsg, int reqCode, int err) {
        if (err == 10000) {
            if (activity != null && UserPrefs.getInstance().isLogined()) {
                ToastUtil.getInstance().showToast(activity, errMsg);
                DataUtils.logoutAndGoToLogin(activity);
            }
        } else {
            callback.onReqFailure(err, errMsg, reqCode);
        }
    }
}
