/*
 * Shows the playing song's favourite toggle and cover image, and saves favourite changes to two
 * stores. The host passes the song through setFaviorteState and its titles through
 * setSingerNameAndSongName. A tap on the favourite icon flips isChecked, the drawable and the
 * song's flag together. changeFaviorteState then saves the song through MusicInfoDao and
 * LatestInfoDao, and sends PlayListChangeReceiverAction when the recent-play store reports an
 * updated row. If setFaviorteState runs before the view exists, initFUzhi applies the stored song
 * once the views are found.
 */
package com.fenmetor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.fenmetor.Utils.Utils;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

public class Play_Main extends Fragment implements View.OnClickListener{

	private View view;
	/**
	 * Both DAOs are created lazily on the first favourite change from getActivity(), so that
	 * change needs the fragment to be attached.
	 */
	private MusicInfoDao mindao;
	private LatestInfoDao lindao;
// 歌名
	private TextView play_main_songname;
// 歌手名
	private TextView play_main_singername;
	private ImageView songImg;
// 收藏或取消收藏按钮
	private ImageView play_main_faviorte;
// 收藏按钮当前状态, 默认取消收藏
	private boolean isChecked=false;
	/**
	 * Song given by setFaviorteState; it stays null until then, and onClick ignores taps while it
	 * is null.
	 */
	LocalMusic music;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.play_main,container,false);
		initMethod();
		return view;
		
	}
	/*  
	 * initiall Method
	 * 初始化各方法
	 */ 
	private void initMethod() {
		initView();
		// Runs after initView because it writes to the views just looked up; it fills in a song
		// handed over before the view was built.
		initFUzhi();
	}
	
	/*  
	 * initiall UI
	 * 初始化UI
	 */ 
	private void initView() {
		play_main_songname=(TextView) view.findViewById(R.id.play_main_songname);
		play_main_singername=(TextView) view.findViewById(R.id.play_main_singername);
// 初始化收藏按钮
		play_main_faviorte=(ImageView) view.findViewById(R.id.play_main_faviorte);
		songImg=(ImageView) view.findViewById(R.id.songImg);
//		初始化收藏按钮的监听
		play_main_faviorte.setOnClickListener(this);
	}
	/** 
	 * 给试图加内容
	 */ 
	private void initFUzhi() {
		if (music!=null) {
				// A FAVIORTE of 0 means not a favourite; any other value, such as 1, shows the
				// checked icon.
				if(music.getFAVIORTE()==0){
					isChecked = false;
					play_main_faviorte
							.setBackgroundResource(R.drawable.icon_favourite_normal);
				}else{
					play_main_faviorte
					.setBackgroundResource(R.drawable.icon_favourite_checked);
					isChecked = true;
				}
				// The cover is loaded only when the text is non-empty and contains "http"
				// anywhere; a path such as "/sdcard/a.jpg" is skipped, and songImg keeps whatever
				// image it already shows.
				if(!TextUtils.isEmpty(music.getSongPicRadio())&&music.getSongPicRadio().indexOf("http")!=-1){
					BitmapUtils bitmapUtils=Utils.getBitmapUtils();
					bitmapUtils.display(songImg, music.getSongPicRadio());
				}
				
		}	
		
	}
	/**
	 * Writes title and artist, or clears both to "" for null. The views are used without a check,
	 * so this must be called after onCreateView.
	 */
	public void setSingerNameAndSongName(LocalMusic music){
		if(music!=null){
			play_main_songname.setText(music.getTITLE());
			play_main_singername.setText(music.getARTIST());
		}else{
			play_main_songname.setText("");
			play_main_singername.setText("");
		}
	};

//	重写收藏按钮的方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_main_faviorte:
				// isChecked always matches the drawable shown. The click flips both, and the song
				// from setFaviorteState is changed and saved right away; with none it does nothing.
				if(music==null){
					break;
				}
				if(isChecked){
					// 将面板设置为未收藏状态
					play_main_faviorte.setBackgroundResource(R.drawable.icon_favourite_normal);
					// 设置当前选择状态为取消收藏状态
					isChecked = false;
					music.setFAVIORTE(0);
				}else{
					// 将面板设置为收藏状态
					play_main_faviorte.setBackgroundResource(R.drawable.icon_favourite_checked);
					// 设置当前选择状态为收藏状态
					isChecked = true;
					music.setFAVIORTE(1);
				}
			// Saves the flag just flipped above; for example, a song at 0 is stored as 1.
			changeFaviorteState(music);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the song even when the views are not built yet; the null checks only guard the display
	 * part. Once the views exist, music must not be null.
	 */
	public void setFaviorteState(LocalMusic music) {
		this.music=music;
		if(play_main_faviorte!=null){
				if(music.getFAVIORTE()==0){
					isChecked = false;
					play_main_faviorte
							.setBackgroundResource(R.drawable.icon_favourite_normal);
				}else{
					play_main_faviorte
					.setBackgroundResource(R.drawable.icon_favourite_checked);
					isChecked = true;
				}
		}
		if(songImg!=null&&!TextUtils.isEmpty(music.getSongPicRadio())&&music.getSongPicRadio().indexOf("http")!=-1){
			BitmapUtils bitmapUtils=Utils.getBitmapUtils();
			bitmapUtils.display(songImg, music.getSongPicRadio());
		}
	}
  /** 
   * 改变收藏状态
   */ 
	public void changeFaviorteState(LocalMusic mu) {
		if(mindao==null){
			mindao=new MusicInfoDao(getActivity());
		}
		// The result of the main music table update is not read; only the recent-play result
		// decides the broadcast.
		mindao.updateFaviorte(mu);
		
//		更改最近播放的收藏状态
		if(lindao==null){
			lindao=new LatestInfoDao(getActivity());
		}
//		由于此music拥有收藏状态,故下面更新插入方法可直接使用
		int faviorte = lindao.updateFaviorte(mu);
//		如果 faviorte大于0表示歌曲在最近播放里面 ,发送广播
		if(faviorte>0){
			Intent intent=new Intent();
			intent.setAction(IContants.PlayListChangeReceiverAction);
	        // getActivity() is used without a check, so this needs the fragment to still be
	        // attached.
	        getActivity().sendBroadcast(intent);
		}
	}
}
