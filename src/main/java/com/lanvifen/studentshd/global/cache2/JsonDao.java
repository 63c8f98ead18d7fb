package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

import com.lanvifen.studentshd.global.db.dao.LanvifenJsonDao;

/**
 * JSON 缓存表: JSON texts kept by key (LanvifenJsonDao) under the names these callers use.
 */
public class JsonDao extends LanvifenJsonDao {

    public JsonDao(Context context) {
        super(context);
    }

    public String load(String key) {
        return loadJson(key);
    }

    public void save(String key, String json) {
        saveJson(key, json);
    }

    public void clear() {
        clearJson();
    }
}
