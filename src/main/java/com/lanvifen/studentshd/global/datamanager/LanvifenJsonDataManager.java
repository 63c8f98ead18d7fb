/*
 * Keeps JSON strings by key through LanvifenJsonDao, reading on the caller's thread under a read
 * lock and queuing every change on one worker thread. Puts take the write lock, so a read waits
 * for a put in progress. The save-style methods at the end all forward to putJson, with the key as
 * a string.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.global.db.dao.LanvifenJsonDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Desc 通用json数据管理器
 */

public class LanvifenJsonDataManager {
    //读写锁：写锁只能被一个线程所持有
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    //声明数据库操作对象
    private LanvifenJsonDao dao;

    //声明多线程池：进行数据库更新操作；
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);

    //初始化数据操作类对象
    public LanvifenJsonDataManager(Context context) {
        super();
        dao = new LanvifenJsonDao(context);
    }


    public String getJson(String key) {
        //读取枷锁
        lock.readLock().lock();
        try {
            // Returns what the dao holds now; puts still waiting in the queue are not visible yet.
            return dao.loadJson(key);
        } finally {
            //读取解锁
            lock.readLock().unlock();
        }
    }

    //保存方法
    public void putJson(final String key, final String value) {
        //更新数据【增加】 多线程的逻辑【写操作】；
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                //写枷锁
                lock.writeLock().lock();
                try {
                    // A null value is skipped rather than stored, so it neither writes nor removes
                    // the key; removeJson is the way to delete.
                    if (value != null) {
                        dao.saveJson(key, value);
                    }
                } finally {
                    //写解锁
                    lock.writeLock().unlock();
                }
            }
        });
    }

    //删除单个key数据
    public void removeJson(final String key) {
        // Queued behind earlier puts on the same thread, so a put followed by a remove for one key
        // ends with the key removed.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteJson(key);
            }
        });
    }


    //清除数据
    public void clearJson() {
        // Runs after every task already queued, so earlier puts land first and are then cleared.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                dao.clearJson();
            }
        });
    }


    // ---- a submit's answers kept for the analysis page, under the names their callers use ----

    public void save(String key, String json) {
        putJson(key, json);
    }

    public void saveAnswer(String key, String json) {
        putJson(key, json);
    }

    public void saveAnswers(String key, String json) {
        putJson(key, json);
    }

    public void saveHwResult(String key, String json) {
        putJson(key, json);
    }

    public void saveRecordResult(String key, String json) {
        putJson(key, json);
    }

    public void saveRecordResults(String key, String json) {
        putJson(key, json);
    }

    public void saveAnswerRecord(int key, String json) {
        // The int key is turned into its decimal text, e.g. 42 becomes "42", sharing the key space
        // with the string-key methods.
        putJson(String.valueOf(key), json);
    }
}
