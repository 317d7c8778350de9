/*
 * Saves and loads folder entries (a path string and a song count) in folder_info. It reaches the
 * database through DatabaseHelper.getInstance. Rows go in one by one through saveInfo, optionally
 * after a full delete, and come out as FolderInfo objects via parseCursor.
 */
package com.fenmetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmetor.futuremusic.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderInfoDao {

    private Context mContext;
    private static final String FOLDER_TABLE = "folder_info";

    public FolderInfoDao(Context context){
        mContext = context;
    }

    /**
     * Each FolderInfo becomes its own row; nothing checks whether the url is already stored, so
     * repeated saves create duplicate folders.
     */
    public void saveInfo(List<FolderInfo> mFolderInfo){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        ContentValues values;
        for (FolderInfo music : mFolderInfo) {
            values = new ContentValues();
            values.put("url", music.getUrl());
            values.put("count", music.getCount());
            db.insert(FOLDER_TABLE, null, values);
        }
    }

    //取全部文件夹信息
    public List<FolderInfo> getData(){
        List<FolderInfo> list = null;
        SQLiteDatabase sqlDB = DatabaseHelper.getInstance(mContext);
        String sql = "select * from "+FOLDER_TABLE;
        Cursor c = sqlDB.rawQuery(sql, null);
        // parseCursor returns a list for any result, so getData never returns null.
        list = parseCursor(c);
        return list;
    }

    private List<FolderInfo> parseCursor(Cursor c){
        List<FolderInfo> list = new ArrayList<FolderInfo>();
        // Only url and count are read; the generated _id column is ignored.
        while(c.moveToNext()){
            String url = c.getString(c.getColumnIndex("url"));
            int count = c.getInt(c.getColumnIndex("count"));
            FolderInfo itemMusic = new FolderInfo(url,count);
            list.add(itemMusic);
        }
        c.close();
        return list;
    }

    //判断数据库中是否存有数据
    public boolean selectExistData(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        String sql = "select count(*) from "+FOLDER_TABLE;
        // Unlike getDataCount, this answers only whether any row exists: a count of 0 gives false,
        // and 3 gives true.
        Cursor cursor = db.rawQuery(sql, null);
        boolean result = false;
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
        String sql = "select count(*) from "+FOLDER_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
    //插入一组文件夹信息并删除已有的数据
    public void insertInfoWithDelete(List<FolderInfo> mFolderInfos){
        // Order matters: saving before deleting would erase the new rows too, leaving the table
        // empty.
        deleteData();
        saveInfo(mFolderInfos);
    }
    //删除表中原有数据
    public void deleteData(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        // With no where-clause, every row goes, but the table itself remains for later inserts.
        db.delete(FOLDER_TABLE, null, null);
    }

}
