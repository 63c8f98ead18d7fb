/*
 * Adds HTTP requests with a shared loading dialog and error routing to BaseFragment. Each request
 * method wraps the caller's ResultCallback in a NetCallback and passes it, with a request code and
 * this fragment as tag, to one NetworkRequestWrapper. NetCallback shows the dialog when the
 * wrapper reports the code and hides it when the request ends. It then turns the response into
 * onSuccess or onError. pendingRequests holds the codes still showing progress, so the dialog
 * closes only after the last one. onDestroy cancels everything tagged with this fragment.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

import android.os.Bundle;
import android.util.Log;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 处理网络请求
 */
public abstract class BaseNetFragment extends BaseFragment {
    protected LoadingDialog progressDialog;
    protected NetworkRequestWrapper requestWrapper;
    protected NetworkRequestWrapper uploadManager;  // requestWrapper under the name the screens use
    /**
     * A set, so two in-flight requests that share one code count once, and the first of them to
     * finish removes the code.
     */
    protected Set<Integer> pendingRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set when the wrapper is built.
        requestWrapper = new NetworkRequestWrapper(activity);
        uploadManager = requestWrapper;
        pendingRequests = new HashSet<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // Created from onViewCreated; after onStop releases it, onResume creates it again.
        progressDialog = new LoadingDialog(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
        }
        if (!UserPrefs.getInstance().isNotVisitor()
                && UserPrefs.getInstance().isLogined()) {
            //是否超过30分钟
            long val = SharedPrefsUtils.getTouristExitValue(activity.getApplicationContext());
            if (val != 0) {
                // Example: an exit time recorded 31 minutes ago gives dif 1,860,000 ms, which is
                // above 1,800,000, so the user is logged out; a stored 0 skips the check entirely.
                long dif = System.currentTimeMillis() - val;
                if (dif > 1800000L) {
                    DataUtils.logoutAndGoToLogin(activity);
                }
            }
        }
    }

    protected void onRequestStart(int code) {
    }

    private void releaseProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingRequests.clear();
        releaseProgressDialog();
        // Every request method passes this fragment as the tag, so this cancels all of its
        // requests still in flight.
        HttpProxy.getInstance().cancelTag(this);
    }

    public void requestPost(String url, Map<String, String> params, int requestCode, ResultCallback callback, boolean isShow) {
        // With a null callback the call does nothing: no request is sent and no dialog is shown.
        if (callback == null) return;
        NetCallback wrapper = new NetCallback(callback, true, isShow);
        requestWrapper.postWithoutTokenUid(url, BaseNetFragment.this, params, requestCode, wrapper);
    }

    public void requestGet(String url, Map<String, String> params, int requestCode, ResultCallback callback, boolean isShow) {
        if (callback == null) return;
        NetCallback wrapper = new NetCallback(callback, true, isShow);
        // Differs from requestPost only in calling postWithoutTokenUidV on the wrapper.
        requestWrapper.postWithoutTokenUidV(url, BaseNetFragment.this, params, requestCode, wrapper);
    }

    public void requestPostArrays(String url, String[] keys, String[] values, int requestCode, ResultCallback callback, boolean isShow) {
        Map<String, String> map = new HashMap<>();
        // Keys and values are paired by index, so values must be at least as long as keys; a
        // repeated key keeps its last value, and a null or empty keys array sends an empty map
        // through requestGet.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
        }
        requestGet(url, map, requestCode, callback, isShow);
    }

    public void requestPut(String url, Map<String, String> params, int requestCode, ResultCallback callback, boolean isShow) {
        if (callback == null) return;
        NetCallback wrapper = new NetCallback(callback, true, isShow);
        requestWrapper.postWithCommonParams(url, BaseNetFragment.this, params, requestCode, wrapper);
    }

    public void requestGetArrays(String url, String[] keys, String[] values, int requestCode, ResultCallback callback, boolean isShow) {
        Map<String, String> map = new HashMap<>();
        // Pairs keys and values the same way as requestPostArrays, but sends the map through
        // requestPut, which uses postWithCommonParams.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
        }
        requestPut(url, map, requestCode, callback, isShow);
    }

    public void showProgressDialog(int requestCode) {
        try {
            // The code is recorded even when the dialog is null, so a later dismissProgressDialog
            // for that code still balances it.
            pendingRequests.add(requestCode);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (NullPointerException e) {
            Log.e(tag, "showProgressDialog——e=" + e.toString());
        }
    }

    public void dismissProgressDialog(int requestCode) {
        try {
            pendingRequests.remove(requestCode);
            // Example: show(1) then show(2) leaves {1, 2}; dismiss(1) leaves {2} and the dialog
            // stays; dismiss(2) empties the set and closes the dialog.
            if (progressDialog != null && pendingRequests.size() == 0) {
                progressDialog.dismiss();
            }
        } catch (NullPointerException e) {
            Log.e(tag, "dismissProgressDialog——e=" + e.toString());
        }
    }

    private class NetCallback implements SpeechCallback {
        private ResultCallback callback;
        /**
         * Every NetCallback built in this class passes true, so onSubmitResult always goes through
         * the JSON parser here.
         */
        private boolean parseJson;
        private long lastResponseTime;
        private boolean showProgress;
        private String message = "";

        public NetCallback(ResultCallback callback, boolean parseJson, boolean showProgress) {
            this.showProgress = showProgress;
            this.parseJson = parseJson;
            this.callback = callback;
        }

        @Override
        public void onCode(int requestCode) {
            // The subclass hook onRequestStart runs before the dialog is shown for this code.
            onRequestStart(requestCode);
            lastResponseTime = System.currentTimeMillis();
            if (showProgress) {
                showProgressDialog(requestCode);
            }
        }

        @Override
        public void onRecordSaved(String url, int errorCode, String message, int requestCode, long currentTime) {
            NetWorkUtil.setPingMonitoring(activity, false);
            if (showProgress) {
                dismissProgressDialog(requestCode);
            }
            // Failures reach the caller with code 10 and the message as returned by
            // DataUtils.identity.
            message = DataUtils.identity(activity, message);
            callback.onError(10, message, requestCode);
        }

        @Override
        public void onSubmitResult(String url, String json, int requestCode, long currentTime) {
            LogUtils.error("NetWorkAct", "返回:url--->" + url + "------result------>" + json);
            NetWorkUtil.setPingMonitoring(activity, true);
            if (showProgress) {
                dismissProgressDialog(requestCode);
            }
            if (!parseJson) {
                callback.onSuccess(json, requestCode);
                return;
            }

            try {
                // parse either returns the string handed to onSuccess or throws
                // StatusOneException, whose code and reason go to handleError.
                json = EkwCommonJsonParser.parse(json);
                callback.onSuccess(json, requestCode);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int now = e.intent;
                String msg = e.reason;
                handleError(callback, msg, requestCode, now);
            } catch (JSONException e) {
                String string = activity.getResources().getString(R.string.result_failure);
                // Unparseable JSON is reported the same way as a transport failure: code 10 with
                // the result_failure string.
                handleError(callback, string, requestCode, 10);
            }
        }
    }

    /**
     * code为10000时提示并跳转登录
     *
     * @param code        服务器自定义错误代码
     * @param requestCode 请求码
     */
    private void handleError(ResultCallback callback, String msg, int requestCode, int code) {
        // Code 10000 never reaches the caller: a logged-in user sees the message and is logged
        // out, and otherwise the error is dropped with no callback. Example: code 10000 while
        // logged out calls nothing, while code 5 calls onError(5, msg, requestCode).
        if (code == 10000) {
            if (activity != null && UserPrefs.getInstance().isLogined()) {
                ToastUtil.getInstance().showToast(activity, msg);
                DataUtils.logoutAndGoToLogin(activity);
            }
        } else {
            callback.onError(code, msg, requestCode);
        }
    }

    /**
     * onError gets 10 for transport or parse failures and the server's code otherwise, never
     * 10000.
     */
    public interface ResultCallback {
        void onError(int code, String msg, int requestCode);

        /**
         * 成功的回调,返回对应的类型
         *
         * @param now String: 结果
         */
        void onSuccess(String now, int requestCode);
    }
}
