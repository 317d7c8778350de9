/*
 * Lists the albums stored by AlbumInfoDao, one row per album showing its name and song count, and
 * opens a MusicList fragment for an album when its row is tapped. onCreateView inflates the
 * layout, builds the adapter, loads DAO data into localMusic and only then binds the adapter;
 * onResume reloads and refreshes. The adapter keeps no copy of the data and reads the fragment's
 * localMusic field on every callback, so replacing that field and notifying is how the list
 * changes.
 */
package com.fenmetor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.AlbumInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class LM_tab_album extends Fragment {
	private View v;
	private ListView lvMain;
	/**
	 * Starts empty, so the adapter reports zero rows until the DAO reports stored data.
	 */
	private List<AlbumInfo> localMusic = new ArrayList<AlbumInfo>();
	AlbumInfoDao dao;
	private MusicAdapter adapter;

	private MainActivity mainActivity;

	/**
	 * Row clicks reach the fragment manager through mainActivity. onCreateView sets it to the
	 * hosting activity, also when the framework re-creates this fragment.
	 */
	public LM_tab_album(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public LM_tab_album() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.lm_tab_album, container, false);
		// The cast requires the hosting activity to be a MainActivity.
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return v;
	}

	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		lvMain = (ListView) v.findViewById(R.id.tab_album_lvmain);
		adapter = new MusicAdapter(getActivity());
	}

	private void initData() {
		dao = new AlbumInfoDao(getActivity());
		// With no stored data, localMusic keeps its current value, which here is the empty list.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
	}

	private void initListener() {
		lvMain.setAdapter(adapter);
	}

	/**
	 * Swaps the list the adapter reads from, then asks the ListView to rebind its rows.
	 */
	public void notifyDataSetChanged(List<AlbumInfo> localMusic) {
		this.localMusic = localMusic;
		adapter.notifyDataSetChanged();
	}

	class MusicAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private MusicList ml;

		public MusicAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is passed in for reuse; its child views are
			// cached in a SingerHolder tag so later binds skip findViewById.
			SingerHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lm_tab_music_lvitem,
						null);
				holder = new SingerHolder();
				holder.tv_songname = (TextView) convertView
						.findViewById(R.id.tab_music_songname);
				holder.tv_singername = (TextView) convertView
						.findViewById(R.id.tab_music_singername);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (SingerHolder) convertView.getTag();
			}
			holder.iv_state.setVisibility(View.GONE);
			final AlbumInfo albumInfo = localMusic.get(position);
			// The second text line holds the count, so an album with 12 songs reads "12首歌"; the
			// first line holds the album name.
			holder.tv_singername.setText(albumInfo.getCount() + "首歌");
			holder.tv_songname.setText(albumInfo.getAlbum());

			// The listener is set again on every bind, so a recycled row opens the album now at
			// this position rather than the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ml = new MusicList(IContants.ALBUM, albumInfo.getAlbumId() + "",
							mainActivity);
					FragmentTransaction transaction = mainActivity
							.getSupportFragmentManager().beginTransaction();
					// Puts the song list into main_zhanwei and records the change on the back
					// stack, so Back returns to this list.
					transaction.replace(R.id.main_zhanwei, ml);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			return convertView;
		}

	}

	public static class SingerHolder {
		ImageView iv_state;
		TextView tv_songname;
		TextView tv_singername;
	}

	@Override
	public void onResume() {

		super.onResume();

		// dao is set in onCreateView, which runs before onResume. Reloading here picks up DAO
		// changes made while paused; with no stored data the previous list is shown again.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
		notifyDataSetChanged(localMusic);
	}

}
