/*
 * Lists the stored favourite songs in a ListView and queries them again each time the fragment
 * resumes, so changes to the stored favourites show on return. onCreateView inflates the layout
 * and runs initView, initData and initListener in order, and initData creates the DAO and adapter
 * that onResume later reuses. The adapter reads the fragment's list field on every call, so
 * replacing that field and calling notifyDataSetChanged is enough to refresh the rows.
 */
package com.fenmetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetor.constants.IContants;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.List;

/**
 * Shows the songs returned by selectByFromAndId(FAVIORTE, "1"). Tapping a row broadcasts it for
 * playback, and the back arrow pops the fragment back stack.
 */
public class Fragment_faviorte extends Fragment implements View.OnClickListener,IContants,AdapterView.OnItemClickListener{
	/**
	 * Kept as a field because onResume queries it again.
	 */
	MusicInfoDao mindao=null;
	private MainActivity mainActivity;
	public Fragment_faviorte() {
	}
	/**
	 * The activity passed here is overwritten in onCreateView by getActivity().
	 */
	public Fragment_faviorte(MainActivity mainActivity) {
		this.mainActivity=mainActivity;
	}
	
	private ListView lv_main;
	private List<LocalMusic> list;
	private ImageView backArrow;
	private TextView title;
	private View v;
	private MyAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.fragment_faviorte, container, false);
		mainActivity=(MainActivity) getActivity();
		initMethod();
		return v;
	}
	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		lv_main=(ListView) v.findViewById(R.id.lv_main);
		backArrow = (ImageView) v.findViewById(R.id.backArrow);
		title=(TextView) v.findViewById(R.id.title);
		title.setText("我的喜欢");
	}

	private void initData() {
		mindao=new MusicInfoDao(getActivity());
		// FAVIORTE and the other unqualified constants come from implementing IContants.
		list=mindao.selectByFromAndId(FAVIORTE, "1");
		adapter=new MyAdapter(getActivity());
		lv_main.setAdapter(adapter);
	}
	private void initListener() {
		backArrow.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
	}
	public class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public MyAdapter(){}
		public MyAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// A null list from the DAO shows as zero rows instead of throwing.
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
			ViewHolder holder=null;
			// Rows are inflated only when the ListView has none to recycle; reused rows keep their
			// ViewHolder in the tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.layout_song_item, null);
				holder=new ViewHolder();
				holder.songname=(TextView) convertView.findViewById(R.id.tv_songname);
				holder.singername=(TextView) convertView.findViewById(R.id.tv_singer_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			LocalMusic localMusic=list.get(position);
			holder.songname.setText(localMusic.getTITLE());
			holder.singername.setText(localMusic.getARTIST());
			return convertView;
		}
	}
	public static class ViewHolder{
		TextView songname;
		TextView singername;
	}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backArrow:
				// Pops the newest back-stack entry of the activity's support fragment manager; an
				// empty stack leaves the screen as it is.
				FragmentManager manager=mainActivity.getSupportFragmentManager();
				manager.popBackStack();
				break;
			default:
				break;
			}
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is added to this ListView, so position maps straight to the list index.
		LocalMusic model=list.get(position);
		Intent intent=new Intent();
		intent.setAction(PLAY_BROADCAST_NAME);
		// The whole LocalMusic travels under "fenmetor" with flag 2003, the same flag the other
		// stored-list fragments use.
		intent.putExtra("fenmetor", model);
		intent.putExtra(FLAGS, FLAGS_LOCAL_MUSIC);
		getActivity().sendBroadcast(intent);
	}
	@Override
	public void onResume() {
		// onResume also runs on first display, right after onCreateView, so the query in initData
		// is repeated once then; mindao is already set by that time.
		super.onResume();
		list=mindao.selectByFromAndId(FAVIORTE, "1");
		// The adapter holds no copy of the rows, so notifying it after replacing list is enough
		// for the new query to show.
		adapter.notifyDataSetChanged();
	}

}
