/*
 * Main screen that hosts the main fragment and a bottom mini player. onCreate builds the views and
 * hands the context to Utils, WXUtils and SPSStore. It also starts a background scan of
 * MP3_LOCATION for mp3 and aac files, binds MediaService and registers MyBroadCast for
 * BROADCAST_NAME. Player states arrive as broadcasts; the receiver updates the song name,
 * play/pause icon and progress, and starts or stops TimerUtils, whose handler messages read the
 * live position from the bound service. Play/pause and next taps go out as CONTROL_BROADCAST_NAME
 * broadcasts, and tapping the bar opens MusicPlayActivity.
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.fenmetor.Utils.TimerUtils;
import com.fenmetor.Utils.Utils;
import com.fenmetor.Utils.WXUtils;
import com.fenmetor.constants.IContants;
import com.fenmetor.constants.SPSStore;
import com.fenmetor.fragment.Fragment_Main;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.service.MediaService;

import java.io.File;
import java.io.FileFilter;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, IContants {
	private Fragment_Main main;
	private FragmentTransaction transaction;
	private ProgressBar pb;
	private ImageView ac_main_logo;
	private TextView ac_main_musicName;
	private TextView ac_main_pastTime;
	private TextView ac_main_totalTime;
	private ImageView ac_main_control_pause_play;
	private ImageView ac_main_control_next;
	private TimerUtils timerUtils;
	private RelativeLayout clickBoxToDetail;
	/**
	 * Set only in onServiceConnected; the handler, refreshSeekBar and the MPS_PREPARE and
	 * MPS_PLAYING branches call it, so they rely on the binding having completed.
	 */
	private MediaService ms;

	private Intent intent;
	private MyBroadCast msd;

	private TextView tv_mine;
	private TextView tv_musicRoom;
	private TextView tv_search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initMethod();
		intent = new Intent(MainActivity.this, MediaService.class);
		// Binding is asynchronous: ms stays null until onServiceConnected runs, and
		// BIND_AUTO_CREATE creates the service if needed.
		bindService(intent, conn, BIND_AUTO_CREATE);
		msd = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_NAME);
		registerReceiver(msd, filter);

	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// A fresh Fragment_Main is built on every create, but it is only committed when the
		// container is empty.
		main = new Fragment_Main(this);
		// A re-created activity keeps the screens that the framework restored.
		if (getSupportFragmentManager().findFragmentById(R.id.main_zhanwei) == null) {
			transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_zhanwei, main);
			transaction.commit();
		}
		pb = (ProgressBar) findViewById(R.id.playback_seekbar2);

		ac_main_logo = (ImageView) findViewById(R.id.ac_main_logo);
		ac_main_musicName = (TextView) findViewById(R.id.ac_main_musicName);
		ac_main_pastTime = (TextView) findViewById(R.id.ac_main_pastTime);
		ac_main_totalTime = (TextView) findViewById(R.id.ac_main_totalTime);
		ac_main_control_pause_play = (ImageView) findViewById(R.id.ac_main_control_pause_play);
		ac_main_control_next = (ImageView) findViewById(R.id.ac_main_control_next);
		clickBoxToDetail = (RelativeLayout) findViewById(R.id.clickBoxToDetail);
		clickBoxToDetail.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Every message the timer posts to mHandler triggers a progress refresh from the service.
		timerUtils = new TimerUtils(mHandler);
		// 给Utils和WXUtils赋上下文
		Utils.context = this;
		WXUtils.context = this;
		// 给SPSStore工具类赋值上下文
		SPSStore.mContext = MainActivity.this;

		// Runs off the main thread because it lists a folder and scans every match.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 要搜索的文件夹
				File file = new File(MP3_LOCATION);
				if (!file.exists()) {
					Log.i("zh", "bucunzai");
				} else {
					File[] files = file.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							// The extension is taken after the last dot. "song.MP3" yields "MP3"
							// and is rejected, because equals is case-sensitive. A path with no
							// dot gives -1 + 1 = 0, so the whole path is compared and it is
							// rejected.
							int i = (pathname.getAbsolutePath().lastIndexOf(".") + 1);
							if (pathname.getAbsolutePath().substring(i)
									.equals("mp3")
									|| pathname.getAbsolutePath()
											.substring(i).equals("aac")) {
								return true;
							}
							return false;
						}
					});
					// Each accepted mp3 or aac file is passed to Utils.scanFile one at a time.
					for (File f : files) {
						Utils.scanFile(MainActivity.this, f.getAbsolutePath());
					}
				}
			}
		}).start();
	}

	private void initListener() {
		ac_main_control_pause_play.setOnClickListener(MainActivity.this);
		ac_main_control_next.setOnClickListener(MainActivity.this);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Each tick reads the current position and duration straight from the service.
			refreshSeekBar(ms.position(), ms.duration());
		}
	};

	public void showPlayName() {
		ac_main_musicName.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the tabs on every call. A value of 0, 1 or 2 colours mine, music room or search red
	 * and the other two white; any other value leaves the colours unchanged.
	 */
	public void showCheckMenu(int i) {
		tv_mine = (TextView) findViewById(R.id.main_tab_mine);
		tv_musicRoom = (TextView) findViewById(R.id.main_tab_musicRoom);
		tv_search = (TextView) findViewById(R.id.main_tab_search);
		switch (i) {
		case 0:
			tv_mine.setTextColor(getResources().getColor(R.color.red));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.white));
			tv_search.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			tv_mine.setTextColor(getResources().getColor(R.color.white));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.red));
			tv_search.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			tv_mine.setTextColor(getResources().getColor(R.color.white));
			tv_musicRoom.setTextColor(getResources().getColor(R.color.white));
			tv_search.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ms = ((MediaService.Ibinder) service).getService();
		}
	};

	public void refreshUI(int position, int duration, String musicName) {
		Log.i("zh", "position:" + position + "  duration:" + duration);
		ac_main_musicName.setText(musicName);
		refreshSeekBar(position, duration);
	}

	private void refreshSeekBar(int position, int duration) {
		// Milliseconds become mm:ss: 245000 gives 245 s, 4 min and 5 s, shown as "04:05". Minutes
		// are not wrapped, so 3720000 shows "62:00".
		int second = duration / 1000;
		int minute = second / 60;
		second = second % 60;
		String total_time = String.format("%02d:%02d", minute, second);
		ac_main_totalTime.setText(total_time);

		int second_current = position / 1000;
		int minute_current = second_current / 60;
		second_current = second_current % 60;
		String current_time = String.format("%02d:%02d", minute_current,
				second_current);
		ac_main_pastTime.setText(current_time);
		// The bar uses the service's position rather than the position argument; its max comes
		// from duration in MPS_PREPARE, so both values are in milliseconds.
		pb.setProgress(ms.position());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clickBoxToDetail:
			Intent intent = new Intent(MainActivity.this,
					MusicPlayActivity.class);
			startActivity(intent);
			break;
		case R.id.ac_main_control_pause_play:
			Intent pauseIntent = new Intent();
			pauseIntent.setAction(CONTROL_BROADCAST_NAME);
			// The receiver of CONTROL_BROADCAST_NAME reads the int extra "flag" to choose the
			// action.
			pauseIntent.putExtra("flag", PAUSE);
			sendBroadcast(pauseIntent);
			break;
		case R.id.ac_main_control_next:
			Intent nextIntent = new Intent();
			nextIntent.setAction(CONTROL_BROADCAST_NAME);
			nextIntent.putExtra("flag", NEXT);
			sendBroadcast(nextIntent);
			break;
		default:
			break;
		}
	}

	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LocalMusic music = new LocalMusic();
			// Defaults to -1 when the broadcast carries no state extra.
			int state = intent.getIntExtra(PLAY_STATE_NAME, -1);
			// The song travels as a Serializable under "fenmetor", inside a Bundle that is stored
			// under the same key.
			Bundle bundle = intent.getBundleExtra("fenmetor");
			switch (state) {
			case MPS_NOFILE:
				if (timerUtils != null) {
					timerUtils.stopTimer();
				}
				Toast.makeText(getApplicationContext(), R.string.mps_nofile,
						Toast.LENGTH_SHORT).show();
				break;
			case MPS_INVALID:
				if (timerUtils != null) {
					timerUtils.stopTimer();
				}
				Toast.makeText(getApplicationContext(), R.string.mps_invalid,
						Toast.LENGTH_SHORT).show();
				break;
			case MPS_PREPARE:
				// The max is set before any progress is drawn, so later setProgress values scale
				// against the song's length.
				pb.setMax(ms.duration());
				if (bundle != null) {
					music = (LocalMusic) bundle
							.getSerializable("fenmetor");
					showPlayName();
					ac_main_control_pause_play
							.setImageResource(R.drawable.icon_pause_normal);
					refreshUI(ms.position(), ms.duration(),
							music.getTITLE() + "-" + music.getARTIST());
				}
				break;
			case MPS_PLAYING:
				// Starts the periodic refresh; the pause icon is set even when no song bundle came
				// with the broadcast.
				timerUtils.startTimer();
				if (bundle != null) {
					music = (LocalMusic) bundle
							.getSerializable("fenmetor");
					showPlayName();
					refreshUI(ms.position(), ms.duration(),
							music.getTITLE() + "-" + music.getARTIST());
				}
				ac_main_control_pause_play
						.setImageResource(R.drawable.icon_pause_normal);
				break;
			case MPS_PAUSE:
				ac_main_control_pause_play
						.setImageResource(R.drawable.icon_play_normal);
				break;
			case MPS_BEFORE_PREPARE:
				// Stops the timer only if it is running.
				if (timerUtils.getState()) {
					timerUtils.stopTimer();
				}

				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds and stops the service, then removes the receiver and timer so that no more
		// broadcasts or ticks reach this activity.
		unbindService(conn);
		stopService(intent);
		unregisterReceiver(msd);
		timerUtils.stopTimer();
	}
}
