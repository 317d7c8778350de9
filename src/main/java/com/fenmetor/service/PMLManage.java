/*
 * Keeps the in-memory track list that MusicControl indexes into, with lookups by track id, and
 * writes download results to both LatestInfoDao and MusicInfoDao. The list starts empty and
 * setMusics and refreshTable replace it by reference, so a list taken earlier from getMusics can
 * go stale.
 */
package com.fenmetor.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PMLManage {
	private Context mContext;
	private LatestInfoDao lidao;// 最近信息
	private MusicInfoDao mindao;
	public List<LocalMusic> musics = new ArrayList<LocalMusic>();

	public PMLManage(Context context) {
		this.mContext = context;
		lidao = new LatestInfoDao(mContext);
		mindao = new MusicInfoDao(mContext);
	}

	public void setMusics(List<LocalMusic> musics) {
		this.musics = musics;
	}

	public List<LocalMusic> getMusics() {
		return musics;
	}

	/**
	 * Removes only the first entry with the id; stopping right after remove keeps the for-each
	 * iterator from throwing ConcurrentModificationException. Returns 0 when removed, -1
	 * otherwise.
	 */
	public int deleteFromList(LocalMusic music) {
		int exist = -1;
		for (LocalMusic mc : musics) {
			if (mc.get_ID() == music.get_ID()) {
				musics.remove(mc);
				exist = 0;
				break;
			}
		}
		return exist;
	}

	/**
	 * Appends only when no entry has the same id.
	 */
	public void add2List(LocalMusic music) {
		int exist = -1;
		for (LocalMusic mc : musics) {
			if (mc.get_ID() == music.get_ID()) {
				exist = 0;
				break;
			}
		}
		if (exist != 0) {
			musics.add(music);
		}
	}

	public LocalMusic get(int position) {
		return musics.get(position);
	}

	public int getSize() {
		return musics.size();
	}

	public int selectExist(LocalMusic music) {
		int mPos = -1;
		for (LocalMusic mc : musics) {
			// An entry without a DATA path never matches.
			File file = new File(mc.getDATA() == null ? "" : mc.getDATA());
			if (mc.get_ID() == music.get_ID() && file.exists()) {
				mPos = musics.indexOf(mc);
				break;
			}
		}
		return mPos;
	}

	/**
	 * downFlag picks what downUrl sets: 0 the file path plus cache state, 1 the lyric link with a
	 * refresh broadcast, 2 the picture; each entry with songid is saved to both tables, other
	 * flags do nothing.
	 */
	public synchronized void update(int songid, String downUrl, int downFlag) {
		Log.i("PMLManage", "downFlag:" + downFlag + "downUrl" + downUrl);
		switch (downFlag) {
		case 0:// 0为音乐歌曲
			for (LocalMusic mc : musics) {
				if (mc.get_ID() == songid) {
					mc.setDATA(downUrl);
					mc.setState(LocalMusic.STATE_CACHE);
					lidao.update(mc);
					mindao.saveInfo(mc);
				}
			}
			break;
		case 1:// 1歌词
			for (LocalMusic mc : musics) {
				if (mc.get_ID() == songid) {
					mc.setLrcLink(downUrl);
					lidao.update(mc);
					mindao.saveInfo(mc);
					// /sendbroadcast
					Intent intent = new Intent();
					intent.setAction(IContants.REFRESHLISTENER);
					intent.putExtra("fenmetor", mc);
					intent.putExtra(IContants.FLAGS, 0);
					mContext.sendBroadcast(intent);
				}
			}
			break;
		case 2:// 2图片
			for (LocalMusic mc : musics) {
				if (mc.get_ID() == songid) {
					mc.setSongPicRadio(downUrl);
					lidao.update(mc);
					mindao.saveInfo(mc);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * clear empties the old list object before the reference moves to the fresh DAO result, so
	 * holders of the old list see it empty.
	 */
	public void refreshTable() {
		synchronized (musics) {
			musics.clear();
			musics = lidao.getData();
		}
	}
}
