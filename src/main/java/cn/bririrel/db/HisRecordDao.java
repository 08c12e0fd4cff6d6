/*
 * Reads and writes history records in the history table, one row per pid, converting every field
 * to text on save. The constructor opens a writable database and keeps it until close(), and every
 * method uses that handle, so no method should be called after close(). queryInfo returns all rows
 * reversed so that the latest inserted row comes first.
 */
package cn.bririrel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HisRecordDao {

	private SQLiteDatabase db;
	protected Context context;

	public HisRecordDao(Context context) {
		this.context = context;
		DBOpenHelper helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 增加历史记录（先删除相同 pid 的旧记录）
	 * 
	 * @param vo
	 */
	public void addInfo(HisDbBean vo) {
		// When rawQuery returns a cursor, as it does on success, deleteInfo removes earlier rows
		// with this pid, so saving again replaces the record.
		Cursor cur = db.rawQuery(" select * from " + DBOpenHelper.HIS_TBL_NAME + " where pid = ?", new String[] { vo.getPid() + "" });
		if (cur != null) {
			deleteInfo(vo.getPid() + "");
		}
		// The delete above runs outside this transaction, so it is committed on its own before the
		// insert begins.
		db.beginTransaction();
		ContentValues values = new ContentValues();
		// Concatenating with "" turns a null getter result into the text "null"; a null p1 is
		// stored as "null", which the history adapter treats as walking.
		values.put("time", vo.getTime() + "");
		values.put("time_total", vo.getTime_total() + "");
		values.put("pace_total", vo.getPace_total() + "");
		values.put("distance", vo.getDistance() + "");
		values.put("pace", vo.getPace_rate() + "");
		values.put("speed", vo.getSpeed() + "");
		values.put("cll", vo.getCll() + "");
		values.put("p1", vo.getP1() + "");
		values.put("p2", vo.getP2() + "");
		values.put("pid", vo.getPid() + "");
		values.put("p3", vo.getP3() + "");
		values.put("p4", vo.getP4() + "");
		values.put("p5", vo.getP5() + "");
		db.insert(DBOpenHelper.HIS_TBL_NAME, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		// The lookup cursor stays open until the insert has finished.
		cur.close();
	}

	/**
	 * 删除指定 pid 的历史记录
	 * 
	 * @return 删除的行数
	 */
	public long deleteInfo(String id) {
		return db.delete(DBOpenHelper.HIS_TBL_NAME, "pid = ? ", new String[] { id });
	}

	/**
	 * 查询所有历史记录（倒序）
	 * 
	 * @return
	 */
	public List<HisDbBean> queryInfo() {
		List<HisDbBean> lists = new ArrayList<HisDbBean>();
		// There is no ORDER BY, so reversing puts the newest row first only when rows are read in
		// _id order.
		String sql = " select * from " + DBOpenHelper.HIS_TBL_NAME;
		Cursor cur = db.rawQuery(sql, null);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				HisDbBean vo = new HisDbBean();
				vo.setPid(cur.getString(cur.getColumnIndex("pid")));
				vo.setTime(cur.getString(cur.getColumnIndex("time")));
				vo.setTime_total(cur.getString(cur.getColumnIndex("time_total")));
				vo.setPace_total(cur.getString(cur.getColumnIndex("pace_total")));
				vo.setDistance(cur.getString(cur.getColumnIndex("distance")));
				vo.setPace_rate(cur.getString(cur.getColumnIndex("pace")));
				vo.setSpeed(cur.getString(cur.getColumnIndex("speed")));
				vo.setCll(cur.getString(cur.getColumnIndex("cll")));

				vo.setP1(cur.getString(cur.getColumnIndex("p1")));
				vo.setP2(cur.getString(cur.getColumnIndex("p2")));
				vo.setP3(cur.getString(cur.getColumnIndex("p3")));
				vo.setP4(cur.getString(cur.getColumnIndex("p4")));
				vo.setP5(cur.getString(cur.getColumnIndex("p5")));
				lists.add(vo);
			}
			cur.close();
			Collections.reverse(lists);
			return lists;
		} else {
			// With no rows the method still returns an empty list, not null.
			cur.close();
			Collections.reverse(lists);
			return lists;
		}
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		// Only the history table is cleared; track points stay until LocationRecordDao.deleteAll
		// runs.
		String sql = "delete  from " + DBOpenHelper.HIS_TBL_NAME;
		db.execSQL(sql);
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The open check lets close() be called more than once.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
