/*
 * Loads one homework item's content off the calling thread and reports the result to a single
 * HwLoadListener. loadContent picks a path from the item's client value and the request mode. A JS
 * item in mode reqCode101 with is_btk set gets its URL at once. An "as" item is served from the
 * local database cache when a row exists. Every other case posts to the homework-content or
 * training-content endpoint. RequestCallback handles the reply: it caches good content, shows
 * dialogs or toasts on errors, and calls the notify methods, which clear the listener so a new
 * load can start.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.db.dao.HwCntDao;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

/**
 * 作业内容加载器
 */
public class HwContentLoader {

    // 上下文
    private Context context;
    // 文件读写锁
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    // 线程池
    private ExecutorService executor = Executors.newCachedThreadPool();
    // 监听器
    private volatile HwLoadListener listener = null;
    // 作业数据
    private HwDetailListEntity hwDetail = null;
    // 请求方式
    private int mode;
    // 作业内容数据库操作类
    private HwCntDao cntDao;
    // 数据类型
    private int dataType;
    // 班级信息
    private String archiveId;
    // 请求类
    private NetworkRequestWrapper requester;
    // 是否是试学
    private boolean isExercise;

    /**
     * Stores the item and the keys (dataType, archiveId) that identify both its cache row and its
     * requests. The DAO and the request wrapper are built from the same context, which
     * RequestCallback later casts to Activity for its dialogs.
     */
    public HwContentLoader(Context context, HwDetailListEntity hwDetail, int dataType, String archiveId) {
        this.context = context;
        this.hwDetail = hwDetail;
        this.dataType = dataType;
        this.archiveId = archiveId;
        cntDao = new HwCntDao(context);
        requester = new NetworkRequestWrapper(context);
    }

    /**
     * 加载作业内容
     *
     * @param listener  监听器
     * @param mode      请求方式
     * @param isExercise    是否是试学
     */
    public void loadContent(HwLoadListener listener, final int mode, final boolean isExercise) {
        // A non-null listener means an earlier load has not yet delivered content or a failure, so
        // this call is ignored and the new listener is never called.
        if (this.listener != null) { // 之前有请求动作发起过
            return;
        }

        // Mode and isExercise live in fields because the request builders and RequestCallback read
        // them after this method has returned.
        this.isExercise = isExercise;
        this.mode = mode;
        this.listener = listener;

        // The work runs on a background thread, never on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only "js" and "as" are handled; any other client value ends the task without
                // calling the listener.
                switch (hwDetail.getClient()) { // 区分JS作业和客户端作业
                    case "js":
                        // In mode reqCode101, a JS item with is_btk 0 requests its content, and
                        // any other is_btk value hands the item's URL straight to the listener
                        // with no request. Other modes fetch from the JS training endpoint.
                        if (mode == LaunchFlags.reqCode101) {
                            if (hwDetail.getIs_btk() == 0) {
                                requestHwCount();
                            } else {
                                // JS作业 直接返回地址
                                listener.onUrlLoaded(HwContentLoader.this, hwDetail.getUrl());
                            }
                        } else {
                            requestTrainContent("js"); // 获取训练内容
                        }
                        break;
                    case "as":
                        // The cache read runs under this loader's write lock, which is released
                        // before any request or listener callback runs.
                        lock.writeLock().lock();
                        String cache = getCachedContent(hwDetail); //从数据库获取缓存
                        lock.writeLock().unlock();
                        // A missing or empty cached value falls back to the network, and mode
                        // picks the endpoint the same way as in the JS branch.
                        if (StringUtils.isEmpty(cache)) {
                            if (mode == LaunchFlags.reqCode101) {
                                requestHwCount();
                            } else {
                                requestTrainContent("as"); // 获取训练内容
                            }
                        } else {
                            // Prepares a Looper on the executor thread so listener code that needs
                            // one can run there. loop() then processes the messages already
                            // posted and returns.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            notifyContentLoaded(cache);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                        break;
                }
            }
        });
    }

    //加载本地缓存
    private String getCachedContent(HwDetailListEntity hwDetail) {
        // The row is keyed by dataType, the item's hid and id, and archiveId. cacheContent writes
        // with the same four keys, so content saved after a successful request is what a later
        // load finds here.
        return cntDao.queryHwCnt(dataType, hwDetail.getHid(), hwDetail.getId(), archiveId); //查询本地缓存数据
    }

    private void cacheContent(HwDetailListEntity hwDetail, String content) {
        // Called for every successful reply tagged 30057. Both request methods use that tag, so
        // training content is stored under the same key as homework content.
        cntDao.saveHwCnt(dataType, hwDetail.getHid(), hwDetail.getId(), archiveId, content); //存储数据到本地数据库
    }

    /**
     * 请求作业内容
     */
    private void requestHwCount() {
        // Sends hid, the item id as hwcid, the exercise flag and archiveId. The reply goes to a
        // new RequestCallback with refId 30057, which onSubmitResult checks before caching.
        Map<String, String> params = new HashMap<>();
        params.put("hid", hwDetail.getHid());
        params.put("hwcid", hwDetail.getId());
        params.put("is_exercise", DataUtils.boolToFlag(isExercise));
        params.put("archiveId", archiveId);
        requester.postWithCommonParams("https://api.learning-app.example/stuhd/Hw/gethwcnt", HwContentLoader.this, params,
                30057, new RequestCallback());
    }

    /**
     * 请求训练内容
     */
    public void requestTrainContent(String client) {
        // Training content is keyed by book, unit, type and record, with the item's hid sent as
        // self_id. Any client value other than "as" selects the JS training endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("book_id", hwDetail.getBook_id());
        params.put("unit_id", hwDetail.getUnit_id());
        params.put("type", String.valueOf(hwDetail.getType()));
        params.put("record_id", hwDetail.getRecord_id());
        params.put("is_exercise", DataUtils.boolToFlag(isExercise));
        params.put("self_id", hwDetail.getHid());
        params.put("archiveId", archiveId);
        String url = client.equals("as") ? "https://api.learning-app.example/stuhd/train/gettraincontent" :
                "https://api.learning-app.example/stuhd/train/getjstraincontent";
        requester.postWithCommonParams(url, HwContentLoader.this, params,
                30057, new RequestCallback());
    }

    /**
     * The field is cleared before calling out, so delivery happens once: a second notify finds
     * null and does nothing, and the listener may start a new load from its own callback.
     * onContentLoaded always comes before onLoadFinished.
     */
    private void notifyContentLoaded(String content) {
        if (listener != null) {
            HwLoadListener l = listener;
            listener = null;
            l.onContentLoaded(this, content);
            l.onLoadFinished(this);
        }
    }

    /**
     * errorCode is not passed on; the listener only hears onLoadFailed and then onLoadFinished.
     */
    private void notifyLoadFailed(int errorCode) {
        if (listener != null) {
            HwLoadListener l = listener;
            listener = null;
            l.onLoadFailed(this);
            l.onLoadFinished(this);
        }
    }

    /**
     * 请求回调实现类
     */
    private class RequestCallback implements SpeechCallback {
        /**
         * Reports the event but leaves the listener field set and does not call onLoadFinished.
         */
        @Override
        public void onCode(int code) {
            if (listener != null) {
                listener.onRequestError(HwContentLoader.this);
            }
        }

        @Override
        public void onSubmitResult(String url, String data, int refId, long duration) {
            // When parseStatus returns true the reply is treated as an error.
            // EkwCommonJsonParser.parse is run for its exceptions: a JSONException gives a generic
            // failure text with status 0, and a StatusOneException supplies the status (its intent
            // field) and the reason.
            if (JsonParseUtil.parseStatus(data)) { // 返回错误状态
                String reason; // 错误原因
                int status = 0; // 错误类型
                try {
                    EkwCommonJsonParser.parse(data); // 通用内容解析
                    reason = "";
                } catch (JSONException e) {
                    reason = context.getResources().getString(R.string.result_failure);
                    e.printStackTrace();
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    e.printStackTrace();
                    status = e.intent;
                    reason = e.reason;
                }

                // Status 10000 shows the reason and sends the user to login. It returns before
                // notifyLoadFailed, so the listener gets neither a failure nor a finished event.
                if (status == 10000) {
                    ToastUtil.getInstance().showToast(context, reason);
                    DataUtils.logoutAndGoToLogin(context);
                    return;
                }

                // 错误处理
                if (DialogUtil.isSpecialErrorCode(status)) {
                    if (mode == LaunchFlags.reqCode101) {
                        DialogUtil.showHwActionDialog((Activity) context, hwDetail.getHid(), status, reason, false, 1001);
                    } else if (mode == LaunchFlags.reqCode102) {
                        DialogUtil.showHwResultDialog((Activity) context, status, reason, false, 1002);
                    } else {
                        NetWorkUtil.handleRequestError(status, context, reason);
                    }
                } else {
                    NetWorkUtil.handleRequestError(status, context, reason);
                }

                notifyLoadFailed(refId);
            } else { // 返回正常
                if (refId == 30057) {
                    String cnt = JsonParseUtil.parseData(data);
                    cacheContent(hwDetail, cnt);
                    notifyContentLoaded(cnt);
                }
            }
        }

        @Override
        public void onRecordSaved(String url, int errorCode, String error, int result, long duration) {
            // A socket timeout also shows a toast. Every network failure ends in notifyLoadFailed,
            // with result passed in the errorCode slot.
            if ("java.net.SocketTimeoutException".equals(error)) {
                ToastUtil.getInstance().showToast(context, "网络异常，请稍后再试~");
            }
            notifyLoadFailed(result);
        }
    }

    /**
     * The load's events; a screen overrides the ones it needs. onLoadFinished follows both the
     * loaded content and a failure.
     */
    public interface HwLoadListener {
        /**
         * Every method defaults to a no-op. onUrlLoaded is called on the executor thread and does
         * not clear the listener, so no onLoadFinished follows it.
         */
        default void onUrlLoaded(HwContentLoader loader, String url) {
        }

        default void onContentLoaded(HwContentLoader loader, String content) {
        }

        default void onLoadFailed(HwContentLoader loader) {
        }

        default void onRequestError(HwContentLoader loader) {
        }

        default void onLoadFinished(HwContentLoader loader) {
        }
    }
}
