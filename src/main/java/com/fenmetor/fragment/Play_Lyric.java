/*
 * Shows the current song's lyrics in a list that follows playback. loadLyric tries the song's
 * stored lyric path first. If that fails, it looks for a .lrc file in an "lrc" folder two levels
 * above the song file, or it starts a web search in an AsyncTask. Any path found is handed to
 * LyricLoadHelper, whose listener fills LyricAdapter and scrolls to the current sentence.
 * refreshSeekProgress passes the playback time to the helper. A receiver on REFRESHLISTENER
 * reloads lyrics when a new song arrives with flag 0. Tapping the empty view opens a dialog to
 * search by typed artist and title.
 */
package com.fenmetor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ldw.music.lrc.LyricDownloadManager;
import com.ldw.music.lrc.LyricLoadHelper;
import com.fenmetor.adapter.LyricAdapter;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.futuremusic.entity.LyricSentence;

import java.io.File;
import java.util.List;

/***
 * 歌词模块的控制
 * 
 */
public class Play_Lyric extends Fragment implements IContants, View.OnClickListener {
	private LyricAdapter mLyricAdapter;
	private View view;
	private LocalMusic music;
	private Activity activity;
	private ListView mLrcListView;
	private TextView mLrcEmptyView;

	private int mScreenWidth;

	/*** 该对象控制歌词的下载和显示等 */
	private LyricLoadHelper mLyricLoadHelper;
	/** 歌词下载管理器 */
	private LyricDownloadManager mLyricDownloadManager;
	private boolean mIsLyricDownloading = false;
	/** 是否正在放歌 */
	private boolean isPlaying = false;

	private RefreshLyricReceiver refreshReciver;
	private MusicInfoDao mindao;
	private LatestInfoDao lindao;

	private final String TAG = "zh2";

	/**
	 * The DAOs, the download manager and the receiver are all built from the activity passed in
	 * here, before any view exists.
	 */
	public Play_Lyric(Activity activity) {
		this.activity = activity;
		refreshReciver = new RefreshLyricReceiver();
		mindao = new MusicInfoDao(activity);
		lindao = new LatestInfoDao(activity);
		mLyricDownloadManager = new LyricDownloadManager(activity);

	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver done in initView.
		activity.unregisterReceiver(refreshReciver);
	}

	class RefreshLyricReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 0, which carries the song as a Serializable "fenmetor" extra, triggers a
			// lyric load.
			int flag = intent.getIntExtra(FLAGS, -1);
			switch (flag) {
			case 0:
				LocalMusic music = (LocalMusic) intent
						.getSerializableExtra("fenmetor");
				if (music != null) {
					loadLyric(music);
				}
				break;

			default:
				break;
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.play_lyric, container, false);
		initMethod();
		// 视图重建时重新加载当前歌曲的歌词
		if (music != null) {
			loadLyric(music);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESHLISTENER);
		// Registered here, so it happens on every view creation. onDestroy undoes it.
		getActivity().registerReceiver(refreshReciver, filter);
		/***
		 * 歌词部分的数据初始化啥滴了
		 */
		mLyricAdapter = new LyricAdapter(activity);
		mLrcListView = (ListView) view.findViewById(R.id.lyricshow);
		mLrcEmptyView = (TextView) view.findViewById(R.id.lyric_empty);
		mLrcListView.setAdapter(mLyricAdapter);
		// The empty view shows while the adapter has no sentences, and it is also the tap target
		// for the search dialog.
		mLrcListView.setEmptyView(mLrcEmptyView);
		mLrcListView.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), android.R.anim.fade_in));
		// A fresh helper is made for each view, and mLyricListener is attached before any load.
		mLyricLoadHelper = new LyricLoadHelper();
		mLyricLoadHelper.setLyricListener(mLyricListener);
		/*** 获取屏幕宽度 */
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Used only to size the search dialog.
		mScreenWidth = metric.widthPixels;
	}

	private void initListener() {
		mLrcEmptyView.setOnClickListener(this);
	}

	private void initData() {

	}

	/*** 歌词回调处理，歌词加载完成和歌词播放句子变化时的回调 */
	private LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener() {

		@Override
		public void onLyricSentenceChanged(int indexOfCurSentence) {
			// Highlights the sentence, then scrolls it to half the list height from the top over
			// 500 ms. For example, with an 800 px list the sentence settles 400 px down.
			mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
			mLyricAdapter.notifyDataSetChanged();
			/***
			 * indexOfCurSentence 表示 歌词scrollview所在的位置 ，
			 * 
			 */
			mLrcListView.smoothScrollToPositionFromTop(indexOfCurSentence,
					mLrcListView.getHeight() / 2, 500);
		}

		@Override
		public void onLyricLoaded(List<LyricSentence> lyricSentences, int index) {
			// A null result leaves the lyrics already shown unchanged.
			if (lyricSentences != null) {
				mLyricAdapter.setLyric(lyricSentences);
				mLyricAdapter.setCurrentSentenceIndex(index);
				mLyricAdapter.notifyDataSetChanged();
			}

		}

	};

	/**
	 * 加载歌词
	 */
	public void loadLyric(LocalMusic playingSong) {
		// Stored even when null. The dialog and LyricDownloadAsyncTask both read this field.
		music = playingSong;
		if (playingSong != null) {
			String lyricFilePath = playingSong.getLrcLink();
			Log.i(TAG, "lyricFilePath" + lyricFilePath);
			if (!TextUtils.isEmpty(lyricFilePath)) {
				// 已记录歌词路径，直接读取
				boolean loadLyric = mLyricLoadHelper.loadLyric(lyricFilePath);
				// A stored path that loads ends the search here. An empty or failing path falls
				// through to the title checks below.
				if (loadLyric)// 获取歌词成功
					return;
			}
			// With a title, the local-file search runs, and it starts a web search only when the
			// song has no file path. Without a title, the web search starts at once.
			if (!TextUtils.isEmpty(playingSong.getTITLE())) {
				loadLyricByHand(playingSong.getDATA(), playingSong.getTITLE(),
						playingSong.getARTIST());
			} else {
				mIsLyricDownloading = true;
				new LyricDownloadAsyncTask().execute(playingSong.getTITLE(),
						playingSong.getARTIST());
			}
		}
	}

	/***
	 * 此为加载歌词的主要节奏 这里缺了一个判定 路径歌词冲突的情况
	 * 
	 * @param fileData
	 * @param musicName
	 * @param artist
	 */
	private boolean loadLyricByHand(String fileData, String musicName,
			String artist) {
		if (!TextUtils.isEmpty(fileData)) {
			// Needs at least two '/' in the path, or substring gets -1 and throws. Example:
			// "/sdcard/music/pop/a.mp3" gives "/sdcard/music/pop", then "/sdcard/music", and
			// finally "/sdcard/music/lrc/<title>.lrc".
			String songDic = fileData.substring(0, fileData.lastIndexOf("/"));
			String dic = songDic.substring(0, songDic.lastIndexOf("/"));
			String lyricFilePath = dic + "/lrc/" + musicName + ".lrc";
			File lyricfile = new File(lyricFilePath);
			Log.i(TAG, "lyricfile" + lyricFilePath);
			if (lyricfile.exists()) {
				Log.i(TAG, "loadLyric()--->" + "本地有歌词，直接读取");
				mLyricLoadHelper.loadLyric(lyricFilePath);

				// The found path is saved on the song and in both tables, so the next loadLyric
				// takes the fast path. A PlayListChangeReceiverAction broadcast then announces the
				// change.
				music.setLrcLink(lyricFilePath);
				mindao.updateFaviorte(music);
				lindao.update(music);
				Intent intent = new Intent();
				intent.setAction(PlayListChangeReceiverAction);
				getActivity().sendBroadcast(intent);
				return true;
			} else {
				// 本地无歌词
				mLyricLoadHelper.loadLyric(null);
			}
		} else {
			// An empty file path (the dialog passes "") goes straight to the web search.
			mIsLyricDownloading = true;
			Log.i(TAG, "loadLyric()--->" + "本地无歌词，尝试从网络获取");
			new LyricDownloadAsyncTask().execute(musicName,
					artist);
		}
		// Returned after a missing local file and after starting a web search alike. Only a found
		// local file returns true.
		return false;
	}

	/**
	 * 从网络加载歌词
	 */
	class LyricDownloadAsyncTask extends AsyncTask<String, Void, String> {
		/** The song playing when the search starts: the result is saved to it, even if another plays by then. */
		private final LocalMusic song = music;

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. params are title then artist.
			String lyricFilePath = mLyricDownloadManager.searchLyricFromWeb(params[0],
					params[1], song.getTITLE());
			// Cleared on the worker thread, before onPostExecute runs.
			mIsLyricDownloading = false;
			return lyricFilePath;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "网络获取歌词完毕，歌词保存路径:" + result);
			// Runs on the main thread. Whatever path the search returned is stored, saved and
			// loaded as is.
			song.setLrcLink(result);
			// 更新数据到新歌单
			mindao.updateFaviorte(song);
			lindao.update(song);
			mLyricLoadHelper.loadLyric(result);
		}
	}

	/**
	 * 歌词滚动 通过进度来控制歌词的显示进度。
	 * 
	 * @param curTime
	 * @param totalTime
	 */
	public void refreshSeekProgress(int curTime, int totalTime) {
		// Only curTime is used. The helper works out which sentence is current from it.
		mLyricLoadHelper.notifyTime(curTime);
	}

	/**
	 * 显示设置歌词dialog
	 */
	private void showLrcDialog() {
		View view = View.inflate(getActivity(), R.layout.lrc_dialog, null);
		// The dialog is kept 40 px narrower than the screen.
		view.setMinimumWidth(mScreenWidth - 40);
		final Dialog dialog = new Dialog(getActivity(), R.style.lrc_dialog);
		final Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		final Button cancleBtn = (Button) view.findViewById(R.id.cancel_btn);
		final EditText artistEt = (EditText) view.findViewById(R.id.artist_tv);
		final EditText musicEt = (EditText) view.findViewById(R.id.music_tv);
		// Pre-filled from the current song, so music must be non-null, which onClick checks before
		// calling this.
		artistEt.setText(music.getARTIST());
		musicEt.setText(music.getTITLE());
		View.OnClickListener btnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == okBtn) {
					String artist = artistEt.getText().toString().trim();
					// This local shadows the music field inside the listener.
					String music = musicEt.getText().toString().trim();
					if (TextUtils.isEmpty(artist) || TextUtils.isEmpty(music)) {
						Toast.makeText(getActivity(), "歌手和歌曲不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// The empty file path forces the web branch of loadLyricByHand. The dialog
						// closes only after both fields are non-empty.
						loadLyricByHand("", music, artist);
						dialog.dismiss();
					}
				} else if (v == cancleBtn) {
					dialog.dismiss();
				}
			}
		};
		okBtn.setOnClickListener(btnListener);
		cancleBtn.setOnClickListener(btnListener);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyric_empty:
			// 有当前歌曲时,弹出歌词Dialog
			if (music!=null) {
				showLrcDialog();
			}
			break;
		default:
			break;
		}
	}
}
