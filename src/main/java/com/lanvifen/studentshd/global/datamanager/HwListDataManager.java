/*
 * Keeps the unfinished homework list (type "0") and the finished homework list (type "1") in
 * memory with their paging data. It reads both lists from the database when built, refreshes and
 * pages them through list requests, and writes them back in saveData. Requests run on a
 * single-thread executor. Their replies arrive through the SpeechCallback methods, where the
 * request code picks the handler that rewrites the lists under a read-write lock. Each public
 * entry stores the caller's callback weakly only when none is held, and handlers clear it after
 * reporting, so one load reports to one caller. HwListCallback screens are served through an
 * adapter that turns Callback2 events into their calls.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;
import com.lanvifen.studentshd.global.db.dao.HwListDao;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.HwEntity;
import com.lanvifen.studentshd.studycenter.entity.HwListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwPageEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

/**
 * 作业列表页数据管理器
 * 负责未完成作业列表和已完成作业列表的数据获取、缓存和分页管理
 */
public class HwListDataManager implements SpeechCallback {

    private static final String TAG = "HwListDataManager";

    private Context context;
    /**
     * Reads the held lists at construction, and deletes the stored rows of a type when a fresh
     * first page replaces that list.
     */
    private HwListDao dao;
    private NetworkRequestWrapper requestWrapper;

    // 数据缓存
    private HwEntity unfinishEntity = null;
    /**
     * These entities come from the database; only the list and page their getters return are kept
     * as the held state.
     */
    private HwEntity finishEntity = null;

    // 未完成、已完成列表分页数据
    private HwPageEntity unfinishPage = new HwPageEntity();
    /**
     * currentPage and totalPage decide whether loadMore sends a request. Each reply replaces them
     * with the page data it carries.
     */
    private HwPageEntity finishPage = new HwPageEntity();

    // 未完成列表数据
    private List<HwListEntity> unfinishList = new ArrayList<>();
    // 已完成列表数据
    private List<HwListEntity> finishList = new ArrayList<>();

    /**
     * Holds the rows of the latest unfinished reply only. hasMoreData compares its size with the
     * page size, so paging can continue past totalPage.
     */
    private List<HwListEntity> pageList = new ArrayList<>();

    // 线程安全锁
    private ReentrantReadWriteLock listLock = new ReentrantReadWriteLock();

    // 线程池
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    // 用于存储单条数据更新信息
    private String targetHid;
    /**
     * Set by markHwFinished together with targetHid and read again when the page-one reply
     * arrives. A second call before that reply replaces the values the first call stored.
     */
    private int score;
    private int finishCount;

    // 回调接口
    private volatile WeakReference<Callback2> callbackRef = null;
    /**
     * 列表数据回调接口
     */
    public interface Callback2 {
        /**
         * 未完成列表更新回调
         *
         * @param type 作业类型
         */
        void onListUpdated(HwListDataManager manager, String type, boolean isCache);
        /**
         * 请求结束回调
         */
        void onLoadFinished(HwListDataManager manager, boolean isRequestInterval);
        /**
         * 已完成列表更新回调
         *
         * @param type 作业类型
         */
        void onHistoryUpdated(HwListDataManager manager, String type,boolean isCache);
        /**
         * 获取列表无更多数据回调
         */
        void onNoMoreData(HwListDataManager manager, String type);
        /**
         * Sent from onCode when nothing unfinished is held and the request is a first load or the
         * re-request after a submit.
         */
        void onEmpty(HwListDataManager manager);
        /**
         * The type is "0" or "1", so the receiver knows which list failed.
         */
        void onRequestError(HwListDataManager manager, String message, String type);
    }

    /** The same callbacks under the name the homework list fragment uses. */
    public interface DataListener extends Callback2 {
    }

    /**
     * The callbacks of the homework list screens (homework tab and history): a list changed, a
     * load ended without new rows, the first load started, returned nothing or failed.
     */
    public interface HwListCallback {
        /** The unfinished list (type "0", or "2" after a failed request) changed. */
        void unfinishDataChanged(HwListDataManager manager, String type, boolean isMore);

        /** The finished list (type "1", or "2" after a failed request) changed. */
        void historyDataChanged(HwListDataManager manager, String type, boolean isMore);

        /** A load ended without a request: true when there were no more pages, false when offline. */
        void refreshView(HwListDataManager manager, boolean isNoMore);

        /** The first load is running and nothing is held yet. */
        void hwReqStart(HwListDataManager manager);

        /** The first load returned no homework of the type. */
        void hwReqSuccessNoData(HwListDataManager manager, String type);

        /** The first load of the type failed and nothing is held. */
        void hwReqFailure(HwListDataManager manager, String type);
    }

    /** Passes the Callback2 events on to a HwListCallback. */
    private static class ListCallbackAdapter implements Callback2 {
        private final HwListCallback target;

        ListCallbackAdapter(HwListCallback target) {
            this.target = target;
        }

        /**
         * A type of "2" is only sent after a failed request, and it reaches both list handlers.
         * Types "0" and "1" reach unfinishDataChanged only. isCache is passed on as isMore.
         */
        @Override
        public void onListUpdated(HwListDataManager manager, String type, boolean isCache) {
            target.unfinishDataChanged(manager, type, isCache);
            if ("2".equals(type)) {
                target.historyDataChanged(manager, type, isCache);
            }
        }

        /**
         * isRequestInterval is true when no next page exists and false when the device is offline.
         * It becomes refreshView's isNoMore.
         */
        @Override
        public void onLoadFinished(HwListDataManager manager, boolean isRequestInterval) {
            target.refreshView(manager, isRequestInterval);
        }

        @Override
        public void onHistoryUpdated(HwListDataManager manager, String type, boolean isCache) {
            target.historyDataChanged(manager, type, isCache);
        }

        @Override
        public void onNoMoreData(HwListDataManager manager, String type) {
            target.hwReqSuccessNoData(manager, type);
        }

        /**
         * onEmpty is sent while a first load is pending and nothing is held, so it maps to the
         * start-of-request call.
         */
        @Override
        public void onEmpty(HwListDataManager manager) {
            target.hwReqStart(manager);
        }

        /**
         * The error message is dropped; the screen learns only the type that failed.
         */
        @Override
        public void onRequestError(HwListDataManager manager, String message, String type) {
            target.hwReqFailure(manager, type);
        }
    }

    // The callback is held weakly, so the adapter made for a HwListCallback is kept here.
    private Callback2 listCallbackAdapter;

    /**
     * callbackRef holds its target weakly, so this field is the strong reference that keeps the
     * adapter alive. The held adapter is reused while the same HwListCallback is passed, and a new
     * one replaces it for a different callback. A null callback gives null, and that load's events
     * then reach no one.
     */
    private Callback2 adapt(HwListCallback callback) {
        if (callback == null) {
            return null;
        }
        if (!(listCallbackAdapter instanceof ListCallbackAdapter)
                || ((ListCallbackAdapter) listCallbackAdapter).target != callback) {
            listCallbackAdapter = new ListCallbackAdapter(callback);
        }
        return listCallbackAdapter;
    }

    /**
     * Construction reads both lists from the database on the calling thread before any request is
     * made.
     */
    public HwListDataManager(Context context) {
        this.context = context;
        this.dao = new HwListDao(context);
        this.requestWrapper = new NetworkRequestWrapper(context);
        //加载数据
        loadInitialLists();
    }

    /**
     * Replaces the held lists and page data with the stored ones. Later edits act on whatever
     * objects the entity's getters returned.
     */
    public void loadInitialLists() {
        unfinishEntity = queryUnfinishListDb();
        unfinishList = unfinishEntity.getList();
        unfinishPage = unfinishEntity.getPage();

        finishEntity = queryfinishListDb();
        finishList = finishEntity.getList();
        finishPage = finishEntity.getPage();
    }

    /**
     * 从数据库查询未完成作业列表
     */
    private HwEntity queryUnfinishListDb() {
        listLock.readLock().lock();
        // The first argument selects the list type, "0" for unfinished, as the handlers and
        // writeList use it.
        HwEntity data = dao.queryHwEntity("0", 0);
        listLock.readLock().unlock();
        return data;
    }


    /**
     * 从数据库查询已完成作业列表
     */
    private HwEntity queryfinishListDb() {
        listLock.readLock().lock();
        HwEntity data = dao.queryHwEntity("1", 0);
        listLock.readLock().unlock();
        return data;
    }

    /**
     * Any type other than "0" gives the finished list. The held list itself is returned, so the
     * caller sees later changes made by the handlers.
     */
    public List<HwListEntity> getListByType(String type){
        List<HwListEntity> listNow = new ArrayList<>();
        listLock.readLock().lock();
        listNow = type.equals("0")?unfinishList:finishList;
        listLock.readLock().unlock();
        return listNow;
    }
    /**
     * 刷新列表
     */
    public void refreshList(Callback2 callback, String type) {
        // Only the first callback is kept until a handler clears it. A second call made while a
        // load is pending reports to the first caller.
        if (callbackRef == null){
            callbackRef = new WeakReference<>(callback);
        }
        // Unlike fetchList, no network check is made here. The request codes used mark a first
        // load, whose handlers report onNoMoreData for an empty result and an error when nothing
        // is held.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("0")) {
                    requestUnfinishList();
                } else {
                    requestFinishList();
                }
            }
        });
    }

    /**
     * 首次进入或刷新数据
     */
    public void fetchList(String type, Callback2 callback) {
        if (callbackRef == null){
            callbackRef = new WeakReference<>(callback);
        }
        // When offline, no request is queued and the caller gets onLoadFinished(false).
        if (handleOffline()) { return; }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendListRequest(type);
            }
        });
    }

    /**
     * 加载更多数据
     */
    public void loadMore(String type, Callback2 callback) {
        if (callbackRef == null){
            callbackRef = new WeakReference<>(callback);
        }
        if (handleOffline()) { return; }
        // The paging decision runs on the caller's thread; only the request itself is queued on
        // the executor.
        sendMoreRequest(type);
    }

    /**
     * 处理离线状态
     */
    private boolean handleOffline() {
        // Reports the end of the load without a request and clears the callback, so the next
        // public call can register its own.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    callback2.onLoadFinished(this,false);
                }
                callbackRef = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 请求未完成作业列表
     */
    private void requestUnfinishList() {
        // First page of unfinished homework, newest publish time first, with no archive anchor.
        // Its request code makes onSubmitResult call handleUnfinishJson with the first-load flag
        // set.
        Map<String, String> unfinishParams = new HashMap<>();
        unfinishParams.put("method", "unfinish");
        unfinishParams.put("page", "1");
        unfinishParams.put("sortMethod", "desc");
        unfinishParams.put("sortField", "publish_times");
        unfinishParams.put("archiveId", "");
        requestWrapper.postWithCommonParams("https://api.homework.example/stuhd/Hw/getList", this, unfinishParams, 30099, this);
    }

    /**
     * 请求已完成作业列表
     */
    private void requestFinishList() {
        // First page of finished homework, newest finish time first. Its request code sends the
        // reply to handleHistoryJson with the first-load flag set.
        Map<String, String> finishParams = new HashMap<>();
        finishParams.put("method", "finish");
        finishParams.put("page", "1");
        finishParams.put("sortMethod", "desc");
        finishParams.put("sortField", "finish_times");
        finishParams.put("archiveId", "");
        requestWrapper.postWithCommonParams("https://api.homework.example/stuhd/Hw/getList", this, finishParams, 30100, this);
    }

    /**
     * 发送作业列表请求
     */
    private void sendListRequest(String type) {
        // Any type other than "0" asks for the finished list.
        String method = type.equals("0") ? "unfinish" : "finish";
        String sortField = type.equals("0") ? "publish_times" : "finish_times";

        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("page", "1");
        params.put("sortMethod", "desc");
        params.put("sortField", sortField);
        params.put("archiveId", "");

        // These codes reach the handlers with the first-load flag false, so the list-updated event
        // is sent even when the reply is empty.
        int requestCode = type.equals("0") ? 30003 : 30004;
        requestWrapper.postWithCommonParams("https://api.homework.example/stuhd/Hw/getList", this, params, requestCode, this);
    }


    /**
     * 加载更多数据
     */
    private void sendMoreRequest(String type) {
        final String method = type.equals("0") ? "unfinish" : "finish";
        final String sortField = type.equals("0") ? "publish_times" : "finish_times";
        // These codes reach the handlers with isAddMore true, so the reply's rows are appended
        // instead of replacing the list.
        int requestCode = type.equals("0") ? 30005 : 30006;
        try {
            int currentPage;
            int totalPage;
            final List<HwListEntity> currentList;

            // 获取当前页码和总页数
            if (type.equals("0")) {
                // The page data and list are read without the lock, on the caller's thread.
                currentPage = unfinishPage.getCurrentPage();
                totalPage = unfinishPage.getTotalPage();
                currentList = unfinishList;
            } else {
                currentPage = finishPage.getCurrentPage();
                totalPage = finishPage.getTotalPage();
                currentList = finishList;
            }

            // 检查是否还有更多数据
            if (totalPage - currentPage > 0 || (type.equals("0") && hasMoreData())) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("method", method);
                        // The next page number is one past the held current page.
                        params.put("page", "" + (currentPage + 1));
                        params.put("sortMethod", "desc");
                        params.put("sortField", sortField);

                        // 获取最后一条数据的archiveId
                        String archiveId = "";
                        // The last held row's archiveId anchors the next page. An empty list sends
                        // an empty anchor.
                        if (currentList != null && currentList.size() > 0) {
                            archiveId = currentList.get(currentList.size() - 1).getArchiveId();
                        }
                        params.put("archiveId", archiveId);

                        requestWrapper.postWithCommonParams("https://api.homework.example/stuhd/Hw/getList", this, params, requestCode, HwListDataManager.this);
                    }
                });
            } else {
                // No further page exists, so the load ends with onLoadFinished(true) and no
                // request.
                if (callbackRef!=null){
                    Callback2 callback2 = callbackRef.get();
                    if (callback2!=null){
                        callback2.onLoadFinished(this,true);
                    }
                    callbackRef = null;
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a page object that is null, ends the load the same way
            // as having no more pages.
            LogUtils.error(TAG, "sendHwListDataAddMoreReq——>e=" + e.toString());
            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    callback2.onLoadFinished(this,true);
                }
                callbackRef = null;
            }
        }
    }


    /**
     * 检查是否还有更多数据
     */
    private boolean hasMoreData() {
        // With 10 rows per page, a reply of 10 rows gives true and a reply of 7 gives false. The
        // result also depends on StringUtils.isNotEmpty(pageList).
        return StringUtils.isNotEmpty(pageList) && pageList.size() >= unfinishPage.getPer();
    }

    /**
     * 刷新列表或标记作业完成
     */
    private void refreshOrMarkFinished() {
        // Without page data nothing is done, and the stored callback stays registered.
        if (unfinishPage == null){
            return;
        }
        // A totalPage that cannot be converted counts as 0.
        int totalPage = DataUtils.convertToInt(unfinishPage.getTotalPage(), 0);
        int currentPage = unfinishPage.getCurrentPage();

        // When the current page is past the total, for example total 0 and current 1 giving -1,
        // the row is updated locally. Otherwise page one is requested again with the re-request
        // code, and handleLastPageJson merges that reply.
        if (totalPage - currentPage < 0) {
            // 本地更新作业状态
            listLock.writeLock().lock();
            HwListEntity entity = updateEntity(targetHid, score, finishCount);
            // The row moves only when the finished count equals cntTotal exactly. With cntTotal 5,
            // a count of 5 moves it, while 4 only updates its fields in place.
            if (entity != null && finishCount == entity.getCntTotal()) {
                // 全部做完，移动到已完成列表
                finishList.add(0, entity);
                unfinishList.remove(entity);
                entity.setFinish("y");
            }
            listLock.writeLock().unlock();
            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2 !=null){
                    // isCache is true here, and the list is reported without any request.
                    callback2.onListUpdated(this,"0",true);
                }
                callbackRef = null;

            }
        } else {
            // When offline, the submitted values are stored but not applied, and the caller gets
            // onLoadFinished(false).
            if (handleOffline()) { return; }
            // 重新请求未完成列表第一页
            Map<String, String> params = new HashMap<>();
            params.put("method", "unfinish");
            params.put("page", "1");
            params.put("sortMethod", "desc");
            params.put("sortField", "publish_times");
            params.put("archiveId", "");
            requestWrapper.postWithCommonParams("https://api.homework.example/stuhd/Hw/getList", this, params, 30101, this);
        }
    }

    /**
     * Acts only while no unfinished rows are held. It does not clear the callback, so the reply
     * handler can still report afterwards.
     */
    @Override
    public void onCode(int requestCode) {
        if (unfinishList !=null && unfinishList.size()>0){
            return;
        }
        if (requestCode == 30099 || requestCode == 30101) {
            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    callback2.onEmpty(this);
                }
            }
        }
    }

    @Override
    public void onSubmitResult(String mp3Url, String result, int requestCode, long duration) {
        LogUtils.error(TAG, "onSuccess: list------------------>" + result);

        // When parseStatus returns true, the reply is handled as a failure here and never reaches
        // the request-code switch below.
        if (JsonParseUtil.parseStatus(result)) {
            int intent = 0;
            String reason = "";
            try {
                // The parser signals a failure status by throwing StatusOneException with an
                // intent and a reason. A JSONException leaves intent 0 with the generic failure
                // text. If nothing is thrown, intent stays 0 and reason stays empty.
                EkwCommonJsonParser.parse(result);
            } catch (JSONException e) {
                reason = context.getResources().getString(R.string.result_failure);
                e.printStackTrace();
            } catch (EkwCommonJsonParser.StatusOneException e1) {
                e1.printStackTrace();
                intent = e1.intent;
                reason = e1.reason;
            }
            // This intent shows the reason as a toast and then logs the user out to the login
            // screen, before any list callback is sent.
            if (intent == 10000) {
                ToastUtil.getInstance().showToast(context, reason);
                DataUtils.logoutAndGoToLogin(context);
            } else if (requestCode == 30099) {
                if (callbackRef!=null){
                    Callback2 callback2 = callbackRef.get();
                    if (callback2!=null){
                        callback2.onRequestError(this,reason,"0");
                    }
                }
                callbackRef = null;
            } else {
                // For every other request code the error is shown, and the pending caller gets a
                // type "2" update.
                NetWorkUtil.handleRequestError(intent, context, reason);
                notifyCallback("2",true);
            }
            return;
        }

        // Each successful reply is routed by its request code. The two booleans choose between
        // append and replace, and whether an empty result counts as "no data".
        switch (requestCode) {
            case 30003:
                LogUtils.error(TAG, "onSuccess: unfinishlist------------------>" + result);
                handleUnfinishJson("0", result, false, false);
                break;
            case 30004:
                LogUtils.error(TAG, "onSuccess: finishlist------------------>" + result);
                handleHistoryJson("1", result, false, false);
                break;
            case 30005:
                handleUnfinishJson("0", result, true, false);
                break;
            case 30006:
                handleHistoryJson("1", result, true, false);
                break;
            case 30099:
                LogUtils.error(TAG, "onSuccess: unfinishlistlogin------------------>" + result);
                handleUnfinishJson("0", result, false, true);
                break;
            case 30100:
                LogUtils.error(TAG, "onSuccess: finishlistlogin------------------>" + result);
                handleHistoryJson("1", result, false, true);
                break;
            case 30101:
                LogUtils.error(TAG, "onSuccess: unfinishlist--------lastPage---------->" + result);
                handleLastPageJson(result);
                break;
            default:
                break;
        }
    }

    /**
     * Transport failures arrive here. A first-load failure is reported only when that list is
     * empty; when rows are held, it returns without clearing the callback. Other codes send a type
     * "2" update and show the server message.
     */
    @Override
    public void onRecordSaved(String mp3Url, int save, String errorMessage, int requestCode, long duration) {
        LogUtils.error(TAG, "onFailure: result------------------>" + errorMessage);

        try {
            switch (requestCode) {
                case 30099:
                    if (unfinishList.size() > 0) {
                        return;
                    }
                    if (callbackRef!=null){
                        Callback2 callback2 = callbackRef.get();
                        if (callback2!=null){
                            callback2.onRequestError(this,errorMessage,"0");
                        }
                    }

                    callbackRef = null;
                    break;
                case 30100:
                    if (finishList.size() > 0) {
                        return;
                    }
                    if (callbackRef!=null){
                        Callback2 callback2 = callbackRef.get();
                            if (callback2!=null){
                                callback2.onRequestError(this,errorMessage,"1");
                            }
                        }
                    callbackRef = null;
                    break;
                default:
                    notifyCallback("2",true);
                    NetWorkUtil.showServerErrorMessage(errorMessage, context);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知回调
     */
    private void notifyCallback(String type,boolean isCache) {
        // One-shot: the callback is cleared after this event whether or not its target still
        // exists.
        if (callbackRef!=null){
            Callback2 callback2 = callbackRef.get();
            if (callback2 !=null){
                LogUtils.error(TAG, "handleJson: finally------------------>");
                callback2.onListUpdated(this, type,isCache);
            }
            callbackRef = null;
        }
    }

    /**
     * 处理未完成列表JSON
     */
    private void handleUnfinishJson(String type, String result, boolean isAddMore, boolean requestCode) {
        // The whole parse and merge runs under the write lock. isTotal records whether rows were
        // held before this reply.
        listLock.writeLock().lock();


        boolean isTotal = unfinishList!=null && unfinishList.size()>0?true:false;
        if (unfinishList == null) {
            unfinishList = new ArrayList<>();
        }
        boolean isHave = true;
        try {
            String json = JsonParseUtil.parseData(result);
            LogUtils.error(TAG, "handleUnfinishJson: json------1---------->" + json);
            HwEntity entity = JsonParser.parseObject(json, HwEntity.class);
            // Callers always pass "0". Any other type would leave the lists untouched with isHave
            // still true.
            if (type.equals("0")) {
                // Kept for hasMoreData: the size of this reply decides whether another page is
                // tried.
                pageList = entity.getList();
                unfinishPage = entity.getPage();

                // A first page replaces the list and deletes the stored unfinished rows. saveData
                // writes the list back later.
                if (!isAddMore) {
                    unfinishList.clear();
                    dao.deleteByType("0");
                }

                unfinishList.addAll(entity.getList());
                // 从已完成列表中移除
                finishList.removeAll(entity.getList());

                isHave = unfinishList !=null && unfinishList.size() != 0;
            }
        } catch (Exception e) {
            // A parse failure keeps the held list, and isHave reflects what is still held.
            e.printStackTrace();
            isHave = unfinishList !=null && unfinishList.size() != 0;
        } finally {
            // The lock is released before the callback runs, so the callback can read the lists
            // through getList.
            listLock.writeLock().unlock();
            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    LogUtils.error(TAG, "handleUnfinishJson: finally------------------>");
                    // For first-load codes, an empty result reports onNoMoreData only if nothing
                    // was held before. With 3 rows held and an empty first page, the list is
                    // cleared and isHave is false while isTotal is true, so the method returns
                    // without clearing the callback. Other codes always report onListUpdated.
                    if (requestCode) {
                        if (isHave) {
                            callback2.onListUpdated(this,type,isAddMore);
                        } else {
                            if (isTotal){
                                return;
                            }
                            callback2.onNoMoreData(this,type);
                        }
                    } else {
                        callback2.onListUpdated(this,type,isAddMore);
                    }
                }
                callbackRef = null;
            }
        }
    }

    /**
     * 处理已完成列表JSON
     */
    private void handleHistoryJson(String type, String result, boolean isAddMore, boolean requestCode) {
        // Mirrors handleUnfinishJson for the finished list, except that pageList is not updated
        // and no rows are removed from the other list.
        listLock.writeLock().lock();
        // 判断是否已有数据
        boolean isTotal = finishList!=null && finishList.size()>0?true:false;
        if (finishList == null) {
            finishList = new ArrayList<>();
        }
        boolean isHave = true;
        try {
            String json = JsonParseUtil.parseData(result);
            LogUtils.error(TAG, "handleHistoryJson: json------1---------->" + json);
            HwEntity entity = JsonParser.parseObject(json, HwEntity.class);
            if (type.equals("1")) {
                finishPage = entity.getPage();

                // A first page clears the finished list and deletes its stored rows before the new
                // rows are added.
                if (!isAddMore) {
                    finishList.clear();
                    dao.deleteByType("1");
                }

                finishList.addAll(entity.getList());
                isHave = finishList!=null &&  finishList.size() != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHave = finishList!=null &&  finishList.size() != 0;
        } finally {
            listLock.writeLock().unlock();

            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    LogUtils.error(TAG, "handleHistoryJson: finally------------------>");
                    // Same rule as for the unfinished list: an empty first load that follows held
                    // rows returns silently and keeps the callback.
                    if (requestCode) {
                        if (isHave) {
                            callback2.onHistoryUpdated(this, type,isAddMore);
                        } else {
                            if (isTotal){
                                return;
                            }
                            callback2.onNoMoreData(this,type);
                        }
                    } else {
                        callback2.onHistoryUpdated(this,type,isAddMore);
                    }
                }
                callbackRef = null;
            }
        }
    }

    /**
     * 处理最后一页数据（局部刷新）
     */
    private void handleLastPageJson(String result) {
        // Handles the page-one reply that follows a submit. It updates the submitted row, removes
        // the pending row, then puts fresh rows at the head of the list.
        listLock.writeLock().lock();
        try {
            String json = JsonParseUtil.parseData(result);
            HwEntity entity = JsonParser.parseObject(json, HwEntity.class);
            unfinishPage = entity.getPage();

            // 更新目标作业的数据
            List<HwListEntity> newData = entity.getList();
            // The values stored by markHwFinished are applied here, and a fully done row moves to
            // the head of the finished list.
            HwListEntity entity1 = updateEntity(targetHid, score, finishCount);
            // 若作业完成，移动到已完成列表
            if (entity1 != null && finishCount == entity1.getCntTotal()) {
                finishList.add(0, entity1);
                unfinishList.remove(entity1);
                entity1.setFinish("y");
            }

            // 移除待处理标记对应的作业
            if (unfinishList!=null){
                // The row whose hid matches LaunchFlags.pendingExtra is dropped, and the flag is
                // reset to "" once it has been used.
                for (int i = 0; i < unfinishList.size(); i++) {
                    HwListEntity tmp = unfinishList.get(i);
                    String pendingId = LaunchFlags.pendingExtra;
                    if (pendingId.equals(tmp.getHid())) {
                        unfinishList.remove(i);
                        LaunchFlags.pendingExtra = "";
                    }
                }
            }


            // 添加新数据到列表开头
            if (newData != null && newData.size() > 0) {
                // New rows are inserted in reply order at their reply index, skipping rows already
                // held. With held [B, D] and a reply of [A, B, C], A goes to 0, B is skipped, and
                // C goes to 2, giving [A, B, C, D].
                for (int i = 0; i < newData.size(); i++) {
                    if (!unfinishList.contains(newData.get(i)))
                        unfinishList.add(i, newData.get(i));
                }
            }else{
                // An empty response, like a parse failure below, keeps the held unfinished list.
                if (unfinishList == null) {
                    unfinishList = new ArrayList<>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (unfinishList == null) {
                unfinishList = new ArrayList<>();
            }
        } finally {
            listLock.writeLock().unlock();

            if (callbackRef!=null){
                Callback2 callback2 = callbackRef.get();
                if (callback2!=null){
                    // This update is sent even after a parse failure, so the screen redraws with
                    // whatever is held.
                    callback2.onListUpdated(this, "0",true);
                }
                callbackRef = null;
            }
        }
    }

    /**
     * 标记作业完成
     *
     * @param hid         作业ID
     * @param score       分数
     * @param finishCount 完成数量
     */
    public void markHwFinished(String hid, int score, int finishCount, Callback2 callback2) {
        // The callback is stored only when none is held, as in the other entries.
        if (callbackRef == null){
            callbackRef = new WeakReference<>(callback2);
        }
        this.targetHid = hid;
        this.score = score;
        this.finishCount = finishCount;

        // Decides between the local update and the page-one re-request; see refreshOrMarkFinished.
        refreshOrMarkFinished();
    }

    /**
     * 更新列表中的实体数据
     */
    private HwListEntity updateEntity(String hid, int score, int finishCount) {
        // Updates the first unfinished row with this hid and returns it, or null if the hid is not
        // there. hid must be non-null because equals is called on it.
        if (unfinishList!=null){
            for (HwListEntity entity : unfinishList) {
                if (hid.equals(entity.getHid())) {
                    // Finish time is stored as whole seconds since the epoch, in text form.
                    entity.setFinish_time(System.currentTimeMillis() / 1000 + "");
                    entity.setScore(score + "");
                    entity.setFinishCntNum(finishCount);
                    return entity;
                }
            }
        }

        return null;
    }

    // ---- the calls of the homework list screens ----

    /** The held list of the type ("0" unfinished, "1" finished). */
    public List<HwListEntity> getList(String type) {
        return getListByType(type);
    }

    /** First load of the type after the screen opens (or a retry). */
    public void requestListData(HwListCallback callback, String type) {
        // The adapter is stored as the callback only if no other callback is held at the time.
        refreshList(adapt(callback), type);
    }

    /** Pull-down: asks for page 1 of the type again. */
    public void fetchList(String type, HwListCallback callback) {
        fetchList(type, adapt(callback));
    }

    /** Pull-up: asks for the next page of the type. */
    public void fetchMoreList(String type, HwListCallback callback) {
        loadMore(type, adapt(callback));
    }

    /** A homework was submitted: its score and finished count are applied (see markHwFinished). */
    public void submitFinish(String hid, int score, int finishCount, HwListCallback callback) {
        markHwFinished(hid, score, finishCount, adapt(callback));
    }

    /**
     * The detail screen changed a homework's finished count: it is applied to the held row, and a
     * finished homework moves to the head of the finished list. The unfinished list is then
     * reported changed.
     */
    public void updateFinishCount(String hid, boolean finished, int finishCount, HwListCallback callback) {
        // Runs on the caller's thread under the write lock. A row moves when finished is true, or
        // when cntTotal is positive and reached. With cntTotal 4, a count of 4 moves it and 3 does
        // not.
        listLock.writeLock().lock();
        try {
            if (hid != null && unfinishList != null) {
                for (HwListEntity entity : unfinishList) {
                    if (hid.equals(entity.getHid())) {
                        entity.setFinishCntNum(finishCount);
                        if (finished || (entity.getCntTotal() > 0 && finishCount >= entity.getCntTotal())) {
                            entity.setFinish("y");
                            entity.setFinish_time(System.currentTimeMillis() / 1000 + "");
                            unfinishList.remove(entity);
                            if (finishList == null) {
                                finishList = new ArrayList<>();
                            }
                            finishList.add(0, entity);
                        }
                        // The loop stops right after a removal, so it never continues over the
                        // list it has just changed.
                        break;
                    }
                }
            }
        } finally {
            listLock.writeLock().unlock();
        }
        // This callback is called directly, not through callbackRef, with isMore false. Any
        // callback pending from a load is left in place.
        if (callback != null) {
            callback.unfinishDataChanged(this, "0", false);
        }
    }

    /**
     * Writes both held lists and their page data to the database, so the next screen shows them
     * before its request returns. release (the screen is closing) also ends the request thread
     * once the write is done.
     */
    public void saveData(final boolean release) {
        // Both lists are copied under the read lock, so the queued write works on snapshots while
        // handlers go on changing the held lists.
        final List<HwListEntity> unfinish;
        final List<HwListEntity> finish;
        listLock.readLock().lock();
        try {
            unfinish = unfinishList == null ? new ArrayList<HwListEntity>() : new ArrayList<>(unfinishList);
            finish = finishList == null ? new ArrayList<HwListEntity>() : new ArrayList<>(finishList);
        } finally {
            listLock.readLock().unlock();
        }
        final HwPageEntity unPage = unfinishPage;
        final HwPageEntity fPage = finishPage;
        Runnable write = new Runnable() {
            @Override
            public void run() {
                writeList("0", unfinish, unPage);
                writeList("1", finish, fPage);
            }
        };
        // Once the executor has been shut down, later saves return without writing.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(write);
        // shutdown still lets the queued write finish but accepts no new tasks. Any request made
        // after this gets no reply handling.
        if (release) {
            executor.shutdown();
            callbackRef = null;
            listCallbackAdapter = null;
        }
    }

    /**
     * Serialised on the shared open-helper instance. Each call deletes the stored rows of the
     * type, inserts the given rows with replace-on-conflict, and replaces the page row keyed by
     * type. An exception is logged, and the transaction then ends without being marked successful,
     * so its changes are rolled back.
     */
    private void writeList(String type, List<HwListEntity> list, HwPageEntity page) {
        LanviFenDataBaseOpenHelper helper = LanviFenDataBaseOpenHelper.getInstance(context);
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("TABLE_HW_LIST_NEW", "type=?", new String[]{type});
                for (HwListEntity item : list) {
                    ContentValues values = new ContentValues();
                    values.put("hid", item.getHid());
                    values.put("type", type);
                    values.put("title", item.getTitle());
                    values.put("book_name", item.getBook_name());
                    values.put("status", item.getStatus());
                    values.put("finish", item.getFinish());
                    values.put("score", item.getScore());
                    values.put("left_time", item.getLeft_time());
                    values.put("finish_time", item.getFinish_time());
                    values.put("end_time", item.getEnd_time());
                    values.put("leave_msg", item.getLeave_msg());
                    values.put("cntTotal", item.getCntTotal());
                    values.put("finishCntNum", item.getFinishCntNum());
                    values.put("archiveName", item.getArchiveName());
                    values.put("archiveId", item.getArchiveId());
                    db.insertWithOnConflict("TABLE_HW_LIST_NEW", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // A null page leaves the stored page row of that type as it was.
                if (page != null) {
                    ContentValues values = new ContentValues();
                    values.put("common_id", type);
                    values.put("currentPage", page.getCurrentPage());
                    values.put("totalPage", page.getTotalPage());
                    values.put("per", page.getPer());
                    db.insertWithOnConflict("TABLE_HW_PAGE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error(TAG, "saveData——>e=" + e);
            } finally {
                db.endTransaction();
            }
        }
    }
}
