/*
 * Stores one string per level in the SharedPreferences file "SP_EK_COLLEGE_FILE", under the key
 * SP_EK_PART plus the level id. savePart writes the string; readPart returns it, or "" when it is
 * absent. loadLevel and loadMap parse that same string into a LevelEntity or an EkMapBean.
 * LanvifenCollegeSelectDao shares the file but uses its own key prefix, so the two never collide.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.ekwcollege.entity.EkMapBean;
import com.lanvifen.studentshd.ekwcollege.entity.LevelEntity;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;

public class LanvifenCollegePartDao {
    private Context context;
    private final static String SP_PART_NODE = "SP_EK_PART";

    public LanvifenCollegePartDao(Context context) {
        this.context = context;
    }

    //读取关卡数据,解析出错时返回一个空对象
    public LevelEntity loadLevel(String level_id) {
        LevelEntity levelEntity = new LevelEntity();
        try {
            // The empty LevelEntity is returned only if parseObject throws; whatever parseObject
            // returns replaces it.
            levelEntity = JsonParser.parseObject(readPart(level_id), LevelEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return levelEntity;
    }

    //读取地图数据
    public EkMapBean loadMap(String level_id){
        return JsonParseUtil.parseEkMapData(readPart(level_id));
    }

    //读取存储数据
    public String readPart(String level_id) {
        String data = "";
        // When the prefs file is absent, no key is looked up. A missing file and a missing key
        // both give "".
        if (LocalFileUtil.isSharedPrefsExists(context, "SP_EK_COLLEGE_FILE")) {
            SharedPreferences sp = context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE);
            // For example, level_id "7" is read from the key "SP_EK_PART7".
            data = sp.getString(SP_PART_NODE + level_id, "");
        }
        return data;
    }

    public void savePart(String level_id, String data) {
        SharedPreferences sp = context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        sp.edit().putString(SP_PART_NODE + level_id, data).commit();
    }
}
