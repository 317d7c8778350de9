/*
 * Keeps album summaries (name, album id, track count) in album_info through the shared database
 * from DatabaseHelper.getInstance. insertInfoWithDelete replaces the table's contents and saveInfo
 * appends to it. getData reads every row back through parseCursor, which builds one AlbumInfo per
 * row and closes the cursor.
 */
package com.fenmetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmetor.futuremusic.entity.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfoDao {

    private Context mContext;
    private static final String ALBUM_TABLE = "album_info";

    public AlbumInfoDao(Context context){
        mContext = context;
    }

    /**
     * One insert per album, with no transaction and no duplicate check: saving the same list twice
     * stores every album twice, and an empty list writes nothing.
     */
    public void saveInfo(List<AlbumInfo> mAlbums){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        ContentValues values;
        for (AlbumInfo music : mAlbums) {
            values = new ContentValues();
            values.put("album", music.getAlbum());
            values.put("albumId", music.getAlbumId());
            values.put("count", music.getCount());
            db.insert(ALBUM_TABLE, null, values);
        }
    }

    //取全部专辑信息
    public List<AlbumInfo> getData(){
        List<AlbumInfo> list = null;
        SQLiteDatabase sqlDB = DatabaseHelper.getInstance(mContext);
        String sql = "select * from "+ALBUM_TABLE;
        // parseCursor closes this cursor, so it must not be closed again here.
        Cursor c = sqlDB.rawQuery(sql, null);
        list = parseCursor(c);
        return list;
    }

    private List<AlbumInfo> parseCursor(Cursor c){
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        // A new cursor sits before its first row, so the loop starts at row one; an empty table
        // gives an empty list, not null.
        while(c.moveToNext()){
            String album = c.getString(c.getColumnIndex("album"));
            int albumId = c.getInt(c.getColumnIndex("albumId"));
            int count=c.getInt(c.getColumnIndex("count"));
            AlbumInfo itemMusic = new AlbumInfo(album,albumId,count);
            list.add(itemMusic);
        }
        c.close();
        return list;
    }

    //判断数据库中是否存有数据
    public boolean selectExistData(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        String sql = "select count(*) from "+ALBUM_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        boolean result = false;
        // count(*) yields exactly one row, so the outcome depends only on whether that count is
        // above zero.
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);

            if (count > 0) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }
    //取得数据个数
    public int getDataCount(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        String sql = "select count(*) from "+ALBUM_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    //插入一组专辑信息并删除已有的数据
    public void insertInfoWithDelete(List<AlbumInfo> mAlbums){
        // Clearing first stops earlier saves from piling up as duplicates; the steps run
        // separately, so a failure during the save leaves the table partly filled.
        deleteData();
        saveInfo(mAlbums);
    }

    //删除表中原有数据
    public void deleteData(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        db.delete(ALBUM_TABLE, null, null);
    }

}
