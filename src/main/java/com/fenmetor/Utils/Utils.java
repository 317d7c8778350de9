/*
 * Small static helpers for media scanning, logging, random numbers, file deletion and creating
 * xUtils clients.
 */
package com.fenmetor.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.Random;

/**
 * 公用工具方法
 */
public class Utils {
	/**
	 * Must be set before getBitmapUtils is called, since every BitmapUtils is built from it.
	 */
	public static Context context;

	/**
	 * 交给媒体扫描器扫描文件
	 */
	public static void scanFile(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static void showLog(Object msg) {
		Log.i("zh", "" + msg);
	}

	public static int getRandomInt(int max) {
		// Returns a value from 0 to max - 1; max must be positive, or nextInt throws.
		return new Random().nextInt(max);
	}

	public static boolean deleteFile(String path) {
		// False when the file is missing or cannot be deleted.
		return new File(path).delete();
	}

	public static BitmapUtils getBitmapUtils() {
		return new BitmapUtils(context);
	}

	public static HttpUtils gethttpUtils() {
		return new HttpUtils();
	}
}
