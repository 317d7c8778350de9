/*
 * Opens the app's SQLite database and defines its tables: music_info and latest_info share one
 * song layout; artist_info, album_info and folder_info hold scan summaries; filedownlog records
 * download progress per thread. getInstance lazily opens a single writable SQLiteDatabase kept in
 * a static field, and the DAOs all go through it, so the first Context passed in is the one kept.
 * Any version increase drops the listed tables and rebuilds them, so stored songs and summaries do
 * not survive an upgrade.
 */
package com.fenmetor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "musicstore_new";
	private static final String MUSIC_TABLE = "music_info";
	private static final String ALBUM_TABLE = "album_info";
	private static final String ARTIST_TABLE = "artist_info";
	private static final String FOLDER_TABLE = "folder_info";
	private static final String FAVIORITE_TABLE = "faviorte_info";
	private static final String LATEST_TABLE = "latest_info";

	private static DatabaseHelper helper;
	private static SQLiteDatabase mDB;
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes and recreates the tables.
	 */
	private static int DB_VERSION = 8;
	private Context context;

	public static DatabaseHelper getHelper(Context context) {
		// Later calls return the first helper whatever context they pass.
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}

	// 数据库单例模式
	public static SQLiteDatabase getInstance(Context context) {
		if (mDB == null) {
			// The first getWritableDatabase call is what triggers onCreate or onUpgrade.
			mDB = getHelper(context).getWritableDatabase();
		}
		return mDB;
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Column names here must match the keys the DAOs use, e.g. albumId, count and album for
	 * album_info, or their getColumnIndex lookups fail. filedownlog uses IF NOT EXISTS because
	 * onUpgrade never drops it; without that, the rebuild after an upgrade would fail on the
	 * existing table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建本地音乐表
		db.execSQL("create table "
				+ MUSIC_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "songid integer, "
				+ "albumid integer,"
				+ "album varchar(20),"
				+ "faviorte integer, "
				+ "duration integer, "
				+ "musicname varchar(20), "
				+ "size integer, "
				+ "data varchar(50),"
				+ "artist varchar(20),artistid integer,"
				+ "songPicSmall varchar(200),songPicBig varchar(200),songPicRadio varchar(200),lrcLink varchar(200),"
				+ "showLink varchar(200),format varchar(20),state integer"
				+ ")");
		//创建歌手表
		db.execSQL("create table "
				+ ARTIST_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "artistId integer, "
				+ "count integer,"
				+ "artistName varchar(20)"
				+ ")");
		//创建专辑表
		db.execSQL("create table "
				+ ALBUM_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "albumId integer, "
				+ "count integer,"
				+ "album varchar(20)"
				+ ")");
        //创建文件夹表
        db.execSQL("create table "
                + FOLDER_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url varchar(50), "
                + "count integer"
                + ")");
        //创建下载列表记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
		//创建最近播放音乐表
		db.execSQL("create table "
				+ LATEST_TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "songid integer, "
				+ "albumid integer,"
				+ "album varchar(20),"
				+ "faviorte integer, "
				+ "duration integer, "
				+ "musicname varchar(20), "
				+ "size integer, "
				+ "data varchar(50),"
				+ "artist varchar(20),artistid integer,"
				+ "songPicSmall varchar(200),songPicBig varchar(200),songPicRadio varchar(200),lrcLink varchar(200),"
				+ "showLink varchar(200),format varchar(20),state integer"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Also drops faviorte_info, which onCreate never creates; IF EXISTS keeps that and any
		// absent table from raising an error.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + MUSIC_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ALBUM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ARTIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + FOLDER_TABLE);
			 db.execSQL("DROP TABLE IF EXISTS " + FAVIORITE_TABLE);
			 db.execSQL("DROP TABLE IF EXISTS " + LATEST_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Empties the five data tables but keeps their schema, and leaves filedownlog rows in place;
	 * it opens its database through this helper rather than the static instance.
	 */
	public void deleteTables(Context context) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(MUSIC_TABLE, null, null);
		db.delete(ALBUM_TABLE,null,null);
		db.delete(ARTIST_TABLE,null,null);
		db.delete(FOLDER_TABLE,null,null);
		db.delete(LATEST_TABLE,null,null);
	}
}
