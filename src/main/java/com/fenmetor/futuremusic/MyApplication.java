/*
 * Runs once when the app process starts and makes sure four storage directories, named by the
 * shared constants, exist, creating each missing one with a single-level mkdir whose result is not
 * checked.
 */
package com.fenmetor.futuremusic;

import android.app.Application;

import com.fenmetor.constants.IContants;

import java.io.File;

/**
 * 自定义应用程序入口类
 *
 */
public class MyApplication extends Application implements IContants {

	@Override
	public void onCreate() {
		super.onCreate();
		String dicName = FUTURE_LOCATION;
		File file = new File(dicName);
		if (!file.exists()) {
			file.mkdir();
		}
		
		String mp3Name = MP3_LOCATION;
		File mp3file = new File(mp3Name);
		if (!mp3file.exists()) {
			mp3file.mkdir();
		}
		
		
		
		String lrcName = LRC_LOCATION;
		File LRCfile = new File(lrcName);
		if(!LRCfile.exists()){
			LRCfile.mkdir();
		}
		
		
		String IMGName = IMG_LOCATION;
		File imgfile = new File(IMGName);
		if(!imgfile.exists()){
			imgfile.mkdir();
		}
		
	}
	
	
}
