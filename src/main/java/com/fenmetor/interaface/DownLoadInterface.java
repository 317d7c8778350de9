/*
 * Single-method callback that is handed a download object after a song finishes.
 */
package com.fenmetor.interaface;

import com.fenmetor.futuremusic.entity.Baidu_Download;

/**
 * 下载完一首歌后的处理 
 *
 */
public interface DownLoadInterface {
	public void doNext(Baidu_Download download);
}
