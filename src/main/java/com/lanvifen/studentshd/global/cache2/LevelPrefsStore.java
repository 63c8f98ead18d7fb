package com.lanvifen.studentshd.global.cache2;

import android.content.Context;

import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
import com.lanvifen.studentshd.global.db.dao.LanvifenCollegePartDao;

/**
 * 学院关卡缓存: the college's level data kept by level (LanvifenCollegePartDao) under the names these
 * callers use.
 */
public class LevelPrefsStore extends LanvifenCollegePartDao {

    public LevelPrefsStore(Context context) {
        super(context);
    }

    public String readJson(String levelId) {
        return readPart(levelId);
    }

    public void saveJson(String levelId, String json) {
        savePart(levelId, json);
    }

    public LevelEntity getLevel(String levelId) {
        return loadLevel(levelId);
    }
}
