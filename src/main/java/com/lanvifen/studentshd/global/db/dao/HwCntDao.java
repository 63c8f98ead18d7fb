/*
 * Keeps per-homework count strings in shared preferences, under a key built from flag, biz, h_id
 * and type.
 */
package com.lanvifen.studentshd.global.db.dao;

import android.content.Context;

import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;


public class HwCntDao {
    private Context context;

    public HwCntDao(Context context) {
        this.context = context;
    }

    public void saveHwCnt(int flag, String h_id, String hw_type, String hw_biz, String cnt){
        // The key order is flag, biz, h_id, type, which differs from the parameter order. Example:
        // flag 1, h_id "42", type "t", biz "b" gives "1_b_42_t"; queryHwCnt builds the same key.
        String key = flag + "_" + hw_biz + "_" + h_id + "_" + hw_type;
        SharedPrefsUtils.setCntValue(context, key, cnt);
    }
    public String queryHwCnt(int flag,String h_id, String hw_type, String hw_biz){
        // Returns null without reading when the SP_CNT_FILE preferences file does not exist yet.
        if (LocalFileUtil.isSharedPrefsExists(context, "SP_CNT_FILE")) {
            String key = flag + "_" + hw_biz + "_" + h_id + "_" + hw_type;
            return SharedPrefsUtils.getCntValue(context, key);
        }
        return null;
    }
}
