/*
 * Creates the SQLite database that holds two tables, history records and location points; rows in
 * both are tied together by a text pid column. Every data column is text, so callers convert
 * values themselves. Upgrades rerun creation, and the create statements skip tables that already
 * exist.
 */
package cn.bririrel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with an older
	 * value.
	 */
	public static final int VERSION = 1;
	public static final String DBNAME = "running.db";
	public static final String HIS_TBL_NAME = "hisRecordInfoNew";
	public static final String LOCATION_TBL_NAME = "locationInfo";

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("jsx=onCreate", "onCreate");
		String sql = "create table if not exists " + HIS_TBL_NAME
				+ "( _id integer primary key autoincrement, pid text not null,time text,time_total text,pace_total text ,distance text,pace text,speed text,cll text,p1 text,p2 text,p3 text,p4 text,p5 text)";
		db.execSQL(sql);

		String sql2 = "create table if not exists " + LOCATION_TBL_NAME
				+ "( _id integer primary key autoincrement, pid text not null,latitude text,longitude text,p1 text,p2 text,p3 text,p4 text,p5 text)";
		db.execSQL(sql2);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because both statements use "if not exists", an upgrade adds only missing tables and
		// leaves existing tables, their columns and rows unchanged.
		this.onCreate(db);
	}

}
