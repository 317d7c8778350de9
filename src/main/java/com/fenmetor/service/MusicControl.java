/*
 * Drives one MediaPlayer over the track list held in PMLManage and reports each state change by
 * broadcast. A track is chosen by object or by index, the player is reset and prepared
 * asynchronously, and onPrepared starts it; onCompletion then picks the next index from the static
 * play mode. When preparing fails, the track id goes to a remote link lookup whose answer is saved
 * and handed to MediaService for download, while playback moves on.
 */
package com.fenmetor.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenmetor.Utils.Utils;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.futuremusic.entity.LocalMusic;

import org.codehaus.jackson.map.ObjectMapper;

public class MusicControl implements IContants, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
	private MediaPlayer mp;
	private static int MPM = MPM_LIST_LOOP_PLAY;
	/**
	 * Last state broadcast; getDuration and getCurrentPosition ask the player only while it is
	 * PLAYING or PAUSE.
	 */
	private int playStateId;
	private PMLManage manage;
	public Context context;
	private boolean isPlaying = false;
	/**
	 * Index into manage's list, -1 until a track is chosen; sendBroadCast pulls it back to the
	 * last index when it runs past the end.
	 */
	private int mCurMusicId = -1;
	private LocalMusic music;
	LatestInfoDao lidao;
	// Failed prepares now on the stack: when every track fails, each is tried once.
	private int failed;

	public PMLManage getManage() {
		return manage;
	}

	public static void setMPM(int mPM) {
		MPM = mPM;
	}

	public static int getMPM() {
		return MPM;
	}

	public MusicControl(Context context) {
		mp = new MediaPlayer();
		mp.setOnPreparedListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);
		manage = new PMLManage(context);
		this.context = context;
		lidao = new LatestInfoDao(context);
		manage.setMusics(lidao.getData());
	}

	public MediaPlayer getMp() {
		return mp;
	}

	public void add2Db(LocalMusic music) {
		lidao.savemusic(music);
		manage.add2List(music);
	}

	public boolean prepare(LocalMusic music) {
		try {
			// An entry counts only if its id matches and its file exists; otherwise a stale entry
			// with that id is dropped and the track appended, e.g. five entries with one stale
			// give four, then five, and index 4.
			int mPos = manage.selectExist(music);
			if (mPos == -1) {
				manage.deleteFromList(music);
				add2Db(music);
				mCurMusicId = manage.getSize() - 1;
			} else {
				mCurMusicId = mPos;
			}
			playStateId = MPS_BEFORE_PREPARE;
			sendBroadCast();
			String filePath = music.getDATA();
			Log.i("zh", "filePath:" + filePath);
			// An empty path broadcasts NOFILE, then the throw lands in the catch, which broadcasts
			// INVALID and tries the next track.
			if (filePath == null || filePath.length() == 0) {
				playStateId = MPS_NOFILE;
				sendBroadCast();
				isPlaying = false;
				throw new RuntimeException("没有音乐文件");
			}
			mp.reset();
			mp.setDataSource(filePath);
			mp.prepareAsync();
			playStateId = MPS_PREPARE;
			sendBroadCast();
		} catch (Exception e) {
			isPlaying = false;
			e.printStackTrace();
			playStateId = MPS_INVALID;
			sendBroadCast();
			// The lookup answer arrives asynchronously in showResult; playback does not wait for
			// it.
			String downloadUri = "http://ting.baidu.com/data/music/links?songIds="
					+ music.get_ID();
			showResult(downloadUri, music);
			Log.i("zh", "music：" + music.get_ID());
			// playNext calls prepare(int), which may fail and recurse. With three failing tracks
			// failed climbs to 1, 2, then 3, where 3 < 3 is false and recursion stops; each level
			// decrements on the way out, back to 0.
			if (++failed < manage.getSize())
				playNext();
			failed--;
		}
		return true;
	}

	public boolean prepare(int id) {
		if (manage.getSize() == 0)
			return false;
		try {
			mCurMusicId = id;
			music = manage.get(mCurMusicId);
			String filePath = music.getDATA();
			if (filePath == null || filePath.length() == 0) {
				playStateId = MPS_INVALID;
				isPlaying = false;
				throw new RuntimeException("没有音乐文件");
			}
			playStateId = MPS_BEFORE_PREPARE;
			sendBroadCast();
			mp.reset();
			mp.setDataSource(filePath);
			mp.prepareAsync();
			playStateId = MPS_PREPARE;
			sendBroadCast();
		} catch (Exception e) {
			isPlaying = false;
			e.printStackTrace();
			playStateId = MPS_INVALID;
			Log.i("zh", "music：" + music.get_ID());
			String downloadUri = "http://ting.baidu.com/data/music/links?songIds="
					+ music.get_ID();
			showResult(downloadUri, music);
			sendBroadCast();
			if (++failed < manage.getSize())
				this.playNext();
			failed--;
		}
		return true;
	}

	public void play() {
		mp.start();
		playStateId = MPS_PLAYING;
		isPlaying = true;
		sendBroadCast();
	}

	public void playNext() {
		if (mCurMusicId + 1 >= manage.getSize()) {
			mCurMusicId = 0;
		} else {
			mCurMusicId++;
		}
		prepare(mCurMusicId);
	}

	public void playPrev() {
		if (mCurMusicId - 1 < 0) {
			// wrap around to the last track
			mCurMusicId = manage.getSize() - 1;
		} else {
			mCurMusicId--;
		}
		prepare(mCurMusicId);
	}

	/**
	 * Acts as a toggle: when the player is not playing it is started again.
	 */
	public boolean pause() {
		if (mp.isPlaying()) {
			mp.pause();
			playStateId = MPS_PAUSE;
			sendBroadCast();
		} else {
			mp.start();
			playStateId = MPS_PLAYING;
			sendBroadCast();
		}
		return true;
	}

	/**
	 * Builds one intent with state, list size, index and, unless the state is NOFILE or the list
	 * is empty, the current track in a Bundle, then sends it under three actions.
	 */
	public void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_NAME);
		intent.putExtra(PLAY_STATE_NAME, playStateId);
		intent.putExtra("music_num", manage.getSize());
		// e.g. size 3 and index 5 give index 2; an empty list gives -1, which the size check below
		// keeps away from manage.get.
		if(manage.getSize()<=mCurMusicId){
			mCurMusicId=manage.getSize()-1;
		}
		intent.putExtra(PLAY_MUSIC_INDEX, mCurMusicId);
		if (playStateId != MPS_NOFILE&&manage.getSize()>0) {
			Bundle bundle= new Bundle();
			music = manage.get(mCurMusicId);
			bundle.putSerializable("fenmetor",music);
			intent.putExtra("fenmetor", bundle);
		} 
		context.sendBroadcast(intent);
		intent.setAction(TRY_BROADCAST_NAME);
		context.sendBroadcast(intent);
		
		intent.setAction(NOTIFYACTION_BROADCAST_NAME);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		switch (MPM) {
		case MPM_LIST_LOOP_PLAY:// 列表循环
			mCurMusicId++;
			if (mCurMusicId >= manage.getSize()) {
				mCurMusicId = 0;
			}
			prepare(mCurMusicId);
			break;
		case MPM_ORDER_PLAY:// 顺序播放
			// Order mode stops after the last track: with four tracks index 3 becomes 4, nothing
			// is prepared, and the next broadcast clamps it back to 3.
			mCurMusicId++;
			if (mCurMusicId < manage.getSize()) {
				prepare(mCurMusicId);
			}
			break;
		case MPM_RANDOM_PLAY:// 随机
			int max = manage.getSize();
			// An empty list gives 0, which fails the randomInt < max check, so nothing is
			// prepared.
			int randomInt = max > 0 ? Utils.getRandomInt(max) : max;
			if (randomInt < max) {
				prepare(randomInt);
			}
			break;
		case MPM_SINGLE_LOOP_PLAY:// 单曲循环
			prepare(mCurMusicId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		Intent intent = new Intent();
		intent.setAction(SEEK_BROADCAST_NAME);
		intent.putExtra("fenmetor", percent);
		context.sendBroadcast(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
		isPlaying = true;
	}

	public int getmCurMusicId() {
		return mCurMusicId;
	}

	public void setmCurMusicId(int mCurMusicId) {
		this.mCurMusicId = mCurMusicId;
	}

	public int getDuration() {
		// Outside PLAYING and PAUSE the player may be idle or still preparing, so 0 is reported
		// instead of querying it.
		if (mp == null || (playStateId != MPS_PLAYING && playStateId != MPS_PAUSE)) {
			return 0;
		}
		return mp.getDuration();
	}

	public int getCurrentPosition() {
		if (playStateId != MPS_PLAYING && playStateId != MPS_PAUSE) {
			return 0;
		}
		
		return mp.getCurrentPosition();
		
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void update(int songid, String downUrl, int downFlag) {
		manage.update(songid, downUrl, downFlag);
	}

	public int getPlayStateId() {
		return playStateId;
	}

	public void showResult(String uri, final LocalMusic music) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, uri + "&_="
				+ System.currentTimeMillis(),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("zh", "onFailure");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("zh", arg0.result);
						ObjectMapper mapper = new ObjectMapper();
						try {
							Baidu_Download baidu = mapper.readValue(
									arg0.result, Baidu_Download.class);
							// Only the first song entry is used; a missing list throws into the
							// catch below and is only logged.
							music.setDATA(baidu.getData().getSongList()
									.get(0).getSongLink());
							MusicInfoDao dao = new MusicInfoDao(context);
							dao.updateFaviorte(music);
							// The context must be MediaService for the download hand-off;
							// otherwise the cast throws and is caught below.
							MediaService server=(MediaService)context;
							server.download(music, 0);
						} catch (Exception e) {
							Log.i("zh", "获取下载地址报错啦");
							e.printStackTrace();
						}
					}

				});
	}
}
