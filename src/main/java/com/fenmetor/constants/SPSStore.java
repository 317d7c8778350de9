/*
 * Links a song stored under the FutureMusic folder to its cover image. loadSongPic looks for
 * IMG_LOCATION/<_ID>.jpg, e.g. .../img/42.jpg for id 42. If that file exists, it stores the path
 * as songPicRadio and writes the song through the music and latest-played DAOs. It then broadcasts
 * PlayListChangeReceiverAction through mContext, which must be set first.
 */
package com.fenmetor.constants;

import android.content.Context;
import android.content.Intent;

import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.io.File;

public class SPSStore implements IContants{
	
	
	public static Context mContext;
	static LatestInfoDao latestInfoDao=new LatestInfoDao(mContext);
	static MusicInfoDao musicInfoDao=new MusicInfoDao(mContext);
	
	public static void loadSongPic(LocalMusic localMusic){
		String data=localMusic.getDATA();
		if(data.indexOf(SPSStore.FUTURE_LOCATION)!=-1){
			String imgLocation=IMG_LOCATION+"/"+localMusic.get_ID()+".jpg";
			File file=new File(imgLocation);
			if(file.exists()){
				localMusic.setSongPicRadio(imgLocation);
				musicInfoDao.updateFaviorte(localMusic);
				latestInfoDao.updateFaviorte(localMusic);
				Intent intent=new Intent();
				intent.setAction(SPSStore.PlayListChangeReceiverAction);
				mContext.sendBroadcast(intent);
			}
		}
	}
	
}
