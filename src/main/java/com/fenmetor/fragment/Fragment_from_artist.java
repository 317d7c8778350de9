/*
 * Shows one artist's songs from the ting.baidu.com API under a header that holds the artist's
 * picture, loads more pages when the list asks, and broadcasts a tapped song for online playback.
 * The artist id comes from the fragment arguments. initView requests the artist info, and a worker
 * thread then fetches the large avatar and hands the bitmap to mHandler. loadData requests one
 * page at the offset derived from pageIndex, and handler appends that page to list, which the
 * adapter reads directly. A tap first resolves the song's download data through SongUtils, and
 * only then is the broadcast sent.
 */
package com.fenmetor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.Baidu_ArtistInfo;
import com.fenmetor.futuremusic.entity.Baidu_Download;
import com.fenmetor.futuremusic.entity.Baidu_FromArtistSongList;
import com.fenmetor.futuremusic.entity.LocalMusic;
import com.fenmetor.interaface.DownLoadInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("HandlerLeak")
public class Fragment_from_artist extends Fragment implements XListView.OnLoadListener,AdapterView.OnItemClickListener,IContants,View.OnClickListener{
	/**
	 * Sent as limits, and also the step between successive offsets.
	 */
	private int pageSize=20;
	/**
	 * A 1-based page number that loadData turns into offset (pageIndex-1)*pageSize; only handler
	 * advances it.
	 */
	private int pageIndex=1;
	private ImageView backArrow;
	private ImageView backarrow;
	private ImageView singerimg;
	private XListView lv;
	private MyAdapter adapter;
	private int artistId;//歌手Id
	private View v;
	private View topView;
	private Activity mainActivity;
	Baidu_ArtistInfo readValue;
	private String uri;
	public Fragment_from_artist(){
	}
	public Fragment_from_artist(int artistId,Activity mainActivity){
		this.artistId=artistId;
		this.mainActivity=mainActivity;
		// kept as arguments, which the framework hands to the fragment it re-creates
		Bundle args=new Bundle();
		args.putInt("artistId", artistId);
		setArguments(args);
		}						
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_from_artist, container,false);
		// Read from the arguments rather than the field, since a fragment re-created through the
		// no-argument constructor has only its arguments.
		artistId=getArguments().getInt("artistId");
		mainActivity=getActivity();
		topView =inflater.inflate(R.layout.fragment_from_artist_top, lv, false);
		initMethod();
		return v;
	}
	private void initMethod() {
		initView();
		initData();
		initListener();
	}
	private void initView() {
		// The artist info request is asynchronous, so the lines below that find lv and the header
		// run before any reply arrives.
		HttpUtils httpUtils=Utils.gethttpUtils();
		String showAPI="http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.artist.getInfo&format=json&tinguid="+artistId;
		httpUtils.send(HttpRequest.HttpMethod.GET, showAPI, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("zh", "出错啦");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					ObjectMapper mapper=new ObjectMapper();
					// Jackson maps the JSON reply onto Baidu_ArtistInfo; a parse failure lands in
					// the outer catch, and the header gets no picture.
					final Baidu_ArtistInfo artist = mapper.readValue(arg0.result,Baidu_ArtistInfo.class);
					// HttpURLConnection blocks, so the image download runs on its own thread, and
					// only the decoded bitmap goes back through mHandler.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							HttpURLConnection conn=null;
							try {
								Log.i("zh", "uriL"+uri);
								URL url=new URL(artist.getAvatar_s1000());
								conn=(HttpURLConnection) url.openConnection();
								// Gives up connecting after 5000 ms; a timeout lands in the catch,
								// and no message is sent.
								conn.setConnectTimeout(5000);
								conn.setRequestMethod("GET");
								// Only an HTTP 200 reply is decoded; any other status sends
								// nothing, and the header stays without a picture.
								if(conn.getResponseCode()==200){
									InputStream is=conn.getInputStream();//拿到图片
									Log.i("zh", "in"+is.available());
									Bitmap map=BitmapFactory.decodeStream(is);
									Message msg=new Message();
									msg.obj=map;
									mHandler.sendMessage(msg);
								}
							}catch (Exception e) {
								Log.i("zh", "获取图片报错啦");
								e.printStackTrace();
							} finally{
								// Placed in finally so the connection is released on success, on
								// other statuses and on exceptions alike.
								if(conn!=null){
									conn.disconnect();
								}
							}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("zh", "出错了");
				}
			}
		});
		lv=(XListView) v.findViewById(R.id.lv_main);
		lv.addHeaderView(topView);
		singerimg=(ImageView) topView.findViewById(R.id.singerimg);
		backarrow=(ImageView) topView.findViewById(R.id.backarrow);
		backarrow.setOnClickListener(this);
	}
	/**
	 * Created together with the fragment, so its messages are handled on the looper of the thread
	 * that built the fragment, normally the main thread, where singerimg may be touched.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Skips the update while the header image view has not been found.
			if(singerimg!=null){
			Bitmap bitmap=(Bitmap) msg.obj;
			singerimg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		};
	};
	
	private void initData() {
		// Requests the page at the current pageIndex; for a new fragment that is 1, which gives
		// offset 0.
		loadData(1);
	}
	private void initListener() {
		lv.setOnItemClickListener(this);
		lv.setOnLoadListener(this);
		// The adapter can be made after loadData because page replies reach handler through the
		// main looper, which cannot run them before onCreateView returns.
		adapter = new MyAdapter(getActivity());
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		backarrow.setOnClickListener(this);
	}
	@Override
	public void onLoad() {
		// Not always the first page: loadData builds its offset from pageIndex, so after two
		// loaded pages this asks for offset 40.
		loadData(1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header with the artist picture, so songs start at position 1; tapping
		// position 1 gives curPos 0.
		if(position==0)return;
		final int curPos=position-1;
		final Baidu_FromArtistSongList.From_Songlist from_Songlist = list.get(curPos);
		SongUtils.getSongDLFromId(from_Songlist.getSong_id(), new DownLoadInterface() {
			@Override
			public void doNext(Baidu_Download down) {
					Intent intent=new Intent();
					intent.setAction(PLAY_BROADCAST_NAME);
					LocalMusic baimusic=new LocalMusic();
					// Only the first entry of the returned song list is used to build the
					// LocalMusic.
					Baidu_Download.Data.DownSongInfo songInfo = down.getData().getSongList().get(0);
					baimusic.set_ID(songInfo.getSongId());
					baimusic.setALBUM(songInfo.getAlbumName());
					baimusic.setALBUM_ID(songInfo.getAlbumId());
					baimusic.setARTIST(songInfo.getArtistName());
					baimusic.setDATA(songInfo.getSongLink());
					baimusic.setDURATION(songInfo.getTime());
					baimusic.setFAVIORTE(0);
					baimusic.setSIZE(songInfo.getSize());
					baimusic.setTITLE(songInfo.getSongName());
					baimusic.setARTIST_ID(Integer.valueOf(songInfo.getArtistId()));
					baimusic.setShowLink(songInfo.getSongName());
					baimusic.setSongPicBig(songInfo.getSongPicBig());
					baimusic.setSongPicRadio(songInfo.getSongPicRadio());
					baimusic.setSongPicSmall(songInfo.getSongPicSmall());
					baimusic.setState(LocalMusic.STATE_ONLINE);
					baimusic.setFormat(songInfo.getFormat());
					baimusic.setLrcLink(songInfo.getLrcLink());
					intent.putExtra("fenmetor", baimusic);
					intent.putExtra(FLAGS, FLAGS_PLAYMUSICFROMNET);
					mainActivity.sendBroadcast(intent);
				}
		});

	}
	public class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public MyAdapter(){}
		public MyAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// No null check is needed here: list is created with the fragment, and the shown code
			// only appends to it.
			return list.size();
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
			if(convertView==null){
				// Recycled rows keep their ViewHolder in the tag, so the three lookups run only
				// for newly inflated rows.
				convertView=inflater.inflate(R.layout.item, null);
				holder=new ViewHolder();
				holder.songname=(TextView) convertView.findViewById(R.id.tab_music_songname);
				holder.singername=(TextView) convertView.findViewById(R.id.tab_music_singername);
				holder.tv_cat = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Baidu_FromArtistSongList.From_Songlist item = list.get(position);
			holder.songname.setText(item.getTitle());
			holder.singername.setText(item.getAuthor());
			// The catalog view of the item layout is hidden on every bind, recycled rows included.
			holder.tv_cat.setVisibility(View.GONE);
			return convertView;
		}
	}
	public static class ViewHolder{
		TextView songname;
		TextView singername;
		ImageView iv_pic;
		TextView tv_cat;
	}
	/**
	 * Runs once per parsed page: appends the songs, refreshes the list and advances pageIndex. A
	 * page that fails to load or parse only ends the list's loading state and leaves pageIndex
	 * unchanged, so the next load asks for the same offset again.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Baidu_FromArtistSongList result=(Baidu_FromArtistSongList) msg.obj;
			lv.onLoadComplete();
			list.addAll(result.getSonglist());
			lv.setResultSize(result.getSonglist().size());
			adapter.notifyDataSetChanged();
			pageIndex++;
		};
	};
	List<Baidu_FromArtistSongList.From_Songlist> list=new ArrayList<Baidu_FromArtistSongList.From_Songlist>();
	
	private void loadData(final int what){
		// With pageSize 20, pageIndex 1 gives limits=20&offset=0, and pageIndex 2 gives offset=20.
		uri="http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.artist.getSongList&format=json&tinguid="+artistId+"&limits="+pageSize+"&offset="+(pageIndex-1)*pageSize;
		HttpUtils httpUtils=new HttpUtils();
		// A new HttpUtils is made for each call, and the appended timestamp makes each request URL
		// distinct, even when the same offset is asked for again.
		httpUtils.send(HttpRequest.HttpMethod.GET, uri+"&_="+System.currentTimeMillis(),
				new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
						ObjectMapper mapper=new ObjectMapper();
						try {
							final Baidu_FromArtistSongList readValue = mapper.readValue(arg0.result,Baidu_FromArtistSongList.class);
							Message msg=new Message();
							msg.what=what;
							msg.obj=readValue;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("zh", "error:"+e);
							lv.onLoadComplete();
						}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.i("zh", "onFailure"+arg0+" arg0:"+arg1);
					lv.onLoadComplete();
				}
			});
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backarrow:
				// Unlike the other list fragments, this pops through getFragmentManager(), the
				// manager that holds this fragment, rather than through the activity.
				FragmentManager manager=getFragmentManager();
				manager.popBackStack();
				break;
			default:
				break;
			}
	}
}
