package com.lanvifen.ekwplugins.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Opens databases shipped in the assets: a ".zip" asset holds the database file as its first
 * entry. The file is copied to the app's databases folder once and opened read-only.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager sInstance;
    private final Context mContext;
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        mContext = context;
    }

    public static void initManager(Context context) {
        if (sInstance == null) {
            sInstance = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getSharedAssetsDatabaseManager() {
        return sInstance;
    }

    /** The database of the asset, or null when the app ships no such asset. */
    public synchronized SQLiteDatabase getDatabase(String assetName) {
        SQLiteDatabase db = mDatabases.get(assetName);
        if (db != null) {
            return db;
        }
        File file = mContext.getDatabasePath(assetName.replace(".zip", ".db"));
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream asset = mContext.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(file)) {
                InputStream in = asset;
                if (assetName.endsWith(".zip")) {
                    ZipInputStream zip = new ZipInputStream(asset);
                    zip.getNextEntry();
                    in = zip;
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        mDatabases.put(assetName, db);
        return db;
    }
}
