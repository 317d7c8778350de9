/*
 * Callback that reports a finished download's song id, saved path and size together.
 */
package com.fenmetor.interaface;

/**
 * 下载完成的回调
 */
public interface DownloadCompleteListener {
	public void doComplete(int songid,String path,int size);
}
