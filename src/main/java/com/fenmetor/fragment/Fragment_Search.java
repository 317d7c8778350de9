/*
 * Searches an online catalogue by keyword and lists matching artists ahead of matching songs in
 * one ListView. loadData builds a catalogSug GET request from searchKeyword, parses the JSON reply
 * with Jackson into Baidu_KeyWordSearch and posts it to handler, which replaces the shared list
 * and artist fields and refreshes MyAdapter. The first search runs with a preset keyword when the
 * view is first built; later ones start from the search button, which also opens a progress dialog
 * that handler or the error paths close. Tapping an artist row opens Fragment_from_artist; tapping
 * a song row fetches its download data and broadcasts a play request.
 */
package com.fenmetor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sortlistview.ClearEditText;
import com.lidroid.xutils.BitmapUtils;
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
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.futuremusic.entity.Baidu_KeyWordSearch;
import com.fenmetor.futuremusic.entity.Baidu_KeyWordSearch.ArtistInfoS;
import com.fenmetor.futuremusic.entity.Baidu_KeyWordSearch.SongInfo;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.interaface.DownLoadInterface;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_Search extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, IContants {

	private ClearEditText keyword;
	private ListView search_lv_main;
	private Button search;
	/**
	 * Song results; MyAdapter and onItemClick read it at the positions after the artists, and
	 * handler replaces the reference, not just its contents, on each reply.
	 */
	List<SongInfo> list = new ArrayList<>();
	/**
	 * Artist results, shown at positions 0 to artist.size()-1 ahead of every song.
	 */
	private List<ArtistInfoS> artist=new ArrayList<>();
	private MyAdapter adapter;
	private View view;
	private MainActivity mainActivity;
	private String searchKeyword;
	private String catalogSugUri;
	private int singerLength;

	public Fragment_Search(MainActivity mainActivity) {
		this.mainActivity = mainActivity;

	}

	public Fragment_Search() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_search, container, false);
		mainActivity = (MainActivity) getActivity();
		// 初始化方法
		initMethod();
		return view;
	}

	/**
	 * Order matters: initListener sets the adapter built by initData and registers listeners on
	 * views found by initView.
	 */
	private void initMethod() {
		// 初始化view
		initView();
		// 初始化数据
		initData();
		// 初始化监听
		initListener();
	}

	private void initView() {
		search = (Button) view.findViewById(R.id.search);
		keyword = (ClearEditText) view.findViewById(R.id.keyword);
		search_lv_main = (ListView) view.findViewById(R.id.search_lv_main);
		search.setOnClickListener(this);
	}

	private void initData() {
		// MyAdapter is an inner class that reads list and artist straight from the fragment, so it
		// sees the lists handler assigns later without being rebuilt.
		adapter = new MyAdapter(getActivity());
	}

	private void initListener() {
		search_lv_main.setAdapter(adapter);
		search_lv_main.setOnItemClickListener(this);
		// All three callbacks are empty, so typing alone never starts a search; only the search
		// button does.
		keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Runs a search for a preset keyword so the list is filled before the user types anything.
		// A view made again (back from an artist page, another tab) keeps the last results.
		if (searchKeyword == null) {
			searchKeyword = "张杰";
			// No dialog is opened for this load, so pd stays null unless an earlier button search
			// set it, and the dismiss checks skip it.
			loadData(1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// trim turns whitespace-only input into an empty string, which the next check rejects,
			// leaving the current results on screen.
			searchKeyword = keyword.getText().toString().trim();
			if (!TextUtils.isEmpty(searchKeyword)) {
				loadData(1);
				// The dialog is kept in pd and closed by handler once a parsed response arrives, or
				// when the request or its parsing fails.
				showProgressDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions below artist.size() are artist rows, matching the order in which MyAdapter
		// draws them.
		if(artist.size()>0 && position>=0 && position<artist.size()){//点击的是歌手，	
			ArtistInfoS artistInfoS = artist.get(position);
			FragmentTransaction transaction= mainActivity.getSupportFragmentManager().beginTransaction();
			Fragment local= new Fragment_from_artist(artistInfoS.getArtistid(),mainActivity);
			transaction.replace(R.id.main_zhanwei,local);
			transaction.addToBackStack(null);
			transaction.commit();
			
		}else{//点击的是歌曲
			// Song rows start right after the artists, so subtracting artist.size() gives the song
			// index: with 3 artists, a tap at position 5 reads list index 2.
			final SongInfo song_Info = list.get(position-artist.size());
			// The play request goes out only once SongUtils hands the download data to doNext, and
			// only the first entry of its song list is used.
			SongUtils.getSongDLFromId(song_Info.getSongid(), new DownLoadInterface() {
				
				@Override
				public void doNext(Baidu_Download down) {
					Intent intent = new Intent();
					intent.setAction(PLAY_BROADCAST_NAME);
					LocalMusic baimusic = new LocalMusic();
					Baidu_Download.Data.DownSongInfo songInfo = down.getData().getSongList().get(0);
					baimusic.set_ID(songInfo.getSongId());
					baimusic.setALBUM(songInfo.getAlbumName());
					baimusic.setALBUM_ID(songInfo.getAlbumId());
					baimusic.setARTIST(songInfo.getArtistName());
					baimusic.setARTIST_ID(Integer.valueOf(songInfo.getArtistId()));
					baimusic.setDATA(songInfo.getSongLink());
					baimusic.setDURATION(songInfo.getTime());
					baimusic.setFAVIORTE(0);
					baimusic.setSIZE(songInfo.getSize());
					baimusic.setTITLE(songInfo.getSongName());
					baimusic.setShowLink(songInfo.getSongName());
					baimusic.setSongPicBig(songInfo.getSongPicBig());
					baimusic.setSongPicRadio(songInfo.getSongPicRadio());
					baimusic.setSongPicSmall(songInfo.getSongPicSmall());
					// Marks the track as online; DATA holds the song link taken from the download
					// data.
					baimusic.setState(LocalMusic.STATE_ONLINE);
					baimusic.setFormat(songInfo.getFormat());
					baimusic.setLrcLink(songInfo.getLrcLink());
					// The track travels under the "fenmetor" key, and FLAGS carries
					// FLAGS_PLAYMUSICFROMNET to mark where it came from.
					intent.putExtra("fenmetor", baimusic);
					intent.putExtra(FLAGS, FLAGS_PLAYMUSICFROMNET);
					mainActivity.sendBroadcast(intent);
				}
			});
			
		}
		
	}

	/**
	 * Shared by showProgressDialog, which replaces it, and by handler and both error paths in
	 * loadData, which close it when it exists.
	 */
	ProgressDialog pd;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is not checked; each message carries a parsed Baidu_KeyWordSearch, since
			// loadData sends one only after parsing succeeds.
			Baidu_KeyWordSearch result=(Baidu_KeyWordSearch) msg.obj;
			
			list.clear();
			artist.clear();
			
			
			list = result.getSong();
			artist=result.getArtist();
			
			// Null parts of the reply become empty lists, so getCount and the position checks in
			// onItemClick never dereference null; a reply with no artists shows only songs.
			list = list==null?new ArrayList<SongInfo>():list;
			artist = artist==null?new ArrayList<ArtistInfoS>():artist;
			// Called after both lists are assigned, so the ListView re-reads a count and rows that
			// agree.
			adapter.notifyDataSetChanged();
			
			if (pd != null) {
				 pd.dismiss();
			}
			
		};

	};
	
	/**
	 * Draws one flat list: artist rows use the search_song_item layout and song rows the item
	 * layout. getCount is artists plus songs, and the catalog label is shown only on the first
	 * artist row and the first song row.
	 */
	public class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter() {
			super();
		}

		public MyAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			int size = list.size()+artist.size();
			return size;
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
			if (convertView == null) {
				
				// Positions below artist.size() get the artist layout and the rest the song
				// layout, the same split the filling code below uses.
				if((position==0&&artist.size()!=0)||position<artist.size()){
					convertView= inflater.inflate(R.layout.search_song_item, null);
					holder = new ViewHolder();
					holder.singername = (TextView) convertView.findViewById(R.id.singername);
					holder.iv_pic = (ImageView) convertView.findViewById(R.id.singerpic);
					holder.tv_cat =(TextView) convertView.findViewById(R.id.catalog);
					convertView.setTag(holder);
				}
				else if(position>=artist.size()){
					convertView= inflater.inflate(R.layout.item, null);
					holder = new ViewHolder();
					holder.songname = (TextView) convertView.findViewById(R.id.tab_music_songname);
					holder.singername = (TextView) convertView.findViewById(R.id.tab_music_singername);
					holder.tv_cat =(TextView) convertView.findViewById(R.id.catalog);
					convertView.setTag(holder);
				}
			} else {
				if((position==0&&artist.size()!=0)||position<artist.size() ||position<artist.size()){
					convertView= inflater.inflate(R.layout.search_song_item, null);
					holder = new ViewHolder();
					holder.singername = (TextView) convertView.findViewById(R.id.singername);
					holder.iv_pic = (ImageView) convertView.findViewById(R.id.singerpic);
					holder.tv_cat =(TextView) convertView.findViewById(R.id.catalog);
					convertView.setTag(holder);
				}
				else if(position>=artist.size()){
					convertView= inflater.inflate(R.layout.item, null);
					holder = new ViewHolder();
					holder.songname = (TextView) convertView.findViewById(R.id.tab_music_songname);
					holder.singername = (TextView) convertView.findViewById(R.id.tab_music_singername);
					holder.tv_cat =(TextView) convertView.findViewById(R.id.catalog);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
			}
			
			BitmapUtils bitmapUtils = Utils.getBitmapUtils();
			// Example with 2 artists and 3 songs: count is 5; position 0 shows the artist label
			// and the first artist, 1 the second artist, 2 the song label and list item 0, and 3
			// and 4 list items 1 and 2.
			if(position==0&&artist.size()!=0){//显示第一个歌手
				holder.tv_cat.setVisibility(View.VISIBLE);
				holder.tv_cat.setText("歌手");
				ArtistInfoS art=artist.get(position);
				bitmapUtils.display(holder.iv_pic, art.getArtistpic());
				holder.singername.setText(art.getArtistname());
			}else if(position<artist.size()){//其他歌手
				holder.tv_cat.setVisibility(View.GONE);
				ArtistInfoS art=artist.get(position);
				holder.singername.setText(art.getArtistname());
				bitmapUtils.display(holder.iv_pic, art.getArtistpic());
			}
			else if(position==artist.size()){//歌曲第一个
				holder.tv_cat.setVisibility(View.VISIBLE);
				holder.tv_cat.setText("在线歌曲");
				SongInfo item = list.get(position-artist.size());
				holder.songname.setText(item.getSongname());
				holder.singername.setText(item.getArtistname());
			}
			else if(position>artist.size()){//其他歌曲
				holder.tv_cat.setVisibility(View.GONE);
				SongInfo item = list.get(position-artist.size());
				holder.songname.setText(item.getSongname());
				holder.singername.setText(item.getArtistname());
			}
			return convertView;
		}

	}
	
	/**
	 * what is copied into the message for handler; every shown call passes 1.
	 */
	private void loadData( final int what) {
					           // The query uses whatever searchKeyword holds when loadData runs.
					           catalogSugUri = "http://tingapi.ting.baidu.com/v1/restserver/ting?" +
					                   "method=baidu.ting.search.catalogSug" +
					                   "&format=json" +
					                   "&query="+Uri.encode(searchKeyword);
					           // A new HttpUtils per call; the request runs asynchronously, so
					           // loadData returns before either callback.
					           HttpUtils httpUtils  = new HttpUtils();
					           // Uri.encode above percent-encodes the keyword so spaces and
					           // non-ASCII text survive in the query; the appended timestamp makes
					           // each request URL different.
					           httpUtils.send(HttpRequest.HttpMethod.GET, catalogSugUri+"&_="+System.currentTimeMillis(), 
					           		  new RequestCallBack<String>() {

						          @Override
						          public void onSuccess(ResponseInfo<String> responseInfo) {
							        	ObjectMapper mapper= new ObjectMapper();
							        	try {
							        		// If parsing throws, no message is sent, so the list
							        		// keeps its previous contents; the dialog is closed.
							        		Baidu_KeyWordSearch readValue = mapper.readValue(responseInfo.result, Baidu_KeyWordSearch.class);
							        		// singerLength records the artist count, or zero when
							        		// the reply has no artist part.
							        		if(readValue.getArtist()!=null){
							        			singerLength = readValue.getArtist().size();
							        		}else{
							        			singerLength = 0;
							        		}
											List<SongInfo> song_list = readValue.getSong();
											// The parsed object goes to handler instead of
											// touching the lists here, so list, artist and the
											// adapter change on handler's looper.
											Message msg=new Message();
										    msg.what=what;
											msg.obj=readValue;
										    handler.sendMessage(msg);
									        Log.i("zh", "发送出去了"+song_list.size());
									    
										} catch (Exception e) {
											e.printStackTrace();
											Log.i("zh", "error:"+e);
											if (pd != null) {
												pd.dismiss();
											}
										}
						        	  
						          }

						          // Network or HTTP errors leave list and artist untouched and
						          // only close the dialog.
						          @Override
						          public void onFailure(HttpException arg0, String arg1) {
						              Log.i("zh", "onFailure"+arg0+" arg0:"+arg1);
						              if (pd != null) {
						            	  pd.dismiss();
						              }
						          }
					          });
	         
		
	}
	
	/**
	 * Each call makes a new dialog bound to the current activity and stores it in pd, replacing
	 * any earlier reference.
	 */
	public void showProgressDialog() {
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("刷新列表");
        pd.setMessage("请耐心等待");
        pd.show();

    }
	
	/**
	 * Artist rows fill singername, iv_pic and tv_cat; song rows fill songname, singername and
	 * tv_cat.
	 */
	public static class ViewHolder {
        TextView songname;
        TextView singername;
        ImageView iv_pic;
        TextView tv_cat;
    }

}
