/*
 * Shows one online chart as a paged song list and plays a tapped song. Each load builds a chart
 * request from rankId, pageSize and pageIndex, sends it with xUtils, and parses the JSON into
 * Baidu_Billboard_Info with Jackson. The song list is then posted to a Handler, which appends it
 * to list, refreshes MyAdapter and advances pageIndex. A tap looks up the song's download data by
 * id and broadcasts it as a LocalMusic for playback. The first page loads when the view is
 * created, and later pages load when the XListView calls onLoad.
 */
package com.fenmetor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.example.autolistview.widget.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenmetor.Utils.SongUtils;
import com.fenmetor.Utils.Utils;
import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.Baidu_Billboard_Info;
import com.fenmetor.futuremusic.entity.Baidu_Billboard_Info.Song_Info;
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.futuremusic.entity.Baidu_Download.Data.DownSongInfo;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.interaface.DownLoadInterface;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_Rank_Item extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IContants, XListView.OnLoadListener {
	private View view;
	private XListView rank_lv_main;
	private TextView tv_title;
	private MainActivity mainActivity;

	// 标题
	private String title;
	// 请求数据的uri
	private String uri;

	// listview类型ID
	private int rankId;
	// 当前数据所在页面
	private int currPageIndex;
	// 一页有多少数据
	private int pageSize = 10;
	// 当前页面号
	private int pageIndex = 1;
	private View topView;
	private ImageView backArrow;
	private MyAdapter adapter;

	public Fragment_Rank_Item(String title, int rankId, MainActivity activity) {
		super();
		this.title = title;
		this.rankId = rankId;
		this.mainActivity = activity;
		// kept as arguments, which the framework hands to the fragment it re-creates
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("rankId", rankId);
		setArguments(args);
	}

	public Fragment_Rank_Item() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rank_item, container, false);
		topView = inflater.inflate(R.layout.fragment_rank_item_top, null);
		// Read back from the arguments so that an instance re-created with the no-argument
		// constructor gets the same title and chart type.
		title = getArguments().getString("title");
		rankId = getArguments().getInt("rankId");
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return view;
	}

	private void initMethod() {
		// initView must find the list view before initData attaches the adapter and starts the
		// first load; initListener registers for further loads last.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		rank_lv_main = (XListView) view.findViewById(R.id.rank_item_lv_main);
		tv_title = (TextView) view.findViewById(R.id.title);
		backArrow = (ImageView) view.findViewById(R.id.backArrow);
		backArrow.setOnClickListener(this);
		rank_lv_main.setOnItemClickListener(this);
	}

	private void initData() {
		adapter = new MyAdapter(getActivity());
		rank_lv_main.setAdapter(adapter);
		loadData(1);
		tv_title.setText(title);

	}

	private void initListener() {
		rank_lv_main.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backArrow:
			// Pops the replacement that opened this chart, bringing the previous screen back.
			FragmentManager manager = mainActivity.getSupportFragmentManager();
			manager.popBackStack();
			break;
		default:
			break;
		}
	}

	// song item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes list directly, the same list the adapter draws its rows from.
		final Song_Info song_Info = list.get(position);
		SongUtils.getSongDLFromId(song_Info.getSong_id(),
				new DownLoadInterface() {
					@Override
					public void doNext(Baidu_Download down) {
						Intent intent = new Intent();
						intent.setAction(PLAY_BROADCAST_NAME);
						LocalMusic baimusic = new LocalMusic();
						// Only the first song of the download response is used; its fields fill a
						// LocalMusic marked STATE_ONLINE, with the song link as its data path.
						DownSongInfo songInfo = down.getData().getSongList()
								.get(0);
						baimusic.set_ID(songInfo.getSongId());
						baimusic.setALBUM(songInfo.getAlbumName());
						baimusic.setALBUM_ID(songInfo.getAlbumId());
						baimusic.setARTIST(songInfo.getArtistName());
						baimusic.setDATA(songInfo.getSongLink());
						baimusic.setDURATION(songInfo.getTime());
						baimusic.setFAVIORTE(0);
						baimusic.setSIZE(songInfo.getSize());
						baimusic.setTITLE(songInfo.getSongName());
						// The artist id arrives as text and is parsed to an int here.
						baimusic.setARTIST_ID(Integer.valueOf(songInfo
								.getArtistId()));
						baimusic.setShowLink(songInfo.getSongName());
						baimusic.setSongPicBig(songInfo.getSongPicBig());
						baimusic.setSongPicRadio(songInfo.getSongPicRadio());
						baimusic.setSongPicSmall(songInfo.getSongPicSmall());
						baimusic.setState(LocalMusic.STATE_ONLINE);
						baimusic.setFormat(songInfo.getFormat());
						baimusic.setLrcLink(songInfo.getLrcLink());
						intent.putExtra("fenmetor", baimusic);
						// The broadcast carries the song under the key fenmetor and
						// FLAGS_PLAYMUSICFROMNET as its FLAGS extra.
						intent.putExtra(FLAGS, FLAGS_PLAYMUSICFROMNET);
						mainActivity.sendBroadcast(intent);
					}
				});
	}

	// 上拉加载更多数据
	@Override
	public void onLoad() {
		// Asks for the next page: loadData reads pageIndex, which the handler advanced after the
		// last page arrived.
		loadData(1);

	}

	// 加载数据 uri:加载地址
	private void loadData(final int what) {
		// The offset is (pageIndex - 1) * pageSize, so page 1 asks from 0, page 2 from 10 and page
		// 3 from 20, each for 10 songs.
		uri = "http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.billboard.billList&format=json&size="
				+ pageSize
				+ "&type="
				+ rankId
				+ "&offset="
				+ (pageIndex - 1) * pageSize;
		HttpUtils httpUtils = new HttpUtils();
		// The current time as an extra _ parameter makes every request URL differ, even for the
		// same page.
		httpUtils.send(HttpRequest.HttpMethod.GET, uri + "&_="
				+ System.currentTimeMillis(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ObjectMapper mapper = new ObjectMapper();
						try {
							// On a parse error no message is sent, so list and pageIndex stay as
							// they were; the list leaves its loading state so a later load can retry.
							Baidu_Billboard_Info readValue = mapper.readValue(
									arg0.result, Baidu_Billboard_Info.class);
							List<Song_Info> song_list = readValue
									.getSong_list();
							// The list is handed to the handler rather than applied here, so list,
							// adapter and pageIndex change only in handleMessage.
							Message msg = new Message();
							msg.what = what;
							msg.obj = song_list;
							handler.sendMessage(msg);
							Log.i("zh", "发送出去了" + song_list.size());
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("zh", "error:" + e);
							rank_lv_main.onLoadComplete();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Nothing reaches the handler on failure, so pageIndex is unchanged; the
						// list leaves its loading state so a later load can retry.
						Log.i("zh", "onFailure" + arg0 + " arg0:" + arg1);
						rank_lv_main.onLoadComplete();
					}
				});
	}

	/**
	 * Songs appended page by page; MyAdapter and onItemClick both index into it.
	 */
	List<Song_Info> list = new ArrayList<Baidu_Billboard_Info.Song_Info>();

	public class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter() {
			super();
		}

		public MyAdapter(Context context) {
			super();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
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
			ViewHolder holder = null;
			// Row views are reused: a fresh one is inflated and given a ViewHolder, and a recycled
			// one brings its holder back through the tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.layout_song_item, null);
				holder = new ViewHolder();
				holder.songname = (TextView) convertView
						.findViewById(R.id.tv_songname);
				holder.singername = (TextView) convertView
						.findViewById(R.id.tv_singer_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Song_Info song_Info = list.get(position);
			holder.songname.setText(song_Info.getTitle());
			holder.singername.setText(song_Info.getArtist_name());
			return convertView;
		}
	}

	/**
	 * Caches the two text views of a song row.
	 */
	public static class ViewHolder {
		TextView songname;
		TextView singername;
	}

	/**
	 * 使用handler更新界面数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not read, so every message is appended whatever page it came from.
			List<Song_Info> result = (List<Song_Info>) msg.obj;
			Utils.showLog("accept：" + result);
			Utils.showLog("accept" + result.size());
			// Ends the list's loading state, then appends the page and reports how many rows it
			// brought.
			rank_lv_main.onLoadComplete();
			list.addAll(result);
			rank_lv_main.setResultSize(result.size());
			adapter.notifyDataSetChanged();
			// Advanced only after a page has been appended, so a failed load asks for the same
			// offset again; after the first 10 songs it becomes 2.
			pageIndex++;
		};
	};

}
