/*
 * Lists the songs of one selection, loaded from MusicInfoDao by the pair (from, identi), and plays
 * a song on tap by sending a broadcast. The selection travels through the fragment arguments.
 * onCreateView reads it back, then builds the adapter, runs the query and attaches the adapter.
 * The adapter reads the localMusic field on every call, so replacing that list through
 * notifyDataSetChanged(List) and refreshing updates the rows. The back icon pops the host
 * activity's back stack.
 */
package com.fenmetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 对带传入歌单的具体显示和操作
 * 
 */
public class MusicList extends Fragment implements IContants,
		View.OnClickListener {
	private ListView lvMain;
	private MusicAdapter adapter;
	List<LocalMusic> localMusic = new ArrayList<LocalMusic>();
	MusicInfoDao infoDao;
	private ImageView local_back;
	private View v;
	private int from = -1;
	private String identi = null;

	public MusicList() {
	}

	/**
	 * from and identi select which rows initData loads; they are kept as arguments, which the
	 * framework hands to the fragment it re-creates. mainActivity is needed only by the back
	 * button.
	 */
	public MusicList(int from, String identi, MainActivity mainActivity) {
		this.from = from;
		this.identi = identi;
		this.mainActivity = mainActivity;
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putString("identi", identi);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.musiclist, container, false);
		// Read from the arguments rather than the constructor fields, so a re-created instance
		// gets the same selection. getInt gives 0, not -1, when "from" is missing.
		from = getArguments().getInt("from");
		identi = getArguments().getString("identi");
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return v;
	}

	/**
	 * The adapter is created before the data loads. It reads localMusic lazily through getCount,
	 * so the rows show the query result once initListener attaches it.
	 */
	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		lvMain = (ListView) v.findViewById(R.id.tab_music_lvmain);
		local_back = (ImageView) v.findViewById(R.id.local_back);
		adapter = new MusicAdapter(getActivity());
		local_back.setOnClickListener(this);
	}

	private void initData() {
		// Created once per fragment instance and reused when the view is rebuilt.
		if (infoDao == null)
			infoDao = new MusicInfoDao(getActivity());
		// Replaces the list object itself. The adapter reads the field each time, so it sees the
		// new list.
		localMusic = infoDao.selectByFromAndId(from, identi);
	}

	private void initListener() {
		lvMain.setAdapter(adapter);
	}

	/**
	 * Backed directly by the enclosing fragment's localMusic field, with no copy of its own.
	 */
	class MusicAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MusicAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return localMusic.size();
		}

		@Override
		public Object getItem(int position) {
			return localMusic.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once, and its child views are cached in the tag. Recycled rows
			// then skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.lm_tab_music_lvitem, null);
				holder = new ViewHolder();
				holder.tv_songname = (TextView) convertView
						.findViewById(R.id.tab_music_songname);
				holder.tv_singername = (TextView) convertView
						.findViewById(R.id.tab_music_singername);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below holds the song for this position.
			final LocalMusic music = localMusic.get(position);
			holder.tv_singername.setText(music.getARTIST());
			holder.tv_songname.setText(music.getTITLE());
			// State 3 and state 2 each get their own icon. Any other value shows none, also on a
			// recycled row.
			if (music.getState() == LocalMusic.STATE_CACHE) {
				holder.iv_state
						.setBackgroundResource(R.drawable.myplaylist_finished);
			} else if (music.getState() == LocalMusic.STATE_OFFLINE) {
				holder.iv_state
						.setBackgroundResource(R.drawable.myplaylist_local);
			} else {
				holder.iv_state.setBackgroundResource(0);
			}
			// A listener is set on each bind, so a recycled row plays the song it now shows, not
			// the song it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(PLAY_BROADCAST_NAME);
					// The whole LocalMusic goes as the "fenmetor" extra, and FLAGS marks it as a
					// local-music play request.
					intent.putExtra("fenmetor",
							music);
					intent.putExtra(FLAGS, FLAGS_LOCAL_MUSIC);
					getActivity().sendBroadcast(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * 列表项的视图缓存
	 * 
	 */
	public static class ViewHolder {
		TextView tv_songname;// 歌名
		TextView tv_singername;// 歌手
		ImageView iv_state;// 是否缓存过
	}

	/**
	 * Needs the adapter from initView, so it only works after onCreateView has run.
	 */
	public void notifyDataSetChanged(List<LocalMusic> localMusic) {
		this.localMusic = localMusic;
		adapter.notifyDataSetChanged();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment. Any
	 * message, whatever its what, refreshes the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private MainActivity mainActivity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_back:
			FragmentManager manager = mainActivity.getSupportFragmentManager();
			manager.popBackStack();
			break;
		default:
			break;
		}
	}
}
