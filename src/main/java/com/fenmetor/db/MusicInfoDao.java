/*
 * Stores and reads LocalMusic rows in the music_info SQLite table, with the same cursor-to-entity
 * mapping and songid-keyed delete, count and update as the latest_info access class. Here createCV
 * also writes state, so the state that parseCursor reads back is the one that was saved. The
 * single-item saveInfo counts existing rows first and then either inserts or updates. The FOLDER
 * query matches any row whose path contains the directory of the given file.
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

public class MusicInfoDao {
	private static final String MUSIC_TABLE="music_info";
	private Context mContext;
	
	public MusicInfoDao(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * Writes state as well, so the state column that parseCursor reads back is the one saved here.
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
		cv.put("state", item.getState());
		return cv;
	}
	
	/**
	 * The bulk path inserts each item with no existence check, unlike the single-item overload
	 * below.
	 */
	public void saveInfo(List<LocalMusic> items){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		for (LocalMusic item : items) {
			ContentValues values=createCV(item); 
			database.insert(MUSIC_TABLE, null, values);
		}
		
	}
	/**
	 * Insert-or-update by songid. A count of 0 inserts a new row; otherwise every row with that
	 * songid is overwritten with the new values. The count and the write are separate statements
	 * with no transaction between them.
	 */
	public void saveInfo(LocalMusic item){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		ContentValues values=createCV(item); 
		if(selectExistData(item)==0){
			database.insert(MUSIC_TABLE, null, values);
		}else{
			String whereClause=" songid=?";
			String[] whereArgs={item.get_ID()+""};
			database.update(MUSIC_TABLE,values,whereClause, whereArgs);
		}
	}
	private int selectExistData(LocalMusic music){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		// get_ID() is joined into the SQL as a number, giving a plain numeric comparison on
		// songid.
		String selectsql="select count(*) from "+MUSIC_TABLE+" where songid="+music.get_ID();
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	public List<LocalMusic> getData(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String sql="select * from "+MUSIC_TABLE;
		Cursor cursor=database.rawQuery(sql, null);
		List<LocalMusic> list=parseCursor(cursor);
		return list;
	}
	
	/**
	 * Reads rows by column name and closes the cursor after the last row. An empty cursor yields
	 * an empty list.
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
	
	public boolean selectExistData(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String selectsql="select count(*) from "+MUSIC_TABLE;
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count>0;
	}
	
	public int getDataCount(){
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String selectsql="select count(*) from "+MUSIC_TABLE;
		Cursor cursor=database.rawQuery(selectsql, null);
		int count=0;
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	public void deleteData(){
		// Passing null as the where clause removes every row.
		DatabaseHelper.getInstance(mContext).delete(MUSIC_TABLE, null, null);
	}
	public void insertInfoWithDelete(List<LocalMusic> items){
		// The delete runs first so that only the given items remain afterwards.
		deleteData();
		saveInfo(items);
	}
	public void deleteData(int songid){
		String whereClause="songid=?";
        String[] whereArgs={songid+""};
        SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
        database.delete(MUSIC_TABLE, whereClause, whereArgs);
	}
	
	public List<LocalMusic> selectByFromAndId(int from,String identi) {
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String sql="";
		if(from==IContants.ALBUM){
			sql+="select * from " +MUSIC_TABLE+" where albumid=?";
		}
		if(from==IContants.FOLDER){
			// 按所在文件夹匹配
			String dataString=identi.substring(0,identi.lastIndexOf("/"));
			sql+="select * from " +MUSIC_TABLE+" where data like ?";
			// The pattern "%/sdcard/Music%" matches any path containing that text, including files
			// in subfolders such as "/sdcard/Music/Rock/b.mp3". Returning here skips the generic
			// query below.
			Cursor cursor=database.rawQuery(sql, new String[]{"%"+dataString+"%"});
			return parseCursor(cursor);
		}
		if(from==IContants.SINGER){
			sql+="select * from " +MUSIC_TABLE+" where artistid=?";
		}
		if(from==IContants.FAVIORTE){
			sql+="select * from " +MUSIC_TABLE+" where faviorte=?";
		}
		// For album, singer or favourite lookups, identi is the one bound argument and is compared
		// to the chosen column.
		Cursor cursor=database.rawQuery(sql, new String[]{identi});
		return parseCursor(cursor);
	}
	
	/**
	 * Overwrites every column from createCV on rows with this songid. The count of changed rows is
	 * not returned.
	 */
	public void updateFaviorte(LocalMusic music){
		ContentValues cv=createCV(music);
		SQLiteDatabase database=DatabaseHelper.getInstance(mContext);
		String whereClause=" songid=?";
		String[] whereArgs={music.get_ID()+""};
		database.update(MUSIC_TABLE,cv,whereClause, whereArgs);
	}
	
}
