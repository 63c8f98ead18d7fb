/*
 * Answers network questions from the active connection that ConnectivityManager reports, and keeps
 * one process-wide reachable flag for the app's server. Callers report each request outcome
 * through setPingMonitoring or one of its other names. A failure clears the flag and posts
 * pingTask on a PingHandler, which runs one ping on a new thread and sets the flag from the ping's
 * exit status. After a failed ping it tries again 60 seconds later, until a ping succeeds or a
 * success report cancels it. handleRequestError and showServerErrorMessage turn an error code and
 * a JSON answer into logs and toasts, and stay silent for a fixed set of codes; the short methods
 * at the end forward to these under other names.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 网络判断工具类
 */
public class NetWorkUtil {
    /**
     * Read by isPingReachable. It starts true, so the server counts as reachable until a failure
     * is reported. It is volatile because both the ping thread and the caller's thread write it.
     */
    private static volatile boolean reachable = true;
    /**
     * Time of the last ping that setPingMonitoring posted. It starts at 0, so the first failure
     * report always posts a ping.
     */
    private static long lastPingTime;
    /**
     * Set by the ping thread while its process runs; while it is true, pingTask does not start
     * another ping.
     */
    private static volatile boolean pinging;
    /**
     * Created by a failure report and set to null by a success report; pingTask reposts itself
     * through it after a failed ping.
     */
    private static PingHandler pingHandler;
    /**
     * The application context taken from the first setPingMonitoring call, so pingTask can check
     * connectivity without holding on to an Activity.
     */
    private static Context appContext;

    /**
     * True when the active network is Wi-Fi or mobile and connected; any other network type gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isWifiConnected(context) || isMobileConnected(context);
    }


    public static boolean isNetworkAvailable(Context context, HwDetailListEntity entity) {
        return isWifiConnected(context) || isMobileConnected(context);
    }

    /**
     * Only the active network is examined. With no active network, getActiveNetworkInfo returns
     * null and the result is false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == (ConnectivityManager.TYPE_WIFI)) {
            return info.isConnected();
        }
        return false;
    }

    /**
     * Same test as isWifiConnected, against TYPE_MOBILE; with both looking at one active network,
     * at most one of the two can be true.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == (ConnectivityManager.TYPE_MOBILE)) {
            return info.isConnected();

        }
        return false;
    }


    /**
     * @param context 上下文
     * @des 设置网络是否可达，不可达时在后台定时ping检测
     */
    public static void setPingMonitoring(Context context, boolean flag) {
        // Only the first call's context is stored, as its application context.
        if (appContext == null)
            appContext = context.getApplicationContext();
        // Success: the flag is set to reachable, any queued or delayed pingTask is removed, and
        // the handler is dropped.
        if (flag) {
            reachable = true;
            if (pingHandler != null) {
                pingHandler.removeCallbacks(pingTask);
                pingHandler = null;
            }
        } else {
            reachable = false;
            // The handler is rebuilt when its weakly held context has been collected. A new
            // Handler binds to the calling thread's Looper, so a failure report must come from a
            // thread that has one.
            if (pingHandler == null || !pingHandler.isContextAlive()) {
                pingHandler = new PingHandler(context);
            }
            long currentTime = System.currentTimeMillis();
            // Example: failures reported at 0 s, 30 s and 61 s post a ping at 0 s and at 61 s; the
            // 30 s report only clears reachable. removeCallbacks drops any queued or delayed
            // pingTask before posting it again at once.
            if (currentTime - lastPingTime >= 60000L) {
                // 距离下次ping至少60秒执行一次ping的并发控制
                lastPingTime = currentTime;
                pingHandler.removeCallbacks(pingTask);
                pingHandler.post(pingTask);
            }
        }
    }

    /**
     * Runs on the PingHandler's thread. The ping itself runs on a new thread, so the handler's
     * Looper is not blocked while it waits for the process.
     */
    private static final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // When any of these conditions fails, the task ends without rescheduling itself, and
            // monitoring stops until the next failure report.
            if (!pinging && isNetworkAvailable(appContext)
                    && pingHandler.isContextAlive()) {
                // 当前未在ping、网络可用，并且上下文仍然存活
                synchronized (appContext) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pinging = true;
                            Runtime runtime = Runtime.getRuntime();
                            Process pingProcess = null;
                            try {
                                // Sends one echo request. waitFor blocks until the process exits,
                                // and exit status 0 means a reply came back. Any exception,
                                // including an interrupted wait, counts as unreachable.
                                pingProcess = runtime.exec("/system/bin/ping -c 1 api.example");
                                reachable = pingProcess.waitFor() == 0;
                            } catch (Exception e) {
                                reachable = false;
                            } finally {
                                if (pingProcess != null) {
                                    // The process is destroyed whatever the outcome, including
                                    // after an exception.
                                    pingProcess.destroy();
                                }
                            }
                            if (!reachable && pingHandler != null) {
                                // ping不通则60秒后再次ping
                                pingHandler.postDelayed(pingTask, 60000L);
                            }
                            // While pinging is true, a pingTask posted by setPingMonitoring during
                            // this ping is skipped.
                            pinging = false;
                        }
                    }).start();
                }
            }
        }
    };


    /**
     * Handler that holds its creator's Context only weakly, so a pending ping does not keep that
     * context alive. isContextAlive tells setPingMonitoring and pingTask whether the context has
     * been collected.
     */
    private static class PingHandler extends Handler {

        private final WeakReference<Context> contextRef; // 弱引用防止内存泄露

        public PingHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public boolean isContextAlive() {
            return contextRef.get() != null;
        }
    }


    /**
     * 处理网络错误
     *
     * @param errCode 错误码
     * @param context 上下文
     */
    public static void handleRequestError(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    /**
     * 处理网络错误
     *
     * @param errCode 错误码
     * @param context 上下文
     */
    public static void handleRequestError(int errCode, Context context, String des, boolean islong) {
        // The description is logged before any check, so codes that are silenced still appear in
        // the log.
        LogUtils.error("NetWorkActivity", "错误信息：------------->" + des);
        // With no context, des is not parsed; only the generic failure string resource is passed
        // to the toast helper.
        if (context == null) {
            ToastUtil.getInstance().showCustomToastRes(context, R.string.result_failure, islong);
            return;
        }
        //错误码出现异常数据
        if (errCode != 3) {
            // Code 3 skips this filter. Any other code in the list returns without a toast.
            // Example: errCode 40001 becomes "40001", matches, and nothing is shown; errCode 500
            // goes on to parse des.
            String code = String.valueOf(errCode);
            if ("20000".equals(code) || "30000".equals(code) || "40000".equals(code)
                    || "40001".equals(code) || "40002".equals(code) || "10006".equals(code) || (String.valueOf(60006).equals(code))) {
                return;
            }
        }
        try {
            // des has to be a JSON object. Anything else, such as plain text, throws and lands in
            // the catch, which toasts des itself or, when des is empty, the generic failure
            // string.
            JSONObject jsonObject = new JSONObject(des);
            if (jsonObject.has("errlog")) {
                LogUtils.error("NetWorkActivity", "errlog=" + jsonObject.getString("errlog"));
            }
            if (jsonObject.has("error_msg")) {
                LogUtils.error("NetWorkActivity", "error_msg=" + jsonObject.getString("error_msg"));
            }
            // The answer's intent field is checked against the same code list, which silences the
            // toast even when errCode passed. The intend field below uses the list without 60006.
            if (jsonObject.has("intent")) {
                String inet = jsonObject.getString("intent");
                if ("20000".equals(inet) || "30000".equals(inet) || "40000".equals(inet)
                        || "40001".equals(inet) || "40002".equals(inet) || "10006".equals(inet) || (String.valueOf(60006).equals(inet))) {
                    return;
                }
            }
            if (jsonObject.has("intend")) {
                String inet = jsonObject.getString("intend");
                if ("20000".equals(inet) || "30000".equals(inet) || "40000".equals(inet)
                        || "40001".equals(inet) || "40002".equals(inet) || "10006".equals(inet)) {
                    return;
                }
            }
            // When both fields exist, both are toasted, errlog first. Example: {"error_msg":"x"}
            // logs and toasts x, while {} shows nothing.
            if (jsonObject.has("errlog")) {
                ToastUtil.getInstance().showCustomToast(context, jsonObject.getString("errlog"), islong);
            }
            if (jsonObject.has("error_msg")) {
                ToastUtil.getInstance().showCustomToast(context, jsonObject.getString("error_msg"), islong);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(des)) {
                ToastUtil.getInstance().showCustomToast(context, des, islong);
            } else {
                ToastUtil.getInstance().showCustomToastRes(context, R.string.result_failure, islong);
            }
            e.printStackTrace();
        }
    }

    /**
     * @param value 服务器返回的结果
     * @param mContext 上下文
     * @des 服务器异常信息
     */
    public static void showServerErrorMessage(String value, Context mContext) {
        try {
            // Only a top-level data object that carries errlog is shown, and a null value shows
            // nothing. A data field that is not an object throws JSONException, which is caught
            // and printed.
            if (null != value) {
                JSONObject obj = new JSONObject(value);
                //该字段错误是直接返回结果数据的情况
                if (obj.has("data")) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    if (dataObj != null && dataObj.has("errlog")) {
                        ToastUtil.getInstance().showToast(mContext, obj.getJSONObject("data").getString("errlog"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // ---- the same checks and messages under the names their callers use ----

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetWorkEnable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }

    public static boolean isNetworkAvailableWithReport(Context context, HwDetailListEntity entity) {
        return isNetworkAvailable(context, entity);
    }

    /** Whether a network is connected; without one the pupil is told so. */
    public static boolean checkNetwork(Context context, HwDetailListEntity entity) {
        if (isNetworkAvailable(context, entity)) {
            return true;
        }
        ToastUtil.getInstance().showToastRes(context, R.string.no_net_hint);
        return false;
    }

    /** Whether the app's server answered the last ping (true until one fails). */
    public static boolean isPingReachable(Context context) {
        // The context is not read; the result is whatever the last ping or success report set.
        return reachable;
    }

    /** "WIFI", "MOBILE" or "NONE", as the request statistics record it. */
    public static String getNetworkType(Context context) {
        // Wi-Fi is checked first, so a connected Wi-Fi network gives "WIFI", and with no connected
        // Wi-Fi or mobile network the result is "NONE".
        if (isWifiConnected(context)) {
            return "WIFI";
        }
        return isMobileConnected(context) ? "MOBILE" : "NONE";
    }

    /** A request's time (ms) as the range the request statistics group it in. */
    public static String formatLatencyRange(int millis) {
        // Each bound is exclusive: 499 gives "0-0.5s", 3000 gives "3-5s", and negative values fall
        // into the first range.
        if (millis < 500) return "0-0.5s";
        if (millis < 1000) return "0.5-1s";
        if (millis < 3000) return "1-3s";
        if (millis < 5000) return "3-5s";
        if (millis < 10000) return "5-10s";
        return "10s+";
    }

    /** A request failed: its error message as a toast (handleRequestError). */
    public static void showRequestError(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    public static void showRequestError(int errCode, Context context, String des, boolean islong) {
        handleRequestError(errCode, context, des, islong);
    }

    public static void showError(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    public static void showErrorToast(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    public static void handleError(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    public static void handleFailure(int errCode, Context context, String des) {
        handleRequestError(errCode, context, des, false);
    }

    public static void showFailure(int errCode, Context context, String des, boolean islong) {
        handleRequestError(errCode, context, des, islong);
    }

    /** The server's error log of an answer, as a toast. */
    public static void showServerError(String value, Context context) {
        showServerErrorMessage(value, context);
    }

    public static void handleFailedResult(String value, Context context) {
        showServerErrorMessage(value, context);
    }

    /** A request answered (true) or failed to reach the server (false): the ping watch follows. */
    public static void updateNetState(Context context, boolean reached) {
        // Example: updateNetState(ctx, false) after a failed request clears isPingReachable and
        // starts the ping cycle; updateNetState(ctx, true) ends it.
        setPingMonitoring(context, reached);
    }

    public static void updateNetworkState(Context context, boolean reached) {
        setPingMonitoring(context, reached);
    }
}
