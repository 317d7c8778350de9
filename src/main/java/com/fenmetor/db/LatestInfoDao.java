/*
 * Stores and reads LocalMusic rows in the latest_info SQLite table. createCV turns an entity into
 * column values for inserts and updates, and parseCursor turns query rows back into LocalMusic
 * objects. parseCursor closes its cursor, so every read method hands back a finished list rather
 * than an open cursor. Each method gets its database from DatabaseHelper.getInstance with the
 * stored Context, and no other state is kept. Single rows are found by songid for delete, count
 * and update, while insertInfoWithDelete replaces the whole table.
 */
package com.fenmetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.ArrayList;
import java.util.List;

public class LatestInfoDao {
	private static final String LATEST_TABLE="latest_info";
	private Context mContext;
	
	public LatestInfoDao(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Builds the column map that both the insert and update paths use. A column renamed here must
	 * also be renamed in parseCursor, which reads rows back by these same names.
	 */
	public ContentValues createCV(LocalMusic item) {
		ContentValues cv = new ContentValues();
		cv.put("songid", item.get_ID());
		cv.put("albumid", item.getALBUM_ID());
		cv.put("album", item.getALBUM());
		cv.put("duration", item.getDURATION());
		cv.put("musicname", item.getTITLE());
		cv.put("data", item.getDATA());
		cv.put("artist", item.getARTIST());
		cv.put("faviorte", item.getFAVIORTE());
		cv.put("size", item.getSIZE());
		cv.put("artistid", item.getARTIST_ID());
		cv.put("songPicSmall", item.getSongPicSmall());
		cv.put("songPicBig", item.getSongPicBig());
		cv.put("songPicRadio", item.getSongPicRadio());
		cv.put("lrcLink", item.getLrcLink());
		cv.put("showLink", item.getShowLink());
		cv.put("format", item.getFormat());
		return cv;
	}
	
	
	 /**
     * 批量插入数据
     * @param items
     */
	public void saveInfo(List<LocalMusic> items){
		// Each item is inserted with its own call and no transaction around the loop. An empty
		// list leaves the table unchanged.
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		for (LocalMusic item : items) {
			ContentValues values=createCV(item); 
			database.insert(LATEST_TABLE, null, values);
		}
		
	}
	/**
	 * 获取数据
	 * @return
	 */
	public List<LocalMusic> getData(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String sql="select * from "+LATEST_TABLE;
		Cursor cursor=database.rawQuery(sql, null);
		// parseCursor closes the cursor, so getData has nothing to release.
		List<LocalMusic> list=parseCursor(cursor);
		return list;
	}
	
	/**
	 * moveToNext starts from before the first row, so an empty result gives an empty list. Columns
	 * are looked up by name on each row, so column order in the select does not matter. The cursor
	 * is closed after the loop, and callers must not use it again.
	 */
	private List<LocalMusic> parseCursor(Cursor cursor){
		List<LocalMusic>  list=new ArrayList<LocalMusic>();
		while(cursor.moveToNext()){
			int _ID=cursor.getInt(cursor.getColumnIndex("songid"));//歌曲ID
			String TITLE=cursor.getString(cursor.getColumnIndex("musicname"));//歌曲名称
			String ARTIST=cursor.getString(cursor.getColumnIndex("artist"));//歌手信息
			String DATA=cursor.getString(cursor.getColumnIndex("data"));//文件的绝对路径
			int DURATION=cursor.getInt(cursor.getColumnIndex("duration"));//时长信息
			int SIZE=cursor.getInt(cursor.getColumnIndex("size"));//文件大小
			int faviorte=cursor.getInt(cursor.getColumnIndex("faviorte"));//收藏标记
			String ALBUM=cursor.getString(cursor.getColumnIndex("album"));//专辑名
			int ALBUM_ID=cursor.getInt(cursor.getColumnIndex("albumid"));//专辑ID
			int ARTIST_ID=cursor.getInt(cursor.getColumnIndex("artistid"));//艺术家ID
			String songPicSmall=cursor.getString(cursor.getColumnIndex("songPicSmall"));
			String songPicBig=cursor.getString(cursor.getColumnIndex("songPicBig"));
			String songPicRadio= cursor.getString(cursor.getColumnIndex("songPicRadio"));
			String lrcLink= cursor.getString(cursor.getColumnIndex("lrcLink"));
			String showLink= cursor.getString(cursor.getColumnIndex("showLink"));
			String format= cursor.getString(cursor.getColumnIndex("format"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			LocalMusic itemMusic=new LocalMusic(_ID, TITLE, ARTIST, DATA, DURATION, ALBUM_ID, SIZE, ALBUM, ARTIST_ID, faviorte, songPicSmall, songPicBig, songPicRadio, lrcLink, showLink, format,state);
			list.add(itemMusic);
		}
		cursor.close();
		return list;
	}
	/**
	 * 判断是否存在数据
	 * @return
	 */
	public boolean selectExistData(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String selectsql="select count(*) from "+LATEST_TABLE;
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		// When moveToFirst finds no row, count stays 0 and the method reports no data.
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count>0;
	}
	
	/**
	 * Runs the same count query as selectExistData() but returns the number itself.
	 */
	public int getDataCount(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String selectsql="select count(*) from "+LATEST_TABLE;
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	public void deleteData(){
		// A null where clause deletes every row in the table.
		DatabaseHelper.getInstance(mContext).delete(LATEST_TABLE, null, null);
	}
	public void insertInfoWithDelete(List<LocalMusic> items){
		// Clearing before inserting leaves the table holding exactly the given items. Doing the
		// steps the other way round would wipe the rows just written.
		deleteData();
		saveInfo(items);
	}
	/**
	 * 根据songid删除数据
	 * @param songid
	 */
	public void deleteData(int songid){
		String whereClause="songid=?";
        // The id is passed as a bound string argument, and an id with no matching row deletes
        // nothing.
        String[] whereArgs={songid+""};
        SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
        database.delete(LATEST_TABLE, whereClause, whereArgs);
	}
	
	/**
	 * 判断数据是否存在
	 * @param song_id
	 * @return
	 */
	public int selectExistData(int song_id){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		// song_id is an int, so joining it into the SQL yields only digits. The result is the
		// number of rows with that songid, 0 when there are none.
		String selectsql="select count(*) from "+LATEST_TABLE+" where songid="+song_id;
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	
	/**
	 * from picks the column matched against identi: ALBUM albumid, FOLDER data (exact path), SINGER
	 * artistid, FAVIORTE faviorte. The tests are independent, so each code must stay distinct.
	 */
	public List<LocalMusic> selectByFromAndId(int from,String identi) {
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String sql="";
		if(from==IContants.ALBUM){
			sql+="select * from " +LATEST_TABLE+" where albumid=?";
		}
		if(from==IContants.FOLDER){
			sql+="select * from " +LATEST_TABLE+" where data=?";
		}
		if(from==IContants.SINGER){
			sql+="select * from " +LATEST_TABLE+" where artistid=?";
		}
		if(from==IContants.FAVIORTE){
			sql+="select * from " +LATEST_TABLE+" where faviorte=?";
		}
		// identi fills the single placeholder of whichever statement was chosen, and parseCursor
		// then reads the rows and closes the cursor.
		Cursor cursor=database.rawQuery(sql, new String[]{identi});
		return parseCursor(cursor);
	}
	
	/**
	 * Single-row counterpart of saveInfo. It inserts without first checking whether the songid is
	 * already stored.
	 */
	public void savemusic(LocalMusic music){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		ContentValues values=createCV(music); 
		database.insert(LATEST_TABLE, null, values);
	}
	
	/**
	 * 根据songid修改
	 * @param mc
	 */
	public void update(LocalMusic mc){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		// Every column that createCV writes is overwritten on the rows matching songid, not just
		// one field.
		ContentValues cv=createCV(mc);
		String whereClause=" songid=?";
		String[] whereArgs={mc.get_ID()+""};
		database.update(LATEST_TABLE,cv,whereClause, whereArgs);
	
	}
	
	/**
	 * 根据songid修改
	 * @param mu
	 */
	public int updateFaviorte(LocalMusic mu){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		ContentValues cv=createCV(mu);
		String whereClause=" songid=?";
		String[] whereArgs={mu.get_ID()+""};
		// Overwrites all columns from createCV on rows with this songid, not only the favourite
		// flag. Returns the number of rows changed, 0 when no row has that songid.
		int  num=database.update(LATEST_TABLE,cv,whereClause, whereArgs);
		return num;
	}
	
}
