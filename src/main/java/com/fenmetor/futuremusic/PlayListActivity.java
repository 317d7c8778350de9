/*
 * Shows the play list read from LatestInfoDao and lets the user play an entry or clear the whole
 * list. onCreate finds the views, then loads the data, then wires the listeners. The loaded list
 * sits in an activity field that the inner adapter reads directly, so both share it. Tapping a row
 * broadcasts the chosen LocalMusic with a local-music flag for a receiver to play. Clearing
 * deletes the stored rows, nulls the list and broadcasts a play-list-changed action.
 */
package com.fenmetor.futuremusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fenmetor.futuremusic.entity.LocalMusic;

import java.util.List;

public class PlayListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, IContants {

	private TextView title;
	private TextView clear;
	private ImageView close;
	ListView lv_main;
	private MyAdapter adapter;
	private List<LocalMusic> list;
	LatestInfoDao lindao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list);
		initMethod();
	}

	// 初始化
	private void initMethod() {
		// The order matters: initData sets its adapter on lv_main, found in initView, and
		// initListener needs close, clear and lv_main already set.
		initView();
		initData();
		initListener();
	}

	// 初始化控件
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		clear = (TextView) findViewById(R.id.clear);
		close = (ImageView) findViewById(R.id.local_back);
		lv_main = (ListView) findViewById(R.id.lv_main);
		title.setText("播放列表");
	}

	private void initData() {
		lindao = new LatestInfoDao(this);
		// The list is read only once here, so the screen does not see later changes to the stored
		// rows until the activity is created again.
		list = lindao.getData();
		adapter = new MyAdapter(this);
		lv_main.setAdapter(adapter);
	}

	private void initListener() {
		close.setOnClickListener(this);
		clear.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_back:
			finish();
			break;
		case R.id.clear:
			// 删除 全部数据
			lindao.deleteData();
			// Setting the field to null, rather than emptying it, makes getCount report 0, so
			// notifyDataSetChanged below leaves the view empty.
			list = null;
			Intent intent = new Intent();
			intent.setAction(PlayListChangeReceiverAction);
			sendBroadcast(intent);
			adapter.notifyDataSetChanged();

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to a list index because getView fills the rows in list order.
		LocalMusic music = list.get(position);
		Intent intent = new Intent();
		// 用隐式意图--发广播
		intent.setAction(PLAY_BROADCAST_NAME);
		intent.putExtra("fenmetor", music);
		intent.putExtra(FLAGS, FLAGS_LOCAL_MUSIC);
		sendBroadcast(intent);
	}

	public class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter() {
		}

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// This guards against the null set by the clear action.
			return list == null ? 0 : list.size();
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
			ViewHolder holder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.playlist_song_item,
						null);
				holder = new ViewHolder();
				holder.songname = (TextView) convertView
						.findViewById(R.id.tv_songname);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.singername = (TextView) convertView
						.findViewById(R.id.tv_singer_name);
				convertView.setTag(holder);
			} else {
				// A recycled row reuses the holder stored in its tag, so findViewById is not
				// called again.
				holder = (ViewHolder) convertView.getTag();
			}

			LocalMusic localMusic = list.get(position);
			holder.songname.setText(localMusic.getTITLE());
			// Shown numbers start at 1, so the row at position 0 reads "1".
			holder.number.setText((position + 1) + "");
			holder.singername.setText(localMusic.getARTIST());
			return convertView;
		}
	}

	public static class ViewHolder {
		TextView number;
		TextView songname;
		TextView singername;
	}
}
