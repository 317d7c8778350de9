/*
 * Runs as an Android background service that owns one MusicControl player and drives it through
 * broadcasts. Receivers registered in onCreate route play requests, notification button presses,
 * state queries and notification refreshes into the player. A settings broadcast switches shake
 * control and the headphone-unplug pause on or off while the service runs. Playing a network track
 * prepares it on a worker thread and starts separate DownloadTask threads for the audio, lyric and
 * cover files, whose completion callback hands each result to MusicControl.update. Boolean flags
 * record which optional receivers are registered, and onDestroy uses them to decide what to
 * unregister. Bound clients reach the same instance through Ibinder.getService.
 */
package com.fenmetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenmetor.constants.AppConstant;
import com.fenmetor.constants.IContants;
import com.fenmetor.download.FileDownloader;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.interaface.DownloadCompleteListener;
import com.fenmetor.interaface.DownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MediaService extends Service implements IContants {

	private String TAG = "MediaService";

	/**
	 * Returns the player created in onCreate, so it is null until onCreate has run.
	 */
	public MusicControl getMsc() {
		return msc;
	}

	private static final int NOTIFICATION_ID = 1;
	
	Notification notification;

    NotificationManager notificationManager;

	/**
	 * Each optional receiver has a flag that is set once it is registered; onDestroy checks that
	 * flag because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private MusicPlayBroadCastReceiver castReceiver;
	private boolean castFlag;
	private ControlReceiver controlReceiver;
	private boolean ControlFlag;
	private AcceptRequestReceiver acceptRequest;
	private boolean AcceptFlag;
	NotifyactionReceiver notifyactionReceiver;
	private ShakeManage shakeManage;
	private MusicControl msc;
	private boolean shakeFlag;
	/**
	 * Both start false and only ContantsReceiver changes them, so headset and shake handling stay
	 * off until a settings broadcast with code 5 or 1 arrives.
	 */
	private boolean headsetselect;
	private boolean shake_select;
	/**
	 * Rebuilt on every updateNotification call, so these fields always hold the notification
	 * currently shown.
	 */
	RemoteViews rv;
	/**
	 * ACTION_AUDIO_BECOMING_NOISY is sent when output is about to move to the speaker, for example
	 * when headphones are unplugged. It pauses only a playing track, so a track that is already
	 * paused is left alone.
	 */
	private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action) && msc.getMp().isPlaying())
				msc.pause();
		}
	};
	
	private boolean playListFlag;
	/**
	 * Reloads the play-list manager's table whenever PlayListChangeReceiverAction arrives; the
	 * intent's content is ignored.
	 */
	private BroadcastReceiver PlayListChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			msc.getManage().refreshTable();
		}
	};

	@Override
	public void onCreate () {
		super.onCreate();
		
		 // Created before any receiver is registered, because every receiver dereferences msc.
		 msc = new MusicControl(this);
		
		shakeManage = new ShakeManage(this);

		castReceiver = new MusicPlayBroadCastReceiver();
		IntentFilter filter = new IntentFilter(PLAY_BROADCAST_NAME);
		registerReceiver(castReceiver, filter);
		castFlag = true;

		controlReceiver = new ControlReceiver();
		IntentFilter controlfilter = new IntentFilter(CONTROL_BROADCAST_NAME);
		controlfilter.addAction(NEXT_BROADCAST_NAME);
		controlfilter.addAction(PAUSE_BROADCAST_NAME);
		controlfilter.addAction(PRE_BROADCAST_NAME);
		registerReceiver(controlReceiver, controlfilter);
		ControlFlag = true;

		acceptRequest = new AcceptRequestReceiver();
		IntentFilter acceptfilter = new IntentFilter(ACCEPT_BROADCAST_NAME);
		registerReceiver(acceptRequest, acceptfilter);
		AcceptFlag = true;
		
		notifyactionReceiver=new NotifyactionReceiver();
		IntentFilter notifyfilter2 = new IntentFilter();
		notifyfilter2.addAction(NOTIFYACTION_BROADCAST_NAME);
		registerReceiver(notifyactionReceiver, notifyfilter2);
		
		registerPlayListChangeReceiver();
		
		
		// Registered without a flag because it is the only path that turns shake and headset
		// handling on.
		IntentFilter ContantsFilter = new IntentFilter();
		ContantsFilter.addAction(CONSTANTSReceiverAction);
		registerReceiver(ContantsReceiver, ContantsFilter);
	}


	class NotifyactionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LocalMusic music=new LocalMusic();
			int playState=intent.getIntExtra(PLAY_STATE_NAME,-1);
			// Without the "fenmetor" bundle the empty LocalMusic from above is used, so the title
			// and artist come from a blank entry.
			Bundle bundle=intent.getBundleExtra("fenmetor");
			if (bundle!=null) {
				 music=(LocalMusic)bundle.getSerializable("fenmetor");
			}
			
			
			
			Bitmap bitmap=null;
			// Only a local path is decoded, since decodeFile reads files. Any value containing
			// "http" leaves bitmap null, and the default album artwork is shown instead.
			if (music.getSongPicRadio()!=null&&music.getSongPicRadio().indexOf("http")==-1) {
				bitmap=BitmapFactory.decodeFile(music.getSongPicRadio());
			}
			updateNotification(bitmap,music.getTITLE(),music.getARTIST(),playState);
		}
	}
	
	/**
	 * 更新通知栏
	 * @param songpic
	 * @param songname
	 * @param singername
	 * @param playState 歌曲播放状态
	 */
	@SuppressWarnings("deprecation")
	public void updateNotification(Bitmap songpic,String songname,String singername,int playState) {
        // 点击notification打开应用
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this);
        rv = new RemoteViews(getPackageName(), R.layout.custom_notifyaction);
        builder.setContent(rv);
        // The song name is used as both the title and the text; the custom RemoteViews layout
        // supplies the visible content.
        notification = builder.setContentTitle(songname).setContentText(songname).setSmallIcon(R.drawable.comandroidmusic).build();
        notification.tickerText = songname;
        // The expanded view uses the same layout, so the control buttons also appear when the
        // notification is expanded.
        notification.bigContentView = rv;
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.contentIntent = pendingIntent;
        if (songpic != null) {
        	rv.setImageViewBitmap(R.id.songLogo, songpic);
		} else {
			rv.setImageViewResource(R.id.songLogo, R.drawable.img_album_background);
		}
        
		// PREPARE and PLAYING both show the pause icon and PAUSE shows the play icon. Any other
		// value, including -1 when the extra is missing, leaves the button image as the layout
		// defines it.
		switch (playState) {
		case MPS_PREPARE:
			rv.setImageViewResource(R.id.custom_pause, R.drawable.player_pause);// 暂停
			break;
		case MPS_PLAYING:
			rv.setImageViewResource(R.id.custom_pause, R.drawable.player_pause);
			break;
		case MPS_PAUSE:
			rv.setImageViewResource(R.id.custom_pause, R.drawable.player_play);// 播放
			break;
		default:
			break;
		}
        
        rv.setTextViewText(R.id.songname, songname);  
        rv.setTextViewText(R.id.singername, singername); 
  
        // 上一首按钮点击后发送广播通知    
        Intent control_intent = new Intent(PRE_BROADCAST_NAME);// 上一首按钮的intent,配置成广播  
        control_intent.putExtra("flag", PREV);  
        // All three button PendingIntents use request code 0, but their actions differ, so the
        // system keeps them as separate intents and does not merge them.
        PendingIntent con_pi = PendingIntent.getBroadcast(this, 0,  
                control_intent, 0);  
        rv.setOnClickPendingIntent(R.id.custom_prev, con_pi);  //为该按钮绑定监听器  
  
        // 暂停/播放按钮点击后发送广播通知
        Intent pause_intent = new Intent(PAUSE_BROADCAST_NAME);// 暂停或播放的intent,配置成广播  
        pause_intent.putExtra("flag", PAUSE);  
        PendingIntent pause_intent_pi = PendingIntent.getBroadcast(this, 0,  
                pause_intent, 0);  
        rv.setOnClickPendingIntent(R.id.custom_pause, pause_intent_pi); //为该按钮绑定监听器  
  
        // 下一首按钮点击后发送广播通知
        Intent next_intent = new Intent(NEXT_BROADCAST_NAME);// 下一首按钮的intent,配置成广播  
        next_intent.putExtra("flag", NEXT);  
        PendingIntent next_pi = PendingIntent.getBroadcast(this, 0,  
                next_intent, 0);  
        rv.setOnClickPendingIntent(R.id.custom_next, next_pi); //为该按钮绑定监听器  
        
        // NOTIFICATION_ID stays the same on every call, so each call replaces the shown
        // notification and keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, notification);  
    }
	
	
	

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new Ibinder, but every one of them returns this same service
		// instance.
		return new Ibinder();
	}

	public class Ibinder extends Binder {

		public MediaService getService() {
			return MediaService.this;
		}
		
		public void test()
		{
			Log.i("zh", "test");
		}
	}

	class MusicPlayBroadCastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// For a network track, prepare runs on a new thread to keep it off the main thread the
			// receiver runs on. A local track is prepared directly on the receiver thread.
			int flag = intent.getIntExtra(FLAGS, -1);
			switch (flag)
			{
			case FLAGS_PLAYMUSICFROMNET:// 点击item播放音乐
				final LocalMusic baimusic = (LocalMusic) intent.getSerializableExtra("fenmetor");
				new Thread(new Runnable()
				{
					
					@Override
					public void run() {
						msc.prepare(baimusic);
						
					}
				}).start();
				
				// Each download call starts its own thread, so audio (0), lyric (1) and cover (2)
				// downloads run at the same time as preparation and as each other.
				download(baimusic, 0);// 下载歌曲
				download(baimusic, 1);// 下载歌词
				download(baimusic, 2);// 下载歌曲图片
				break;
			case FLAGS_LOCAL_MUSIC:
				LocalMusic music = (LocalMusic) intent.getSerializableExtra("fenmetor");
				msc.prepare(music);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (castReceiver != null && castFlag)
			MediaService.this.unregisterReceiver(castReceiver);

		if (shakeManage != null && shake_select) {
			shakeManage.unregisterManage();
		}
		
		if (headsetPlugReceiver != null && headsetselect) {
			MediaService.this.unregisterReceiver(headsetPlugReceiver);
		}

		if (controlReceiver != null && ControlFlag)
			MediaService.this.unregisterReceiver(controlReceiver);

		if (acceptRequest != null && AcceptFlag)
			MediaService.this.unregisterReceiver(acceptRequest);
		if (PlayListChangeReceiver != null && playListFlag) {
			unregisterReceiver(PlayListChangeReceiver);
		}
		// These two receivers are registered in onCreate without a condition, so they are
		// unregistered without a flag check.
		unregisterReceiver(notifyactionReceiver);
		unregisterReceiver(ContantsReceiver);
		if (msc.getMp()!=null)
		{
			msc.getMp().stop();
			msc.getMp().release();
		}
	}


	

	private BroadcastReceiver ContantsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Code 1 handles shake and code 5 handles the headset. Each reads the global
			// AppConstant selection, registers when it equals SELECT, and otherwise unregisters
			// only if the matching flag shows a registration.
			int fenmetor = intent.getIntExtra("fenmetor", -1);
			switch (fenmetor)
			{
			case 1:
				if (AppConstant.SHAKE_SELECT == AppConstant.SELECT) {
					shakeManage.registerManage();
					shake_select = true;
				} else {
					if (shake_select) {
						shakeManage.unregisterManage();
						shake_select = false;
					}
				}
				break;
			case 5:
				if (AppConstant.HEADSET_SELECT == AppConstant.SELECT) {
					registerHeadsetPlugReceiver();
					headsetselect = true;
				} else {
					if (headsetselect) {
						unregisterReceiver(headsetPlugReceiver);
						headsetselect = false;
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	class ControlReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The flag comes from the notification buttons. PAUSE only pauses a playing track; it
			// does not resume a paused one.
			int flag = intent.getIntExtra("flag", -1);
			if (msc.getMp()!=null)
				switch (flag)
				{
				case NEXT:
					msc.playNext();
					break;
				case PAUSE:
					if (msc.isPlaying()) {
						msc.pause();
					}
					break;
				case PREV:
					msc.playPrev();
	
				default:
					break;
				}
		}
	}
	
	
	/**
	 * 响应广播
	 */
	class AcceptRequestReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Answers a FLAGS_RESPONSE request by rebroadcasting the player state, but only while
			// a track is playing.
			int acceptflag = intent.getIntExtra(FLAGS, -1);
			switch (acceptflag)
			{
			case FLAGS_RESPONSE:
				if (msc!=null&&msc.isPlaying()) {
					msc.sendBroadCast();
				}
				break;
			default:
				break;
			}
		}
	}
	
	

	/**
	 * 下载歌曲
	 * 
	 * @param baimusic
	 * @param downFlag
	 */
	public void download(LocalMusic baimusic, int downFlag)
	{
		// downFlag selects the resource: 0 for audio, 1 for lyrics, 2 for the cover. Each case
		// builds the source path and the target file, then hands both to the thread-starting
		// overload.
		String saveName = null;
		File savDir = null;
		int songid = baimusic.get_ID();
		String path = null;
		switch (downFlag)
		{
		case 0:// 下载歌曲
			path = baimusic.getDATA();
			String filename = path.substring(path.lastIndexOf('/') + 1);
			try
			{
				// The last path segment is percent-encoded as a whole, so "my song.mp3" becomes
				// "my+song.mp3" before the path is rebuilt on the line below.
				filename = URLEncoder.encode(filename, "UTF-8");

			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			int query = path.lastIndexOf("?") > path.lastIndexOf("/") ? path.lastIndexOf("?") : path.length();
			saveName = path.substring(path.lastIndexOf("/"), query);
			path = path.substring(0, path.lastIndexOf("/") + 1) + filename;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// A name that resolves outside MP3_LOCATION, for example one containing "../",
				// gives null, and the method returns without downloading.
				savDir = fileInside(MP3_LOCATION, saveName);
				if (savDir == null)
					return;
			}
			break;
		case 1:
			path = "http://musicdata.baidu.com" + baimusic.getLrcLink();
			String lrcName = path.substring(path.lastIndexOf('/') + 1);
			try
			{
				lrcName = URLEncoder.encode(lrcName, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// The lyric file is named after the title, which may contain path characters, so
			// fileInside checks that it stays within LRC_LOCATION.
			saveName = baimusic.getTITLE() + ".lrc";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				savDir = fileInside(LRC_LOCATION, saveName);
				if (savDir == null)
					return;
			}
			break;
		case 2:
			path = baimusic.getSongPicRadio();
			saveName = baimusic.get_ID() + ".jpg";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// The cover name is built from the int id plus ".jpg", so it cannot contain
				// separators.
				savDir = new File(IMG_LOCATION + "/" + saveName);
			}
			break;
		default:
			break;
		}
		download(path, savDir, songid, downFlag);
	}

	private static File fileInside(String base, String name)
	{
		// Both paths are canonicalized, and a separator is appended to the directory path. Without
		// that separator, base "/music" would accept "/music2/x". An IOException returns null.
		File dir = new File(base + "/");
		File file = new File(base + "/" + name);
		try
		{
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator))
				dirPath += File.separator;
			if (file.getCanonicalPath().startsWith(dirPath))
				return file;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private void download(String path, File savDir, int songid, int downFlag)
	{
		// Each call starts a new thread, and nothing keeps a reference to the task afterwards.
		DownloadTask task = new DownloadTask(path, savDir, songid, downFlag);
		new Thread(task).start();
	}
	

	public int duration()
	{
		return msc.getDuration();
	}

	public int position()
	{
		return msc.getCurrentPosition();
	}

	public int getmCurMusicId() {
		return msc.getmCurMusicId();
	}

	public void setmCurMusicId(int pos)
	{
		msc.setmCurMusicId(pos);
	}

	public void seekTo(int progress){
		msc.getMp().seekTo(progress);
	}

	public static void setPlayModel(int model) 
	{
		MusicControl.setMPM(model);
	}

	public static int getPlayModel() {
		return MusicControl.getMPM();
	}

	private void registerHeadsetPlugReceiver()
	{
		IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		this.registerReceiver(headsetPlugReceiver, intentFilter);
	}
	
	private void registerPlayListChangeReceiver()
	{
		IntentFilter intentFilter = new IntentFilter(PlayListChangeReceiverAction);
		this.registerReceiver(PlayListChangeReceiver, intentFilter);
		playListFlag = true;
	}
	
	/**
	 * Wraps one FileDownloader run, passing it the path, target file, 3, song id and flag. The
	 * completion listener forwards the song id, URL and flag to msc.update.
	 */
	private final class DownloadTask implements Runnable
	{
		private String path;
		private File saveDir;
		private FileDownloader loader;
		private FileDownloader loader2;
		private int mysongid;
		private int downFlag;

		public DownloadTask(String path, File saveDir, int songid, int downFlag)
		{
			this.path = path;
			this.saveDir = saveDir;
			this.mysongid = songid;
			this.downFlag = downFlag;
		}

		/**
		 * 退出下载
		 */
		public void exit()
		{
			if (loader != null)
				loader.exit();
		}

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener()
		{
			@Override
			public void onDownloadSize(int size)
			{
				Message msg = new Message();
				msg.getData().putInt("size", size);
			}
		};

		DownloadCompleteListener downLoadCompleteListener = new DownloadCompleteListener()
		{
			@Override
			public void doComplete(int songid, String downUrl, int downFlag)
			{
				Log.i("zh", "下载完成     songid:"+songid+"   downUrl:"+downUrl);
				msc.update(songid, downUrl, downFlag);
			}
		};

		@Override
		public void run()
		{
			try
			{
				loader2 = new FileDownloader(MediaService.this.getApplicationContext(), path, saveDir, 3, mysongid,
						downFlag);
				loader2.download(downloadProgressListener, downLoadCompleteListener);
			} catch (Exception e)
			{
				e.printStackTrace();
				// Exceptions from creating the downloader or from the download are logged and not
				// rethrown, so this thread ends without notifying the player.
				Log.i("zh", "e:" + e);
			}
		}
	}
	

}
