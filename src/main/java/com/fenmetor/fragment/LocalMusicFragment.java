/*
 * Shows the local-music screen as a pager of four tabs (songs, singers, albums, folders) under a
 * sliding tab strip. onCreateView inflates the layout and runs initView, initData and initListener
 * in that order. initListener connects the pager, its adapter and the strip. The adapter builds
 * each tab fragment on first request and keeps it in a field of this fragment. The back icon pops
 * the activity's fragment back stack, and the scan text opens MusicScanActivity.
 */
package com.fenmetor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.MusicScanActivity;
import com.fenmetor.futuremusic.R;

import org.lmw.demo.slidingtab.widget.PagerSlidingTabStrip;

/***
 * 
 * 本地音乐模块
 */
public class LocalMusicFragment extends Fragment implements View.OnClickListener {
	private TextView localMusicSaomiao;
	DisplayMetrics dm;
	ViewPager pager;
	LM_tab_album albumfrag;
	LM_tab_music musicfrag;
	LM_tab_folder folderfrag;
	LM_tab_singer singerfrag;
	PagerSlidingTabStrip tabs;
	ImageView local_back;
	// 这里是 碎片的标题
	String[] titles = { "歌曲", "歌手", "专辑", "文件夹", };
	/*** 当前选择的标签*/
	int index = 0;
	private MainActivity mainActivity;

	public LocalMusicFragment() {
	}

	public LocalMusicFragment(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.localmusic, container, false);
		// Taken from the host on every view creation, so an instance built with the empty
		// constructor also has it for the back button.
		mainActivity = (MainActivity) getActivity();
		initMethod();
		return view;
	}

	/**
	 * initView must run before initListener, because initListener uses the pager, tab strip and
	 * back icon that initView looks up.
	 */
	private void initMethod() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		local_back = (ImageView) view.findViewById(R.id.local_back);
		localMusicSaomiao = (TextView) view.findViewById(R.id.localMusicSaomiao);
		localMusicSaomiao.setOnClickListener(this);
	}

	private void initData() {
	}

	private void initListener() {
		// The child fragment manager owns the tab pages because they are nested in this fragment.
		// The page count equals titles.length, which is 4.
		pager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));
		// With a limit of 3 and four pages, every other page stays within reach of the current
		// one, so all four tab fragments stay created once visited.
		pager.setOffscreenPageLimit(3);
		// The strip takes its tab labels from the pager's adapter, so this call comes after
		// setAdapter.
		tabs.setViewPager(pager);
		local_back.setOnClickListener(this);
	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		String[] _titles;

		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this._titles = titles;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		/**
		 * Positions follow the titles order: 0 songs, 1 singers, 2 albums, 3 folders. Any other
		 * position returns null. Each page is created once and reused; for example, the first
		 * request for position 1 builds the singer tab with mainActivity, and later requests
		 * return that same object.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if (musicfrag == null) {
					musicfrag = new LM_tab_music();
				}
				return musicfrag;
			case 1:
				if (singerfrag == null) {
					singerfrag = new LM_tab_singer(mainActivity);
				}
				return singerfrag;
			case 2:
				if (albumfrag == null) {
					albumfrag = new LM_tab_album(mainActivity);
				}
				return albumfrag;
			case 3:
				if (folderfrag == null) {
					folderfrag = new LM_tab_folder(mainActivity);
				}
			
				return folderfrag;
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and the scan text route here through setOnClickListener(this). Other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.local_back:
			// mainActivity is the hosting activity, which onCreateView sets.
			FragmentManager manager = mainActivity.getSupportFragmentManager();
			manager.popBackStack();
			break;
		case R.id.localMusicSaomiao:
			Intent intent = new Intent(getActivity(),MusicScanActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
