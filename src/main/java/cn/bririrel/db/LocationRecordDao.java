/*
 * Stores the track points of one pid in the location table and reads them back as LatLng values
 * for map drawing. addInfo takes a batch for a single pid, takes that pid from the first element,
 * removes older points for it and inserts the whole batch in one transaction. The database handle
 * opens in the constructor and lives until close().
 */
package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bririrel.utils.LocationDbBean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordDao {

	private SQLiteDatabase db;
	protected Context context;

	public LocationRecordDao(Context context) {
		this.context = context;
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 增加轨迹点（先删除相同 pid 的旧轨迹）
	 * 
	 * @param beans
	 */
	public void addInfo(List<LocationDbBean> beans) {
		// An empty list throws IndexOutOfBoundsException here; only the first bean's pid is
		// cleared, while each row is written with its own pid.
		Cursor cur = db.rawQuery(" select * from " + DBOpenHelper.LOCATION_TBL_NAME + " where pid = ?", new String[] { beans.get(0).getPid() + "" });
		if (cur != null) {
			deleteInfo(beans.get(0).getPid() + "");
		}
		db.beginTransaction();
		// One transaction covers the batch, so all points are committed together at
		// setTransactionSuccessful and endTransaction.
		for (int i = 0; i < beans.size(); i++) {
			ContentValues values = new ContentValues();
			LocationDbBean vo = beans.get(i);
			// Coordinates go into text columns and are parsed back with Double.valueOf in
			// queryInfo, so "39.9" returns as 39.9.
			values.put("latitude", vo.getLatitude());
			values.put("longitude", vo.getLongitude());
			values.put("pid", vo.getPid() + "");
			db.insert(DBOpenHelper.LOCATION_TBL_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cur.close();
	}

	/**
	 * 删除指定 pid 的轨迹点
	 * 
	 * @return 删除的行数
	 */
	public long deleteInfo(String pid) {
		return db.delete(DBOpenHelper.LOCATION_TBL_NAME, "pid = ? ", new String[] { pid });
	}

	/**
	 * 查询指定 pid 的轨迹点
	 * 
	 * @param pid
	 * @return
	 */
	public List<LatLng> queryInfo(String pid) {
		List<LatLng> lists = new ArrayList<LatLng>();
		String sql = " select * from " + DBOpenHelper.LOCATION_TBL_NAME + " where pid = ?";
		// A null pid becomes the text "null" and matches only rows saved with that text.
		Cursor cur = db.rawQuery(sql, new String[] { pid + "" });
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// Points are returned in read order, which is the order of the track; non-numeric
				// coordinate text throws NumberFormatException.
				LatLng vo = new LatLng(Double.valueOf(cur.getString(cur.getColumnIndex("latitude"))), Double.valueOf(cur.getString(cur.getColumnIndex("longitude"))));
				lists.add(vo);
			}
			cur.close();
			return lists;
		} else {
			// An unknown pid yields an empty list rather than null.
			cur.close();
			return lists;
		}
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		// Clears points for every pid; the history table is left untouched.
		String sql = "delete  from " + DBOpenHelper.LOCATION_TBL_NAME;
		db.execSQL(sql);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
