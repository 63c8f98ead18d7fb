/*
 * Adds HTTP requests with a loading dialog on top of BaseFragment: postRequest, getRequest and
 * requestWithParams hand each call to NetworkRequestWrapper with this fragment and a
 * NetworkResponseHandler built for that request. When a request starts, that handler records its
 * code and shows the dialog; when a result or failure arrives, it removes the code and then passes
 * parsed JSON to the caller's RequestResultListener or turns the failure into onError. The dialog
 * stays up while any recorded code remains, is dropped on stop or hide and rebuilt on resume or
 * show. onDestroy cancels requests tagged with this fragment, and onResume logs out a logged-in
 * visitor whose stored exit time is over 30 minutes old.
 */
package com.lanvifen.studentshd.main.fragment.base;

import android.os.Bundle;
import android.os.Handler;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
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
 * NetworkFragment，
 * 在BaseFragment的基础上，
 * 封装了网络请求相关的控件显示效果
 */
public class NetworkFragment extends BaseFragment {
    protected LoadingDialog progressDialog;
    protected NetworkRequestWrapper requestWrapper;
    /**
     * Codes of requests currently shown with the dialog; as a set, two pending requests sharing a
     * code count once and the first to finish removes it.
     */
    protected Set<Integer> loadingRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity bound in onAttach is available to the dialog
        // and the request wrapper.
        init();
    }

    /**
     * 简单的初始化操作:
     * 1.进度Dialog
     * 2.RequestWrapper
     * 3.handler的获取
     */
    private void init() {
        initDialog();
        requestWrapper = new NetworkRequestWrapper(activity);
        // An existing handler is kept; a new Handler binds to the looper of the thread running
        // onCreate, the main thread.
        if (handler == null) {
            handler = new Handler();
        }
    }

    private void initDialog() {
        try {
            // The set is created before the dialog, so a throwing LoadingDialog constructor still
            // leaves it usable by show and dismiss.
            loadingRequests = new HashSet<>();
            progressDialog = new LoadingDialog(activity);
        } catch (Exception e) {
            LogUtils.error(logTag, "initDialog——e=" + e.toString());
        }
    }

    private void recreateDialog() {
        // Builds a dialog only when the previous one was dropped; this does not display it, even
        // if codes are still recorded.
        if (progressDialog == null) {
            try {
                progressDialog = new LoadingDialog(activity);
            } catch (Exception e) {
                LogUtils.error(logTag, "recreateDialog——e=" + e.toString());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The dialog is recreated in onResume. Until then, show calls only record codes.
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recreateDialog();
        // Applies only to a visitor account that is logged in: isNotVisitor false and isLogined
        // true.
        if (!UserPrefs.getInstance().isNotVisitor() && UserPrefs.getInstance().isLogined()) {
            long time = SharedPrefsUtils.getTouristExitValue(activity.getApplicationContext());
            // A stored value of 0 skips the timeout check.
            if (time == 0) {
                return;
            }
            // 超过30分钟则退出登录
            if (System.currentTimeMillis() - time > 1800000L) {
                // Example: an exit time recorded 1,900,000 ms ago exceeds the 1,800,000 ms limit
                // and triggers the logout; one recorded 1,700,000 ms ago does not.
                DataUtils.logoutAndGoToLogin(activity);
            }
        }
    }

    /**
     * Fragment的可见性改变时调用，隐藏时关闭进度条.
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Same teardown as onStop; recorded codes are kept, so dismissProgressDialog still
            // balances them while hidden.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            recreateDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // ones a subclass posted.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: with codes {1, 2} recorded, dismissing 1 leaves {2} and the dialog stays;
     * dismissing 2 empties the set and closes it. Any exception is logged, not thrown.
     */
    public void dismissProgressDialog(int requestCode) {
        try {
            loadingRequests.remove(requestCode);
            if (progressDialog != null && loadingRequests.size() == 0) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "dismissProgressDialog——e=" + e.toString());
        }
    }

    /**
     * 记录请求并显示一个进度条的dialog，
     * 例如网络请求时用来显示一个连接进度
     */
    public void showProgressDialog(int requestCode) {
        try {
            // The code is recorded even when no dialog exists, so later dismiss calls still
            // balance against it.
            loadingRequests.add(requestCode);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "showProgressDialog——e=" + e.toString());
        }
    }

    /**
     * Fragment销毁的时候
     * 1.取消网络请求
     * 2.关闭进度条
     */
    @Override
    public void onDestroy() {
        // Recorded codes are cleared first and requests tagged with this fragment are cancelled,
        // matching the this argument that postRequest and getRequest pass to the wrapper; the
        // dialog is dismissed last.
        super.onDestroy();

        // 1.取消网络请求
        loadingRequests.clear();
        /*发送的请求都是带有TAG的*/
        HttpProxy.getInstance().cancelTag(this);

        // 2.关闭网络请求的进度条
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /*封装网络请求结果的结果接口...*/
    public interface RequestResultListener {
        /**
         * From NetworkResponseHandler, errCode is the parser's intent value for status errors, or
         * 10 for parse and transport failures.
         */
        void onError(int errCode, String msg, int requestCode);

        /**
         * res is the string returned by EkwCommonJsonParser.parse, not the raw response, because
         * both request methods enable JSON parsing.
         */
        void onResult(String res, int requestCode);
    }

    /**
     * A null listener makes the call a no-op: nothing is sent and no dialog appears. The local
     * handler below shadows the Handler field.
     */
    public void postRequest(String url, Map<String, String> maps, int requestCode, RequestResultListener listener, boolean hasDialog) {
        if (listener == null) {
            return;
        }
        NetworkResponseHandler handler = new NetworkResponseHandler(listener, true, hasDialog);
        requestWrapper.post(url, this, maps, requestCode, handler);
    }

    //扩展方法...
    protected void onRequestStart(int requestCode) {

    }

    /**
     * Same as postRequest but sent through requestWrapper.get, also with JSON parsing enabled.
     */
    public void getRequest(String url, Map<String, String> maps, int requestCode, RequestResultListener listener, boolean hasDialog) {
        if (listener == null) {
            return;
        }
        NetworkResponseHandler handler = new NetworkResponseHandler(listener, true, hasDialog);
        requestWrapper.get(url, this, maps, requestCode, handler);
    }

    /**
     * Pairs key[i] with value[i] into a map and always sends a GET. value must be at least as long
     * as key; a null or empty key sends an empty map, and a repeated key keeps its last value.
     */
    public void requestWithParams(String url, String[] key, String[] value, int requestCode, RequestResultListener listener, boolean hasDialog) {
        Map<String, String> params = new HashMap<>();
        if (key != null && key.length > 0) {
            for (int i = 0; i < key.length; i++) {
                params.put(key[i], value[i]);
            }
        }
        getRequest(url, params, requestCode, listener, hasDialog);
    }

    /*内嵌类，Listener的实现...*/
    private class NetworkResponseHandler implements SpeechCallback {
        /**
         * Per request: whether this request records its code and shows the dialog.
         */
        private boolean showDialog;
        private RequestResultListener listener;
        /**
         * postRequest and getRequest always pass true; when false, onSubmitResult hands the raw
         * result to onResult.
         */
        private boolean parseJson;
        /**
         * Set when the request starts; the result callbacks receive their own startTime argument,
         * which shadows this field.
         */
        private long startTime;
        private String tag = "";

        public NetworkResponseHandler(RequestResultListener listener, boolean parseJson, boolean showDialog) {
            this.showDialog = showDialog;
            this.parseJson = parseJson;
            this.listener = listener;
        }

        /**
         * Start of a request: skipped once the fragment is detached, otherwise it runs the
         * onRequestStart hook, notes the time and, if enabled, records the code and shows the
         * dialog.
         */
        @Override
        public void onCode(int requestCode) {
            // Fragment已分离时不再处理
            if (getActivity() == null) {
                return;
            }
            onRequestStart(requestCode);
            startTime = System.currentTimeMillis();
            if (showDialog) {
                showProgressDialog(requestCode);
            }
        }

        /**
         * Success path. A detached fragment drops the result entirely, so the listener is never
         * called after the fragment leaves its activity.
         */
        @Override
        public void onSubmitResult(String url, String result, int requestCode, long startTime) {
            if (getActivity() == null) {
                return;
            }
            LogUtils.error("NetWorkAct", "返回:url--->" + url + "------result------>" + result);
            NetWorkUtil.updateNetworkState(activity.getApplicationContext(), true);
            // Bookkeeping happens before the listener runs, so a listener that starts a new
            // request records into a set that no longer holds this code.
            if (showDialog) {
                dismissProgressDialog(requestCode);
            }
            /*是否需要解析json*/
            if (!parseJson) {
                listener.onResult(result, requestCode);
                return;
            }
            // StatusOneException carries an intent code and a reason for handleResponseError; any
            // JSONException becomes error 10 with the result_failure string.
            try {
                //解析最新的数据
                String analysis = EkwCommonJsonParser.parse(result);
                listener.onResult(analysis, requestCode);
            } catch (EkwCommonJsonParser.StatusOneException e) {
                int intent = e.intent;
                String msg = e.reason;
                handleResponseError(listener, msg, requestCode, intent);
            } catch (JSONException e) {
                String resultFailure = activity.getResources().getString(R.string.result_failure);
                listener.onError(10, resultFailure, requestCode);
            }
        }

        /**
         * Failure path: marks the network as down, then reports error 10 with a message that
         * DataUtils.identity derives from result. The code argument, not requestCode, is removed
         * from the dialog set and passed to onError.
         */
        @Override
        public void onRecordSaved(String url, int requestCode, String result, int code, long startTime) {
            if (getActivity() == null) {
                return;
            }
            NetWorkUtil.updateNetworkState(activity.getApplicationContext(), false);
            if (showDialog) {
                dismissProgressDialog(code);
            }
            String msg = DataUtils.identity(activity, result);
            listener.onError(10, msg, code);
        }
    }

    /**
     * Only intent 10000 is intercepted: a logged-in user sees msg as a toast and is logged out,
     * and the listener is not called even when nobody is logged in. Every other intent reaches
     * onError with msg unchanged.
     */
    private void handleResponseError(RequestResultListener listener, String msg, int requestCode, int intent) {
        final int NEEDLOGINERR = 10000;
        switch (intent) {
            case NEEDLOGINERR:
                if (activity != null && UserPrefs.getInstance().isLogined()) {
                    ToastUtil.getInstance().showToast(activity, msg);
                    DataUtils.logoutAndGoToLogin(activity);
                }
                break;
            default:
                listener.onError(intent, msg, requestCode);
                break;
        }
    }

    @Override
    public void setupContent() {
        return;
    }

    /**
     * A subclass that shows a view must override this, because BaseFragment.onCreateView inflates
     * whatever id is returned.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
