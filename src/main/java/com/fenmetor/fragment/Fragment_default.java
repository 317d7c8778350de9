/*
 * Lists the songs that LatestInfoDao returns and plays the one tapped. onCreateView inflates the
 * layout, takes the hosting activity and runs initView, initData and initListener in that order,
 * because the data step needs lv_main and the listener step needs both views. A tap sends a play
 * broadcast carrying the LocalMusic under the "fenmetor" key; the back arrow pops the back stack.
 */
package com.fenmetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.List;

public class Fragment_default extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private MainActivity  mainActivity;
	private View v;
	private ListView lv_main;
	private ImageView backArrow;
	private TextView title;
	/**
	 * Filled once per view creation by initData; MyAdapter and onItemClick both index it by the
	 * same positions, and getCount treats null as empty.
	 */
	private List<LocalMusic> list;
	//定义LatestInfoDao;
	LatestInfoDao lindao = null;
	

	public Fragment_default(){
	}

	public Fragment_default(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_latest, container, false);
		mainActivity = (MainActivity) getActivity();
		// 初始化方法
		initMethod();
		return v;
	}

	private void initMethod() {
		// 初始化view
		initView();
		// 初始化数据
		initData();
		// 初始化监听
		initListener();
	}


	private void initView() {
		lv_main = (ListView) v.findViewById(R.id.lv_main);
		backArrow = (ImageView) v.findViewById(R.id.backArrow);
		title = (TextView) v.findViewById(R.id.title);
		title.setText("默认列表");
	}


	private void initData() {

		// A new DAO each time the view is built, so returning to this screen re-reads the data
		// instead of keeping the old list.
		lindao = new LatestInfoDao(getActivity());
		list = lindao.getData();
		// Built after list is loaded; the adapter reads list directly rather than holding a copy
		// of its own.
		MyAdapter adapter = new MyAdapter(getActivity());
		lv_main.setAdapter(adapter);
		
	}

	private void initListener() {
		backArrow.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backArrow:
			// Undoes the activity's latest back-stack transaction; with an empty stack nothing
			// happens.
			FragmentManager manager = mainActivity.getSupportFragmentManager();
			manager.popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows map one to one onto list, so the tapped position is the list index.
		LocalMusic music = list.get(position);
		Log.i("zh", "music:"+music.get_ID() + "  title" + music.getDATA());
		
		Intent intent = new Intent();
		intent.setAction(IContants.PLAY_BROADCAST_NAME);
		intent.putExtra("fenmetor", music);
		// 2003 tells the receiver the song came from this list. Search sends 2002 with the same
		// action and the same "fenmetor" key.
		intent.putExtra(IContants.FLAGS, IContants.FLAGS_LOCAL_MUSIC);
		mainActivity.sendBroadcast(intent);
		
		
	}
	
	public  class  MyAdapter extends BaseAdapter{
		LayoutInflater  inflater;
		
		public MyAdapter(){
			super();
		}
		
		public MyAdapter(Context context){
			//初始化inflater
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			
			// A null result from the DAO shows an empty list instead of failing.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  holder;
			// Only new rows inflate layout_song_item; recycled rows bring their ViewHolder in the
			// tag, so the lookups run once per row view.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.layout_song_item, null);
				//初始化holder
				holder = new ViewHolder();
				holder.songname = (TextView) convertView.findViewById(R.id.tv_songname);
				holder.singername = (TextView) convertView.findViewById(R.id.tv_singer_name);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
				
			}
			LocalMusic localMusic=list.get(position);
			holder.songname.setText(localMusic.getTITLE());
			holder.singername.setText(localMusic.getARTIST());
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's two text views so getView skips findViewById on recycled rows.
	 */
	public  static class ViewHolder{
		TextView  songname;
		TextView  singername;
	}
	
	
}
