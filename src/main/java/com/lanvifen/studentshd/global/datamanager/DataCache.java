/*
 * Wraps a JsonDao with a read-write lock, so a read by key waits while a write or clear is
 * running. putValue and clearAll return at once and run in call order on one worker thread. A
 * getValue made right after putValue may therefore still see the old value.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.global.cache2.JsonDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// 本地 json 缓存：读时加读锁，写操作在单线程中执行并加写锁
public class DataCache {
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private JsonDao cache;

    public DataCache(Context context) {
        cache = new JsonDao(context);
    }

    public String getValue(final String key) {
        lock.readLock().lock();
        try {
            return cache.load(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void putValue(final String key, final String value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                // A null value is dropped and the stored entry is left as it was, so putValue
                // cannot delete a key.
                if (value != null)
                    cache.save(key, value);
                lock.writeLock().unlock();
            }
        });
    }

    public void clearAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                    cache.clear();
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }
}
