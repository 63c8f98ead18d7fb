package com.lanvifen.ekwplugins.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The pages' local cache (setLocalCache/getLocalCache): values kept while the app runs, and the
 * persistent ones also in a file under the given folder.
 */
public class EkwH5CacheManager {
    private final Map<String, String> mMemory = new HashMap<>();
    private final Properties mPersistent = new Properties();
    private final File mFile;

    public EkwH5CacheManager(File dir) {
        mFile = new File(dir, "ekw_h5_cache.properties");
        if (mFile.exists()) {
            try (InputStream in = new FileInputStream(mFile)) {
                mPersistent.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Keeps value under key; with cover false a value already kept stays. */
    public synchronized void setData(String key, String value, boolean cover, boolean persistent) {
        if (key == null || value == null || (!cover && getData(key).length() > 0)) {
            return;
        }
        mMemory.put(key, value);
        if (persistent) {
            mPersistent.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(mFile)) {
                mPersistent.store(out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The value kept under key, or "". */
    public synchronized String getData(String key) {
        String value = key == null ? null : mMemory.get(key);
        if (value == null && key != null) {
            value = mPersistent.getProperty(key);
        }
        return value == null ? "" : value;
    }
}
