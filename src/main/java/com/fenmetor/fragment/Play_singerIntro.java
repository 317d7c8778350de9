/*
 * Shows the artist and album of the current song on a page of the play screen. The host activity
 * is passed to the constructor, and the song arrives through setmusic. onResume writes the stored
 * song again, so the text is refilled when the page comes back into view.
 */
package com.fenmetor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetor.futuremusic.MusicPlayActivity;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.Baidu_ArtistInfo;
import com.fenmetor.futuremusic.entity.LocalMusic;

public class Play_singerIntro extends Fragment implements View.OnClickListener{

	private View view;
	private TextView singer;
	private TextView album;
	private LocalMusic music;
	private Baidu_ArtistInfo artistInfo;
	private MusicPlayActivity activity;
	public Play_singerIntro(MusicPlayActivity activity) {
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.play_singerintro,container,false);
		initMethod();
		return view;
		
	}
	/*  
	 * initiall Method
	 * 初始化各方法
	 */ 
	private void initMethod() {
		initView();
	}
	
	/*  
	 * initiall UI
	 * 初始化UI
	 */ 
	private void initView() {
		// Both TextViews must be found here before setmusic or onResume write to them.
		singer=(TextView) view.findViewById(R.id.singer);
		album=(TextView) view.findViewById(R.id.album);
		singer.setOnClickListener(this);
		singer.setOnClickListener(this);
	}

	
	/**
	 * Writes to the views directly, so onCreateView must have run already and music must not be
	 * null; the song is also kept for onResume.
	 */
	public void setmusic(LocalMusic music) {
		this.music = music;
		singer.setText(music.getARTIST());
		album.setText(music.getALBUM());	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the display only after a song has been set, which restores the text after the
		// view has been rebuilt.
		if(music!=null){
			singer.setText(music.getARTIST());
			album.setText(music.getALBUM());	
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
