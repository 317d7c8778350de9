/*
 * Lets the user scan the device's audio library into the app's tables. Two toggles choose whether
 * to skip small files and short tracks; the scan button shows a non-cancellable spinner and
 * queries MediaStore on a worker thread. The filtered list comes back to scanHandler on the UI
 * thread, which carries favourite marks over, rewrites the song table, and starts three threads
 * that group the same list by artist, album and folder. Each grouping returns to mHandler, which
 * writes its table and, once all three are in, closes the spinner and the screen. A
 * MENU_SCAN_ACTION broadcast also closes both while a spinner exists.
 */
package com.fenmetor.futuremusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.AlbumInfoDao;
import com.fenmetor.db.ArtistInfoDao;
import com.fenmetor.db.FolderInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.entity.AlbumInfo;
import com.fenmetor.futuremusic.entity.ArtistInfo;
import com.fenmetor.futuremusic.entity.FolderInfo;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicScanActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private Button scanBtn;
	private ImageView timeSelect;
	private ImageView sizeSelect;
	private ProgressDialog pd;
	private ProgressBroadCastReceiver receiver;
	/**
	 * Both filters are on by default; their values at the moment of the scan press are passed to
	 * scanLocalMusic.
	 */
	private boolean timeBoolean = true;
	private boolean sizeBoolean = true;
	private boolean hasRegister = false;	//是否注册过广播接收器
	MusicInfoDao musicInfoDao;
	ArtistInfoDao artistInfoDao;
	AlbumInfoDao albumInfoDao;
	FolderInfoDao folderDao;
	/**
	 * Set on the UI thread by scanHandler before the three grouping threads start; those threads
	 * only read it.
	 */
	List<LocalMusic> localMusic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_scan);
		initMethod();
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		scanBtn = (Button) findViewById(R.id.scanBtn);
		timeSelect = (ImageView) findViewById(R.id.timeSelect);
		sizeSelect = (ImageView) findViewById(R.id.sizeSelect);
		timeSelect.setOnClickListener(this);
		sizeSelect.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		scanBtn.setOnClickListener(this);
	}

	private void initData() {
		//初始化数据库
		musicInfoDao = new MusicInfoDao(this);
		artistInfoDao = new ArtistInfoDao(this);
		albumInfoDao = new AlbumInfoDao(this);
		folderDao = new FolderInfoDao(this);
	}

	private void initListener() {
		//注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(IContants.MENU_SCAN_ACTION);
		receiver = new ProgressBroadCastReceiver();
		registerReceiver(receiver, filter);
		// Lets onDestroy unregister only a receiver that was actually registered.
		hasRegister = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.timeSelect:
			// Each toggle flips its flag and swaps the radio icon; the selected icon means that
			// filter applies.
			if (timeBoolean) {
				timeSelect.setImageResource(R.drawable.radio_bt_normal);
				timeBoolean = false;
			} else {
				timeSelect.setImageResource(R.drawable.radio_bt_selected);
				timeBoolean = true;
			}
			break;
		case R.id.sizeSelect:
			if (sizeBoolean) {
				sizeSelect.setImageResource(R.drawable.radio_bt_normal);
				sizeBoolean = false;
			} else {
				sizeSelect.setImageResource(R.drawable.radio_bt_selected);
				sizeBoolean = true;
			}
			break;
		case R.id.scanBtn:
			// The dialog goes up first; it is dismissed either by mHandler after the third table
			// write or by the broadcast receiver.
			showProgressDialog();
			scanLocalMusic(sizeBoolean,timeBoolean);
			break;
		}
	}
	/**
	 * 显示进度框
	 */
	public void showProgressDialog(){
		pd = new ProgressDialog(MusicScanActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("正在扫描中");
		pd.setMessage("请耐心等待");
		// Not cancellable, so the screen stays blocked until one of the two dismiss paths runs.
		pd.setCancelable(false);
		pd.show();
	}
	class ProgressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only once a scan has started, since pd is null until then.
			if(pd != null){
				pd.dismiss();
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(hasRegister)
			unregisterReceiver(receiver);
	}
	/**
	 * Created on the UI thread, so handleMessage and the song-table write run there, not on the
	 * scan thread.
	 */
	private Handler scanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			localMusic  = (List<LocalMusic>) msg.obj;
			// the table is rebuilt from the scan: a song still there keeps its favourite mark
			for (LocalMusic f : musicInfoDao.selectByFromAndId(IContants.FAVIORTE, "1"))
				for (LocalMusic m : localMusic)
					if (m.getDATA().equals(f.getDATA()))
						m.setFAVIORTE(1);
			musicInfoDao.insertInfoWithDelete(localMusic);
			// All three threads read the same localMusic list at the same time.
			startThreadCalcArtist();
			startThreadCalcAlbum();
			startThreadCalcFolder();
		}
	};
	/**
	 * 扫描本地音乐，同时进行过滤
	 */
	public void scanLocalMusic(final boolean sizeBoolean, final boolean timeBoolean){
		// The MediaStore query runs off the UI thread, and the results are posted back through
		// scanHandler.
		new Thread(new Runnable() {
			List<LocalMusic> tempMusic = new ArrayList<LocalMusic>();
			@Override
			public void run() {
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
						null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
				while (cursor.moveToNext()) {
					// 获得音乐ID
					int _ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					//获得歌曲标题
					String TITLE = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					//获得歌曲艺术家
					String ARTIST = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					//获得艺术家ID
					int ARTIST_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
					//获得音乐路径
					String DATA = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					//获得歌曲播放时间
					int DURATION = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
					//获得歌曲大小
					int SIZE = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
					//歌曲扫描的时候过滤掉大小小于100或者播放时间小于60秒的歌曲(时长以毫秒计)
					if((sizeBoolean && SIZE < 100) || (timeBoolean && DURATION < 60000)){
						continue;
					}
					//获得歌曲专辑标题
					String ALBUM = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					//获得歌曲专辑ID
					int ALBUM_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					// Every scanned song starts as not favourite and offline; scanHandler restores
					// the favourite marks afterwards.
					LocalMusic itemMusic = new LocalMusic(_ID, TITLE, ARTIST, DATA, DURATION, ALBUM_ID, SIZE, ALBUM, ARTIST_ID,0,LocalMusic.STATE_OFFLINE);
					tempMusic.add(itemMusic);
				}
				cursor.close();
				Message msg = new Message();
				msg.obj = tempMusic;
				scanHandler.sendMessage(msg);
			}
		}).start();
	}
	
	public void startThreadCalcArtist(){
		new Thread(new Runnable() {
			// Maps each artist name to its songs; a null name also forms a group, since HashMap
			// accepts a null key.
			Map<String, List<LocalMusic>> list = new HashMap<String, List<LocalMusic>>();
			@Override
			public void run() {
				for(LocalMusic music:localMusic){
					String keyword = music.getARTIST();
					if(list.containsKey(keyword)){
						list.get(keyword).add(music);
					}else{
						List<LocalMusic> newList = new ArrayList<LocalMusic>();
						newList.add(music);
						list.put(keyword, newList);
					}
				}
				Message msg = new Message();
				List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
				// One ArtistInfo per artist, taking the name and id of the first song and the size
				// of the group; the output order follows HashMap iteration and is unspecified.
				for(String key:list.keySet()){
					List<LocalMusic> list2 = list.get(key);
					LocalMusic m = list2.get(0);
					ArtistInfo info = new ArtistInfo(m.getARTIST(), m.getARTIST_ID(), list2.size());
					artistInfos.add(info);
				}
				// The what code tells mHandler which DAO should store the list.
				msg.what = IContants.SINGER;
				msg.obj = artistInfos;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	public void startThreadCalcAlbum(){
		new Thread(new Runnable() {
			Map<String, List<LocalMusic>> list = new HashMap<String, List<LocalMusic>>();
			@Override
			public void run() {
				for(LocalMusic music:localMusic){
					String keyword = music.getALBUM();
					if(list.containsKey(keyword)){
						list.get(keyword).add(music);
					}else{
						List<LocalMusic> newList = new ArrayList<LocalMusic>();
						newList.add(music);
						list.put(keyword, newList);
					}
				}
				Message msg = new Message();
				List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
				for(String key:list.keySet()){
					List<LocalMusic> list2 = list.get(key);
					LocalMusic m = list2.get(0);
					AlbumInfo info = new AlbumInfo(m.getALBUM(), m.getALBUM_ID(), list2.size());
					albumInfos.add(info);
				}
				msg.what = IContants.ALBUM;
				msg.obj = albumInfos;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	public void startThreadCalcFolder(){
		new Thread(new Runnable() {
			Map<String, List<LocalMusic>> list = new HashMap<String, List<LocalMusic>>();
			@Override
			public void run() {
				for(LocalMusic music:localMusic){
					// The key is the path up to its last '/': "/sdcard/Music/a.mp3" and
					// "/sdcard/Music/b.mp3" both give "/sdcard/Music", a group of 2. A path with
					// no '/' makes lastIndexOf return -1 and substring throw.
					String keyword = music.getDATA().substring(0, music.getDATA().lastIndexOf('/'));
					if(list.containsKey(keyword)){
						list.get(keyword).add(music);
					}else{
						List<LocalMusic> newList = new ArrayList<LocalMusic>();
						newList.add(music);
						list.put(keyword, newList);
					}
				}
				Message msg = new Message();
				List<FolderInfo> folderInfos = new ArrayList<FolderInfo>();
				for(String key:list.keySet()){
					List<LocalMusic> list2 = list.get(key);
					LocalMusic m = list2.get(0);
					// FolderInfo receives the first song's full path rather than the folder key,
					// together with the group size.
					FolderInfo info = new FolderInfo(m.getDATA(),list2.size());
					folderInfos.add(info);
				}
				msg.what = IContants.FOLDER;
				msg.obj = folderInfos;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	Handler mHandler = new Handler(){
		// Counts the results handled; it reaches 3 after the SINGER, ALBUM and FOLDER messages
		// arrive, in any order.
		int i =0;
		@Override
		public void handleMessage(Message msg) {
			i++;
			switch (msg.what) {
			case IContants.SINGER:
				List<ArtistInfo> artistInfos = (List<ArtistInfo>) msg.obj;
				artistInfoDao.insertInfoWithDelete(artistInfos);
				break;
			case IContants.ALBUM:
				List<AlbumInfo> albumInfos = (List<AlbumInfo>) msg.obj;
				albumInfoDao.insertInfoWithDelete(albumInfos);
				break;
			case IContants.FOLDER:
				List<FolderInfo> folderInfos = (List<FolderInfo>) msg.obj;
				folderDao.insertInfoWithDelete(folderInfos);
				break;
			default:
				// Other what codes undo the increment so they do not count toward the three.
				i--;
				break;
			}
			// Closing waits for the third table write; pd is non-null here because a scan showed
			// it.
			if(i == 3 && pd != null){
				pd.dismiss();
				finish();
			}
		}
	};
}
