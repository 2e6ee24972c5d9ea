/*
 * Keeps a local copy of provinces and their cities in SQLite. saveProvinces replaces both tables
 * from a given list. getProvinces and getCities read them back as {id, name} arrays through one
 * query helper. The tables have no keys or indexes; cities link to provinces only through the
 * provinceId column.
 */
package com.belvitra.assistant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvitra.assistant.reqdatamode.ProvinceMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据库
 */
public class OnlineDataBase2Help extends SQLiteOpenHelper {
	public OnlineDataBase2Help(Context context) {
		super(context, "online_data2.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (provinceId TEXT, provinceName TEXT)");
		db.execSQL("CREATE TABLE city (cityId TEXT, cityName TEXT, provinceId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 用新的省市列表替换原有数据 */
	public void saveProvinces(List<ProvinceMode.Province> provinces) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Both deletes and all inserts run in one transaction. If any step throws, including
			// on a null list, endTransaction rolls everything back and the old rows stay.
			db.delete("city", null, null);
			db.delete("province", null, null);
			for (ProvinceMode.Province p : provinces) {
				db.execSQL("INSERT INTO province VALUES (?, ?)", new Object[] {p.provinceId, p.provinceName});
				if (p.cities != null) {
					for (ProvinceMode.City c : p.cities) {
						// Each city stores its parent's provinceId, which getCities filters on.
						db.execSQL("INSERT INTO city VALUES (?, ?, ?)", new Object[] {c.cityId, c.cityName, p.provinceId});
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 省份 {id, 名称} */
	public ArrayList<String[]> getProvinces() {
		// Ordering by rowid returns rows in the order the saved list supplied them.
		return query("SELECT provinceId, provinceName FROM province ORDER BY rowid", new String[0]);
	}

	/** 该省的城市 {id, 名称} */
	public ArrayList<String[]> getCities(String provinceId) {
		return query("SELECT cityId, cityName FROM city WHERE provinceId = ? ORDER BY rowid", new String[] {provinceId});
	}

	private ArrayList<String[]> query(String sql, String[] args) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		// Each row becomes a two-element array, and the cursor is closed even if reading throws.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(new String[] {c.getString(0), c.getString(1)});
			}
		} finally {
			c.close();
		}
		return list;
	}
}
