/*
 * Two static helpers. The first asks a web service for a song's download data, parses the JSON
 * reply into Baidu_Download, and passes it to a callback. The second makes an audio file the
 * system ringtone, notification or alarm sound: it writes the flags into the media store row for
 * that path, creating the row if needed, and then sets the row's URI as the default.
 */
package com.fenmetor.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenmetor.constants.AppConstant;
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.interaface.DownLoadInterface;

import java.io.File;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 歌曲相关工具：取下载地址、设置铃声
 */
public class SongUtils {

	/**
	 * 根据歌曲id取下载信息，在主线程回调doNext
	 */
	public static void getSongDLFromId(String songid, final DownLoadInterface next) {
		// A new client for each call; the request runs asynchronously, so this method returns
		// before any reply.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://ting.baidu.com/data/music/links?songIds=" + songid,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A parse error is only logged and next is not called, so the caller gets
						// no signal for a bad reply.
						try {
							next.doNext(new ObjectMapper().readValue(arg0.result,
									Baidu_Download.class));
						} catch (Exception e) {
							Log.i("zh", "error:" + e);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure is also only logged; next is never called on this
						// path.
						Log.i("zh", "onFailure" + arg1);
					}
				});
	}

	/**
	 * 把文件设为铃声(type取AppConstant的RINGTONE、NOTIFICATION、ALARM、ALL)
	 */
	public static void setVoice(String path, int type, Context context) {
		// Indexed by type, so type must lie in 0 to 3, and the entry at that index picks the
		// default slot that is set.
		int[] ringTypes = { RingtoneManager.TYPE_RINGTONE,
				RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM,
				RingtoneManager.TYPE_ALL };
		// Picks the internal or external audio table from where the path lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Each flag is true for its own type or for ALL, so ALL marks the file for all three uses.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == AppConstant.RINGTONE || type == AppConstant.ALL);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == AppConstant.NOTIFICATION || type == AppConstant.ALL);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == AppConstant.ALARM || type == AppConstant.ALL);
		String where = MediaStore.Audio.Media.DATA + "=?";
		String[] args = { path };
		Uri newUri;
		Cursor cursor = resolver.query(uri, null, where, args, null);
		// A known file keeps its row: its id forms the URI and its flags are updated. An unknown
		// file gets a new row with its path, name, size and an MP3 MIME type.
		if (cursor != null && cursor.moveToFirst()) {
			newUri = Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
			resolver.update(uri, values, where, args);
		} else {
			File file = new File(path);
			values.put(MediaStore.Audio.Media.DATA, path);
			values.put(MediaStore.Audio.Media.TITLE, file.getName());
			values.put(MediaStore.Audio.Media.SIZE, file.length());
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			newUri = resolver.insert(uri, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		RingtoneManager.setActualDefaultRingtoneUri(context, ringTypes[type], newUri);
		Toast.makeText(context, "设置铃声成功", Toast.LENGTH_SHORT).show();
	}
}
