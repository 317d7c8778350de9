package com.fenmetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmetor.futuremusic.entity.ArtistInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist counterpart of AlbumInfoDao: it writes and reads artist_info rows (artist name, artist
 * id, song count) through the single database held by DatabaseHelper. Writers either append the
 * given list or wipe the table first, and readers map each row to an ArtistInfo or return row
 * counts.
 */
public class ArtistInfoDao {

    private Context mContext;
    private static final String ARTIST_TABLE = "artist_info";

    public ArtistInfoDao(Context context){
        mContext = context;
    }

    /**
     * Every call adds new rows, because _id autoincrements, so the same artists saved twice appear
     * twice.
     */
    public void saveInfo(List<ArtistInfo> mArtist){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        ContentValues values;
        for (ArtistInfo music : mArtist) {
            values = new ContentValues();
            values.put("artistName", music.getArtistName());
            values.put("artistId", music.getArtistId());
            values.put("count", music.getCount());
            db.insert(ARTIST_TABLE, null, values);
        }
    }

    //取全部歌手信息
    public List<ArtistInfo> getData(){
        List<ArtistInfo> list = null;
        SQLiteDatabase sqlDB = DatabaseHelper.getInstance(mContext);
        String sql = "select * from "+ARTIST_TABLE;
        Cursor c = sqlDB.rawQuery(sql, null);
        // parseCursor both reads and closes the cursor, so the caller gets a finished list and no
        // open cursor.
        list = parseCursor(c);
        return list;
    }

    private List<ArtistInfo> parseCursor(Cursor c){
        List<ArtistInfo> list = new ArrayList<ArtistInfo>();
        // Rows come back in the table's natural order; no ORDER BY is used, so callers should not
        // rely on a sort.
        while(c.moveToNext()){
            String artistName = c.getString(c.getColumnIndex("artistName"));
            int artistId = c.getInt(c.getColumnIndex("artistId"));
            int count = c.getInt(c.getColumnIndex("count"));
            ArtistInfo itemInfo = new ArtistInfo(artistName,artistId,count);
            list.add(itemInfo);
        }
        c.close();
        return list;
    }

    //判断数据库中是否存有数据
    public boolean selectExistData(){
        // selectExistData is getDataCount reduced to a yes/no answer: 0 gives false, and 5 gives
        // true.
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        String sql = "select count(*) from "+ARTIST_TABLE;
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
        String sql = "select count(*) from "+ARTIST_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    //插入一组歌手信息并删除已有的数据
    public void insertInfoWithDelete(List<ArtistInfo> mArtist){
        // The delete must come first, or the new list would be appended after the old rows instead
        // of replacing them.
        deleteData();
        saveInfo(mArtist);
    }

    //删除表中原有数据
    public void deleteData(){
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext);
        // A null where-clause removes every row but keeps the table and its schema.
        db.delete(ARTIST_TABLE, null, null);
    }

}
