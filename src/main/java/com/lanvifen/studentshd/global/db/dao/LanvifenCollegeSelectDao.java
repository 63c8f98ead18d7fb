/*
 * Keeps the selection data for each numeric level as a raw JSON array string in the shared
 * "SP_EK_COLLEGE_FILE" preferences, under the key SP_EK_SELECT plus the level. saveSelect stores
 * the string as given. loadSelects reads it back and parses it into a list of SelectEntity.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.ekwcollege.entity.SelectEntity;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;

import java.util.ArrayList;

public class LanvifenCollegeSelectDao {
    private Context context;
    private final static String SP_SELECT_NODE = "SP_EK_SELECT";

    public LanvifenCollegeSelectDao(Context context) {
        this.context = context;
    }

    //读取选拔关数据,解析出错时返回一个空集合
    public ArrayList<SelectEntity> loadSelects(int level) {
        ArrayList<SelectEntity> selects = new ArrayList<>();
        try {
            // The empty list is returned only if parseArray throws; otherwise whatever parseArray
            // returns is used.
            selects = JsonParser.parseArray(readSelect(level), SelectEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selects;
    }

    //读取存储数据
    private String readSelect(int level){
        String data = "";
        // An absent prefs file or an absent key both make readSelect return "".
        if (LocalFileUtil.isSharedPrefsExists(context, "SP_EK_COLLEGE_FILE")) {
            SharedPreferences sp = context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE);
            // For example, level 2 is read from the key "SP_EK_SELECT2", distinct from the
            // "SP_EK_PART" keys of the part data.
            data = sp.getString(SP_SELECT_NODE + level, "");
        }
        return data;
    }

    //保存到本地
    public void saveSelect(int level, String data){
        SharedPreferences sp = context.getSharedPreferences("SP_EK_COLLEGE_FILE", Context.MODE_PRIVATE);
        // commit() is synchronous, so the data is on disk when saveSelect returns.
        sp.edit().putString(SP_SELECT_NODE + level, data).commit();
    }
}
