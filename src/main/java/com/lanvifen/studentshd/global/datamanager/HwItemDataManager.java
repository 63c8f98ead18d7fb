/*
 * Holds the detail list of one homework for a screen. loadData first fills the fields from the
 * local database and then asks the server for page one; loadNextPage appends later pages, and
 * openItem requests a score or result for one item. All loading work runs on one single-thread
 * executor, so queued tasks run in the order they were submitted, and a read-write lock guards the
 * detail fields that the getters read. Network replies come back through the SpeechCallback
 * methods, and the request code decides whether a reply replaces the page, appends to it or is
 * handed back as an item result. A weakly held DataCallback gets one final onDataChanged,
 * onFailure or onItemResult, and is then cleared.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.app.Activity;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.db.dao.HwDetailsListsDao;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.HwDataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.studycenter.entity.HwDetailEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListEntity;
import com.lanvifen.studentshd.studycenter.entity.HwDetailListInfoEntity;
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
 * Passes itself to each postWithCommonParams call and reacts to the replies, keyed by the request
 * code it passed: 30021 for page one, 30022 for the next page, and 30097 or 30098 for an item.
 */
public class HwItemDataManager implements SpeechCallback {
    private Activity activity;
    private int mode;
    private HwDetailsListsDao dao;
    private NetworkRequestWrapper requestWrapper;
    /**
     * Write-locked while replies replace or append data and while persist or openItem run;
     * read-locked by the getters and by database queries.
     */
    private ReentrantReadWriteLock dataLock = new ReentrantReadWriteLock();
    /**
     * A single worker thread means persist, refresh, loadNextPage and openItem tasks never overlap
     * and run in submission order.
     */
    private ExecutorService executor;
    /**
     * Null means no request is waiting for a result. loadData, refresh and openItem only install
     * their callback when this is null, and each final notification sets it back to null. The weak
     * reference keeps a pending request from holding the callback's owner in memory.
     */
    private volatile WeakReference<DataCallback> callbackRef;//用于与外部传递事件消息
    /**
     * Read only by onCode. loadData, the page-one reply and notifyFailure set it to false.
     */
    private boolean isLoading;
    private String hwId;//作业id
    private int sourceType;//来源
    /**
     * Supplies hwId once, in the constructor, and the archiveId sent with every request.
     */
    private HwListEntity hwList;
    //当前详情数据
    private HwDetailEntity detailEntity;
    private List<HwDetailListEntity> detailList;
    private HwDetailListEntity currentItem;//当前作业项
    private HwDetailListInfoEntity infoEntity;
    private HwPageEntity pageEntity;
    private int itemType;//当前作业项题型
    /**
     * Last page successfully loaded. requestNextPage asks for page + 1 and appendPage increments
     * it only after parsing. For example, after page one the request sends "2" and a good reply
     * makes this 2.
     */
    private int page;//页数
    /**
     * hwList must not be null, because its hid is read here and its archiveId is read on every
     * request.
     */
    public HwItemDataManager(Activity activity, HwListEntity hwList, int mode, int sourceType) {
        executor = Executors.newFixedThreadPool(1);
        callbackRef = null;
        this.hwList = new HwListEntity();
        detailEntity = null;
        detailList = null;
        currentItem = null;
        infoEntity = null;
        pageEntity = null;
        itemType = -1;
        page = 1;
        this.activity = activity;
        requestWrapper = new NetworkRequestWrapper(activity);
        dao = new HwDetailsListsDao(activity);
        this.hwList = hwList;
        hwId = hwList.getHid();
        this.mode = mode;
        this.sourceType = sourceType;
    }
    /**
     * If an earlier callback is still pending it is kept and this one is ignored. The cached copy
     * is loaded before page one is requested on the same thread, so getters can show stored data
     * before the network reply replaces it.
     */
    public void loadData(final DataCallback callback) {
        if (callbackRef == null) {
            callbackRef = new WeakReference<>(callback);
        }
        isLoading = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadDetail(0);
                requestFirstPage();
            }
        });
    }
    /**
     * Leaves every field unchanged when the database has nothing stored for this homework; from is
     * passed straight to the DAO query.
     */
    private void loadDetail(int from) {
        detailEntity = queryDetail(from);
        if (detailEntity != null) {
            JsonParser.toJson(detailEntity);
            infoEntity = detailEntity.getInfo();
            pageEntity = detailEntity.getPage();
            detailList = detailEntity.getList();
        }
    }
    @Override
    public void onCode(int code) {
        // && binds tighter than ||, so !isLoading only qualifies code 30021. Codes 30057, 30058
        // and 30095 call onLoading whatever isLoading is, and every case needs a pending callback.
        if ((!isLoading && code == 30021 || code == 30057 || code == 30058 || code == 30095) && callbackRef != null) {
            DataCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLoading(HwItemDataManager.this);
            }
        }
    }
    @Override
    public void onSubmitResult(String type, String json, int code, long id) {
        // A true result from parseStatus takes the error path: the body is parsed only to pull out
        // a status and message, and the method returns. Otherwise the reply counts as a success
        // and is dispatched by code.
        if (JsonParseUtil.parseStatus(json)) {
            String msg = "";
            // status stays 0 if parsing throws JSONException or finishes without a
            // StatusOneException. msg is then the failure string or empty.
            int status = 0;
            try {
                EkwCommonJsonParser.parse(json);
            } catch (JSONException e) {
                msg = activity.getResources().getString(R.string.result_failure);
                e.printStackTrace();
            } catch (EkwCommonJsonParser.StatusOneException e) {
                e.printStackTrace();
                status = e.intent;
                msg = e.reason;
            }
            // Status 10000 goes to the login screen without calling notifyFailure, so the pending
            // callback is not told and stays set.
            if (status == 10000) {
                ToastUtil.getInstance().showToast(activity, msg);
                DataUtils.logoutAndGoToLogin(activity);
            } else {
                if (DialogUtil.isSpecialErrorCode(status)) {
                    // The result dialog is used only for the second source type on page-one or
                    // next-page replies; every other special code gets the action dialog.
                    if (sourceType == LaunchFlags.reqCode102 && (code == 30021 || code == 30022)) {
                        DialogUtil.showHwResultDialog(activity, status, msg, false, 1002);
                    } else {
                        DialogUtil.showHwActionDialog(activity, hwId, status, msg, false, 1001);
                    }
                } else {
                    NetWorkUtil.handleRequestError(status, activity, msg);
                }
                // Only this path reports feedback as true; the other failure paths pass false.
                notifyFailure(code, msg, true);
            }
            return;
        }
        // onResponse fires before the body is parsed, so a later onFailure can still follow it for
        // the same reply.
        if (callbackRef != null) {
            DataCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onResponse(this);
            }
        }
        // Codes other than these four get only the onResponse above.
        switch (code) {
            case 30021:
                isLoading = false;
                page = 1;
                LogUtils.error("HwItemDataManager", "pp——>onSuccess:json=" + json);
                // The current detailList is passed in, so an existing list object is refilled in
                // place, and references handed out by getDetailList see the new rows.
                replacePage(JsonParseUtil.parseData(json), detailList);
                break;
            case 30022:
                appendPage(JsonParseUtil.parseData(json), detailList);
                break;
            case 30097:
            case 30098:
                // Both item codes hand the raw data string to the caller.
                String data = JsonParseUtil.parseData(json);
                notifyItemError(data);
                break;
        }
    }
    @Override
    public void onRecordSaved(String id, int file, String msg, int code, long tag0) {
        if ("java.net.SocketTimeoutException".equals(msg)) {
            ToastUtil.getInstance().showToast(activity, "网络异常，请稍后再试~");
        }
        notifyFailure(code, msg, false);
    }
    /**
     * Does nothing, not even clearing isLoading, when no callback is pending. Clearing callbackRef
     * lets the next loadNextPage be queued.
     */
    private void notifyFailure(int code, String msg, boolean feedback) {
        if (callbackRef == null) {
            return;
        }
        isLoading = false;
        DataCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onFailure(HwItemDataManager.this, msg, code, feedback);
        }
        callbackRef = null;
    }
    /**
     * Queued behind any earlier task. With delete true it drops the in-memory data; otherwise it
     * saves detailEntity under hwId. Nothing happens when no detail has been loaded.
     */
    public void persist(final boolean delete) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dataLock.writeLock().lock();
                if (detailEntity != null) {
                    if (delete) {
                        clearData();
                    } else {
                        dao.saveHwDetailEntity(detailEntity, hwId);
                    }
                }
                dataLock.writeLock().unlock();
            }
        });
    }
    /**
     * Clearing before dropping the reference also empties any list a caller obtained from
     * getDetailList.
     */
    private void clearData() {
        if (detailEntity != null) {
            detailEntity = null;
            infoEntity = null;
            pageEntity = null;
            if (detailList != null) {
                detailList.clear();
            }
            detailList = null;
        }
    }
    /**
     * from is passed through to the DAO unchanged; the read lock only keeps the query from
     * overlapping persist or a reply that holds the write lock.
     */
    private HwDetailEntity queryDetail(int from) {
        dataLock.readLock().lock();
        try {
            return dao.queryHwDetailEntity(hwId, from);
        } finally {
            dataLock.readLock().unlock();
        }
    }
    /**
     * Returns the live list, not a copy; replacePage, appendPage and clearData later change it in
     * place.
     */
    public List<HwDetailListEntity> getDetailList() {
        dataLock.readLock().lock();
        List<HwDetailListEntity> temp = detailList;
        dataLock.readLock().unlock();
        return temp;
    }
    public HwDetailListInfoEntity getInfoEntity() {
        dataLock.readLock().lock();
        HwDetailListInfoEntity temp = infoEntity;
        dataLock.readLock().unlock();
        return temp;
    }
    public HwPageEntity getPageEntity() {
        dataLock.readLock().lock();
        HwPageEntity temp = pageEntity;
        dataLock.readLock().unlock();
        return temp;
    }
    /**
     * Unlike loadData, this skips the database and only requests page one.
     */
    public void refresh(DataCallback callback) {
        LogUtils.error("analysisact", "==7777=========>");
        if (callbackRef == null) {
            callbackRef = new WeakReference<>(callback);
        }
        LogUtils.error("analysisact", "==888=========>");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestFirstPage();
            }
        });
    }
    /**
     * While any request still holds a callback, this returns without queuing anything, and the
     * given callback is never called.
     */
    public void loadNextPage(DataCallback callback) {
        if (callbackRef != null) {
            return;
        }
        callbackRef = new WeakReference<>(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestNextPage();
            }
        });
    }
    //首次请求网络数据
    private void requestFirstPage() {
        // sourceType picks the endpoint. For the first type, mode chooses between two endpoints;
        // the second type also sends self_id and is_exercise ("0" for the unfinished mode, "1"
        // otherwise). Any other source type posts nothing, so the callback waits.
        LogUtils.error("analysisact", "==9999=========>");
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("hid", hwId);
        params.put("page", page + "");
        params.put("archiveId", hwList.getArchiveId());
        if (sourceType == LaunchFlags.reqCode101) {
            String baseUrl;
            if (mode == LaunchFlags.unfinishCode) {
                baseUrl = "https://api.example/stuhd/Hw/getHwItems";
            }else {
                baseUrl = "https://api.example/stuhd/Hw/stuscoredetail";
            }
            requestWrapper.postWithCommonParams(baseUrl, this, params, 30021, this);
        } else if (sourceType == LaunchFlags.reqCode102) {
            params.put("self_id", hwId);
            params.put("is_exercise", mode == LaunchFlags.unfinishCode ? "0" : "1");
            requestWrapper.postWithCommonParams("https://api.example/stuhd/train/getstudetail", this, params, 30021, this);
        }
    }
    //加载下一页
    private void requestNextPage() {
        // Same endpoints and parameters as requestFirstPage but with page + 1 and code 30022. page
        // itself is advanced only in appendPage.
        Map<String, String> params = new HashMap<>();
        params.put("hid", hwId);
        params.put("page", (page + 1) + "");
        params.put("archiveId", hwList.getArchiveId());
        if (sourceType == LaunchFlags.reqCode101) {
            String baseUrl;
            if (mode == LaunchFlags.unfinishCode) {
                baseUrl = "https://api.example/stuhd/Hw/getHwItems";
            }
            else {
                baseUrl = "https://api.example/stuhd/Hw/stuscoredetail";
            }
            requestWrapper.postWithCommonParams(baseUrl, this, params, 30022, this);
        } else if(sourceType == LaunchFlags.reqCode102) {
            params.put("self_id", hwId);
            params.put("is_exercise", mode == LaunchFlags.unfinishCode ? "0" : "1");
            requestWrapper.postWithCommonParams("https://api.example/stuhd/train/getstudetail", this, params, 30022, this);
        }
    }
    //合并
    private void appendPage(String json, List<HwDetailListEntity> list) {
        // Parsing and merging happen under the write lock, and the callback is notified after
        // unlocking. Any exception during parsing skips the append and the page increment and is
        // reported as a failure.
        dataLock.writeLock().lock();
        boolean appended = false;
        try {
            HwDetailEntity detailEntity = parseDetail(json);
            infoEntity = detailEntity.getInfo();
            pageEntity = detailEntity.getPage();
            List<HwDetailListEntity> tempList = detailEntity.getList();
            int size = tempList.size();
            if (size >= 0) {
                list.addAll(tempList);
            }
            page++;
            appended = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataLock.writeLock().unlock();
            // With no pending callback, even a failed append is not reported.
            if (callbackRef == null) {
                return;
            }
            if (!appended) {
                notifyFailure(30022, activity.getResources().getString(R.string.result_failure), false);
                return;
            }
            DataCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onDataChanged(HwItemDataManager.this, true);
            }
            callbackRef = null;
        }
    }
    //替换
    private void replacePage(String json, List<HwDetailListEntity> list) {
        // Replaces the whole detail and refills the list: it creates a new list when none exists
        // and otherwise reuses the existing object so that outside references stay valid.
        dataLock.writeLock().lock();
        boolean replaced = false;
        try {
            LogUtils.error("HwItemDataManager", "pp——>handlerJson:json=" + json);
            detailEntity = parseDetail(json);
            List<HwDetailListEntity> tempList = detailEntity.getList();
            if (list == null) {
                detailList = new ArrayList<>(tempList);
            } else {
                list.clear();
                list.addAll(tempList);
            }
            replaced = true;
            //更新数据库存储
            dao.deleteByHid(hwId);
        } catch (Exception e) {
            LogUtils.error("HwItemDataManager", "handlerJson——e=" + e.toString());
        } finally {
            dataLock.writeLock().unlock();
            // The failure check comes before the callback check, but notifyFailure itself returns
            // when no callback is pending.
            if (!replaced) {
                notifyFailure(30021, activity.getResources().getString(R.string.result_failure), false);
                return;
            }
            LogUtils.error("HwItemDataManager", "pp——>handlerJson:cb.dataChanged 1");
            if (callbackRef == null) {
                return;
            }
            LogUtils.error("HwItemDataManager", "pp——>handlerJson:cb.dataChanged 2");
            DataCallback callback = callbackRef.get();
            if (callback != null) {
                LogUtils.error("HwItemDataManager", "pp——>handlerJson:cb.dataChanged 3");
                callback.onDataChanged(HwItemDataManager.this, false);
            }
            callbackRef = null;
        }
    }
    /**
     * Also sets infoEntity and pageEntity as a side effect, under the caller's write lock. If
     * parseObject returns null, the getInfo call throws and the caller's catch reports a failure.
     */
    private HwDetailEntity parseDetail(String json) {
        HwDetailEntity detailEntity = JsonParser.parseObject(json, HwDetailEntity.class);
        infoEntity = detailEntity.getInfo();
        pageEntity = detailEntity.getPage();
        return detailEntity;
    }
    /*******************请求网络数据 ↑↑↑↑↑↑↑↑********************************/
    /*******************打开作业项 ↓↓↓↓↓↓↓↓********************************/
    //打开作业项
    public void openItem(final int pos, DataCallback callback, final int sourceType, final int mode) {
        if (callbackRef == null) {
            callbackRef = new WeakReference<>(callback);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dataLock.writeLock().lock();
                try {
                    if(detailList == null || detailList.size() <= 0) {
                        return;
                    }
                    currentItem = detailList.get(pos);
                    if (currentItem == null) {
                        return;
                    }
                    if (mode == LaunchFlags.reqCode102) {
                        //当前题型
                        itemType = DataUtils.convertToInt((Object) currentItem.getType(), -1);
                        requestHistoryScore(currentItem);
                    }
                    if (mode == LaunchFlags.reqCode101) {
                        //当前题型
                        itemType = "js".equals(currentItem.getClient()) ?
                                104 : HwDataUtils.mapCodeToType(currentItem.getTk_biz());
                        // "as" items fetch a result with code 30097, and the other branches fetch
                        // a score with code 30098.
                        if ("as".equals(currentItem.getClient())) {
                            requestResult();
                        } else {
                            if (currentItem.getIs_btk() == 0) {//0:请求分数
                                // For the in-progress source the last answer record is fetched;
                                // otherwise the item score is fetched.
                                if (sourceType == LaunchFlags.inProgressCode){
                                    requestLastScore();//请求最后一次答题记录
                                }else {
                                    requestItemScore();
                                }
                            } else {//直接打开链接url
                                // Copies the volatile reference once, so a reply thread clearing
                                // it between the check and the get cannot cause a null
                                // dereference. onOpenUrl does not clear callbackRef.
                                WeakReference<DataCallback> ref = callbackRef;
                                DataCallback callback = ref != null ? ref.get() : null;
                                if (callback != null) {
                                    callback.onOpenUrl(HwItemDataManager.this,currentItem.getUrl());
                                }
                            }
                        }
                    }
                } finally {
                    dataLock.writeLock().unlock();
                }
            }
        });
    }

    /**
     * Delivers onItemResult with the item and type chosen in openItem for both item codes, then
     * clears the callback.
     */
    private void notifyItemError(String msg) {
        if (callbackRef == null) {
            return;
        }
        DataCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onItemResult(HwItemDataManager.this, currentItem, msg, itemType);
        }
        callbackRef = null;
    }
    /**
     * Builds its keys from the given item rather than from currentItem; the 30097 reply is handled
     * the same way as for requestResult.
     */
    private void requestHistoryScore(HwDetailListEntity item) {
        Map<String, String> params = new HashMap<>();
        params.put("unit_id", item.getUnit_id());
        params.put("type", item.getType());
        params.put("record_id", item.getRecord_id());
        params.put("archiveId", hwList.getArchiveId());
        requestWrapper.postWithCommonParams("https://api.example/stuhd/train/gethistoryscore", this, params, 30097, this);
    }
    private void requestResult() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("is_exercise", mode == LaunchFlags.unfinishCode ? "0" : "1");
        params.put("archiveId", hwList.getArchiveId());
        requestWrapper.postWithCommonParams("https://api.example/stuhd/Hw/GetHwResult", this, params, 30097, this);
    }
    private void requestItemScore() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("is_exercise", mode == LaunchFlags.unfinishCode ? "0" : "1");
        params.put("archiveId", hwList.getArchiveId());
        requestWrapper.postWithCommonParams("https://api.example/stuhd/Hw/jshistoryitemScore", this, params, 30098, this);
    }
    /**
     * Same endpoint and code as requestItemScore, plus method=last.
     */
    private void requestLastScore() {
        Map<String, String> params = new HashMap<>();
        params.put("hid", currentItem.getHid());
        params.put("hwcid", currentItem.getId());
        params.put("method", "last");
        params.put("is_exercise", mode == LaunchFlags.unfinishCode ? "0" : "1");
        params.put("archiveId", hwList.getArchiveId());
        requestWrapper.postWithCommonParams("https://api.example/stuhd/Hw/jshistoryitemScore", this, params, 30098, this);
    }
    /*******************打开作业项 ↑↑↑↑↑↑↑↑********************************/
    public interface DataCallback {
        //开始请求
        void onLoading(HwItemDataManager manager);
        //请求成功返回
        void onResponse(HwItemDataManager manager);
        //列表数据已更新，isLoadMore 为 true 表示追加了下一页
        void onDataChanged(HwItemDataManager manager, boolean isLoadMore);
        //请求失败
        void onFailure(HwItemDataManager manager, String msg, int code, boolean feedback);
        //请求成绩后回调
        void onItemResult(HwItemDataManager manager, HwDetailListEntity item, String json, int itemType);
        //url
        void onOpenUrl(HwItemDataManager manager, String itemUrl);
    }
}
