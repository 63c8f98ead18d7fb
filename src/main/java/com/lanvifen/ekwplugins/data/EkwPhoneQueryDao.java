package com.lanvifen.ekwplugins.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/* 号码归属地查询: table phone_location(number: the first seven digits, province, city) */
public class EkwPhoneQueryDao {
	private final SQLiteDatabase mDb;

	public EkwPhoneQueryDao(SQLiteDatabase db) {
		mDb = db;
	}

	/** "province city" of the number's first seven digits, or "" when unknown. */
	public String queryNumberProvince(String prefix, String sevenNumber) {
		if (mDb == null || sevenNumber == null || !sevenNumber.startsWith(prefix)) {
			return "";
		}
		try (Cursor cursor = mDb.rawQuery("SELECT province, city FROM phone_location WHERE number = ?", new String[]{sevenNumber})) {
			return cursor.moveToFirst() ? (cursor.getString(0) + " " + cursor.getString(1)).trim() : "";
		}
	}
}
