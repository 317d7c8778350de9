/*
 * Shows the now-playing screen: it binds to and starts MediaService, builds three pager pages
 * (singer intro, main, lyric) with the main page first, and drives playback by broadcasting
 * control flags. The service reports its state back as broadcasts on TRY_BROADCAST_NAME.
 * MyBroadCast turns each one into the current song, the button icons and the lyric state, and it
 * starts or stops a TimerUtils built around mHandler. Each mHandler message reads position and
 * duration from the bound service. The service reference ms stays null until onServiceConnected,
 * so the receiver checks it before use, and onDestroy undoes the binding, the service start, the
 * receiver and the timer.
 */
package com.fenmetor.futuremusic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetor.Utils.TimerUtils;
import com.fenmetor.Utils.Utils;
import com.fenmetor.Utils.WXUtils;
import com.fenmetor.constants.IContants;
import com.fenmetor.constants.SPSStore;
import com.fenmetor.fragment.Play_Lyric;
import com.fenmetor.fragment.Play_Main;
import com.fenmetor.fragment.Play_singerIntro;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.service.MediaService;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayActivity extends FragmentActivity implements View.OnClickListener, IContants, ViewPager.OnPageChangeListener {

	/**
	 * Bound service; null until onServiceConnected runs, which the framework posts to the main
	 * thread after onCreate returns.
	 */
	private MediaService ms;
	private MyBroadCast msd;
	private Intent intent;
	private ImageView local_back;
	private ViewPager mviewpager;
	private Play_Lyric play_lyric;
	private Play_Main play_Main;
	private Play_singerIntro singerIntro;
	private ImageView play_btn_play;
	private ImageView btn_play_next;
	private ImageView btn_play_prev;
	private ImageView playMusicList;
	private MFragmentPagerAdapter adapter;
	private SeekBar pb;
	private TextView tv_currentTime;
	private TextView tv_totalTime;
	/**
	 * Index shared by modelsFlag, modelsPic and modelName from IContants, so the icon, the service
	 * mode and the toast text for one mode always come from the same slot.
	 */
	private int currModel = 0;
	private ImageView music_model;
	private ImageView music_share;
	private TimerUtils timerUtils ;
	private ImageView tab_first;
	private ImageView tab_second;
	private ImageView tab_third;
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Pager pages in fixed order: 0 singer intro, 1 main, 2 lyric. The adapter serves these same
	 * instances, and onPageSelected and setCurrentItem(1) rely on this order.
	 */
	List<Fragment> list = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three pages are made anew below and held in fields, so the framework re-creates none.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_play);
		// Kept in a field so that onDestroy stops the same service it started.
		intent = new Intent(this, MediaService.class);
		// Binding supplies ms, while startService keeps the service alive apart from the binding;
		// onDestroy undoes both.
		bindService(intent, conn, BIND_AUTO_CREATE);
		startService(intent);
		//注册广播接收器
		msd = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TRY_BROADCAST_NAME);
		registerReceiver(msd, filter);
		//初始化方法
		initMethod();
		//发送更新UI的广播
		Intent intent = new Intent();
		intent.setAction(ACCEPT_BROADCAST_NAME);
		intent.putExtra(FLAGS, FLAGS_RESPONSE);
		sendBroadcast(intent);
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}


	private void initData() {
		// Built only once; the null test keeps an existing timer rather than replacing it.
		if(timerUtils == null)
			timerUtils = new TimerUtils(mHandler);
		play_lyric = new Play_Lyric(this);
		play_Main = new Play_Main();
		singerIntro = new Play_singerIntro(this);
		list.add(singerIntro);
		list.add(play_Main);
		list.add(play_lyric);
	}


	private void initListener() {
		local_back.setOnClickListener(this);
		mviewpager.setAdapter(adapter);
		// Index 1 is play_Main because of the order in which initData adds the pages.
		mviewpager.setCurrentItem(1);//展示Play_Main界面
		play_btn_play.setOnClickListener(this);
		btn_play_next.setOnClickListener(this);
		btn_play_prev.setOnClickListener(this);
		playMusicList.setOnClickListener(this);
		mviewpager.setOnPageChangeListener(this);
		pb.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		music_model.setOnClickListener(this);
		music_share.setOnClickListener(this);
	}

	private void initView() {
		music_model = (ImageView) findViewById(R.id.music_model);
		music_share = (ImageView) findViewById(R.id.music_share);
		//初始化播放模式
		int model = MediaService.getPlayModel();
		for(int i=0;i<modelsFlag.length;i++){
			if(modelsFlag[i] == model){
				currModel = i;
				music_model.setImageResource(modelsPic[i]);
			}
		}
		local_back = (ImageView) findViewById(R.id.local_back);
		mviewpager = (ViewPager) findViewById(R.id.mviewpager);
		pb = (SeekBar) findViewById(R.id.playback_seekbar2);
		play_btn_play = (ImageView) findViewById(R.id.play_btn_play);
		tv_currentTime = (TextView) findViewById(R.id.currentTime);
		tv_totalTime = (TextView) findViewById(R.id.totalTime);
		btn_play_next = (ImageView) findViewById(R.id.btn_play_next);
		btn_play_prev = (ImageView) findViewById(R.id.btn_play_prev);
		playMusicList = (ImageView) findViewById(R.id.playMusicList);
		tab_first = (ImageView) findViewById(R.id.tab_first);
		tab_second = (ImageView) findViewById(R.id.tab_second);
		tab_third = (ImageView) findViewById(R.id.tab_third);
		adapter = new MFragmentPagerAdapter(getSupportFragmentManager());
	}



	/**
	 * 更新显示seek progress的handler
	 */
	Handler mHandler = new Handler(){
		// The message contents are ignored; each message re-reads the service's position and
		// duration and pushes them to the time labels, the seek bar and the lyric page.
		public void handleMessage(Message msg) {
			refreshSeekBar(ms.position(),ms.duration());
			play_lyric.refreshSeekProgress(ms.position(),ms.duration());
		};
	};
	/**
	 * 绑定Service
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("zh", "onServiceDisconnected");
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 获得通信管道
			MediaService.Ibinder bin=(MediaService.Ibinder)service;
			ms=bin.getService();
		}
	};
	
	/**
	 * Called by the receiver with the song taken from the latest broadcast, so the labels and the
	 * main page's song text change together.
	 */
	public void refreshUI(int position,int duration, LocalMusic music){
		refreshSeekBar(position, duration);
		play_Main.setSingerNameAndSongName(music);
	}
	/**
	 * 刷新时间,将毫秒转换为分钟
	 * @param currentTime
	 * @param totalTime
	 */
	private void refreshSeekBar(int currentTime,int totalTime) {
		// Example: 245000 ms gives 245 s, then 4 min and 5 s, shown as "04:05"; integer division
		// drops the leftover milliseconds.
		int totalMinute = totalTime/1000/60;
		int totalSecond = (totalTime/1000) %60;
		String totalTimeString = String.format("%02d:%02d", totalMinute, totalSecond);
		tv_totalTime.setText(totalTimeString);
		int currMinute = (currentTime/1000)/60;
		int currSecond = (currentTime/1000) %60;
		String curTimeString = String.format("%02d:%02d", currMinute, currSecond);
		tv_currentTime.setText(curTimeString);
		// Progress is set from the service position, in the same units as the max that onReceive
		// sets from ms.duration().
		pb.setProgress(ms.position());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_back:
			this.finish();
			break;
		case R.id.playMusicList:
			Intent playListIntent = new Intent(this, PlayListActivity.class);
			startActivity(playListIntent);
			break;
		case R.id.music_model://播放模式改变
			// Steps to the next mode, and the last index wraps back to 0.
			int addModel = currModel + 1;
			Utils.showLog(addModel);
			if(addModel >= modelsFlag.length)
				addModel = 0;
			currModel = addModel;
			music_model.setImageResource(modelsPic[currModel]);
			MediaService.setPlayModel(modelsFlag[currModel]);
			Toast.makeText(this, modelName[currModel], Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_play_prev:
			//发送播放控制广播
			Intent prevIntent = new Intent();
			prevIntent.setAction(CONTROL_BROADCAST_NAME);
			prevIntent.putExtra("flag", PREV);
			sendBroadcast(prevIntent);
			break;
		case R.id.play_btn_play:
			//发送播放控制广播
			Intent pauseIntent = new Intent();
			pauseIntent.setAction(CONTROL_BROADCAST_NAME);
			// This button sends PAUSE whatever the current state; the play or pause icon itself is
			// set by the MPS_* cases in the receiver.
			pauseIntent.putExtra("flag", PAUSE);
			sendBroadcast(pauseIntent);
			break;
		case R.id.btn_play_next:
			//发送播放控制广播
			Intent nextIntent = new Intent();
			nextIntent.setAction(CONTROL_BROADCAST_NAME);
			nextIntent.putExtra("flag", NEXT);
			sendBroadcast(nextIntent);
			break;
		case R.id.music_share:
			// music begins as an empty LocalMusic and becomes null only if a broadcast bundle
			// holds no "fenmetor" entry.
			if(music != null)
				WXUtils.wechatShare(1, music);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解除绑定服务
		unbindService(conn);
		//停止服务
		stopService(intent);
		//解除注册广播
		unregisterReceiver(msd);
		//停止时间计数器
		if(timerUtils != null && timerUtils.getState()){
			timerUtils.stopTimer();
		}
	}
	/**定义广播接收器**/
	LocalMusic music = new LocalMusic();
	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Falls back to -1 when the broadcast carries no state extra.
			int playState = intent.getIntExtra(PLAY_STATE_NAME, -1);
			Bundle bundle = intent.getBundleExtra("fenmetor");
			// Broadcasts without a bundle keep the previous song.
			if(bundle != null){
				music = (LocalMusic) bundle.getSerializable("fenmetor");
				play_Main.setFaviorteState(music);
				singerIntro.setmusic(music);
			}
			if(ms != null){
				// The bar's scale is the service duration, so position updates and the seekTo on
				// release use the same units.
				pb.setMax(ms.duration());
				//----------刷新UI-----------
				refreshUI(ms.position(), ms.duration(),music);
			}
			switch (playState) {
			// States that end playback or lack a file stop the timer so the bar freezes, and
			// states that start playback start it; the getState checks keep a second timer from
			// being started.
			case MPS_INVALID:
				if(timerUtils.getState())//停止进度条刷新
					timerUtils.stopTimer();
				play_lyric.setPlaying(false);
				Toast.makeText(getApplicationContext(), R.string.mps_invalid, Toast.LENGTH_SHORT).show();
				break;
			case MPS_PREPARE:
				if(!timerUtils.getState())//启动进度条刷新
					timerUtils.startTimer();
				play_lyric.setPlaying(true);
				play_btn_play.setImageResource(R.drawable.player_pause);
				break;
			case MPS_PLAYING:
				if(!timerUtils.getState())//启动进度条刷新
					timerUtils.startTimer();
				play_lyric.setPlaying(true);
				// The lyric page reloads lyrics for the current song on both playing and pause.
				play_lyric.loadLyric(music);
				play_btn_play.setImageResource(R.drawable.player_pause);
				break;
			case MPS_PAUSE:
				play_btn_play.setImageResource(R.drawable.player_play);
				play_lyric.setPlaying(false);
				play_lyric.loadLyric(music);
				SPSStore.loadSongPic(music);
				break;
			case MPS_NOFILE:
				if(timerUtils.getState())//停止进度条刷新
					timerUtils.stopTimer();
				play_lyric.setPlaying(false);
				Toast.makeText(getApplicationContext(), R.string.mps_nofile, Toast.LENGTH_SHORT).show();
				break;
			// This state only halts the timer; the icons and the lyric state are left as they
			// were.
			case MPS_BEFORE_PREPARE:
				if(timerUtils.getState())//停止进度条刷新
					timerUtils.stopTimer();
				break;
			}
		}
	}

	class MFragmentPagerAdapter extends FragmentPagerAdapter {
		public MFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances from list rather than creating new fragments.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int pos) {
		// Highlights the dot of the selected page; page 1 dims both outer dots, while pages 0 and
		// 2 dim only the middle one.
		switch(pos){
		case 0:
			tab_first.setImageResource(R.drawable.dot_focused);
			tab_second.setImageResource(R.drawable.dot_normal);
			break;
		case 1:
			tab_first.setImageResource(R.drawable.dot_normal);
			tab_second.setImageResource(R.drawable.dot_focused);
			tab_third.setImageResource(R.drawable.dot_normal);
			break;
		case 2:
			tab_third.setImageResource(R.drawable.dot_focused);
			tab_second.setImageResource(R.drawable.dot_normal);
			break;
		}
	}
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Holds the latest position while dragging, so the seek happens once on release rather
		 * than at every step.
		 */
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			this.progress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in the units of the bar's max, which onReceive sets from ms.duration().
			ms.seekTo(progress);
		}
	}
}
