/*
 * Stores per-homework cache rows through HwCacheDao. Saves, updates and the async deletes are
 * queued on a single-thread executor, so they run one at a time in submission order. Saves and
 * updates also hold the write lock that getCachedJson's read lock waits on. Before a row is
 * written, its auto-submit time is computed in seconds from the given submit time or from the
 * current clock. The synchronous deleteCache and its aliases run on the calling thread instead,
 * outside the queue.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.global.db.dao.HwCacheDao;
import com.lanvifen.studentshd.studycenter.entity.HwCacheEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Desc 作业数据管理器
 */
public class HwCacheDataManager {
    private Context context;
    private HwCacheDao dao;
    /**
     * One worker thread: queued tasks never overlap and run in the order submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Lets reads run together while blocking them during a save or update.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public HwCacheDataManager(Context context) {
        this.context = context;
        dao = new HwCacheDao(context);
    }

    public String getCachedJson(String id) {
        // Waits while a save or update holds the write lock, then returns the json of the row the
        // dao finds for id; writes still waiting in the queue are not seen.
        lock.readLock().lock();
        try {
            return dao.queryHwCacheData(id).getJson();
        } finally {
            lock.readLock().unlock();
        }
    }

    public void deleteCache(String json_id) {
        // Runs immediately on the caller's thread, so it can overtake saves still queued on the
        // executor.
        dao.deleteHwCacheById(json_id);
    }

    public void deleteCacheAsync(final String json_id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Queued after earlier saves, but hands the id to deleteVoiceAndCacheByTime rather
                // than deleteHwCacheById.
                dao.deleteVoiceAndCacheByTime(json_id);
            }
        });
    }

    public void clearCacheAsync(final String hid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Removes rows by hid rather than id, after earlier queued work.
                dao.deleteHwCacheByHid(hid);
            }
        });
    }

    public void saveCache(final String id, final String h_id, final String hid, final int hw_type, final String biz, final String subTime,
                          final String path, final String json, final String class_name, final String returnS, final long cache_sys_time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                //自动提交作业时间设定
                long suppTime;
                // Times are in seconds: with no submit time, now plus 518,400 s, e.g. now
                // 1,700,000,000 gives 1,700,518,400; otherwise subTime plus 86,400 s.
                if (subTime == null || "".equals(subTime)) {
                    suppTime = 6 * 24 * 60 * 60L;//自动提交时间为系统当前时间+6天
                    suppTime += System.currentTimeMillis() / 1000L;
                } else {
                    suppTime = 1 * 24 * 60 * 60L;//自动提交时间为传入时间+1天
                    // A non-numeric subTime makes Long.valueOf throw on the executor thread; the
                    // finally still releases the write lock and no row is written.
                    suppTime += Long.valueOf(subTime);
                }
                HwCacheEntity entity = new HwCacheEntity();
                entity.setId(id);
                entity.setH_id(h_id);
                entity.setHid(hid);
                // The int type is stored as its decimal string, e.g. 3 becomes "3".
                entity.setHw_type(hw_type + "");
                entity.setBiz(biz);
                entity.setAuto_sub_time(suppTime);
                entity.setRecord_path_name(path);
                entity.setJson(json);
                entity.setClass_name(class_name);
                entity.setReturn_s(returnS);
                entity.setCache_sys_time(cache_sys_time);
                // Adds a new row; updateCache builds the same entity but calls replaceHwCacheData
                // instead.
                dao.addHwCacheData(entity);
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }

    public void updateCache(final String id, final String h_id, final String hid, final int hw_type, final String biz, final String subTime,
                            final String path, final String json, final String class_name, final String returnS, final long cache_sys_time) {
        // Same queueing, locking and auto-submit rule as saveCache; only the final dao call
        // differs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                //自动提交作业时间设定
                long suppTime;
                if (subTime == null || "".equals(subTime)) {
                    suppTime = 6 * 24 * 60 * 60L;//自动提交时间为系统当前时间+6天
                    suppTime += System.currentTimeMillis() / 1000L;
                } else {
                    suppTime = 1 * 24 * 60 * 60L;//自动提交时间为传入时间+1天
                    suppTime += Long.valueOf(subTime);
                }
                HwCacheEntity entity = new HwCacheEntity();
                entity.setId(id);
                entity.setH_id(h_id);
                entity.setHid(hid);
                entity.setHw_type(hw_type + "");
                entity.setBiz(biz);
                entity.setAuto_sub_time(suppTime);
                entity.setRecord_path_name(path);
                entity.setJson(json);
                entity.setClass_name(class_name);
                entity.setReturn_s(returnS);
                entity.setCache_sys_time(cache_sys_time);
                dao.replaceHwCacheData(entity);
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }


    // The same calls under the names their callers use.

    public void delete(String id) {
        // Like cancel, recordAnswerTime and save below, this removes the row at once through
        // deleteCache, on the calling thread.
        deleteCache(id);
    }

    public void cancel(String id) {
        deleteCache(id);
    }

    public void recordAnswerTime(String id) {
        deleteCache(id);
    }

    public void save(String id) {
        deleteCache(id);
    }

    /** Drops one homework's saved state on the cache thread, after the saves queued before. */
    public void deleteCacheAsyncByKey(final String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteHwCacheById(id);
            }
        });
    }

    public void saveHwCache(String id, String h_id, String hid, int hw_type, String biz, String subTime,
                            String path, String json, String class_name, String returnS, long cache_sys_time) {
        // Forwards unchanged, so the save is queued and this returns before the row is written.
        saveCache(id, h_id, hid, hw_type, biz, subTime, path, json, class_name, returnS, cache_sys_time);
    }
}
