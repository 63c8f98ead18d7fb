package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

import com.lanvifen.studentshd.ekwcollege.entity.SelectEntity;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegeSelectDao;

import java.util.ArrayList;

/**
 * 学院选拔关缓存: the college's selection levels kept by book type (LanvifenCollegeSelectDao) under
 * the names these callers use.
 */
public class SelectPrefsStore extends LanvifenCollegeSelectDao {

    public SelectPrefsStore(Context context) {
        super(context);
    }

    public ArrayList<SelectEntity> getSelects(int level) {
        return loadSelects(level);
    }

    public void saveSelects(int level, String json) {
        saveSelect(level, json);
    }
}
