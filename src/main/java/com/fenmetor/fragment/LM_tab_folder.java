/*
 * Lists the folders stored by FolderInfoDao, one row per folder with its directory and song count,
 * and opens a MusicList fragment for a folder when its row is tapped. onCreateView inflates the
 * layout, builds the adapter, loads DAO data into localMusic and then binds the adapter; onResume
 * reloads and refreshes. The adapter reads the fragment's localMusic field on each callback
 * instead of holding its own copy, so notifyDataSetChanged swaps that field before telling the
 * list to redraw.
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
import com.fenmetor.db.FolderInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class LM_tab_folder extends Fragment{
	private View v;
	private ListView lvMain;
	/**
	 * Empty until the DAO reports stored data, so the list shows no rows before that.
	 */
	private List<FolderInfo> localMusic = new ArrayList<FolderInfo>();
	FolderInfoDao dao;
	
	private MusicAdapter adapter;

	private MainActivity mainActivity;
	/**
	 * Row clicks reach the fragment manager through mainActivity. onCreateView sets it to the
	 * hosting activity, also when the framework re-creates this fragment.
	 */
	public LM_tab_folder(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	public LM_tab_folder() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.lm_tab_folder, container, false);
		// The cast requires the hosting activity to be a MainActivity.
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return v;
	}
	private void initMethod(){
		initView();
		initData();
		initListener();
	}
	private void initView(){
		lvMain = (ListView) v.findViewById(R.id.tab_folder_lvmain);
		adapter = new MusicAdapter(getActivity());
	}
	private void initData(){
		dao = new FolderInfoDao(getActivity());
		// With no stored data, localMusic keeps its current value, here the empty list.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
	}
	private void initListener(){
		lvMain.setAdapter(adapter);
	}
	
	/**
	 * Replaces the list the adapter reads from, then has the ListView rebind its rows.
	 */
	public void notifyDataSetChanged(List<FolderInfo> localMusic){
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
			// Ids are plain row positions, so they shift whenever the list is replaced.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingerHolder holder = null;
			// A row view is inflated only when none is offered for reuse; its child views are
			// cached in a SingerHolder tag for later binds.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lm_tab_music_lvitem,null);
				holder = new SingerHolder();
				holder.tv_songname = (TextView) convertView.findViewById(R.id.tab_music_songname);
				holder.tv_singername = (TextView) convertView.findViewById(R.id.tab_music_singername);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			}else{
				holder = (SingerHolder) convertView.getTag();
			}
			holder.iv_state.setVisibility(View.GONE);
			final FolderInfo folderInfo = localMusic.get(position);
			holder.tv_singername.setText(folderInfo.getCount()+"首歌");
			// Shows the URL up to its last '/', so "/music/pop/a.mp3" is shown as "/music/pop";
			// the URL must contain a '/' for substring to accept the end index.
			holder.tv_songname.setText(folderInfo.getUrl().substring(0,folderInfo.getUrl().lastIndexOf('/')));

			// Set on every bind so a recycled row opens the folder now at this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The full URL, not the trimmed text shown in the row, is passed with the
					// FOLDER type constant.
					ml = new MusicList(IContants.FOLDER,folderInfo.getUrl(),
							mainActivity);
					FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.main_zhanwei, ml);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			return convertView;
		}
	
	}
	public static class SingerHolder {
		TextView tv_songname;
		TextView tv_singername;
		ImageView iv_state;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// dao exists by now because onCreateView runs before onResume. With no stored data the
		// previous list is redisplayed.
		boolean selectExistData = dao.selectExistData();
		if (selectExistData) {
			localMusic = dao.getData();
		}
		notifyDataSetChanged(localMusic);
	}
}
