/*
 * Adds network requests with a shared loading panel to BaseFragment. The request methods wrap a
 * ResponseListener in a ResponseHandler and pass it, with a request number, to ApiClient. The
 * handler's callbacks show the panel on start and hide it when that number finishes. They also
 * parse the response envelope, report timing and outcome to analytics, and then call the listener.
 * pendingRequests holds the numbers in flight, so the panel hides only when the last one ends. The
 * panel is dropped on stop or hide and rebuilt on start or show.
 */
package com.lanvifen.studentshd.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.dialog.LoadingPanel;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * @description 带网络请求与Loading图层的Fragment基类
 */
public class HttpFragment extends BaseFragment {

    /**
     * Built in onCreate, so the request methods can only be used after the fragment has been
     * created.
     */
    protected ApiClient httpClient;
    // Loading图层
    protected LoadingPanel loadingDialog;
    // 保存loadingDialog的请求信息
    protected Set<Integer> pendingRequests;
    protected String userType;
    /**
     * Created in onCreate on the thread that runs it, and emptied on every pause.
     */
    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because ApiClient and LoadingPanel both take activity, which
        // BaseFragment sets there.
        initHelpers();
    }

    /**
     * 加载Helper类
     */
    private void initHelpers() {
        initLoadingDialog();
        this.httpClient = new ApiClient(activity);
        this.handler = new Handler();
    }

    /**
     * 初始化LoadingPanel
     */
    private void initLoadingDialog() {
        try {
            pendingRequests = new HashSet<>();
            // If the panel constructor throws, the trace is printed and loadingDialog stays null.
            // showLoading then only records request numbers.
            loadingDialog = new LoadingPanel(activity, contentLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新创建被丢弃的LoadingPanel
     */
    private void restoreLoadingDialog() {
        // Rebuilds only a panel that onStop or onHiddenChanged dropped, so a visible fragment
        // keeps its existing panel.
        if (loadingDialog != null) return;
        try {
            loadingDialog = new LoadingPanel(activity, contentLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        restoreLoadingDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.hide();
            // The panel is rebuilt in onStart; until then the fragment keeps tracking request
            // numbers without showing loading.
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only applies when userType is "0" and the stored login flag is set; a stored time of 0
        // means no exit time was recorded.
        if ("0".equals(userType) && AppPrefs.isLoggedIn(activity.getApplicationContext())) {
            long time = AppPrefs.getTouristExitTime(activity.getApplicationContext());
            if (time == 0) return;
            // 30 * 60 * 1000 = 1,800,000 ms. An exit time stored 31 minutes ago gives 1,860,000
            // ms, which is over the limit, so the event is logged and the user is logged out and
            // the app restarted.
            if (System.currentTimeMillis() - time > 30 * 60 * 1000) {
                MobclickAgent.onEvent(activity.getApplication(), "behavior_tourist_exit");
                DataUtils.logoutAndRestart(activity);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loadingDialog != null) {
                loadingDialog.hide();
                // Like onStop, a hidden fragment drops its panel; it is rebuilt when shown again.
                loadingDialog = null;
            }
        } else {
            restoreLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every runnable and message queued on this handler, so nothing
        // posted before the pause runs later, and nothing is queued again on resume.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏Loading图层
     */
    public void hideLoading(int reqNo) {
        try {
            // reqNo is boxed and removed if present; an unknown number is a no-op. With {3, 5}
            // pending, hideLoading(3) leaves {5} and the panel stays; hideLoading(5) empties the
            // set and hides it.
            pendingRequests.remove(reqNo);
            if (loadingDialog != null && pendingRequests.size() == 0) {
                loadingDialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called from ResponseHandler.onStart before the panel is shown; empty by default.
     */
    protected void onRequestStart(int reqNo) {
    }

    protected void onLoadingProgress(float progress, int reqNo) {
    }

    /**
     * 显示Loading图层
     */
    public void showLoading(int reqNo) {
        try {
            // The number is recorded even while the panel is null, so the count stays right when
            // onStart or onHiddenChanged rebuilds the panel.
            pendingRequests.add(reqNo);
            if (loadingDialog != null) loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the numbers that are still counted so none are left after destroy.
        pendingRequests.clear();
        if (loadingDialog != null) loadingDialog.hide();
    }

    /**
     * 发起请求（postWithToken），{url,Param}
     */
    public void postRequest(String url, Map<String, String> pairs,
                            int reqNo, ResponseListener listener, boolean showLoading) {
        // With a null listener, the request is not sent at all.
        if (listener == null) return;
        // Each request method here passes parseJson as true, so responses always go through the
        // envelope parser.
        ResponseHandler handler = new ResponseHandler(listener, true, showLoading);
        httpClient.postWithToken(url, pairs, reqNo, handler);
    }

    /**
     * 发起请求（postWithToken），传入键值数组生成参数
     */
    public void postRequestArrays(String url, String[] Params, String[] Keys,
                                  int reqNo, ResponseListener listener, boolean showLoading) {
        Map<String, String> pairs = new HashMap<>();
        if (Params != null && Params.length > 0) {
            for (int i = 0; i < Params.length; i++) {
                // Params entries become keys and Keys entries become values at the same index, so
                // Keys needs at least as many entries. A repeated key keeps its last value. For
                // example, Params {"id","page"} with Keys {"7","1"} gives {id=7, page=1}; null or
                // empty Params sends an empty map.
                pairs.put(Params[i], Keys[i]);
            }
        }
        postRequest(url, pairs, reqNo, listener, showLoading);
    }

    /**
     * 发起请求（postWithTokenVersion），{url,Param}
     */
    public void getRequest(String url, Map<String, String> pairs,
                           int reqNo, ResponseListener listener, boolean showLoading) {
        if (listener == null) return;
        ResponseHandler handler = new ResponseHandler(listener, true, showLoading);
        httpClient.postWithTokenVersion(url, pairs, reqNo, handler);
    }

    /**
     * 发起请求（postWithTokenVersion），传入键值数组生成参数
     */
    public void getRequestArrays(String url, String[] Params, String[] Keys,
                                 int reqNo, ResponseListener listener, boolean showLoading) {
        Map<String, String> pairs = new HashMap<>();
        if (Params != null && Params.length > 0) {
            for (int i = 0; i < Params.length; i++) {
                // Builds the map the same way as postRequestArrays, index by index.
                pairs.put(Params[i], Keys[i]);
            }
        }
        getRequest(url, pairs, reqNo, listener, showLoading);
    }

    /**
     * 发起请求（postData），{url,Param}
     */
    public void putRequest(String url, Map<String, String> pairs,
                           int reqNo, ResponseListener listener, boolean showLoading) {
        if (listener == null) return;
        ResponseHandler handler = new ResponseHandler(listener, true, showLoading);
        httpClient.postData(url, pairs, reqNo, handler);
    }

    /**
     * 发起请求（postData），传入键值数组生成参数
     */
    public void putRequestArrays(String url, String[] Params, String[] Keys,
                                 int reqNo, ResponseListener listener, boolean showLoading) {
        Map<String, String> pairs = new HashMap<>();
        if (Params != null && Params.length > 0) {
            for (int i = 0; i < Params.length; i++) {
                // Builds the map the same way as postRequestArrays, index by index.
                pairs.put(Params[i], Keys[i]);
            }
        }
        putRequest(url, pairs, reqNo, listener, showLoading);
    }

    /**
     * @description 网络请求监听器注册方案
     */
    public interface ResponseListener {
        /**
         * 网络请求失败回调，带上中断类型，msg，序列号
         */
        void onReqFailure(int type, String msg, int reqNo);

        /**
         * 网络请求成功回调，带上请求的json数据，序列号
         */
        void onReqSuccess(String reqJson, int reqNo);
    }

    /**
     * 封装好的通用网络异步回调处理
     */
    private class ResponseHandler implements NetworkRequest.NetworkCallBack {

        private boolean parseJson;
        private boolean showLoading;
        /**
         * Set in onStart and used for every report, rather than the startTime argument passed to
         * onSuccess and onFailure.
         */
        private long startTime;
        private ResponseListener listener;
        private String requestTag = "";

        public ResponseHandler(ResponseListener listener, boolean parseJson, boolean showLoading) {
            this.showLoading = showLoading;
            this.parseJson = parseJson;
            this.listener = listener;
        }

        /**
         * 网络请求执行前，启动Loading图标
         */
        @Override
        public void onStart(int reqNo) {
            // 回调处理中，getActivity有可能为null
            if (getActivity() == null) return;
            // If the callback arrives after detach, the early return also skips showLoading, so
            // the number never enters pendingRequests.
            onRequestStart(reqNo);
            startTime = System.currentTimeMillis();
            if (showLoading) showLoading(reqNo);
        }

        /**
         * @param progress 网络请求执行进度
         */
        @Override
        public void onLoading(float progress, int reqNo) {
            // 回调处理中，getActivity有可能为null
            if (getActivity() == null) return;
            onLoadingProgress(progress, reqNo);
        }

        /**
         * 网络请求返回成功
         */
        @Override
        public void onSuccess(String apiUrl, String response, int reqNo, long startTime) {
            // 回调处理中，getActivity有可能为null
            if (getActivity() == null) return;
            LogUtils.e("NetWorkAct", "返回:url--->" + apiUrl + "------result------>" + response);
            NetWorkUtil.setPingMonitoring(activity.getApplicationContext(), true);
            // The panel count drops before the listener runs, whatever the parse outcome turns out
            // to be.
            if (showLoading) hideLoading(reqNo);
            if (!parseJson) {
                listener.onReqSuccess(response, reqNo);
                return;
            }
            try {
                // parse either returns the string handed to the listener, or throws
                // StatusOneException with intent and reason, or throws JSONException.
                String data = EkwCommonJsonParser.parse(response);
                listener.onReqSuccess(data, reqNo);
                reportResult(true, apiUrl, this.startTime, requestTag, "success");
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int intent = e.intent;
                String reason = e.reason;
                Map<String, String> values = new HashMap<>();
                values.put("url", apiUrl);
                values.put("detail", reason);
                values.put("args", String.valueOf(intent));
                MobclickAgent.onEvent(activity, "stable_intent_intend", values);
                reportResult(false, apiUrl, this.startTime, requestTag, "status==1 intent =" + intent);
                // Intent 10000 never reaches the listener: if the user is logged in, the reason is
                // shown as a toast and the user is logged out and the app restarted. Any other
                // intent goes to onReqFailure, with the intent as the type.
                if (intent == 10000) {
                    MobclickAgent.onEvent(activity.getApplication(), UmengEventReporter.eventCode214);
                    // 收到此请求，直接退出登录
                    if (activity != null && AppPrefs.isLoggedIn(activity)) {
                        ToastManager.getInstance().showMessage(activity, reason);
                        DataUtils.logoutAndRestart(activity);
                    }
                } else {
                    listener.onReqFailure(intent, reason, reqNo);
                }
            } catch (JSONException e) {
                String msg = activity.getResources().getString(R.string.result_failure);
                // A response that cannot be parsed is reported to the listener as type 10, with
                // the result_failure string as the message.
                listener.onReqFailure(10, msg, reqNo);
                reportResult(false, apiUrl, this.startTime, requestTag, msg);
            }
        }

        /**
         * 网络请求返回失败
         */
        @Override
        public void onFailure(HttpException e, String url, String msg, int reqNo, long startTime) {
            // 回调处理中，getActivity有可能为null
            if (getActivity() == null) return;
            String failureMsg;
            // The ping check comes first. When it passes, a message containing Bad Gateway,
            // Internal Server Error, NoHttpResponseException or Service Unavailable gives the
            // unstable-server text, and anything else gives the poor-network text.
            if (!NetWorkUtil.isPingReachable(activity.getApplicationContext())) {
                failureMsg = "网络连接不可用，请稍候再试";
            } else {
                if (msg.contains("Bad Gateway") ||
                        msg.contains("Internal Server Error") ||
                        msg.contains("NoHttpResponseException") ||
                        msg.contains("Service Unavailable")) {
                    failureMsg = "服务器连接不稳定，请稍后再试";
                } else {
                    failureMsg = "网络较差，无法连接到服务器";
                }
            }
            NetWorkUtil.setPingMonitoring(activity.getApplicationContext(), false);
            // Analytics get the raw message, while the listener gets the user-facing failureMsg,
            // always with type 10.
            reportResult(false, url, this.startTime, requestTag, msg);
            if (showLoading) hideLoading(reqNo);
            listener.onReqFailure(10, failureMsg, reqNo);
        }
    }

    /**
     * 网络请求结果上报
     *
     * @param apiUrl     请求路由
     * @param requestTag 请求标识
     * @param msg        请求返回的报文
     */
    private void reportResult(boolean success, String apiUrl, long startTime,
                              String requestTag, String msg) {
        // Strips the query so the endpoint checks below match; "x/Hw/hwdoitem?id=3" becomes
        // "x/Hw/hwdoitem".
        if (apiUrl.contains("?")) {
            apiUrl = apiUrl.substring(0, apiUrl.indexOf("?"));
        }
        // With startTime 1000 and a current time of 1450, duration is 450 ms, which
        // formatLatencyRange turns into a range label.
        int duration = (int) (System.currentTimeMillis() - startTime);
        String d_range = NetWorkUtil.formatLatencyRange(duration);
        // 单个作业以及总体作业提交结果记录并上报
        Map<String, String> values = new HashMap<>();
        values.put("url", apiUrl);
        values.put("duration_new", d_range);
        values.put("network", NetWorkUtil.getNetworkType(activity.getApplicationContext()));
        // The homework events are sent before "detail" is overwritten, because all events share
        // one map; the catch-all success event always carries the generic detail.
        if (success) {
            values.put("internet", "true");
            if (apiUrl.endsWith("Hw/hwdoitem")) {
                UmengEventReporter.reportSingleHwResult(activity.getApplicationContext(),
                        requestTag,
                        success,
                        d_range,
                        NetWorkUtil.getNetworkType(activity.getApplicationContext()),
                        msg);
                values.put("detail", "作业提交成功");
                MobclickAgent.onEvent(activity, "stable_single_hw_success", values);
            } else if (apiUrl.endsWith("Hw/hwSubmit")) {
                values.put("detail", "总提交成功");
                MobclickAgent.onEvent(activity, "stable_tatal_hw_success", values);
            }
            values.put("detail", "所有成功接口");
            MobclickAgent.onEvent(activity, "stable_success_interface_num", values);
        } else {
            LogUtils.e("onFailure", "msg=====>" + msg);
            // Records reachability as "true" or "false" at report time, plus the raw message;
            // messages containing "timed out" also record the URL under timeout_url.
            values.put("internet", NetWorkUtil.isPingReachable(activity) + "");
            values.put("args", msg);
            if (msg.contains("timed out")) values.put("timeout_url", apiUrl);
            if (apiUrl.endsWith("Hw/hwdoitem")) {
                UmengEventReporter.reportSingleHwResult(activity.getApplicationContext(),
                        requestTag,
                        success,
                        d_range,
                        NetWorkUtil.getNetworkType(activity.getApplicationContext()),
                        msg);
                MobclickAgent.onEvent(activity, "stable_single_hw_failure", values);
            } else if (apiUrl.endsWith("Hw/hwSubmit")) {
                MobclickAgent.onEvent(activity, "stable_tatal_hw_failure", values);
            }
            // Sent for every failure after any endpoint-specific event, with the same map.
            MobclickAgent.onEvent(activity, "stable_failure_interface_num", values);
        }
    }

}
